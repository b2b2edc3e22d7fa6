/*
 * Every destination yields a brand page; the string is used unchecked as the brand code.
 */
package app.browser;

import androidx.fragment.app.Fragment;

/**
 * The page a station change asks to open: its destination is the station's brand code.
 */
public final class BrowserFactory {

	public static Fragment create(String destination) {
		return BrandStationsFragment.newInstance(destination);
	}
}
