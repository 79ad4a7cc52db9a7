/*
 * Stand-in for the channel SDK's entry: it keeps the activity that its dialogs show on.
 */
package com.shjuhe.sdk;

import android.app.Activity;
import android.util.Log;

public class ChannelSdk {
	private static final ChannelSdk INSTANCE = new ChannelSdk();
	private Activity activity;

	public static ChannelSdk getInstance() {
		return INSTANCE;
	}

	public void initMainActivity(Activity activity) {
		Log.i(ChannelSdkContext.TAG, "initMainActivity " + activity);
		this.activity = activity;
	}

	Activity getActivity() {
		return activity;
	}
}
