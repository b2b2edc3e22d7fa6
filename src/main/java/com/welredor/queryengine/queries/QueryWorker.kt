/*
 * Re-evaluates stored state queries as events and external changes arrive. runQuery picks which
 * query ids to process from the strategy, and for segment entry and exit events it first updates
 * the segment flags and tags held in the shared QueryContext. Then, for each picked id,
 * interpretQuery merges the query's event-derived CRDT state into its stored state, merges in any
 * external change, and evaluates the result. runAll feeds events through runQuery in order, so
 * each event sees the states produced by earlier ones. Because the context is changed in place,
 * flag updates also carry forward across calls.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.MungerImpl
import events.Event
import events.NumberConverter
import app.query.state.EmptyDescriptor
import app.query.state.NestedMapMerger
import app.query.state.QueryContext
import app.query.state.QueryResult
import app.query.state.QueryState2
import app.query.state.StateQuery

internal class QueryWorker<P>(
    val queries: Map<String, StateQuery<P>>,
    val checksums: Map<String, String>,
    val dependencies: Map<String, List<String>>,
    numberConverter: NumberConverter<P>
) {

    private val numberConverter: NumberConverter<P> = numberConverter
    @Suppress("UNCHECKED_CAST")
    val emptyEvent = EmptyDescriptor() as Event<P>
    val segmentMerger = NestedMapMerger()

    /**
     * Holds every query state keyed by query id, plus one message for each query that failed to
     * interpret.
     */
    data class Result(val queries: Map<String, QueryState2>, val errors: List<String>) {
        companion object
    }

    fun runQuery(
        currentState: Map<String, QueryState2>,
        changes: Map<String, CRDTState>,
        context: QueryContext,
        event: Event<P>,
        strategy: QueryProcessStrategy
    ): Result {
        val errors = mutableListOf<String>()
        val interpreted = mutableMapOf<String, QueryState2>()
        // Bootstrap takes the event's dependents but only those already present in currentState.
        // Event takes all of its dependents. UpdateExternalState takes the changed ids that have a
        // checksum. UpdateEnvironment concatenates the dependents of three pseudo-events, so an id
        // listed twice is interpreted twice from the same stored state, and the later write wins.
        val toInterpret = when(strategy) {
            QueryProcessStrategy.Bootstrap -> (dependencies[event.name] ?: listOf())
                .filter { currentState.containsKey(it) }
            QueryProcessStrategy.Event -> dependencies[event.name] ?: listOf()
            QueryProcessStrategy.UpdateExternalState -> changes.keys.filter { checksums.containsKey(it) }
            QueryProcessStrategy.UpdateEnvironment -> buildList {
                addAll(dependencies["!UpdateLookalikeModels"] ?: listOf())
                addAll(dependencies["!UpdateSecondPartyData"] ?: listOf())
                addAll(dependencies["!UpdateThirdPartyData"] ?: listOf())
            }
        }

        // Stays null when the event carries no convertible segment_number, and then the flags are
        // left untouched.
        val segmentNumber = if(event.name == "SegmentEntry" ||
            event.name == "SegmentExit") {
            event.valueAt(listOf("segment_number"))
                ?.let { numberConverter.convert(it)?.toInt() }
        } else null

        segmentNumber?.let {
            val currentFlags = context.flags
            // Copies the flags and rewrites the "1p" entry. For example, SegmentEntry with segment
            // 7 sets "1p"["7"] to true, so "7" appears in tags["1p"]. A later SegmentExit sets it
            // to false, which removes "7" from the tags again.
            val updated = buildMap {
                putAll(currentFlags)
                this["1p"] = buildMap {
                    putAll(currentFlags["1p"] ?: mapOf())
                    put(it.toString(), event.name == "SegmentEntry")
                }
            }
            // The context is mutated, so the queries interpreted below, and later events in
            // runAll, see the new flags and tags.
            context.flags = updated
            context.tags = segmentMapToArray(updated)
        }

        toInterpret.forEach { queryId ->
            val existingInterpretedQueryState = currentState[queryId] ?: QueryState2(checksums[queryId] ?: error("No checksum found for id: $queryId"), CRDTState.empty, QueryResult(false), mapOf())
            try {
                interpreted[queryId] = interpretQuery(
                    event = event,
                    context = context,
                    changes = changes,
                    queryId = queryId,
                    existingInterpretedQueryState = existingInterpretedQueryState,
                )
            } catch (e: Throwable) {
                // The failed id keeps its previous state, or the default one if it is new, so it
                // is still present in the result.
                errors.add("Failed to interpret query $queryId, Got $e")
                // Still need to store this state
                interpreted[queryId] = existingInterpretedQueryState
            }
        }

        // Freshly interpreted entries replace their old ones; every other id passes through
        // unchanged.
        return Result(queries = currentState + interpreted, errors = errors)
    }

    fun runAll(
        state: Map<String, QueryState2>,
        changes: Map<String, CRDTState>,
        context: QueryContext,
        events: List<Event<P>>,
        strategy: QueryProcessStrategy
    ): Result {
        val q = mutableMapOf<String, QueryState2>()
        val e = mutableListOf<String>()

        // Because q holds each run's full output, state + q lets later results override the input.
        // With an empty events list, the returned map is empty.
        events.forEach { event ->
            val result = runQuery(
                currentState = state + q,
                changes = changes,
                context = context,
                event = event,
                strategy = strategy
            )
            q.putAll(result.queries)
            e.addAll(result.errors)
        }

        return Result(q, e)
    }

    private fun interpretQuery(
        event: Event<P>,
        context: QueryContext,
        changes: Map<String, CRDTState>,
        existingInterpretedQueryState: QueryState2,
        queryId: String
    ): QueryState2 {

        // A missing query throws here, and runQuery catches that and records it as an error.
        val query = queries[queryId] ?: error("No query found with id: $queryId")

        // If toState yields null, the merge below is done with an empty state.
        val interpreted = query.toState(event, context) ?: CRDTState.empty

        val eventsQueryUpdatedState = MungerImpl.fastMerge(
            existingInterpretedQueryState.state,
            interpreted
        )

        // External changes are merged on top of the event-updated state, but only for evaluation.
        val mergedQueryState = changes[queryId]?.let {
            MungerImpl.fastMerge(eventsQueryUpdatedState, it)
        } ?: eventsQueryUpdatedState


        // The stored state leaves out the external changes and keeps the old checksum and
        // activations. Only the result reflects the merged state.
        return QueryState2(
            checksum = existingInterpretedQueryState.checksum,
            activations = existingInterpretedQueryState.activations,
            state = eventsQueryUpdatedState,
            result = query.evaluate(mergedQueryState, context)
        )
    }

    companion object {
        /**
         * For each outer key, lists the inner keys whose flag is true, in the inner map's
         * iteration order. For example, {"1p": {"3": true, "5": false}} becomes {"1p": ["3"]}.
         */
        public fun segmentMapToArray(
            segmentMap: Map<String, Map<String, Boolean>>
        ): Map<String, List<String>> = buildMap {
            for ((key, value) in segmentMap) {
                put(
                    key,
                    value.entries
                        .asSequence()
                        .filter { (_, isEntry) -> isEntry }
                        .map { (segmentId, _) -> segmentId }
                        .toList()
                )
            }
        }
    }

    enum class QueryProcessStrategy {
        Event,
        Bootstrap,
        UpdateExternalState,
        UpdateEnvironment
    }
}
