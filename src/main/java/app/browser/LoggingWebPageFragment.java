/*
 * Shows a full-screen WebView for initialUrl, which callers must set before the view is created,
 * along with the optional pageTitle and headerColor. onCreateView wires the close and
 * open-in-browser buttons, a progress client, a touch listener and RedirectWebViewClient, then
 * loads the page through loadPageWithHeaders and reports a page view with the query string
 * removed. Every load goes through loadPageWithHeaders, which adds the APP_VIEW header and records
 * the address in the static currentUrl that the external-open button reads. Links in the app's own
 * scheme may pass through the login activity, with the target held in app.pendingStreamUrl until
 * onActivityResult loads it.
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

public class LoggingWebPageFragment extends ListenBaseFragment {

    /**
     * Static, so it is shared by every instance of this class and keeps the last loaded address
     * after a view is gone; the external-open button launches whatever it holds at click time.
     */
    public static String currentUrl;
    public WebView webView = null;
    public String pageTitle = null;
    /**
     * No page is loaded and no WebView clients are attached unless this is set before onCreateView
     * runs.
     */
    public String initialUrl = null;
    /**
     * White serves as the marker for leaving the layout's header background untouched; any other
     * color is painted onto lytHeader.
     */
    public int headerColor = Color.WHITE;

	/**
	 * Closing only calls showPlayer from the base fragment; this listener does not touch the
	 * WebView itself.
	 */
	public View.OnClickListener closeClickListener = new View.OnClickListener() { @Override public void onClick(View v) { showPlayer(); } };

	public View.OnClickListener openExternalListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the static currentUrl when clicked, so the browser opens the page last
					// loaded through loadPageWithHeaders, including intercepted links, rather than
					// initialUrl.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
					startActivity(intent);
				}
			};

	@Override
	public void onPageCreate(Bundle savedInstanceState) {
		super.onPageCreate(savedInstanceState);
	}
	
	/** ===============================================================================================
	 * Called when creating the View
	 * =============================================================================================== **/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the fragment framework adds the
		// returned view itself.
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_browser, container, false);

		// String.replace throws on a null replacement, so the title defaults to empty before the
		// announcement and the toolbar use it.
		if (pageTitle == null) { pageTitle = ""; }
		rootView.setBackgroundColor(app.getBrandBackgroundColor());
		// The localized text carries a #TITLE# placeholder that is swapped for the page title; an
		// empty title leaves it blank.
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
		
		// Enable Chrome debug on Web View in debuggable builds
	    webView = (WebView) rootView.findViewById(R.id.webPage);
	    // Remote inspection of page content is switched on for the whole process only when the
	    // app's FLAG_DEBUGGABLE bit is set.
	    if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
	    	AppLog.d("AUTH Enable WebView debugging");
	    	WebView.setWebContentsDebuggingEnabled(true);
	    }
		if(initialUrl != null) {
			// Seeded before loading so the external-open button has an address even before any
			// link is intercepted.
			currentUrl = initialUrl;
			webView.setVerticalScrollbarOverlay(true);
			webView.setWebChromeClient(new WebChromeClient() {
			    @Override
			    public void onProgressChanged(WebView view, int progress) {
			        
			        if (rootView != null) {
			        	
			        	// Hide progress bar if progress is 100%
			        	ProgressBar prgLoading = (ProgressBar) rootView.findViewById(R.id.prgLoading);
			        	// Progress runs from 0 to 100: a value of 40 shows the bar at 40, and 100
			        	// hides it. The rootView check above skips updates that arrive after the
			        	// view is released.
			        	if (progress < 100) {
			        		// Make progress bar visible and update progress
			        		prgLoading.setVisibility(View.VISIBLE);
			        	    prgLoading.setProgress(progress);
			        	} else {
			        		// Make progress bar invisible
			        		prgLoading.setVisibility(View.GONE);
			        	}
			        }
			    }
			});
			webView.setOnTouchListener(new LoggingWebTouchListener());
			
			// Enable JavaScript & DOM storage
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
	        webSettings.setDomStorageEnabled(true);
	        
	        // Installed before the first load so that links followed from the page pass through
	        // shouldOverrideUrlLoading below.
	        webView.setWebViewClient(new RedirectWebViewClient());
			// Goes through loadPageWithHeaders so the first request also carries APP_VIEW and
			// updates currentUrl.
			loadPageWithHeaders(webView, currentUrl);

			// Track the page without its query string
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			String trackedUrl = currentUrl;
			AppLog.d("FA stripParameters(" + trackedUrl + ")");
			try {
				URI uri = new URI(trackedUrl);
				trackedUrl = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
			} catch (Exception e) {
				// keep the URL unchanged if it can't be parsed
			}
			// Only the initial load is tracked; later navigations inside the page are not reported
			// from this method.
			tracker.trackPageView("/web/?url=", trackedUrl);
		}
			
		
		// Looked up outside the initialUrl branch so the spinner tint applies even when no page is
		// loaded; the null check allows a layout without the bar.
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

		// The teardown blanks the page and its history, pauses it, detaches children and stops
		// timers before destroying it. Nulling the field makes later pause and resume calls skip
		// it. Any exception is printed and swallowed, so viewDestroyed is still set.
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
	    // Timers are paused before the view itself; pauseTimers acts on every WebView in the
	    // process, so others stay halted until onPageResume resumes them.
	    try {
			if (webView != null) {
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
		// Reverses onPause; the null check covers a resume after onPageDestroyView has released
		// the view.
		try {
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
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1234, the one used when starting login below, is acted on, and only if
		// the userIdv9 preference now exists; resultCode is not consulted.
		AppLog.d("AUTH onActivityResult(" + requestCode + ", " + resultCode + ")");

		// AUTH: Reload URL after logging in
		if (requestCode == 1234 && app.prefs.contains("userIdv9")) {
			AppLog.d("AUTH requestCode == LOGIN_ACTIVITY_ID");
			// User has logged in
			if (app.pendingStreamUrl != null) {

				// Loads the address saved before login, then clears it so a later result with the
				// same code does not load it again.
				loadPageWithHeaders(webView, app.pendingStreamUrl);

				// Now clear
				app.pendingStreamUrl = null;

			}
		}
    }

	
	/** ===============================================================================================
     * Load a URL on a WebView with extra headers
     * @param wv A WebView object
     * @param url A URL to load
     * =============================================================================================== **/
    
    public void loadPageWithHeaders(WebView wv, String url) {
    	
		// A fresh header map is built per call, so every load from this fragment, initial or
		// intercepted, sends APP_VIEW: true.
		AppLog.d("AUTH loadPage(" + url + ")");
    		
    	HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("APP_VIEW", "true");
		AppLog.d("AUTH Adding APP_VIEW : true");

    	// Recorded before loading, so currentUrl reflects the request even if the load later
    	// fails.
    	currentUrl = url;
    	wv.loadUrl(url, extraHeaders);
    }
	
    /** ===============================================================================================
     * Class to handle WebView redirects
     * =============================================================================================== **/
    
    public final class RedirectWebViewClient extends WebViewClient {

    	/**
    	 * Returning true means the WebView never navigates on its own; each branch either loads
    	 * through loadPageWithHeaders, starts another activity, or drops the link.
    	 */
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		
    		// With no app object every link is swallowed, since true is still returned.
    		if(app != null) {
    			
    			// Handle links using the app's URL scheme; the target URL follows the first '='
    			if (url.startsWith(app.getString(R.string.url_scheme))) {
    				
					AppLog.d("AUTH url: " + url);

					try {

						String redirectUrl = url.substring(url.indexOf('=')+1);

						AppLog.d("AUTH redirectUrl: "+redirectUrl);

						// First, check if user is logged in
                        if (app.prefs.contains("userIdv9")) {

							// A stored userIdv9 preference counts as logged in here.
							AppLog.d("AUTH User logged in, so go straight to the web page");
                        	// User is logged in, so go straight to the web page
							loadPageWithHeaders(view, redirectUrl);
                        	
                        } else {

							AppLog.d("AUTH User not logged in, so log in first and then redirect to web page");

                        	// User is not logged in, so save the pending URL and create the log in page
                        	app.pendingStreamUrl = redirectUrl;
                        	
                        	// Request code 1234 ties the login result back to onActivityResult,
                        	// which then loads pendingStreamUrl.
                        	Intent intent = new Intent(getActivity(), LoginActivity.class);
                			intent.putExtra("fromSettings", true);
                			startActivityForResult(intent, 1234, null);
                        }
						
					} catch (Exception e) {
						// the link is ignored if it can't be handled
					}
	    		
    			} else if (url.contains("http")) {
					// AUTH: Load page with extra headers
					loadPageWithHeaders(view, url);
                } else {
    			
	    			// Any other type of link is turned into an Intent, or null if it can't be understood
	    			Intent intent = AndroidHelpers.parseIntent(url.replace("%20", " "));
	    			// A link that parseIntent cannot turn into an Intent is dropped silently;
	    			// request code 2 has no handling in onActivityResult.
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
    	 * Left empty, so a finished page gets no handling beyond the progress callback hiding the
    	 * bar.
    	 */
    	@Override
    	public void onPageFinished(WebView view, String url) {
    	}
    	
    }
}
