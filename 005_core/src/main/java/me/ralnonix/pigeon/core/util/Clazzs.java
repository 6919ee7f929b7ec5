package me.ralnonix.pigeon.core.util;

import org.springframework.core.ResolvableType;
import org.springframework.util.ClassUtils;

public abstract class Clazzs {

    /**
     * The class given as the first type argument of clazz's superclass: for
     * {@code StringBodyMessageDecoder extends StringToMessageDecoder<String>} it is String. Null
     * when the superclass has no resolvable type argument.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getFirstClassGenericType(Class<?> clazz) {
        // Only the direct superclass is read; with another class level in between, there is no
        // type argument to resolve. The cast to Class<T> is unchecked.
        return (Class<T>) ResolvableType.forClass(clazz).getSuperType().resolveGeneric(0);
    }

    /**
     * The thread's context class loader, else the loader of this class, else the system loader.
     */
    public static ClassLoader getDefaultClassLoader() {
        // May be null if even the system loader cannot be reached.
        return ClassUtils.getDefaultClassLoader();
    }
}
