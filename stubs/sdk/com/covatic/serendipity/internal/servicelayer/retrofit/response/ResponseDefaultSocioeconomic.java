package com.covatic.serendipity.internal.servicelayer.retrofit.response;

import java.util.Map;

/** Part of the replacement for the bundled audience SDK: the service layer's default socio-economic lookup. */
public final class ResponseDefaultSocioeconomic {
    private int acornCode;
    private Map<String, String> geographies;

    public int getAcornCode() {
        return acornCode;
    }

    public Map<String, String> getGeographies() {
        return geographies;
    }
}
