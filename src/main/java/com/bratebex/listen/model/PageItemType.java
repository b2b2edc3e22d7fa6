/*
 * Lists the row kinds, and fromInt maps an ordinal back to its constant.
 */
package com.bratebex.listen.model;

/**
 * Row kinds of the list pages. The adapters use the ordinal as the view type.
 */
public enum PageItemType {
    SHOW, IMAGE, DESCRIPTION, SIGN_IN_BUTTON, SEASONS_TAB, DIVIDER, TITLE, TITLE_NO_PADDING, AUDIBLE,
    LARGE_DIVIDER, LOAD_MORE_BUTTON, PROMO_AUDIO, PROMO_GENERIC, PROMO_TOP, PROMO_TOP_LIST, STATION,
    PROMO_PREMIUM, SHOWS, AD_NO_BLOCKS, AD, SORT, VIDEO_EVENT, HIGHLIGHTED_SHOW;

    /**
     * The inverse of ordinal(). A value outside 0 to 22 throws ArrayIndexOutOfBoundsException, and
     * adding or reordering constants shifts every later ordinal.
     */
    public static PageItemType fromInt(int value) {
        return values()[value];
    }
}
