/*
 * Sets the receiver's cause through initCause, which throws if a cause is already set.
 */
package app.util

fun Throwable.attachCause(cause: Throwable) {
  this.initCause(cause)
}
