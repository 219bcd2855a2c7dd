package stubs.server.endpoints;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.SmsSender;
import stubs.server.Store;
import stubs.server.model.User;

/**
 * Accounts: verify codes by SMS, register, login and logout with a session cookie, password
 * retrieval and change, mobile change. Passwords are compared as the app sends them.
 */
public class AccountEndpoints
{
	public static void register(Router r)
	{
		r.add("Account/RegisterVerifyCode", AccountEndpoints::verifyCode);
		r.add("Account/Register", AccountEndpoints::register);
		r.add("Account/Login", AccountEndpoints::login);
		r.add("Account/Logout", AccountEndpoints::logout);
		r.add("Account/FindPassword", AccountEndpoints::findPassword);
		r.add("Account/ChangePassword", AccountEndpoints::changePassword);
		r.add("Account/ChangeMobile", AccountEndpoints::changeMobile);
	}

	/** mobile: sends it a new code (it replaces an earlier one). */
	static Reply verifyCode(Request req)
	{
		String mobile = mobile(req);
		SmsSender.sendVerifyCode(mobile, req.store().issueVerifyCode(mobile));
		return Reply.ok(null, "验证码已发送");
	}

	/** mobile, password, VerifyCode sent to the mobile: a new account, logged in. Data: UserDto. */
	static Reply register(Request req)
	{
		Store store = req.store();
		String mobile = mobile(req);
		String password = req.requireParam("password", "密码不能为空");
		if (store.userByMobile(mobile) != null)
		{
			return Reply.fail("该手机号已注册");
		}
		checkCode(req, mobile);
		User u = new User();
		u.Id = store.newId();
		u.Mobile = mobile;
		u.Password = password;
		store.users.add(u);
		req.login(u);
		return Reply.ok(u.dto(), "注册成功");
	}

	/** mobile, password: opens a session (Set-Cookie). Data: UserDto. */
	static Reply login(Request req)
	{
		String mobile = req.requireParam("mobile", "手机号不能为空");
		String password = req.requireParam("password", "密码不能为空");
		User u = req.store().userByMobile(mobile);
		if (u == null)
		{
			return Reply.fail("该手机号未注册");
		}
		if (!password.equals(u.Password))
		{
			return Reply.fail("密码错误");
		}
		req.login(u);
		return Reply.ok(u.dto(), "登录成功");
	}

	/** Ends the session of the cookie. */
	static Reply logout(Request req)
	{
		req.requireUser();
		req.logout();
		return Reply.ok(null, "已退出登录");
	}

	/** mobile, newPassword, VerifyCode: sets a new password; the account's sessions end. */
	static Reply findPassword(Request req)
	{
		Store store = req.store();
		String mobile = mobile(req);
		User u = store.userByMobile(mobile);
		if (u == null)
		{
			return Reply.fail("该手机号未注册");
		}
		return setPassword(req, u);
	}

	/**
	 * Logged in; mobile (the account's), newPassword, VerifyCode: sets a new password; the
	 * account's sessions end.
	 */
	static Reply changePassword(Request req)
	{
		User u = req.requireUser();
		String mobile = mobile(req);
		if (!mobile.equals(u.Mobile))
		{
			return Reply.fail("手机号与当前账号不一致");
		}
		return setPassword(req, u);
	}

	private static Reply setPassword(Request req, User u)
	{
		String password = req.requireParam("newPassword", "新密码不能为空");
		checkCode(req, u.Mobile);
		u.Password = password;
		req.store().closeSessions(u);
		return Reply.ok(null, "密码已修改");
	}

	/** Logged in; mobile (the new one), VerifyCode sent to it: the account's sessions end. */
	static Reply changeMobile(Request req)
	{
		Store store = req.store();
		User u = req.requireUser();
		String mobile = mobile(req);
		if (mobile.equals(u.Mobile))
		{
			return Reply.fail("新手机号不能和原手机号一样");
		}
		if (store.userByMobile(mobile) != null)
		{
			return Reply.fail("该手机号已注册");
		}
		checkCode(req, mobile);
		u.Mobile = mobile;
		store.closeSessions(u);
		return Reply.ok(null, "手机号已修改");
	}

	/** The "mobile" parameter: 11 digits. */
	private static String mobile(Request req)
	{
		String mobile = req.requireParam("mobile", "手机号不能为空");
		if (!mobile.matches("\\d{11}"))
		{
			throw new Reply.Fail("手机号格式不正确");
		}
		return mobile;
	}

	/** The "VerifyCode" parameter must be the code last sent to mobile; it is used up. */
	private static void checkCode(Request req, String mobile)
	{
		String code = req.requireParam("VerifyCode", "验证码不能为空");
		if (!req.store().checkVerifyCode(mobile, code))
		{
			throw new Reply.Fail("验证码错误");
		}
		req.store().consumeVerifyCode(mobile);
	}
}
