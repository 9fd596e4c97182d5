package oracle.dbtools.raptor.datatypes;

/**
 * A parameter of a called procedure or function.
 */
public interface DataParameter
  extends DataBinding
{
}
