package appcore;

/**
 * Stand-in for the Firebase app as Firebase Messaging reads it (firebase-common is not in the build):
 * its name ("[DEFAULT]" for the default app) and the key its stored data go under. Nothing deletes an
 * app here, so it is always active.
 */
public class AppInstance {
    public final String name;

    public AppInstance(String name) {
        this.name = name;
    }

    public void verifyActive() {
    }

    /**
     * Gives the bare name, while Firebase's persistence key joins the encoded name with the
     * encoded application id.
     */
    public String persistenceKey() {
        return name;
    }
}
