// Stand-in for a place in the Firebase Realtime Database (see FirebaseDatabase). A node is a
// TreeMap of its children, a leaf is the value written. Writes are seen by the next read at once,
// and a read is delivered on the main thread after the call returns, as with the real client.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class DatabaseReference {
    private final TreeMap<String, Object> root;
    private final List<String> path;

    DatabaseReference(TreeMap<String, Object> root, List<String> path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(root, childPath);
    }

    /** A child under a new unique key; nothing is written. */
    public DatabaseReference push() {
        return child(UUID.randomUUID().toString());
    }

    /** Replaces everything stored here. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        TreeMap<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            if (!(node.get(key) instanceof TreeMap)) {
                node.put(key, new TreeMap<String, Object>());
            }
            node = (TreeMap<String, Object>) node.get(key);
        }
        node.put(path.get(path.size() - 1), copy(value));
    }

    /** Sets each given child; children not in the map keep their values. */
    public void updateChildren(Map<String, Object> children) {
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            child(entry.getKey()).setValue(entry.getValue());
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value = root;
        for (String key : path) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), copy(value));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** A copy of the value in which every map is a TreeMap, so that later writes leave it alone. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            node.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return node;
    }
}
