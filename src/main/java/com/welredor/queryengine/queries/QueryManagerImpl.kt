/*
 * Runs queries over a user's state through a QueryWorker and returns the updated user state
 * together with error strings. Event processing, environment updates and initialisation all go
 * through executeSafely. It turns any throwable into an error and lays the worker's query states
 * over the existing ones. Initialisation resets the effects and rebuilds queries whose checksum
 * changed, and only those rebuilt queries replay cached events. The class also encodes query
 * states as deltas against the last sent copy, and joins incoming serialized external states into
 * the current ones.
 */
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

class QueryManagerImpl<P : Any>(
    queries: Map<String, Query<P>>,
    dependencies: Map<String, List<String>>,
    init: ValueAccessor,
    private val segmentKeys: Map<String, String>
) : QueryManager<P> {

    private val munger = MungerImpl
    private val worker = QueryWorker<P>(queries, segmentKeys, dependencies, init)

    override fun process(userState: UserState, events: List<Event<P>>): QueryManager.Result = executeSafely(userState) {
        worker.runAll(userState.queryStates, userState.externalStates, userState.effects, events, QueryWorker.QueryProcessStrategy.Event)
      }

      override fun updateEnvironment(userState: UserState, environment: PartialEnvironment): QueryManager.Result = executeSafely(userState) {
          // An environment equal to a default PartialEnvironment leaves the effects untouched and
          // runs UpdateExternalState. Any other environment first copies its non-null fields into
          // the effects and then runs UpdateEnvironment.
          if (environment == PartialEnvironment()) {
            worker.runQuery(userState.queryStates, userState.externalStates, userState.effects, worker.emptyEvent, QueryWorker.QueryProcessStrategy.UpdateExternalState)
          } else {
            val queryStates = userState.queryStates
            val externalStates = userState.externalStates
            val effects = userState.effects
            // The bound reference routes segment activation back to this userState, whereas
            // initialise installs a no-op callback.
            val callbacks = userState::setSegmentActivation
            // Incoming segments are merged into the current flags; without them the current flags stay
            val flags = environment.segments?.let { worker.segmentMerger.combine(effects.flags, it) } ?: effects.flags
            environment.viewId?.let { effects.viewId = it }
            environment.sessionId?.let { effects.sessionId = it }
            environment.lookalikeModels?.let { effects.weights = it }
            effects.flags = flags
            // Tags are rebuilt from the merged flags only when segments arrived; otherwise the
            // previous tags stay, so tags always follow the flags just stored.
            val tags = environment.segments?.let { QueryWorker.segmentMapToArray(flags) } ?: effects.tags
            effects.tags = tags
            effects.setSegmentActivation = callbacks
            worker.runQuery(queryStates, externalStates, effects, worker.emptyEvent, QueryWorker.QueryProcessStrategy.UpdateEnvironment)
          }
        }

      override fun initialise(userState: UserState, sessionId: String, eventsCache: List<Event<P>>): QueryManager.Result =
        executeSafely(userState) {

          val queryStates = userState.queryStates
          val externalStates = userState.externalStates
          val effects = userState.effects

          // The session is replaced and viewId, tags, weights and the activation callback are
          // reset, but the existing flags are kept.
          effects.sessionId = sessionId
          effects.viewId = null
          effects.tags = QueryWorker.segmentMapToArray(emptyMap())
          effects.weights = emptyMap()
          effects.setSegmentActivation = { _, _, _ -> }

          // Queries whose stored checksum differs start again from the empty state
          val bootstrapKeys = worker.checksums.mapNotNull { (name, checksum) ->
            val v0 = queryStates[name]
            // A query missing from queryStates has a null checksum and so also counts as changed.
            // Names without an entry in worker.queries are dropped by mapNotNull.
            val pair2 = if (v0?.checksum != checksum) {
              worker.queries[name]?.let { query ->
                val evaluate = query.evaluate(CRDTState.empty, effects)
                Pair(name, QueryState(checksum, CRDTState.empty, evaluate, emptyMap()))
              }
            } else {
              null
            }
            pair2
          }.toMap()

          // With no cached events, the rebuilt states simply overwrite the stale ones. With
          // nothing rebuilt, the states come back unchanged. Otherwise only the rebuilt queries
          // replay the cache, so unchanged queries never see those events again.
          when {
            eventsCache.isEmpty() -> QueryWorker.Result(queryStates + bootstrapKeys, emptyList())
            bootstrapKeys.isEmpty() -> QueryWorker.Result(queryStates, emptyList())
            else -> {
              val result = worker.runAll(bootstrapKeys, externalStates, effects, eventsCache, QueryWorker.QueryProcessStrategy.Bootstrap)
              QueryWorker.Result(queryStates + result.queries, result.errors)
            }
          }
        }

      private fun executeSafely(userState: UserState, block: () -> QueryWorker.Result): QueryManager.Result {
        val fork1 = try {
            block()
        } catch (e: Throwable) {
          // Returning no queries means the caller's queryStates survive unchanged while the
          // exception text is reported.
          QueryWorker.Result(queries = emptyMap(), errors = listOf("Error executing operation: $e"))
        }

        // Map addition lets worker results replace same-named entries and keeps every other
        // existing state.
        return QueryManager.Result(userState.copy(queryStates = userState.queryStates + fork1.queries), fork1.errors)
      }

      /**
       * Only names listed in segmentKeys are sent, nested under that key's value as {name:
       * {checksum: state}}. When lastSent holds the same checksum, only munger.delta against it is
       * sent; otherwise the full state is sent. Entries whose result equals CRDTState.empty are
       * omitted.
       */
      fun encodeChangedStates(current: QueryStates, lastSent: QueryStates): String {
          val changed = buildMap<String, Map<String, CRDTState>> {
              for ((name, v0) in current.states) {
                  val checksum = segmentKeys[name] ?: continue
                  val o = lastSent.states[name]
                  var c = v0.state
                  if (o != null && o.checksum == checksum) {
                      c = munger.delta(c, o.state)
                  }
                  if (c != CRDTState.empty) {
                      put(name, mapOf(checksum to c))
                  }
              }
          }
          return Json.encodeToString<Map<String, Map<String, CRDTState>?>>(changed)
      }

      fun queryIds(): Set<String> = segmentKeys.keys

      fun mergeSerializedState(userState: UserState, serializedState: String): Pair<QueryManager.Result, String> {
          // The literal input "null" is read as no states; anything else must match the shape
          // encodeChangedStates writes.
          val state: Map<String, Map<String, CRDTState>?> = if (serializedState == "null") {
                emptyMap()
          } else {
              Json.decodeFromString<Map<String, Map<String, CRDTState>?>>(serializedState)
          }

          // Entries for unknown names, null inner maps or an inner map lacking the expected
          // checksum are silently dropped.
          val map = state.mapNotNull { (name, state) ->
              segmentKeys[name]?.let {  checksum ->
                  state?.get(checksum)?.let { name to it }
              }
          }.toMap()

          val externalStates = userState.externalStates
          val l = ArrayList<String>()

          // The value is the incoming state where one arrived, else the local one. Each key held
          // locally is passed through munger.join with it. If the join throws, the local state is
          // kept and an error is recorded.
          val map2 = (externalStates + map).mapValues { (key, value) ->
              var c = externalStates[key]

              if (c != null) {
                  // If we don't have both states, don't try to join them
                  try {
                      c = munger.join(value, c)
                  } catch (e: Throwable) {
                    l.add("Failed to join external state. Had $c, received $value. $e")
                  }
              }
              c ?: value
          }

          val result = QueryManager.Result(userState = userState.copy(externalStates = map2), errors = l)

          // The returned string is the whole merged external state keyed by name alone, not a
          // delta.
          val jsonElement = map2.mapValues { (_, value) ->
              value.toSerializable().toJsonElement()
          }

          val serialized = Json.encodeToString<Map<String, JsonElement>>(jsonElement)
          val pair = Pair(result, serialized)
        return pair
      }

}
