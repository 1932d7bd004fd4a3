package com.prinodor.json.internal;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 类型工具, 交给 Gson 的 TypeToken
 */
public final class TypeUtil {

    public static Type canonicalize(Type type) {
        return TypeToken.get(type).getType();
    }

    public static Class<?> getRawType(Type type) {
        return TypeToken.get(type).getRawType();
    }

    public static boolean typesEqual(Type a, Type b) {
        return TypeToken.get(a).equals(TypeToken.get(b));
    }

    public static String typeToString(Type type) {
        return TypeToken.get(type).toString();
    }
}
