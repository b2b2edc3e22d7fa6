package bc;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Ad Manager ad request (play-services-ads cannot be had here): the custom
 * targeting a request carries.
 */
public class a_2 {
    public final Map<String, String> customTargeting = new HashMap<>();
}
