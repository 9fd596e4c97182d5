package oracle.dbtools.migration.workbench.core.preferences;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * The migration preferences of the data move, kept under MigrationConfig in a property storage: the
 * delimiters ending a column and a row in the unloaded data files, the masks dates and timestamps
 * are loaded with, whether an empty string loads as a space, and whether CLOBs holding binary data
 * load as BLOBs. A value never set reads as its default.
 */
public class MigrationConfig extends HashStructureAdapter
{
  private static final String KEY = "MigrationConfig"; //$NON-NLS-1$

  private MigrationConfig( HashStructure hash )
  {
    super( hash );
  }

  /**
   * findOrCreate adds the MigrationConfig node when absent. The private constructor leaves this as
   * the only way in.
   */
  public static MigrationConfig getInstance( PropertyStorage storage )
  {
    return new MigrationConfig( findOrCreate( storage, KEY ) );
  }

  public String getEndColumnDelimiter()
  {
    // Each column of an unloaded row ends with this text, "<EOC>" unless set, and each row ends
    // with END_ROW_DELIMITER.
    return _hash.getString( "END_COLUMN_DELIMITER", "<EOC>" ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public String getEndRowDelimiter()
  {
    return _hash.getString( "END_ROW_DELIMITER", "<EOR>" ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public boolean getEmptyStringIsSpace()
  {
    // When true, an empty string loads as one space.
    return _hash.getBoolean( "EMPTY_STRING_IS_SPACE", false ); //$NON-NLS-1$
  }

  public String getDateOfflineDateMask()
  {
    // Dates are in Oracle's format model: 24-hour time, no fractional seconds.
    return _hash.getString( "DATE_OFFLINE_MASK", "YYYY-MM-DD HH24:MI:SS" ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public String getTimeStampOfflineDateMask()
  {
    // FF adds the fractional seconds that timestamps carry.
    return _hash.getString( "TIMESTAMP_OFFLINE_MASK", "YYYY-MM-DD HH24:MI:SS.FF" ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public boolean getGenerateClobToBlob()
  {
    return _hash.getBoolean( "GENERATE_CLOB_TO_BLOB", false ); //$NON-NLS-1$
  }
}
