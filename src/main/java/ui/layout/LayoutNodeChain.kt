/*
 * Tracks a layout node's coordinator chain, starting with a head coordinator whose properties node
 * is the tail. n starts at the tail, so a new chain prints as empty.
 */
package ui.layout

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.NodeCoordinator
import ui.modifier.Modifier

class LayoutNodeChain(node: LayoutNode) {
    val head = NodeCoordinatorImpl(node)
    var coordinator: NodeCoordinator = head
    val tail: NodeCoordinatorImpl.CoordinatorProperties = head.properties
    var n: Modifier.Node = tail
    override fun toString(): String {
        val treeStr = StringBuilder("[")
        var i: Modifier.Node? = n
        if (i === tail) {
            treeStr.append("]")
            return treeStr.toString()
        }
        // Walks child links from n and stops at the tail: if n is A, A's child is B and B's child
        // is the tail, the result is "[A,B]".
        while (i != null && i !== tail) {
            treeStr.append(i.toString())
            if (i.child === tail) {
                treeStr.append("]")
                break
            }
            treeStr.append(",")
            i = i.child
        }
        return treeStr.toString()
    }
}
