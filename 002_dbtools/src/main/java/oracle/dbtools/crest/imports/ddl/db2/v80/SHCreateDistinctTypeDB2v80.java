/*
 * Handles DB2/390 8 distinct-type creation through the shared DB2 handler, overriding only the
 * test that decides whether a source type name is built in.
 */
package oracle.dbtools.crest.imports.ddl.db2.v80;

import oracle.dbtools.crest.imports.ddl.db2.SHCreateDistinctTypeDB2;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;

public class SHCreateDistinctTypeDB2v80 extends SHCreateDistinctTypeDB2 {

  public SHCreateDistinctTypeDB2v80(Design design) {
    super(design);
  }

  public SHCreateDistinctTypeDB2v80(Design design, LogicalDatatypeFactory ldaF) {
    super(design, ldaF);
  }
  
  @Override
  protected boolean checkBuildinDatatype(String name) {
    String[] datatypes = StandardDatatypeNames.getAllPossibleDatatypes("DB2/390 8");
    // compare source-datatype and extern sourcetype
    for ( int i = 0; i<datatypes.length; i++ ) {
      // Only whole names match, ignoring case, so a name with a size suffix matches only if the
      // list holds that exact text.
      if ( datatypes[i].equalsIgnoreCase(name) ) return true;
    }
    return false;
  }
}
