package com.garvidor.ai.Zhilin.mainbase.http.gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** A generic type built at run time, such as BaseBean of a bean class, for Gson to parse into. */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> mRawType;
    private final Type[] mArguments;

    public ParameterizedTypeImpl(Class<?> rawType, Type[] arguments) {
        mRawType = rawType;
        mArguments = arguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return mArguments;
    }

    @Override
    public Type getRawType() {
        return mRawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
