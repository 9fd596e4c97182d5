/*
 * Holds one Oracle grant of object privileges to a user or role: the object it targets, three
 * privilege lists (plain, with grant option, with hierarchy option) and two per-column privilege
 * lists. The privilege lists live in PermissionsSet vectors and are copied into comma-joined
 * strings. Each setPrivileges* call either rebuilds a whole set from a comma list while the
 * storage design is loading, or adds one privilege otherwise. It then refreshes the strings and
 * fires a change. Column privileges are kept only as strings and parsed on demand. Static arrays
 * list the privileges offered for each kind of object.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageObject;

public abstract class PermissionsOracle extends AbstractStorageObjectOracle {
  /**
   * The static getters return these arrays themselves, so writing into a returned array changes it
   * for every caller.
   */
  private static final String[] TABLE_PRIVILEGES = { 
      "ALL PRIVILEGES", "ALTER", "DELETE", 
      "INDEX", "INSERT", "REFERENCES", "SELECT", "UPDATE" };
  
  
  private static final String[] VIEW_PRIVILEGES = { "ALL PRIVILEGES", "DELETE",
          "INSERT", "SELECT", "UPDATE" };
  private static final String[] SEQ_PRIVILEGES = { "ALL PRIVILEGES", "ALTER",
          "SELECT" };
  private static final String[] SNAPSHOT_PRIVILEGES = { "ALL PRIVILEGES",
          "DELETE", "INSERT", "SELECT", "UPDATE" };
  private static final String[] PROCEDURE_PRIVILEGES = { "ALL PRIVILEGES", "EXECUTE" };
  private static final String[] COLUMNS_PRIVILEGES = {"ALL PRIVILEGES", 
          "INSERT", "UPDATE", "REFERENCES" };
  private static final String[] PACKAGE_PRIVILEGES = { "ALL PRIVILEGES",
          "EXECUTE", "DEBUG" };
  private static final String[] DIRECTORY_PRIVILEGES = { "ALL PRIVILEGES" , 
          "READ" ,"WRITE" } ;
  
  private static final String[] ST_PRIVILEGES = { "ALL PRIVILEGES" , 
          "EXECUTE" ,"DEBUG" } ;
  
  private static final String[] CT_PRIVILEGES = { "ALL PRIVILEGES" , 
          "EXECUTE" ,"DEBUG" } ;
  
  private static final String[] EXT_TAB_PRIVILEGES = { "ALL PRIVILEGES" , 
          "ALTER",
          "SELECT" };
  
  // Instance attributes

  protected PermissionsSet privilegesSet = null;
  /**
   * These sets, like privilegesSet, start null and are created on first use by their getters, so
   * read them through getPrivilegesSet() and its siblings, not through the fields.
   */
  protected PermissionsSet privilegesWithGrantOptionSet = null;
  protected PermissionsSet privilegesWithHierarchyOptionSet = null;
  /**
   * setTable, setView, setProc, setSnapshot and setSequence null the other four of these when
   * given a non-null value. The package, function, directory, type and external table fields are
   * neither cleared by those setters nor clear them.
   */
  protected TableProxyOracle table = null;
  protected TableViewProxyOracle view = null;
  protected SequenceOracle sequence = null;
  protected SnapshotOracle snapshot = null;
  protected StoredProcedureOracle proc = null;
  protected PackageOracle packageOracle = null;
  protected FunctionOracle functionOracle = null;
  protected DirectoryOracle directoryOracle = null;
  protected StructuredTypeProxyOracle structuredTypeOracle = null;
  protected CollectionTypeProxyOracle collectionTypeOracle = null;
  protected ExternalTableOracle externalTableOracle = null;
  protected TableProxyOracle columnsTable = null;
  
  
  /**
   * These strings copy the sets and are refreshed only by the setPrivileges* methods and clear().
   * The add* methods change the sets without touching them.
   */
  protected String privileges = "";
  protected String privilegesWithGrantOption = "";
  protected String privilegesWithHierarchyOption = "";
  /**
   * No set backs these lists; they change only through addColumn*, setColumnList*,
   * clearColPermissions and the loading branch.
   */
  protected String columnList = "";
  protected String columnWithGrantOptionList = "";
  /**
   * setPublic only stores values that pass ConstantsOracle.checkYesNo.
   */
  protected String isPublic = "NO";
  protected UserOracle user;
  protected RoleOracle role;

  public static final String TYPE_NAME = "Permissions";

  public String getIDPrefix() {
    return "Permissions";
  }

  public String getObjectTypeName() {
    return TYPE_NAME;

  }

  /**
   * A null table clears only this field. The change event fires even when the same table is passed
   * again.
   */
  public void setTable(TableProxyOracle table) {

    this.table = table;
    if (this.table != null) {
      view = null;
      sequence = null;
      proc = null;
      snapshot = null;
    }
    fireDataFieldChange();
  }

  public TableProxyOracle getTable() {
    return table;
  }

  public void setView(TableViewProxyOracle view) {
    this.view = view;
    if (this.view != null) {
      table = null;
      sequence = null;
      proc = null;
      snapshot = null;
    }
    fireDataFieldChange();
  }

  public TableViewProxyOracle getView() {
    return view;
  }

  public StoredProcedureOracle getProc() { return proc;  }


  public void setProc(StoredProcedureOracle proc) {
    this.proc = proc;
    if (this.proc != null) {
      table = null;
      view = null;
      sequence = null;
      snapshot = null;
    }
    fireDataFieldChange();
  }
  
  public PackageOracle getPackage() { return packageOracle; } 
  
  /**
   * Unlike setTable, this leaves the table, view, sequence, procedure and snapshot targets in
   * place.
   */
  public void setPackage(PackageOracle packageOracle) {
      this.packageOracle = packageOracle; 
      fireDataFieldChange();
  }  
  
  public FunctionOracle getFunctionOracle(){ return functionOracle; } 
  
  public void setFunctionOracle(FunctionOracle functionOracle){
      this.functionOracle = functionOracle;
      fireDataFieldChange();
  }
  
  public DirectoryOracle getDirectoryOracle() { return directoryOracle; } 
  
  public void setDirectoryOracle(DirectoryOracle directoryOracle){
      this.directoryOracle = directoryOracle;
      fireDataFieldChange();
  }
  
  public StructuredTypeProxyOracle getStructuredTypeOracle() { return structuredTypeOracle; } 
  
  public void setStructuredTypeOracle(StructuredTypeProxyOracle structuredTypeOracle){
      this.structuredTypeOracle = structuredTypeOracle;
      fireDataFieldChange();
  }
  
  public CollectionTypeProxyOracle getCollectionTypeOracle() { return collectionTypeOracle; } 
  
  public void setCollectionTypeOracle(CollectionTypeProxyOracle collectionTypeOracle){
      this.collectionTypeOracle = collectionTypeOracle;
      fireDataFieldChange();
  }
  
  public ExternalTableOracle getExternalTableOracle() { return externalTableOracle; } 
  
  public void setExternalTableOracle(ExternalTableOracle externalTableOracle){
      this.externalTableOracle = externalTableOracle;
      fireDataFieldChange();
  }
  
  public SnapshotOracle getSnapshot() {
    return snapshot;
  }

  public void setSnapshot(SnapshotOracle snapshot) {
    this.snapshot = snapshot;
    if (this.snapshot != null) {
      table = null;
      view = null;
      sequence = null;
      proc = null;
    }
    fireDataFieldChange();
  }

  public String getPrivileges() {
    return privileges;
  }

  public String getPrivilegesWithGrantOption() {
    return privilegesWithGrantOption;
  }

  public String getPrivilegesWithHierarchyOption() {
    return privilegesWithHierarchyOption;
  }

  public String getColumnList() {
    return columnList;
  }

  public String getColumnWithGrantOptionList() {
    return columnWithGrantOptionList;
  }

  public void setSequence(SequenceOracle sequence) {
    this.sequence = sequence;
    if (this.sequence != null) {
      view = null;
      table = null;
      proc = null;
      snapshot = null;
    }
    fireDataFieldChange();
  }

  public SequenceOracle getSequence() {
    return sequence;
  }

  /**
   * A name moved into the plain set is taken out of the grant-option set, so it sits in only one
   * of the two; the hierarchy set is untouched. Example: grant-option set [SELECT], then
   * addPrivilege("SELECT") gives plain [SELECT] and grant-option []. Nothing happens if the name
   * is already in the plain set.
   */
  protected void addPrivilege(String privilege) {
    if (!getPrivilegesSet().contains(privilege)) {
      getPrivilegesSet().add(privilege);
      getPrivilegesWithGrantOptionSet().remove(privilege);
    }
  }

  /**
   * Mirror of addPrivilege: moves the name out of the plain set and leaves the hierarchy set
   * alone.
   */
  protected void addPrivilegeWithGrantOption(String privilege) {
    if (!getPrivilegesWithGrantOptionSet().contains(privilege)) {
      getPrivilegesWithGrantOptionSet().add(privilege);
      getPrivilegesSet().remove(privilege);

    }
  }
  
  /**
   * Takes the name out of the plain set only, so the same privilege can sit in both the
   * grant-option and hierarchy sets.
   */
  protected void addPrivilegeWithHierarchyOption(String privilege) {
    if (!getPrivilegesWithHierarchyOptionSet().contains(privilege)) {
      getPrivilegesWithHierarchyOptionSet().add(privilege);
      getPrivilegesSet().remove(privilege);
    }
  }

  /**
   * A "|" is added only when the list is not blank. Example: "" plus "EMPNO,SELECT" gives
   * "EMPNO,SELECT", then "SAL,UPDATE" gives "EMPNO,SELECT|SAL,UPDATE". Repeated columns are not
   * merged, and the getPrivs lookups return the first entry for a name.
   */
  public void addColumn(String column) {
    if (!columnList.trim().equalsIgnoreCase(""))
      columnList = columnList + "|";
    columnList = columnList + column;
  }

  public void addColumnWithGrantOption(String column) {
    if (!columnWithGrantOptionList.trim().equalsIgnoreCase(""))
      columnWithGrantOptionList = columnWithGrantOptionList + "|";
    columnWithGrantOptionList = columnWithGrantOptionList + column;
  }

  /**
   * While loading, the argument is a whole comma list that replaces the set. Otherwise it is added
   * as one privilege name, commas included. Both other strings are refreshed because an add can
   * remove the name from the grant-option set. Example while loading: "SELECT, INSERT" gives the
   * set [SELECT, INSERT] and privileges "SELECT, INSERT".
   */
  public void setPrivileges(String privilegeList) {
    if (getStorageDesign().isLoading()) {
      recreatePrivilegesSet(privilegeList);
    } else {
      addPrivilege(privilegeList);
    }
    privileges = getPrivilegesSet().toString();
    privilegesWithGrantOption = getPrivilegesWithGrantOptionSet().toString();
    privilegesWithHierarchyOption = getPrivilegesWithHierarchyOptionSet().toString();
    fireDataFieldChange();
  }

  /**
   * The plain string is refreshed too, because addPrivilegeWithGrantOption can remove the name
   * from the plain set.
   */
  public void setPrivilegesWithGrantOption(String privilegeList) {
    if (getStorageDesign().isLoading()) {
      recreatePrivilegesWithGrantOptionSet(privilegeList);
    } else {
      addPrivilegeWithGrantOption(privilegeList);
    }
    privilegesWithGrantOption = getPrivilegesWithGrantOptionSet().toString();
    privileges = getPrivilegesSet().toString();
    fireDataFieldChange();
  }
  
  /**
   * The plain string is refreshed because addPrivilegeWithHierarchyOption removes the name from
   * the plain set.
   */
  public void setPrivilegesWithHierarchyOption(String privilegeList) {
    if (getStorageDesign().isLoading()) {
      recreatePrivilegesWithHierarchyOptionSet(privilegeList);
    } else {
      addPrivilegeWithHierarchyOption(privilegeList);
    }
    privilegesWithHierarchyOption = getPrivilegesWithHierarchyOptionSet().toString();
    privileges = getPrivilegesSet().toString();
    fireDataFieldChange();
  }

  /**
   * Tokens are trimmed. StringTokenizer skips empty tokens, so "" leaves the set empty. Repeats
   * are kept, so "SELECT,SELECT" gives two entries.
   */
  protected void recreatePrivilegesSet(String privilegeList) {
    getPrivilegesSet().clear();
    StringTokenizer tokenizer = new StringTokenizer(privilegeList, ",");
    while (tokenizer.hasMoreTokens()) {
      getPrivilegesSet().add(tokenizer.nextToken().trim());
    }
  }

  protected void recreatePrivilegesWithGrantOptionSet(String privilegeList) {
    getPrivilegesWithGrantOptionSet().clear();
    StringTokenizer tokenizer = new StringTokenizer(privilegeList, ",");
    while (tokenizer.hasMoreTokens()) {
      getPrivilegesWithGrantOptionSet().add(tokenizer.nextToken().trim());
    }
  }
  
  protected void recreatePrivilegesWithHierarchyOptionSet(String privilegeList) {
    getPrivilegesWithHierarchyOptionSet().clear();
    StringTokenizer tokenizer = new StringTokenizer(privilegeList, ",");
    while (tokenizer.hasMoreTokens()) {
      getPrivilegesWithHierarchyOptionSet().add(tokenizer.nextToken().trim());
    }
  }

  /**
   * Loading stores the saved "|"-separated string as is, replacing any entries already present.
   */
  private void recreateColumnList(String columnList) {
    this.columnList = columnList;
  }

  /**
   * Outside loading, the value becomes one more "|"-separated entry rather than replacing the
   * list.
   */
  public void setColumnList(String columnValue) {
    if (getStorageDesign().isLoading()) {
      recreateColumnList(columnValue);
    } else {
      addColumn(columnValue);
    }
    fireDataFieldChange();
  }

  /**
   * Same loading-or-append split as setColumnList, applied to the grant-option column list.
   */
  public void setColumnListWithGrantOption(String columnValue) {
    if (getStorageDesign().isLoading()) {
      columnWithGrantOptionList = columnValue;
    } else {
      addColumnWithGrantOption(columnValue);
    }
    fireDataFieldChange();
  }
  
  public static String[] getTablePrivilegesValues() {
    return TABLE_PRIVILEGES;
  }

  public static String[] getViewPrivilegesValues() {
    return VIEW_PRIVILEGES;
  }

  public static String[] getSeqPrivilegesValues() {
    return SEQ_PRIVILEGES;
  }

  public static String[] getSnapshotPrivilegesValues() {
    return SNAPSHOT_PRIVILEGES;
  }

  public static String[] getProcedurePrivilegesValues() {
    return PROCEDURE_PRIVILEGES;
  }

  public static String[] getPackagePrivilegesValues() {
    return PACKAGE_PRIVILEGES;
  }
  
  public static String[] getDirectoryPrivilegesValues() {
      return DIRECTORY_PRIVILEGES;
    }
  
  public static String[] getStructuredTypePrivilegesValues() {
      return ST_PRIVILEGES;
    }
  
  public static String[] getCollectionTypePrivilegesValues() {
      return CT_PRIVILEGES;
    }
  
  public static String[] getExtTablesPrivilegesValues() {
	  return EXT_TAB_PRIVILEGES;
	 }
  
  /**
   * Values that fail the check are dropped without a change event.
   */
  public void setPublic(String isPublic) {
    if (ConstantsOracle.checkYesNo(isPublic)) {
      this.isPublic = isPublic;
      fireDataFieldChange();
    }
  }

  public String getPublic() {
    return isPublic;
  }

  /**
   * Returns the live set. Changes made through it stay out of the privileges string until the next
   * setPrivileges* or clear().
   */
  public PermissionsSet getPrivilegesSet() {
    if (privilegesSet == null) {
      privilegesSet = new PermissionsSet();
    }
    return privilegesSet;
  }

  public PermissionsSet getPrivilegesWithGrantOptionSet() {
    if (privilegesWithGrantOptionSet == null) {
      privilegesWithGrantOptionSet = new PermissionsSet();
    }
    return privilegesWithGrantOptionSet;
  }
  
  public PermissionsSet getPrivilegesWithHierarchyOptionSet() {
    if (privilegesWithHierarchyOptionSet == null) {
      privilegesWithHierarchyOptionSet = new PermissionsSet();
    }
    return privilegesWithHierarchyOptionSet;
  }

  /**
   * Raw Vector of privilege names. toString joins them with ", ", and recreatePrivilegesSet can
   * split that back because it trims tokens. Example: [SELECT, INSERT] gives "SELECT, INSERT", and
   * an empty set gives "". Each element is cast to String, so any other element type throws
   * ClassCastException.
   */
  public class PermissionsSet extends Vector {
    public String toString() {
      StringBuffer privileges = new StringBuffer();
      Iterator iter = iterator();
      boolean addComma = false;
      while (iter.hasNext()) {
        if (addComma) {
          privileges.append(", ");
        } else {
          addComma = true;
        }
        privileges.append((String) (iter.next()));
      }
      return privileges.toString();
    }
  }

  /**
   * Empties all three sets and their strings but keeps the column lists (see clearColPermissions)
   * and fires no change event.
   */
  public void clear() {
    getPrivilegesSet().removeAllElements();
    getPrivilegesWithGrantOptionSet().removeAllElements();
    getPrivilegesWithHierarchyOptionSet().removeAllElements();
    privileges = "";
    privilegesWithGrantOption = "";
    privilegesWithHierarchyOption = "";
  }

  public void clearColPermissions() { columnList = "";  columnWithGrantOptionList = "";  }

  public RoleOracle getRole() {
    return role;
  }

  /**
   * Acts only when the reference differs, then registers the role through setPAC_Element and fires
   * a data-field change. The user is left as it is.
   */
  public void setRole(RoleOracle role) {
    if (this.role != role) {
      this.role = role;
      if (this.role != null)
        setPAC_Element(this.role);
      fireDataFieldChange();
    }
  }

  public UserOracle getUser() {
    return user;
  }

  /**
   * Same pattern as setRole, but fires NAME_CHANGED instead of a data-field change.
   */
  public void setUser(UserOracle user) {
    if (this.user != user) {
      this.user = user;
      if (this.user != null)
        setPAC_Element(this.user);
      fireChange(ObjectChangeEvent.NAME_CHANGED);
    }
  }

  public static String[] getColumnPermissionsValues() {
   return COLUMNS_PRIVILEGES;  
  }
  
  // Column lists hold "|"-separated entries of the form "name,privileges"
  public String getPrivs(ColumnProxyOracle column) {
      // Scans entries in order and skips any without a comma. It compares the part before the
      // first comma, trimmed, ignoring case, and returns everything after that comma untrimmed.
      // Example: "EMPNO,SELECT,UPDATE|SAL,INSERT" with column "sal" gives "INSERT"; no match gives
      // "".
      StringTokenizer enumCol =  new StringTokenizer(getColumnList(), "|");
      String colName = "";
      while (enumCol.hasMoreTokens()) {
        String colPrivs = enumCol.nextToken();
        
        if(colPrivs.indexOf(',') > -1){
	        colName = colPrivs.substring(0,colPrivs.indexOf(',')).trim();
	        
	        if (colName.equalsIgnoreCase(column.getName())) 
	           return colPrivs.substring(colPrivs.indexOf(',')+1);
        
        }
      }  
      return "";
  }
  
  public String getPrivs(String columnName) {
      // Same lookup as the column overload, keyed on the name string.
      StringTokenizer enumCol =  new StringTokenizer(getColumnList(), "|");
      String colName = "";
      while (enumCol.hasMoreTokens()) {
        String colPrivs = enumCol.nextToken();
        
        if(colPrivs.indexOf(',') > -1){
	        colName = colPrivs.substring(0,colPrivs.indexOf(',')).trim();
	        
	        if (colName.equalsIgnoreCase(columnName)) 
	           return colPrivs.substring(colPrivs.indexOf(',')+1);
        
        }
      }  
      return "";
  }
  
  public String getPrivsWithGrantOption(String columnName) {
      // Same lookup, run over the grant-option column list.
      StringTokenizer enumCol =  new StringTokenizer(getColumnWithGrantOptionList(), "|");
      String colName = "";
      while (enumCol.hasMoreTokens()) {
        String colPrivs = enumCol.nextToken();
        
        if(colPrivs.indexOf(',') > -1){
	        colName = colPrivs.substring(0,colPrivs.indexOf(',')).trim();
	        
	        if (colName.equalsIgnoreCase(columnName)) 
	           return colPrivs.substring(colPrivs.indexOf(',')+1);
        
        }
      }  
      return "";
  }
  
  public String getPrivsWithGrantOption(ColumnProxyOracle column) {
      // Grant-option lookup keyed on column.getName().
      StringTokenizer enumCol =  new StringTokenizer(getColumnWithGrantOptionList(), "|");
      String colName = "";
      while (enumCol.hasMoreTokens()) {
        String colPrivs = enumCol.nextToken();
        
        if(colPrivs.indexOf(',') > -1){
	        colName = colPrivs.substring(0,colPrivs.indexOf(',')).trim();
	        
	        if (colName.equalsIgnoreCase(column.getName())) 
	           return colPrivs.substring(colPrivs.indexOf(',')+1);
        
        }
      }  
      return "";
  }

  public ArrayList getColumns() {
    // Keeps the part before the first comma without trimming, and keeps entries that have no comma
    // whole. Example: "EMPNO,SELECT| SAL" gives ["EMPNO", " SAL"].
    ArrayList col = new ArrayList();
    StringTokenizer enumCol =  new StringTokenizer(getColumnList(), "|");    
    while (enumCol.hasMoreTokens()) { 
        String colPrivs = enumCol.nextToken();
        if(colPrivs.indexOf(',') > -1){
            colPrivs = colPrivs.substring(0,colPrivs.indexOf(','));
        }
        col.add(colPrivs);
    }
    return col;
  }
  
  public ArrayList getColumnsWithGrantOption() {
      // Same extraction over the grant-option column list.
      ArrayList col = new ArrayList();
      StringTokenizer enumCol =  new StringTokenizer(getColumnWithGrantOptionList(), "|");    
      while (enumCol.hasMoreTokens()) { 
          String colPrivs = enumCol.nextToken();
          if(colPrivs.indexOf(',') > -1){
              colPrivs = colPrivs.substring(0,colPrivs.indexOf(','));
          }
          col.add(colPrivs);
      }
      return col;
    }
  
  public boolean hasColPrivilege(String privilege){
      // Uses a substring test on each column's privilege text. For example, "UPDATE" is found in
      // "SELECT,UPDATE", and "ALL" in "ALL PRIVILEGES". The names from getColumns are untrimmed
      // but still match, because getPrivs trims the stored name before comparing.
      ArrayList cols = getColumns();
      for(int i = 0; i < cols.size(); i++){
          String col = (String)cols.get(i);
          if(getPrivs(col).indexOf(privilege) > -1) return true;
      }    
      return false;
  }
  
  public TableProxyOracle  getColumnsTable() { return columnsTable; }

  /**
   * Clears the five other targets even when columnsTable is null, and fires no change event.
   */
  public void setColumnsTable(TableProxyOracle columnsTable) {
      this.columnsTable = columnsTable;
      table = null;
      view = null;
      sequence = null;
      proc = null;
      snapshot = null;
  }


  public boolean isTopLevelObject() {
    return false;
  }
  
  /**
   * Looks the id up as a storage object first. If none is found, it takes the correspondence-map
   * entry for the id and looks up that entry's object ID instead. Only when both fail does it
   * defer to the superclass.
   */
  public Object translateIdToObject(String type, String id) { 
  	if(id == null) {
  		return null;
  	} 
  	StorageObject so = getStorageDesign().getStorageObject(id);
  	if(so == null){
  		Object obj = null;
      Map map  = getStorageDesign().getCorrespondenceMap();
  		if(map != null)
  			obj = map.get(id);
      if(obj != null){
     		ModelIDObject megaDO =  (ModelIDObject)obj;
    		String mapId = (String)megaDO.getObjectID();
        so = getStorageDesign().getStorageObject(mapId);
      }
  	}
  	if(so!= null){
  		// For type "package", a package body is swapped for its package when the package's own ID
  		// equals the requested id.
  		if("package".equals(type) && so instanceof PackageBodyOracle){
  			PackageOracle tmp = ((PackageBodyOracle)so).getPackageOracle();
  			if(id.equals(tmp.getObjectID())){
  				so = tmp;
  			}
  		}
      return so;
    }
    return super.translateIdToObject(type, id);
  }  
  
  /**
   * Compares String.valueOf of each value, so null sorts as the text "null".
   */
  static class StringComparator implements Comparator { 
    public int compare(Object o1, Object o2) {
      return String.valueOf(o1).compareTo(String.valueOf(o2));
    }
  }
  
}
