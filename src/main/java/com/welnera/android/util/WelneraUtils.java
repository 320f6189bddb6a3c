package com.welnera.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class WelneraUtils {

	/** 32 位小写十六进制的 MD5 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Public fields, inherited ones included, become keys; null fields are left out. */
	public static JSONObject getJSONObjFromObject(Class<?> type, Object obj) throws Exception {
		JSONObject json = new JSONObject();
		for (Field f : type.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) continue;
			Object value = f.get(obj);
			if (value != null) {
				json.put(f.getName(), toJSONValue(value));
			}
		}
		return json;
	}

	private static Object toJSONValue(Object value) throws Exception {
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value) {
				array.put(item == null ? JSONObject.NULL : toJSONValue(item));
			}
			return array;
		}
		return getJSONObjFromObject(value.getClass(), value);
	}

	/** Fills the public fields of a new type from the keys of the same name; lists take their generic type. */
	public static Object getObjectFromJSONObject(Class<?> type, JSONObject json) throws Exception {
		Object obj = type.newInstance();
		for (Field f : type.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName()) || json.isNull(f.getName())) continue;
			f.set(obj, fromJSONValue(f.getType(), f.getGenericType(), json.get(f.getName())));
		}
		return obj;
	}

	private static Object fromJSONValue(Class<?> type, Type genericType, Object value) throws Exception {
		if (type == String.class) return value.toString();
		if (type == int.class || type == Integer.class) return toNumber(value).intValue();
		if (type == long.class || type == Long.class) return toNumber(value).longValue();
		if (type == double.class || type == Double.class) return toNumber(value).doubleValue();
		if (type == boolean.class || type == Boolean.class) {
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
		}
		if (List.class.isAssignableFrom(type)) {
			Class<?> itemType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.isNull(i) ? null : fromJSONValue(itemType, itemType, array.get(i)));
			}
			return list;
		}
		return getObjectFromJSONObject(type, (JSONObject) value);
	}

	private static Number toNumber(Object value) {
		return value instanceof Number ? (Number) value : Double.valueOf(value.toString());
	}

	/** 把图片缩放到 w x h */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap old = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(old);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		Matrix matrix = new Matrix();
		matrix.postScale((float) w / width, (float) h / height);
		Bitmap zoomed = Bitmap.createBitmap(old, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(null, zoomed);
	}
}
