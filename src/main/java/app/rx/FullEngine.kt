/*
 * Bundles lookalike writing, event intake, event-sync states, segments and a scheduler into one
 * closeable engine.
 */
package app.rx

import java.io.Closeable

interface FullEngine: LookalikeWriter, ListConsumer, EventSyncStateProvider, TagsProvider, SchedulerProvider, Closeable
