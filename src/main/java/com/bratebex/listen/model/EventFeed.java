/*
 * Parses an XML document with the inherited builder. When the root element is 'instream' in any
 * letter case, it fills an EventItem from that root and notifies observers with the item's
 * fullscreenhtml value.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import feed.Feed;

public class EventFeed extends Feed {

    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

    @Override
    public void parseData(InputSource input) {
        AppLog.d("PRE parseData()");

        try {
            Document doc = builder.parse(input);
            Node root = doc.getDocumentElement();

            // Any other root is ignored without notifying observers, and parse or read errors are
            // only logged as warnings.
            if (root.getNodeName().equalsIgnoreCase("instream")) {
                AppLog.d("PRE root.getNodeName().equalsIgnoreCase(\"instream\")");

                EventItem item = new EventItem();
                item.populate(root);

                setChanged();
                notifyObservers(item.fullscreenhtml);
            }
        } catch (SAXException e) {
            AppLog.w(e.getMessage());
        } catch (IOException e) {
            AppLog.w(e.getMessage());
        }
    }
}
