package com.bratebex.listen.model;

/**
 * Plain holder for an image's type and url, with a toString listing both.
 */
public class BlockImageItem {	
	
	public String type;
	public String url;
	
	@Override
	public String toString() {
		return "BlockImageItem{" +
				"type='" + type + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
