/*
 * Covariant sealed base for the Success, Error and Loading outcomes.
 */
package com.teltalia.dwidio.shared.result

sealed class Result<out R> {
}
