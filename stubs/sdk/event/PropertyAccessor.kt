// Stand-in for the audience SDK's value accessor contract (not in the first commit).
package event

interface PropertyAccessor<P> {
    fun asString(p: P): String?

    fun asDouble(p: P): Double?
}
