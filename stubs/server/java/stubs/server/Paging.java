package stubs.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages as the app asks for them: "pageindex" counts from 1, "pagesize" items per page. Without a
 * pagesize (or with one below 1) the whole list is one page; a page past the end is empty.
 */
public class Paging
{
	public static <T> List<T> slice(List<T> all, Request req)
	{
		return slice(all, req.intParam("pageindex", 1), req.intParam("pagesize", 0));
	}

	public static <T> List<T> slice(List<T> all, int pageIndex, int pageSize)
	{
		if (pageSize < 1)
		{
			return new ArrayList<T>(all);
		}
		long from = (long) (Math.max(pageIndex, 1) - 1) * pageSize;
		if (from >= all.size())
		{
			return new ArrayList<T>();
		}
		int to = (int) Math.min(all.size(), from + pageSize);
		return new ArrayList<T>(all.subList((int) from, to));
	}
}
