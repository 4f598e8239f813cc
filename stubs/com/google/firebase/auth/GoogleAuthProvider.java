// Stand-in for Firebase Authentication's Google provider (firebase-auth is not served here).
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GoogleAuthProvider {

  public static final String PROVIDER_ID = "google.com";

  @NonNull
  public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
    return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken);
  }
}
