/*
 * The base config, loaded once from assets/config.json. getBaseConfig always returns the same
 * object, so values added at run time are seen by later reads.
 */
package com.sh.config;

import android.content.Context;
import android.util.Log;

import com.sh.common.JSONConfig;
import com.sh.utils.GameTool;

import java.io.IOException;

public class APPConfig {
	private static final String TAG = "APPConfig";
	private static APPConfig instance;
	private JSONConfig baseConfig;

	public static synchronized APPConfig getInstance() {
		if (instance == null) {
			instance = new APPConfig();
		}
		return instance;
	}

	public void init(Context context) {
		if (baseConfig != null) {
			return;
		}
		try {
			baseConfig = JSONConfig.parse(GameTool.readText(context.getAssets().open("config.json")));
		} catch (IOException e) {
			Log.e(TAG, "配置读取失败：" + e);
		}
	}

	public JSONConfig getBaseConfig() {
		return baseConfig;
	}
}
