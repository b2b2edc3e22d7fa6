/*
 * Shows an episode whose fields the caller assigns before the dialog is shown. episode must not be
 * null, because it is read unconditionally when the view is built, while the show line falls back
 * from showItem's title to the episode's own show text.
 */
package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ShowItem;
import com.bauermedia.downtownradio.R;

import imageloading.ImageLoader;
import imageoptions.ImageOptions;

/**
 * An episode of a show page, larger: image, texts and a play button that plays through the show
 * page's play listener (the button's tag is the episode) and closes the preview.
 */
public class EpisodePreviewDialog extends DialogFragment {

	public AudibleOnDemandItem episode;
	public ShowItem showItem;
	public View.OnClickListener playClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_episode_preview, container, false);
		// With no image URL, the image view stays as the layout defines it.
		if (episode.imageUrl != null) {
			ImageLoader.with(requireContext()).load(episode.imageUrl).placeholder(ImageOptions.defaults()).into((ImageView) view.findViewById(R.id.imgEpisode));
		}
		((TextView) view.findViewById(R.id.txtShow)).setText(showItem != null ? showItem.getTitle() : episode.show);
		((TextView) view.findViewById(R.id.txtTitle)).setText(episode.getTitle());
		((TextView) view.findViewById(R.id.txtInfo)).setText(episode.getInfo());
		((TextView) view.findViewById(R.id.txtDescription)).setText(episode.description);
		View btnPlay = view.findViewById(R.id.btnPlay);
		// Tagging the button with the episode lets the show page's play listener read it just as
		// it would from a row's Play button.
		btnPlay.setTag(episode);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is forwarded with the button as its view; the preview is dismissed
				// afterwards whether or not a listener was set.
				if (playClickListener != null) {
					playClickListener.onClick(v);
				}
				dismiss();
			}
		});
		return view;
	}
}
