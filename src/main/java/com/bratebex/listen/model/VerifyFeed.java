/*
 * Parses an XML verification response and reports to observers whether the account check passed.
 * Both the success path and the failure path call setChanged and then notifyObservers with a
 * Boolean.
 */
package com.bratebex.listen.model;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import feed.Feed;

import app.util.AppLog;

public class VerifyFeed extends Feed {

	@Override
	public void parseData(InputSource inputSource) {
		boolean result;
		Document doc;
		XPath xPath;

		try {
			doc = builder.parse(inputSource);
			xPath =  XPathFactory.newInstance().newXPath();

			// parseBoolean returns true only for "true" in any letter case. Surrounding whitespace
			// or a missing node yields false.
			result = Boolean.parseBoolean(
					(String) xPath.evaluate("verify/account", doc, XPathConstants.STRING));

			setChanged();
			notifyObservers(result);
		}
		catch (Exception e) {
			AppLog.logError(e, new StringBuilder("Error: "));
			result = false;

			setChanged();
			notifyObservers(result);
		}
	}

}
