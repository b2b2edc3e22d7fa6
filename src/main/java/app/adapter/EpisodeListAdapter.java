/*
 * Binds a show page's rows from one shared PageItem list into a single row layout, choosing what
 * each row shows by the item's type and the class of its data. Taps are not handled here: rows and
 * buttons are given listener fields that the owning page assigns before binding, and each listener
 * finds its target through the clicked view's tag. Season selection and follow state are read only
 * when a row binds, so the page must rebind rows for a change to show.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.downtownradio.R;

import java.util.ArrayList;

import imageloading.ImageLoader;
import imageoptions.ImageOptions;

/**
 * Rows of a show page. Episode rows are tagged with their AudibleOnDemandItem (a tap previews,
 * "Play" plays), season buttons with their season number, the follow button with the ShowItem.
 */
public class EpisodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held without copying and read on every bind, so any change to it must
     * be followed by the RecyclerView notify calls.
     */
    public final ArrayList<PageItem> items;
    public View.OnClickListener episodePreviewListener;
    public View.OnClickListener playClickListener;
    public View.OnClickListener seasonClickListener;
    public View.OnClickListener signInClickListener;
    public View.OnClickListener shareClickListener;
    public View.OnClickListener loadMoreClickListener;
    public View.OnClickListener subscriptionClickListener;
    public boolean serialPodcast = false;
    /**
     * Compared with each season object in the seasons row; the season that matches gets a
     * bracketed label.
     */
    public int selectedSeason = -1;

    public EpisodeListAdapter(ArrayList<PageItem> items) {
        this.items = items;
    }

    /**
     * The enum ordinal keeps recycled holders within one row type, though every type inflates the
     * same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_row, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageItem item = items.get(position);
        View row = holder.itemView;
        ImageView image = row.findViewById(R.id.imgShowBack);
        TextView title = row.findViewById(R.id.txtTitle);
        TextView description = row.findViewById(R.id.txtDescription);
        LinearLayout buttons = row.findViewById(R.id.lytButtons);
        // Holders are reused across row types, so buttons, image, texts, tag and row listener left
        // by the previous binding are cleared before anything is set.
        buttons.removeAllViews();
        image.setVisibility(View.GONE);
        title.setText(null);
        description.setText(null);
        row.setTag(null);
        row.setOnClickListener(null);

        // Both the type and the data's class must match; an IMAGE row whose data is not a ShowItem
        // falls through to the later checks.
        if (item.type == PageItemType.IMAGE && item.data instanceof ShowItem) {
            ShowItem show = (ShowItem) item.data;
            image.setVisibility(View.VISIBLE);
            if (show.getImageUrl() != null)
                ImageLoader.with(row.getContext()).load(show.getImageUrl()).placeholder(ImageOptions.defaults()).into(image);
            title.setText(show.getTitle());
            buttons.addView(ShowsAdapter.button(row, "Share", show, shareClickListener));
        } else if (item.type == PageItemType.DESCRIPTION && item.data instanceof ShowItem) {
            ShowItem show = (ShowItem) item.data;
            description.setText(show.getDescription());
            // The label reflects the subscription state at bind time only; after a follow, the
            // button still reads Follow until this row is rebound.
            buttons.addView(ShowsAdapter.button(row, SubscriptionsManager.getInstance().hasSubscription(show) ? "Following" : "Follow", show, subscriptionClickListener));
        } else if (item.type == PageItemType.SEASONS_TAB && item.data instanceof ArrayList) {
            for (Object season : (ArrayList<?>) item.data) {
                // Each season becomes a button tagged with the season object itself;
                // selectedSeason is boxed to an Integer for equals, so with selectedSeason 2 an
                // Integer season 2 reads "[2]" while the others show their plain value.
                buttons.addView(ShowsAdapter.button(row, (season.equals(selectedSeason) ? "[" + season + "]" : String.valueOf(season)), season, seasonClickListener));
            }
        } else if (item.type == PageItemType.AUDIBLE && item.data instanceof AudibleItem) {
            // The AudibleItem is converted on every bind, and the converted episode, not the
            // stored item, is what the row tag and the Play button tag both carry.
            AudibleOnDemandItem episode = ((AudibleItem) item.data).toAudibleOnDemandItem();
            title.setText(episode.getTitle());
            description.setText(episode.getInfo());
            row.setTag(episode);
            row.setOnClickListener(episodePreviewListener);
            buttons.addView(ShowsAdapter.button(row, "Play", episode, playClickListener));
        } else if (item.type == PageItemType.SIGN_IN_BUTTON) {
            // Sign-in and load-more buttons carry no tag; their label is the item's data as text.
            buttons.addView(ShowsAdapter.button(row, String.valueOf(item.data), null, signInClickListener));
        } else if (item.type == PageItemType.LOAD_MORE_BUTTON) {
            buttons.addView(ShowsAdapter.button(row, String.valueOf(item.data), null, loadMoreClickListener));
        } else if (item.data instanceof String) {
            title.setText((String) item.data);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
