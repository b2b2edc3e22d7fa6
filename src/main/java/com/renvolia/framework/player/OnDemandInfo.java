/*
 * A plain holder with no behaviour. All fields are public and start at null or zero.
 */
package com.renvolia.framework.player;

/**
 * The stored listening position of one on-demand item, in milliseconds.
 */
public class OnDemandInfo {
    public String url;
    public int position;
    public int duration;
    public int furthestPosition;
}
