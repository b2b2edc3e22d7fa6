package ui.modifier

/** Modifier chains: a node is one element of a chain. */
class Interpreter {
    open class Node
}
