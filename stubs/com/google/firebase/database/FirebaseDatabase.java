// Stand-in for the Firebase Realtime Database client: the database is the JSON file that the
// system property firebase.database names (default stubs/database.json).
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty("firebase.database", "stubs/database.json"), path);
    }
}
