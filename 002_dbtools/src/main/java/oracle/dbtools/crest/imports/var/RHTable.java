/*
 * Imports table rows from a parsed variable-format file into the design model, as one handler in a
 * chain of row handlers. read keeps lines whose type is TABLES or TABLE and passes every other
 * line to the next reader; handle later turns each kept line into a Table and passes other lines
 * on. createTable either makes a new table or, in reversed mode, reuses one already registered by
 * id or found by name, then fillElements copies the name, comment and DB2 storage attributes onto
 * the table and its storage proxy. Tablespace and owner ids resolve only to objects the base class
 * has already recorded as created.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

public class RHTable extends RowHandler
{
  /**
   * Both type names are accepted and compared ignoring case, so "tables" or "Table" also match.
   */
  public static final String OBJECT_TYPE = "TABLES";
  public static final String OBJECT_TYPE_COOL = "TABLE";
  private static final Logger LOGGER = new Logger(RHTable.class);

  /**
   * All shared collections go to RowHandler unchanged; this handler reads and updates them through
   * base-class methods.
   */
  public RHTable(Design design, Fields fields, List lines, Map importedobjects, List nextRow, List cubes, Map capturedfiles, List tempStorages,List tempTransfers)
  {
    super(design, fields, lines, importedobjects, nextRow, cubes,capturedfiles,tempStorages,tempTransfers);
  }

  /**
   * First pass: a matching line is only marked as selected here, and the table is built later by
   * handle.
   */
  public void read(VarFileLine line_cool)
  {
    if ((line_cool.getType().equalsIgnoreCase(OBJECT_TYPE)) || (line_cool.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)))
    {
      addSelectedLine(line_cool);
    }
    else
    {
      nextRead(line_cool);
    }
  }

  /**
   * A new list is built on each call, holding the two accepted type names in order.
   */
  public List getAllTypes()
  {
    List types = new ArrayList();
    types.add(OBJECT_TYPE);
    types.add(OBJECT_TYPE_COOL);
    return types;
  }

  /**
   * Second pass: the reversed flag is passed through unchanged to createTable or to the next
   * handler.
   */
  public void handle(VarFileLine line_cool, boolean reversed)
  {
    if ((line_cool.getType().equalsIgnoreCase(OBJECT_TYPE)) || (line_cool.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)))
    {
      createTable(line_cool, reversed);
    }
    else
    {
      nextHandler(line_cool, reversed);
    }
  }
  private void createTable(VarFileLine line_cool, boolean reversed) {
    // The tablespace is found through the id in table_TABLE_SPACES; the cast means that id must
    // map to a TableSpaceDB2 if it maps to anything.
    TableSpaceDB2 ts = (TableSpaceDB2)getCreatedObject(getField(line_cool, "table_TABLE_SPACES"));
    // In normal mode a new table is always created in the physical design, registered under
    // general_id, and its line removed from the selection so it is not handled twice.
    if (!reversed)
    {
      Table table = getPhysicalDesign().getTableSet().createTable(null);
      fillElements(line_cool, table, ts);
      addCreatedObject(getField(line_cool, "general_id"), table);
      removeSelectedLine(line_cool);
      return;
    }
    // Reversed mode reuses a table: first the one registered under general_id, then one with the
    // same name in the relational design, and only if both are missing a new one.
    String id = getField(line_cool, "general_id");
    Table table = (Table)getAllCreatedObjects().get(id);
    if (table == null)
    {
      String name = getField(line_cool, "table_name");
      table = (Table)getDesign().getRelationalDesign().getTableSet().getByName(name);
      if (table != null) {
        // Registering the table found by name lets later lines that refer to this general_id find
        // the same table.
        addCreatedObject(getField(line_cool, "general_id"), table);
      } else {
        table = getPhysicalDesign().getTableSet().createTable(null);
        addCreatedObject(getField(line_cool, "general_id"), table);
      }
    }
    if (table != null) {
      fillElements(line_cool, table, ts);
      // Removing the line marks it as done, after its fields have been copied.
      removeSelectedLine(line_cool);
    }
  }

  private void fillRows(VarFileLine line, TableProxyDB2 tableProxy)
  {
    // Maximum row count is set before initial row count; each is parsed and checked on its own.
    fillMaxRows(line, tableProxy);
    fillInitRows(line, tableProxy);
  }

  private String getComment(VarFileLine line) {
    String temp = null;
    // A table_text of "0" means no comment and gives an empty string; any other value is the id of
    // a TEXT line, and if no such line is found the result stays null.
    if (!getField(line, "table_text").equalsIgnoreCase("0"))
    {
      VarFileLine text = getCommentLine(getField(line, "table_text"), "TEXT");
      if (text != null)
        temp = getField(text, "text_comment");
    }
    else {
      temp = "";
    }
    return temp;
  }

  private void fillDataCapture(VarFileLine line, TableProxyDB2 tableProxy)
  {
    // Only the exact string "0" turns data capture off; any other value, such as "1" or "2", turns
    // it on.
    if (getField(line, "table_DATA_CAPTURE").equalsIgnoreCase("0")) {
      tableProxy.setDataCapture(false);
    } else {
      tableProxy.setDataCapture(true);
    }
  }

  private void fillObid(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      int temp = Integer.parseInt(getField(line, "table_OBID"));
      // Only positive values are stored; 0 or a negative value leaves the proxy's OBID as it was.
      if (temp > 0)
        tableProxy.setObid(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillObid : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL OBID format near " + line);
    }
  }

  private void fillAudit(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      int temp = Integer.parseInt(getField(line, "table_AUDIT"));
      String[] ts = TableProxyDB2.getAuditChoices();
      // Codes 1 to 3 pick the audit choice at index code minus one, so 3 gives ts[2]; any other
      // number, such as 0 or 7, gives ts[0]. The choices array needs at least three entries.
      switch (temp) {
      case 1:
        tableProxy.setAudit(ts[(temp - 1)]);
        break;
      case 2:
        tableProxy.setAudit(ts[(temp - 1)]);
        break;
      case 3:
        tableProxy.setAudit(ts[(temp - 1)]);
        break;
      default:
        tableProxy.setAudit(ts[0]);
      }
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillAudit : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL AUDIT format near " + line);
    }
  }

  private void fillInitRows(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      long temp = Long.parseLong(getField(line, "table_INIT_ROWS"));
      // Values below 1 leave the initial row number unchanged.
      if (temp >= 1L)
        tableProxy.setInitialRowNumber(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillInitRows : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL INIT ROWS format near " + line);
    }
  }

  private void fillMaxRows(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      long temp = Long.parseLong(getField(line, "table_MAX_ROWS"));
      // Values below 1 leave the maximum row number unchanged.
      if (temp >= 1L)
        tableProxy.setMaxRowNumber(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillMaxRows : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL MAX ROWS format near " + line);
    }
  }

  private void fillInsertRate(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      float temp = Float.parseFloat(getField(line, "table_INSERT_RATE"));
      // Almost every parsed float passes this check; NaN, and the negative infinity that "-1e39"
      // parses to, fail the comparison and leave the rate unset.
      if (temp >= -3.4E+38)
        tableProxy.setAnnualUpdateRateInsert(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillInsertRate : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL INSERT RATE format near " + line);
    }
  }

  private void fillDeleteRate(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      float temp = Float.parseFloat(getField(line, "table_DELETE_RATE"));
      // Same check as the insert rate: NaN and negative infinity are skipped, and all other parsed
      // values are stored.
      if (temp >= -3.4E+38)
        tableProxy.setAnnualUpdateRateDelete(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillDeleteRate : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL DELETE RATE format near " + line);
    }
  }

  private void fillGrowthHorizon(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      float temp = Float.parseFloat(getField(line, "table_GROWTH_HORIZON"));
      // The value is parsed as a float and cast to int, which cuts toward zero, so "2.9" stores 2
      // and "-2.9" stores -2.
      if (temp >= -3.4E+38)
        tableProxy.setGrowthHorizon((int)temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillGrowthHorizon : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL GROWTH HORIZON format near " + line);
    }
  }

  private void fillActiveInserts(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      float temp = Float.parseFloat(getField(line, "table_ACTIVE_INSERTS"));
      // NaN and negative infinity fail the check; all other parsed values are stored as the active
      // insert share.
      if (temp >= -3.4E+38)
        tableProxy.setActiveGroupInsert(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillActiveInserts : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL ACTIVE INSERTS format near " + line);
    }
  }

  private void fillActiveDel(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      float temp = Float.parseFloat(getField(line, "table_ACTIVE_DEL"));
      // Same rule as active inserts, applied to the delete share.
      if (temp >= -3.4E+38)
        tableProxy.setActiveGroupDelete(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillActiveDel : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL ACTIVE DEL format near " + line);
    }
  }

  private void fillActiveData(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      float temp = Float.parseFloat(getField(line, "table_ACTIVE_DATA"));
      // Same rule as active inserts, applied to the data share.
      if (temp >= -3.4E+38)
        tableProxy.setActiveGroupData(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillActiveData : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL ACTIVE DATA format near " + line);
    }
  }

  private void fillGrowthMethod(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      int temp = Integer.parseInt(getField(line, "table_GROWTH_METHOD"));
      String[] ts = TableProxyDB2.getGrowthMethodChoices();
      // Uses the same code-to-index rule as fillAudit, against the growth method choices; a parse
      // failure here goes to the logger only.
      switch (temp) {
      case 1:
        tableProxy.setGrowthMethod(ts[(temp - 1)]);
        break;
      case 2:
        tableProxy.setGrowthMethod(ts[(temp - 1)]);
        break;
      case 3:
        tableProxy.setGrowthMethod(ts[(temp - 1)]);
        break;
      default:
        tableProxy.setGrowthMethod(ts[0]);
      }
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillGrowthMethod : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
    }
  }

  private void fillExcludeFreespace(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      int temp = Integer.parseInt(getField(line, "table_EXCLUDE_FREESPACE"));
      // 0 clears and 1 sets the free-page exclusion; any other number leaves it as it was.
      if (temp == 0)
        tableProxy.setFreepageExcluded(false);
      else if (temp == 1)
        tableProxy.setFreepageExcluded(true);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillExcludeFreespace : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL EXCLUDE FREESPACE format near " + line);
    }
  }

  private void fillCatalogCard(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      int temp = Integer.parseInt(getField(line, "table_catalog_card"));
      // Only positive catalog row counts are stored.
      if (temp > 0)
        tableProxy.setNumberOfRows(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillCatalogCard : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL CATALOG CARD format near " + line);
    }
  }

  private void fillCatalogRecLength(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      int temp = Integer.parseInt(getField(line, "table_CATALOG_REC_LENGTH"));
      // Only positive record lengths are stored.
      if (temp > 0)
        tableProxy.setRecordLength(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillCatalogRecLength : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL CATALOG REC LENGTH format near " + line);
    }
  }

  private void fillCatalogNpages(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      float temp = Float.parseFloat(getField(line, "table_CATALOG_NPAGES"));
      // The page count is parsed as a float and cut to an int, so "12.7" stores 12, and "0.5"
      // passes the check but stores 0.
      if (temp > 0.0F)
        tableProxy.setNumberOfPages((int)temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillCatalogNpages : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL CATALOG NPAGES format near " + line);
    }
  }

  private void fillPctPages(VarFileLine line, TableProxyDB2 tableProxy) {
    try {
      int temp = Integer.parseInt(getField(line, "table_PCTPAGES"));
      // Only positive percentages are stored.
      if (temp > 0)
        tableProxy.setPercentageOfPages(temp);
    }
    catch (NumberFormatException e)
    {
      StringBuffer error = new StringBuffer();
      error.append("wrong Format in RHTable.fillPctPages : ");
      error.append(line.getLine());
      LOGGER.error(error.toString(), e);
      importLog.addWarning("Wrong FILL PCT PAGES format near " + line);
    }
  }

  private void fillLabelOn(VarFileLine line, TableProxyDB2 tableProxy) {
    // The label is copied unchanged, whether or not the field is empty.
    tableProxy.setLabel(getField(line, "table_LABEL_ON"));
  }

  private void fillCreatedBy(VarFileLine line, TableProxyDB2 tableProxy) {
    // This field name is upper case, unlike the other table fields; the value is copied unchanged.
    tableProxy.setCreatedBy(getField(line, "TABLE_CREATED_BY"));
  }

  private void fillCommontOn(VarFileLine line, TableProxyDB2 tableProxy) {
    // table_description holds the general_id of a TEXT line, which must still be among the
    // selected lines to be found.
    String table_description = getField(line, "table_description");
    List lines = getAllSelectedLines();
    Iterator i = lines.iterator();
    // Every selected line is scanned without stopping at a match, so if several TEXT lines share
    // the id, the last one sets the comment.
    while (i.hasNext())
    {
      VarFileLine currentLine = (VarFileLine)i.next();
      if ((currentLine.getType().equalsIgnoreCase("TEXT")) && 
        (getField(currentLine, "general_id").equalsIgnoreCase(table_description))) {
        tableProxy.setCommentInRDBMS(getField(currentLine, "text_comment"));
      }
    }
  }
  private void fillOwner(VarFileLine line, TableProxyDB2 tableProxy) {
    // 1000 marks a COOL import: missing owners are created on the fly
    if (((Integer)getFieldConstants().get("IS_COOL")).intValue() == 1000)
    {
      // The AUTHID value serves both as the lookup key and as the new owner's name.
      String owner_id = getField(line, "table_AUTHID");
      Owner owner = (Owner)getAllCreatedObjects().get(owner_id);
      if (owner == null) {
        // A missing owner is created in the storage design of the proxy and registered, so later
        // tables with the same AUTHID share it.
        owner = (Owner)((AbstractStorageDesignDB2)tableProxy.getStorageDesign()).getOwnerSet().createElement(null);
        owner.setName(owner_id);
        addCreatedObject(owner_id, owner);
      }
      tableProxy.setOwner(owner);
    }
    else {
      String owner_id = getField(line, "table_AUTHID");
      // Otherwise only an owner registered earlier is used; if none is registered, the owner is
      // set to null.
      tableProxy.setOwner((Owner)getAllCreatedObjects().get(owner_id));
    }
  }
  protected void fillElements(VarFileLine line, Table table, TableSpaceDB2 ts) {
    // Name, creator and comment go on the table itself and are set even when no storage proxy
    // exists.
    table.setName(getField(line, "table_name"));
    setCreatorChanger(table, line);
    table.setComment(getComment(line));
    RDBMSSite rdbmsSite = getDesign().getSelectedRDBMSSite();
    // The casts expect the selected site's storage design to be the DB2 v7.0 one with a DB2 proxy
    // set.
    StorageDesignDB2v70 storageDesign = (StorageDesignDB2v70)getDesign().getStorageDesign(rdbmsSite);
    TableProxySetDB2 tableProxySet = (TableProxySetDB2)storageDesign.getTableProxySet();
    // The proxy is found by the table's object id; without one, none of the storage attributes
    // below are set.
    TableProxyDB2 tableProxy = (TableProxyDB2)tableProxySet.getProxy(table.getObjectID());
    if (tableProxy != null) {
      fillOwner(line, tableProxy);
      fillDataCapture(line, tableProxy);
      fillObid(line, tableProxy);
      // ts is whatever createTable resolved, and it is null when the tablespace id was not
      // registered.
      tableProxy.setTableSpace(ts);
      tableProxy.setEditProc(getField(line, "table_EDITPROC"));
      tableProxy.setValidProc(getField(line, "table_EDITPROC"));
      fillAudit(line, tableProxy);
      fillRows(line, tableProxy);
      fillInsertRate(line, tableProxy);
      fillDeleteRate(line, tableProxy);
      fillGrowthHorizon(line, tableProxy);
      fillActiveInserts(line, tableProxy);
      fillActiveDel(line, tableProxy);
      fillActiveData(line, tableProxy);
      fillGrowthMethod(line, tableProxy);
      fillExcludeFreespace(line, tableProxy);
      fillCatalogCard(line, tableProxy);
      fillCatalogRecLength(line, tableProxy);
      fillCatalogNpages(line, tableProxy);
      fillPctPages(line, tableProxy);
      fillLabelOn(line, tableProxy);
      fillCreatedBy(line, tableProxy);
      fillCommontOn(line, tableProxy);
    }
  }
}
