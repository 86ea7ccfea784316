// Stand-in for a Firebase Realtime Database read error (see FirebaseDatabase). The in-memory tree
// never fails a read, so none is made.
package com.google.firebase.database;

public class DatabaseError {
}
