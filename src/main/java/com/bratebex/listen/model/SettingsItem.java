/*
 * Reads the five rate-dialog texts out of a DOM element, each from the first element of that tag
 * name found under it.
 */
package com.bratebex.listen.model;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The settings element of the init feed: the texts of the rate dialog. */
public class SettingsItem {
    public String appRateMeTitle;
    public String appRateMeMessage;
    public String appRateMeYes;
    public String appRateMeNo;
    public String appRateMeLater;

    /**
     * Overwrites all five fields on every call, so a tag missing from this element sets its field
     * back to null.
     */
    public void populate(Element element) {
        appRateMeTitle = text(element, "appRateMeTitle");
        appRateMeMessage = text(element, "appRateMeMessage");
        appRateMeYes = text(element, "appRateMeYes");
        appRateMeNo = text(element, "appRateMeNo");
        appRateMeLater = text(element, "appRateMeLater");
    }

    /**
     * Searches all descendants, not only direct children, and takes the first match in document
     * order with its text trimmed. Returns null when no element has that tag.
     */
    public static String text(Element element, String name) {
        NodeList nodes = element.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }
}
