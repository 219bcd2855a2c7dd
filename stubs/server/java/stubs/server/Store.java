package stubs.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.model.Address;
import stubs.server.model.AdvertGroup;
import stubs.server.model.Area;
import stubs.server.model.BuyingProduct;
import stubs.server.model.Favorite;
import stubs.server.model.Feedback;
import stubs.server.model.Merchant;
import stubs.server.model.Measurement;
import stubs.server.model.MerchantClassification;
import stubs.server.model.Order;
import stubs.server.model.Product;
import stubs.server.model.ProductCategory;
import stubs.server.model.User;
import stubs.server.model.Version;

/**
 * The server's state, in memory. The seeded lists are read from data.json (its top-level keys are
 * these field names); the transient fields are what requests create. Endpoints run one at a time
 * (the router holds StubServer.LOCK), so nothing here needs its own locking.
 */
public class Store
{
	public List<Area>					areas					= new ArrayList<Area>();
	public List<MerchantClassification>	merchantClassifications	= new ArrayList<MerchantClassification>();
	public List<Merchant>				merchants				= new ArrayList<Merchant>();
	public List<ProductCategory>		productCategories		= new ArrayList<ProductCategory>();
	public List<Product>				products				= new ArrayList<Product>();
	public List<AdvertGroup>			advertGroups			= new ArrayList<AdvertGroup>();
	public List<Version>				versions				= new ArrayList<Version>();
	public List<User>					users					= new ArrayList<User>();
	public List<BuyingProduct>			buyingProducts			= new ArrayList<BuyingProduct>();
	/** orders placed through Order/Create, newest first */
	public transient List<Order>		orders					= new ArrayList<Order>();
	public List<Address>				addresses				= new ArrayList<Address>();
	public List<Feedback>				feedbacks				= new ArrayList<Feedback>();
	public List<Measurement.BloodPressure>	bloodPressures		= new ArrayList<Measurement.BloodPressure>();
	public List<Measurement.Value>		bloodSugars				= new ArrayList<Measurement.Value>();
	public List<Measurement.Value>		temperatures			= new ArrayList<Measurement.Value>();
	/** "userId/type" of each kind of reading a user shares (type 10, 20 or 30) */
	public transient Set<String>			shared					= new HashSet<String>();
	/** the users' favourite products and merchants, newest first */
	public List<Favorite>				favorites				= new ArrayList<Favorite>();

	/** session token (cookie value) to user id */
	private transient Map<String, Integer>	sessions				= new HashMap<String, Integer>();
	/** mobile to the verify code last issued for it */
	private transient Map<String, String>	verifyCodes			= new HashMap<String, String>();
	private transient int					lastId					= 100000;
	private transient SecureRandom			random					= new SecureRandom();
	/** pictures users uploaded: path below files/ to the bytes (served by FileServer) */
	public transient Map<String, byte[]>	uploads					= new HashMap<String, byte[]>();

	/** A store seeded from the data file. */
	public static Store load(File dataFile) throws IOException
	{
		try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8))
		{
			return new Gson().fromJson(in, Store.class);
		}
	}

	/** A new id for anything a request creates; above every seeded id. */
	public int newId()
	{
		return ++lastId;
	}

	// ---- users

	public User userById(int id)
	{
		for (User u : users)
		{
			if (u.Id == id)
			{
				return u;
			}
		}
		return null;
	}

	public User userByMobile(String mobile)
	{
		for (User u : users)
		{
			if (u.Mobile != null && u.Mobile.equals(mobile))
			{
				return u;
			}
		}
		return null;
	}

	// ---- sessions

	/** Opens a session for the user and gives its token. */
	public String openSession(User user)
	{
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b)
		{
			token.append(String.format("%02x", x));
		}
		sessions.put(token.toString(), user.Id);
		return token.toString();
	}

	/** The user of a session token, or null. */
	public User sessionUser(String token)
	{
		Integer id = token == null ? null : sessions.get(token);
		return id == null ? null : userById(id);
	}

	public void closeSession(String token)
	{
		sessions.remove(token);
	}

	/** Ends every session of the user (after a password or mobile change). */
	public void closeSessions(User user)
	{
		Iterator<Map.Entry<String, Integer>> it = sessions.entrySet().iterator();
		while (it.hasNext())
		{
			if (it.next().getValue() == user.Id)
			{
				it.remove();
			}
		}
	}

	// ---- verify codes

	/** Issues a new 6-digit code for the mobile; it replaces any earlier one. */
	public String issueVerifyCode(String mobile)
	{
		String code = String.format("%06d", random.nextInt(1000000));
		verifyCodes.put(mobile, code);
		return code;
	}

	/** Whether code is the last code issued for the mobile. */
	public boolean checkVerifyCode(String mobile, String code)
	{
		String issued = verifyCodes.get(mobile);
		return issued != null && issued.equals(code);
	}

	/** A code is good for one use. */
	public void consumeVerifyCode(String mobile)
	{
		verifyCodes.remove(mobile);
	}
}
