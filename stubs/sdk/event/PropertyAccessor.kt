// Stand-in for the audience SDK's value accessor contract.
package event

interface PropertyAccessor<P> {
    fun asString(p: P): String?

    fun asDouble(p: P): Double?
}
