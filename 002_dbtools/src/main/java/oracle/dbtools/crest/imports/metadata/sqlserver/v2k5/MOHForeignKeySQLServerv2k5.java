/*
 * Imports foreign key constraints from each SQL Server database in the storage design into the
 * relational model. For every database except one named "[None]", a query on sysobjects lists each
 * foreign key with its owning table and its cascade and replication flags. These rows are buffered
 * and the statement is closed before any model work starts. Each buffered key is then turned into
 * a model FK through initFK, which reads sysreferences to find the referenced table and key index.
 * Next, initFKColumns reads sysforeignkeys to pair up the columns, and the delete rule and the
 * storage proxy options are set last.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.MOHForeignKey;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHForeignKeySQLServerv2k5 extends MOHForeignKey
{
    private static final Logger LOGGER = new Logger(MOHForeignKeySQLServerv2k5.class);
    
  public MOHForeignKeySQLServerv2k5(AbstractDBMExtractionHandler dbmHandler, ApplicationView view)
  {
    super(dbmHandler, view);
  }

  /**
   * The selectedObjects and importLogger arguments are not read, so every database in the storage
   * design is scanned regardless of selection.
   */
  public void generate(Connection con, List selectedObjects, ImportLogger importLogger)
    throws Exception
  {
    StorageDesignSqlServer storageDesign = 
      (StorageDesignSqlServer)getDesign().getRelationalDesign().getStorageDesign();
    for (Iterator iter = storageDesign.getDataBaseSet().iterator(); iter.hasNext(); )
    {
      DataBaseSqlServer db = (DataBaseSqlServer)iter.next();
      // The comparison ignores case, so "[none]" is skipped as well.
      if (!db.getName().equalsIgnoreCase("[None]"))
      {
        // This statement serves only the listing query and is closed at the end of the row loop;
        // initFK and initFKColumns open their own statements on the same connection.
        Statement stmt = con.createStatement();
        ResultSet result = null;

        try
        {
          // The resulting SQL is "USE [db] SELECT o.ID , o.NAME , t.NAME tablename , t.ID tableid
          // , ... FROM [db].dbo.sysobjects o , [db].dbo.sysobjects t WHERE o.xtype = 'F' AND
          // o.parent_obj = t.id". It is a self-join where o is the constraint row and t is the
          // table that owns it.
          StringBuffer sql = new StringBuffer();
          sql
            .append("USE")
            .append(' ')
            .append(quoteName(db.getName()))
            .append(' ')
            .append("SELECT")
            .append(' ')
            .append("o")
            .append('.')
            .append("ID")
            .append(' ')
            .append(',')
            .append(' ')
            .append("o")
            .append('.')
            .append("NAME")
            .append(' ')
            .append(',')
            .append(' ')
            .append("t")
            .append('.')
            .append("NAME")
            .append(' ')
            .append("tablename")
            .append(' ')
            .append(',')
            .append(' ')
            .append("t")
            .append('.')
            .append("ID")
            .append(' ')
            .append("tableid")
            .append(' ')
            .append(',')
            .append(' ')
            .append("not_for_replication = ObjectProperty(o.id, 'CnstIsNotRepl')")
            .append(' ')
            .append(',')
            .append(' ')
            .append("is_delete_cascade = ObjectProperty(o.id, 'CnstIsDeleteCascade')")
            .append(' ')
            .append(',')
            .append(' ')
            .append("is_upd_cascade = ObjectProperty(o.id, 'CnstIsUpdateCascade')")
            .append(' ')
            .append("FROM")
            .append(' ')
            .append(quoteName(db.getName()))
            .append('.')
            .append("dbo.sysobjects")
            .append(' ')
            .append('o')
            .append(' ')
            .append(',')
            .append(' ')
            .append(quoteName(db.getName()))
            .append('.')
            .append("dbo.sysobjects")
            .append(' ')
            .append('t')
            .append(' ')
            .append("WHERE")
            .append(' ')
            .append('o')
            .append('.')
            .append("xtype")
            .append(' ')
            .append('=')
            .append(' ')
            .append('\'')
            .append("F")
            .append('\'')
            .append(' ')
            .append("AND")
            .append(' ')
            .append('o')
            .append('.')
            
            .append("parent_obj")
            .append(' ')
            .append('=')
            .append(' ')
            .append('t')
            .append('.')
            .append("id")
            .append(' ');
          
          // On SQLException the error is logged and result stays null, so this database
          // contributes no keys and the outer loop moves on.
          result = stmt.executeQuery(sql.toString());
        } catch (SQLException exc) {
          LOGGER.error("MOHForeignKeySqlServer.initForeignKeys():", exc);
        }
        // Copying every row into a Properties object means the result set is fully consumed and
        // its statement closed before the per-key queries below run.
        List fks = new ArrayList();
        if (result != null)
        {
          while (result.next())
          {
            String constrId = result.getString(1);
            String name = result.getString(2);
            String tableName = result.getString(3);
            // The three ObjectProperty flags are read as ints, and the code below treats only the
            // value 1 as set.
            int notForRepl = result.getInt(5);
            int deleteCascade = result.getInt(6);
            int updCascade = result.getInt(7);
            


            Properties p = new Properties();
            p.setProperty("constrId", constrId);
            p.setProperty("fkName", name);
            p.setProperty("tableName", tableName);
            // The flags are stored as strings, and Integer.parseInt below turns them back into the
            // same ints, e.g. 1 becomes "1" and then 1 again.
            p.setProperty("notForReplication", String.valueOf(notForRepl));
            p.setProperty("isDeleteCascade", String.valueOf(deleteCascade));
            p.setProperty("isUpdateCascade", String.valueOf(updCascade));
            
            fks.add(p);
          }
        }
        if (stmt != null) {
          stmt.close();
        }
        for (Iterator iterFks = fks.iterator(); iterFks.hasNext(); ) {
          Properties pr = (Properties)iterFks.next();
          String constrId = pr.getProperty("constrId");
          String fkName = pr.getProperty("fkName");
          String tableName = pr.getProperty("tableName");
          int notForRepl = Integer.parseInt(pr.getProperty("notForReplication"));
          int deleteCascade = Integer.parseInt(pr.getProperty("isDeleteCascade"));
          int updCascade = Integer.parseInt(pr.getProperty("isUpdateCascade"));
          






          // The owning table is matched by exact, case-sensitive name among this database's table
          // proxies; a key whose table is not in the model is skipped.
          Table table = getTable(db, tableName);
          if (table != null) {
            // A null result means the table already has a key of this name with the parent, or
            // that no matching parent key index was found; either way nothing more is done for
            // this row.
            FKIndexAssociation fk = initFK(table, constrId, fkName, db, con);
            if (fk != null) {
              initFKColumns(fk, db.getName(), constrId, con);
              // Only delete cascade is recorded on the FK itself; any other value leaves the
              // delete rule as it was.
              if (deleteCascade == 1)
                fk.setDeleteRule("CASCADE");
              // This call comes only after initFKColumns has added the key's columns to the local
              // FK index.
              fk.resetMandatoryUsingColumns();
              // The storage proxy is looked up by the FK's object id; if there is none, the update
              // cascade and replication flags are dropped.
              FKProxySqlServer p = (FKProxySqlServer)storageDesign.getFKProxySet().getProxy(fk.getObjectID());
              if (p != null) {
                if (updCascade == 1) {
                  p.setOnUpdate("CASCADE");
                }
                if (notForRepl == 1) {
                  // A not-for-replication flag of 1 becomes "NO"; otherwise the proxy's value is
                  // left untouched.
                  p.setForReplication("NO");
                }
              }
            }
            
          }
        }
      }
    }
  }
  
  /**
   * Despite its name, owner receives the database name, which is used both in USE and as the table
   * qualifier. Rows come back ordered by keyno, so the columns of a composite key join the local
   * index in key order. For a key (a, b) referencing (x, y), the row pairing a with x is added
   * first, then b with y.
   */
  private void initFKColumns(FKIndexAssociation fk, String owner, String constrId, Connection con) throws Exception {
	    Statement stmt = con.createStatement();
	    ResultSet result = null;
	    
	    try
	    {
	      StringBuffer sql = new StringBuffer();
	      sql
	      .append("USE")
	      .append(' ')
	      .append(quoteName(owner))
	      .append(' ')
	      
	        .append("SELECT")
	        .append(' ')
	        .append("column_name")
	        .append(' ')
	        .append('=')
	        .append(' ')
	        .append("col_name(fkeyid,fkey)")
	        .append(' ')
	        .append(',')
	        .append(' ')
	        .append("refcol_name")
	        .append(' ')
	        .append('=')
	        .append(' ')
	        .append("col_name(rkeyid,rkey)")
	        .append(' ')
	        .append(',')
	        .append(' ')
	        .append("keyno")
	        .append(' ')
	  
	      .append("FROM")
	      .append(' ')
	      .append(quoteName(owner))
	      .append('.')
          .append("dbo.sysforeignkeys")
	      .append(' ')
	      .append("WHERE")
	      .append(' ')
	      .append("constid")
	      .append(' ')
	      .append('=')
	      .append(' ')
	      .append(constrId)
	      .append(' ')

	      .append("ORDER BY")
	      .append(' ')
	      .append("keyno")
	      .append(' ');
	      
	      // A failed query is logged, leaves result null, and adds no columns.
	      result = stmt.executeQuery(sql.toString());
	    }
	    catch (SQLException exc) {
	      LOGGER.error("MOHForeignKeySQLServerv2k5.initForeignKeys():", exc);
	    }
	    if (result != null)
	    {

	      // "short" is the table holding the foreign key, and "long" is the referenced table from
	      // which the key takes its values.
	      Table shortTable = fk.getTable();
	      Table longTable = fk.getRemoteTable();
	      
	      while (result.next())
	      {

	        String shortColumnName = result.getString(1);
	        String longColumnName = result.getString(2);
	        

	        // Both columns are found by exact name in their model tables.
	        Column shortColumn = (Column)shortTable.getElementByName(shortColumnName);
	        Column longColumn = (Column)longTable.getElementByName(longColumnName);
	        // A column pair is skipped when either name is missing from the model, so the key can
	        // end up with fewer columns than in the database.
	        if ((shortColumn != null) && (longColumn != null))
	        {
	          // The child column is linked to the referenced column under this FK and is also
	          // appended to the FK's local index.
	          shortColumn.addFKAssociation(longColumn, fk);
	          fk.getLocalFKIndex().add(shortColumn);
	        }
	      }
	    }
	    
	    if (stmt != null) {
	      stmt.close();
	    }
	  }
  
  /**
   * The query reads sysreferences for this constraint to get the referenced table's name and,
   * through sysindexes with rkeyindid, the name of the referenced key index. Only the first row is
   * used. The parent is then looked up by table name alone in the relational design. An FK is
   * created only when that parent has a primary or unique key whose name matches the index name.
   */
  private FKIndexAssociation initFK(Table table, String constrId, String fkName, DataBaseSqlServer db,
                                    Connection con) throws Exception {
    
    Statement stmt = con.createStatement();
    ResultSet result = null;
    
    try
    {
      StringBuffer sql = new StringBuffer();
      sql
        .append("USE")
        .append(' ')
        .append(quoteName(db.getName()))
        .append(' ')
        
        .append("SELECT")
        .append(' ')
        .append("rtrim(user_name(ObjectProperty(rkeyid,'ownerid'))) reftab_owner_name")
        .append(' ')
        .append(',')
        .append(' ')
        .append("object_name(rkeyid) reftab_name")
        .append(' ')
        .append(',')
        .append(' ')
        .append("key_name = (select name from ")
        .append(quoteName(db.getName()))
        .append('.')
        .append("dbo.sysindexes")
        .append(' ')
        .append("where id = rkeyid and indid = rkeyindid)")
        .append(' ')
        
        .append("FROM")
        .append(' ')
        .append(quoteName(db.getName()))
        .append('.')
        .append("dbo.sysreferences")
        .append(' ')
        .append("WHERE")
        .append(' ')
        .append("constid")
        .append(' ')
        .append('=')
        .append(' ')
        .append(constrId)
        .append(' ');
      
      // On SQLException the error is logged and result stays null, so the method falls through to
      // return null.
      result = stmt.executeQuery(sql.toString());

    } catch (SQLException exc) {
      LOGGER.error("MOHForeignKeySQLServerv2k5.initForeignKeys():", exc);
    }

    if (result != null && result.next()) {
        String foreignTable = result.getString(2);
        String foreignTablePK = result.getString(3);
        


        Table parent = (Table)getDesign().getRelationalDesign().getTableSet().getByName(foreignTable);
        if (parent != null)
        {
          // These associations are used for the duplicate check that follows.
          FKIndexAssociation[] fkAssocs = table.getFKIndexAssociationsWith(parent);
          

          for (int i = 0; i < fkAssocs.length; i++) {
            // A key of the same name, ignoring case, already linking this table to the parent
            // means it was imported before; returning null makes generate skip its columns and
            // rules.
            if (fkAssocs[i].getName().equalsIgnoreCase(fkName)) {
              if (stmt != null) {
                stmt.close();
              }
              return null;
            }
          }
          

          // The parent's primary keys are searched for one named after the referenced index.
          ContainerObjectPlaceHolder coph = (ContainerObjectPlaceHolder)parent.getPKeys().getByName(foreignTablePK);
          Index index = null;
          
          if (coph != null) {
            index = (Index)coph.getObject();
          }
          if (index == null) {
            // The unique keys are searched when no primary key with that name yields an index.
            ContainerObjectPlaceHolder ucoph = (ContainerObjectPlaceHolder)parent.getUKeys().getByName(foreignTablePK);
            if (ucoph != null) {
              index = (Index)ucoph.getObject();
            }
          }
          
          if (index != null) {
            // addFK creates the association from the local table to the chosen parent key index.
            FKIndexAssociation fkia = table.addFK(index);
            if (fkName != null) {
              // The FK and its local index both take the constraint name and are stamped under the
              // table's schema.
              fkia.setName(fkName);
              fkia.getLocalFKIndex().setName(fkName);
              stampModelObject(fkia, table.getSchema(), fkName);
              if (stmt != null) {
                stmt.close();
              }
              return fkia;
            }
          }
        }
    }
    
    if (stmt != null) {
      stmt.close();
    }
    return null;
  }
  
  /**
   * This is a linear scan of the database's table proxies that returns the first proxy whose name
   * equals the given one exactly, unwrapped to its model Table, or null if none matches.
   */
  private Table getTable(DataBaseSqlServer db, String name)
  {
    for (Iterator iter = db.getTables().iterator(); iter.hasNext();)
    {
      StorageObjectPlaceHolder sophTable = (StorageObjectPlaceHolder)iter.next();
      TableProxySqlServer table = (TableProxySqlServer)sophTable.getObject();
      if (table.getName().equals(name)) {
        return (Table)table.getObject();
      }
    }
    return null;
  }

  /**
   * Wraps the name in square brackets and doubles each closing bracket inside it, so "a]b" becomes
   * "[a]]b]".
   */
  private static String quoteName(String name)
  {
    return "[" + name.replace("]", "]]") + "]";
  }
}
