// Stand-in for the audience SDK's property object: what a predicate reads
// properties from by path, an event or an object inside one.
package property

interface PropertyObject<out P> {
    fun valueAt(path: List<String>): P?
}

typealias PropertyHolder<P> = PropertyObject<P>
