/*
 * Gson target for one entry of SubscriptionsFeed.
 */
package com.bratebex.listen.model;

/**
 * One of the listener's entries on the listening service: the entity id, its value (for
 * "listened_until", the position in whole seconds) and, for episodes, the episode itself.
 * Equality is by id.
 */
public class Subscription {
    public int id;
    public String value;
    /**
     * Null for entries that are not episodes, which is exactly what isAudible tests.
     */
    public AudibleItem audible;

    public Subscription(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public AudibleItem getAudible() {
        return audible;
    }

    public boolean isAudible() {
        return audible != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a Subscription, even with
        // the same id.
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Subscription) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
