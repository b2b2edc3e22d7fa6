/*
 * Holds the Node base, whose child link makes a chain a singly linked list.
 */
package ui.modifier

/** Modifier chains: a node is one element of a chain. */
class Modifier {
    open class Node {
        /** The next node towards the chain's tail. */
        var child: Node? = null
    }
}
