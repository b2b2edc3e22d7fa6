// Stand-ins for the audience SDK's JavaScript engines, which ran the queries
// as a script in Rhino. They are not rebuilt: the engine owner (engine.h_2) picks NativeStateSyncEngine.
// MapAccessor is the object view the native engine's accessor gives.
package com.welredor.android.rhinoengine

import app.rx.Engine
import app.rx.EngineFactory
import com.squareup.moshi.Moshi
import errors.ErrorReporter
import logging.Logger
import property.PropertyObject

class MapAccessor(val map: Map<String, Any?>) : PropertyObject<Any?> {
    override fun valueAt(path: List<String>): Any? = path.fold(map as Any?) { value, key -> (value as? Map<*, *>)?.get(key) }
}

@Suppress("UNUSED_PARAMETER")
class RhinoStateSyncEngine(moshi: Moshi, engineFactory: EngineFactory, errorReporter: ErrorReporter, logger: Logger, engine: Engine)

@Suppress("UNUSED_PARAMETER")
class RhinoEventSyncEngine(moshi: Moshi, errorReporter: ErrorReporter, logger: Logger, engineFactory: EngineFactory)
