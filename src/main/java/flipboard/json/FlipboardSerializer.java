package flipboard.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON reading and writing for the app's models, over Gson.
 */
public class FlipboardSerializer {
    private static final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }

    public String serialize(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T deserialize(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
