package stubs.server.endpoints;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.Store;
import stubs.server.model.Favorite;
import stubs.server.model.Merchant;
import stubs.server.model.Product;
import stubs.server.model.User;

/** The logged-in user's favourite products and merchants. */
public class FavoriteEndpoints
{
	private static final Gson	GSON	= new Gson();

	public static void register(Router r)
	{
		r.add("Favorite/Create", FavoriteEndpoints::create);
		r.add("Favorite/Delete", FavoriteEndpoints::delete);
		r.add("Favorite/GetList", FavoriteEndpoints::list);
	}

	/** JSON FavoriteDto (Type, MerchantId, ProductId): a new favourite. Data: its Id. */
	static Reply create(Request req)
	{
		User u = req.requireUser();
		Store store = req.store();
		Favorite f = req.json(Favorite.class);
		Merchant m = ShopEndpoints.merchant(store, f.MerchantId);
		if (f.Type == Favorite.PRODUCT && product(store, f) == null)
		{
			return Reply.fail("商品不存在");
		}
		if (f.Type != Favorite.PRODUCT && f.Type != Favorite.MERCHANT)
		{
			return Reply.fail("收藏类型有误");
		}
		for (Favorite x : store.favorites)
		{
			if (x.UserId == u.Id && x.Type == f.Type && x.MerchantId == m.Id && (f.Type == Favorite.MERCHANT || x.ProductId == f.ProductId))
			{
				return Reply.fail("已经收藏过了");
			}
		}
		f.Id = store.newId();
		f.UserId = u.Id;
		store.favorites.add(0, f);
		return Reply.ok(f.Id, "收藏成功");
	}

	/** id: removes one of the user's favourites. */
	static Reply delete(Request req)
	{
		User u = req.requireUser();
		int id = req.intParam("id", 0);
		if (!req.store().favorites.removeIf(f -> f.Id == id && f.UserId == u.Id))
		{
			return Reply.fail("收藏不存在");
		}
		return Reply.ok(null, "已取消收藏");
	}

	/**
	 * type (10 products, 20 merchants), paging: the user's favourites of the type, newest first, as
	 * FavoriteProduct (the product's fields, ProductId, Online, Merchant) or FavoriteMerchant
	 * (Merchant, InventoryCount: its number of products). A merchant or product gone is not Online.
	 */
	static Reply list(Request req)
	{
		User u = req.requireUser();
		Store store = req.store();
		int type = req.intParam("type", Favorite.PRODUCT);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Favorite f : store.favorites)
		{
			if (f.UserId != u.Id || f.Type != type)
			{
				continue;
			}
			Product p = product(store, f);
			JsonObject o = p != null ? GSON.toJsonTree(p).getAsJsonObject() : new JsonObject();
			o.addProperty("Id", f.Id);
			o.addProperty("Type", f.Type);
			o.addProperty("ProductId", f.ProductId);
			o.addProperty("Online", p != null);
			JsonObject merchant = new JsonObject();
			int count = 0;
			for (Merchant m : store.merchants)
			{
				merchant = m.Id == f.MerchantId ? ShopEndpoints.view(m, req) : merchant;
			}
			for (Product x : store.products)
			{
				count += x.MerchantId == f.MerchantId ? 1 : 0;
			}
			merchant.addProperty("Online", merchant.has("Id"));
			o.add("Merchant", merchant);
			o.addProperty("InventoryCount", count);
			list.add(o);
		}
		return Reply.page(list, req);
	}

	private static Product product(Store store, Favorite f)
	{
		for (Product p : store.products)
		{
			if (p.Id == f.ProductId && p.MerchantId == f.MerchantId)
			{
				return p;
			}
		}
		return null;
	}
}
