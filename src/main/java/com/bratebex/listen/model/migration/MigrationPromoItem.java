/*
 * Gson target for the migrationPromo configuration value. MigrationPromoManager shows any type
 * other than "drawer" full screen.
 */
package com.bratebex.listen.model.migration;

/**
 * The promotion of the app's successor, from the configuration (JSON). type is "fullscreen" or
 * "drawer".
 */
public class MigrationPromoItem {
    public String type;
    public String iconImageUrl;
    public String imageUrl;
    public String title;
    public String description;
    public String promoButtonText;
    public String cancelButtonText;
    public String promoUrl;
}
