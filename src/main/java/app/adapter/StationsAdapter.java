/*
 * Shows Stations tab rows from a list of stations or PageItems, resolved to a station by the
 * static station helper, which StationListAdapter shares. Each bind rebuilds the button layout and
 * adds a More button only when a brand listener is set.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.StationListItem;
import com.bauermedia.downtownradio.R;

import java.util.ArrayList;

import imageloading.ImageLoader;
import imageoptions.ImageOptions;

/**
 * Rows of the Stations tab: one station each, tagged with its StationListItem; a tap plays it, its
 * "More" button opens the station's more page.
 */
public class StationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<?> items;
    public View.OnClickListener stationClickListener;
    public View.OnClickListener brandClickListener;

    public StationsAdapter(ArrayList<?> items) {
        this.items = items;
    }

    /**
     * A PageItem yields its data only when that data is a StationListItem, and a bare station is
     * returned as it is; anything else, such as a PageItem holding a ShowItem, gives null.
     */
    public static StationListItem station(Object item) {
        if (item instanceof PageItem && ((PageItem) item).data instanceof StationListItem)
            return (StationListItem) ((PageItem) item).data;
        return item instanceof StationListItem ? (StationListItem) item : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_row, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        StationListItem station = station(items.get(position));
        TextView title = row.findViewById(R.id.txtTitle);
        title.setText(station != null ? station.stationName : null);
        ((TextView) row.findViewById(R.id.txtDescription)).setText(station != null ? station.getShowInfo() : null);
        ImageView logo = row.findViewById(R.id.imgShowBack);
        if (station != null && station.stationLogoUrl != null)
            ImageLoader.with(row.getContext()).load(station.stationLogoUrl).placeholder(ImageOptions.defaults()).into(logo);
        LinearLayout buttons = row.findViewById(R.id.lytButtons);
        buttons.removeAllViews();
        row.setTag(station);
        // The row and the More button are both tagged with the station; a row with no station gets
        // no listener.
        row.setOnClickListener(station != null ? stationClickListener : null);
        // Without brandClickListener no More button is built, so pages that leave it unset show
        // only the tappable row.
        if (station != null && brandClickListener != null) {
            Button more = new Button(row.getContext());
            more.setText("More");
            more.setTag(station);
            more.setOnClickListener(brandClickListener);
            buttons.addView(more);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
