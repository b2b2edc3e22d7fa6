/*
 * Sends a logout request carrying the stored authorization and reads the XML reply. startFeed
 * attaches the app's authorization header, or removes it when none is stored, before the base feed
 * starts. handleHeaders stores any token, warning and expiry the response returns. parseData sets
 * error, loggedOut and popupMessage from the root element and notifies with null, so observers
 * read those public fields.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.io.IOException;

import okhttp3.Headers;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import feed.Feed;

public class LogoutFeed extends Feed {
    public boolean error = false;
    public boolean loggedOut = false;
    public String popupMessage;

    public LogoutFeed() {}

    @Override
    public void parseData(InputSource inputSource) {
        try {
            Document doc = builder.parse(inputSource);
            Element node = doc.getDocumentElement();
            // error and loggedOut are both false when the root element is neither "error" nor
            // "logout".
            error = node.getNodeName().equalsIgnoreCase("error");
            if (node.hasAttribute("message")) {
                popupMessage = node.getAttribute("message");
            } else {
                // Cleared so that a message from an earlier response is not shown again.
                popupMessage = null;
            }
            loggedOut = node.getNodeName().equalsIgnoreCase("logout");
            setChanged();
            notifyObservers(null);
        } catch (SAXException e) {
            AppLog.w(e.getMessage());
        } catch (IOException e) {
            AppLog.w(e.getMessage());
        }
    }

    @Override
    public void startFeed() {
        AppLog.d("AUTH startFeed() - LogoutFeed");
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        String authorization = app.getXAuthorization();
        if (authorization != null) {
            AppLog.d("AUTH Adding Authorization header");
            replaceHeader("Authorization", authorization);
        } else {
            AppLog.d("AUTH Deleting Authorization header");
            // Removing the header when no token is stored stops a header set by an earlier start
            // from being sent.
            removeHeader("Authorization");
        }
        super.startFeed();
    }

    @Override
    public void handleHeaders(Headers headers) {

        AppLog.d("AUTH handleHeaders() - LogoutFeed");

        if (headers != null) {
            String authToken = null;
            String warning = null;
            // Expiry stays 0 when the header is absent or not a valid number.
            long authTokenExpireSecs = 0L;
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
            // Called on every response with headers, so storeAuthorization receives null values
            // and 0 when none of the headers are present.
            app.storeAuthorization(authTokenExpireSecs, authToken, warning);
        }
    }
}
