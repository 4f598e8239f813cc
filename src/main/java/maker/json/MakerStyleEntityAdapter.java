/*
 * Gson adapter for MakerStyleEntity that reads id, thumb and content, where content may arrive
 * either as a JSON object or as a string holding JSON. Object content goes through the caller's
 * deserialization context. String content is parsed by parseMaterial with a plain Gson instance,
 * and the remote debug setting can replace that string. serialize always writes content as a
 * nested object through the context.
 */
package maker.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity;

import app.debug.RemoteConfigGate;

import java.lang.reflect.Type;

public class MakerStyleEntityAdapter implements JsonDeserializer<MakerStyleEntity>,
        JsonSerializer<MakerStyleEntity> {

    /**
     * While RemoteConfigGate is enabled and a non-empty cached "debug_json" string exists, that
     * string replaces the input, so every string-form content then yields the same Material. The
     * new Gson has no custom adapters registered.
     */
    private Material parseMaterial(String json) {
        if (RemoteConfigGate.INSTANCE.isEnabled() && !TextUtils.isEmpty(RemoteConfigGate.getCachedString("debug_json"))) {
            json = RemoteConfigGate.getCachedString("debug_json");
        }
        Gson gson = new Gson();
        return gson.fromJson(json, Material.class);
    }

    @Override
    public MakerStyleEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        MakerStyleEntity makerTemplateBean = new MakerStyleEntity();
        JsonPrimitive jsonid = jsonObject.getAsJsonPrimitive("id");
        if (jsonid != null) {
            makerTemplateBean.setId(jsonid.getAsString());
        }
        JsonPrimitive jsonthumb = jsonObject.getAsJsonPrimitive("thumb");
        if (jsonthumb != null) {
            makerTemplateBean.setThumb(jsonthumb.getAsString());
        }
        JsonElement jsoncontent = jsonObject.get("content");
        // With no content key, the entity keeps only id and thumb. An explicit JSON null or an
        // array is neither an object nor a primitive, so it also leaves content unset.
        if (jsoncontent == null) {
            return makerTemplateBean;
        }
        if (jsoncontent.isJsonObject()) {
            makerTemplateBean.setContent(context.deserialize(jsoncontent, Material.class));
        } else if (jsoncontent.isJsonPrimitive()) {
            makerTemplateBean.setContent(parseMaterial(jsoncontent.getAsString()));
        }
        return makerTemplateBean;
    }

    @Override
    public JsonElement serialize(MakerStyleEntity src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", src.getId());
        jsonObject.addProperty("thumb", src.getThumb());
        // serialize always writes content as an object, so an entity read from string-form content
        // is written back in object form. deserialize accepts both forms.
        jsonObject.add("content", context.serialize(src.getContent()));
        return jsonObject;
    }
}
