package stubs.server.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An order as the app posts it (OrderDto with OrderDetials) plus what the server keeps and
 * answers as the app's MyOrderDto: CreatedTime, ExtractCode, the merchant's name and mobile, the
 * product lines in Detials. Status 20 placed (unpaid), 30 paid, -10 cancelled (voided).
 */
public class Order
{
	public static final int	CANCELLED	= -10;
	public static final int	PLACED		= 20;

	public String			BillId;
	public int				UserId;
	public int				MerchantId;
	public int				UserAddressId;
	public String			CustomerMessage;
	public double			TotleMoney;
	public double			FreightMoney;
	public int				PayType;
	public int				Status;
	public String			CreatedTime;
	public String			ExtractCode;
	public String			MerchantName;
	public String			MerchantMobile;
	/** the delivery address (of UserAddressId) as it was when the order was placed */
	public Address			Address;
	public List<Line>		OrderDetials	= new ArrayList<Line>();
	public List<Line>		Detials			= new ArrayList<Line>();

	/** A product line: OrderDetailDto as posted, MyOrderDetailDto as answered. */
	public static class Line
	{
		public int		Id;
		public int		InventoryId;
		public String	Name;
		public String	Code;
		public String	Image;
		public int		Onhand;
		public double	SalePrice;
		public double	RetailPrice;
	}
}
