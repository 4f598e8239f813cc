// Stand-in for Firebase Authentication's per-provider profile (firebase-auth is not served here).
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A concrete class here, where Firebase declares UserInfo as an interface.
 */
public class UserInfo {

  private final String providerId;
  private final String uid;
  String displayName;
  Uri photoUrl;

  UserInfo(String providerId, String uid) {
    this.providerId = providerId;
    this.uid = uid;
  }

  @NonNull
  public String getProviderId() {
    return providerId;
  }

  @NonNull
  public String getUid() {
    return uid;
  }

  @Nullable
  public String getDisplayName() {
    return displayName;
  }

  @Nullable
  public Uri getPhotoUrl() {
    return photoUrl;
  }
}
