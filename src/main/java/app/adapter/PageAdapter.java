/*
 * Turns the shared PageItem list into rows of one layout, deciding each row first by the class of
 * its data and only then by its type. Station, show and block rows are made tappable as a whole
 * through bind, episodes get a Play button instead, and promo, shows and sort rows get buttons.
 * Each view's tag carries the object that the matching listener acts on. Texts for the shows and
 * sort buttons come from the application's localized strings.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BlockItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationListItem;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

import imageloading.ImageLoader;
import imageoptions.ImageOptions;

/**
 * Rows of the home, brand, station, My List and search pages. A row is tagged with what it shows
 * (StationListItem, ShowItem, BlockItem, AudibleOnDemandItem, or the PageItem for premium, shows
 * and sort rows) and calls the listener of its kind.
 */
public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<PageItem> items;
    /**
     * Taken once when the adapter is built, and used only for localized button labels.
     */
    public ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    public View.OnClickListener stationClickListener;
    public View.OnClickListener showClickListener;
    public View.OnClickListener showsClickListener;
    public View.OnClickListener blockClickListener;
    public View.OnClickListener premiumClickListener;
    public View.OnClickListener playClickListener;
    public View.OnClickListener sortClickListener;

    public PageAdapter(ArrayList<PageItem> items) {
        this.items = items;
    }

    /**
     * The type's ordinal groups recycled holders by row kind, although onCreateViewHolder inflates
     * the same layout for all of them.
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
        // A recycled holder may still carry another row's buttons, image, tag and listener, so all
        // of them are reset before this row is filled.
        buttons.removeAllViews();
        image.setVisibility(View.GONE);
        title.setText(null);
        description.setText(null);
        row.setTag(null);
        row.setOnClickListener(null);

        // Data class wins over type: a PageItem holding a station, show, block or episode renders
        // as one whatever its type says.
        if (item.data instanceof StationListItem) {
            StationListItem station = (StationListItem) item.data;
            title.setText(station.stationName);
            description.setText(station.getShowInfo());
            showImage(image, station.stationLogoUrl);
            bind(row, station, stationClickListener);
        } else if (item.data instanceof ShowItem) {
            ShowItem show = (ShowItem) item.data;
            title.setText(show.getTitle());
            description.setText(show.getDescription());
            showImage(image, show.getImageUrl());
            bind(row, show, showClickListener);
        } else if (item.data instanceof BlockItem) {
            BlockItem block = (BlockItem) item.data;
            title.setText(block.title);
            description.setText(block.getInfoText());
            showImage(image, block.getImageUrl());
            bind(row, block, blockClickListener);
        } else if (item.data instanceof AudibleOnDemandItem || item.data instanceof AudibleItem) {
            // Either episode form is accepted; an AudibleItem is converted on each bind, so the
            // tag and the Play button always hold an AudibleOnDemandItem.
            AudibleOnDemandItem episode = item.data instanceof AudibleItem ? ((AudibleItem) item.data).toAudibleOnDemandItem() : (AudibleOnDemandItem) item.data;
            title.setText(episode.getTitle());
            description.setText(episode.getInfo());
            showImage(image, episode.imageUrl);
            // The row is tagged but its click listener stays null, so on this row only the Play
            // button acts.
            row.setTag(episode);
            buttons.addView(ShowsAdapter.button(row, "Play", episode, playClickListener));
        } else if (item.type == PageItemType.PROMO_TOP_LIST && item.items != null) {
            for (PageItem promo : item.items) {
                // Each child's data is cast to BlockItem, so every child of a promo list must hold
                // one; each child gives one button tagged with its block.
                BlockItem block = (BlockItem) promo.data;
                buttons.addView(ShowsAdapter.button(row, block.title, block, blockClickListener));
            }
        } else if (item.type == PageItemType.PROMO_PREMIUM) {
            description.setText((String) item.data);
            // The row is tagged with the PageItem itself, not its data, for the premium listener.
            bind(row, item, premiumClickListener);
        } else if (item.type == PageItemType.SHOWS) {
            // The label is the item's title, a space and a localized word; for example, title Hits
            // gives "Hits " followed by the home_shows_button text.
            buttons.addView(ShowsAdapter.button(row, item.title + " " + app.getLocalizedString("home_shows_button"), item, showsClickListener));
        } else if (item.type == PageItemType.SORT) {
            // The sort row's data is a localized-string key, and the button is tagged with the
            // whole PageItem.
            buttons.addView(ShowsAdapter.button(row, app.getLocalizedString((String) item.data), item, sortClickListener));
        } else if (item.type == PageItemType.TITLE || item.type == PageItemType.TITLE_NO_PADDING) {
            // Title rows with and without padding bind the same way here.
            title.setText((String) item.data);
        }
    }

    /**
     * Tags the whole row with the object its listener acts on; the listener reads it back through
     * getTag.
     */
    public final void bind(View row, Object tag, View.OnClickListener listener) {
        row.setTag(tag);
        row.setOnClickListener(listener);
    }

    public final void showImage(ImageView image, String url) {
        image.setVisibility(View.VISIBLE);
        if (url != null) {
            ImageLoader.with(image.getContext()).load(url).placeholder(ImageOptions.defaults()).into(image);
        } else {
            // A null URL shows the placeholder drawable, so a recycled row does not keep the
            // previous row's picture.
            image.setImageResource(R.drawable.image_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
