package com.welredor.queryengine.queries

import com.welredor.android.rhinoengine.NativeStateSyncEngine.ValueAccessor
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.MungerImpl
import com.welredor.queryengine.state.toJsonElement
import com.welredor.queryengine.state.toSerializable

import events.Event

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

import app.query.state.PartialEnvironment
import queryruntime.Query
import queryruntime.QueryManager
import queryruntime.QueryState
import queryruntime.QueryStates
import app.query.state.UserState

/**
 * Runs queries through QueryWorker and syncs external state, keyed by the checksums in
 * segmentKeys.
 */
class QueryManagerImpl<P : Any>(
    queries: Map<String, Query<P>>,
    dependencies: Map<String, List<String>>,
    init: ValueAccessor,
    private val segmentKeys: Map<String, String>
) : QueryManager<P> {

    private val munger = MungerImpl
    private val worker = QueryWorker<P>(queries, segmentKeys, dependencies, init)

    override fun process(z0: UserState, events: List<Event<P>>): QueryManager.Result = executeSafely(z0) {
        worker.runAll(z0.queryStates, z0.externalStates, z0.effects, events, QueryWorker.QueryProcessStrategy.Event)
      }

      override fun updateEnvironment(z0: UserState, environment: PartialEnvironment): QueryManager.Result = executeSafely(z0) {
          // An empty environment changes nothing in effects, so only external state is re-run.
          if (environment == PartialEnvironment()) {
            worker.runQuery(z0.queryStates, z0.externalStates, z0.effects, worker.emptyEvent, QueryWorker.QueryProcessStrategy.UpdateExternalState)
          } else {
            val queryStates = z0.queryStates
            val externalStates = z0.externalStates
            val effects = z0.effects
            val callbacks = z0::setSegmentActivation
            // Incoming segments are merged into the current flags; without them the current flags stay
            val flags = environment.segments?.let { worker.segmentMerger.combine(effects.flags, it) } ?: effects.flags
            environment.viewId?.let { effects.viewId = it }
            environment.sessionId?.let { effects.sessionId = it }
            environment.lookalikeModels?.let { effects.weights = it }
            effects.flags = flags
            // Tags are rebuilt from the merged flags only when segments arrived. Otherwise the
            // current tags are kept.
            val tags = environment.segments?.let { QueryWorker.segmentMapToArray(flags) } ?: effects.tags
            effects.tags = tags
            effects.setSegmentActivation = callbacks
            worker.runQuery(queryStates, externalStates, effects, worker.emptyEvent, QueryWorker.QueryProcessStrategy.UpdateEnvironment)
          }
        }

      override fun initialise(z0: UserState, sessionId: String, eventsCache: List<Event<P>>): QueryManager.Result =
        executeSafely(z0) {

          val a5 = z0.queryStates
          val b = z0.externalStates
          val c1 = z0.effects

          // A session starts with no user id, tags from no segments, no weights and a no-op
          // callback.
          c1.sessionId = sessionId
          c1.viewId = null
          c1.tags = QueryWorker.segmentMapToArray(emptyMap())
          c1.weights = emptyMap()
          c1.setSegmentActivation = { _, _, _ -> }

          // Queries whose stored checksum differs start again from the empty state
          val bootstrapKeys = worker.checksums.mapNotNull { (name, checksum) ->
            val v0 = a5[name]
            val pair2 = if (v0?.checksum != checksum) {
              worker.queries[name]?.let { query ->
                val evaluate = query.evaluate(CRDTState.empty, c1)
                Pair(name, QueryState(checksum, CRDTState.empty, evaluate, emptyMap()))
              }
            } else {
              null
            }
            pair2
          }.toMap()

          when {
            // With no cached events, reset queries keep their empty state and first evaluation.
            eventsCache.isEmpty() -> QueryWorker.Result(a5 + bootstrapKeys, emptyList())
            // If every checksum matches, there is nothing to replay.
            bootstrapKeys.isEmpty() -> QueryWorker.Result(a5, emptyList())
            else -> {
              // Only reset queries replay the cache, so up-to-date queries never see those events
              // twice.
              val result = worker.runAll(bootstrapKeys, b, c1, eventsCache, QueryWorker.QueryProcessStrategy.Bootstrap)
              QueryWorker.Result(a5 + result.queries, result.errors)
            }
          }
        }

      private fun executeSafely(z0: UserState, block: () -> QueryWorker.Result): QueryManager.Result {
        val fork1 = try {
            block()
        } catch (e: Throwable) {
          QueryWorker.Result(queries = emptyMap(), errors = listOf("Error executing operation: $e"))
        }

        // Only names the block returns replace existing query states. On a thrown error that set
        // is empty, so the prior states stay and only the error is reported.
        return QueryManager.Result(z0.copy(queryStates = z0.queryStates + fork1.queries), fork1.errors)
      }

      /**
       * Encodes each tracked state as name -> checksum -> state, sending a delta when the other
       * side has the same checksum.
       */
      fun encodeChangedStates(w0: QueryStates, w02: QueryStates): String {
          val changed = buildMap<String, Map<String, CRDTState>> {
              for ((name, v0) in w0.states) {
                  val checksum = segmentKeys[name] ?: continue
                  val o = w02.states[name]
                  var c = v0.state
                  if (o != null && o.checksum == checksum) {
                      c = munger.delta(c, o.state)
                  }
                  // Entries with nothing to send are left out.
                  if (c != CRDTState.empty) {
                      put(name, mapOf(checksum to c))
                  }
              }
          }
          return Json.encodeToString<Map<String, Map<String, CRDTState>?>>(changed)
      }

      fun queryIds(): Set<String> = segmentKeys.keys

      /**
       * Merges incoming external states and returns the result with the merged map serialized.
       */
      fun mergeSerializedState(z0: UserState, serializedState: String): Pair<QueryManager.Result, String> {
          // The literal "null" is treated as no states.
          val state: Map<String, Map<String, CRDTState>?> = if (serializedState == "null") {
                emptyMap()
          } else {
              Json.decodeFromString<Map<String, Map<String, CRDTState>?>>(serializedState)
          }

          // Entries for untracked names, or with no state under the current checksum, are dropped.
          val map = state.mapNotNull { (name, state) ->
              segmentKeys[name]?.let {  checksum ->
                  state?.get(checksum)?.let { name to it }
              }
          }.toMap()

          val externalStates = z0.externalStates
          val l = ArrayList<String>()

          val map2 = (externalStates + map).mapValues { (key, value) ->
              var c = externalStates[key]

              if (c != null) {
                  // If we don't have both states, don't try to join them
                  try {
                      c = munger.join(value, c)
                  } catch (e: Throwable) {
                    // On a failed join the local state is kept and the failure is reported.
                    l.add("Failed to join external state. Had $c, received $value. $e")
                  }
              }
              c ?: value
          }

          val result = QueryManager.Result(userState = z0.copy(externalStates = map2), errors = l)

          val jsonElement = map2.mapValues { (_, value) ->
              value.toSerializable().toJsonElement()
          }

          val serialized = Json.encodeToString<Map<String, JsonElement>>(jsonElement)
          val pair = Pair(result, serialized)
        return pair
      }

}
