// Stand-in for the audience SDK's HTTP answer.
package http

data class HttpResult(val code: Int, val body: String?)
