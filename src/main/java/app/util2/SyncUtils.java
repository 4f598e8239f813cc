package app.util2;

/**
 * The gate and value holder of {@link ThreadUtils}, under the name the waiting callers use.
 */
public class SyncUtils extends ThreadUtils {
}
