/*
 * An immutable string holder with no equals override, so instances compare by reference.
 */
package app.rx

class Identifier(value: String) {
    val identifier: String = value
}
