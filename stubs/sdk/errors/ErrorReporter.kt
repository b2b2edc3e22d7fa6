// Stand-in for the audience SDK's error reporting contract.
package errors

interface ErrorReporter {
    fun report(message: String, throwable: Throwable?)
}
