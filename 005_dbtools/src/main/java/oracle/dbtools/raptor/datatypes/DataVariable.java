package oracle.dbtools.raptor.datatypes;

/**
 * A variable declared in a generated block.
 */
public interface DataVariable
  extends DataBinding
{
}
