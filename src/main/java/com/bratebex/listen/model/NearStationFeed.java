package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import feed.Feed;

/**
 * Manages list of near stations by retrieving station code from URL.
 */
public class NearStationFeed extends Feed {
	/** Gson instance for parsing the response data.*/
  private Gson gson = new Gson();
	/** Ordered list of station codes of stations near current location */
  public ArrayList<String> stationCodes = new ArrayList<>();

	/**
	 * Parse JSON data containing list of stations near current location
	 * @param inputStream
	 */
	@Override
	public void parseData(InputStream inputStream) {
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      // The list is replaced rather than appended to.
      ArrayList<String> codes = gson.fromJson(reader, new TypeToken<ArrayList<String>>() {
      }.getType());
      if (codes == null) {
        throw new JsonSyntaxException("Empty response");
      }
      stationCodes = codes;
    } catch (JsonSyntaxException originalException) {
      // On malformed JSON or an empty body, observers receive the exception and stationCodes
      // keeps its previous content.
      setChanged();
      notifyObservers(originalException);
      return;
    }

    setChanged();
    notifyObservers(stationCodes);
  }

	/**
	 * Set feed URL, clearing the current station codes
	 * @param url
	 */
	@Override
  public void setUrl(String url) {
    // Cleared before the URL changes, so codes for an earlier location are not read while the new
    // request is pending.
    stationCodes.clear();
    super.setUrl(url);
  }
}
