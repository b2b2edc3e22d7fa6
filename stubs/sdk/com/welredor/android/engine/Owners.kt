// Stand-ins for the audience SDK's engine owners, under the names the
// factories read: h_2 builds the state-sync engine on the engine's own thread and closes it;
// y picks the native engine, since the JavaScript one is not rebuilt. d_2 is the event-sync owner.
package com.welredor.android.engine

import app.rx.Engine
import app.rx.EngineCloseAction
import app.rx.EngineFactory
import app.rx.EngineSession
import app.rx.StateEngine
import app.rx.StateSyncEngineFactory
import com.squareup.moshi.Moshi
import errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.internal.schedulers.RxThreadFactory
import io.reactivex.internal.schedulers.SingleScheduler
import logging.Logger

class h_2(@JvmField val a: Moshi, @JvmField val v: EngineFactory, @JvmField val t: ErrorReporter, @JvmField val u: Logger) {
    @JvmField val x: Engine = v.getEngine()
    @JvmField val y: Boolean = true

    fun start(): Single<StateEngine> = Single.fromCallable(StateSyncEngineFactory(this)).map { it as StateEngine }.subscribeOn(v.getScheduler())

    fun stop(engine: StateEngine): Completable = Completable.fromAction(EngineCloseAction(this, engine))
}

class d_2(@JvmField val a: Moshi, @JvmField val t: ErrorReporter, @JvmField val r: Logger, @JvmField val s: EngineFactory)

/** One thread for the engine; sessions belonged to the JavaScript engine and are not made here. */
class EngineFactoryImpl : EngineFactory {
    private val engine = Engine()
    private val scheduler = SingleScheduler(RxThreadFactory("welredor-engine"))

    override fun createSession(queryBatchSize: Int): EngineSession =
        throw UnsupportedOperationException("Sessions run in the JavaScript engine, which is not part of this build")

    override fun getEngine(): Engine = engine

    override fun getScheduler(): Scheduler = scheduler
}
