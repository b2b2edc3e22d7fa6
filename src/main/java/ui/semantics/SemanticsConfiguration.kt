package ui.semantics

/** The semantics a node exposes. */
class SemanticsConfiguration
