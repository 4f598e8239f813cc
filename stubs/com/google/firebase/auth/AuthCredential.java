// Stand-in for Firebase Authentication's provider credential (firebase-auth is not served here).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class AuthCredential {

  private final String provider;
  private final String token;

  AuthCredential(String provider, String token) {
    this.provider = provider;
    this.token = token;
  }

  @NonNull
  public String getProvider() {
    return provider;
  }

  String getToken() {
    return token;
  }
}
