/*
 * Fills rows from a list holding either PageItems that wrap stations or the stations themselves,
 * resolving each entry through StationsAdapter.station.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.StationListItem;
import com.bauermedia.downtownradio.R;

import java.util.ArrayList;

/**
 * Rows of the full station list, tagged with their StationListItem; a tap goes to clickListener.
 */
public class StationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The element type is left open; only PageItem and StationListItem elements produce a station.
     */
    public final ArrayList<?> items;
    public View.OnClickListener clickListener;

    public StationListAdapter(ArrayList<?> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_row, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An entry that resolves to no station gets a null tag, no click listener and empty texts,
        // so it shows blank and ignores taps.
        StationListItem station = StationsAdapter.station(items.get(position));
        holder.itemView.setTag(station);
        // The click listener gets the station back through the row's tag.
        holder.itemView.setOnClickListener(station != null ? clickListener : null);
        ((TextView) holder.itemView.findViewById(R.id.txtTitle)).setText(station != null ? station.stationName : null);
        ((TextView) holder.itemView.findViewById(R.id.txtDescription)).setText(station != null ? station.stationDescription : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
