package ui.layout

class NodeChainScope {
    /** Runs block on node, then onEnd. */
    fun <T : ChainNode> runOnNode(node: T, block: (T) -> Unit, onEnd: () -> Unit) {
        block(node)
        onEnd()
    }
}
