/*
 * Pairs a title with a raw ArrayList, kept as given rather than copied.
 */
package app.model;

import java.util.ArrayList;

public final class TitledList {
    public final String title;
    public final ArrayList items;

    public TitledList(String title, ArrayList items) {
        this.title = title;
        this.items = items;
    }
}
