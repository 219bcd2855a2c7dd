/*
 * Wraps one shared Gson instance. Both readers turn any exception, such as malformed JSON or a
 * type mismatch, into null. Callers therefore cannot tell bad input apart from a JSON null or
 * empty input, which Gson also reads as null.
 */
package com.common.izy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Json 序列化与反序列化。反序列化失败时返回 null。
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	public static String jsonSerializer(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T jsonDeserializer(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A TypeToken carries a generic type such as a List of beans, which a Class object cannot
	 * express.
	 */
	public static <T> T jsonDeserializerCollection(String json, TypeToken<T> token) {
		try {
			return gson.fromJson(json, token.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
