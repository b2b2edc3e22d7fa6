/*
 * Adds to AnalyticsListener a set of differently named callbacks that take an EventContext
 * wrapping the event's EventTime. Implementers override only the ones they need, and the rest stay
 * empty. onFlagChangedWithReason, onRangeChanged, onLoadError and onLoadFinished unwrap the
 * EventTime and call the matching AnalyticsListener method. As a result, an override of that
 * AnalyticsListener method also receives these calls, unless the forwarding default is itself
 * overridden.
 */
package app.playback.actions;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.io.IOException;

import loading.LoadData;
import loading.LoadInfo;

/**
 * ExoPlayer's analytics listener under the names the player's event calls use. Each call has an
 * empty default, as AnalyticsListener's own do; the calls that match one AnalyticsListener callback
 * go on to it.
 */
public interface PlaybackEventListener extends AnalyticsListener {

    /** The player's time and position when the event happened. */
    final class EventContext {
        /**
         * This is the only field, and every forwarding default passes it on unchanged.
         */
        public final AnalyticsListener.EventTime eventTime;

        public EventContext(AnalyticsListener.EventTime eventTime) {
            this.eventTime = eventTime;
        }
    }

    default void onFlagChangedWithReason(EventContext eventContext, boolean flag, int reason) {
        // flag becomes playWhenReady, and reason passes through unchanged.
        onPlayWhenReadyChanged(eventContext.eventTime, flag, reason);
    }

    default void onEnabledChanged(EventContext eventContext, boolean enabled) {
    }

    default void onFlagChanged(EventContext eventContext, boolean flag) {
    }

    default void onValueChanged(EventContext eventContext, int value) {
    }

    default void onCountReported(int count, EventContext eventContext) {
    }

    default void onIntervalReported(EventContext eventContext, int index, long startUs, long endUs) {
    }

    default void onRangeChanged(EventContext eventContext, int from, int to) {
        // from and to arrive as the surface width and height.
        onSurfaceSizeChanged(eventContext.eventTime, from, to);
    }

    default void onPrimaryIndexChanged(EventContext eventContext, int index) {
    }

    default void onSecondaryIndexChanged(EventContext eventContext, int index) {
    }

    default void onPositionReported(EventContext eventContext, int position) {
    }

    default void onConnectionOpened(EventContext eventContext) {
    }

    default void afterConnectionOpened() {
    }

    default void onConnectionClosed() {
    }

    default void onPrimaryInputFormatChangedDetailed() {
    }

    default void onPrimaryInputFormatChanged(EventContext eventContext, Format format) {
    }

    default void onSecondaryInputFormatChangedDetailed() {
    }

    default void onSecondaryInputFormatChanged(EventContext eventContext, Format format) {
    }

    default void onDecoderInputFormatChanged() {
    }

    default void onDecoderInitialized(EventContext eventContext, String name) {
    }

    default void onDecoderInitializedDetailed() {
    }

    default void onAnyDecoderInitialized() {
    }

    default void onDecoderReleased(EventContext eventContext, String name) {
    }

    default void onLoadError(EventContext eventContext, LoadInfo request, LoadData response, IOException error) {
        // The load is reported as not canceled. The info field of request and the data field of
        // response are passed on as they are.
        onLoadError(eventContext.eventTime, request.info, response.data, error, false);
    }

    default void onLoadFinished(EventContext eventContext, LoadInfo request, LoadData response) {
        // Completed loads take the same two fields as an error, without the exception.
        onLoadCompleted(eventContext.eventTime, request.info, response.data);
    }

    default void onLoadEvent(EventContext eventContext, LoadInfo request, LoadData response) {
    }

    default void onItemsChanged() {
    }

    default void onNotified() {
    }

    default void onOutputRendered(EventContext eventContext, Object output) {
    }
}
