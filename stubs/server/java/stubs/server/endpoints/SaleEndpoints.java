package stubs.server.endpoints;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.Store;
import stubs.server.model.Merchant;
import stubs.server.model.MerchantClassification;
import stubs.server.model.Product;

/** Discounts: the sale categories with their merchants, and a merchant's sale products. */
public class SaleEndpoints
{
	private static final Gson GSON = new Gson();

	public static void register(Router r)
	{
		r.add("MerchantClassification/GetClassificationisSaleList", SaleEndpoints::classifications);
		r.add("Product/GetSaleList", SaleEndpoints::products);
	}

	/**
	 * parentId, longitude, latitude: the categories under parentId (or the category itself when it
	 * has none) that hold merchants with sale products. Data: MerchantsCatagoryDto list, each with
	 * its Merchant list (MerchantsDto, Distance in meters from the user).
	 */
	static Reply classifications(Request req)
	{
		Store store = req.store();
		int parentId = req.intParam("parentId", 0);
		List<MerchantClassification> classes = new ArrayList<MerchantClassification>();
		for (MerchantClassification c : store.merchantClassifications)
		{
			if (c.ParentId == parentId)
			{
				classes.add(c);
			}
		}
		for (MerchantClassification c : store.merchantClassifications)
		{
			if (classes.isEmpty() && c.Id == parentId)
			{
				classes.add(c);
			}
		}
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (MerchantClassification c : classes)
		{
			JsonArray merchants = new JsonArray();
			for (Merchant m : store.merchants)
			{
				if (m.ClassificationId == c.Id && !sale(store, m.Id, 0).isEmpty())
				{
					JsonObject v = ShopEndpoints.view(m, req);
					v.addProperty("CatagoryName", c.Name);
					v.addProperty("section", c.Id);
					merchants.add(v);
				}
			}
			if (merchants.size() > 0)
			{
				JsonObject v = GSON.toJsonTree(c).getAsJsonObject();
				v.add("Merchant", merchants);
				result.add(v);
			}
		}
		return Reply.ok(result);
	}

	/** merchantId, categoryId (optional), pageindex, pagesize: the merchant's sale products. Data: ProductDto list, Total. */
	static Reply products(Request req)
	{
		int merchantId = req.intParam("merchantId", 0);
		return Reply.page(sale(req.store(), merchantId, req.intParam("categoryId", 0)), req);
	}

	static List<Product> sale(Store store, int merchantId, int categoryId)
	{
		List<Product> sale = new ArrayList<Product>();
		for (Product p : store.products)
		{
			if (p.Sale && p.MerchantId == merchantId && (categoryId == 0 || p.CategoryId == categoryId))
			{
				sale.add(p);
			}
		}
		return sale;
	}
}
