package app.config;

/**
 * The remote config under the name some callers use; it reads exactly what ConfigLoader reads.
 */
public class AppConfig extends ConfigLoader {
    public static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public static AppConfig get() {
        return instance;
    }
}
