// Stand-in for Firebase Auth's sign-in result (see FirebaseAuth): the app reads none of it.
package com.google.firebase.auth;

public interface AuthResult {
}
