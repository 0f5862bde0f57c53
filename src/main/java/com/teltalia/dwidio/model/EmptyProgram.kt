/*
 * Singleton placeholder Program with zeroed numeric arguments and a not-streaming title.
 */
package com.teltalia.dwidio.model

object EmptyProgram :
    Program(0, 0, 0L, 0L, 0L, "Not currently streaming")
