package stubs.server.endpoints;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.Store;
import stubs.server.model.Address;
import stubs.server.model.BuyingProduct;
import stubs.server.model.Merchant;
import stubs.server.model.Order;
import stubs.server.model.Product;
import stubs.server.model.User;

/** Orders of the logged-in user: create, read, list, cancel, WeChat prepay. */
public class OrderEndpoints
{
	/** the shop's WeChat pay account and signing key */
	static final String			WX_APP_ID	= "wx5f1c2a3b4d6e7f80", WX_PARTNER_ID = "1230000109",
			WX_KEY = "8b1a9953c4611296a827abf8c47804d7";
	private static final Gson	GSON		= new Gson();

	public static void register(Router r)
	{
		r.add("Order/Create", OrderEndpoints::create);
		r.add("Order/Get", OrderEndpoints::get);
		r.add("Order/GetList", OrderEndpoints::list);
		r.add("Order/Cancel", OrderEndpoints::cancel);
		r.add("Order/WeixinPrepay", OrderEndpoints::prepay);
	}

	/** JSON OrderDto: stores the order, placed by the session's user. Data: the new BillId. */
	static Reply create(Request req)
	{
		User u = req.requireUser();
		Store store = req.store();
		Order o = req.json(Order.class);
		if (o.OrderDetials == null || o.OrderDetials.isEmpty())
		{
			return Reply.fail("订单没有商品");
		}
		Merchant m = null;
		for (Merchant x : store.merchants)
		{
			m = x.Id == o.MerchantId ? x : m;
		}
		if (m == null)
		{
			return Reply.fail("商家不存在");
		}
		o.Address = null;
		for (Address a : store.addresses)
		{
			o.Address = a.Id == o.UserAddressId && a.UserId == u.Id && !a.IsDeleted ? GSON.fromJson(GSON.toJson(a), Address.class) : o.Address;
		}
		if (o.Address == null)
		{
			return Reply.fail("收货地址不存在");
		}
		for (Order.Line line : o.OrderDetials)
		{
			if (line.Onhand < 1)
			{
				return Reply.fail("商品数量有误: " + line.Name);
			}
			for (Product p : store.products)
			{
				line.Image = p.Id == line.Id && p.MerchantId == o.MerchantId ? p.Image : line.Image;
			}
			for (BuyingProduct p : store.buyingProducts)
			{
				line.Image = p.Id == line.Id && p.MerchantId == o.MerchantId ? p.Image : line.Image;
			}
		}
		int id = store.newId();
		Date now = new Date();
		o.BillId = new SimpleDateFormat("yyyyMMdd").format(now) + id;
		o.UserId = u.Id;
		o.Status = Order.PLACED;
		o.CreatedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		o.ExtractCode = String.format("%06d", id % 1000000);
		o.MerchantName = m.Name;
		o.MerchantMobile = m.Mobile;
		o.Detials = o.OrderDetials;
		store.orders.add(0, o);
		return Reply.ok(o.BillId, "下单成功");
	}

	/** billId: one order of the user. Data: MyOrderDto with its Address. */
	static Reply get(Request req)
	{
		return Reply.ok(view(req, order(req)));
	}

	/** pageindex, pagesize: the user's orders, newest first. Data: MyOrderDto list, Total. */
	static Reply list(Request req)
	{
		User u = req.requireUser();
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (Order o : req.store().orders)
		{
			if (o.UserId == u.Id)
			{
				mine.add(view(req, o));
			}
		}
		return Reply.page(mine, req);
	}

	/** billId: cancels an unpaid order that is paid online (the state the screens offer it in). */
	static Reply cancel(Request req)
	{
		Order o = order(req);
		if (o.Status != Order.PLACED || o.PayType == 50)
		{
			return Reply.fail("订单不能取消");
		}
		o.Status = Order.CANCELLED;
		return Reply.ok(null, "订单已取消");
	}

	/**
	 * billId: the signed WeChat prepay order of an unpaid WeChat-paid order. Data: AppId,
	 * PartnerId, PrepayId, NonceStr, TimeStamp, Package, Sign (MD5 of the sorted fields and the
	 * key, as WeChat checks it).
	 */
	static Reply prepay(Request req)
	{
		Order o = order(req);
		if (o.Status != Order.PLACED || o.PayType != 20)
		{
			return Reply.fail("订单不能微信支付");
		}
		byte[] nonce = new byte[16];
		new SecureRandom().nextBytes(nonce);
		TreeMap<String, String> f = new TreeMap<String, String>();
		f.put("appid", WX_APP_ID);
		f.put("partnerid", WX_PARTNER_ID);
		// This stub makes up the prepayid itself, as "wx" plus the order's BillId plus a fresh
		// store id, and sends no request to WeChat; with WeChat Pay the prepayid is issued by
		// WeChat's server in answer to a unified order request.
		f.put("prepayid", "wx" + o.BillId + req.store().newId());
		f.put("noncestr", String.format("%032x", new BigInteger(1, nonce)));
		f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		f.put("package", "Sign=WXPay");
		StringBuilder s = new StringBuilder();
		f.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
		JsonObject d = new JsonObject();
		d.addProperty("AppId", f.get("appid"));
		d.addProperty("PartnerId", f.get("partnerid"));
		d.addProperty("PrepayId", f.get("prepayid"));
		d.addProperty("NonceStr", f.get("noncestr"));
		d.addProperty("TimeStamp", f.get("timestamp"));
		d.addProperty("Package", f.get("package"));
		d.addProperty("Sign", md5(s.append("key=").append(WX_KEY).toString()));
		return Reply.ok(d);
	}

	/** The order of billId, which must be the session user's. */
	static Order order(Request req)
	{
		User u = req.requireUser();
		String billId = req.requireParam("billId", "订单号不能为空");
		for (Order o : req.store().orders)
		{
			if (o.BillId.equals(billId) && o.UserId == u.Id)
			{
				return o;
			}
		}
		throw new Reply.Fail("订单不存在");
	}

	/** The order as the app's MyOrderDto. */
	static JsonObject view(Request req, Order o)
	{
		JsonObject v = GSON.toJsonTree(o).getAsJsonObject();
		v.remove("OrderDetials");
		return v;
	}

	static String md5(String text)
	{
		try
		{
			byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, h));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
