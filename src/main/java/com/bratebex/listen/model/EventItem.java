/*
 * Reads an event's XML element into fullscreenhtml.
 */
package com.bratebex.listen.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An in-stream event: the full-screen HTML page shown while it runs.
 */
public class EventItem {
    public String fullscreenhtml;

    public void populate(Node root) {
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only direct children are checked, and the name is matched without regard to case.
            // With several matches the last one wins; with none the field stays null.
            if (node.getNodeName().equalsIgnoreCase("fullscreenhtml")) {
                fullscreenhtml = node.getTextContent().trim();
            }
        }
    }
}
