package stubs.server.endpoints;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.model.AdvertGroup;

/** Advert groups (home page banner "home", "category", "sale"...). */
public class AdvertEndpoints
{
	public static void register(Router r)
	{
		r.add("AdvertGroup/Get", AdvertEndpoints::get);
	}

	/** code: the group's Code; loadItem: "true" to include its adverts. Data: AdvertiseGroupDto. */
	static Reply get(Request req)
	{
		String code = req.requireParam("code", "广告组编码不能为空");
		for (AdvertGroup g : req.store().advertGroups)
		{
			if (code.equalsIgnoreCase(g.Code))
			{
				return Reply.ok(g.view(req.boolParam("loadItem", false)));
			}
		}
		return Reply.fail("广告组不存在: " + code);
	}
}
