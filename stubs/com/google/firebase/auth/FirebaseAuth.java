// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no package
// serves here: anonymous and provider sign-in on the device, with no account server behind it.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

  private static final FirebaseAuth INSTANCE = new FirebaseAuth();

  private volatile FirebaseUser currentUser;

  @NonNull
  public static FirebaseAuth getInstance() {
    return INSTANCE;
  }

  @Nullable
  public FirebaseUser getCurrentUser() {
    return currentUser;
  }

  /** Signs in as a new anonymous user with a fresh uid. */
  @NonNull
  public Task<AuthResult> signInAnonymously() {
    FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
    currentUser = user;
    return Tasks.forResult(new AuthResult(user));
  }

  /** Signs in as the user that the provider credential's token stands for. */
  @NonNull
  public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
    if (credential.getToken() == null) {
      return Tasks.forException(new IllegalArgumentException("credential without token"));
    }
    FirebaseUser user = new FirebaseUser(
        UUID.nameUUIDFromBytes((credential.getProvider() + ":" + credential.getToken()).getBytes()).toString().replace("-", ""));
    user.linkWithCredential(credential);
    currentUser = user;
    return Tasks.forResult(new AuthResult(user));
  }

  public void signOut() {
    currentUser = null;
  }

  void onDeleted(FirebaseUser user) {
    if (currentUser == user) {
      currentUser = null;
    }
  }
}
