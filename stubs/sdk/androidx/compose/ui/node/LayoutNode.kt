// Stand-in for Compose UI's layout node, which Compose keeps internal and which no served Android
// package holds: the node that a coordinator chain belongs to.
package androidx.compose.ui.node

/**
 * Empty, unlike Compose's node, which holds children, modifiers and layout state.
 */
class LayoutNode
