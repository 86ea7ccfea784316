// Stand-in for the Firebase Realtime Database client, whose server can't be had here: one
// in-memory tree for the process, read and written through DatabaseReference.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final TreeMap<String, Object> root = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(root, new ArrayList<String>());
    }
}
