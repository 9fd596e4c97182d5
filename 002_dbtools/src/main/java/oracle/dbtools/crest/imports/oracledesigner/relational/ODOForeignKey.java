/*
 * Imports foreign key constraints from the Oracle Designer repository into the relational model.
 * generate reads CI_FOREIGN_KEY_CONSTRAINTS once for each incoming TABLE object and builds an
 * FKIndexAssociation on the imported table. It then fills in the association's columns through
 * initFKColumns and copies its rules, flags, storage settings and relation mapping. Tables, keys,
 * columns and relations are found through the extraction handler's imported-object lookups, so
 * rows whose objects are not found there are skipped. Members of an arc are collected in arcMap
 * while the rows are read, and createArcs turns them into arcs once every table has been
 * processed.
 */
package oracle.dbtools.crest.imports.oracledesigner.relational;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODOForeignKey extends AbstractObjectHandler
{
  public ODOForeignKey(ODExtractionHandler handler, ApplicationView appView)
  {
    super(handler, appView);
  }

  /**
   * The returned value matches OBJECT_TYPE.
   */
  public String getType()
  {
    return OBJECT_TYPE;
  }

  public void generate(Connection conn, List iObjects, ImportLogger logger)
    throws Exception
  {
    PreparedStatement fkeys = null;
    // initFKColumns reuses this statement for every constraint in the run, so it is reset here and
    // closed only after the table loop ends.
    fk_statement = null;
    arcMap.clear();
    for(Iterator i = iObjects.iterator(); i.hasNext();)
    {
      ODObject iObj = (ODObject)i.next();
      // Only TABLE objects are processed, and each table's constraints are queried by that table's
      // irid and ivid.
      if(!"TABLE".equalsIgnoreCase(iObj.getType()))
        continue;
      String irid = iObj.getIrid();
      // The statement is prepared on the first TABLE object and then rebound for each later one;
      // with no TABLE objects it is never prepared, and the close below is skipped.
      if(fkeys == null)
        fkeys = conn.prepareStatement("SELECT a.NAME,FOREIGN_TABLE_REFERENCE,a.DEFER_STATUS, a.ENABLED_FLAG, a.ERROR_MESSAGE, a.EXCEPTION_TABLE, FK_CASCADE_DELETE, FK_TRANSFERABLE, FOR_JOINING_TO,  a.ID,RELATIONSHIP_END_REFERENCE,UNIQUE_KEY_REFERENCE,ARC_NUMBER,ARC_MANDATORY, MANDATORY_FLAG, COMPLETE_FLAG, PRIMARY_KEY_REFERENCE from CI_FOREIGN_KEY_CONSTRAINTS a where a.TABLE_REFERENCE = ?  and a.PARENT_IVID = ? ");
      ResultSet rs = null;
      try
      {
        fkeys.setString(1, irid);
        fkeys.setString(2, iObj.ivid);
        rs = fkeys.executeQuery();
      }
      catch(SQLException sqlex)
      {
        // When the query fails, the error is logged, rs stays null and the loop moves on to the
        // next table.
        ODOForeignKey.LOGGER.error("ODOForeignKey.generate():", sqlex);
      }
      if(rs != null)
      {
        while(rs.next()) 
        {
          String name = rs.getString("NAME");
          String irid_value1 = rs.getString("ID");
          String table_reference1 = rs.getString("FOREIGN_TABLE_REFERENCE");
          String defer_status1 = rs.getString("DEFER_STATUS");
          String flag1 = rs.getString("ENABLED_FLAG");
          String table_reference2 = rs.getString("EXCEPTION_TABLE");
          String del_rule = rs.getString("FK_CASCADE_DELETE");
          String trans_flag = rs.getString("FK_TRANSFERABLE");
          String end_ref = rs.getString("RELATIONSHIP_END_REFERENCE");
          String unique_key_ref = rs.getString("UNIQUE_KEY_REFERENCE");
          String arc_number = rs.getString("ARC_NUMBER");
          String arc_mandatory = rs.getString("ARC_MANDATORY");
          String mandatory = rs.getString("MANDATORY_FLAG");
          String gen = rs.getString("COMPLETE_FLAG");
          String primary_key_ref = rs.getString("PRIMARY_KEY_REFERENCE");
          Table table = (Table)getExtractionHandler().getImportedObject(irid);
          Table fTabl = (Table)getExtractionHandler().getImportedObject(table_reference1);
          // Both the owning table and the referenced table must already be imported, otherwise the
          // row is dropped without a warning.
          if(table == null || fTabl == null)
            continue;
          KeyObject key = null;
          // The referenced key is chosen in this order: the unique key reference, then the primary
          // key reference, then the foreign table's own PK. For example, a primary key reference
          // that was never imported gives null here and falls through to getPK.
          if(unique_key_ref != null) key = (KeyObject) getExtractionHandler().getImportedObject(unique_key_ref);
          else if(primary_key_ref != null) key = (KeyObject) getExtractionHandler().getImportedObject(primary_key_ref);
          if(key == null) key=fTabl.getPK();
          if(key == null)
          {
            LOGGER.warn("ODOForeignKey.generate() - Unable to get Index from Table: " + fTabl.getName());
            continue;
          }
          FKIndexAssociation fk = table.addFK(key);
          // Registering the association under its constraint ID lets later lookups find it by that
          // ID.
          getExtractionHandler().addToImportedObjects(irid_value1, fk);
          if(name != null)
          {
            fk.setName(name);
            fk.getLocalFKIndex().setName(name);
          }
          // Columns are loaded before notes and rules, so the association already holds its column
          // list when the rest is set.
          initFKColumns(conn, fk, irid_value1, iObj.ivid);
          setNotesAndComments(conn, fk, irid_value1, iObj.ivid);
          // C maps to CASCADE and N maps to SET NULL; any other value, including null, maps to
          // RESTRICT.
          if("C".equalsIgnoreCase(del_rule))
            fk.setDeleteRule("CASCADE");
          else
          if("N".equalsIgnoreCase(del_rule))
            fk.setDeleteRule("SET NULL");
          else
            fk.setDeleteRule("RESTRICT");
          ArcHolder holder;
          if(arc_number != null)
          {
            // foreign keys are grouped into arcs per table and arc number
            holder = (ArcHolder)arcMap.get(new StringBuilder().append(table.getObjectID()).append(arc_number).toString());
            if(holder == null)
            {
              holder = new ArcHolder();
              arcMap.put(new StringBuilder().append(table.getObjectID()).append(arc_number).toString(), holder);
            }
            boolean arc_man = false;
            if(arc_mandatory != null && arc_mandatory.equalsIgnoreCase("Y"))
              arc_man = true;
            // The arc's mandatory flag is ORed across its members, so a single Y among them makes
            // the whole arc mandatory.
            holder.mandatory = arc_man || holder.mandatory;
            holder.fkeys.add(fk);
          }
          // For this flag and the two below, only a case-insensitive Y gives true; null or any
          // other value gives false.
          if(trans_flag != null && "Y".equalsIgnoreCase(trans_flag))
            fk.setTransferable(true);
          else
            fk.setTransferable(false);
          if(mandatory != null && "Y".equalsIgnoreCase(mandatory))
            fk.setMandatory(true);
          else
            fk.setMandatory(false);
          if(gen != null && "Y".equalsIgnoreCase(gen))
            fk.setMarkedGenerate(true);
          else
            fk.setMarkedGenerate(false);
          // The storage proxy is found by the local FK index's object ID; without a proxy, all
          // storage settings below are skipped.
          FKProxyOracle fkProx = (FKProxyOracle)((StorageDesignOracle)getStorageDesign()).getFKProxySet().getProxy(fk.getLocalFKIndex().getObjectID());
          if(fkProx != null)
          {
            // setNotesAndComments has already run, so the comment it set on the association is
            // what gets copied here.
            fkProx.setComment(fk.getComment());
            // INIT DEFERRED selects the initially choice at index 1 and INIT IMMEDIATE the one at
            // index 0, while NOT DEFERRED sets deferrable to NO. Any other value leaves the proxy
            // as it is.
            if("INIT DEFERRED".equalsIgnoreCase(defer_status1))
              fkProx.setInitially(FKProxyOracle.getInitiallyChoices()[1]);
            else
            if("INIT IMMEDIATE".equalsIgnoreCase(defer_status1))
              fkProx.setInitially(FKProxyOracle.getInitiallyChoices()[0]);
            else
            if("NOT DEFERRED".equalsIgnoreCase(defer_status1))
              fkProx.setDeferrable("NO");
            if("Y".equalsIgnoreCase(flag1))
              fkProx.setEnable("YES");
            else
              fkProx.setEnable("NO");
            if(table_reference2 != null)
            {
              // The exceptions table is looked up by name in the relational table set; when that
              // name is not found, the setting is left unset.
              Table excTab = (Table)getDesign().getRelationalDesign().getTableSet().getByName(table_reference2);
              if(excTab != null)
                fkProx.setExceptionsTable((TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(excTab.getObjectID()));
            }
          }
          if(end_ref != null)
          {
            // Linking the relation end to its logical relation records the mapping and makes that
            // relation the generator of the FK.
            Relation rel = getExtractionHandler().getRelationByEndID(end_ref);
            if(rel != null)
            {
              getDesign().getExtendedMap().createMapping(rel, fk);
              fk.setGeneratorID(rel.getObjectID());
            }
          }
        }
        rs.close();
      }
    }

    if(fkeys != null)
      fkeys.close();
    if(fk_statement != null)
      fk_statement.close();
    // Arcs are built only after every table has been read, so foreign keys sharing an arc number
    // on the same table are all grouped before any arc is created.
    createArcs();
  }

  /**
   * Reads the key components of one constraint in SEQUENCE_NUMBER order, so columns are added to
   * the local FK index in that order. It reuses the shared fk_statement, which generate closes.
   */
  private void initFKColumns(Connection conn, FKIndexAssociation fk, String fk_id, String parent_ivid)
    throws Exception
  {
    if(fk_statement == null)
      fk_statement = conn.prepareStatement("SELECT COLUMN_REFERENCE,FOREIGN_COLUMN_REFERENCE,a.SEQUENCE_NUMBER from ci_key_components a where CONSTRAINT_REFERENCE = ?  and parent_ivid = ? order by SEQUENCE_NUMBER");
    ResultSet rs = null;
    try
    {
      fk_statement.setString(1, fk_id);
      fk_statement.setString(2, parent_ivid);
      rs = fk_statement.executeQuery();
    }
    catch(SQLException sqlex)
    {
      ODOForeignKey.LOGGER.error("ODOForeignKey.initFKColumns():", sqlex);
    }
    if(rs != null)
    {
      while(rs.next()) 
      {
        String col_ref1 = rs.getString("COLUMN_REFERENCE");
        String col_ref2 = rs.getString("FOREIGN_COLUMN_REFERENCE");
        Column col = (Column)getExtractionHandler().getImportedObject(col_ref1);
        Column fCol = (Column)getExtractionHandler().getImportedObject(col_ref2);
        if(col == null || fCol == null)
        {
          LOGGER.warn("ODOForeignKey.initFKColumns() - Unable to find Column!");
          continue;
        }
        // Columns that do not belong to the association's own table are ignored.
        if(col.getContainerWithKeyObject() != fk.getTable()) continue;
        // Each local column is paired with its referenced column and then appended to the local
        // index.
        col.addFKAssociation(fCol, fk);
        fk.getLocalFKIndex().add(col);
      }
      rs.close();
    }
  }

  private void createArcs()
  {
    // The TreeMap makes arcs get created in the sorted order of their table-ID-plus-arc-number
    // keys.
    for(Iterator it = arcMap.keySet().iterator(); it.hasNext();)
    {
      String key = (String)it.next();
      ArcHolder holder = (ArcHolder)arcMap.get(key);
      List fkeys = holder.fkeys;
      // Groups with only one foreign key do not become arcs.
      if(fkeys.size() > 1)
      {
        Table dep = (Table)((FKIndexAssociation)fkeys.get(0)).getContainerWithKeyObject();
        // The dependent table is inserted at the front of the holder's own list, so createArc
        // receives the table followed by the keys; two keys give an array of three.
        fkeys.add(0, dep);
        ((RelationalDesign)dep.getDesignPart()).createArc(fkeys.toArray()).setMandatory(holder.mandatory);
      }
    }

  }

  public static final String OBJECT_TYPE = "FOREIGN KEY";
  private static final Logger LOGGER = new Logger(ODOForeignKey.class);
  /**
   * Shared between generate and initFKColumns for the length of one run.
   */
  PreparedStatement fk_statement;
  /**
   * Keyed by table object ID followed by arc number; a TreeMap makes createArcs visit arcs in key
   * order. Cleared at the start of each generate run, so earlier holders are not revisited.
   */
  private Map arcMap = new TreeMap();

  /**
   * Collects the foreign keys of one arc together with their combined mandatory flag.
   */
  private class ArcHolder
  {

    boolean mandatory;
    List fkeys;

    private ArcHolder()
    {
      mandatory = false;
      fkeys = new ArrayList();
    }

  }

}
