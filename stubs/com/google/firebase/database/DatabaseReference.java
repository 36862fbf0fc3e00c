// Stand-in for the Realtime Database's DatabaseReference: a path into the JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DatabaseReference {

    private final String file;
    private final String path;
    private final List<ChildEventListener> listeners = new ArrayList<>();

    DatabaseReference(String file, String path) {
        this.file = file;
        this.path = path;
    }

    /**
     * Calls onChildAdded once for each child of the path, in key order, with the previous child's
     * key, on the main thread after this call has returned; a path with no children calls nothing.
     * A listener removed before then is called no more.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        listeners.add(listener);
        // Reads the file once, so later edits reach no listener, unlike Firebase, which keeps
        // reporting changes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                JSONObject node;
                try {
                    node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
                } catch (Exception e) {
                    Log.e("FirebaseDatabase", "can't read " + file, e);
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                for (String part : path.split("/")) {
                    node = node == null ? null : node.optJSONObject(part);
                }
                if (node == null) {
                    return;
                }
                List<String> keys = new ArrayList<>();
                for (Iterator<String> it = node.keys(); it.hasNext(); ) {
                    keys.add(it.next());
                }
                // Plain string order puts "10" before "9"; Firebase sorts integer-like keys
                // numerically first.
                Collections.sort(keys);
                String previous = null;
                for (String key : keys) {
                    listener.onChildAdded(new DataSnapshot(key, node.opt(key)), previous);
                    previous = key;
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }
}
