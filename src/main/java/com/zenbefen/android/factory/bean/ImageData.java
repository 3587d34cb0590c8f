/*
 * Builds a picture url from four parts that are fixed at construction.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture as the server describes it: its url is host + dir + filepath + filename.
 */
public class ImageData implements Serializable {

	private final String host, dir, filepath, filename;

	public ImageData(String host, String dir, String filepath, String filename) {
		this.host = host;
		this.dir = dir;
		this.filepath = filepath;
		this.filename = filename;
	}

	/** Empty when host or filename is missing. */
	public String getUrl() {
		// host and filename must not be null, because length() is called on them. Example: host
		// "h/", dir "d/", filepath "", filename "x.jpg" gives "h/d/x.jpg".
		if (host.length() == 0 || filename.length() == 0) {
			return "";
		}
		return host + dir + filepath + filename;
	}
}
