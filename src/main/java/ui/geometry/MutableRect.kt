package ui.geometry

/** A mutable rectangle that layers map their bounds into. */
class MutableRect
