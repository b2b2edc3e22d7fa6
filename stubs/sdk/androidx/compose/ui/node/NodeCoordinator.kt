// Stand-in for Compose UI's node coordinator, which Compose keeps internal and which no served
// Android package holds: it measures and places one part of a layout node.
package androidx.compose.ui.node

/**
 * The node is dropped here, whereas Compose's coordinator keeps it as layoutNode.
 */
abstract class NodeCoordinator(layoutNode: LayoutNode)
