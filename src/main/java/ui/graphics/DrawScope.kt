package ui.graphics

/** Where a layer draws itself. */
interface DrawScope
