package stubs.server.model;

/**
 * A shop. Field names follow the app's MerchantsDto; Longitude/Latitude place it, AreaId and
 * ClassificationId file it. Delivery rules: AmountLimit is the minimum order amount, DeliverCahs
 * the freight, DeliverRange the distance in meters the shop delivers to.
 */
public class Merchant
{
	public int		Id;
	public String	Name;
	public String	Mobile;
	public String	Address;
	/** picture path under /files */
	public String	Perfect;
	public double	Longitude;
	public double	Latitude;
	public int		AreaId;
	public int		ClassificationId;
	public String	DoBusinessStartTime;
	public String	DoBusinessEndTime;
	public double	AmountLimit;
	public double	DeliverCahs;
	public double	DeliverRange;
}
