package ik;

import android.content.Context;

import com.covatic.serendipity.internal.modules.poi.model.ContainerClientPoi;

import java.util.ArrayList;
import java.util.List;

import storage.SdkDatabase;

/** Part of the replacement for the bundled audience SDK: reads the client's places by label. */
public final class ClientPoiDao {
    private final Context context;

    public ClientPoiDao(Context context) {
        this.context = context;
    }

    public ArrayList<ContainerClientPoi> getByLabels(List<String> labels) {
        ArrayList<ContainerClientPoi> pois = new ArrayList<>();
        for (ContainerClientPoi poi : SdkDatabase.get(context).<ContainerClientPoi>read("poi", ContainerClientPoi.class, null)) {
            if (labels.contains(poi.getLabel())) {
                pois.add(poi);
            }
        }
        return pois;
    }
}
