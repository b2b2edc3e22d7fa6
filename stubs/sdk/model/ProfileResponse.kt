// Stand-in for the audience SDK's profile answer: the listener's segments.
package model

open class ProfileResponse(val segments: List<String> = emptyList())
