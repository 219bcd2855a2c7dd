package stubs.server.model;

/** One advert of a group (the app's AdvertiseDto). Image and Link are paths under /files. */
public class Advert
{
	public int		Id;
	public String	Name;
	public String	Image;
	public String	Link;
	public int		Sort;
	public String	Remarks;
}
