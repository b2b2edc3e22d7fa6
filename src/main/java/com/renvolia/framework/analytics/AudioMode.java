/*
 * A single-value enum, so every reported mode is DEFAULT_MODE.
 */
package com.renvolia.framework.analytics;

/** The listening mode that podcast.start reports. */
public enum AudioMode {
    DEFAULT_MODE
}
