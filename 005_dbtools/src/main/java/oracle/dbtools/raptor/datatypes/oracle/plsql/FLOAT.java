/*
 * Adapts the SQL FLOAT type to PL/SQL by giving a missing precision a fixed digit count; any given
 * precision keeps the parent's conversion.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;

public class FLOAT extends oracle.dbtools.raptor.datatypes.oracle.sql.FLOAT
{
  protected FLOAT(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }
  
  @Override
  protected int getPrecisionDigits(Integer dataPrecision) throws SQLException
  {
    // A null precision never reaches the parent conversion.
    if (dataPrecision == null)
    {
      // Unspecified precision defaults to 40 digits
      return 40;
    }
    return super.getPrecisionDigits(dataPrecision);
  }
}
