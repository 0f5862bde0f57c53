/*
 * Declares a generic interface over d_2 and a_2 that adds one String-returning method.
 */
package d3

interface c<T> : d_2, a_2 {

    fun a(): String
}
