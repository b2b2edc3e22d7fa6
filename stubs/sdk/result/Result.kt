// Stand-in for the audience SDK's operation result.
package result

sealed class Result {
    data class Success(val value: Any?) : Result()
    data class Failure(val error: Throwable) : Result()
}
