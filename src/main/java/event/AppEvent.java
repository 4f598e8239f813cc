package event;

import java.util.HashMap;
import java.util.Map;

/**
 * An app-wide event: a code (also read as type or event id), a message (also read as value), and
 * extra values by name.
 */
public class AppEvent {
    private final int code;
    private final String message;
    private final Map<String, Object> extras = new HashMap<>();

    public AppEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return code;
    }

    public int getEventId() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getValue() {
        return message;
    }

    public AppEvent putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    @Override
    public String toString() {
        return "AppEvent{" + code + ", " + message + "}";
    }
}
