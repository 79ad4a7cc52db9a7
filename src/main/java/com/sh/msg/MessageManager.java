/*
 * The bridge between the game page and the activity. The page calls the JavascriptInterface
 * object "AndroidBridge" with a message name and a JSON value; messages to the page go to its
 * function onNativeMessage.
 */
package com.sh.msg;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.sh.activity.MainVersionActivity;

import org.json.JSONObject;

public class MessageManager {
	private static final String TAG = "MessageManager";
	private static MessageManager instance;
	private MainVersionActivity activity;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void init(final MainVersionActivity activity) {
		this.activity = activity;
		activity.getGameView().addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void postMessage(final String msgName, final String value) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.handleMsg(msgName, value);
					}
				});
			}
		}, "AndroidBridge");
	}

	public void sendMsg(String msgName) {
		Log.i(TAG, "发送消息：" + msgName);
		activity.getGameView().evaluateJavascript("onNativeMessage(" + JSONObject.quote(msgName) + ")", null);
	}
}
