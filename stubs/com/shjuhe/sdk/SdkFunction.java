/*
 * Stand-in for the channel SDK's functions. Login signs in the account named by the system
 * property "shjuhe.uid", payment always answers unpaid, and the cancellation and exit prompts are
 * plain dialogs. Every answer goes to the listener kept by ChannelSdkContext.
 */
package com.shjuhe.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.shjuhe.sdk.callback.ExitListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SdkFunction {
	private static final String TAG = ChannelSdkContext.TAG;
	private static final HashMap<String, Object> loginData = new HashMap<String, Object>();

	public static void login(Activity activity) {
		String uid = System.getProperty("shjuhe.uid");
		Log.i(TAG, "login uid=" + uid);
		if (uid == null || uid.isEmpty()) {
			ChannelSdkContext.answer(1, "no account: shjuhe.uid is not set");
			return;
		}
		loginData.put("uid", uid);
		loginData.put("token", UUID.randomUUID().toString());
		ChannelSdkContext.answer(0, "");
	}

	public static HashMap<String, Object> getLoginData() {
		return loginData;
	}

	public static void logout() {
		Log.i(TAG, "logout");
		loginData.clear();
		ChannelSdkContext.answer(7, "logout");
	}

	public static void pay(HashMap<String, String> params) {
		Log.i(TAG, "pay " + params);
		ChannelSdkContext.answer(4, "unpaid");
	}

	public static void uploadRole(Map<String, Object> roleInfo) {
		Log.i(TAG, "uploadRole " + roleInfo);
	}

	public static void startChatWeb(Activity activity, String roleInfo, String uid, String roleName) {
		Log.i(TAG, "startChatWeb " + roleInfo + " uid=" + uid + " role=" + roleName);
	}

	public static String startChatting(Activity activity, String roleInfo, String uid, String roleName) {
		Log.i(TAG, "startChatting " + roleInfo + " uid=" + uid + " role=" + roleName);
		return Uri.parse("http://localhost/chat").buildUpon()
				.appendQueryParameter("role_info", roleInfo)
				.appendQueryParameter("uid", uid)
				.appendQueryParameter("role_name", roleName)
				.build().toString();
	}

	public static void openCancellation(Activity activity, JSONObject roleInfo) {
		Log.i(TAG, "openCancellation " + roleInfo);
		new AlertDialog.Builder(activity).setTitle("注销账号").setMessage(roleInfo.toString())
				.setPositiveButton("确认注销", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ChannelSdkContext.answer(997, "cancelled");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ChannelSdkContext.answer(998, "kept");
					}
				}).show();
	}

	public static String getChannelName() {
		return System.getProperty("shjuhe.channelName", "");
	}

	public static boolean isChannelExit() {
		return Boolean.getBoolean("shjuhe.channelExit");
	}

	public static void exit(final ExitListener listener) {
		Log.i(TAG, "exit");
		new AlertDialog.Builder(ChannelSdk.getInstance().getActivity()).setTitle("渠道退出")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}
}
