/*
 * Reparses a JSON value's text with json-smart and reads one top-level field, turning parse
 * failures into org.json JSONException.
 */
package dk.melnetix.lib.jsonrpc;

import android.util.Log;

import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

import org.json.JSONException;

public class JsonRpcParser {
    public static final String TAG = JsonRpcParser.class.getName();

    public static String getData(Object json) throws JSONException {
        JSONParser parser = new JSONParser(448);

        String jsonAsString = json.toString();

        try {
            JSONObject jsonObject = (JSONObject) parser.parse(jsonAsString);
            // The field's value is returned as its toString text, so a nested object comes back as
            // JSON text.
            return jsonObject.get("data").toString();
        } catch (ParseException e) {
            throw new JSONException(e.toString());
        }
    }

    public static boolean getResult(Object json) throws JSONException {
        JSONParser parser = new JSONParser(448);

        try {
            if (json == null) {
                Log.d(TAG, json.toString());
            }
            String jsonAsString = json.toString();
            JSONObject jsonObject = (JSONObject) parser.parse(jsonAsString);
            // True only when the result field's text is exactly true, so both a boolean true and
            // the string "true" pass, while "TRUE" does not.
            return jsonObject.get("result").toString().equals("true");
        } catch (ParseException e) {
            throw new JSONException(e.toString());
        }
    }
}
