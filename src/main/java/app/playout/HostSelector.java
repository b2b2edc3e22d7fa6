/*
 * Keeps per-channel host configuration and host health in a PrefsStore and picks a host for a
 * channel. loadConfig stores each child element of a config element as XML text under its name
 * attribute. recordResponseTime and recordError store timestamps under prefix_host_responsetime
 * and prefix_host_errortime. selectHost parses a channel's stored XML, hands out each host once,
 * then prefers hosts with a response time and no live error. Every method dereferences prefs, so
 * it must be assigned first.
 */
package app.playout;


import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import app.util.AppLog;
import ui.HostChoice;

public final class HostSelector {
    public static HostSelector instance;
    public PrefsStore prefs;

    /**
     * Creates the instance on the first call and returns that same instance afterwards; its prefs
     * field starts null.
     */
    public static HostSelector getInstance() {
        if (instance == null) {
            instance = new HostSelector();
        }
        return instance;
    }

    /**
     * Children that are not elements are skipped, and a later child with the same name overwrites
     * an earlier one. Initialised and the commit come after the loop, so a TransformerException
     * skips both and is only logged.
     */
    public final void loadConfig(Element e) {
        try {
            NodeList children = e.getChildNodes();
            int numNodes = children.getLength();
            for (int i = 0; i < numNodes; i++) {
                Node child = children.item(i);
                if (child instanceof Element) {
                    Element stream = (Element) child;
                    StringWriter writer = new StringWriter();
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer transformer;

                    transformer = tf.newTransformer();
                    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                    transformer.transform(new DOMSource(child), new StreamResult(writer));
                    String name = stream.getAttribute("name");
                    prefs.putString(name, writer.toString());
                }
            }
            prefs.putBoolean("Initialised", true);
            prefs.commit();
        } catch (TransformerException e1) {
            AppLog.w(new StringBuilder("TransformerException: ").append(e1.getMessage()).toString());
        }
    }

    /**
     * With prefix set to a channel id, the key matches the one selectHost checks for that host. A
     * malformed URL is logged and nothing is written.
     */
    public final void recordResponseTime(long time, String prefix, String urlString) {
        try {
            URL url = new URL(urlString);
            prefs.putLong(time, prefix + "_" + url.getHost() + "_responsetime");
            prefs.commit();
        } catch (MalformedURLException e) {
            AppLog.w(new StringBuilder("Error: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Stores the current time in milliseconds; a malformed URL is only logged.
     */
    public final void recordError(String prefix, String urlString) {
        try {
            URL url = new URL(urlString);
            long currentTime = new Date().getTime();
            prefs.putLong(currentTime, prefix + "_" + url.getHost() + "_errortime");
            prefs.commit();
        } catch (MalformedURLException e) {
            AppLog.w(new StringBuilder("Error: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Returns null when no config is stored for channelId. Each call first returns the earliest
     * host in document order that has no _selected flag, and sets that flag. Once all hosts are
     * flagged, it keeps the last host with a response time and no error stamp, falling back to the
     * first host.
     */
    public final HostChoice selectHost(String channelId) {
        HostChoice hostChoice = null;
        if (prefs.contains(channelId)) {
            hostChoice = new HostChoice();
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder;
            try {
                dBuilder = dbFactory.newDocumentBuilder();
                InputSource inputSourceC = new InputSource();
                inputSourceC.setCharacterStream(new StringReader(prefs.readString(channelId)));
                Document doc = dBuilder.parse(inputSourceC);
                XPathFactory xpathFactory = XPathFactory.newInstance();
                XPath xpath = xpathFactory.newXPath();
                String expr = "host";
                try {
                    Element e = doc.getDocumentElement();
                    // A missing or non-numeric attribute throws here; the outer catch logs it and
                    // the HostChoice is returned without a host.
                    hostChoice.timeout = Integer.valueOf(e.getAttribute("defaultTimeout"));
                    int exclusionAfterFailure = Integer.valueOf(e.getAttribute("exclusionTimeAfterFailure"));
                    NodeList nodes = (NodeList) xpath.evaluate(expr, e, XPathConstants.NODESET);
                    // With no host elements, nodes.item(0) is null after the loop, the exception
                    // reaches the outer catch, and only timeout is set.
                    int selected = 0;
                    for (int i = 0; i < nodes.getLength(); i++) {
                        e = (Element) nodes.item(i);
                        String hostStr = e.getAttribute("name");
                        if (!prefs.contains(channelId + "_" + hostStr + "_selected")) {
                            prefs.putBoolean(channelId + "_" + hostStr + "_selected", true);
                            prefs.commit();
                            hostChoice.host = hostStr;
                            return hostChoice;
                        } else {
                            if (prefs.contains(channelId + "_" + hostStr + "_errortime")) {
                                // Times are in milliseconds: with an exclusion of 60000 and an
                                // error stamped at 1000, the stamp is removed once the clock
                                // passes 61000, so the host can qualify again.
                                if (prefs.readLong(channelId + "_" + hostStr + "_errortime") + exclusionAfterFailure < new Date().getTime()) {
                                    prefs.remove(channelId + "_" + hostStr + "_errortime");
                                    prefs.commit();
                                }
                            }
                            if (prefs.contains(channelId + "_" + hostStr + "_responsetime")) {
                                prefs.readLong(channelId + "_" + hostStr + "_responsetime");
                                if (!prefs.contains(channelId + "_" + hostStr + "_errortime")) {
                                    selected = i;
                                }
                            }
                        }
                    }
                    // Every host has been selected before: take the last one with a response time and no recorded error
                    hostChoice.host = ((Element) nodes.item(selected)).getAttribute("name");
                    return hostChoice;
                } catch (XPathExpressionException e1) {
                    AppLog.w("Error: " + e1.getMessage());
                    return hostChoice;
                }
            } catch (Exception e2) {
                AppLog.logError(e2, new StringBuilder("Error: "));
            }
        }
        return hostChoice;
    }
}
