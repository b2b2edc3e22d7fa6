// Stand-in for the audience SDK's error reporting contract (not in the first commit).
package errors

interface ErrorReporter {
    fun report(message: String, throwable: Throwable?)
}
