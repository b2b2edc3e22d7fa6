/*
 * Displays initialUrl in a full-screen WebView and routes every intercepted navigation through
 * loadPageWithHeaders. That method tags requests with APP_VIEW and, when the app supplies one, an
 * Authorization value that is sent only to the host and scheme of initialUrl. onCreateView
 * configures the buttons, progress bar, touch listener and RedirectWebViewClient before the first
 * load and reports a page view without the query string. Links in the app's URL scheme load
 * directly when the userIdv9 preference exists; otherwise they wait in app.pendingStreamUrl while
 * the login activity runs, and onActivityResult loads them afterwards.
 */
package app.browser;

import app.util.AndroidHelpers;
import app.util.AppLog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.bratebex.listen.controller.activity.LoginActivity;
import com.bauermedia.downtownradio.R;

import app.api.AnalyticsTracker;

import java.net.URI;
import java.util.HashMap;

/** =================================================================================================================
 * Full-screen fragment to display a web page
 * ================================================================================================================= **/

public class WebPageFragment extends ListenBaseFragment {

    /**
     * Static, so every instance reads and writes the same value; it holds initialUrl or the
     * address last passed to loadPageWithHeaders.
     */
    public static String currentUrl;
    public WebView webView = null;
    public String pageTitle = null;
    /**
     * Also the reference for isSameOriginAsInitialUrl, so it decides which hosts receive the
     * Authorization header.
     */
    public String initialUrl = null;
    /**
     * White serves as the marker for keeping the layout's header background; any other color is
     * painted onto lytHeader.
     */
    public int headerColor = Color.WHITE;

	public View.OnClickListener closeClickListener = new View.OnClickListener() { @Override public void onClick(View v) { showPlayer(); } };

	public View.OnClickListener openExternalListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Uses the static currentUrl at click time, so the browser opens the most recently
            // loaded page, not necessarily initialUrl.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
            startActivity(intent);
        }
    };
	
	/** =============================================================================================================
	 * Factory
	 * ============================================================================================================= **/

	public static WebPageFragment newInstance() {
		// The arguments bundle is left empty; configuration goes through the public fields
		// instead, which the caller must set before the view is created.
		WebPageFragment fragment = new WebPageFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onPageCreate(Bundle savedInstanceState) {
		super.onPageCreate(savedInstanceState);
	}
	
	/** ===============================================================================================
	 * Called when creating the View
	 * =============================================================================================== **/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_browser, container, false);
		// String.replace throws on a null replacement, so the title becomes empty before the
		// announcement and the toolbar use it.
		if (pageTitle == null) { pageTitle = ""; }
		rootView.setBackgroundColor(app.getBrandBackgroundColor());
        // The #TITLE# placeholder in the localized text is replaced with the page title.
        app.sendAccessibilityAnnouncement(app.getLocalizedString("access_web_page").replace("#TITLE#", pageTitle));

		if (headerColor != Color.WHITE) {
			View lytHeader = rootView.findViewById(R.id.lytHeader);
			lytHeader.setBackgroundColor(headerColor);
		}
		
		setToolbarTitle(pageTitle);

		ImageButton btnClose = (ImageButton) rootView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(closeClickListener);
		btnClose.setContentDescription(app.getAccessibilityString("access_misc_close_button", "access_suffix_button"));
		ImageButton btnOpenExternal = (ImageButton) rootView.findViewById(R.id.btnOpenExternal);
		btnOpenExternal.setOnClickListener(openExternalListener);
		
		// Enable Chrome debug on web view in debuggable builds
	    webView = (WebView) rootView.findViewById(R.id.webPage);
	    // Remote content inspection is enabled for the whole process only when the app's
	    // FLAG_DEBUGGABLE bit is set.
	    if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
	    	AppLog.d("AUTH Enable WebView debugging");
	    	WebView.setWebContentsDebuggingEnabled(true);
	    }
		if(initialUrl != null) {
			currentUrl = initialUrl;
			webView.setVerticalScrollbarOverlay(true);
			webView.setWebChromeClient(new WebChromeClient() {
			    @Override
			    public void onProgressChanged(WebView view, int progress) {
			        
			        if (rootView != null) {
			        	
			        	// hide progress bar if progress is 100%
			        	ProgressBar prgLoading = (ProgressBar) rootView.findViewById(R.id.prgLoading);
			        	// A value of 40 shows the bar at 40; reaching 100 hides it and also makes
			        	// the WebView visible, in case it started hidden. Callbacks after rootView
			        	// is gone are skipped.
			        	if (progress < 100) {
			        		// make progress bar visible and update progress
			        		prgLoading.setVisibility(View.VISIBLE);
			        	    prgLoading.setProgress(progress);
			        	} else {
			        		// make progress bar invisible
			        		prgLoading.setVisibility(View.GONE);
			        		webView.setVisibility(View.VISIBLE);
			        	}
			        }
			    }
			});
			webView.setOnTouchListener(new WebTouchListener());
			
			// Enable JavaScript & DOM storage
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
	        webSettings.setDomStorageEnabled(true);
	        
	        // Installed before the first load so that links on the page reach
	        // shouldOverrideUrlLoading below.
	        webView.setWebViewClient(new RedirectWebViewClient());
			// The initial load uses the same path as intercepted links, so it gets the same
			// headers and origin check.
			loadPageWithHeaders(webView, currentUrl);

			// Track the page without its query string
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			String trackedUrl = currentUrl;
			try {
				URI uri = new URI(trackedUrl);
				trackedUrl = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
			} catch (Exception e) {
				// keep the URL unchanged if it can't be parsed
			}
			tracker.trackPageView("/web/?url=", trackedUrl);
		}
			
		
		// Runs even without initialUrl so the spinner tint always follows the station color; the
		// null check allows a layout without the bar.
		ProgressBar prgLoading = (ProgressBar) rootView.findViewById(R.id.prgLoading);
		if (prgLoading != null) {
			prgLoading.getIndeterminateDrawable().setColorFilter(app.getStationColorOrDefault(), PorterDuff.Mode.SRC_IN);
		}
		
		return rootView;
	}

	/** ===============================================================================================
	 * Release the WebView when the view is destroyed
	 * =============================================================================================== **/

	@Override
	public void onPageDestroyView() {

		// Blanks the page and history, pauses it, detaches children and stops timers before
		// destroy. Nulling the field makes the pause and resume hooks skip it. Exceptions are
		// printed and swallowed, so viewDestroyed is still set.
		try {

			if (webView != null) {
				webView.clearHistory();
				webView.loadUrl("about:blank"); // clears webView
				webView.onPause();
				webView.removeAllViews();
				webView.destroyDrawingCache();
				webView.pauseTimers();
				webView.destroy();
				webView = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		viewDestroyed = true;
	}


	/** ===============================================================================================
	 * Pause the WebView when the app is paused
	 * =============================================================================================== **/
	
	@Override
	public void onPause() {
	    try {
			if (webView != null) {
				// pauseTimers affects every WebView in the process, not just this one, until
				// resumeTimers is called in onPageResume.
				webView.pauseTimers();
				webView.onPause();
			}
		} catch (Exception e) {
	    	e.printStackTrace();
	    }
	    super.onPause();
	}

	
	/** ===============================================================================================
	 * Resume the WebView when the app is resumed
	 * =============================================================================================== **/
	
	@Override
	public void onPageResume() {
		try {
			// Reverses onPause; the null check covers a resume after onPageDestroyView has
			// released the view.
			if (webView != null) {
				webView.onResume();
				webView.resumeTimers();
			}
		} catch (Exception e) {
	    	e.printStackTrace();
	    }
		super.onPageResume();
	}


	/** =============================================================================================
	 * Method to receive events from other Activities
	 * ============================================================================================= **/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored; only request code 1234, used to start login below,
		// together with a stored userIdv9 preference, triggers the pending load.
		super.onActivityResult(requestCode, resultCode, data);

		// AUTH: Reload URL after logging in
		if ((requestCode == 1234)) {
			if (app.prefs.contains("userIdv9")) {
				// User has logged in
				if (app.pendingStreamUrl != null) {

					// Loads the saved target, then clears it so a repeated result does not load it
					// twice.
					loadPageWithHeaders(webView, app.pendingStreamUrl);

					// Now clear
					app.pendingStreamUrl = null;

				}
			}
		}
    }

	
	/** ===============================================================================================
     * Load a URL on a WebView with extra headers
     * @param wv A WebView object
     * @param url A URL to load
     * =============================================================================================== **/
    
    public void loadPageWithHeaders(WebView wv, String url) {
    	
		CookieManager.getInstance().getCookie(url);
    		
    	// A new header map per call; APP_VIEW: true is always sent.
    	HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("APP_VIEW", "true");

        // Add an Authorization header when one is available
		String authString = app.getXAuthorization();
		if (authString != null && isSameOriginAsInitialUrl(url)) {
			extraHeaders.put("Authorization", authString);
		}

    	// Set before loading, so the external-open button and later origin checks see the
    	// requested address even if the load fails.
    	currentUrl = url;
    	wv.loadUrl(url, extraHeaders);
    }

    /**
     * Compares host and scheme without regard to case and ignores port and path. Null inputs, or a
     * target with no host or scheme, such as a mailto link, give false.
     */
    private boolean isSameOriginAsInitialUrl(String url) {
		if (url == null || initialUrl == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(initialUrl);
		return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme());
    }
	
    /** ===============================================================================================
     * Class to handle WebView redirects
     * =============================================================================================== **/
    
    public final class RedirectWebViewClient extends WebViewClient {

    	/**
    	 * Always returns true, so the WebView never navigates on its own; each branch loads
    	 * through loadPageWithHeaders, starts an activity, or drops the link.
    	 */
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		
    		// Without an app object every link is swallowed.
    		if(app != null) {
    			
    			// Handle links using the app's URL scheme; the target URL follows the first '='
    			if (url.startsWith(app.getString(R.string.url_scheme))) {
    				
					try {

						String redirectUrl = url.substring(url.indexOf('=')+1);

						// First, check if user is logged in
                        if (app.prefs.contains("userIdv9")) {
                        	
                        	// User is logged in, so go straight to the web page
							loadPageWithHeaders(view, redirectUrl);
                        	
                        } else {
                        	
                        	// User is not logged in, so save the pending URL and create the log in page
                        	app.pendingStreamUrl = redirectUrl;
                        	
                        	// Request code 1234 links this login back to onActivityResult, which
                        	// loads pendingStreamUrl once the preference exists.
                        	Intent intent = new Intent(getActivity(), LoginActivity.class);
                			intent.putExtra("fromSettings", true);
                			startActivityForResult(intent, 1234, null);
                        }
						
					} catch (Exception e) {
						// the link is ignored if it can't be handled
					}
	    		
    			// Links containing "http" are loaded in the current page
    			}  else if (url.contains("http")) {
					// AUTH: Load page with extra headers
					loadPageWithHeaders(view, url);
                } else {
    			
	    			// Any other type of link is turned into an Intent, or null if it can't be understood
	    			Intent intent = AndroidHelpers.parseIntent(url.replace("%20", " "));
	    			// Links that parseIntent cannot convert are dropped silently; request code 2
	    			// has no handling in onActivityResult.
	    			if (intent != null) {

	    				try {
	    					startActivityForResult(intent, 2, null);
						} catch (Exception e) {
							// the link is ignored if it can't be opened
						}
	    			}
                }
	    		
    		}
        	
    		return true;
       	}

    	/**
    	 * Left empty; the progress callback alone hides the bar and shows the page.
    	 */
    	@Override
    	public void onPageFinished(WebView view, String url) {
    	}
    	
    }
}
