/*
 * Declares a generic interface over g_2 and y2.a_2 whose get returns V.
 */
package d3

interface f_2<V> : g_2<V>, y2.a_2<V> {

    fun get(): V

}
