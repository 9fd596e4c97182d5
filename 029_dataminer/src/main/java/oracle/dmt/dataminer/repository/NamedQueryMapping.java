/*
 * Loads and saves the table mapping settings of a data group for one parent: an activity, an
 * activity node or an activity node result. load picks the table-map and column-map views for the
 * parent type and, if no mapping id was given, looks it up from the parent. It then either reads
 * only table maps, or asks the server package for the data group's physical tables and required
 * columns and builds TableMapping objects with ColumnMapping children. Those children come fresh
 * from the data group columns, or from the saved mapping merged with columns not yet mapped.
 * getOdmrTableMaps turns the loaded list into the struct that save sends, so load must run first,
 * because _tableMappings stays null until then.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.generated.server.ODMRPkg_DataGroup;
import oracle.dmt.dataminer.generated.server.OdmrObjectIds;
import oracle.dmt.dataminer.generated.server.OdmrTableColumn;
import oracle.dmt.dataminer.generated.server.OdmrTableColumns;
import oracle.dmt.dataminer.generated.server.OdmrTableMap;
import oracle.dmt.dataminer.generated.server.OdmrTableMaps;

/**
 * Stores table mapping settings (see ODMR_USER_DG_TABLES, ODMR_USER_DG_TAB_COLS)
 * Table Mapping resources may be associated with Activity(OBJ_ACTIVITY), Activity TaskNode(OBJ_ACTIVITY_NODE) , and Activity Result(OBJ_ACTIVITY_NODE_RESULT)
 * This class enables:
 *          Loading of TableMapping (all details, or only tables - depending on _loadType)
 *          Generation of OdmrTableMaps (used by save)
 *          List of required Table columns
 */
public class NamedQueryMapping extends LoadableRepositoryObject
{ 
  /**
   * Parent type codes; load and save compare _parentObjectType against them with equals to choose
   * the views, the lookup query and the server call.
   */
  public static String OBJ_ACTIVITY = "AT";                     // Save for Activity
  public static String OBJ_ACTIVITY_NODE = "ATN";               // Save for Activity Node
  public static String OBJ_ACTIVITY_NODE_RESULT = "ATNR";       // Save for Activity Node Result
  /**
   * Values for _loadType; load compares with equals, so any other string falls into the assert
   * branches and builds no mappings.
   */
  public static String LOAD_ALL_DETAILS = "ALL";                // load all tables and their columns
  public static String LOAD_ONLY_TABLE_MAPS = "TABLE";          // load only tables 
  private String _parentObjectType; 
  /**
   * For AT it is bound as NODE_TYPE and for ATNR as ATNR_RESULT_TYPE; the ATN constructor passes
   * null, and toString is called on it only in the AT and ATNR branches.
   */
  private Character _parentActivityNodeType;                    // used for AT and ATNR
  /**
   * Defaults to a full load; load overwrites it with LOAD_ONLY_TABLE_MAPS for an ATNR parent whose
   * mapping id had to be looked up.
   */
  private String _loadType =  LOAD_ALL_DETAILS;
  /**
   * Replaced by a new list on every load, so repeated loads or refreshes do not pile up duplicate
   * table maps.
   */
  List<TableMapping> _tableMappings = null;
  /**
   * Replaced only when the server reports at least one required column; otherwise it keeps its
   * earlier contents, which start as an empty list.
   */
  List<BigDecimal> _requiredColumns = new ArrayList<BigDecimal>();

  /**
   * Activity parent with no mapping id yet, so load finds the id by activity id and node type.
   */
  public NamedQueryMapping(char parentActivityNodeType, BigDecimal activityId)
  { this(null, OBJ_ACTIVITY, activityId, parentActivityNodeType);
  }
  /**
   * Activity node parent; it needs no node type, and the mapping id is looked up by node id.
   */
  public NamedQueryMapping(BigDecimal atNodeId)
  { this(null, OBJ_ACTIVITY_NODE, atNodeId, null);
  }
  /**
   * namedQueryMapId may be null, in which case load resolves it from parentId;
   * parentActivityNodeType may be null only for an ATN parent.
   */
  public NamedQueryMapping(BigDecimal namedQueryMapId, String parentObjectType, BigDecimal parentId, 
                                                                              Character parentActivityNodeType)
  { super(namedQueryMapId, parentId);
    this._parentObjectType = parentObjectType;
    this._parentActivityNodeType = parentActivityNodeType;
  }

  /**
   * OdmrTableMap is struct used to communicate table mapping info with DMT server calls
   */
  public OdmrTableMaps getOdmrTableMaps() throws Exception
  { // get an array of tableMaps (each contains columns mapped to the table)
    // One OdmrTableMap per loaded TableMapping, in list order; three loaded tables give an array
    // of length three.
    OdmrTableMaps tableMaps = new OdmrTableMaps();
    OdmrTableMap[] tableMapArray = new OdmrTableMap[_tableMappings.size()];
    int idx = 0;
    for (TableMapping nextTableMap : _tableMappings)
    {
      tableMapArray[idx++] = nextTableMap.getOdmrTableMap();
    }
    tableMaps.setArray(tableMapArray);
    return tableMaps;
  }
  public List<TableMapping> get_tableMappings()
  { return _tableMappings;
  }
 
  /**
   * Takes effect on the next load; pass one of the two LOAD_ constants.
   */
  public void setLoadType(String loadType)
  { this._loadType = loadType;
  }
  public List<BigDecimal> getRequiredColumns()
  { return _requiredColumns;
  }

  @Override
  public void load(Connection conn) throws Exception
  { String selTableMapsSql = null;
    String selColumnMapsSql = null;
    // Each parent type has its own pair of views with the same column layout, so the later queries
    // only splice in the view name.
    if (OBJ_ACTIVITY.equals(_parentObjectType))
    { selTableMapsSql = AT_DG_TABLE_MAPS;
      selColumnMapsSql = AT_DG_TAB_COL_MAPS;  
    }
    else if (OBJ_ACTIVITY_NODE.equals(_parentObjectType))
    { selTableMapsSql = ATN_DG_TABLE_MAPS;
      selColumnMapsSql = ATN_DG_TAB_COL_MAPS; 
    }
    else if (OBJ_ACTIVITY_NODE_RESULT.equals(_parentObjectType))
    { selTableMapsSql = ATNR_DG_TABLE_MAPS;
      selColumnMapsSql = ATNR_DG_TAB_COL_MAPS;  
    }
    else { assert false; }
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    BigDecimal dgTabId = null;
    ODMRPkg_DataGroup pkgDG = new ODMRPkg_DataGroup(conn);
    // The lookup below assigns _id only if a row exists; with no row the id stays null and the "no
    // mapping saved yet" path is taken.
    _tableMappings = new ArrayList<TableMapping>();
    // if id is null then look up the mapping id of the parent object
    if (getId() == null)
    { try
      { if (OBJ_ACTIVITY.equals(_parentObjectType))
        { pstmt = conn.prepareStatement("SELECT DG_TAB_MAP_ID FROM ODMR_USER_AT_DG_TAB_MAPS WHERE AT_ID=? and NODE_TYPE=?");
          pstmt.setBigDecimal(1, getParentId());
          pstmt.setString(2, _parentActivityNodeType.toString());
          rset = pstmt.executeQuery();
          // Only the first row is read; one mapping id per parent is used.
          if (rset.next())
          { _id = rset.getBigDecimal(1);
          }         
        }
        else if (OBJ_ACTIVITY_NODE.equals(_parentObjectType))
        { pstmt = conn.prepareStatement("SELECT DG_TAB_MAP_ID FROM ODMR_USER_ATN_DG_TAB_MAPS WHERE AT_NODE_ID=?"); 
          pstmt.setBigDecimal(1, getParentId());
          rset = pstmt.executeQuery();
          if (rset.next())
          { _id = rset.getBigDecimal(1);
          }
        }
        else if (OBJ_ACTIVITY_NODE_RESULT.equals(_parentObjectType))
        { pstmt = conn.prepareStatement("SELECT DG_TAB_MAP_ID FROM ODMR_USER_ATNR_DG_TAB_MAPS WHERE AT_NODE_RESULTS_ID=? and ATNR_RESULT_TYPE=?");
          pstmt.setBigDecimal(1, getParentId());
          pstmt.setString(2, _parentActivityNodeType.toString());
          rset = pstmt.executeQuery();
          if (rset.next())
          { _id = rset.getBigDecimal(1);
          }
          // An activity node result only ever gets table maps, never column maps.
          _loadType = LOAD_ONLY_TABLE_MAPS;
        }
        else
        { assert false; 
        }
      }
      finally
      { if (rset != null)
        { try{ rset.close();} catch (Exception e) { e.printStackTrace();}
        }
        // The statement is closed after its result set, and each close has its own catch, so a
        // failing close does not skip the other.
        if (pstmt != null)
        { try{ pstmt.close();} catch (Exception e) { e.printStackTrace();}
        }
      }
    }
    if (OBJ_ACTIVITY_NODE_RESULT.equals(_parentObjectType))
    { // only table maps need to be loaded for ATNR 
      // loadOnlyTableMaps filters by the mapping id, which may still be null here; an equality
      // test against a null bind matches no rows, leaving the list empty.
      loadOnlyTableMaps(conn, selTableMapsSql);
    }
    else
    { // Get the dataGroup Table Id of the parent object
      // The data group table id of the parent drives the server call that lists the physical
      // tables.
      try 
      { if (OBJ_ACTIVITY.equals(_parentObjectType))
        { pstmt = conn.prepareStatement("SELECT DG_TAB_ID FROM ODMR_USER_ACTIVITIES WHERE ACTIVITY_ID=?");
          pstmt.setBigDecimal(1, getParentId());
          rset = pstmt.executeQuery();
          rset.next();
          dgTabId = rset.getBigDecimal(1);
        }
        else if (OBJ_ACTIVITY_NODE.equals(_parentObjectType))
        { pstmt = conn.prepareStatement("SELECT DG_TAB_ID FROM ODMR_USER_AT_NODE WHERE AT_NODE_ID=?");
          pstmt.setBigDecimal(1, getParentId());
          rset = pstmt.executeQuery();
          rset.next();
          dgTabId = rset.getBigDecimal(1);
        }
      }
      finally
      {
        if (rset != null)
        { try{ rset.close();} catch (Exception e) { e.printStackTrace();}
        }
        if (pstmt != null)
        { try{ pstmt.close();} catch (Exception e) { e.printStackTrace();}
        }
      }
      // One-element arrays act as out parameters that getLtabPhysicalTables fills.
      OdmrObjectIds[] tableIdsHolder = new OdmrObjectIds[1];
      OdmrTableColumns[] columnsHolder = new OdmrTableColumns[1];
      BigDecimal[] tableIds = null;
      int numberOfTables = 0;
      // Get the list of physical table ids, and the list of required columns
      pkgDG.getLtabPhysicalTables(dgTabId, tableIdsHolder, columnsHolder);
      // A null table holder leaves numberOfTables at zero, so no IN list is built.
      if (tableIdsHolder[0] != null)
      { tableIds = tableIdsHolder[0].getArray();
        numberOfTables = tableIds.length;
      }
      OdmrTableColumn[] reqdColumns = columnsHolder[0].getArray();
      if (reqdColumns != null && reqdColumns.length > 0)
      { _requiredColumns = new ArrayList<BigDecimal>();
        for (OdmrTableColumn nextRequiredColumn : reqdColumns)
        { _requiredColumns.add(nextRequiredColumn.getColumnId());
        }
      }
      int idx;
      StringBuffer tableIdsBfr = new StringBuffer();
      // Builds the tail of an IN list with its closing parenthesis, e.g. ids 12, 15, 20 give "12,
      // 15, 20) ", so the prefix queries end in "TABLE_ID IN (" and get no ")" of their own. With
      // zero tables the buffer stays empty and the SQL would be malformed, which is why every use
      // of it below sits under numberOfTables > 0 (the saved mapping query puts "NULL) " in its place).
      for (idx = 0;idx < numberOfTables; idx++)
      { tableIdsBfr.append(tableIds[idx]);
        if (idx == numberOfTables - 1)
        { tableIdsBfr.append(") ");
        }
        else
        { tableIdsBfr.append(", ");
        }
      }
      // Here getId() is null only when the lookup found no saved mapping for the parent.
      if (getId() == null)
      { // no mapping saved yet: build the mappings from the data group tables
        if (numberOfTables > 0)
        { 
          if (_loadType.equals(LOAD_ALL_DETAILS))
          { try 
            { String selSql = SEL_COLUMN_COMMON + tableIdsBfr.toString() + " ORDER BY TABLE_ID ASC, COLUMN_NAME ASC";
              pstmt = conn.prepareStatement(selSql);
              rset = pstmt.executeQuery();
              BigDecimal tabId = null;
              TableMapping tableMapping = null;
              while (rset.next())
              { // create table map on the first row of each table, and a column map for every row.
                BigDecimal nextTabId = rset.getBigDecimal("TABLE_ID");
                if (tabId == null || !tabId.equals(nextTabId))
                { tabId = nextTabId;
                  tableMapping = new TableMapping(tabId
                       , rset.getString("SCHEMA_NAME"),rset.getString("TABLE_NAME"));
                  _tableMappings.add(tableMapping);
                }
                // The mapped column name is null because nothing has been saved for this parent
                // yet.
                tableMapping.addColumnMapping(new ColumnMapping(rset.getBigDecimal("COLUMN_ID") 
                                                                , null
                                                                , rset.getString("COLUMN_NAME")
                                                                , rset.getString("COLUMN_DATA_TYPE")
                                                                , rset.getString("COLUMN_TYPE")
                                                                , rset.getString("COLUMN_ALIAS_NAME") 
                                                               ));  
              }
            }
            finally
            { if (rset != null)
              { try{ rset.close();} catch (Exception e) { e.printStackTrace();}
              }
              if (pstmt != null)
              { try{ pstmt.close();} catch (Exception e) { e.printStackTrace();}
              }
            }
          }
          else if (_loadType.equals(LOAD_ONLY_TABLE_MAPS))
          { try 
            { String selSql = SEL_USER_TABLES_COMMON + tableIdsBfr.toString() + " ORDER BY TABLE_ID ASC";
              // Only the table columns are selected, so these table maps carry no column mappings.
              pstmt = conn.prepareStatement(selSql);
              rset = pstmt.executeQuery();
              int tabPos=-1;
              BigDecimal tabId = null;
              TableMapping tableMapping = null;
              while (rset.next())
              { // create a table map for each row
                BigDecimal nextTabId = rset.getBigDecimal("TABLE_ID");
                if (tabId == null || !tabId.equals(nextTabId))
                { tabPos++;
                  tableMapping = new TableMapping(nextTabId, rset.getString("SCHEMA_NAME"),rset.getString("TABLE_NAME"));
                  _tableMappings.add(tableMapping);
                }
              }
            }
            finally
            { if (rset != null)
              { try{ rset.close();} catch (Exception e) { e.printStackTrace();}
              }
              if (pstmt != null)
              { try{ pstmt.close();} catch (Exception e) { e.printStackTrace();}
              }
            }
          }
          else
          { assert false;
          }
        }
      }
      else
      { // each table may have columns mapped to user columns (see ODMR_USER_DG_TAB_MAPS/ODMR_USER_DG_TAB_COL_MAPS)
        // A saved mapping exists, so its stored column choices are read back.
        if (_loadType.equals(LOAD_ALL_DETAILS))
        { try 
          { // this query gets the mapped columns plus the remaining unmapped data group columns
          // map_cols holds the saved column mappings of this mapping id; unmap_cols holds the data
          // group columns whose table or column id does not appear in map_cols. The UNION ALL lets
          // every data group column appear once, either mapped or unmapped. The only placeholder
          // is DG_TAB_MAP_ID.
          String selSql = " WITH map_cols as (SELECT DG_TABLE_ID, DG_SCHEMA_NAME, DG_TABLE_NAME, DG_TAB_COL_ID, DG_TAB_COLUMN_NAME, DG_TAB_COLUMN_DATA_TYPE, "
                + "DG_TAB_COLUMN_TYPE, DG_TAB_COLUMN_ALIAS_NAME, MAP_COLUMN_NAME, MAP_TABLE_NAME, MAP_SCHEMA_NAME FROM "
                + selColumnMapsSql +" WHERE DG_TAB_MAP_ID=?), "
                + "unmap_cols as ( "
                + "SELECT TABLE_ID AS DG_TABLE_ID, SCHEMA_NAME AS DG_SCHEMA_NAME, TABLE_NAME AS DG_TABLE_NAME,  "
                + "COLUMN_ID AS DG_TAB_COL_ID, COLUMN_NAME AS DG_TAB_COLUMN_NAME,  "
                + "COLUMN_DATA_TYPE AS DG_TAB_COLUMN_DATA_TYPE, COLUMN_TYPE DG_TAB_COLUMN_TYPE, COLUMN_ALIAS_NAME DG_TAB_COLUMN_ALIAS_NAME,  "
                + "NULL AS MAP_COLUMN_NAME,  "
                + "NULL AS MAP_TABLE_NAME,  "
                + "NULL AS MAP_SCHEMA_NAME "
                + "FROM ODMR_USER_DG_TAB_COLS WHERE TABLE_ID IN ("+ (numberOfTables > 0 ? tableIdsBfr.toString() : "NULL) ")+ " AND (TABLE_ID NOT IN (SELECT DG_TABLE_ID FROM map_cols) OR (COLUMN_ID NOT IN (SELECT DG_TAB_COL_ID from map_cols)))), "
                + "all_cols as (select * from map_cols UNION ALL select * from unmap_cols) " 
                + "select * from all_cols ORDER BY DG_TABLE_ID ASC, MAP_TABLE_NAME ASC, DG_TAB_COLUMN_NAME ASC";
            pstmt = conn.prepareStatement(selSql);
            // Binds the saved mapping id to the one placeholder inside map_cols.
            pstmt.setBigDecimal(1, getId());
            rset = pstmt.executeQuery();
            BigDecimal tabId = null;
            TableMapping tableMapping = null;
            while (rset.next())
            { // this will create a table mapping (on next discovery), and then add column mappings to this table map
              // then proceed to next....
              BigDecimal nextTabId = rset.getBigDecimal("DG_TABLE_ID");
              if (tabId == null || !tabId.equals(nextTabId))
              { 
                tabId = nextTabId;
                // The table mapping takes its map schema and table from the first row of its
                // group; in Oracle, nulls sort last in ascending order, so mapped rows, which
                // carry the names, come before the unmapped rows with NULL names.
                tableMapping = new TableMapping(tabId, getId()
                          , rset.getString("DG_SCHEMA_NAME"),rset.getString("DG_TABLE_NAME")
                          , rset.getString("MAP_SCHEMA_NAME"), rset.getString("MAP_TABLE_NAME") 
                         );
                // Runs further queries on the same connection while this result set is still open,
                // once per table.
                tableMapping.loadDataTypeColsMap(conn); // load the data type columns map of this table mapping
                _tableMappings.add(tableMapping);
              }
              // Unmapped rows give a null MAP_COLUMN_NAME, so their column mapping has no target
              // column.
              tableMapping.addColumnMapping(new ColumnMapping(rset.getBigDecimal("DG_TAB_COL_ID") 
                                                              , rset.getString("MAP_COLUMN_NAME")
                                                              , rset.getString("DG_TAB_COLUMN_NAME")
                                                              , rset.getString("DG_TAB_COLUMN_DATA_TYPE")
                                                              , rset.getString("DG_TAB_COLUMN_TYPE")
                                                              , rset.getString("DG_TAB_COLUMN_ALIAS_NAME")
                                                             )); 
              
            }
          }
         finally
          { if (rset != null)
            { try{ rset.close();} catch (Exception e) { e.printStackTrace();}
            }
            if (pstmt != null)
            { try{ pstmt.close();} catch (Exception e) { e.printStackTrace();}
            }
          }
        }
        else if (_loadType.equals(LOAD_ONLY_TABLE_MAPS))
        { loadOnlyTableMaps(conn, selTableMapsSql);
        }
      }
    }
    // Reached only if every query succeeded; an exception leaves the loaded flag as it was.
    setLoaded(true);
  }
  /**
   * Builds table maps without columns from the given table-map view, filtered by the current
   * mapping id and ordered by table id.
   */
  private void loadOnlyTableMaps(Connection conn, String selTableMapsSql) throws Exception
  { PreparedStatement pstmt = null;
    ResultSet rset = null;
    TableMapping tableMapping = null;
    try 
    { String selSql = SEL_TABLE_FOR_DG_MAP_COMMON + selTableMapsSql + " WHERE DG_TAB_MAP_ID=?";
      pstmt = conn.prepareStatement(selSql+" ORDER BY DG_TABLE_ID ASC");
      pstmt.setBigDecimal(1, getId());
      rset = pstmt.executeQuery();
      BigDecimal tabId = null;
      while (rset.next())
      { // create a table map for each row
        BigDecimal nextTabId = rset.getBigDecimal("DG_TABLE_ID");
        if (tabId == null || !tabId.equals(nextTabId))
        { tableMapping = new TableMapping( nextTabId, getId()
                            , rset.getString("DG_SCHEMA_NAME"), rset.getString("DG_TABLE_NAME")
                            , rset.getString("MAP_SCHEMA_NAME"), rset.getString("MAP_TABLE_NAME") 
                 );
          _tableMappings.add(tableMapping);
        }
      }
    }
    finally
    { if (rset != null)
      { try{ rset.close();} catch (Exception e) { e.printStackTrace();}
      }
      if (pstmt != null)
      { try{ pstmt.close();} catch (Exception e) { e.printStackTrace();}
      }
    }  
  }

  /**
   * Re-runs the whole load; the parent lookup repeats only while the mapping id is still null.
   */
  @Override
  public void refresh(Connection conn) throws Exception
  { load(conn);
  }

  /**
   * Sends the current table maps to createDgTableMaps; an activity passes its id and node type
   * first, and an activity node passes its id in the third argument.
   */
  public void save(Connection conn) throws Exception
  {
    ODMRPkg_DataGroup pkgDG = new ODMRPkg_DataGroup(conn);
    if (_parentObjectType.equals(OBJ_ACTIVITY))
    { pkgDG.createDgTableMaps(getParentId(), _parentActivityNodeType.toString(), null, getOdmrTableMaps());
    }
    else if (_parentObjectType.equals(OBJ_ACTIVITY_NODE))
    { pkgDG.createDgTableMaps(null, null, getParentId(), getOdmrTableMaps());   
    }
    else
    { assert false;
    }
  }
  
  
  /**
   * Only clears the loaded flag; the loaded mappings and required columns stay in memory.
   */
  @Override
  public void unload()
  { setLoaded(false);
  }

  /**
   * Ends with an open "IN (" that the table id buffer in load completes.
   */
  private static String SEL_COLUMN_COMMON = "SELECT TABLE_ID, SCHEMA_NAME, TABLE_NAME, COLUMN_ID, COLUMN_NAME,   "
        + "COLUMN_DATA_TYPE, COLUMN_TYPE, COLUMN_ALIAS_NAME FROM ODMR_USER_DG_TAB_COLS WHERE TABLE_ID IN ("; 

  private static String SEL_USER_TABLES_COMMON = "SELECT TABLE_ID, SCHEMA_NAME, TABLE_NAME FROM ODMR_USER_DG_TABLES WHERE TABLE_ID IN ("; 
  /**
   * Ends with "FROM " so that loadOnlyTableMaps can append the view name.
   */
  private static String SEL_TABLE_FOR_DG_MAP_COMMON = "SELECT DG_TABLE_ID, DG_SCHEMA_NAME, DG_TABLE_NAME, MAP_SCHEMA_NAME, MAP_TABLE_NAME "
        + "FROM "; 
  /**
   * Table-map and column-map view pairs for AT, ATN and ATNR parents, picked in load.
   */
  private static String AT_DG_TABLE_MAPS = "ODMR_USER_AT_DG_TABLE_MAPS";
  private static String AT_DG_TAB_COL_MAPS = "ODMR_USER_AT_DG_TAB_COL_MAPS";
  private static String ATN_DG_TABLE_MAPS = "ODMR_USER_ATN_DG_TABLE_MAPS";
   private static String ATN_DG_TAB_COL_MAPS = "ODMR_USER_ATN_DG_TAB_COL_MAPS";
  private static String ATNR_DG_TABLE_MAPS = "ODMR_USER_ATNR_DG_TABLE_MAPS";
  private static String ATNR_DG_TAB_COL_MAPS = "ODMR_USER_ATNR_DG_TAB_COL_MAPS";
  
}
