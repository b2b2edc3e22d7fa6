/*
 * Merges two states into one and supplies the starting value for folds.
 */
package app.query.state

interface Monoid<S> {
    fun combine(
        first: S,
        second: S
    ): S

    fun empty(): S
}
