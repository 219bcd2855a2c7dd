package stubs.server.model;

/** A delivery address of a user, as the app's AddressDto. A deleted one stays, marked IsDeleted. */
public class Address
{
	public int		Id;
	public int		UserId;
	public String	Email;
	public String	Name;
	public String	Mobile;
	public String	Address;
	public boolean	IsDeleted;
}
