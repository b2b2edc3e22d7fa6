/*
 * One shared hub with a single listener slot; assigning consentListener replaces any earlier
 * screen.
 */
package app.api;

/**
 * Tells the screen waiting for it (consentListener) once the listener's privacy choices are known.
 */
public class ConsentHub {

    public interface ConsentListener {
        void consentReady();
    }

    private static ConsentHub instance = null;
    public ConsentListener consentListener;

    public static ConsentHub getInstance() {
        if (instance == null) {
            instance = new ConsentHub();
        }
        return instance;
    }

    /**
     * Does nothing when no screen is waiting, and the call is not remembered for a listener set
     * later.
     */
    public void onConsentReady() {
        if (consentListener != null) {
            consentListener.consentReady();
        }
    }
}
