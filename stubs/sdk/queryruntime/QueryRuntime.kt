// The audience SDK's query runtime names for the app.query.state types.
package queryruntime

import app.query.state.QueryInterpreter

typealias Query<P> = app.query.state.StateQuery<P>
typealias QueryState = app.query.state.QueryState2
typealias QueryStates = app.query.state.QueryStateSnapshot

interface QueryManager<P> : QueryInterpreter<P> {
    typealias Result = QueryInterpreter.Result
}
