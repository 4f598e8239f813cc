// Stand-in for Firebase Authentication's signed-in user (firebase-auth is not served here).
package com.google.firebase.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseUser extends UserInfo {

  private final List<UserInfo> providerData = new ArrayList<>();
  private String idToken;

  FirebaseUser(String uid) {
    super("firebase", uid);
  }

  public boolean isAnonymous() {
    return providerData.isEmpty();
  }

  /** The profiles of the providers (google.com, facebook.com…) linked to this user. */
  @NonNull
  public List<UserInfo> getProviderData() {
    return providerData;
  }

  /** Returns this user's ID token, a new one when forceRefresh is set or none was issued yet. */
  @NonNull
  public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
    if (forceRefresh || idToken == null) {
      idToken = getUid() + "." + UUID.randomUUID().toString().replace("-", "");
    }
    return Tasks.forResult(new GetTokenResult(idToken));
  }

  /** Links a provider to this user; linking one already linked fails, as Firebase does. */
  @NonNull
  public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
    for (UserInfo info : providerData) {
      if (info.getProviderId().equals(credential.getProvider())) {
        return Tasks.forException(new IllegalStateException("provider already linked"));
      }
    }
    providerData.add(new UserInfo(credential.getProvider(), String.valueOf(credential.getToken())));
    return Tasks.forResult(new AuthResult(this));
  }

  @NonNull
  public Task<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
    if (request.displayName != null) {
      displayName = request.displayName;
    }
    if (request.photoUri != null) {
      photoUrl = request.photoUri;
    }
    return Tasks.forResult(null);
  }

  @NonNull
  public Task<Void> delete() {
    FirebaseAuth.getInstance().onDeleted(this);
    return Tasks.forResult(null);
  }
}
