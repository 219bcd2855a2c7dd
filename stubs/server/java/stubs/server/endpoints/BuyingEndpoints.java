package stubs.server.endpoints;

import java.util.Collections;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.model.BuyingProduct;
import stubs.server.model.User;

/** Panic buying: the list, the check that grants one piece, and the check that gives it back. */
public class BuyingEndpoints
{
	public static void register(Router r)
	{
		r.add("BuyingProduct/GetBuyingProductList", BuyingEndpoints::list);
		r.add("BuyingProduct/BuyingProductCheck", BuyingEndpoints::check);
		r.add("BuyingProduct/BuyingProductCancelCheck", BuyingEndpoints::cancelCheck);
	}

	/** pageindex, pagesize: the panic-buy products. Data: ProductDto list, Total. */
	static Reply list(Request req)
	{
		return Reply.page(req.store().buyingProducts, req);
	}

	/**
	 * BuyingProductID, Mobile: grants the user one piece; refused once the stock or the user's
	 * quota is used.
	 */
	static Reply check(Request req)
	{
		String mobile = req.requireParam("Mobile", "手机号不能为空");
		User u = req.store().userByMobile(mobile);
		if (u == null)
		{
			return Reply.fail("该手机号未注册");
		}
		BuyingProduct p = product(req);
		if (p.Sold >= p.Quantity)
		{
			return Reply.fail("已抢光");
		}
		if (Collections.frequency(p.Buyers, u.Mobile) >= p.Limit)
		{
			return Reply.fail("每人限购" + p.Limit + "件");
		}
		p.Sold++;
		p.Buyers.add(u.Mobile);
		return Reply.ok(null, "抢购成功");
	}

	/** BuyingProductID (its Id or Code, as the order line carries it): a cancelled piece back in stock. */
	static Reply cancelCheck(Request req)
	{
		BuyingProduct p = product(req);
		if (p.Sold < 1)
		{
			return Reply.fail("没有可取消的抢购");
		}
		p.Sold--;
		return Reply.ok(null, "已取消抢购");
	}

	static BuyingProduct product(Request req)
	{
		String key = req.requireParam("BuyingProductID", "抢购商品不能为空");
		for (BuyingProduct p : req.store().buyingProducts)
		{
			if (key.equals(String.valueOf(p.Id)) || key.equals(p.Code))
			{
				return p;
			}
		}
		throw new Reply.Fail("抢购商品不存在");
	}
}
