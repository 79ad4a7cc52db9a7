/*
 * Robolectric tests that launch MainActivity with a temporary version file and the account "u100",
 * send it game messages through the page bridge, and read the results in three places: SDK log
 * entries under "ShjuheSdk", app log entries under "CBKD2", and the shadow WebView's last URL and
 * script. System properties outlast a test, so launch sets or clears each one the tests change,
 * and it also resets the config keys they change.
 */
package com.sh.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.shjuhe.sdk.SdkFunction;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Each test starts MainActivity as Play does, with a version file and the account "u100", and
 * waits until the login has entered the game; SDK calls are read from the stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Its uid matches shjuhe.uid, and tests replace "\"vip\":0" to send other vip levels.
	 */
	private static final String ROLE = "{\"uid\":\"u100\",\"sid\":3,\"serverName\":\"S3\",\"roleId\":\"r1\","
			+ "\"roleName\":\"Hero\",\"level\":20,\"vip\":0}";
	private MainActivity activity;
	private ShadowWebView gameView;
	private JSONConfig config;

	@Before
	public void launch() throws Exception {
		// The trailing newline is kept by GameTool.readText and trimmed by requestBaseVersion,
		// which gives the "7.0.1" checked below.
		File version = File.createTempFile("version", ".txt");
		Files.write(version.toPath(), "7.0.1\n".getBytes());
		APPConfig.getInstance().init(RuntimeEnvironment.getApplication());
		config = APPConfig.getInstance().getBaseConfig();
		config.add("versionUrl", version.toURI().toString());
		config.add("getChatUrl", false);
		config.add("zxChannel", "");
		System.setProperty("shjuhe.uid", "u100");
		System.setProperty("shjuhe.channelName", "chan");
		System.clearProperty("shjuhe.channelExit");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		gameView = shadowOf(activity.getGameView());
		// Polls at most 50 rounds, about 5 s of sleep, until the loaded URL carries the logged-in
		// uid. It never fails on its own; the tests' asserts do.
		for (int i = 0; i < 50 && !gameView.getLastLoadedUrl().contains("u100"); i++) {
			Play.run();
		}
	}

	/**
	 * Adding a space to both sides matches on the whole first word: "pay" finds "pay {order=...}"
	 * but not "payX", and a bare "logout" still matches. The last match wins, and the result is
	 * null if nothing matches.
	 */
	private String sdk(String call) {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShjuheSdk")) {
			if ((item.msg + " ").startsWith(call + " ")) {
				last = item.msg;
			}
		}
		return last;
	}

	private boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CBKD2")) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	private void send(String msgName, String value) throws Exception {
		ShadowLog.reset();
		Play.send(activity, msgName, value);
		Play.run();
	}

	private void assertParam(String call, String key, String value) {
		// The key must follow "{", a space or a quote, and the value must end at a quote, comma or
		// brace. One pattern therefore fits both map text such as "order=A_B," and JSON such as
		// "\"role_name\":\"Hero\"", and an empty value matches "game_sign=}".
		assertTrue(call, call.matches(".*[{ \"]" + key + "\"?[=:]\"?" + value + "[\",}].*"));
	}

	private void assertLoggedOut() {
		assertEquals("answer 7 logout", sdk("answer"));
		assertEquals("ceshi", APPData.getInstance().getUsername());
		assertEquals("onNativeMessage(\"ResReLoadGame\")", gameView.getLastEvaluatedJavascript());
	}

	@Test
	public void launchEntersGameAndHandsActivityToSdk() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The first entry under this tag must be enterGame's URL with username=ceshi, so the game
		// is entered before the version log or any login.
		assertTrue(ShadowLog.getLogsForTag("MainVersionActivity").get(0).msg.contains("username=ceshi"));
		assertNotNull(sdk("init"));
		assertNotNull(sdk("initMainActivity"));
		assertNotNull(sdk("onResume"));
	}

	@Test
	public void versionLeadsToLoginAndGameUnderUid() {
		assertEquals("7.0.1", APPData.getInstance().getVersion());
		assertTrue(gameView.getLastLoadedUrl().contains("username=u100&version=7.0.1"));
		// The token from the login must have been copied into the base config under "token".
		assertEquals(SdkFunction.getLoginData().get("token"), config.getString("token"));
	}

	@Test
	public void failedVersionRequestAsksForNoLogin() throws Exception {
		// A missing file makes openStream throw, so msgHandler gets MSG_VERSION_FAIL, only logs it
		// and never calls onGetUserName, so no login follows.
		config.add("versionUrl", new File("target/no-version").toURI().toString());
		ShadowLog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		Play.run();
		assertNull(sdk("login"));
	}

	@Test
	public void loginWithoutAccountFails() {
		System.clearProperty("shjuhe.uid");
		activity.onGetUserName();
		assertTrue(logged("登陆失败:no account: shjuhe.uid is not set"));
	}

	@Test
	public void paySplitsOrderIdAtLastUnderscore() throws Exception {
		// Each row is the orderId, the expected order and the expected game_sign. Only an
		// underscore after the first character splits the id, so "_AB" stays whole with an empty
		// sign.
		String[][] cases = { { "A_B_xyz", "A_B", "xyz" }, { "AB", "AB", "" }, { "_AB", "_AB", "" } };
		for (String[] c : cases) {
			send("1007", "{\"roleId\":\"r1\",\"sid\":3,\"orderId\":\"" + c[0] + "\",\"roleName\":\"Hero\","
					+ "\"serverName\":\"S3\",\"rechargeCfg\":{\"rmb\":6,\"id\":101,\"name\":\"gems\"}}");
			assertParam(sdk("pay"), "order", c[1]);
			assertParam(sdk("pay"), "game_sign", c[2]);
			assertTrue(logged("支付失败:unpaid"));
		}
	}

	@Test
	public void roleReportsSendTypeAndVip() throws Exception {
		// Each row is the message name, the reported type, the vip sent and the vip reported: 0
		// and -1 report 1, while 3 passes through unchanged.
		String[][] cases = { { "1004", "create", "0", "1" }, { "1001", "start", "3", "3" }, { "1005", "upgrade", "-1", "1" } };
		for (String[] c : cases) {
			send(c[0], ROLE.replace("\"vip\":0", "\"vip\":" + c[2]));
			assertParam(sdk("uploadRole"), "type", c[1]);
			assertParam(sdk("uploadRole"), "vip", c[3]);
		}
		send("1004", "");
		assertNull(sdk("uploadRole"));
	}

	@Test
	public void customerServiceOpensChatLinkOrSdkPage() throws Exception {
		send("10004", ROLE);
		assertParam(sdk("startChatWeb"), "vip", "1");
		assertParam(sdk("startChatWeb"), "game_name", "game");
		// With getChatUrl true, chat opens as an ACTION_VIEW intent on the startChatting URL and
		// not on the SDK page.
		config.add("getChatUrl", true);
		send("10004", ROLE);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("u100", viewer.getData().getQueryParameter("uid"));
	}

	@Test
	public void cancelAccountLogsOutUnlessChannelListed() throws Exception {
		send("Req_apiCancelAccount", ROLE);
		assertParam(sdk("openCancellation"), "role_name", "Hero");
		assertLoggedOut();
		assertTrue(Play.click("确认注销"));
		Play.run();
		assertTrue(logged("注销账号回调"));
		// zxChannel is a "#"-separated list. Here it lists the channel name "chan", so neither the
		// cancellation page nor a logout follows; "a#b" leaves "chan" out, so the logout happens.
		config.add("zxChannel", "a#chan");
		send("Req_apiCancelAccount", "");
		assertNull(sdk("openCancellation"));
		assertNull(sdk("logout"));
		config.add("zxChannel", "a#b");
		send("Req_apiCancelAccount", "");
		assertNotNull(sdk("logout"));
	}

	@Test
	public void cancelledCancellationToastsAndLogsOut() throws Exception {
		send("Req_apiCancelAccount", ROLE);
		ShadowLog.reset();
		assertTrue(Play.click("取消"));
		Play.run();
		assertEquals("answer 998 kept", ShadowLog.getLogsForTag("ShjuheSdk").get(0).msg);
		assertLoggedOut();
		// The toast comes after the looper run, so this polls up to 100 times at 20 ms each.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("未满15天登录，本次注销已取消！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeAccountResetsAgreementOrLogsOut() throws Exception {
		send("Req_apiChangeAccount", "{\"ext1\":\"other\"}");
		assertLoggedOut();
		send("Req_apiChangeAccount", "not json");
		assertLoggedOut();
		ShadowLog.reset();
		// Only the main looper's present is run, so the delayed finish and exit never come.
		Play.send(activity, "Req_apiChangeAccount", "{\"ext1\":\"resetAgreement\"}");
		assertEquals("0", activity.getSharedPreferences("conf", Context.MODE_PRIVATE).getString("ProtectionAgreement", null));
		assertNull(sdk("logout"));
	}

	@Test
	public void forumOpensForWbtz1Only() throws Exception {
		send("10003", "{\"ext1\":\"wbtz1\",\"uid\":\"u100\",\"roleName\":\"Hero\",\"serverName\":\"S3\"}");
		assertEquals("openForum channel=chan uid=u100 role=Hero server=S3", sdk("openForum"));
		send("10003", "{\"ext1\":\"other\"}");
		assertNull(sdk("openForum"));
	}

	@Test
	public void backKeyAsksBeforeExit() throws Exception {
		// The first press shows the app's prompt. With shjuhe.channelExit true, the second press
		// reaches the SDK's exit dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Play.click("继续游戏"));
		Play.run();
		assertFalse(activity.isFinishing());
		System.setProperty("shjuhe.channelExit", "true");
		ShadowLog.reset();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(sdk("exit"));
		assertTrue(Play.click("取消"));
		Play.run();
		assertFalse(activity.isFinishing());
	}
}
