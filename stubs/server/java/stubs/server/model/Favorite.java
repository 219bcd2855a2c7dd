package stubs.server.model;

/** A user's favourite: a product (Type 10, with its MerchantId) or a merchant (Type 20). */
public class Favorite
{
	public static final int	PRODUCT	= 10, MERCHANT = 20;

	public int				Id;
	public int				UserId;
	public int				Type;
	public int				MerchantId;
	public int				ProductId;
}
