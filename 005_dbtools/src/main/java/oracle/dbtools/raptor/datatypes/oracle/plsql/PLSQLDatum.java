/*
 * Abstract base for the PL/SQL-only datum types BOOLEAN and CURSOR_FOR; it only forwards
 * construction to Datum.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.oracle.sql.Datum;

public abstract class PLSQLDatum extends Datum
{
  protected PLSQLDatum(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }
}
