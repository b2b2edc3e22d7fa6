/*
 * Wraps a list of strings as a value that compares and hashes by content.
 */
package app.query.state

data class PropertyIdentifier(val value: List<String>)
