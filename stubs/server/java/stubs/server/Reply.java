package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The app's JsonResult envelope: {"Code":20,"Content":"...","Data":...,"Total":n}. Code 20 is
 * success (the app checks jr.Code == 20); a failure carries its message in Content. Total is set
 * for paged lists only.
 */
public class Reply
{
	public static final int		SUCCESS			= 20;
	public static final int		NOT_LOGGED_IN	= 30;
	public static final int		FAILED			= 40;

	private static final Gson	GSON			= new GsonBuilder().serializeNulls().create();

	public int					Code;
	public String				Content;
	public Object				Data;
	public Integer				Total;
	/** sent as a JSON string holding the envelope's text (see quoted()) */
	private boolean				quoted;

	private Reply(int code, String content, Object data)
	{
		Code = code;
		Content = content;
		Data = data;
	}

	public static Reply ok(Object data)
	{
		return new Reply(SUCCESS, "成功", data);
	}

	public static Reply ok(Object data, String content)
	{
		return new Reply(SUCCESS, content, data);
	}

	/** One page of all (pageindex/pagesize of the request, see Paging), Total the full count. */
	public static <T> Reply page(List<T> all, Request req)
	{
		Reply r = ok(Paging.slice(all, req));
		r.Total = all.size();
		return r;
	}

	public static Reply fail(String content)
	{
		return new Reply(FAILED, content, null);
	}

	public static Reply fail(int code, String content)
	{
		return new Reply(code, content, null);
	}

	/** This reply sent as a JSON string that holds the envelope's JSON text, as Merchant/GetFreight answers. */
	public Reply quoted()
	{
		quoted = true;
		return this;
	}

	public String toJson()
	{
		JsonObject o = new JsonObject();
		o.addProperty("Code", Code);
		o.addProperty("Content", Content);
		o.add("Data", GSON.toJsonTree(Data));
		if (Total != null)
		{
			o.addProperty("Total", Total);
		}
		return quoted ? GSON.toJson(GSON.toJson(o)) : GSON.toJson(o);
	}

	/**
	 * Thrown by an endpoint (or a Request helper such as requireUser) to answer with a failure
	 * at once.
	 */
	public static class Fail extends RuntimeException
	{
		private static final long	serialVersionUID	= 1L;
		public final int			code;

		public Fail(String message)
		{
			this(FAILED, message);
		}

		public Fail(int code, String message)
		{
			super(message);
			this.code = code;
		}

		public Reply reply()
		{
			return Reply.fail(code, getMessage());
		}
	}
}
