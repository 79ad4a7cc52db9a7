/*
 * Stand-in for the channel SDK's game functions: the forum is the channel's own page, so this
 * only logs what it was given.
 */
package com.shjuhe;

import android.app.Activity;
import android.util.Log;

public enum GameFunction {
	INSTANCE;

	public void openForum(Activity activity, String channelName, String uid, String roleName, String serverName) {
		Log.i("ShjuheSdk", "openForum channel=" + channelName + " uid=" + uid + " role=" + roleName
				+ " server=" + serverName);
	}
}
