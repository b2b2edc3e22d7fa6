package interstitial;

/** Stand-in for the Play services interstitial load callback (the library cannot be had). */
public class InterstitialLoadCallback {

    /**
     * Takes a String reason here, where the Play services ad load callback's failure method takes
     * a LoadAdError.
     */
    public void onAdFailedToLoad(String reason) {
    }
}
