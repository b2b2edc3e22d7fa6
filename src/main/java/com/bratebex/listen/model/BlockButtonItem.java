package com.bratebex.listen.model;

/**
 * Plain holder for a button's text and target url, with a toString listing both.
 */
public class BlockButtonItem {
	
	public String text;
	public String url;
	
	@Override
	public String toString() {
		return "BlockButtonItem{" +
				"text='" + text + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
