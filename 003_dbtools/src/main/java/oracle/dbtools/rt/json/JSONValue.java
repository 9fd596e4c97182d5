package oracle.dbtools.rt.json;

/**
 * A typed value in a JSON tree; the type decides how the value is rendered.
 */
public class JSONValue<T> {

    public enum Type {
        FALSE, TRUE, NULL, NUMBER, STRING, NODE
    }

    /**
     * Package-private, so values are made only within this package.
     */
    JSONValue(final Type type, final T value) {
        this.type = type;
        this.value = value;
    }

    public Type type() {
        return type;
    }

    public T value() {
        return value;
    }

    private final Type type;

    private final T value;
}
