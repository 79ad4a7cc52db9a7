/*
 * A JSON object with lenient reads: absent keys give null, 0 or false, and no call throws a
 * checked exception.
 */
package com.sh.common;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONConfig {
	private static final String TAG = "JSONConfig";
	private final JSONObject json;

	public JSONConfig(JSONObject json) {
		this.json = json;
	}

	/**
	 * Returns null for null text or text that is not a JSON object.
	 */
	public static JSONConfig parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONConfig(new JSONObject(text));
		} catch (JSONException e) {
			Log.e(TAG, "JSON解析失败：" + text);
			return null;
		}
	}

	public JSONConfig getJSONObject(String key) {
		JSONObject value = json.optJSONObject(key);
		return value == null ? null : new JSONConfig(value);
	}

	public String getString(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	/**
	 * A numeric string reads as its number.
	 */
	public int getInt(String key) {
		return json.optInt(key);
	}

	public boolean getBoolean(String key) {
		return json.optBoolean(key);
	}

	public void add(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Log.e(TAG, "JSON写入失败：" + key);
		}
	}
}
