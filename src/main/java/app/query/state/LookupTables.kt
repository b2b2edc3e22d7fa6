/*
 * Holds two table arrays, an int array and a boolean array together, with no behaviour of its own.
 */
package app.query.state

class LookupTables(val charTable: Array<CharArray>, val intTable: Array<IntArray>, val values: IntArray, val flags: BooleanArray) {
}
