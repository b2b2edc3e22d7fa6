package ads;

/** Stand-in for the Play services ad request (the library cannot be had). */
public class AdRequest {

    public Object toInternalRequest() {
        return this;
    }
}
