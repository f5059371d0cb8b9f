// Stands in for the maker's common library (com.app.commonlibrary, not served anywhere):
// the Gson TypeToken idiom, new GsonUtils.TypeToken<List<Foo>>(){}.getType().
package com.app.commonlibrary.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GsonUtils {

    public abstract static class TypeToken<T> {

        /**
         * The type argument given to the anonymous subclass.
         */
        public Type getType() {
            return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
    }
}
