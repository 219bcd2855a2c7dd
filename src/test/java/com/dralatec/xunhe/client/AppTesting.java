/*
 * Tests call freshServer in setUp, then act on views and use waitFor, login, toast and text to see
 * the results. Every wait spins Robolectric's main looper, because replies are handed to the main
 * looper and run only when it is idled. queue and answered let a test wait for exactly the
 * requests it caused, by noting a sequence number before acting.
 */
package com.dralatec.xunhe.client;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * What the app's tests share: the stub server (one per JVM, seeded anew for each test), the app's
 * static session state cleared, and waiting for replies that Volley delivers on the main looper.
 */
final class AppTesting {

	private AppTesting() {
	}

	/** The request queue that owner (VolleyManager or a NetworkClient) keeps. */
	static RequestQueue queue(Object owner) throws ReflectiveOperationException {
		// getDeclaredField looks only at owner's own class, so mQueue must be declared there
		// rather than inherited.
		Field field = owner.getClass().getDeclaredField("mQueue");
		field.setAccessible(true);
		return (RequestQueue) field.get(owner);
	}

	/**
	 * Runs the main looper until each request of the queue numbered after first has its answer. (The
	 * app's queue outlives the tests: requests of earlier tests whose answers never came stay in it.)
	 */
	static void answered(RequestQueue queue, int first) {
		// A one-element array lets the lambda reset and count on every poll.
		int[] pending = new int[1];
		waitFor("the answers", () -> {
			pending[0] = 0;
			// cancelAll is used only to visit the queue's requests: the filter counts each request
			// newer than first and returns false, since the count stays positive, so nothing is
			// cancelled. The wait ends once no such request remains in the queue.
			queue.cancelAll(request -> request.getSequence() > first && ++pending[0] < 0);
			return pending[0] == 0;
		});
	}

	/** Starts the server once, seeds it again and logs the app out. */
	static void freshServer() {
		StubServer.start();
		// reset reseeds the store, so each test sees the same users whatever earlier tests
		// changed.
		StubServer.reset();
		// The app keeps its session in static fields, which outlive a single test in the same JVM.
		MyApplication.logined = false;
		MyApplication.cookie = null;
		MyApplication.userInfo = null;
		// The shopping-cart singleton also outlives tests.
		ShoppingcartManager.getInstance().clear();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time, because the replies come from real threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the tasks posted so far, including delivered replies and the toasts they show,
			// before testing the condition.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("timed out waiting for " + what);
			}
			try {
				// The short sleep lets the network threads make progress between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The text of the TextView with this id under parent. */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of the last toast the app showed (ToastHelper's layout), or null. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts carry a custom view, so the text is read from its message view.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	/** Logs in through the login screen; gives the screen once it has shown the outcome. */
	static LoginActivity login(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Toasts are counted before the click, so the wait ends on a new toast whether the login
		// succeeded or failed.
		int toasts = ShadowToast.shownToastCount();
		((EditText) login.findViewById(R.id.account_etx_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.account_edt_password)).setText(password);
		login.findViewById(R.id.account_login_btn_login).performClick();
		waitFor("the login", () -> ShadowToast.shownToastCount() > toasts);
		return login;
	}
}
