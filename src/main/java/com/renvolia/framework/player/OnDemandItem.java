package com.renvolia.framework.player;

/**
 * One entry of an on-demand playlist. lqUrl is preferred unless the connection is slow.
 */
public class OnDemandItem {
    public String id;
    public String title;
    public String description;
    public String imageUrl;
    public String lqUrl;
    public String hqUrl;
    public String mimeType;
}
