/*
 * Splits a link's host, encoded path and encoded query into fields that say what to open and
 * whether to start playback; getUrl then reads the value part of the decoded query.
 */
package com.bratebex.listen.model;

import java.net.URLDecoder;

public class DeepLink {

    public DeepLinkActionType action;
    public String segment1, segment2, query, host;
    public boolean play = false;
    public boolean fromBlocksFeed = false;

    public DeepLink(DeepLinkActionType action, String host, String encodedPath, String encodedQuery) {
        this.action = action;

        // A leading slash yields an empty first element, so '/abc/xyz/play' splits to ['', 'abc',
        // 'xyz', 'play'], giving segment1 'abc', segment2 'xyz' and play true.
        String[] segements = encodedPath.split("/");
        this.host = host;

        // A path of '' or '/' splits to at most one element, so the host is used as segment1 and
        // playback is requested.
        if (segements == null || segements.length <= 1) segment1 = host;

        if (segements == null || segements.length <= 1) play = true;
        if (segements != null && segements.length > 1)  segment1 = segements[1];
        if (segements != null && segements.length > 2 && segements[2].equals("play")) {
            play = true;
        } else if (segements != null && segements.length > 2){
            segment2 = segements[2];
        }
        if (segements != null && segements.length > 3 && segements[3].equals("play")) {
            play = true;
        }

        if (encodedQuery != null) {
            try {
                // If decoding fails the stack trace is printed and query stays null, which makes
                // getUrl return null.
                query = URLDecoder.decode(encodedQuery, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getHost() {
        return host;
    }

    public String getUrl() {
        String url = null;
        try {
            if (query != null) {
                int idx = query.indexOf('=');
                url = query.substring(idx + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public boolean isFromBlocksFeed() {
        return fromBlocksFeed;
    }

    public void setFromBlocksFeed(boolean fromBlocksFeed) {
        this.fromBlocksFeed = fromBlocksFeed;
    }

    @Override
    public String toString() {
        return "DeepLink{" +
                "action='" + action.name() + '\'' +
                ", segment1='" + (segment1 == null ? "null" : segment1) + '\'' +
                ", segment2='" + (segment2 == null ? "null" : segment2) + '\'' +
                ", query='" + (query == null ? "null" : query) + '\'' +
                ", play='" + (play) + '\'' +
                ", fromBlocksFeed='" + (fromBlocksFeed) + '\'' +
                '}';
    }
}
