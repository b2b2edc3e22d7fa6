/*
 * Builds state from events with source's reader but evaluates by reading that state with inner's
 * reader, so the two aggregators must agree on the state's shape.
 */
package app.query.state

import com.welredor.queryengine.state.CRDTState
import events.Event

class ComposedOperation(
    val source: Aggregator<Any?, Any?>,
    val transform: Function2<QueryContext, Any?, Any>,
    val inner: Aggregator<Any?, Any?>
) : StateQuery<Any> {
    override fun evaluate(
        state: CRDTState?,
        context: QueryContext
    ): QueryResult {
        val innerValue = inner.reader.read(state, context)

        // The cast throws if transform returns anything that is not a QueryResult.
        return transform(context, innerValue) as QueryResult
    }

    override fun toState(
        input: Event<Any>,
        context: QueryContext
    ): CRDTState? {
        return source.reader.toCrdtState(input, context)
    }

}
