/*
 * Adapts a query manager to the StateEngine interface and publishes per-user query states as Rx
 * streams. The class holds the current manager, the user state and cached inputs (events,
 * environment data, CRDT states). Each state-changing call goes through doOperation and
 * handleQueryResult, which store the returned user state and push its parsed query states to a
 * subject. deleteQuery must first create a manager, and storeLookalikeState must build a user
 * state, before other operations work; otherwise they throw via error(). initEngine clears the
 * published user id, initialises the manager with the cached events, applies the environment and
 * only then republishes the id.
 */
package com.welredor.android.rhinoengine

import accessor.DataAccessor
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.engine.WelredorOutOfMemoryException
import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.NativeEvent
import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.cohorts
import com.welredor.queryengine.PJson
import com.welredor.queryengine.queries.QueryEffect
import com.welredor.queryengine.queries.QueryManagerImpl
import com.welredor.queryengine.state.CRDTState
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.rx.EngineFactory
import app.rx.Engine
import app.rx.StateEngine
import errors.ErrorReporter
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger
import app.query.state.PartialEnvironment
import app.query.state.ProjectDefinition
import app.query.state.QueryInterpreter
import app.query.state.QueryResult
import app.query.state.QueryState2
import app.query.state.QueryStateSnapshot
import app.query.state.UserState

@Suppress("TooManyFunctions", "MagicNumber")
class NativeStateSyncEngine(
    moshi: Moshi,
    private val engineFactory: EngineFactory,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    @Suppress("UNUSED_PARAMETER")
    lookalikeEngine: Engine?
) : StateEngine {
    private val eventsAdapter = moshi.adapter<List<Event>>(
        Types.newParameterizedType(List::class.java, Event::class.java)
    )
    /**
     * Turns a snapshot's JSON back into Moshi query-state objects; used by parseQueryStates.
     */
    private val queryStatesAdapter = moshi.adapter<Map<String, QueryState.StateSyncQueryState>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            QueryState.StateSyncQueryState::class.java
        )
    )
    /**
     * Serialises the map of query id to checksum-keyed state that getStateAndUserId returns.
     */
    private val externalStateAdapter = moshi.adapter<Map<String, Map<String, Any?>>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java
        )
    )
    /**
     * Renders Moshi-parsed state values as JSON text so kotlinx can decode them into CRDTState.
     */
    private val anyAdapter = moshi.adapter(Any::class.java)
    private val environmentAdapter = moshi.adapter(Environment::class.java)

    /**
     * Starts at None, so nothing is emitted until initEngine publishes a user id; updateData and
     * setUserId compare against this value.
     */
    private val userIdSubject = BehaviorSubject.createDefault<Option<String>>(None)
    private val queryStatesSubject = BehaviorSubject.createDefault<Map<String, QueryState.StateSyncQueryState>>(
        emptyMap()
    )
    /**
     * switchMap drops the previous inner stream on each id change, and None maps to an empty
     * stream, so publishing None silences observers. Because queryStatesSubject is a
     * BehaviorSubject, publishing an id immediately emits the latest map. distinctUntilChanged
     * then skips equal pairs: states S1, S1 for user "a" emit once.
     */
    private val queryStatesObservable: Observable<Pair<String, Map<String, QueryState.StateSyncQueryState>>> =
        userIdSubject
            .switchMap { maybeUserId ->
                when (maybeUserId) {
                    is None -> Observable.empty<Pair<String, Map<String, QueryState.StateSyncQueryState>>>()
                    is Some -> {
                        val userId = maybeUserId.value
                        queryStatesSubject
                            .map { Pair(userId, it) }
                            .distinctUntilChanged()
                    }
                }
            }

    /**
     * Assigned only by deleteQuery and cleared by close.
     */
    private var queryManager: QueryManagerImpl<Any>? = null
    /**
     * Built by storeLookalikeState and replaced by handleQueryResult after every operation.
     */
    private var userState: UserState? = null
    private val valueAccessor = ValueAccessor()

    /**
     * Last environment inputs applied; updateData compares against these to skip redundant
     * updates.
     */
    private var thirdParty: Map<String, List<String>>? = null
    private var segments: Set<String>? = null
    private var lookalike: LookalikeData? = null
    /**
     * Replayed into the manager by initEngine and getStateAndUserId.
     */
    private var cachedEvents: List<Event> = emptyList()
    /**
     * Set by saveStateSyncLookalike; storeLookalikeState throws while it is null.
     */
    private var internalState: Map<String, QueryState.StateSyncQueryState>? = null

    /**
     * Decoded from the last merge in updateExternalState and used as the CRDT base in
     * getStateAndUserId.
     */
    private var crdtStates: Map<String, CRDTState> = emptyMap()

    override fun observeQueryStates(): Observable<Pair<String, Map<String, QueryState.StateSyncQueryState>>> {
        return queryStatesObservable
    }

    @Synchronized
    override fun processEvents(
        events: ArrayList<Event>
    ) {
        logger.debug(null) { "JAVASCRIPT: processEvents(${events.size})" }

        // Throws via doOperation if the manager or user state is missing.
        doOperation("processEvents") { queryManager, currentUserState ->
            queryManager.process(currentUserState, events.map { toNativeEvent(it) })
        }
    }

    @Synchronized
    override fun updateData(
        userId: String,
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>,
    ) {
        // Ignores calls for any user other than the published one; while the id is None, orNull()
        // gives null, which never equals a non-null userId.
        if (userIdSubject.value?.orNull() != userId) return

        // Compared with equals, so an identical repeat call does no work.
        if (thirdParty != this.thirdParty || lookalike != this.lookalike || segments != this.segments) {
            this.thirdParty = thirdParty
            this.lookalike = lookalike
            this.segments = segments

            logger.debug(null) { "JAVASCRIPT: updateData(userId = $userId, segments = $segments" }

            doOperation("updateData") { queryManager, currentUserState ->
                val activations = buildActivations(segments, thirdParty)
                val lookalikeMap = lookalike.toMap()
                queryManager.updateEnvironment(
                    currentUserState,
                    PartialEnvironment(segments = activations, lookalikeModels = lookalikeMap)
                )
            }
        }
    }

    override fun observeSegments(): Observable<Pair<String, List<String>>> {
        // Each emission is mapped through cohorts(), keeping the user id alongside.
        return queryStatesObservable
            .map { (userId, queryStates) ->
                Pair(userId, queryStates.cohorts())
            }
    }

    @Synchronized
    override fun close() {
        // Until deleteQuery runs again, calls that need the manager throw.
        queryManager = null
    }

    @Synchronized
    override fun updateExternalState(
        externalState: String,
        userId: String,
        deviceId: String,
        consentGiven: Boolean
    ): String {
        logger.debug(null) { "JAVASCRIPT: updateExternalState($externalState)" }

        // A missing manager throws, but a missing user state is only reported and answered with
        // "{}".
        val queryManager = queryManager ?: error("Engine not initialised.")
        val userState = userState

        return if (userState != null) {
            // handleQueryResult stores the merged user state before the consent step, so the
            // environment update below runs on the merged state.
            val (result, rawCRDTsJson) = queryManager.mergeSerializedState(userState, externalState)

            handleQueryResult("updateExternalState", result)

            if (consentGiven) {
                doOperation("updateEnvironment (externalState)") { queryManager, currentUserState ->
                    queryManager.updateEnvironment(currentUserState, PartialEnvironment())
                }
            }

            // Decoded after the user state has already been replaced; malformed JSON throws here
            // without undoing the merge.
            crdtStates = Json.decodeFromString<Map<String, CRDTState>>(rawCRDTsJson)
            rawCRDTsJson
        } else {
            errorReporter.report(
                "QueryManager is null when attempting to updateExternalState",
                IllegalStateException("QueryManager is not initialised")
            )
            "{}"
        }
    }

    @Synchronized
    override fun putLookalike(userId: String, sessionId: String, thirdPartyData: Map<String, List<String>>, segments: Set<String>, lookalikeData: LookalikeData) {
        // noop
    }

    @Synchronized
    override fun sendLookalike(cachedLookalike: LookalikeData, userId: String, sessionId: String, thirdPartyData: Map<String, List<String>>, segments: Set<String>) {
        logger.debug(null) { "JAVASCRIPT: updateUser(userId = $userId, sessionId = $sessionId, segments = $segments)" }

        // Checked before anything is reset, so a missing manager leaves cached events and internal
        // state untouched.
        val queryManager = queryManager ?: error("Engine not initialized")

        // Clearing cached events means initialise below replays no events.
        addEventsToLookalike(emptyList())

        // Reset user state
        saveStateSyncLookalike(emptyMap())
        val defaultUserState = "{}"
        updateExternalState(defaultUserState)

        // Requires a user state, since initEngine's operations go through doOperation.
        initEngine(queryManager, userId, sessionId, thirdPartyData, segments, cachedLookalike)

        logger.debug(null) { "JAVASCRIPT: updateUser($sessionId) end" }
    }

    /**
     * Order matters: the id is cleared first so the intermediate empty map and init results are
     * not emitted to observers, and it is republished last so the first emission reflects the
     * finished initialisation.
     */
    private fun initEngine(
        queryManager: QueryManagerImpl<Any>,
        userId: String,
        sessionId: String,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData
    ) {
        // Reset cached queries
        userIdSubject.onNext(None)
        // Not observed, because the None published just above switched observers to an empty
        // stream.
        queryStatesSubject.onNext(emptyMap())

        // Uses the queryManager argument, but doOperation still throws if this.queryManager or
        // userState is null.
        doOperation("init") { _, currentUserState ->
            queryManager.initialise(
                currentUserState,
                sessionId,
                cachedEvents.map { toNativeEvent(it) }
            )
        }

        this.thirdParty = thirdParty
        this.lookalike = lookalike

        // Example: segments {"s1"} with query ids {"q1","q2"} stores {"s1","q1","q2"}; activations
        // below are built from the segments argument alone.
        val updatedSegments: Set<String> = segments.union(this.queryManager?.queryIds() ?: emptySet())
        this.segments = updatedSegments

        doOperation("updateEnvironment (init)") { queryManager, currentUserState ->
            val activations = buildActivations(segments, thirdParty)
            val lookalikeMap = lookalike.toMap()

            queryManager.updateEnvironment(
                currentUserState,
                PartialEnvironment(segments = activations, lookalikeModels = lookalikeMap)
            )
        }

        // The user id is published only after initialisation and the environment update.
        userIdSubject.onNext(Some(userId))
    }

    @Synchronized
    override fun deleteQuery(script: String) {
        // Parses a ProjectDefinition from the JSON text and replaces the manager, sharing
        // valueAccessor; the user state is kept. Malformed JSON throws and leaves the old manager
        // in place.
        queryManager = QueryInterpreter.QueryManagerFactory.createManager(Json.decodeFromString<ProjectDefinition>(script), valueAccessor)
    }

    @Synchronized
    override fun addEventsToLookalike(cachedEvents: List<Event>) {
        this.cachedEvents = cachedEvents
    }

    @Synchronized
    override fun setUserId(userId: String, sessionId: String) {
        // Same guard as updateData; only the session id is changed in the environment.
        if (userIdSubject.value?.orNull() != userId) return
        logger.debug(null) { "JAVASCRIPT: updateSession" }
        doOperation("updateSession") { queryManager, currentUserState ->
            queryManager.updateEnvironment(
                currentUserState,
                PartialEnvironment(sessionId = sessionId)
            )
        }
    }

    @Synchronized
    override fun saveLookalikeStates(lookalikeMap: LinkedHashMap<String, QueryState.StateSyncQueryState>) {
        // noop
    }

    @Synchronized
    override fun computeLookalikeDiff(queryState: Map<String, QueryState.StateSyncQueryState>, lastSentState: Map<String, QueryState.StateSyncQueryState>): String {
        logger.debug(null) { "JAVASCRIPT: calculateDelta($queryState, $lastSentState)" }

        // OutOfMemoryError is rethrown as WelredorOutOfMemoryException. A null manager makes the
        // expression null and raises IllegalStateException.
        return try {
            // Both maps go through toSyncState first, so queries without a Boolean result are left
            // out of the comparison.
            queryManager?.encodeChangedStates(queryState.toSyncState(), lastSentState.toSyncState())
        } catch (e: OutOfMemoryError) {
            throw WelredorOutOfMemoryException(e)
        } ?: error("Engine not initialised.")
    }

    @Synchronized
    override fun storeLookalikeState(lookalikeData: LookalikeData, userId: String, sessionId: String, externalStateMap: String, thirdParty: Map<String, List<String>>, segments: Set<String>) {
        logger.debug(null) { "JAVASCRIPT: updateScript(userId = $userId, sessionId = $sessionId)" }

        // Parsed before the manager check, so malformed JSON throws first.
        val externalState = Json.decodeFromString<Map<String, CRDTState>>(externalStateMap)
        val queryManager = queryManager ?: error("Engine not initialized")
        // Keeps only saved states whose ids the current manager knows; with internal {"q1","old"}
        // and query ids {"q1"}, only "q1" survives.
        val lookalikeQueriesState = internalState?.filterKeys { it in queryManager.queryIds() }
            ?: error("Internal state is null")

        // Replaces any existing user state; the default effect takes time from
        // System.currentTimeMillis.
        userState = UserState.create(
            lookalikeQueriesState.toSyncState(),
            externalState,
            QueryEffect.createDefault { System.currentTimeMillis() }
        )

        initEngine(queryManager, userId, sessionId, thirdParty, segments, lookalikeData)

        logger.debug(null) { "JAVASCRIPT: updateScript($sessionId) end" }
    }

    @Synchronized
    override fun getStateAndUserId(): Pair<Map<String, QueryState.StateSyncQueryState>, String> {
        val queryManager = queryManager ?: error("Engine not initialized")
        // Builds a throwaway state with no query states and only the stored CRDT states, then
        // replays the cached events on it.
        val userState = UserState.create(
            emptyMap<String, QueryState.StateSyncQueryState>().toSyncState(),
            crdtStates,
            QueryEffect.createDefault { System.currentTimeMillis() }
        )

        val pair = queryManager.process(userState, cachedEvents.map { toNativeEvent(it) })
        val syncState = pair.userState.snapshot().parseQueryStates().mapValues {
            // Removing CRDT states
            QueryState.StateSyncQueryState(
                it.value.checksum,
                null,
                it.value.result,
                it.value.activations
            )
        }
        // Example: query "q1" with checksum "abc" becomes "q1" → {"abc" → state}.
        val migratedStates = pair.userState.snapshot().parseQueryStates().mapValues {
            mapOf(it.value.checksum to it.value.state)
        }

        // Also replaces this.userState with the recomputed state and emits it to observers.
        handleQueryResult("process", pair)

        // The second element is the JSON of migratedStates.
        return Pair(syncState, externalStateAdapter.toJson(migratedStates))
    }

    override fun scheduler(): Scheduler = engineFactory.getScheduler()

    @Synchronized
    override fun saveStateSyncLookalike(internal: Map<String, QueryState.StateSyncQueryState>) {
        this.internalState = internal
    }

    /**
     * A time that DateAdapter cannot parse becomes 0L.
     */
    private fun toNativeEvent(event: Event): NativeEvent =
        NativeEvent(
            event.name,
            event.properties,
            DateAdapter.fromDateString(event.time)?.time ?: 0L,
            event.sessionId,
            event.viewId
        )

    private fun doOperation(
        operation: String,
        block: (QueryInterpreter<Any>, UserState) -> QueryInterpreter.Result
    ) {
        // Both checks run before the block, so a missing manager or state throws without side
        // effects.
        val queryManager = queryManager ?: error("Query manager is null")
        val userState = userState ?: error("User state is null")
        val result = block(queryManager, userState)

        logger.debug(null) { "Operation: $operation" }
        logger.debug(null) { "result: $result" }
        handleQueryResult(operation, result)
    }

    private fun handleQueryResult(operation: String, result: QueryInterpreter.Result) {
        // Stored even when errors are present, so a partial result still becomes current.
        userState = result.userState

        result.errors.forEach {
            logger.error(null) { "Got error ($operation): $it" }
        }
        if (result.errors.isNotEmpty()) {
            // All errors are sent as one report, joined by newlines.
            errorReporter.report(result.errors.joinToString("\n"), null)
        }
        // Emits the state after each operation; downstream distinctUntilChanged filters unchanged
        // maps.
        queryStatesSubject.onNext(result.userState.snapshot().parseQueryStates())
    }

    // First-party segments are stored under "1p", next to the third-party activations
    private fun buildActivations(segments: Set<String>, thirdParty: Map<String, List<String>>) =
        thirdParty
            .mapValues { it.value.associateWith { true } }
            .toMutableMap()
            .apply {
                // Written last, so it replaces any third-party key "1p". Example: thirdParty
                // {"x":["a"]}, segments {"s"} gives {"x":{"a":true},"1p":{"s":true}}.
                this["1p"] = segments.associateWith { true }
            }

    /**
     * Each model id maps to {"1p" → weights}; with duplicate ids, associate keeps the last model.
     */
    private fun LookalikeData.toMap(): Map<String, Map<String, Map<String, Double>>> =
        this.models.associate { it.id to mapOf("1p" to it.weights) }

    // Only queries with a boolean result are kept
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, QueryState.StateSyncQueryState>.toSyncState(): QueryStateSnapshot =
        mapValues {
            // Only the first value of the result map is examined: {"v": true} is kept, while {"v":
            // 3} or an empty result is dropped. The state is turned into JSON text with Moshi,
            // then decoded by kotlinx.
            when (val value = it.value.result.values.firstOrNull()) {
                is Boolean -> {
                    QueryState2(
                        it.value.checksum,
                        PJson.json.decodeFromString<CRDTState>(anyAdapter.toJson(it.value.state)),
                        QueryResult(value),
                        it.value.activations.mapValues { entry -> entry.value.toSet() }
                    )
                }
                else -> null
            }
        }
            .filterValues { it != null }
            .let { QueryStateSnapshot(it as Map<String, QueryState2>) }

    /**
     * A null parse result becomes an empty map.
     */
    private fun QueryStateSnapshot.parseQueryStates(): Map<String, QueryState.StateSyncQueryState> =
        queryStatesAdapter.fromJson(toJson()) ?: emptyMap()

    /**
     * Lenient conversions for query evaluation; each returns null when the value does not fit the
     * requested type.
     */
    class ValueAccessor : DataAccessor<Any> {
        // Numbers count as true when non-zero: 0.0 gives false, 2 gives true.
        override fun asBoolean(p: Any): Boolean? = p as? Boolean ?: (p as? Number)?.let { it.toDouble() != 0.0 }
        override fun arrayElement(index: Int, p: Any): Any? = (p as? List<*>)?.getOrNull(index)
        override fun arrayLength(p: Any): Int? = (p as? List<*>)?.size
        // Each path segment looks up the next nested map; a non-map along the way yields null. An
        // empty path returns p itself when it is a map.
        override fun valueAtPath(p: Any, path: List<String>): Any? =
            path.fold((p as? Map<*, *>) as Any?) { acc, s -> (acc as? Map<*, *>)?.get(s) }
        // Strings are read as dates and returned as epoch milliseconds; unparsable strings give
        // null.
        override fun asLong(p: Any): Long? = (p as? Number)?.let { it.toLong() } ?: (p as? String)?.let {
            DateAdapter.fromDateString(it)?.time
        }
        // Booleans map to 1.0 or 0.0, matching asBoolean's treatment of numbers.
        override fun asDouble(p: Any): Double? = when (p) {
            is Number -> p.toDouble()
            is Boolean -> if (p) 1.0 else 0.0
            else -> null
        }
        @Suppress("UNCHECKED_CAST")
        override fun asObject(p: Any?): MapAccessor? =
            (p as? Map<String, Any?>)?.let { MapAccessor(it) }
        override fun asString(p: Any): String? = p as? String
    }
}
