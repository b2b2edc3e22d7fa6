package ui.layout

import ui.semantics.SemanticsConfiguration

/**
 * Extends NodeBase with a semantics configuration that every implementation must expose.
 */
interface MeasurableNode : NodeBase {
    val semantics: SemanticsConfiguration
}
