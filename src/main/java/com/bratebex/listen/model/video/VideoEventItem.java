/*
 * Holds one video event read from configuration JSON and decides from the device clock whether it
 * is running now or already over. Both checks parse the stored time strings again on every call.
 */
package com.bratebex.listen.model.video;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A live video event. startTime and endTime are "yyyy-MM-dd HH:mm:ss" in the device time zone.
 */
public class VideoEventItem implements Serializable {
    public String id;
    public String title;
    public String description;
    public String imageUrl;
    public String videoUrl;
    public String startTime;
    public String endTime;
    public boolean isLoginRequired;

    /**
     * Null or unparsable text gives 0, the epoch. A bad startTime therefore counts as already
     * begun, and a bad endTime as already ended.
     */
    private long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isLive() {
        long now = new Date().getTime();
        return parse(startTime) <= now && !isExpired();
    }

    public boolean isExpired() {
        return parse(endTime) <= new Date().getTime();
    }

    @Override
    public String toString() {
        return "VideoEventItem{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
