package com.prinodor.json.internal;

import java.lang.reflect.Type;

/**
 * 类型解析: 没有上下文时即为类型本身的规范形式
 */
public final class TypeResolver {

    public static Type resolve(Type type) {
        return TypeUtil.canonicalize(type);
    }
}
