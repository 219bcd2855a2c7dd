package stubs.server.endpoints;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.Store;
import stubs.server.model.Measurement;
import stubs.server.model.User;

/**
 * The logged-in user's readings (blood pressure, blood sugar, temperature) and the switch that
 * shares each kind of reading. Kinds by the app's type numbers: 10 blood pressure, 20 blood
 * sugar, 30 temperature.
 */
public class HealthEndpoints
{
	public static void register(Router r)
	{
		r.add("BloodPressure/Create", req -> create(req, req.store().bloodPressures, Measurement.BloodPressure.class));
		r.add("BloodPressure/GetList", req -> list(req, req.store().bloodPressures));
		r.add("BloodSugar/Create", req -> create(req, req.store().bloodSugars, Measurement.Value.class));
		r.add("BloodSugar/GetList", req -> list(req, req.store().bloodSugars));
		r.add("Temperature/Create", req -> create(req, req.store().temperatures, Measurement.Value.class));
		r.add("Temperature/GetList", req -> list(req, req.store().temperatures));
		r.add("User/GetSwitch", HealthEndpoints::getSwitch);
		r.add("User/SwitchShare", HealthEndpoints::switchShare);
	}

	/** Logged in; JSON body a reading (its UserId is ignored): stored as the user's. Data: the reading. */
	static <T extends Measurement> Reply create(Request req, List<? super T> all, Class<T> type)
	{
		User u = req.requireUser();
		T m = req.json(type);
		if (m.Time <= 0)
		{
			return Reply.fail("测量时间无效");
		}
		m.Id = req.store().newId();
		m.UserId = u.Id;
		all.add(m);
		return Reply.ok(m, "保存成功");
	}

	/**
	 * Logged in; begin, end (epoch ms, optional), pageindex, pagesize: the user's readings in that
	 * span, newest first, one page, Total the count in the span.
	 */
	static <T extends Measurement> Reply list(Request req, List<T> all)
	{
		User u = req.requireUser();
		long begin = Long.parseLong(req.param("begin", "0"));
		long end = Long.parseLong(req.param("end", String.valueOf(Long.MAX_VALUE)));
		List<T> mine = new ArrayList<T>();
		for (T m : all)
		{
			if (m.UserId == u.Id && m.Time >= begin && m.Time <= end)
			{
				mine.add(m);
			}
		}
		mine.sort(Comparator.comparingLong((T m) -> m.Time).reversed());
		return Reply.page(mine, req);
	}

	/** Logged in; type: whether the user shares that kind. Data: boolean. */
	static Reply getSwitch(Request req)
	{
		User u = req.requireUser();
		return Reply.ok(req.store().shared.contains(key(u, req)));
	}

	/** Logged in; type, switch ("true" or "false"): shares that kind or stops. Data: the new state. */
	static Reply switchShare(Request req)
	{
		User u = req.requireUser();
		String on = req.requireParam("switch", "缺少开关状态");
		if (!on.equals("true") && !on.equals("false"))
		{
			return Reply.fail("开关状态无效");
		}
		Store store = req.store();
		if (Boolean.parseBoolean(on))
		{
			store.shared.add(key(u, req));
		}
		else
		{
			store.shared.remove(key(u, req));
		}
		return Reply.ok(Boolean.parseBoolean(on), Boolean.parseBoolean(on) ? "已开放测量结果" : "已关闭开放测量结果");
	}

	/** "userId/type" of the request's type (10, 20 or 30). */
	private static String key(User u, Request req)
	{
		int type = req.intParam("type", 0);
		if (type != 10 && type != 20 && type != 30)
		{
			throw new Reply.Fail("类型无效");
		}
		return u.Id + "/" + type;
	}
}
