package stubs.server.model;

/** A product category of one merchant (the app's CategoryDto plus MerchantId). */
public class ProductCategory
{
	public int		Id;
	public int		MerchantId;
	public int		ParentId;
	public String	Name;
	/** picture path under /files */
	public String	Icon;
	public int		Sort;
}
