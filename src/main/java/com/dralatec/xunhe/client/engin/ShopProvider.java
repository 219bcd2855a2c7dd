/*
 * Parses shop query responses whose JSON object carries a Data array. The nearest shop is the
 * array's first element and the area list is the whole array. The count is the Total field of the
 * full response deserialized as JsonShop.
 */
package com.dralatec.xunhe.client.engin;

import com.common.izy.GsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dralatec.xunhe.client.beans.JsonShop;
import com.dralatec.xunhe.client.beans.MerchantsDto;

import java.util.List;

public class ShopProvider {
	JsonParser jsonParser = new JsonParser();
	
	private JsonArray getDataArray(String jsonResult)
	{
		JsonElement je = jsonParser.parse(jsonResult);
		JsonArray array = je.getAsJsonObject().getAsJsonArray("Data");
		return array;
	}
	
	public MerchantsDto getNearestShop(String jsonResult) 
	{
		JsonArray array = getDataArray(jsonResult);
		// An empty or absent Data array gives null rather than an exception.
		if (array != null && array.size() > 0)
		{
			return GsonUtils.jsonDeserializer(array.get(0).toString(), MerchantsDto.class);
		}
		else
		{
			return null;
		}
	}
	
	public List<MerchantsDto> getAreaShops(String jsonResult) 
	{	
		JsonArray array = getDataArray(jsonResult);
		if (array != null)
		{
			// The anonymous TypeToken subclass keeps the List element type for deserialization.
			return GsonUtils.jsonDeserializerCollection(array.toString(), new TypeToken<List<MerchantsDto>>() {});
		}
		else
		{
			return null;
		}
	}
	
	public int getShopCount(String jsonResult)
	{
		JsonShop shop = GsonUtils.jsonDeserializerCollection(jsonResult, new TypeToken<JsonShop>() {});
		return shop.Total;
	}
}
