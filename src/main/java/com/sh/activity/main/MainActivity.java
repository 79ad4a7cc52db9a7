/*
 * Connects the game's main screen to a channel SDK for login, payment, role reporting, customer
 * service, account deletion and exit. On creation it starts the game with a fixed name, registers
 * one listener that turns SDK result codes into name changes and reload messages, and then hands
 * the activity to the SDK. Game requests reach handleMsg as a message name plus a JSON string,
 * which is parsed into parameter maps for SdkFunction calls. Each lifecycle, launch, permission,
 * touch and context callback is also passed on to ChannelSdkContext so the SDK sees the same
 * events as the activity.
 */
package com.sh.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.sh.activity.MainVersionActivity;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.msg.MessageManager;
import com.sh.utils.GameTool;
import com.shjuhe.GameFunction;
import com.shjuhe.sdk.ChannelSdk;
import com.shjuhe.sdk.ChannelSdkContext;
import com.shjuhe.sdk.ChannelSdkListener;
import com.shjuhe.sdk.SdkFunction;
import com.shjuhe.sdk.callback.ExitListener;
import com.shjuhe.sdk.config.Configurationer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainVersionActivity {
	/**
	 * Log tag shared by every log call in this class, including those inside anonymous listeners.
	 */
	private String TAG = "CBKD2";
	/**
	 * Set only when the forum request is handled; nothing else reads it.
	 */
	private GameFunction gameFunction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is added before super.onCreate, so it is already on the window
		// when the base class sets up its content.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		initGame();
		initSdk();

		// Runs after initGame and initSdk, so the SDK listener is registered before the SDK
		// receives the activity.
		ChannelSdk.getInstance().initMainActivity(this);
	}

	/**
	 * The game starts under the fixed name "ceshi" before any SDK login. A login success later
	 * replaces that name with the SDK uid and calls enterGame again.
	 */
	private void initGame() {
		initNativeAndroid();
		MessageManager.getInstance().init(this);
		getCutoutInfor();
		// msgHandler is inherited from the base class and receives the result of the version
		// request.
		GameTool.getInstance().requestBaseVersion(msgHandler);
		APPData.getInstance().setUsername("ceshi");
		enterGame();
	}

	private void initSdk() {
		// One listener handles every SDK result, told apart by code: 0 to 2 are login outcomes, 3
		// to 6 payment outcomes, 7 to 10 logout and account-switch events, and 997 to 999 account
		// deletion. Codes not listed are ignored.
		ChannelSdkContext.init(this, new ChannelSdkListener() {

			@Override
			public void onResult(int code, String msg, HashMap<String, Object> extraData) {
				switch (code) {
				case 0:
					// //////////////////登录成功//////////////////////
					// 获取SDK登录返回信息
					HashMap<String, Object> retLoginData = SdkFunction.getLoginData();
					// Concatenating with "" turns a missing key into the text "null" rather than
					// throwing, so uid is never a null reference here.
					String uid = retLoginData.get("uid") + "";
					String token = retLoginData.get("token") + "";
					Log.e(TAG, "登陆成功:" + uid);
					// The username must be set before enterGame below so the game enters under the
					// SDK account.
					APPData.getInstance().setUsername(uid);

					String channelId = Configurationer.getInstance()
							.getSdkchannel();
					Log.e(TAG, "channelId:" + channelId);

					APPConfig.getInstance()
							.getBaseConfig()
							.add("token", token);
					Log.e(TAG,
							"token:"
									+ APPConfig.getInstance().getBaseConfig()
											.getString("token"));

					enterGame();
					break;
				case 1:
					// //////////////////登录失败//////////////////////
					Log.e(TAG, "登陆失败:" + msg);
					break;
				case 2:
					// //////////////////登录取消//////////////////////
					Log.e(TAG, "登录取消");
					break;
				case 3:
					// //////////////////支付成功//////////////////////
					Log.e(TAG, "支付成功");
					break;
				case 4:
					// //////////////////支付失败//////////////////////
					Log.e(TAG, "支付失败:" + msg);
					break;
				case 5:
					// //////////////////支付取消//////////////////////
					Log.e(TAG, "支付取消");
					break;
				case 6:
					// //////////////////支付产生错误////////////////////
					Log.e(TAG, "支付产生错误");
					break;
				case 7:
					// //////////////////登出成功//////////////////////
					Log.e(TAG, "登出成功:" + msg);
					// Logout restores the pre-login name, and the "ResReLoadGame" message asks the
					// game side to reload under it.
					APPData.getInstance().setUsername("ceshi");
					MessageManager.getInstance().sendMsg("ResReLoadGame");
					break;
				case 8:
					// //////////////////登出失败//////////////////////
					Log.e(TAG, "登出失败");
					break;
				case 9:
					// //////////////////用户登录信息失效///////////////////
					Log.e(TAG, "用户登录信息失效");
					break;
				case 10:
					// //////////////////切换账号过程中登出///////////////////
					Log.e(TAG, "切换账号过程中登出");
					break;
				case 997:
					// //////////////////注销账号回调///////////////////
					Log.e(TAG, "注销账号回调");
					break;
				case 998:
					// //////////////////注销取消回调///////////////////
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Toast needs a Looper on the thread that shows it, so this worker
							// thread prepares one, loops to deliver the toast and quits once the
							// toast has had time to show and hide.
							Looper.prepare();
							Toast.makeText(
									MainActivity.this.getApplication(),
									"未满15天登录，本次注销已取消！",
									Toast.LENGTH_SHORT).show();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Looper.myLooper().quitSafely();
								}
							}, 3500);
							Looper.loop();
						}
					}).start();
					// Called on the listener's own thread straight after starting the toast
					// thread, without waiting for the toast to appear.
					SdkFunction.logout();
					break;
				case 999:
					// //////////////////账号已注销回调///////////////////
					Log.e(TAG, "账号已注销");
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void handleMsg(String msgName, String value) {
		// The base class sees every message first. The branches below add the SDK actions for the
		// message names this class knows, and other names pass through unchanged.
		super.handleMsg(msgName, value);
		if ("1007".equalsIgnoreCase(msgName)) {
			// 支付
			JSONConfig jsonConfig = JSONConfig.parse(value);
			JSONConfig rechargeCfg = jsonConfig.getJSONObject("rechargeCfg");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("role_id", jsonConfig.getString("roleId"));
			params.put("server_id", jsonConfig.getInt("sid") + "");
			String orderId = jsonConfig.getString("orderId");
			// The game's order id may carry a signature after its last underscore. For "A_B_xyz",
			// order becomes "A_B" and game_sign becomes "xyz". If there is no underscore, or it is
			// the first character, the id is left whole and game_sign stays empty.
			int index = orderId.lastIndexOf("_");
			String gameSign = "";
			if (index > 0) {
				gameSign = orderId.substring(index + 1);
				orderId = orderId.substring(0, index);
			}
			params.put("order", orderId);
			params.put("amount", rechargeCfg.getInt("rmb") + ""); // 元
			params.put("product_id", rechargeCfg.getInt("id") + "");
			params.put("role_name", jsonConfig.getString("roleName"));
			params.put("server_name", jsonConfig.getString("serverName"));
			params.put("product_name", rechargeCfg.getString("name"));
			params.put("extend", rechargeCfg.getInt("id") + "");
			params.put("notify_url", APPConfig.getInstance()
					.getBaseConfig().getString("callback_url"));
			params.put("game_sign", gameSign);
			Log.i(TAG, "充值拉起：" + params);
			// 充值
			SdkFunction.pay(params);
		} else if ("1004".equalsIgnoreCase(msgName)) {
			// 角色创建
			roleReport(value, "create");
		} else if ("1001".equalsIgnoreCase(msgName)) {
			// 角色登录
			roleReport(value, "start");
		} else if ("1005".equalsIgnoreCase(msgName)) {
			// 升级
			roleReport(value, "upgrade");
		} else if (msgName.equalsIgnoreCase("10004")) {
			// 客服SDK接入
			JSONConfig jsonConfig = JSONConfig.parse(value);
			try {
				JSONObject roleInfo = new JSONObject();
				// The base config flag picks the chat route. When true, the SDK returns a link
				// that is opened in a viewer. When false, the SDK shows its own chat page with
				// game name, level and VIP.
				boolean getChatUrl = APPConfig.getInstance().getBaseConfig()
						.getBoolean("getChatUrl");
				Log.e(TAG, "是否获取客服链接：" + getChatUrl);
				if (getChatUrl) {
					roleInfo.put("role_id", jsonConfig.getString("roleId"));
					roleInfo.put("server_id", jsonConfig.getInt("sid") + "");
					roleInfo.put("server_name",
							jsonConfig.getString("serverName"));
					String result = SdkFunction.startChatting(this,
							roleInfo.toString(), jsonConfig.getString("uid"),
							jsonConfig.getString("roleName"));
					Log.e(TAG, "客服链接：" + result);
					// startActivity below is overridden, so this launch is also reported to
					// ChannelSdkContext.
					Uri uri = Uri.parse(result);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					roleInfo.put("game_name", APPConfig.getInstance()
							.getBaseConfig().getString("gameName"));
					roleInfo.put("level", jsonConfig.getInt("level") + "");
					int vip = jsonConfig.getInt("vip");
					// A VIP level of 0 or less is sent as "1". For example, 0 gives "1" and 3
					// gives "3".
					roleInfo.put("vip", vip > 0 ? vip + "" : "1");
					roleInfo.put("server_name",
							jsonConfig.getString("serverName"));
					SdkFunction.startChatWeb(this, roleInfo.toString(),
							jsonConfig.getString("uid"),
							jsonConfig.getString("roleName"));
				}
			} catch (JSONException e) {
				Log.e(TAG, "客服链接获取失败：" + e.toString());
				e.printStackTrace();
			}
		} else if (msgName.equalsIgnoreCase("Req_apiCancelAccount")) {
			// 注销账号
			Log.e(TAG, "注销账号");
			// The cancellation page opens only when role data is present. A null or empty value
			// skips straight to the channel check below.
			if (value != null && !value.equals("")) {
				Log.e(TAG, "注销账号跳转链接");
				JSONConfig jsonConfig = JSONConfig.parse(value);
				JSONObject roleInfo = new JSONObject();
				try {
					roleInfo.put("uid", jsonConfig.getString("uid"));
					roleInfo.put("role_name", jsonConfig.getString("roleName"));
					roleInfo.put("server_id", jsonConfig.getInt("sid") + "");
					roleInfo.put("server_name",
							jsonConfig.getString("serverName"));
					roleInfo.put("level", jsonConfig.getInt("level") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SdkFunction.openCancellation(this, roleInfo);

			}
			String channelName = SdkFunction.getChannelName();
			String zxChannel = APPConfig.getInstance().getBaseConfig()
					.getString("zxChannel");
			// zxChannel is a "#"-separated list of channel names that do not log out here. With
			// "a#b" and channel "b" there is no logout. With channel "c", or a null or empty list,
			// SdkFunction.logout runs.
			if (zxChannel == null || zxChannel.isEmpty()
					|| !Arrays.asList(zxChannel.split("#")).contains(channelName)) {
				SdkFunction.logout();
			}
		} else if (msgName.equalsIgnoreCase("Req_apiChangeAccount")) {
			Log.e(TAG, "切换账号");
			JSONConfig jsonConfig = JSONConfig.parse(value);
			// "resetAgreement" clears the stored privacy consent and closes the app. Any other
			// ext1 value, or a null parse result, only logs out of the SDK.
			if (jsonConfig != null && jsonConfig.getString("ext1") != null
					&& jsonConfig.getString("ext1").equalsIgnoreCase("resetAgreement")) {
				Log.e(TAG, "撤销隐私协议");
				putProtectionAgreement();
				// The no-argument Handler is bound to the calling thread's Looper. The 200 ms
				// delay lets the current message finish before finish and System.exit end the
				// process.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							MainActivity.this.finish();
							System.exit(0);
							return;
						}
					}
				}.sendEmptyMessageDelayed(1, 200);

			} else {
				Log.e(TAG, "退出账号");
				SdkFunction.logout();
			}
		} else if (msgName.equalsIgnoreCase("10003")) {
			// 打开论坛
			JSONConfig jsonConfig = JSONConfig.parse(value);
			if (jsonConfig != null && jsonConfig.getString("ext1") != null
					&& jsonConfig.getString("ext1").equalsIgnoreCase("wbtz1")) {
				gameFunction = GameFunction.INSTANCE;
				gameFunction.openForum(this, SdkFunction.getChannelName(),
						jsonConfig.getString("uid"),
						jsonConfig.getString("roleName"),
						jsonConfig.getString("serverName"));
			}
		}
	}

	private void putProtectionAgreement() {
		SharedPreferences userSettings = getSharedPreferences("conf", MODE_PRIVATE);
		SharedPreferences.Editor editor = userSettings.edit();
		// The value "0" is written under "ProtectionAgreement" in the "conf" preferences file.
		editor.putString("ProtectionAgreement", "0");
		// commit writes synchronously, so the value is already stored when the process exits 200
		// ms later. apply could still be pending at that point.
		editor.commit();
	}

	private void roleReport(String value, String type) {
		Log.i(TAG, "角色数据上报：" + value);
		// Null or empty role data is skipped, so no report is sent for it.
		if (value != null && !value.equalsIgnoreCase("")) {
			JSONConfig jsonConfig = JSONConfig.parse(value);
			Map<String, Object> roleInfo = new HashMap<String, Object>();
			roleInfo.put("type", type);
			roleInfo.put("server_id", jsonConfig.getInt("sid") + "");
			roleInfo.put("server_name", jsonConfig.getString("serverName"));
			roleInfo.put("role_id", jsonConfig.getString("roleId"));
			roleInfo.put("role_name", jsonConfig.getString("roleName"));
			roleInfo.put("level", jsonConfig.getInt("level") + "");
			// The currency id 2 and its name are fixed. Only the amount, balancenum, comes from
			// the game data.
			roleInfo.put("balanceid", 2);
			roleInfo.put("balancename", "灵符");
			roleInfo.put("balancenum", jsonConfig.getInt("nowMoney") + "");
			roleInfo.put("create_time", jsonConfig.getInt("createTime") + ""); // 创建时间
			int vip = jsonConfig.getInt("vip");
			roleInfo.put("vip", vip > 0 ? vip + "" : "1");
			roleInfo.put("power", jsonConfig.getInt("power") + "");
			roleInfo.put("gender", jsonConfig.getString("sex"));
			roleInfo.put("professionid", jsonConfig.getInt("careerId") + "");
			roleInfo.put("profession", jsonConfig.getString("career"));
			roleInfo.put("turn_level", jsonConfig.getInt("reinLevel") + "");
			// partyid goes in as an int, while the other numeric fields are turned into strings
			// first.
			roleInfo.put("partyid", jsonConfig.getInt("unionId")); // 公会（战队）id
			roleInfo.put("partyname", jsonConfig.getString("unionName")); // 公会（战队）名称
			SdkFunction.uploadRole(roleInfo);
		}
	}

	/**
	 * Opens the SDK login screen. A successful login comes back through the code 0 branch of the
	 * listener set in initSdk.
	 */
	private void showLogin() {
		Log.i(TAG, "唤起平台登录: ");
		SdkFunction.login(this);
	}

	/**
	 * Hook from MainVersionActivity for when a user name is needed. Here it always goes to the SDK
	 * login.
	 */
	@Override
	protected void onGetUserName() {
		showLogin();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle callback below calls super first and then forwards the same event to
		// ChannelSdkContext.
		ChannelSdkContext.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ChannelSdkContext.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelSdkContext.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelSdkContext.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChannelSdkContext.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChannelSdkContext.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ChannelSdkContext.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ChannelSdkContext.onNewIntent(this, intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Every activity launch from this class, including the chat link, goes through these
		// overrides and is also passed to the SDK after the normal launch.
		super.startActivityForResult(intent, requestCode);
		ChannelSdkContext.startActivityForResult(this, intent, requestCode);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		ChannelSdkContext.startActivityForResult(this, intent, requestCode, options);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		ChannelSdkContext.startActivity(this, intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
		ChannelSdkContext.startActivity(this, intent, options);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ChannelSdkContext.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ChannelSdkContext.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ChannelSdkContext.onWindowFocusChanged(this, hasFocus);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The SDK sees the touch before the view hierarchy does. The result still comes only from
		// super.
		ChannelSdkContext.dispatchTouchEvent(this,ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void attachBaseContext(Context base) {
		// The SDK receives the base context before super attaches it to this activity.
		ChannelSdkContext.attachBaseContext(base);
		super.attachBaseContext(base);
	}

	@Override
	public void onBackPressed() {
		// No default back handling: the exit prompt alone decides whether the activity finishes.
		exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the exit prompt shows and the key gets no
		// default handling from super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// If the channel has its own exit flow, it decides. Confirming finishes the activity and
		// ends the process, and cancelling does nothing. Otherwise a local dialog asks instead.
		if (SdkFunction.isChannelExit()) {
			SdkFunction.exit(new ExitListener() {
				@Override
				public void onConfirm() {
					MainActivity.this.finish();
					System.exit(0);
				}

				@Override
				public void onCancel() {
				}
			});
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("是否确定退出游戏？");
			builder.setMessage("");
			builder.setCancelable(true); // 是否使用“返回按钮”取消对话框的显示
			// The positive button keeps playing and only closes the dialog. Quitting is on the
			// neutral button, which finishes the activity and calls System.exit.
			builder.setPositiveButton("继续游戏",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setNeutralButton("退出游戏",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
							System.exit(0);
						}
					});
			builder.show();
		}
	}
}
