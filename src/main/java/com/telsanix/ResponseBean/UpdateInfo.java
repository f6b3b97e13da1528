package com.telsanix.ResponseBean;

import java.io.Serializable;

/**
 * The app's update description as the server sends it, e.g.
 * {"version":"1.2","name":"evlario.apk","url":"http://…/evlario.apk","description":"…"}.
 * version is compared with the installed versionName, url is the apk to download and name the file
 * it is saved as.
 */
public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;
	private String name;
	private String url;
	private String description;

	public String getVersion() {
		return version;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
