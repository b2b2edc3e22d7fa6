/*
 * A plain holder; either field may be null until it is set.
 */
package ui;

/** The stream host HostSelector chose for a channel, with the channel's default timeout. */
public class HostChoice {
    public Integer timeout;
    public String host;
}
