/*
 * Reports whether the default locale's country code is "JP".
 */
package app.util2;

import java.util.Locale;

public class LocaleUtils {
  public static boolean isJapanLocale() {
    return "JP".equals(Locale.getDefault().getCountry());
  }
}
