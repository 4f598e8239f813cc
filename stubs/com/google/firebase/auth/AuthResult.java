// Stand-in for Firebase Authentication's sign-in result (firebase-auth is not served here).
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class AuthResult {

  private final FirebaseUser user;

  AuthResult(FirebaseUser user) {
    this.user = user;
  }

  @Nullable
  public FirebaseUser getUser() {
    return user;
  }
}
