// Stand-in for the Realtime Database's DataSnapshot: one child of a JSON object.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.Iterator;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Maps the child's keys onto the public fields of a new instance; other keys are skipped. */
    public <T> T getValue(Class<T> valueType) {
        try {
            T instance = valueType.getDeclaredConstructor().newInstance();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String name = it.next();
                try {
                    // Every value becomes its text, so a number 5 gives "5"; Firebase instead
                    // fails to convert a non-string into a String field.
                    valueType.getField(name).set(instance, String.valueOf(object.opt(name)));
                } catch (NoSuchFieldException e) {
                    // the class has no such property
                }
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't map " + key + " onto " + valueType.getName(), e);
        }
    }
}
