/*
 * Exposes a single RxJava Scheduler through one method.
 */
package app.rx

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun scheduler(): Scheduler
}
