package app.rx

import io.reactivex.Scheduler as x_2

interface SchedulerProvider {
    /**
     * Shared by StateEngine and FullEngine through interface inheritance.
     */
    fun scheduler(): x_2
}
