/*
 * Holds one promotional block decoded by Gson, with SerializedName mapping the snake_case keys.
 * Helper methods pick an image URL from the images list and read button text and links by index.
 * Others map the type string to a page item type or an icon id, and use the private targeting
 * value to decide whether the block suits premium or non-premium users. Equality and hashing use
 * only title, subtitle and url.
 */
package com.bratebex.listen.model;

import com.bauermedia.downtownradio.R;

import java.util.ArrayList;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class BlockItem {
    /**
     * Index arguments for getButtonText and getButtonUrl, selecting the first and second entry of
     * buttons.data.
     */
    public static final int BUTTON1_IDX = 0;
    public static final int BUTTON2_IDX = 1;

    public String title, subtitle, type, url, status;
    public ImagesItem images;
    @SerializedName("published_at") public String publishedAt;
    @SerializedName("highlighted_until") public String highlightedUntil;
    @SerializedName("expires_at") public String expiresAt;
    @SerializedName("is_premium_only") public boolean isPremiumOnly;
    public String slug;
    public ButtonsItem buttons;

    @SerializedName("application_id") public String applicationId;

    /**
     * Starts false and takes no part in equals or hashCode.
     */
    public boolean closed = false;

    @Override
    public String toString() {
        return "BlockItem{" +
                "title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public static class ImagesItem {
        public ArrayList<BlockImageItem> data;
    }

    public static class ButtonsItem {
        public ArrayList<BlockButtonItem> data;
    }

    /**
     * Read only by the two targeting checks below.
     */
    private String targeting;

    /**
     * A missing targeting value passes here but fails isPremiumBlock, while 'all_users' passes
     * both, so 'all_users' blocks fit either kind of user.
     */
    public boolean isNonPremiumBlock() {
        return targeting == null || targeting.equals("all_users") || targeting.equals("non_premium_users");
    }

    public boolean isPremiumBlock() {
        return targeting != null && (targeting.equals("all_users") || targeting.equals("premium_users"));
    }

    /**
     * Takes the first image's URL, then lets each later 'highlighted' image overwrite it, so the
     * last highlighted one wins. Example: [feed A, highlighted B, highlighted C] gives C, while
     * [feed A, feed D] gives A.
     */
    public String getHighlightedImageUrl() {
        String output = null;
        if (images != null && images.data != null && images.data.size() > 0) {
            for (BlockImageItem image : images.data) {
                if (output == null || image.type.equals("highlighted")) {
                    output = image.url;
                }
            }
        }
        return output;
    }

    /**
     * Same scan as getHighlightedImageUrl but preferring 'feed' images; returns null when the list
     * is absent or empty.
     */
    public String getImageUrl() {
        String output = null;
        if (images != null && images.data != null && images.data.size() > 0) {
            for (BlockImageItem image : images.data) {
                if (output == null || image.type.equals("feed")) {
                    output = image.url;
                }
            }
        }
        return output;
    }

    public String getInfoText() {
        if (subtitle == null) {
            return null;
        } else {
            return subtitle.trim();
        }
    }

    public String getButtonText(int buttonIdx) {
        // With a single button, BUTTON2_IDX (1) is not below size 1, so the result is null rather
        // than an out-of-range error.
        if (buttons != null && buttons.data != null && buttons.data.size() > buttonIdx) {
            return buttons.data.get(buttonIdx).text;
        }
        return null;
    }

    public String getButtonUrl(int buttonIdx) {
        if (buttons != null && buttons.data != null && buttons.data.size() > buttonIdx) {
            return buttons.data.get(buttonIdx).url;
        }
        return null;
    }

    public PageItemType getType() {
        // This is a substring test, so any type containing 'episode' or 'listenagain' becomes an
        // audio promo and every other type is generic.
        if (type.contains("episode") || type.contains("listenagain")) {
            return PageItemType.PROMO_AUDIO;
        } else {
            return PageItemType.PROMO_GENERIC;
        }
    }

    public int getTypeImageResId() {
        // Only exact matches count; any other type, including one that differs only in letter
        // case, falls back to R.drawable.audio.
        if (type.equals("video")) {
            return R.drawable.video;
        } else if (type.equals("news")) {
            return R.drawable.news;
        } else if (type.equals("competition")) {
            return R.drawable.competition;
        } else if (type.equals("tickets")) {
            return R.drawable.tickets;
        } else if (type.equals("offer")) {
            return R.drawable.offer;
        } else if (type.equals("coming_up")) {
            return R.drawable.coming_up;
        } else {
            return R.drawable.audio;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BlockItem blockItem = (BlockItem) o;
        // Two blocks with the same title, subtitle and url are equal even if type, status or
        // images differ; hashCode uses the same three fields to stay consistent with this.
        return Objects.equals(title, blockItem.title) && Objects.equals(subtitle, blockItem.subtitle) && Objects
                .equals(url, blockItem.url);
    }

    @Override
    public int hashCode() {

        return Objects.hash(title, subtitle, url);
    }
}
