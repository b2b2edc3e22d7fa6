package ui.layout

/** A node that a chain scope runs work on. */
interface ChainNode
