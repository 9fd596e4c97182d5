package oracle.dbtools.raptor.datatypes;

/**
 * A binding whose IN and OUT sides are bound separately, as for types the driver cannot bind IN OUT.
 *
 * @param <P> the parameter or variable bound
 */
public interface CallableBindingSplitMode<P extends DataBinding>
  extends CallableBinding<P>
{
}
