package ui.unit

/** The screen density that layer properties are resolved with: Compose's own. */
typealias Density = androidx.compose.ui.unit.Density
