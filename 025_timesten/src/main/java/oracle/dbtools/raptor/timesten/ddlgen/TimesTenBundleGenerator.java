/*
 * Generates TimesTen DDL from the TimesTen properties bundle. Its constructor first registers
 * every global token generator from the Oracle DDL support, then reuses Oracle syntax for
 * sequences, packages, functions and procedures. getDDLType() turns a statement name into the
 * cached TimesTenDDLType for that enum constant, so an unknown name fails in
 * TimesTenStatementType.valueOf with IllegalArgumentException.
 */
package oracle.dbtools.raptor.timesten.ddlgen;

import java.util.Iterator;
import java.util.Map;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.javatools.db.ora.ddl.OracleDDLSupport;

/**
 * TimesTenBundleGenerator extends BundleDDLGenerator to provide generation of TimesTen specific bundle.<br>
 *
 */
public class TimesTenBundleGenerator extends BundleDDLGenerator<TimesTenDDLType> {

  private static String[] theBundles = {
    "/oracle/dbtools/raptor/timesten/ddlgen/TimesTenDDL.properties",
  };

  public TimesTenBundleGenerator(DBObjectProvider olayer) {
    super(olayer, theBundles);
    OracleDDLSupport support = OracleDDLSupport.getInstance();
      
    // Copying every global token generator lets the TimesTen templates use the same tokens as the
    // Oracle ones.
    for (Iterator i = support.getGlobalTokenGenerators().entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry)i.next();
      registerTokenGenerator((String)e.getKey(), (TokenGenerator)e.getValue());
    }
    
    /*
     * Reuse the Oracle syntax for these object types
     */
    support.includeOracleSyntax(this, "SEQUENCE", false);
    support.includeOracleSyntax(this, "PACKAGE", false);
    support.includeOracleSyntax(this, "FUNCTION", false);
    support.includeOracleSyntax(this, "PROCEDURE", false);
  }

  @Override
  protected TimesTenDDLType getDDLType(String ddlType) {
    return TimesTenDDLType.getDDLType(ddlType);
  }
  
}
