/*
 * An open base type that pairs a numeric id with a display name.
 */
package com.teltalia.dwidio.model

open class Category(val id: Int, val name: String)
