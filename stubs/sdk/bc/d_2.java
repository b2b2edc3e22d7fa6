package bc;

import ac.i_2;

/**
 * Stand-in for the Ad Manager interstitial load callback (play-services-ads cannot be had here):
 * Q is called when a load fails, S with the loaded ad.
 */
public abstract class d_2 {
    public abstract void Q(i_2 error);

    public abstract void S(Object ad);
}
