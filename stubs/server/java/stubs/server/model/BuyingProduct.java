package stubs.server.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A panic-buy product (the app's ProductDto) sold by MerchantId at the panic price SalePrice:
 * Quantity pieces in all, at most Limit per user. Sold counts the pieces granted and not given
 * back; Buyers (kept out of replies) the mobile of each grant, which is what a user's quota counts.
 */
public class BuyingProduct
{
	public int							Id;
	public int							MerchantId;
	public String						Name;
	public String						Description;
	/** picture path under /files */
	public String						Image;
	public String						Code;
	public String						Unit;
	public String						Specifications;
	public double						RetailPrice;
	public double						SalePrice;
	public int							Quantity;
	public int							Limit;
	public int							Sold;
	public transient List<String>		Buyers	= new ArrayList<String>();
}
