package com.calrolin.common.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's JSON data models, read and written with Gson. After Gson fills a model, its
 * supplyModel gets the same JSON object to read what Gson cannot. The readers give null (or an
 * empty list) for empty or malformed JSON instead of throwing.
 */
public class BaseDataModel implements java.io.Serializable {
    private static final Gson GSON = new Gson();

    public static <T> T createModel(String json, Class<T> clazz) {
        return createModel(json, clazz, GSON);
    }

    public static <T> T createModel(String json, Class<T> clazz, Gson gson) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return supply(gson.fromJson(json, clazz), JsonParser.parseString(json).toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> createModels(String json, Class<T> clazz) {
        return createModels(json, clazz, GSON);
    }

    public static <T> List<T> createModels(String json, Class<T> clazz, Gson gson) {
        List<T> result = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return result;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonArray()) {
                JsonArray array = root.getAsJsonArray();
                for (JsonElement e : array) {
                    // An element that cannot be read is skipped; the ones after it are still read.
                    try {
                        result.add(supply(gson.fromJson(e, clazz), e.toString()));
                    } catch (Exception ignore) {
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    private static <T> T supply(T model, String json) throws Exception {
        if (model instanceof BaseDataModel && json.startsWith("{")) {
            ((BaseDataModel) model).supplyModel(new JSONObject(json));
        }
        return model;
    }

    /**
     * Reads what Gson cannot fill; models override it.
     */
    protected void supplyModel(JSONObject json) throws Exception {
    }

    public static String model2Json(Object model) {
        return GSON.toJson(model);
    }

    public static String models2Json(List<?> models) {
        return GSON.toJson(models);
    }
}
