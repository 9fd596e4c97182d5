/*
 * Writes DB2 UDB DDL for a tablespace design object into a shared StringBuffer: a CREATE
 * TABLESPACE statement, an optional COMMENT ON TABLESPACE, and a GRANT USE OF TABLESPACE. doAppend
 * drives the work. It first caches the object's storage design in a field, which every helper then
 * uses to format names, so it must run before any of them. The clauses follow a fixed order:
 * partition group, page size, management type, containers, extent, prefetch, buffer pool,
 * overhead, transfer rate and dropped table recovery. The grant is written even when the
 * tablespace is definition-only and gets no CREATE.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import java.util.List;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.ContainerUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableSpaceUDBv81
  extends AbstractSSBUDB
{
  /**
   * Storage design of the tablespace being generated. It is replaced at the start of each doAppend
   * and read by the helpers that format names.
   */
  private StorageDesignUDB storageDesign;
  public static final String PAGESIZE = "PAGESIZE";
  public static final String MANAGED_BY = "MANAGED BY";
  public static final String EXTENTSIZE = "EXTENTSIZE";
  public static final String PREFETCHSIZE = "PREFETCHSIZE";
  public static final String OVERHEAD = "OVERHEAD";
  public static final String TRANSFERRATE = "TRANSFERRATE";
  public static final String DROPPED_TABLE_RECOVERY = "DROPPED TABLE RECOVERY";
  public static final String ON_DBPARTITIONNUM = "ON DBPARTITIONNUM";
  
  /**
   * Accepts only v81 tablespaces that are marked for generation; every other object is left to
   * other generators.
   */
  public boolean canHandle(Object _object)
  {
    return ((_object instanceof TableSpaceUDBv81)) && (((TableSpaceUDBv81)_object).isMarkedGenerate());
  }
  
  protected void doAppend(StringBuffer lSql, Object _object, boolean pretty)
  {
    TableSpaceUDBv81 tableSpace = (TableSpaceUDBv81)_object;
    // Fetched before any clause is written, because appendCreate, appendNodeGroup, appendCommentOn
    // and appendUsePrivileges all read this field.
    this.storageDesign = ((StorageDesignUDB)getStorageDesign(_object));
    // A definition-only tablespace skips the CREATE and COMMENT ON statements but still reaches
    // the grant below.
    if (!tableSpace.getDBDefOnly())
    {
      appendComment(lSql, tableSpace);
      appendCreate(lSql, tableSpace);
      
      appendNodeGroup(lSql, tableSpace, pretty);
      appendPageSize(lSql, tableSpace, pretty);
      // No newline is written before this clause, so MANAGED BY continues the previous line even
      // in pretty mode.
      appendManagedBy(lSql, tableSpace);
      appendUsingContainer(lSql, tableSpace, pretty);
      appendExtentSize(lSql, tableSpace, pretty);
      appendPrefetchSize(lSql, tableSpace, pretty);
      appendBufferPool(lSql, tableSpace, pretty);
      appendOverhead(lSql, tableSpace, pretty);
      appendTransferRate(lSql, tableSpace, pretty);
      appendDroppedTableRecovery(lSql, tableSpace, pretty);
      
      // Closes the CREATE statement and counts one created tablespace. COMMENT ON follows only
      // after the terminator, so it is a separate statement.
      appendNewLine(lSql, pretty, 0);
      appendLineFinisher(lSql, pretty);
      DDLFileMaker.incrementCreateTablespace();
      // The COMMENT ON statement depends on the application-wide setting, not on whether the
      // tablespace has comment text.
      if (tableSpace.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
        appendCommentOn(lSql, tableSpace, pretty);
      }
    }
    appendUsePrivileges(lSql, tableSpace, pretty);
  }
  
  private void appendCommentOn(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    appendNewLine(lSql, pretty, 0);
    appendStringWithSpace(lSql, "COMMENT ON");
    appendStringWithSpace(lSql, "TABLESPACE");
    // Uses the long name here, while CREATE and GRANT use getName, so the two can differ.
    appendStringWithSpace(lSql, this.storageDesign.getFormatedName(tableSpace.getLongName()));
    appendStringWithSpace(lSql, "IS");
    appendString(lSql, '\'');
    // The comment text goes through replaceSingleQuote before it is placed between the single
    // quotes that delimit the literal.
    appendString(lSql, replaceSingleQuote(tableSpace.getCommentInRDBMS()));
    appendStringWithSpace(lSql, '\'');
    appendNewLine(lSql, pretty, 0);
    appendLineFinisher(lSql, pretty);
  }
  
  protected void appendCreate(StringBuffer lSql, TableSpaceUDBv81 tableSpace)
  {
    appendCreate(lSql);
    // The data type, for example REGULAR, goes between the inherited create keyword and
    // TABLESPACE, giving a header such as "CREATE REGULAR TABLESPACE name".
    appendStringWithSpace(lSql, tableSpace.getDataType());
    appendStringWithSpace(lSql, "TABLESPACE");
    appendStringWithSpace(lSql, this.storageDesign.getFormatedName(tableSpace.getName()));
  }
  
  protected void appendNodeGroup(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    // The IN DATABASE PARTITION GROUP clause is written only when a node group is assigned.
    if (tableSpace.getNodeGroup() != null)
    {
      appendNewLine(lSql, pretty, 1);
      appendStringWithSpace(lSql, "IN");
      appendStringWithSpace(lSql, "DATABASE");
      appendStringWithSpace(lSql, "PARTITION");
      appendStringWithSpace(lSql, "GROUP");
      appendStringWithSpace(lSql, this.storageDesign.getFormatedName(tableSpace.getNodeGroup().getName()));
    }
  }
  
  protected void appendPageSize(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    // A page size of zero or less omits the clause. A value of 4 is written as PAGESIZE 4 followed
    // by the K suffix.
    if (tableSpace.getPageSize().intValue() > 0)
    {
      appendNewLine(lSql, pretty, 1);
      appendStringWithSpace(lSql, "PAGESIZE");
      appendStringWithSpace(lSql, tableSpace.getPageSize().intValue());
      appendStringWithSpace(lSql, 'K');
    }
  }
  
  protected void appendManagedBy(StringBuffer lSql, TableSpaceUDBv81 tableSpace)
  {
    appendStringWithSpace(lSql, "MANAGED BY");
    appendStringWithSpace(lSql, tableSpace.getManagedBy());
  }
  
  protected void appendExtentSize(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    // An empty extent size string omits the clause. Any other text is copied as written.
    if (!"".equalsIgnoreCase(tableSpace.getExtentSize()))
    {
      appendNewLine(lSql, pretty, 1);
      appendStringWithSpace(lSql, "EXTENTSIZE");
      appendStringWithSpace(lSql, tableSpace.getExtentSize());
    }
  }
  
  protected void appendPrefetchSize(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    // Same rule as the extent size: an empty prefetch size string omits the clause.
    if (!"".equalsIgnoreCase(tableSpace.getPrefetchSize()))
    {
      appendNewLine(lSql, pretty, 1);
      appendStringWithSpace(lSql, "PREFETCHSIZE");
      appendStringWithSpace(lSql, tableSpace.getPrefetchSize());
    }
  }
  
  protected void appendBufferPool(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    // The buffer pool name is written only when it is not null.
    if (tableSpace.getBufferPool() != null)
    {
      appendNewLine(lSql, pretty, 1);
      appendStringWithSpace(lSql, "BUFFERPOOL");
      appendStringWithSpace(lSql, tableSpace.getBufferPool());
    }
  }
  
  protected void appendOverhead(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    // An overhead of zero or less omits the clause. Positive values are written as floats.
    if (tableSpace.getOverhead() > 0.0F)
    {
      appendNewLine(lSql, pretty, 1);
      appendStringWithSpace(lSql, "OVERHEAD");
      appendStringWithSpace(lSql, tableSpace.getOverhead());
    }
  }
  
  protected void appendTransferRate(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    // A transfer rate of zero or less omits the clause.
    if (tableSpace.getTransferRate() > 0.0F)
    {
      appendNewLine(lSql, pretty, 1);
      appendStringWithSpace(lSql, "TRANSFERRATE");
      appendStringWithSpace(lSql, tableSpace.getTransferRate());
    }
  }
  
  protected void appendDroppedTableRecovery(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    // Only tablespaces whose data type is REGULAR, in any case, get DROPPED TABLE RECOVERY. The
    // boolean flag is written as ON or OFF.
    if (tableSpace.getDataType().equalsIgnoreCase("REGULAR"))
    {
      appendNewLine(lSql, pretty, 1);
      appendStringWithSpace(lSql, "DROPPED TABLE RECOVERY");
      appendOnOffWithSpace(lSql, tableSpace.getDroppedTableRecovery());
    }
  }
  
  protected void appendUsingContainer(StringBuffer lSql, TableSpaceUDBv81 tableSpace, boolean pretty)
  {
    // Without containers no USING clause is written at all, even though MANAGED BY has already
    // been emitted.
    if (tableSpace.getContainers().length > 0)
    {
      List allNodes = tableSpace.getAllNodes();
      // Both branches write one USING (...) group per node from getAllNodes. With nodes "0" and
      // "1", two USING lines are produced, each followed by its own ON DBPARTITIONNUM. The SYSTEM
      // branch trims container text; the other branch does not.
      if (tableSpace.getManagedBy().equalsIgnoreCase("SYSTEM"))
      {
        for (int i = 0; i < allNodes.size(); i++)
        {
          appendNewLine(lSql, pretty, 1);
          String node = allNodes.get(i).toString();
          ContainerUDB[] containers = tableSpace.getContainersForNode(node);
          appendStringWithSpace(lSql, "USING");
          appendString(lSql, '(');
          for (int j = 0; j < containers.length; j++)
          {
            appendString(lSql, ((ContainerUDBv81)containers[j]).getContainers().trim());
            // Puts a comma between containers but not after the last, so three containers give "a,
            // b, c".
            if (j < containers.length - 1) {
              lSql.append(", ");
            }
          }
          appendStringWithSpace(lSql, ')');
          // An empty node string means the containers are not bound to a partition, so the ON
          // DBPARTITIONNUM part is left out.
          if (!node.equalsIgnoreCase(""))
          {
            appendStringWithSpace(lSql, "ON DBPARTITIONNUM");
            appendStringWithSpace(lSql, '(');
            appendStringWithSpace(lSql, node.trim());
            appendString(lSql, ')');
          }
        }
      }
      else
      {
        for (int i = 0; i < allNodes.size(); i++)
        {
          appendNewLine(lSql, pretty, 1);
          String node = allNodes.get(i).toString();
          ContainerUDB[] containers = tableSpace.getContainersForNode(node);
          appendStringWithSpace(lSql, "USING");
          appendString(lSql, '(');
          for (int j = 0; j < containers.length; j++)
          {
            // Container text is written untrimmed and followed by a space before the separator.
            appendStringWithSpace(lSql, ((ContainerUDBv81)containers[j]).getContainers());
            if (j < containers.length - 1) {
              lSql.append(", ");
            }
          }
          appendStringWithSpace(lSql, ')');
          if (!node.equalsIgnoreCase(""))
          {
            appendStringWithSpace(lSql, "ON DBPARTITIONNUM");
            appendStringWithSpace(lSql, '(');
            appendStringWithSpace(lSql, node);
            appendString(lSql, ')');
          }
        }
      }
    }
  }
  
  private void appendUsePrivileges(StringBuffer lSql, TableSpaceUDB udb, boolean pretty)
  {
    // The grant is written only if the users string or the groups string is non-empty.
    if ((!udb.getUsers().equalsIgnoreCase("")) || (!udb.getGroups().equalsIgnoreCase("")))
    {
      appendNewLine(lSql, pretty, 0);
      appendStringWithSpace(lSql, "GRANT");
      appendStringWithSpace(lSql, "USE");
      appendStringWithSpace(lSql, "OF");
      appendStringWithSpace(lSql, "TABLESPACE");
      appendStringWithSpace(lSql, this.storageDesign.getFormatedName(udb.getName()));
      appendNewLine(lSql, pretty, 1);
      appendStringWithSpace(lSql, "TO");
      if (!udb.getUsers().equalsIgnoreCase(""))
      {
        for (int i = 0; i < udb.getUserSet().size(); i++)
        {
          if (i > 0) {
            appendComma(lSql);
          }
          // PUBLIC, compared after trimming and ignoring case, gets no USER keyword. Users PUBLIC
          // and APP produce "TO PUBLIC, USER APP".
          if (!((String)udb.getUserSet().elementAt(i)).trim().equalsIgnoreCase("PUBLIC")) {
            appendStringWithSpace(lSql, "USER");
          }
          appendStringWithSpace(lSql, udb.getUserSet().elementAt(i));
        }
        if (!udb.getGroups().equalsIgnoreCase("")) {
          for (int i = 0; i < udb.getUserGroupSet().size(); i++)
          {
            // Each group gets a leading comma because at least one user entry was written before
            // it.
            appendComma(lSql);
            appendStringWithSpace(lSql, "GROUP");
            appendStringWithSpace(lSql, udb.getUserGroupSet().elementAt(i));
          }
        }
      }
      else
      {
        // Only groups are present, so commas go between entries and not before the first.
        for (int i = 0; i < udb.getUserGroupSet().size(); i++)
        {
          if (i > 0) {
            appendComma(lSql);
          }
          appendStringWithSpace(lSql, "GROUP");
          appendStringWithSpace(lSql, udb.getUserGroupSet().elementAt(i));
        }
      }
      // WITH GRANT OPTION is added only when the grant option value is YES, in any case.
      if ("YES".equalsIgnoreCase(udb.getGrantOption()))
      {
        appendNewLine(lSql, pretty, 1);
        appendStringWithSpace(lSql, "WITH GRANT OPTION");
      }
      appendNewLine(lSql, pretty, 0);
      appendLineFinisher(lSql, pretty);
      // A blank line after the terminator separates the grant from the next generated statement.
      appendNewLine(lSql, pretty, 0);
    }
  }
}
