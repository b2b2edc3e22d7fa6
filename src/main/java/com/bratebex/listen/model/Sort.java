/*
 * Pairs each My List sort order with the key of its localized label and a comparator over
 * AudibleOnDemandItem entries.
 */
package com.bratebex.listen.model;

import java.util.Comparator;

/**
 * My List sort orders. ADDED keeps the order the list came in (newest added first, as stored).
 */
public enum Sort {
    ADDED("mylist_sort_added", new Comparator<AudibleOnDemandItem>() {
        public int compare(AudibleOnDemandItem a1, AudibleOnDemandItem a2) {
            // Every pair compares equal, so a stable sort leaves the list exactly as it came.
            return 0;
        }
    }),
    PUBLISHED("mylist_sort_published", new Comparator<AudibleOnDemandItem>() {
        public int compare(AudibleOnDemandItem a1, AudibleOnDemandItem a2) {
            // The arguments are swapped, so later publication times come first: an item at 2000 ms
            // sorts before one at 1000 ms.
            return Long.compare(a2.getPubDateMs(), a1.getPubDateMs());
        }
    });

    private final String languageStringName;
    private final Comparator<AudibleOnDemandItem> comparator;

    Sort(String languageStringName, Comparator<AudibleOnDemandItem> comparator) {
        this.languageStringName = languageStringName;
        this.comparator = comparator;
    }

    public String getLanguageStringName() {
        return languageStringName;
    }

    public Comparator<AudibleOnDemandItem> getAudibleComparator() {
        return comparator;
    }
}
