// Stand-in for a class of the audience SDK that R8 placed under this package (not Ads code): the monoid
// of per-value tallies, which adds them up value by value.
package com.google.android.gms.internal.ads

import app.query.state.Monoid

class ce2(private val empty: Map<String, Number>) : Monoid<Map<String, Number>> {
    override fun combine(first: Map<String, Number>, second: Map<String, Number>): Map<String, Number> =
        (first.keys + second.keys).associateWith { (first[it]?.toDouble() ?: 0.0) + (second[it]?.toDouble() ?: 0.0) }

    override fun empty(): Map<String, Number> = empty
}
