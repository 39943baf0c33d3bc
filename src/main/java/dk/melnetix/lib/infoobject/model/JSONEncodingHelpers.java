/*
 * Static helpers that turn org.json objects into the model's ids and into plain Java maps.
 */
package dk.melnetix.lib.infoobject.model;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONEncodingHelpers {
	public static InfoGalleryId parseId(JSONObject jsonObject) throws JSONException {
		String localIdString = jsonObject.getString("id");
		String customerIdString = jsonObject.getString("customerId"); 
		// The customer id is passed first and the local id second, the reverse of the order they
		// are read.
		return new InfoGalleryId( customerIdString, localIdString);
	}

	public static Map<String, Object> parseMap( JSONObject jsonObject) throws JSONException  {
		Map<String, Object> result = new HashMap<String, Object>();
		// A null object gives an empty map. Keys starting with "__" are dropped, so
		// {"en":"Hi","__meta":1} becomes {en=Hi}, and values stay raw org.json values, including
		// nested objects.
		if ( jsonObject != null) {
			Iterator<String> it = jsonObject.keys();
			while ( it.hasNext()) {
				String key = it.next();
				if (!key.startsWith("__"))
					result.put( key, jsonObject.get(key));
			}
		}
		return result;
	}
	
	public static Map<String, Long> parseRetentionMap( JSONObject jsonObject) throws JSONException, ParseException {
		Map<String, Long> result = new HashMap<String, Long>();
		if ( jsonObject != null) {
			Iterator<String> it = jsonObject.keys();
			while ( it.hasNext()) {
				String key = it.next();
				Long date = jsonObject.getLong(key);
				result.put( key, date);
			}
		}
		return result;
	}
	
	/**
	 * Builds a map from group name to field name to field attributes, so {"g":{"f":{"label":"x"}}}
	 * gives {g={f={label=x}}}. Each group and field value must be a JSON object or the cast throws
	 * ClassCastException.
	 */
	public static Map<String, Map<String, Map<String, Object>>> parseFieldGroups( JSONObject jsonObject) throws JSONException  {
		Map<String, Map<String, Map<String, Object>>> fieldGroups = new HashMap<String, Map<String, Map<String, Object>>>();
		Map<String, Map<String, Object>> groupMap = new HashMap<String, Map<String, Object>>();
		Map<String, Object> groups = parseMap( jsonObject);
		for ( String groupName : groups.keySet()) {
			Map<String, Object> fields = parseMap( (JSONObject) groups.get( groupName));
			for ( String fieldName : fields.keySet()) {
				Map<String, Object> field = parseMap( (JSONObject) fields.get( fieldName));
				groupMap.put( fieldName, field);
			}
			fieldGroups.put( groupName, groupMap);
			groupMap = new HashMap<String, Map<String,Object>>();
		}
		return fieldGroups;
	}

	public static Map<String, Object> parseMap(JSONArray jsonArray) throws JSONException  {
		// Uses the array as both names and values, so ["a","b"] becomes {a=a, b=b} and duplicates
		// collapse. An empty array makes toJSONObject return null, which parseMap turns into an
		// empty map.
		return parseMap( jsonArray.toJSONObject( jsonArray));
	}
}
