/*
 * Declares a generic interface over b_2 and n2.c with boolean modifier queries.
 */
package d3

interface e_2<R> : b_2<R>, n2.c<R> {

    fun isExternal(): Boolean
    fun isInfix(): Boolean
    fun isInline(): Boolean
    fun isOperator(): Boolean
    override fun isSuspend(): Boolean

}
