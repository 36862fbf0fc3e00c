// Stand-in for the Realtime Database's DatabaseError: the database file could not be read.
package com.google.firebase.database;

/**
 * Holds no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}
