/*
 * What the game page is entered with: the user name, the base version and the cutout's top inset.
 */
package com.sh.data;

public class APPData {
	private static APPData instance;
	private String username;
	private String version = "";
	private int cutoutTop;

	public static synchronized APPData getInstance() {
		if (instance == null) {
			instance = new APPData();
		}
		return instance;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getCutoutTop() {
		return cutoutTop;
	}

	public void setCutoutTop(int cutoutTop) {
		this.cutoutTop = cutoutTop;
	}
}
