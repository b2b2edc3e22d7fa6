/*
 * Bundles the lookalike engine, event intake, state-sync stream, segments and a scheduler into one
 * closeable engine.
 */
package app.rx

import java.io.Closeable

interface StateEngine: LookalikeEngine, ListConsumer, StateSyncProvider, TagsProvider, SchedulerProvider, Closeable
