package ui.layout

/** A node of a modifier chain. */
interface NodeBase
