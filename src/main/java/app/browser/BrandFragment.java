/*
 * Only the factory differs; withBrand sets the same argument and toolbar name.
 */
package app.browser;

/**
 * The brand page as the Stations tab opens it for an upgraded app: the same page as
 * BrandStationsFragment.
 */
public class BrandFragment extends BrandStationsFragment {

	public static BrandFragment newInstance(String brandCode) {
		return withBrand(new BrandFragment(), brandCode);
	}
}
