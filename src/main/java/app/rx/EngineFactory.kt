/*
 * Creates engine sessions sized by query batch and exposes the engine and its RxJava scheduler.
 */
package app.rx

import io.reactivex.Scheduler

interface EngineFactory {
    fun createSession(queryBatchSize: Int): EngineSession

    fun getEngine(): Engine

    fun getScheduler(): Scheduler
}
