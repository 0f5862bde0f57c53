/*
 * Base for use cases that take one parameter and return nothing.
 */
package com.teltalia.dwidio.shared.domain

abstract class UseCase<in P> {
    abstract fun execute(param: P)
}
