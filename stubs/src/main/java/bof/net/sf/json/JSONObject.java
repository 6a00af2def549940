// Stand-in for the host platform's json-lib style JSONObject: wraps an org.json object; nested values come back as
// the bof JSON types, integers as java.lang.Integer, decimals as Double; toBean fills a bean's setters from the keys.
package bof.net.sf.json;

import java.math.BigDecimal;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class JSONObject {

	final org.json.JSONObject json;

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	public JSONObject(String text) {
		this(new org.json.JSONObject(text));
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public static JSONObject fromString(String text) {
		return new JSONObject(text);
	}

	/** A new bean of the class whose writable properties are set from the same-named keys; other keys are skipped. */
	public static Object toBean(JSONObject object, Class beanClass) {
		try {
			Object bean = beanClass.getDeclaredConstructor().newInstance();
			for (String key : object.json.keySet()) {
				if (PropertyUtils.isWriteable(bean, key)) {
					BeanUtils.setProperty(bean, key, object.get(key));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot build " + beanClass.getName() + " from JSON", e);
		}
	}

	public Object get(String key) {
		return wrap(json.get(key));
	}

	public String getString(String key) {
		return get(key).toString();
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public JSONObject put(String key, Object value) {
		json.put(key, unwrap(value));
		return this;
	}

	@Override
	public String toString() {
		return json.toString();
	}

	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).doubleValue();
		}
		return value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JSONObject) {
			return ((JSONObject) value).json;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).array;
		}
		return value;
	}
}
