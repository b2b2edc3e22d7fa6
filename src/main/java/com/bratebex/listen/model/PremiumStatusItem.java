/*
 * A data holder that Gson fills by field name from the premium status JSON; expiresAt stays as the
 * text received.
 */
package com.bratebex.listen.model;

/**
 * The signed-in listener's premium status as the server reports it.
 */
public class PremiumStatusItem {
    public boolean premium;
    public boolean lapsed;
    public String expiresAt;

    @Override
    public String toString() {
        return "PremiumStatusItem{" +
                "premium=" + premium +
                ", lapsed=" + lapsed +
                ", expiresAt='" + expiresAt + '\'' +
                '}';
    }
}
