package com.covatic.serendipity.internal.servicelayer.serialisable.consumption;

import com.google.gson.JsonArray;

import java.util.ArrayList;

/** Part of the replacement for the bundled audience SDK: one batch of consumption events for the service layer, with the ids of their rows. */
public final class RetrofitConsumption {
    public final transient ArrayList<Long> ids;
    public final JsonArray consumptions;

    public RetrofitConsumption(ArrayList<Long> ids, JsonArray consumptions) {
        this.ids = ids;
        this.consumptions = consumptions;
    }
}
