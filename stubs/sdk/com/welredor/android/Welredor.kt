// Stand-in for the audience SDK's entry point: it starts the state-sync engine
// through its owner (engine.h_2), reads the configuration and the query script from the SDK's server,
// starts the listener with the segments and lookalike models the server gives, sends the engine's
// delta and takes in the other devices' state, keeps the cohorts the engine computes, and records the
// engine's errors in the SDK's error store.
package com.welredor.android

import android.content.Context
import androidx.room.Room
import app.rx.StateEngine
import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.engine.EngineFactoryImpl
import com.welredor.android.engine.h_2
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import errors.ErrorReporter
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Date
import java.util.UUID

class Welredor(
    context: Context,
    private val baseUrl: String,
    private val appCode: String,
    private val userId: String,
    private val deviceId: String,
    private val region: String?,
) {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val http = OkHttpClient()
    private val logger = Logger()
    private val errors = Room.databaseBuilder(context, WelredorDb::class.java, "welredor").build().errorDao()
    private val owner = h_2(moshi, EngineFactoryImpl(), object : ErrorReporter {
        // At most 100 errors a day are kept.
        override fun report(message: String, throwable: Throwable?) {
            logger.error(null) { "$message $throwable" }
            runBlocking { errors.insertUnderLimit(ErrorEntity(message = "$message $throwable", timeStamp = Date()), Date(System.currentTimeMillis() - 86_400_000L), 100) }
        }
    }, logger)
    private var lastSent: Map<String, QueryState.StateSyncQueryState> = emptyMap()

    /** The queries the listener is in, as the engine last computed them. */
    @Volatile
    var cohorts: List<String> = emptyList()
        private set

    private data class User(
        val segments: List<String> = emptyList(),
        @Json(name = "third_party") val thirdParty: Map<String, List<String>> = emptyMap(),
        val lookalike: LookalikeData = LookalikeData(),
    )

    /** Runs on the engine's thread; the engine comes out once the listener's first cohorts are in. */
    fun start(): Single<StateEngine> = owner.start().map { engine ->
        val config = moshi.adapter(SdkConfiguration::class.java).fromJson(get("config?app=$appCode")) ?: SdkConfiguration()
        engine.deleteQuery(get("script?app=$appCode"))
        val user = moshi.adapter(User::class.java).fromJson(get("users/$userId?app=$appCode" + (region?.let { "&region=$it" } ?: ""))) ?: User()
        val lookalike = if (config.classificationModels.isEnabled) user.lookalike else LookalikeData()
        engine.observeSegments().subscribe { cohorts = it.second }
        engine.saveStateSyncLookalike(emptyMap())
        engine.storeLookalikeState(lookalike, userId, UUID.randomUUID().toString(), "{}", user.thirdParty, user.segments.toSet())
        sync(engine)
        engine
    }

    /** Sends what changed since the last sync and takes in the other devices' state. */
    fun sync(engine: StateEngine) {
        val states = engine.observeQueryStates().blockingFirst().second
        val delta = engine.computeLookalikeDiff(states, lastSent)
        if (delta != "{}") {
            post("state/$userId?device=$deviceId", delta)
        }
        lastSent = states
        engine.updateExternalState(get("state/$userId?device=$deviceId"), userId, deviceId)
    }

    private fun get(path: String): String = http.newCall(Request.Builder().url(baseUrl + path).build()).execute().use {
        check(it.isSuccessful) { "${it.code} for $path" }
        it.body!!.string()
    }

    private fun post(path: String, json: String) {
        http.newCall(Request.Builder().url(baseUrl + path).post(json.toRequestBody("application/json".toMediaType())).build()).execute().close()
    }
}
