package stubs.server.endpoints;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.Store;
import stubs.server.model.Merchant;
import stubs.server.model.MerchantClassification;
import stubs.server.model.Product;
import stubs.server.model.ProductCategory;

/**
 * Shopping: merchant categories, merchants near a position (each with its Distance in meters from
 * the request's longitude and latitude), a merchant's product categories and products, product
 * search and the freight of an order.
 */
public class ShopEndpoints
{
	private static final Gson	GSON	= new Gson();

	public static void register(Router r)
	{
		r.add("MerchantClassification/GetClassificationList", ShopEndpoints::classifications);
		r.add("Merchant/GetArea", req -> Reply.page(near(req, m -> true), req));
		r.add("Merchant/GetAreaByMerchantClassificationID", ShopEndpoints::byClassification);
		r.add("Merchant/GetNearby", ShopEndpoints::nearby);
		r.add("Merchant/Get", ShopEndpoints::merchant);
		r.add("Category/GetListByMerchantId", ShopEndpoints::categories);
		r.add("Product/GetListByCategoryId", ShopEndpoints::productsOfCategory);
		r.add("Product/GetList", ShopEndpoints::search);
		r.add("Merchant/GetFreight", ShopEndpoints::freight);
	}

	/**
	 * parentId (0 or none for the top level), longitude, latitude, paging: the categories under the
	 * parent by Sort, each with Merchant, its merchants and those of its subcategories, nearest first.
	 */
	static Reply classifications(Request req)
	{
		Store store = req.store();
		int parent = req.intParam("parentId", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		List<MerchantClassification> classes = new ArrayList<MerchantClassification>(store.merchantClassifications);
		classes.sort(Comparator.comparingInt(c -> c.Sort));
		for (MerchantClassification c : classes)
		{
			if (c.ParentId == parent)
			{
				JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
				o.add("Merchant", GSON.toJsonTree(near(req, m -> inClass(store, m, c.Id))));
				list.add(o);
			}
		}
		return Reply.page(list, req);
	}

	/** MerchantClassificationID, longitude, latitude, paging: the category's merchants, nearest first. */
	static Reply byClassification(Request req)
	{
		int id = req.intParam("MerchantClassificationID", 0);
		return Reply.page(near(req, m -> inClass(req.store(), m, id)), req);
	}

	/**
	 * longitude, latitude, distance (meters, optional): with pagesize a page of the merchants within
	 * the distance, nearest first; without, the nearest of them (null when there is none).
	 */
	static Reply nearby(Request req)
	{
		List<JsonObject> list = near(req, m -> true);
		if (req.param("pagesize") != null)
		{
			return Reply.page(list, req);
		}
		return list.isEmpty() ? Reply.ok(null, "附近没有商家") : Reply.ok(list.get(0));
	}

	/** id, longitude, latitude: the merchant with its Distance. */
	static Reply merchant(Request req)
	{
		return Reply.ok(view(merchant(req.store(), req.intParam("id", 0)), req));
	}

	/** merchantId, paging: the merchant's product categories by Sort. */
	static Reply categories(Request req)
	{
		int merchant = req.intParam("merchantId", 0);
		List<ProductCategory> list = new ArrayList<ProductCategory>();
		for (ProductCategory c : req.store().productCategories)
		{
			if (c.MerchantId == merchant)
			{
				list.add(c);
			}
		}
		list.sort(Comparator.comparingInt(c -> c.Sort));
		return Reply.page(list, req);
	}

	/** merchantId, categoryId, paging: the merchant's products in the category or its subcategories. */
	static Reply productsOfCategory(Request req)
	{
		int category = req.intParam("categoryId", 0);
		List<Integer> ids = new ArrayList<Integer>();
		for (ProductCategory c : req.store().productCategories)
		{
			if (c.Id == category || c.ParentId == category)
			{
				ids.add(c.Id);
			}
		}
		return Reply.page(products(req, p -> ids.contains(p.CategoryId)), req);
	}

	/** merchantId, keyword, paging: the merchant's products whose name or description holds the keyword. */
	static Reply search(Request req)
	{
		String keyword = req.requireParam("keyword", "请输入关键字").toLowerCase();
		return Reply.page(products(req, p -> (p.Name + " " + p.Description).toLowerCase().contains(keyword)), req);
	}

	/**
	 * Degreenone, Degreentwo (the user's longitude and latitude), MerChantsId, Isminim (whether the
	 * cart reaches the merchant's minimum amount): delivery is free when the minimum is reached
	 * within the merchant's delivery range, else it costs the merchant's DeliverCahs. Answered, as
	 * the app reads it, as a JSON string holding the JsonResult text.
	 */
	static Reply freight(Request req)
	{
		Merchant m = merchant(req.store(), req.intParam("MerChantsId", 0));
		double distance = distance(m, req.doubleParam("Degreenone", 0), req.doubleParam("Degreentwo", 0));
		boolean free = req.boolParam("Isminim", false) && distance <= m.DeliverRange;
		JsonObject data = new JsonObject();
		data.addProperty("Freight", String.valueOf(free ? 0.0 : m.DeliverCahs));
		return Reply.ok(data).quoted();
	}

	// ---- helpers

	static Merchant merchant(Store store, int id)
	{
		for (Merchant m : store.merchants)
		{
			if (m.Id == id)
			{
				return m;
			}
		}
		throw new Reply.Fail("商家不存在");
	}

	/** The merchant as the app's MerchantsDto: its fields, Distance from the request's position, Online. */
	static JsonObject view(Merchant m, Request req)
	{
		JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
		o.addProperty("Distance", Math.round(distance(m, req.doubleParam("longitude", 0), req.doubleParam("latitude", 0))));
		o.addProperty("Online", true);
		return o;
	}

	/** The merchants that pass the filter and lie within the request's distance (if any), nearest first. */
	private static List<JsonObject> near(Request req, Predicate<Merchant> filter)
	{
		double within = req.doubleParam("distance", Double.MAX_VALUE);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Merchant m : req.store().merchants)
		{
			JsonObject o = view(m, req);
			if (filter.test(m) && o.get("Distance").getAsDouble() <= within)
			{
				list.add(o);
			}
		}
		list.sort(Comparator.comparingDouble(o -> o.get("Distance").getAsDouble()));
		return list;
	}

	private static boolean inClass(Store store, Merchant m, int classId)
	{
		if (m.ClassificationId == classId)
		{
			return true;
		}
		for (MerchantClassification c : store.merchantClassifications)
		{
			if (c.Id == m.ClassificationId && c.ParentId == classId)
			{
				return true;
			}
		}
		return false;
	}

	/** The products of the request's merchantId that pass the filter, by Id. */
	private static List<Product> products(Request req, Predicate<Product> filter)
	{
		int merchant = req.intParam("merchantId", 0);
		List<Product> list = new ArrayList<Product>();
		for (Product p : req.store().products)
		{
			if (p.MerchantId == merchant && filter.test(p))
			{
				list.add(p);
			}
		}
		list.sort(Comparator.comparingInt(p -> p.Id));
		return list;
	}

	/** Great-circle distance in meters from the merchant to a longitude and latitude. */
	static double distance(Merchant m, double longitude, double latitude)
	{
		double p1 = Math.toRadians(m.Latitude), p2 = Math.toRadians(latitude);
		double dp = p2 - p1, dl = Math.toRadians(longitude - m.Longitude);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
