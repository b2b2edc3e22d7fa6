package ac;

/**
 * Stand-in for the Google Mobile Ads load error (play-services-ads cannot be had here): the code
 * and message the Ad Manager stand-in hands to a failed load.
 */
public class i_2 {
    public final int code;
    public final String message;

    public i_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
