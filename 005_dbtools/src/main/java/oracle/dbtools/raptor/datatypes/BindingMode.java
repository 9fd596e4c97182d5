package oracle.dbtools.raptor.datatypes;

/**
 * The direction in which a parameter or variable is bound.
 */
public enum BindingMode
{
    /**
     * IN_OUT binds one item both ways. CallableBindingSplitMode covers types bound as two sides.
     */
    IN,
    OUT,
    IN_OUT;

    /**
     * @return the mode in which the binding is actually made; each mode binds as itself.
     */
    public BindingMode getEffectiveMode() {
        return this;
    }
}
