// Stand-in for the audience SDK's evaluation-context factory.
package com.welredor.queryengine.queries

import app.query.state.QueryContext

object QueryEffect {
    fun createDefault(timestampProvider: () -> Long): QueryContext = DefaultQueryContext(timestampProvider)
}
