package ui.graphics

/** The outline a layer clips to and casts its shadow from. */
interface Shape
