/*
 * Reads the actual type argument at a given index from a class's parameterized superclass.
 */
package com.ixvoro.android.kit.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeKit extends CoreKit {
    TypeKit() {
    }

    public Type getTypeArgument(Class<?> clazz, int argumentIndex) {
        Type superclass = clazz.getGenericSuperclass();

        // A plain Class superclass carries no type arguments and is rejected; a null superclass
        // returns null.
        if (superclass instanceof Class) {
            throw new IllegalArgumentException("Internal error: constructed without actual type information");
        }

        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[argumentIndex];
        }

        return null;
    }
}
