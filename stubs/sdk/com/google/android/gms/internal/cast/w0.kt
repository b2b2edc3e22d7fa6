// Stand-in for a class of the audience SDK that R8 placed under this package (not Cast code): the
// reader of a query that keeps no state.
package com.google.android.gms.internal.cast

import app.query.state.CrdtReader
import app.query.state.QueryContext
import com.welredor.queryengine.state.CRDTState
import events.Event

class w0 : CrdtReader<Unit, Any?> {
    override fun toCrdtState(input: Event<Any?>, q: QueryContext): CRDTState? = null

    override fun read(state: CRDTState?, q: QueryContext) = Unit
}
