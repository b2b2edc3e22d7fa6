/*
 * Extends Compose's NodeCoordinator with one CoordinatorProperties node, a Modifier.Node created
 * together with the coordinator.
 */
package ui.layout

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.NodeCoordinator
import ui.modifier.Modifier

/** The innermost coordinator of a layout node; its properties node ends the node chain. */
class NodeCoordinatorImpl(node: LayoutNode) : NodeCoordinator(node) {
    val properties = CoordinatorProperties()

    class CoordinatorProperties : Modifier.Node()
}
