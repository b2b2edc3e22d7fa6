/*
 * Declares operations that update user state from environment changes, event batches and session
 * start. Each returns the new state together with error messages. A factory builds a query manager
 * from a project definition. It evaluates each query definition with an interpreter bound to the
 * engine and drops those that throw IllegalArgumentException. It then wraps the rest for the
 * manager, along with dependencies and metadata.
 */
package app.query.state

import com.welredor.android.rhinoengine.NativeStateSyncEngine.ValueAccessor
import com.welredor.queryengine.interpreter.Interpreter
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.queries.QueryManagerImpl
import events.Event

interface QueryInterpreter<T> {
    fun updateEnvironment(
        userState: UserState,
        environment: PartialEnvironment
    ): Result

    fun process(
        userState: UserState,
        events: List<Event<T>>
    ): Result

    fun initialise(
        userState: UserState,
        sessionId: String,
        eventsCache: List<Event<T>>
    ): Result

    data class Result(val userState: UserState, val errors: List<String>)

    object QueryManagerFactory {
        fun createManager(
            definition: ProjectDefinition,
            engine: ValueAccessor
        ): QueryManagerImpl<Any> {
            val interpreter = Interpreter<Any>(engine)

            // Optional parts default to empty: null events become an empty list, and null
            // subexpressions become an empty list with a fresh map.
            val ctx = Interpreter.EvaluationContext(
                definition.queries.project,
                definition.queries.version,
                definition.queries.created,
                definition.queries.events ?: emptyList(),
                definition.queries.subexpressions?.let { Interpreter.State(it, LinkedHashMap()) } ?: Interpreter.State(
                    emptyList(),
                    LinkedHashMap()
                )
            )

            // Queries that fail to parse are skipped
            val queries = definition.queries.queries.mapNotNull { (k, v) ->
                val query = try {
                    // Only IllegalArgumentException is caught; a result that is not an Aggregator
                    // throws ClassCastException here and propagates.
                    interpreter.evaluate(ctx, v) as Aggregator<Any?, Any?>
                } catch (e: IllegalArgumentException) {
                    null
                }
                // Each kept query stays under its definition key, so the map holds one entry per
                // query that evaluated.
                query?.let { k to Queries.makeQuery(it) }
            }
                .toMap()

            // The manager gets the same engine that the interpreter uses.
            return QueryManagerImpl(
                queries,
                definition.queries.dependencies,
                engine,
                definition.queriesMetadata,
            )
        }
    }
}
