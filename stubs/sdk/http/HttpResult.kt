// Stand-in for the audience SDK's HTTP answer (not in the first commit).
package http

data class HttpResult(val code: Int, val body: String?)
