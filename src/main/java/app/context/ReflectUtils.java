package app.context;

import java.lang.reflect.Field;

/**
 * Reads fields that a class keeps private.
 */
public class ReflectUtils {

    /**
     * The value of the named field of target, looked up through its class and superclasses.
     */
    public static Object getFieldValue(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
