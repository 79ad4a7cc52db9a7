/*
 * The start. Robolectric hosts MainActivity as Android's launcher would, and the file named by
 * -Dplay drives it a line at a time: "NAME VALUE" hands a game message to the app through the
 * game view's bridge, "back" presses the back key and "click TEXT" clicks a dialog's button.
 * Run it as: mvn -B -q test -Dtest=Play -Dplay=FILE
 */
package com.sh.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Play {
	private String page;
	private String script;

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowWebView gameView = shadowOf(activity.getGameView());
		show(gameView);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
			run();
			show(gameView);
			String[] parts = line.trim().split(" ", 2);
			String rest = parts.length > 1 ? parts[1] : "";
			System.out.println("> " + line);
			if (parts[0].equals("back")) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (parts[0].equals("click")) {
				if (!click(rest)) {
					System.out.println("no button: " + rest);
				}
			} else if (!parts[0].isEmpty()) {
				send(activity, parts[0], rest);
			}
		}
		run();
		show(gameView);
	}

	private void show(ShadowWebView gameView) {
		if (!Objects.equals(page, gameView.getLastLoadedUrl())) {
			page = gameView.getLastLoadedUrl();
			System.out.println("page: " + page);
		}
		if (!Objects.equals(script, gameView.getLastEvaluatedJavascript())) {
			script = gameView.getLastEvaluatedJavascript();
			System.out.println("script: " + script);
		}
	}

	/**
	 * Calls the bridge that MessageManager registers on the game view, as the game page does.
	 */
	static void send(MainActivity activity, String msgName, String value) throws Exception {
		Object bridge = shadowOf(activity.getGameView()).getJavascriptInterface("AndroidBridge");
		Method post = bridge.getClass().getMethod("postMessage", String.class, String.class);
		post.setAccessible(true);
		post.invoke(bridge, msgName, value);
	}

	static boolean click(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
				DialogInterface.BUTTON_NEUTRAL }) {
			Button button = dialog == null ? null : dialog.getButton(which);
			if (button != null && text.contentEquals(button.getText())) {
				return button.performClick();
			}
		}
		return false;
	}

	/**
	 * Gives worker threads a moment to answer, then runs the main looper one second on.
	 */
	static void run() throws InterruptedException {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
