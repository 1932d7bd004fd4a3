/*
 * Captures a full generic type at runtime, either from a subclass's type argument or from a given
 * Type, and canonicalizes it with Gson's $Gson$Types helpers. The raw class and the hash are
 * computed once in the constructor. Equality compares the canonical types, so tokens for the same
 * type are equal however they were built.
 */
package com.prinodor.reflect.type;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

    final Type runtimeType; // This is the resolved generic type
    final Class<? super T> rawClass;
    final int cachedHash;

    /**
     * Reads T from the subclass's generic superclass, so it works through an anonymous subclass
     * such as new TypeToken<List<String>>(){}.
     */
    protected TypeToken() {
        this.runtimeType = resolveSuperArgument(getClass());
        this.rawClass = (Class<? super T>) $Gson$Types.getRawType(runtimeType);
        this.cachedHash = runtimeType.hashCode();
    }

    TypeToken(Type type) {
        this.runtimeType = $Gson$Types.canonicalize(type);
        this.rawClass = (Class<? super T>) $Gson$Types.getRawType(runtimeType);
        this.cachedHash = runtimeType.hashCode();
    }

    public static TypeToken<?> ofType(Type type) {
        return new TypeToken<>(type);
    }

    /**
     * A subclass whose superclass has no type arguments fails here; only the first type argument
     * is used.
     */
    static Type resolveSuperArgument(Class<?> subType) {
        Type superType = subType.getGenericSuperclass();
        if (superType instanceof Class) { // No generic defined on superclass
            throw new RuntimeException("Missing type parameter.");
        } else {
            return $Gson$Types.canonicalize(((ParameterizedType) superType).getActualTypeArguments()[0]);
        }
    }

    public static <T> TypeToken<T> ofClass(Class<T> clazz) {
        return new TypeToken<>(clazz);
    }

    public final Class<? super T> getRawClass() {
        return rawClass;
    }

    public final Type getRuntimeType() {
        return runtimeType;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken && $Gson$Types.equals(runtimeType, ((TypeToken<?>) o).runtimeType);
    }

    @Override
    public final int hashCode() {
        return cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(runtimeType);
    }

}
