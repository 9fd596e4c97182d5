package oracle.dbtools.metadata.persistence;

/**
 * A column whose values the source numbers itself: its seed, increment and last value are kept
 * as the column's additional properties for the captured connection.
 */
public class MdIdentityColumn extends MdColumn
{
  /**
   * The increment and last value are recorded only when a longer constructor is used.
   */
  public MdIdentityColumn( DBObjectId tableId, String columnName, int columnOrder, long seed, DBObjectId connectionId )
  {
    super( tableId, columnName, columnOrder );
    // Numbers are stored as decimal text, e.g. a seed of 1000 becomes "1000".
    addProperty( new AdditionalProperty( "SEEDVALUE", String.valueOf( seed ) ), connectionId ); //$NON-NLS-1$
  }

  public MdIdentityColumn( DBObjectId tableId, String columnName, int columnOrder, long seed, long increment, DBObjectId connectionId )
  {
    // Each constructor chains to the shorter one, so the properties are added in the order seed,
    // increment, last value.
    this( tableId, columnName, columnOrder, seed, connectionId );
    addProperty( new AdditionalProperty( "INCREMENT", String.valueOf( increment ) ), connectionId ); //$NON-NLS-1$
  }

  public MdIdentityColumn( DBObjectId tableId, String columnName, int columnOrder, long seed, long increment, long lastValue, DBObjectId connectionId )
  {
    this( tableId, columnName, columnOrder, seed, increment, connectionId );
    addProperty( new AdditionalProperty( "LASTVALUE", String.valueOf( lastValue ) ), connectionId ); //$NON-NLS-1$
  }
}
