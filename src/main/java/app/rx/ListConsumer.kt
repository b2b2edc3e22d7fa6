/*
 * A consumer that takes a whole batch of events in one call.
 */
package app.rx

import com.welredor.android.engine.model.Event
interface ListConsumer {
    fun processEvents(events: ArrayList<Event>)
}
