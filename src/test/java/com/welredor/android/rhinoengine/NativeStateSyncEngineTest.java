/*
 * Drives the audience engine the way its owner does. The owner is built from Moshi, an engine
 * factory, an error callback and a logger, and hands out the engine. Each test starts from the
 * same setup: the query script, an empty lookalike state, then user1 with session s1. The tests
 * then feed events, segments or external state and read cohorts and query states back through the
 * engine's observables with blockingFirst. Two tests stand apart: one decodes a configuration
 * object with Moshi's default adapters, and one merges nested segment maps.
 */
package com.welredor.android.rhinoengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.query.state.NestedMapMerger;
import app.rx.StateEngine;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.engine.EngineFactoryImpl;
import com.welredor.android.engine.h_2;
import com.welredor.android.engine.model.Event;
import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.engine.model.QueryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.Logger;

/** The audience engine through the calls its owner makes: script, user, events, environment, sync. */
@RunWith(RobolectricTestRunner.class)
public class NativeStateSyncEngineTest {
    /** "listener": two plays of a minute or more; "news_fan": the first-party segment "news"; "broken": one argument too many. */
    static final String SCRIPT = "{\"queries\": {\"queries\": {"
            + "\"listener\": {\"count\": [\"Play\", {\"p_ge\": [[\"duration\"], 60]}, {\"at_least\": [2.0]}]},"
            + "\"news_fan\": {\"segment\": [\"news\"]},"
            + "\"broken\": {\"segment\": [\"news\", \"sport\"]}},"
            + "\"dependencies\": {\"Play\": [\"listener\"], \"!UpdateSecondPartyData\": [\"news_fan\"]}},"
            + "\"queries_metadata\": {\"listener\": \"c1\", \"news_fan\": \"c2\", \"broken\": \"c3\"}}";

    /**
     * Collects messages passed to the error callback; the merge-and-diff test expects it to stay
     * empty.
     */
    private final List<String> reported = new ArrayList<>();
    private h_2 owner;
    private StateEngine engine;

    @Before
    public void startUser() {
        Moshi moshi = new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build();
        owner = new h_2(moshi, new EngineFactoryImpl(), (message, error) -> reported.add(message), new Logger());
        // blockingGet holds setup until the owner has produced the engine, so every later call has
        // one to work on.
        engine = owner.start().blockingGet();
        // The script goes in through deleteQuery before the lookalike state and user, the order
        // all tests below rely on.
        engine.deleteQuery(SCRIPT);
        engine.saveStateSyncLookalike(Collections.emptyMap());
        // Registers user1 under session s1 with empty lookalike data, flags and segments; play()
        // tags its events with the same s1.
        engine.storeLookalikeState(new LookalikeData(List.of()), "user1", "s1", "{}", Collections.emptyMap(), Collections.emptySet());
    }

    private static Event play(int seconds, String time) {
        // Duration is in seconds, which the listener query compares against 60.
        return new Event("Play", Map.of("duration", seconds), time, "s1", null);
    }

    private List<String> cohorts() {
        // The second part of the pair the engine emits is the current cohort list.
        return engine.observeSegments().blockingFirst().getSecond();
    }

    private Map<String, QueryState.StateSyncQueryState> states() {
        return engine.observeQueryStates().blockingFirst().getSecond();
    }

    @Test
    public void eventsAndSegmentsMakeCohorts() {
        // broken gives segment two arguments, so the engine leaves that query out of the states
        // while still loading the others.
        assertFalse("the query with a wrong argument count is skipped", states().containsKey("broken"));
        engine.processEvents(new ArrayList<>(List.of(play(120, "2026-01-05T10:00:00Z"), play(30, "2026-01-05T10:05:00Z"))));
        // Only the 120-second play meets the 60-second minimum; the 30-second one does not count,
        // so listener is one play short of two.
        assertEquals(List.of(), cohorts());
        engine.processEvents(new ArrayList<>(List.of(play(90, "2026-01-05T10:10:00Z"))));
        // The 90-second play is the second qualifying one, so listener now holds.
        assertEquals(List.of("listener"), cohorts());

        // Segment news for the same user fills news_fan.
        engine.updateData("user1", Collections.emptyMap(), new LookalikeData(List.of()), Set.of("news"));
        assertEquals(List.of("listener", "news_fan"), cohorts());
        engine.updateData("someone else", Collections.emptyMap(), new LookalikeData(List.of()), Collections.emptySet());
        // An update for a different user id leaves user1's cohorts as they were, news_fan
        // included.
        assertEquals(List.of("listener", "news_fan"), cohorts());
    }

    @Test
    public void externalStateMergesAndDeltasCarryOnlyChanges() {
        engine.processEvents(new ArrayList<>(List.of(play(120, "2026-01-05T10:00:00Z"))));
        // States after one qualifying play; kept as the base for the delta below.
        Map<String, QueryState.StateSyncQueryState> sent = states();
        assertEquals(List.of(), cohorts());

        // Gives listener an ADD op and one item under its metadata id c1. listener_old is no query
        // in SCRIPT, and news_fan's entry sits under other rather than its id c2.
        String merged = engine.updateExternalState("{\"listener\": {\"c1\": {\"ops\": [[\"ADD\", 1]], \"items\": [4.0]}},"
                + " \"listener_old\": {\"c0\": {}}, \"news_fan\": {\"other\": {}}}", "user1", "device", true);
        // The merged text keeps listener and drops news_fan, whose entry was not under c2.
        assertTrue(merged, merged.contains("listener") && !merged.contains("news_fan"));
        // One local play plus the merged external state makes listener qualify.
        assertEquals("another device's plays count", List.of("listener"), cohorts());

        engine.processEvents(new ArrayList<>(List.of(play(60, "2026-01-05T10:10:00Z"))));
        // Delta of the current states against the snapshot taken before the merge and the second
        // play.
        String delta = engine.computeLookalikeDiff(states(), sent);
        // The delta must name c1 and carry 1.0 but not 2.0, so only the change since the snapshot
        // is sent, not a running total.
        assertTrue(delta, delta.contains("\"c1\"") && delta.contains("1.0") && !delta.contains("2.0"));
        // Identical states give the empty JSON object.
        assertEquals("{}", engine.computeLookalikeDiff(states(), states()));
        assertTrue(reported.isEmpty());
    }

    @Test
    public void snapshotIsRebuiltFromCachedEvents() {
        // Cached events go in through addEventsToLookalike rather than processEvents; two
        // 100-second plays satisfy listener.
        engine.addEventsToLookalike(List.of(play(100, "2026-01-05T10:00:00Z"), play(100, "2026-01-05T10:01:00Z")));
        kotlin.Pair<Map<String, QueryState.StateSyncQueryState>, String> snapshot = engine.getStateAndUserId();
        // In the snapshot, listener keeps its result as a map with result true, while its state
        // comes back null.
        assertEquals(Map.of("result", true), snapshot.getFirst().get("listener").getResult());
        assertEquals(null, snapshot.getFirst().get("listener").getState());
        // The second part is JSON text keyed by the metadata id c1 rather than the query name.
        assertTrue(snapshot.getSecond(), snapshot.getSecond().contains("\"c1\""));
        assertEquals(List.of("listener"), cohorts());
    }

    @Test
    public void stoppingTheEngineClosesIt() {
        owner.stop(engine).blockingAwait();
        // states() runs inside the lambda, so either it or the diff may be the call on the closed
        // engine that throws.
        assertThrows(IllegalStateException.class, () -> engine.computeLookalikeDiff(states(), states()));
    }

    @Test
    public void configurationAdapterFillsDefaults() throws Exception {
        Moshi moshi = new Moshi.Builder().build();
        // Plain Moshi without the Kotlin reflection adapter, and only is_enabled given.
        SdkConfiguration.ClassificationModels models = moshi.adapter(SdkConfiguration.ClassificationModels.class).fromJson("{\"is_enabled\": true}");
        // The missing field comes out as 1000.
        assertEquals(new SdkConfiguration.ClassificationModels(true, 1000L), models);
    }

    @Test
    public void segmentsMergedIntoTheFlagsKeepTheGroupsOnlyTheFlagsHold() {
        NestedMapMerger merger = new NestedMapMerger();
        // The flags hold groups 1p and tp; the merge input below touches only 1p.
        Map<String, Map<String, Boolean>> flags = Map.of("1p", Map.of("news", true), "tp", Map.of("b", true));

        // Combining with the merger's empty value returns the flags unchanged.
        assertEquals(flags, merger.combine(flags, merger.empty()));
        // sport joins news inside 1p, and tp, which only the flags hold, survives the merge.
        assertEquals(Map.of("1p", Map.of("news", true, "sport", true), "tp", Map.of("b", true)),
                merger.combine(flags, Map.of("1p", Map.of("sport", true))));
    }
}
