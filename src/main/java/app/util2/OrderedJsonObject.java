/*
 * A JSONObject that remembers the order in which keys were put and serializes in that order. Each
 * put writes to both the private LinkedHashMap and the parent object, so JSONObject lookups keep
 * working. toString reads only the map, so it shows only changes made through these put methods.
 * Values are rendered by toJsonValue, which follows org.json's value rules.
 */
package app.util2;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class OrderedJsonObject extends JSONObject {
    /**
     * Holds keys in first-insertion order. This map supplies the key order that toString writes.
     */
    private LinkedHashMap<Object, Object> entries = new LinkedHashMap<>();

    String validateName(String name) throws JSONException {
        if (name == null) {
            throw new JSONException("Names must be non-null");
        }
        return name;
    }

    public static String toJsonValue(Object value) throws JSONException {
        // The equals(null) check catches JSONObject.NULL, whose equals returns true for null, so
        // it is written as null.
        if (value == null || value.equals(null)) {
            return "null";
        } else if (value instanceof JSONStringer) {
            String json;
            try {
                json = value.toString();
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            // A null string from toString reaches the exception branch.
            if (json instanceof String) {
                return json;
            } else {
                throw new JSONException("Bad value from toJSONString: " + json);
            }
        } else if (value instanceof Number) {
            // numberToString throws for non-finite numbers, and toString turns that into a null
            // result.
            return JSONObject.numberToString((Number) value);
        } else if (!(value instanceof Boolean) && !(value instanceof JSONObject) && !(value instanceof JSONArray)) {
            // A Map becomes a JSONObject, a Collection becomes a JSONArray, and any other object
            // becomes its quoted toString.
            if (value instanceof Map) {
                return (new JSONObject((Map) value)).toString();
            } else {
                return value instanceof Collection ? (new JSONArray((Collection) value)).toString()
                        : JSONObject.quote(value.toString());
            }
        } else {
            // Booleans, JSONObjects and JSONArrays use their own toString, so a nested
            // OrderedJsonObject keeps its order too.
            return value.toString();
        }
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        // Primitive overloads box the value and go through put(String, Object), so the map and
        // parent stay in step.
        return this.put(name, Integer.valueOf(value));
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        return this.put(name, Long.valueOf(value));
    }

    @Override
    public JSONObject put(String name, double value) throws JSONException {
        return this.put(name, Double.valueOf(value));
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        return this.put(name, Boolean.valueOf(value));
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        validateName(name);
        // A null value deletes the key from both stores, which matches JSONObject's put-null rule.
        if (value == null) {
            this.entries.remove(name);
            super.remove(name);
        } else {
            if (value instanceof Double) {
                Double d = (Double) value;
                // Non-finite values are rejected before either store changes, so the two never
                // diverge.
                if (d.isInfinite() || d.isNaN()) {
                    throw new JSONException("JSON does not allow non-finite numbers.");
                }
            } else if (value instanceof Float) {
                Float f = (Float) value;
                if (f.isInfinite() || f.isNaN()) {
                    throw new JSONException("JSON does not allow non-finite numbers.");
                }
            }

            // Putting an existing key keeps its original position and replaces the value. Putting
            // a, then b, then a again gives {"a":3,"b":2} if a's second value is 3.
            this.entries.put(name, value);
            super.put(name, value);
        }

        return this;
    }

    @Override
    public String toString() {
        String result;
        try {
            Iterator<?> keyIterator = this.entries.keySet().iterator();
            StringBuffer stringBuffer = new StringBuffer("{");

            while (keyIterator.hasNext()) {
                // After the opening brace the buffer is longer than 1, so a comma goes before
                // every entry except the first.
                if (stringBuffer.length() > 1) {
                    stringBuffer.append(',');
                }

                Object key = keyIterator.next();
                stringBuffer.append(JSONObject.quote(key.toString()));
                stringBuffer.append(':');
                stringBuffer.append(toJsonValue(this.entries.get(key)));
            }

            result = stringBuffer.append('}').toString();
        } catch (Exception e) {
            // Any serialization error gives a null string instead of an exception.
            result = null;
        }

        return result;
    }
}
