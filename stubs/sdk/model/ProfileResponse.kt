// Stand-in for the audience SDK's profile answer (not in the first commit): the listener's segments.
package model

open class ProfileResponse(val segments: List<String> = emptyList())
