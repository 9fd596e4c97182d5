/*
 * Gives the PL/SQL integer family its own type class; it inherits all its integer handling
 * unchanged from the SQL INTEGER type.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.oracle.sql.INTEGER;

public class BINARY_INTEGER extends INTEGER
{
  protected BINARY_INTEGER(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }
}
