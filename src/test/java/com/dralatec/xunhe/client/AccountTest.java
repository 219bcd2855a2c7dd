/*
 * Drives the account screens end to end against the stub server: registration, login and logout,
 * password retrieval and change, and changing the mobile. Each test starts from freshServer's
 * seeded store and a logged-out app. It clicks real views, follows each started activity through
 * getNextStartedActivity, and waits with AppTesting.waitFor for the asynchronous server replies.
 * Only then does it check the toast, MyApplication's session fields and the server's store.
 */
package com.dralatec.xunhe.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.account.PwdRetrieveActivity;
import com.dralatec.xunhe.client.account.PwdUpdateActivity;
import com.dralatec.xunhe.client.account.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lib.common.base.PreferencesUtils;
import stubs.server.StubServer;
import stubs.server.model.User;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * This is the seeded user's mobile: the tests log in with it and password 123456, and it
	 * belongs to user id 1.
	 */
	private static final String	MOBILE		= "13800000000";
	/**
	 * This mobile has no user in the seed, so registration can create one and the mobile change
	 * can move user 1 to it.
	 */
	private static final String	NEW_MOBILE	= "13700000000";

	@Before
	public void setUp() {
		// Runs before each test so that users, sessions, codes and the app's static login state
		// from earlier tests do not leak in.
		AppTesting.freshServer();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Fills the mobile of a code form (screen or dialog), asks for a code and gives the code sent. */
	private static String askCode(EditText mobile, String number, View button) {
		mobile.setText(number);
		button.performClick();
		// Polls because the code request reaches the stub server asynchronously; lastCode turning
		// non-null shows the server has issued a code for that number.
		AppTesting.waitFor("the code", () -> StubServer.lastCode(number) != null);
		return StubServer.lastCode(number);
	}

	private static String askCode(Activity screen, String number) {
		return askCode((EditText) screen.findViewById(R.id.account_etx_mobile), number, screen.findViewById(R.id.account_btn_verifycode));
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checks that the intent targets the expected screen before building it, so a wrong
		// navigation fails here rather than as a confusing view lookup.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types a code and a password twice on a code form and sends it. */
	private static void submit(Activity screen, String code, String password, String again, int button) {
		type(screen, R.id.account_etx_verifycode, code);
		type(screen, R.id.account_edt_password, password);
		type(screen, R.id.account_edt_password_confirm, again);
		screen.findViewById(button).performClick();
	}

	@Test
	public void registerWithTheCodeSentToTheMobile() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.header_txt_right).performClick();
		RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		String code = askCode(register, NEW_MOBILE);
		submit(register, code, "abc123", "abc123", R.id.account_btn_register);
		// Waits for the screen to finish because the register screen closes only once the server's
		// reply has been handled.
		AppTesting.waitFor("the registration", register::isFinishing);

		assertEquals("注册成功", AppTesting.toast());
		User user = StubServer.store().userByMobile(NEW_MOBILE);
		assertEquals("abc123", user.Password);
		assertTrue(MyApplication.logined);
		assertEquals(user.Id, MyApplication.userInfo.Id);
		// Registering logs the user in but leaves the save_password preference unset.
		assertNull(PreferencesUtils.getString("save_password", null));
		// The login screen that opened registration also finishes once the user is logged in.
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerRefusesUnequalPasswordsAndAWrongCode() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = askCode(register, NEW_MOBILE);
		submit(register, code, "abc123", "abc124", R.id.account_btn_register);
		// The mismatch is caught on the device: the toast appears with no server wait and the
		// screen stays open.
		assertEquals("两次输入密码不一致", AppTesting.toast());
		assertFalse(register.isFinishing());

		// Builds a six-digit code that always differs from the one sent: for example 004217
		// becomes 004218, and 999999 wraps to 000000.
		String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
		submit(register, wrong, "abc123", "abc123", R.id.account_btn_register);
		// The screen also finishes on the server's refusal, so finishing only shows that the reply
		// arrived; the toast tells the outcome.
		AppTesting.waitFor("the refusal", register::isFinishing);
		assertEquals("注册失败", AppTesting.toast());
		// A refused registration leaves no user and no login behind.
		assertNull(StubServer.store().userByMobile(NEW_MOBILE));
		assertFalse(MyApplication.logined);
	}

	@Test
	public void loginLeadsToTheScreenThatAskedAndLogoutEndsIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping the personal-centre tab while logged out must route to login, and after login
		// the centre screen is expected to open.
		main.findViewById(R.id.main_rdo_mycenter).performClick();
		LoginActivity login = open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
		type(login, R.id.account_etx_mobile, MOBILE);
		type(login, R.id.account_edt_password, "123456");
		login.findViewById(R.id.account_login_btn_login).performClick();
		AppTesting.waitFor("the login", login::isFinishing);

		assertTrue(MyApplication.logined);
		assertEquals("张三", MyApplication.userInfo.RealName);
		assertNull(PreferencesUtils.getString("save_password", null));
		// Takes the value of the cookie's first name=value pair (for example "S=ab12; Path=/"
		// gives ab12) and checks that the server maps that session to the user.
		String session = MyApplication.cookie.split(";")[0].split("=")[1];
		assertEquals(StubServer.store().userByMobile(MOBILE), StubServer.store().sessionUser(session));
		MycenterActivity center = open(MycenterActivity.class, shadowOf(login).getNextStartedActivity());
		center.findViewById(R.id.mycenter_layout_myinfo).performClick();
		MyInfoActivity info = open(MyInfoActivity.class, shadowOf(center).getNextStartedActivity());
		info.findViewById(R.id.myinfo_btn_logout).performClick();

		// Logout clears the local session at once, before the server confirms it.
		assertFalse(MyApplication.logined);
		assertNull(MyApplication.cookie);
		open(LoginActivity.class, shadowOf(info).getNextStartedActivity());
		main.findViewById(R.id.main_rdo_mycenter).performClick();
		// With the session gone, the tab leads to login again.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The server-side logout is asynchronous; its toast marks the point where the session has
		// been dropped, which the next line checks.
		AppTesting.waitFor("the server's logout", () -> "退出成功".equals(AppTesting.toast()));
		assertNull(StubServer.store().sessionUser(session));
		// The account itself survives logout.
		assertTrue(AppTesting.login(MOBILE, "123456").isFinishing());
	}

	@Test
	public void loginRefusesAWrongPassword() {
		// AppTesting.login returns after the outcome toast, so the refusal can be checked at once.
		LoginActivity login = AppTesting.login(MOBILE, "654321");
		assertEquals("登陆失败", AppTesting.toast());
		assertFalse(login.isFinishing());
		assertFalse(MyApplication.logined);
		assertNull(MyApplication.cookie);
	}

	@Test
	public void aRetrievedPasswordReplacesTheOldOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_txt_retrieve_pwd).performClick();
		PwdRetrieveActivity retrieve = open(PwdRetrieveActivity.class, shadowOf(login).getNextStartedActivity());
		String code = askCode(retrieve, MOBILE);
		// The screen toasts the code's reply, which must not land after the outcome's toast.
		AppTesting.waitFor("the code's reply", () -> "发送验证码成功".equals(AppTesting.toast()));
		submit(retrieve, code, "found1", "found1", R.id.account_btn_commit);
		AppTesting.waitFor("the new password", retrieve::isFinishing);
		assertEquals("找回密码成功", AppTesting.toast());
		open(LoginActivity.class, shadowOf(retrieve).getNextStartedActivity());

		// The old password no longer works: the login screen stays open on failure and finishes on
		// success.
		assertFalse(AppTesting.login(MOBILE, "123456").isFinishing());
		assertTrue(AppTesting.login(MOBILE, "found1").isFinishing());
		assertTrue(MyApplication.logined);
	}

	@Test
	public void aLoggedInUserChangesThePassword() {
		AppTesting.login(MOBILE, "123456");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.myinfo_layout_change_password).performClick();
		PwdUpdateActivity update = open(PwdUpdateActivity.class, shadowOf(info).getNextStartedActivity());
		String code = askCode(update, MOBILE);
		// The screen toasts the code's reply, which must not land after the outcome's toast.
		AppTesting.waitFor("the code's reply", () -> "发送验证码成功".equals(AppTesting.toast()));
		submit(update, code, "changed", "changed", R.id.account_btn_commit);
		AppTesting.waitFor("the change", update::isFinishing);

		assertEquals("修改密码成功", AppTesting.toast());
		// Changing the password ends the session, and the screen sends the user to login.
		assertFalse(MyApplication.logined);
		open(LoginActivity.class, shadowOf(update).getNextStartedActivity());
		assertFalse(AppTesting.login(MOBILE, "123456").isFinishing());
		assertTrue(AppTesting.login(MOBILE, "changed").isFinishing());
	}

	@Test
	public void theMobileChangesWithACodeSentToTheNewOne() {
		AppTesting.login(MOBILE, "123456");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.myinfo_layout_mobile).performClick();
		// The mobile change runs in a dialog rather than a screen, so its views are found on the
		// latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String code = askCode((EditText) dialog.findViewById(R.id.account_etx_mobile), NEW_MOBILE,
				dialog.findViewById(R.id.account_btn_verifycode));
		((EditText) dialog.findViewById(R.id.content)).setText(code);
		// The code goes into the dialog's content field, and ok submits it.
		dialog.findViewById(R.id.ok).performClick();
		AppTesting.waitFor("the change", info::isFinishing);

		assertEquals("修改手机号成功,请重新登录", AppTesting.toast());
		// User id 1, the seeded owner of MOBILE, now has the new number.
		assertEquals(NEW_MOBILE, StubServer.store().userById(1).Mobile);
		assertFalse(MyApplication.logined);
		open(LoginActivity.class, shadowOf(info).getNextStartedActivity());
		// The mobile change leaves the password untouched.
		assertTrue(AppTesting.login(NEW_MOBILE, "123456").isFinishing());
	}
}
