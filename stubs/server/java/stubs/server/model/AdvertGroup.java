package stubs.server.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A named group of adverts found by Code, e.g. "home" (the app's AdvertiseGroupDto). */
public class AdvertGroup
{
	public int			Id;
	public String		Code;
	public String		Name;
	public int			Style;
	public List<Advert>	items;

	/** A copy for a reply: the items sorted by Sort when withItems, else no items. */
	public AdvertGroup view(boolean withItems)
	{
		AdvertGroup g = new AdvertGroup();
		g.Id = Id;
		g.Code = Code;
		g.Name = Name;
		g.Style = Style;
		if (withItems && items != null)
		{
			g.items = new ArrayList<Advert>(items);
			g.items.sort(Comparator.comparingInt(a -> a.Sort));
		}
		return g;
	}
}
