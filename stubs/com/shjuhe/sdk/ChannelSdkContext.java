/*
 * Stand-in for the channel SDK's context: it keeps the listener that every SDK answer goes to and
 * logs each activity event that it is handed.
 */
package com.shjuhe.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.HashMap;

public class ChannelSdkContext {
	static final String TAG = "ShjuheSdk";
	private static ChannelSdkListener listener;

	public static void init(Activity activity, ChannelSdkListener sdkListener) {
		Log.i(TAG, "init " + activity);
		listener = sdkListener;
	}

	static void answer(int code, String msg) {
		Log.i(TAG, "answer " + code + " " + msg);
		listener.onResult(code, msg, new HashMap<String, Object>());
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		Log.d(TAG, "onNewIntent " + intent);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		Log.d(TAG, "startActivityForResult " + intent + " " + requestCode);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
		Log.d(TAG, "startActivityForResult " + intent + " " + requestCode + " " + options);
	}

	public static void startActivity(Activity activity, Intent intent) {
		Log.d(TAG, "startActivity " + intent);
	}

	public static void startActivity(Activity activity, Intent intent, Bundle options) {
		Log.d(TAG, "startActivity " + intent + " " + options);
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
				+ Arrays.toString(grantResults));
	}

	public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged " + newConfig);
	}

	public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		Log.d(TAG, "onWindowFocusChanged " + hasFocus);
	}

	public static void dispatchTouchEvent(Activity activity, MotionEvent ev) {
		Log.d(TAG, "dispatchTouchEvent " + ev);
	}

	public static void attachBaseContext(Context base) {
		Log.d(TAG, "attachBaseContext " + base);
	}
}
