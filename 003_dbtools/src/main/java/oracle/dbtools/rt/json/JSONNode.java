package oracle.dbtools.rt.json;

/**
 * Root of a JSON tree: either an object or an array.
 */
public abstract class JSONNode {

    public enum Type {
        OBJECT, ARRAY
    }

    /**
     * The type is fixed when the node is made; a subclass passes OBJECT or ARRAY.
     */
    protected JSONNode(final Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    private final Type type;
}
