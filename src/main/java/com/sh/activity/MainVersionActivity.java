/*
 * Base of the game's main screen. It loads the base config, makes the game view, asks for the
 * base version and enters the game page with the user name, the version and the cutout inset.
 * Subclasses see every game message in handleMsg and decide in onGetUserName how a user name is
 * found once the version has arrived.
 */
package com.sh.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.utils.GameTool;

public class MainVersionActivity extends Activity {
	private static final String TAG = "MainVersionActivity";
	private WebView gameView;

	/**
	 * Receives the result of GameTool.requestBaseVersion on the main thread.
	 */
	protected Handler msgHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GameTool.MSG_VERSION_OK) {
				Log.i(TAG, "版本：" + msg.obj);
				APPData.getInstance().setVersion((String) msg.obj);
				onGetUserName();
			} else {
				Log.e(TAG, "版本获取失败：" + msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APPConfig.getInstance().init(this);
	}

	public WebView getGameView() {
		return gameView;
	}

	protected void initNativeAndroid() {
		gameView = new WebView(this);
		gameView.getSettings().setJavaScriptEnabled(true);
		setContentView(gameView);
	}

	/**
	 * Lets the game draw into a display cutout and keeps the cutout's safe top inset for
	 * enterGame.
	 */
	protected void getCutoutInfor() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		getWindow().setAttributes(lp);
		getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				DisplayCutout cutout = insets.getDisplayCutout();
				APPData.getInstance().setCutoutTop(cutout == null ? 0 : cutout.getSafeInsetTop());
				return v.onApplyWindowInsets(insets);
			}
		});
	}

	protected void enterGame() {
		APPData data = APPData.getInstance();
		String url = Uri.parse(APPConfig.getInstance().getBaseConfig().getString("gameUrl"))
				.buildUpon()
				.appendQueryParameter("username", data.getUsername())
				.appendQueryParameter("version", data.getVersion())
				.appendQueryParameter("cutout", data.getCutoutTop() + "")
				.build().toString();
		Log.i(TAG, "进入游戏：" + url);
		gameView.loadUrl(url);
	}

	public void handleMsg(String msgName, String value) {
		Log.i(TAG, "收到消息：" + msgName + " " + value);
	}

	protected void onGetUserName() {
		enterGame();
	}
}
