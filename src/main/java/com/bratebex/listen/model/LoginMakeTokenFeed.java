package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvolia.framework.controller.MainApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Headers;

import feed.Feed;

/**
 * The auth token comes from the response headers in handleHeaders; the body only carries success
 * and error.
 */
public class LoginMakeTokenFeed extends Feed {
    /** Gson instance for parsing the response data. This is set to null once the data has been parsed, to allow GC thread to collect it.*/
    private Gson gson;
    /** The make Token data, accessible after the feed has been successfully updated. */
    private MakeTokenResult result;

    public LoginMakeTokenFeed() {}

    @Override
    public void parseData(InputStream inputStream) {
        gson = new Gson();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            result = gson.fromJson(reader, MakeTokenResult.class);
            if (result == null) {
                throw new JsonSyntaxException("Empty response");
            }
            AppLog.d("AUTH success: " + result.success);
            AppLog.d("AUTH error: " + result.error);
        }
        catch (JsonSyntaxException originalException) {
            // On malformed JSON or an empty body, observers receive the exception instead of a
            // result. Malformed JSON leaves result at its earlier value, as fromJson threw before
            // assigning.
            setChanged();
            notifyObservers(originalException);
            return;
        }
        // Release Gson object
        gson = null;

        setChanged();
        notifyObservers(result);
    }

    public boolean isSuccess() {
        // With no parsed result, isSuccess reports failure and getErrorMessage returns "Unknown".
        return ((result != null) ? result.success : false);
    }

    public String getErrorMessage() {
        return ((result != null) ? result.error : "Unknown");
    }

    public class MakeTokenResult {
        public boolean success;
        public String error;

        public MakeTokenResult() {
            success = false;
            error = null;
        }
    }

    @Override
    public void handleHeaders(Headers headers) {

        AppLog.d("AUTH handleHeaders() - MakeTokenFeed");

        if (headers != null) {
            String authToken = null;
            String warning = null;
            long authTokenExpireSecs = 0L;
            // A missing token passes null, and a missing or non-numeric expiry passes 0.
            // storeAuthorization is called whenever headers exist, even if all three are absent.
            if (headers.get("X-Authorization") != null) {
                authToken = headers.get("X-Authorization");
            }

            if (headers.get("X-Warning") != null) {
                warning = headers.get("X-Warning");
            }

            if (headers.get("X-Authorization-Expiry") != null) {
                try {
                    authTokenExpireSecs = Long.parseLong(headers.get("X-Authorization-Expiry"));
                } catch (Exception e) {
                }
            }
            ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
            app.storeAuthorization(authTokenExpireSecs, authToken, warning);
        }
    }
}
