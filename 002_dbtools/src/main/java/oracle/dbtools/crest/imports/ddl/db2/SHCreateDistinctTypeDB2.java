/*
 * Imports a DB2 "create distinct type" statement as a distinct type tied to a domain of the same
 * name. parseDistinctType reads the name after TYPE and the source type text after AS. It reuses
 * an existing domain whose datatype text equals that source, or builds one through
 * createOneDomain. createOneDomain checks the base type name against the DB2/390 7 datatype list
 * and gets size, precision and scale from parseBuildinDatatype. Finally the name is registered
 * with NotStandartDataTypeNames as a non-standard datatype and as a synonym of the source type.
 * The two-argument constructor does not keep the factory it is given.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainSet;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDistinctTypeDB2 extends DDLStatementHandler {
  /**
   * Most recent distinct type created by parseDistinctType.
   */
  private DistinctTypeDB2 type;
  
  private static final String TYPE = "TYPE";
  
  private static final String ZERO = "0";
  
  private static final Logger LOGGER = new Logger(SHCreateDistinctTypeDB2.class);
  
  public SHCreateDistinctTypeDB2(Design design, LogicalDatatypeFactory logicalDatatypeFactory) {
    super(design);
  }
  
  public SHCreateDistinctTypeDB2(Design design) {
    super(design);
  }
  
  public void handle(String statement) {
    String cleared = clearCR(statement);
    if (Token.startsWithString(cleared, "create distinct type")) {
      try {
        // Quotes are stripped so the type and domain names compare as plain text.
        parseDistinctType(cleared.replaceAll("\"", ""));
        this.importLog.incrementImportedStatements();
      } catch (Exception e) {
        this.importLog.addFailedStatement(FormatCR(statement, "\n"));
      } 
    } else {
      nextHandler(statement);
    } 
  }
  
  public void parseDistinctType(String statement) {
    RDBMSSite site = this.design.getSelectedRDBMSSite();
    AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)this.design.getStorageDesign(site);
    if (sd != null) {
      this.type = sd.getDistinctTypeSet().createDistinctType();
      if (this.type != null) {
        String name = Token.getTokenAfter(statement, "TYPE").trim();
        this.type.setName(name);
        this.design.getRelationalDesign().stampModelObjectDDL(this.type);
        // The whole remainder is compared to the domain's datatype text and then parsed for
        // brackets, so it must carry the full source type, such as DECIMAL(9,2).
        String predefinedType = Token.getStringAfter(statement, "AS").trim();
        DomainSet ds = sd.getDesign().getDomainSet();
        Domain implementedDomain = (Domain)ds.getByName(name);
        if (implementedDomain != null) {
          // On a mismatch the type gets no domain, but it is still registered below and handle
          // counts the statement as imported.
          if (implementedDomain.getDataType().toString().equalsIgnoreCase(predefinedType)) {
            this.type.setDomain(name);
            this.type.setImplementedDomain(implementedDomain);
          } else {
            LOGGER.error("Type of domain " + name + " is not " + predefinedType);
            this.importLog.addError("Type of domain " + name + " is not " + predefinedType);
          } 
        } else {
          // If createOneDomain builds nothing, for example for an unknown datatype, getByName
          // returns null and the type keeps only the domain name.
          createOneDomain(name, predefinedType);
          implementedDomain = (Domain)ds.getByName(name);
          this.type.setImplementedDomain(implementedDomain);
          this.type.setDomain(name);
        } 
        // Registration happens in every branch, including the mismatch case.
        NotStandartDataTypeNames.addNotStandartDataType(name);
        NotStandartDataTypeNames.addNotStandartSynonym(name, predefinedType);
      } 
    } 
  }
  
  private void createOneDomain(String name, String predefinedType) {
    String datatypeToken = predefinedType;
    // Only the base name is checked, so "DECIMAL(9,2)" is tested as "DECIMAL".
    int bracketPosition = datatypeToken.indexOf('(');
    if (bracketPosition > -1)
      datatypeToken = datatypeToken.substring(0, bracketPosition).trim(); 
    if (checkBuildinDatatype(datatypeToken)) {
      Map result = parseBuildinDatatype(predefinedType);
      String datatype = (String)result.get("datatype");
      // The array order is precision, scale, size; a key absent from the map leaves null in its
      // slot.
      String[] dimension = { (String)result.get("precision"), (String)result.get("scale"), (String)result.get("size") };
      if (datatype != null) {
        datatype = StandardDatatypeNames.getUsedDatatypeName(datatype);
        // Uses the logical datatype mapped for the storage design's RDBMS type; when none is
        // mapped, a new unnamed logical datatype is created and stamped.
        LogicalDatatype logicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), datatype);
        Domain domain = this.design.getDomainSet().createDomain();
        domain.setName(name);
        this.design.getRelationalDesign().stampModelObjectDDL(domain);
        if (logicalDatatype != null) {
          domain.setLogicalDatatype(logicalDatatype);
        } else {
          logicalDatatype = this.design.getLogicalDatatypeSet().createLogicalDatatype(null);
          this.design.getRelationalDesign().stampModelObjectDDL(logicalDatatype);
          domain.setLogicalDatatype(logicalDatatype);
        } 
        domain.setFileName(this.design.getFileName());
        domain.setDataTypeParameter("size", dimension[2]);
        domain.setDataTypeParameter("scale", dimension[1]);
        domain.setDataTypeParameter("precision", dimension[0]);
      } 
    } 
  }
  
  protected boolean checkBuildinDatatype(String datatype) {
    // The check always uses the DB2/390 7 list, whatever site is selected.
    String[] allPossibleDatatypes = StandardDatatypeNames.getAllPossibleDatatypes("DB2/390 7");
    for (int i = 0; i < allPossibleDatatypes.length; i++) {
      if (allPossibleDatatypes[i].equalsIgnoreCase(datatype))
        return true; 
    } 
    return false;
  }
  
  private Map parseBuildinDatatype(String strBD) {
    Map map = new HashMap<Object, Object>();
    String strDataType = strBD;
    int bracketPosition = strBD.indexOf('(');
    if (bracketPosition > -1)
      strDataType = strBD.substring(0, bracketPosition).trim(); 
    String usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(strDataType);
    if (usedDatatypeName != null) {
      // Removes the datatype name from the front, leaving e.g. "(9,2)".
      String strAfterDatatype = Token.cutTokenFromFront(strBD, strDataType);
      map.put("datatype", usedDatatypeName);
      if (!strAfterDatatype.equalsIgnoreCase("")) {
        boolean logical = Token.hasCloseAndOpenBrackets(strAfterDatatype);
        // Dimensions are read only when the brackets directly follow the type name, with nothing
        // but whitespace before them; otherwise the map holds only the datatype.
        if (logical)
          logical = Token.getValBeforeBrackets(strAfterDatatype).trim().equalsIgnoreCase(""); 
        if (logical) {
          String strBetweenBrackets = Token.getValBetweenBrackets(strAfterDatatype, 1);
          int pos = strBetweenBrackets.indexOf(",");
          // With a comma, "(9,2)" gives precision 9, scale 2 and size 0. Without one, DECIMAL(5)
          // gives precision 5, while another type such as CHAR(10) gives size 10.
          if (pos != -1) {
            map.put("size", "0");
            map.put("precision", strBetweenBrackets.substring(0, pos).trim());
            map.put("scale", strBetweenBrackets.substring(pos + 1).trim());
          } else if (usedDatatypeName.equals("DECIMAL")) {
            map.put("size", "0");
            map.put("scale", "0");
            map.put("precision", strBetweenBrackets.trim());
          } else {
            map.put("scale", "0");
            map.put("precision", "0");
            map.put("size", strBetweenBrackets.trim());
          } 
        } 
      } 
    } else {
      // For an unknown name only an error is logged and an empty map is returned, so
      // createOneDomain creates no domain.
      LOGGER.error("datatype " + strBD + " is unknown!");
      this.importLog.addError("Datatype " + strBD + " is unknown");
    } 
    return map;
  }
}
