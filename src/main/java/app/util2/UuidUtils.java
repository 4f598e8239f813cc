/*
 * Random UUID strings, with or without dashes.
 */
package app.util2;

import java.util.UUID;

/**
 * Random ids.
 */
public class UuidUtils {
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static String randomUuidNoDashes() {
        // Removing the dashes leaves 32 hex characters; randomTrimUUID and newId return this form.
        return randomUuid().replace("-", "");
    }

    public static String randomTrimUUID() {
        return randomUuidNoDashes();
    }

    public static String newId() {
        return randomUuidNoDashes();
    }
}
