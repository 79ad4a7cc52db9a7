/*
 * Fetches the base version from base config "versionUrl" on a worker thread.
 */
package com.sh.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sh.config.APPConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class GameTool {
	private static final String TAG = "GameTool";
	public static final int MSG_VERSION_OK = 1;
	public static final int MSG_VERSION_FAIL = 2;
	private static GameTool instance;

	public static synchronized GameTool getInstance() {
		if (instance == null) {
			instance = new GameTool();
		}
		return instance;
	}

	/**
	 * Sends MSG_VERSION_OK with the version text, or MSG_VERSION_FAIL with the error, to handler.
	 */
	public void requestBaseVersion(final Handler handler) {
		// Read on the caller's thread before the worker starts, so APPConfig.init must have loaded
		// the config first.
		final String versionUrl = APPConfig.getInstance().getBaseConfig().getString("versionUrl");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// obtainMessage ties the message to handler, so sendMessage delivers it on that
				// handler's looper, the main one for msgHandler.
				Message msg = handler.obtainMessage();
				try {
					// trim drops the newline that readText adds: "7.0.1\n" becomes "7.0.1".
					msg.obj = readText(new URL(versionUrl).openStream()).trim();
					msg.what = MSG_VERSION_OK;
				} catch (IOException e) {
					Log.e(TAG, "版本请求失败：" + versionUrl);
					msg.obj = e.toString();
					msg.what = MSG_VERSION_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public static String readText(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder text = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, ends with '\n' whatever line ending the
				// source used; an empty stream gives empty text.
				text.append(line).append('\n');
			}
		} finally {
			reader.close();
		}
		return text.toString();
	}
}
