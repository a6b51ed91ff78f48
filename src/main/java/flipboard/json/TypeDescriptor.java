package flipboard.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type through an anonymous subclass, e.g.
 * {@code new TypeDescriptor<List<TocSection>>() {}.getType()}.
 */
public abstract class TypeDescriptor<T> {
    private final Type type;

    protected TypeDescriptor() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeDescriptor needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
