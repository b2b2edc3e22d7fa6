package app.query.state

import com.welredor.android.rhinoengine.`NativeStateSyncEngine$a`
import com.welredor.queryengine.interpreter.Interpreter
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.queries.QueryManagerImpl

interface QueryInterpreter<T> {
    fun runState(
        x: UserState,
        state: QueryInput
    ): Result

    fun runList(
        x: UserState,
        list: ArrayList<*>
    ): Result

    fun runNamed(
        x: UserState,
        s: String,
        netResponse: ArrayList<*>
    ): Result

    data class Result(val userState: UserState, val errors: List<String>)

    object QueryManagerFactory {
        fun createManager(
            definition: QueryDefinition,
            engine: `NativeStateSyncEngine$a`
        ): QueryManagerImpl<*, *> {
            val interpreter = Interpreter(engine)

            // Optional parts default to empty: a null e becomes an empty list, and a null h
            // becomes an empty list with a fresh map.
            val ctx = Interpreter.a_3(
                definition.queries.b,
                definition.queries.c,
                definition.queries.d,
                definition.queries.e ?: emptyList(),
                definition.queries.h?.let { Interpreter.c_2(it, LinkedHashMap()) } ?: Interpreter.c_2(
                    emptyList(),
                    LinkedHashMap()
                )
            )

            // Queries that fail to parse are skipped
            val queries = definition.queries.a_5.mapNotNull { (k, v) ->
                val query = try {
                    // Only IllegalArgumentException is caught. Any other exception, including a
                    // ClassCastException from this cast, leaves createManager.
                    interpreter.h(ctx, v) as Aggregator<*, *>
                } catch (e: IllegalArgumentException) {
                    null
                }
                // A skipped query's key is left out of the map rather than mapped to null.
                query?.let { k to Queries.d(it) }
            }
                .toMap()

            return QueryManagerImpl(
                queries,
                definition.queries.f,
                engine,
                definition.queriesMetadata,
            )
        }
    }
}
