/*
 * Predicates for skipping a field, described by Gson FieldAttributes, or a class.
 */
package com.prinodor.gson;

import com.google.gson.FieldAttributes;

public interface ExclusionStrategy {
    public boolean shouldSkipField(FieldAttributes f);
    public boolean shouldSkipClass(Class<?> clazz);
}
