package app.api;

import androidx.mediarouter.app.MediaRouteDialogFactory;

/** The Cast button's device chooser and controller dialogs. */
public class ChromecastDialogFactory extends MediaRouteDialogFactory {
}
