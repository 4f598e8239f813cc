package app.util2;

import java.lang.reflect.Method;

import logging.Logger;

/**
 * Exempts this process from the hidden API checks (API 28+), through VMRuntime's own exemption
 * call reached by reflection. Failures are logged.
 */
public class HiddenApiBypass {
    public static void unlockHiddenApi() {
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions", new Class[]{String[].class});
            setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
        } catch (Throwable t) {
            Logger.e("HiddenApiBypass", "unlockHiddenApi", t);
        }
    }
}
