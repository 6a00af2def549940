// Stand-in for the host platform's json-lib style JSONArray: wraps an org.json array; nested values come back as
// the bof JSON types.
package bof.net.sf.json;

public class JSONArray {

	final org.json.JSONArray array;

	public JSONArray() {
		this(new org.json.JSONArray());
	}

	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	/** Parses a JSON array; throws org.json.JSONException on bad input. */
	public static JSONArray fromString(String text) {
		return new JSONArray(new org.json.JSONArray(text));
	}

	public int length() {
		return array.length();
	}

	public Object get(int index) {
		return JSONObject.wrap(array.get(index));
	}

	public String getString(int index) {
		return get(index).toString();
	}

	public JSONObject getJSONObject(int index) {
		return (JSONObject) get(index);
	}

	public JSONArray put(Object value) {
		array.put(JSONObject.unwrap(value));
		return this;
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
