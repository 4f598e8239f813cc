// Stand-in for Firebase Authentication's signed-in user (firebase-auth is not served here).
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

  private final String uid;
  private String idToken;

  FirebaseUser(String uid) {
    this.uid = uid;
  }

  @NonNull
  public String getUid() {
    return uid;
  }

  public boolean isAnonymous() {
    return true;
  }

  @Nullable
  public String getDisplayName() {
    return null;
  }

  @Nullable
  public Uri getPhotoUrl() {
    return null;
  }

  /** Returns this user's ID token, a new one when forceRefresh is set or none was issued yet. */
  @NonNull
  public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
    if (forceRefresh || idToken == null) {
      idToken = uid + "." + UUID.randomUUID().toString().replace("-", "");
    }
    return Tasks.forResult(new GetTokenResult(idToken));
  }

  @NonNull
  public Task<Void> delete() {
    FirebaseAuth.getInstance().onDeleted(this);
    return Tasks.forResult(null);
  }
}
