/*
 * A plain data holder for one playlist entry, with public fields and no behaviour. The two URLs
 * are alternatives for the same item.
 */
package com.renvolia.framework.player;

import org.json.JSONObject;

import java.util.HashMap;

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
    /**
     * These are Cast-specific values, kept apart from the URLs used for local playback.
     */
    public String remoteUrlForChromecast;
    public JSONObject chromecastCustomData;
    public HashMap<String, String> chromecastCustomMetadata;
}
