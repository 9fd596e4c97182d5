/*
 * Turns table-column lines of the var import file into relational columns and fills their
 * properties. read keeps every TABLE_COLUMNS or COLUMN line (case-insensitive) in the selected
 * lines and passes any other line down the handler chain. handle later sends those lines to
 * createColumn, which finds the owning table among the created objects, chooses the plain or
 * foreign-key column builder through isFkColumn, and fills name, comment, nullability, domain and
 * DB2 storage-proxy settings from the line. Each built column is registered under its general_id,
 * and its line is removed from the selected lines. Two maps that record which column keys belong
 * to foreign keys are built on first use and then cached, so lines that arrive later are not seen
 * by them.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingBachmannPhysicalDatatype;
import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Reads Column from var text file.
 * Make all Columns
 */

public class RHColumn extends RowHandlerDomain implements SectionConstants
{
  /**
   * Line type names this handler accepts, compared without regard to case; the second is the
   * COOL-style spelling of the same record.
   */
  public static final String OBJECT_TYPE = "TABLE_COLUMNS";
  public static final String OBJECT_TYPE_COOL = "COLUMN";
  private static final Logger LOGGER = new Logger(RHColumn.class);
  /**
   *  key = value = column key from coljct lines that reference a foreign key
   */
  private Map colToFKMap = null;

  /**
   *  key = value = coljct5 key of a foreign key line
   */
  private Map coljct5ToFKMap = null;

  public RHColumn(Design design, Fields fields, List propertyLines, Map createdObjectsObjFile, List selectedAllvar, List warnings, Map fieldConstants, List selectedVarLines, List pendingVarLines)
  {
    super(design, fields, propertyLines, createdObjectsObjFile, selectedAllvar, warnings, fieldConstants, selectedVarLines, pendingVarLines);
  }
  
  public void read(VarFileLine vfl)
  {
    // A matching line is kept in the selected lines for the later handle pass and is also passed
    // to addColumnLine; every other line goes to the next reader in the chain.
    if(vfl.getType().equalsIgnoreCase(OBJECT_TYPE) || (vfl.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)))
    {
      addSelectedLine(vfl);
      addColumnLine(vfl);
    }
    else
    {
      nextRead(vfl);
    }
  }
  
  /**
   * Builds a new two-element list on each call, holding both accepted type names.
   */
  public List getAllTypes()
  {
    List list = new ArrayList();
    list.add(OBJECT_TYPE);
    list.add(OBJECT_TYPE_COOL);
    return list;
  }
  
  public void handle(VarFileLine vfl, boolean reverse)
  {
    // Only the two column types are built here; any other line is passed on to the next handler
    // with the same reverse flag.
    if(vfl.getType().equalsIgnoreCase(OBJECT_TYPE) || (vfl.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)))
    {
       createColumn(vfl, reverse);
    }
    else
    {
      nextHandler(vfl, reverse);
    }
  }
  
  /**
   * Does nothing when column_table_id does not name a created table, so the line stays in the
   * selected lines. In forward mode a new column is always built. In reverse mode, a column
   * already registered under general_id is updated in place if it has a container; otherwise a new
   * column is built, exactly as in forward mode.
   */
  private void createColumn(VarFileLine vfl, boolean reverse)
  {
    String tableKey = getField(vfl, "column_table_id");
    Table createdTable = (Table) getCreatedObject(tableKey);
    if(createdTable != null)
    {
      if(!reverse)
      {
        String colKey = getField(vfl, "general_id");      
        // The foreign-key builder differs from the plain one only in fixing the column name, so
        // this choice decides whether the name can later be changed.
        if(isFkColumn(colKey, tableKey))
        {
          VarColumnFK fkColumn = new VarColumnFK();
          fkColumn.constructColumn(vfl, createdTable);
        }
        else
        {
          VarColumn column = new VarColumn();
          column.constructColumn(vfl, createdTable);
        }
      }
      else
      {
        // Columns already created are identified by the gen_id
        // and their properties are updated.
        String genId = getField(vfl,"general_id");
        Column column = (Column) getAllCreatedObjects().get(genId);
        if(column != null)
        {
          // A registered column without a container is not updated; a new column is built on the
          // table instead.
          if(column.getContainer() != null)
          {
            // update the existing column
            column.setName(getField(vfl,"column_name"));
            String colComment = getComment(vfl);
            column.setComment(colComment);          
            fillElements(column, vfl, createdTable); // this can have changed props.
            // The constructColumn paths remove their line in handleLine; this update path has no
            // builder, so it has to remove the line here.
            removeSelectedLine(vfl);
          }
          else if(isFkColumn(getField(vfl, "general_id"), tableKey))
          {
            VarColumnFK fkColumn = new VarColumnFK();
            fkColumn.constructColumn(vfl, createdTable);
          }
          else
          {          
            VarColumn column1 = new VarColumn();
            column1.constructColumn(vfl, createdTable);            
          }
        }
        else
        {
          if(isFkColumn(getField(vfl, "general_id"), tableKey))
          {
            VarColumnFK fkColumn = new VarColumnFK();
            fkColumn.constructColumn(vfl, createdTable);            
          }
          else
          {          
            VarColumn column2 = new VarColumn();
            column2.constructColumn(vfl, createdTable);
          }
        }
      }
    }
  }
  
  /**
   * For the typeVar other than the one tested here, 1 allows nulls and 2 or 3 forbid them; for
   * that typeVar, 1 allows nulls and 0 forbids them. Any other number leaves the column unchanged.
   * Text that is not a number, including an empty field, logs an error, adds a warning and changes
   * nothing.
   */
  private void fillNulls(VarFileLine vfl, Column column)
  {
    try
    {
      int value = Integer.parseInt(getField(vfl,"column_nulls_allowed"));
      if(!Fields.typeVar.equalsIgnoreCase("Sterling COOL:DBA V2.1"))
      {
        if(value == 1)
        {
          column.setNullsAllowed(true);
        }
        else if((value == 2) || (value == 3))
        {
          column.setNullsAllowed(false);
        }
      } 
      else //TODO Verify
      {
        if(value == 1)
          column.setNullsAllowed(true);
        else if(value == 0)
          column.setNullsAllowed(false);
      }
    }
    catch(NumberFormatException nfe)
    {
      StringBuffer errorlog = new StringBuffer("wrong Format in RHColumn.fillNulls: ");
      errorlog.append(vfl.getLine());
      LOGGER.error(errorlog.toString(), nfe);
      importLog.addWarning("Wrong FILL NULLS format near " + vfl);
    }
  } 
  
  /**
   * TODO this is a mapping from var source category 1 to Logical Datatype
   * No common mapping now.
   * @param vfl
   * @param column
   */
  private void fillType(VarFileLine vfl, Column column)
  { 
    try
    {
      // The numeric COLUMN_TYPE code is mapped to a physical type name, then to its standard name,
      // then to a logical type for the DB2 v7 RDBMS.
      int value = Integer.parseInt(getField(vfl, "COLUMN_TYPE"));
      String vartype = MappingBachmannPhysicalDatatype.getNamePhysicalDatatype(value);
      vartype = StandardDatatypeNames.getUsedDatatypeName(vartype);  
     
      LogicalDatatype logicType = MappingDatatypeNameLogicalDataType.getLogicalDatatype(StorageDesignDB2v70.RDBMS_TYPE, vartype);
    
      String[] domainName = new String[3];
      String columnScale = getField(vfl, "COLUMN_SCALE");
 
      // Only the exact text "0" counts as zero scale; any other text, such as "00", takes the
      // non-zero branch.
      if(columnScale.equalsIgnoreCase("0"))
      {
      // TODO part for domain Names with a Scale value of 0     
        if(vartype.equals("real") ||
 	      vartype.equals("NUMERIC") ||
 	      vartype.equals("DECIMAL"))
        {
          // For Logical datatype 'Decimal' and 'Numeric' and ' real' scale and length are reverse
          domainName[0] = getField(vfl, "COLUMN_LENGTH");
          // The type names are compared case-sensitively, so only "real", "NUMERIC" and "DECIMAL"
          // spelled exactly that way take this branch. Example: DECIMAL with length 10 gives parts
          // {"10","0","0"}.
          domainName[1] = columnScale;
          domainName[2] = columnScale;
        }
        else
        {
          // Example: any other type with scale 0 and length 20 gives parts {"0","0","20"}.
          domainName[0] = columnScale;
          domainName[1] = columnScale;
          domainName[2] = getField(vfl, "COLUMN_LENGTH");
        }
      }
      else
      {
      // TODO part for domain Names with an Scale value which is NOT 0
        domainName[0] = getField(vfl, "COLUMN_LENGTH");
        // Example: length 8 and scale 2 give parts {"8","2","0"}.
        domainName[1] = columnScale;
        domainName[2] = "0"; 
      }

      // The built name is matched against the design's domains without regard to case; if no
      // domain matches, the column keeps its current domain.
      String fullDomainName = DomainFactory.createDomainName(logicType, domainName);
      Domain appDom = getCorrespondingDomain(fullDomainName);
      if(appDom != null)
      {
        column.setDomain(appDom);
      }
    } 
    catch(NumberFormatException nfe)
    {
      StringBuffer errorlog = new StringBuffer("wrong Format in RHColumn.fillType: ");
      errorlog.append(vfl.getLine());
      LOGGER.error(errorlog.toString(), nfe);
      importLog.addWarning("Wrong FILL TYPE format near " + vfl);
    } 
  }

  private void fillForbitdata(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    try
    {
      int value = Integer.parseInt(getField(vfl, "COLUMN_FORBITDATA"));
      
      // Codes 0 to 3 pick the entry with the same index, so the choices array must hold at least
      // four entries; any other number falls back to entry 0.
      String[] fori = ColumnProxyDB2.getBitDataChoices();
      switch(value)
      {
        case 0 :
        colProxy.setBitData(fori[0]);
        break;
        case 1 :
        colProxy.setBitData(fori[1]);
        break;
        case 2 :
        colProxy.setBitData(fori[2]);
        break;
        case 3 :
        colProxy.setBitData(fori[3]);
        break;  
        default:
        colProxy.setBitData(fori[0]);
      }
    } 
    catch(NumberFormatException nfe)
    {
      StringBuffer errorlog = new StringBuffer("wrong Format in RHColumn.fillForbitdata: ");
      errorlog.append(vfl.getLine());
      LOGGER.error(errorlog.toString(), nfe);
      importLog.addWarning("Wrong FILL FORBIT DATA format near " + vfl);
    } 
  }    
   
  private void fillValue(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    try
    {
      // COLUMN_VALUE is parsed as a long. If parsing fails, the raw field text is added to the
      // error log before the line.
      long value = Long.parseLong(getField(vfl,"COLUMN_VALUE"));
      colProxy.setInitial(value);
    } 
    catch(NumberFormatException nfe)
    {
      StringBuffer errorlog = new StringBuffer("wrong Format in RHColumn.fillValue: ");
      errorlog.append(getField(vfl,"COLUMN_VALUE")).append(' ');
      errorlog.append(vfl.getLine());
      LOGGER.error(errorlog.toString(), nfe);
      importLog.addWarning("Wrong FILL VALUE format near " + vfl);
    } 
  }
  
  private void fillAvglen(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    try
    {
      // Parsed as a float; if parsing fails, the average length is left unset.
      float value = Float.parseFloat(getField(vfl,"COLUMN_AVGLEN"));
      colProxy.setAverageLength(value);
    } 
    catch(NumberFormatException nfe)
    {
      StringBuffer errorlog = new StringBuffer("wrong Format in RHColumn.fillAvglen: ");
      errorlog.append(getField(vfl,"COLUMN_AVGLEN")).append(' ');
      errorlog.append(vfl.getLine());
      LOGGER.error(errorlog.toString(), nfe);
      importLog.addWarning("Wrong FILL AVG LEN format near " + vfl);
    } 
  }
  
  private void fillFrequentPct(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    try
    {
      float value = Float.parseFloat(getField(vfl,"COLUMN_FREQUENT_PCT"));
      // The file holds a fraction and the proxy takes a percent, so 0.25 becomes 25.0. The
      // update-rate and growth fields are scaled the same way.
      value = value * 100;
      colProxy.setFrequencyPercent(value);
    } 
    catch(NumberFormatException nfe)
    {
      StringBuffer errorlog = new StringBuffer("wrong Format in RHColumn.fillFrequentPct: ");
      errorlog.append(vfl.getLine());
      LOGGER.error(errorlog.toString(), nfe);
      importLog.addWarning("Wrong FILL FREQUENT PCT format near " + vfl);
    } 
  }
  
  private void fillFrequentCount(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    try
    {
      // Parsed as a long, so a value with a decimal point fails and only logs a warning.
      long value = Long.parseLong(getField(vfl,"COLUMN_FREQUENT_COUNT"));
      colProxy.setFrequencyCount(value);
    } 
    catch(NumberFormatException nfe)
    {
      StringBuffer errorlog = new StringBuffer("wrong Format in RHColumn.fillFrequentCount : ");
      errorlog.append(vfl.getLine());
      LOGGER.error(errorlog.toString(), nfe);
      importLog.addWarning("Wrong FILL FREQUENT COUNT format near " + vfl);
    } 
  }
  
  private void fillUpdateRate(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    try
    {
      float value = Float.parseFloat(getField(vfl,"COLUMN_UPDATE_RATE"));
      value = value * 100;
      colProxy.setUpdateRatePercent(value);
    } 
    catch(NumberFormatException nfe)
    {
      StringBuffer errorlog = new StringBuffer("wrong Format in RHColumn.fillUpdateRate : ");
      errorlog.append(vfl.getLine());
      LOGGER.error(errorlog.toString(), nfe);
      importLog.addWarning("Wrong FILL UPDATE RATE format near " + vfl);
    } 
  }
  
  private void fillGrowthPct(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    try
    {
      float value = Float.parseFloat(getField(vfl,"COLUMN_GROWTH_PCT"));
      value = value * 100;
      colProxy.setGrowthPercent(value);
    } 
    catch(NumberFormatException nfe)
    {
      StringBuffer errorlog = new StringBuffer("wrong Format in RHColumn.fillGrowthPct : ");
      errorlog.append(vfl.getLine());
      LOGGER.error(errorlog.toString(), nfe);
      importLog.addWarning("Wrong FILL GROWTH PCT format near " + vfl);
    } 
  }

  private void fillLabelOn(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
      // The label is copied unparsed, so an empty field sets an empty label.
      colProxy.setLabel(getField(vfl,"COLUMN_LABEL_ON"));
  }  
  
  /**
   * Finds the domain of the design with the given name, ignoring case.
   * @param name
   * @return the matching domain or null
   */
  private Domain getCorrespondingDomain(String name)
  {
    Domain appDom = null;
    Design design = getDesign();
    // Scans the domains one by one; if several names differ only in case, the one the set yields
    // first is returned.
    Iterator i = design.getDomainSet().iterator();
    while (i.hasNext())
    {
      appDom = (Domain) i.next();
      if(appDom.getName().equalsIgnoreCase(name))
      {
        return appDom;
      }
    }
    return null;
  }

  private void fillCommontOn(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    // Uses COLUMN_DESCRIPTION, not the COLUMN_TEXT_ID that getComment reads. Every TEXT line whose
    // general_id matches overwrites the previous one, so the last match in list order is kept.
    String textKey = getField(vfl,"COLUMN_DESCRIPTION");
    List<VarFileLine> list = getAllSelectedLines();
    Iterator iter = list.iterator();
    while(iter.hasNext())
    {
      VarFileLine varLine = (VarFileLine) iter.next();
      if(varLine.getType().equalsIgnoreCase("TEXT"))
      {
        if(getField(varLine,"general_id").equalsIgnoreCase(textKey))
        {
          colProxy.setCommentInRDBMS(getField(varLine,"text_comment"));
        }
      }
    }
  }   
  
  private void fillProgram(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    String program = getField(vfl,"COLUMN_FIELDPROC2");
    // Both an empty field and "0" mean no field procedure, and the proxy is then left unchanged.
    // fillConstant uses the same rule.
    if(!("".equalsIgnoreCase(program)) && !"0".equalsIgnoreCase(program))
    {
      colProxy.setProgram(program);
    }
  }  

  private void fillConstant(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    String constant = getField(vfl,"COLUMN_FPCONSTANT");
    if(!("".equalsIgnoreCase(constant)) && !"0".equalsIgnoreCase(constant))
    {
      colProxy.setConstant(constant);
    }
  } 

  // Only default key 1 is handled; it is set as a constant default value
  private void fillDefault(VarFileLine vfl, ColumnProxyDB2 colProxy)
  {
    String defaultKey = getField(vfl,"COLUMN_DEFAULT_KEY").trim();
    if((defaultKey != null) && (defaultKey.equalsIgnoreCase("1")))
    {
      // Looks up the COL_DEFAULT line whose general_id is "1"; if there is none, the constant
      // default is set to an empty string.
      String defaultValue = getDefaultValue(defaultKey);
      String[] defaultValueChoice = ColumnProxyDB2.getDefaultValueChoices();
      colProxy.setDefault(true);
      // Index 1 of the default choices is the option that uses the constant set on the next line.
      colProxy.setDefaultValue(defaultValueChoice[1]);
      colProxy.setDefaultValueConstant(defaultValue);
      
      // set mixin column
      colProxy.getColumn().setUsesDefaultValue(true);
    }
  } 
  
  /**
   * 
   * @param defaultKey
   * @return the value of the last matching COL_DEFAULT line, or an empty string
   */
  private String getDefaultValue(String defaultKey)
  {
    String defaultValue = "";
    List<VarFileLine> list = getAllSelectedLines();
    Iterator iter = list.iterator();
    while(iter.hasNext())
    {
      VarFileLine varLine = (VarFileLine) iter.next();
      if(varLine.getType().equalsIgnoreCase("COL_DEFAULT"))
      {
        if(defaultKey.equalsIgnoreCase(getField(varLine,"general_id")))      
        {
          defaultValue = getField(varLine,"col_default_value");
        }
      }
    }
    return defaultValue;
  }   
  
  /**
   * 
   * @param colGenId
   * @param tableKey
   * @return
   */
  private boolean isFkColumn(String colGenId, String tableKey)
  {
    boolean result     = false;
    
    if(colGenId == null)
    {
      return result;
    }
    
    if(((Integer) getFieldConstants().get("IS_COOL")).intValue() != 1000)
    {
      Map colFkMap = getColToFKMap();
      String fkColumnKey = (String) colFkMap.get(colGenId);
      result = (fkColumnKey != null);
    }
    else
    {
      //TODO Check
      // table_id and table_id of fk == current table.id
      //TODO have to prove this
      //COLUMN NO_SHIP is in table orderline and table customer. Both have a fk with the same columnset 
      List columnsets = new ArrayList();
      List vfls = getAllSelectedLines();
      Iterator iter = vfls.iterator();
      while(iter.hasNext())
      {
        VarFileLine line = (VarFileLine) iter.next();
        if(line.getType().equalsIgnoreCase(RHColumnSettableCo.OBJECT_TYPE))
        {
          // A column can belong to several column sets, so every set that names this column is
          // collected before the foreign-key lines are searched.
          if(colGenId.equalsIgnoreCase(getField(line, "COLUMNSETTABLE_TABLECOLUMN")))
          {
            columnsets.add(getField(line, "COLUMNSETTABLE_COLUMNSET"));
          }
        }
      }
      if(columnsets.size() > 0)
      {
      //TODO replace with map.
        List allFkLines = getAllForeignKeyLines();
        // The loops do not stop at the first match: every column set is checked against every
        // foreign-key line. The table check keeps a column set shared by foreign keys of two
        // tables from marking the column in the wrong table.
        for(int i = 0; i < columnsets.size(); i++)
        {
          iter = allFkLines.iterator();
          while(iter.hasNext())
          {
            VarFileLine line = (VarFileLine) iter.next();
            if(line.getType().equalsIgnoreCase("FOREIGN_KEY"))
            {
              if(((String)columnsets.get(i)).equalsIgnoreCase(getField(line,"FOREIGNKEY_COLUMNSET")))
              {
                if(tableKey.equalsIgnoreCase(getField(line,"foreignkey_table_id")))
                {
                  result = true;  // might not work for all cases yet
                   }
              }
            }
          }
        }
      }
    }
    
    return result;
  }
  
  /**
   * The map is used as a set: key and value are both the FOREIGNKEY_COLJCT5 field, and duplicate
   * keys collapse into one entry.
   */
  private void makeFKMap(List allFkLines)
  {
    Iterator iter = allFkLines.iterator();
    coljct5ToFKMap = new TreeMap();
    while(iter.hasNext())
    {
      VarFileLine line = (VarFileLine) iter.next();
      String coljct5Key = getField(line, "FOREIGNKEY_COLJCT5");
      coljct5ToFKMap.put(coljct5Key, coljct5Key);
    }
  } 
  
  private Map getFKMap()
  {
    if(coljct5ToFKMap == null)
    {
      makeFKMap(getAllForeignKeyLines());
    } 
    return coljct5ToFKMap;
  }

  
  /**
   * Keeps the column key of every COLJCT line whose non-empty COLJCT_5_KEY is a known foreign-key
   * coljct5 key. Example: a COLJCT line with 5-key "K7" and column key "C3", together with a
   * foreign-key line whose coljct5 is "K7", records "C3", so isFkColumn("C3", …) returns true.
   */
  private void makeColToFKMap()
  {
    List list = getAllSelectedLines();
    Iterator iter = list.iterator();
    colToFKMap = new TreeMap();
    while(iter.hasNext())
    {
      VarFileLine varLine = (VarFileLine) iter.next();
      if(varLine.getType().equalsIgnoreCase("COLJCT"))      
      {
        String coljct5Key = getField(varLine,"COLJCT_5_KEY");
        if(!coljct5Key.equals(""))
        {
          String fkKey = (String)getFKMap().get(coljct5Key);
          if(fkKey != null)
          {
            String columnKey = getField(varLine,"COLJCT_COLUMN_KEY");
            colToFKMap.put(columnKey, columnKey);
          }          
        }
      }
    }
  }
  
  /**
   * Built once, from the selected lines present on the first call.
   */
  private Map getColToFKMap()
  {
    if(colToFKMap == null)
    {  
      makeColToFKMap();
    }
    return colToFKMap;
  }  
  
  /**
   * Sets all properties of a Column from the vfl
   * @param column
   * @param vfl
   * @param currentTable
   */
  protected void fillElements(Column column, VarFileLine vfl, Table currentTable)
  {
    column.getParent();
    setCreatorChanger(column, vfl);
    // Nullability and domain are set on the column itself, so they are filled even when no storage
    // proxy exists.
    fillNulls(vfl, column);
    fillType(vfl, column);
    Design design = column.getDesign();
    // Casts the storage design of the design's selected RDBMS site to the DB2 v7 type, because the
    // proxy setters used below belong to the DB2 column proxy.
    StorageDesignDB2v70 stoDesign = (StorageDesignDB2v70) design.getStorageDesign(design.getSelectedRDBMSSite());
    ColumnProxyDB2 colProxy = (ColumnProxyDB2) stoDesign.getColumnProxySet().getProxy(column.getObjectID());
    // Without a proxy for this column's object id, none of the storage properties below are
    // filled.
    if(colProxy != null)
    { 
      fillCommontOn(vfl, colProxy);
      fillForbitdata(vfl, colProxy);
      fillValue(vfl, colProxy);
      fillAvglen(vfl, colProxy);
      fillFrequentPct(vfl, colProxy);
      fillFrequentCount(vfl, colProxy);
      fillUpdateRate(vfl, colProxy);
      fillGrowthPct(vfl, colProxy);
      fillLabelOn(vfl, colProxy);
      fillProgram(vfl, colProxy);
      fillConstant(vfl, colProxy);
      fillDefault(vfl, colProxy);
    } 
  }
  
  /**
   * 
   * @param vfl
   * @return the comment text, an empty string if there is no text id, or null if the text line is missing
   */
  private String getComment(VarFileLine vfl)
  {
    String colComment = null;
    if(!(getField(vfl,"COLUMN_TEXT_ID")).equalsIgnoreCase("0"))
    {
      VarFileLine varComment = getCommentLine(getField(vfl,"COLUMN_TEXT_ID"), "TEXT");
      if(varComment != null)
      {
        colComment = getField(varComment,"text_comment");
      }
    }
    else
      colComment = "";
    return colComment;
  }
  
  /**
   * Builds a plain column named from the line, fills it, then registers it and consumes the line.
   */
  class VarColumn
  {
    public void constructColumn(VarFileLine vfl, Table currentTable)
    {
      Column column = currentTable.createColumn(getField(vfl,"column_name"));
      String colComment = getComment(vfl);
      column.setComment(colComment);
      fillElements(column, vfl, currentTable);
      handleLine(column, vfl, currentTable);
    }
  
    protected void handleLine(Column column, VarFileLine vfl, Table currentTable)
    {
      String colKey = getField(vfl, "general_id");
      // Registering under general_id lets the reverse pass of createColumn find and update this
      // column later.
      addCreatedObject(colKey, column); 
      removeSelectedLine(vfl);
    }      
  }
  
  /**
   * Creates the column without a name, sets the name afterwards and marks it fixed. Apart from
   * that it works exactly like VarColumn, and its handleLine is the same as the inherited one.
   */
  class VarColumnFK extends VarColumn
  {
    public void constructColumn(VarFileLine vfl, Table currentTable)
    {
      Column column = currentTable.createColumn();
      column.setName(getField(vfl,"column_name"));
      String colComment = getComment(vfl);
      column.setComment(colComment);
      column.setNameFixed(true);
      fillElements(column, vfl, currentTable);
      handleLine(column, vfl, currentTable);
    }
  
    protected void handleLine(Column column, VarFileLine vfl, Table currentTable)
    {
      String colKey = getField(vfl, "general_id");
      addCreatedObject(colKey, column); 
      removeSelectedLine(vfl);
    }      
  }   
}
