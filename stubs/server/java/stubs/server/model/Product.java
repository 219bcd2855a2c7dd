package stubs.server.model;

/**
 * A product of one merchant in one of its categories (the app's ProductDto plus MerchantId,
 * CategoryId and the Sale flag that puts it on the merchant's sale list).
 */
public class Product
{
	public int		Id;
	public int		MerchantId;
	public int		CategoryId;
	public String	Name;
	public String	Description;
	/** picture path under /files */
	public String	Image;
	public String	Code;
	public String	Unit;
	public String	Specifications;
	public int		InventoryId;
	public double	RetailPrice;
	public double	SalePrice;
	public boolean	Sale;
}
