package stubs.server.endpoints;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.model.Version;

/** Released versions, for the app's update check. */
public class IssuedEndpoints
{
	public static void register(Router r)
	{
		r.add("Issued/Get", IssuedEndpoints::get);
	}

	/**
	 * platform: 10 for Android; internal: the caller's version code. Data: the newest version of
	 * the platform (UpdateDto) when it is newer than internal, else null.
	 */
	static Reply get(Request req)
	{
		int platform = req.intParam("platform", 0);
		int internal = req.intParam("internal", 0);
		Version newest = null;
		for (Version v : req.store().versions)
		{
			if (v.Platform == platform && (newest == null || v.Internal > newest.Internal))
			{
				newest = v;
			}
		}
		if (newest != null && newest.Internal > internal)
		{
			return Reply.ok(newest, "发现新版本" + newest.Public);
		}
		return Reply.ok(null, "已是最新版本");
	}
}
