package ui.unit

/** The screen density that layer properties are resolved with. */
interface Density
