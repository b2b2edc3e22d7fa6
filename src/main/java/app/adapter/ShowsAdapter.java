/*
 * Binds Shows tab cells from one PageItem list. A cell whose item carries a show displays its
 * image and title, and both are tappable; any other cell shows text and at most one button. The
 * static button helper builds the tagged buttons that the show page and page adapters also use, so
 * every listener identifies its target by the clicked view's tag.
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
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bauermedia.downtownradio.R;

import java.util.ArrayList;

import imageloading.ImageLoader;
import imageoptions.ImageOptions;

/**
 * Cells of the Shows tab. A show cell's image and title are tagged with the PageItem and sit in a
 * RelativeLayout with imgShowBack, whose transition name is the show title; the sign-in and
 * video-event rows carry buttons.
 */
public class ShowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<PageItem> items;
    public View.OnClickListener showClickListener;
    public View.OnClickListener signInClickListener;
    public View.OnClickListener videoEventClickListener;

    public ShowsAdapter(ArrayList<PageItem> items) {
        this.items = items;
    }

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
        LinearLayout buttons = row.findViewById(R.id.lytButtons);
        // Buttons and the image and title listeners are cleared first because holders are reused
        // between show cells and text cells.
        buttons.removeAllViews();
        image.setOnClickListener(null);
        title.setOnClickListener(null);
        if (item.show != null) {
            image.setVisibility(View.VISIBLE);
            // The image's transition name is the show title, giving each show cell a name that a
            // shared-element transition can match.
            image.setTransitionName(item.show.getTitle());
            if (item.show.getImageUrl() != null)
                ImageLoader.with(row.getContext()).load(item.show.getImageUrl()).placeholder(ImageOptions.defaults()).into(image);
            title.setText(item.show.getTitle());
            // Image and title both carry the whole PageItem, so showClickListener gets the same
            // tag whichever one is tapped.
            image.setTag(item);
            title.setTag(item);
            image.setOnClickListener(showClickListener);
            title.setOnClickListener(showClickListener);
        } else {
            image.setVisibility(View.GONE);
            // The default title is the item's String data, or empty; the branches below may
            // replace it.
            title.setText(item.data instanceof String ? (String) item.data : null);
            if (item.data instanceof VideoEventItem) {
                title.setText(((VideoEventItem) item.data).title);
                // Video event cells get a Watch button tagged with the VideoEventItem, not with
                // the PageItem.
                buttons.addView(button(row, "Watch", item.data, videoEventClickListener));
            } else if (item.type == PageItemType.SIGN_IN_BUTTON) {
                title.setText(null);
                // The sign-in button is tagged with the whole PageItem and labelled with its data
                // as text, while the title stays empty.
                buttons.addView(button(row, String.valueOf(item.data), item, signInClickListener));
            }
        }
    }

    /**
     * Builds a new Button on every bind, labelled and tagged with the object its listener reads
     * back through getTag; the caller adds it to the row's button layout.
     */
    public static Button button(View row, String text, Object tag, View.OnClickListener listener) {
        Button button = new Button(row.getContext());
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
