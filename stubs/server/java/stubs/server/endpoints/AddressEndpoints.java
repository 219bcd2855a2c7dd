package stubs.server.endpoints;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.Router;
import stubs.server.model.Address;
import stubs.server.model.User;

/** The logged-in user's delivery addresses. */
public class AddressEndpoints
{
	public static void register(Router r)
	{
		r.add("Address/GetList", AddressEndpoints::list);
		r.add("Address/Create", AddressEndpoints::create);
		r.add("Address/Edit", AddressEndpoints::edit);
		r.add("Address/SingleDelete/{id}", AddressEndpoints::delete);
	}

	/** Data: the user's addresses (AddressDto), newest first. */
	static Reply list(Request req)
	{
		User u = req.requireUser();
		List<Address> mine = new ArrayList<Address>();
		for (Address a : req.store().addresses)
		{
			if (a.UserId == u.Id && !a.IsDeleted)
			{
				mine.add(0, a);
			}
		}
		return Reply.ok(mine);
	}

	/** JSON AddressDto without Id: a new address of the user. Data: the saved AddressDto. */
	static Reply create(Request req)
	{
		User u = req.requireUser();
		Address a = new Address();
		a.Id = req.store().newId();
		a.UserId = u.Id;
		copy(req.json(Address.class), a);
		req.store().addresses.add(a);
		return Reply.ok(a, "保存成功");
	}

	/** JSON AddressDto with the Id of one of the user's addresses. Data: the saved AddressDto. */
	static Reply edit(Request req)
	{
		User u = req.requireUser();
		Address edited = req.json(Address.class);
		Address a = find(req, u, edited.Id);
		copy(edited, a);
		return Reply.ok(a, "保存成功");
	}

	/** {id} of one of the user's addresses: marked deleted. */
	static Reply delete(Request req)
	{
		User u = req.requireUser();
		int id;
		try
		{
			id = Integer.parseInt(req.pathParam("id"));
		}
		catch (NumberFormatException e)
		{
			return Reply.fail("地址不存在");
		}
		find(req, u, id).IsDeleted = true;
		return Reply.ok(null, "删除成功");
	}

	private static Address find(Request req, User u, int id)
	{
		for (Address a : req.store().addresses)
		{
			if (a.Id == id && a.UserId == u.Id && !a.IsDeleted)
			{
				return a;
			}
		}
		throw new Reply.Fail("地址不存在");
	}

	/** Name, Mobile and Address must be given; Email may be empty. */
	private static void copy(Address from, Address to)
	{
		if (blank(from.Name) || blank(from.Mobile) || blank(from.Address))
		{
			throw new Reply.Fail("收货人、手机号和地址不能为空");
		}
		to.Name = from.Name.trim();
		to.Mobile = from.Mobile.trim();
		to.Address = from.Address.trim();
		to.Email = from.Email;
	}

	private static boolean blank(String s)
	{
		return s == null || s.trim().isEmpty();
	}
}
