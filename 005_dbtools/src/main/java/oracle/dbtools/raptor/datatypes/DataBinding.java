package oracle.dbtools.raptor.datatypes;

/**
 * A named and typed item which is bound to a statement in a given {@link BindingMode}.
 */
public interface DataBinding
  extends DataIdentifier
{
  /**
   * This is the direction of the bind. An IN_OUT item may instead be bound as separate IN and OUT
   * sides.
   */
  public BindingMode getMode();
}
