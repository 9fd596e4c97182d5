package oracle.dbtools.metadata.persistence;

/**
 * A column of the source's ENUM type: each value it allows is kept, in order, as an additional
 * property (ENUM) for the captured connection.
 */
public class MdEnumColumn extends MdColumn
{
  public MdEnumColumn( DBObjectId tableId, String columnName, int columnOrder, String[] values, DBObjectId connectionId )
  {
    super( tableId, columnName, columnOrder );
    // Adds one ENUM property per value, in array order; an empty array adds none, and a null array
    // throws NullPointerException.
    for ( String value : values )
    {
      addProperty( new AdditionalProperty( "ENUM", value ), connectionId ); //$NON-NLS-1$
    }
  }
}
