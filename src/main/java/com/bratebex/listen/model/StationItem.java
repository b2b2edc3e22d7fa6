/*
 * Copies a station element of the init feed into two string maps: one for its XML attributes and
 * one for the trimmed text of each direct child element. The getters read typed values out of
 * these maps. Flags such as loginRequired and regionRequired count as set only when their text is
 * "yes", in any letter case.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A playable station of the init feed: the attributes of its station element (id, name) and the
 * text of its child elements (description, hqUrl, lqUrl, logoUrl, heroUrl, color, loginRequired,
 * loginMessage, regionRequired, hlsDvrSkip, rcsSkip...).
 */
public class StationItem {
    /**
     * The maps survive across populate calls, so a second call adds and overwrites entries but
     * never removes old ones.
     */
    public HashMap<String, String> rootAttributes = new HashMap<>();
    public HashMap<String, String> attributes = new HashMap<>();

    public void populate(Element element) {
        NamedNodeMap rootNodes = element.getAttributes();
        for (int i = 0; i < rootNodes.getLength(); i++) {
            rootAttributes.put(rootNodes.item(i).getNodeName(), rootNodes.item(i).getNodeValue());
        }
        NodeList children = element.getChildNodes();
        // Only direct children that are element nodes are read, so whitespace text and comments
        // between them are skipped. When a child name repeats, its last value wins.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // getTextContent joins all nested text, so a child with markup inside yields its
                // combined text.
                attributes.put(child.getNodeName(), child.getTextContent().trim());
            }
        }
    }

    /** The station code, which the station lists and the now-playing URL use too. */
    public String getId() {
        return getRootAttribute("id");
    }

    public String getRootAttribute(String name) {
        return rootAttributes.get(name);
    }

    public String getAttribute(String name) {
        // Null for a child element the station did not have.
        return attributes.get(name);
    }

    public String getDescription() {
        return getAttribute("description");
    }

    public String getHqUrl() {
        return getAttribute("hqUrl");
    }

    public String getLqUrl() {
        return getAttribute("lqUrl");
    }

    public String getLogoUrl() {
        return getAttribute("logoUrl");
    }

    public String getHeroUrl() {
        return getAttribute("heroUrl");
    }

    public String getLoginMessage() {
        return getAttribute("loginMessage");
    }

    public boolean isLoginRequired() {
        return "yes".equalsIgnoreCase(getAttribute("loginRequired"));
    }

    /** A regional station plays once the listener has chosen a region (pref "regionCode"). */
    public boolean isLocationSet() {
        // A station whose regionRequired is not "yes" always counts as located. The others need
        // the stored regionCode preference to exist, whatever its value.
        return !"yes".equalsIgnoreCase(getAttribute("regionRequired"))
                || ((ListenMainApplication) MainApplication.instance).prefs.contains("regionCode");
    }

    @Override
    public String toString() {
        return "StationItem{" + getId() + ", " + getRootAttribute("name") + "}";
    }
}
