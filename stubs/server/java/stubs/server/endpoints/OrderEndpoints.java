package stubs.server.endpoints;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.Store;
import stubs.server.model.Merchant;
import stubs.server.model.Order;
import stubs.server.model.Product;
import stubs.server.model.User;

/** Orders of the logged-in user: create, read, list, cancel, WeChat prepay. */
public class OrderEndpoints
{
	public static void register(Router r)
	{
		r.add("Order/Create", OrderEndpoints::create);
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
		for (Order.Line line : o.OrderDetials)
		{
			if (line.Onhand < 1)
			{
				return Reply.fail("商品数量有误: " + line.Name);
			}
			for (Product p : store.products)
			{
				line.Image = p.Id == line.Id ? p.Image : line.Image;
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
}
