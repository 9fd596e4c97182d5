package oracle.dbtools.raptor.datatypes;

/**
 * How a binding is placed in a statement: by its name token or by its position.
 */
public enum BindingStyle
{
    /**
     * BY_NAME uses a binding's by-name token, and BY_POSITION uses its by-position token.
     */
    BY_NAME,
    BY_POSITION
}
