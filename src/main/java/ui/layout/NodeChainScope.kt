package ui.layout

class NodeChainScope {
    /**
     * Always throws NullPointerException; neither block nor onEnd is ever invoked.
     */
    fun <T : ChainNode> runOnNode(node: T, block: (T) -> Unit, onEnd: () -> Unit) {
        throw NullPointerException()
    }
}
