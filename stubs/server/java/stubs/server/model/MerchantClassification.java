package stubs.server.model;

/** A merchant category; ParentId 0 for a top category, else the id of its parent. */
public class MerchantClassification
{
	public int		Id;
	public int		ParentId;
	public String	Name;
	/** picture path under /files */
	public String	Icon;
	public int		Sort;
}
