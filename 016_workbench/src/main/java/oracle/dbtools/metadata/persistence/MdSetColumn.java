package oracle.dbtools.metadata.persistence;

/**
 * A column of the source's SET type: each value it allows is kept, in order, as an additional
 * property (SET) for the captured connection.
 */
public class MdSetColumn extends MdColumn
{
  /**
   * Calls super first, so the column's table, name and order are set before any property is added.
   */
  public MdSetColumn( DBObjectId tableId, String columnName, int columnOrder, String[] values, DBObjectId connectionId )
  {
    super( tableId, columnName, columnOrder );
    // Adds one SET property per value, in array order; an empty array adds none, and a null array
    // throws NullPointerException.
    for ( String value : values )
    {
      addProperty( new AdditionalProperty( "SET", value ), connectionId ); //$NON-NLS-1$
    }
  }
}
