package errors

/**
 * Marks a code path that must not run.
 */
object Unreachable {
    fun fail() {
        throw IllegalStateException("This code path must not be reached")
    }
}
