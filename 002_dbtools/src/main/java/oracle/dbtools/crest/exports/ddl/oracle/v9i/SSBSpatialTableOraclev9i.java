/*
 * Emits Oracle Spatial registration DDL for a table. For each spatial definition it writes an
 * INSERT INTO USER_SDO_GEOM_METADATA row giving the table name, the geometry column or function
 * expression, an MDSYS.SDO_DIM_ARRAY of dimension bounds and an SRID, followed by that
 * definition's spatial index through SSBIndexOraclev9i. doAppend resolves the table, its storage
 * proxy and the storage design, and stores the design in a field that the helpers read for name
 * formatting, so the helpers rely on doAppend having set it. The SDO_GEOMETRY type and the index
 * builder are fetched or created once and then reused.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;

public class SSBSpatialTableOraclev9i extends AbstractSSBOracle {

  /**
   * Created on first use and reused for every spatial index this builder writes.
   */
  private SSBIndexOraclev9i ssbIndex = null;
  /**
   * The SDO_GEOMETRY structured type, looked up on the first column definition and kept; elements
   * are matched against it by reference.
   */
  private Object structType ;
  /**
   * Reassigned by each doAppend call before any helper reads it.
   */
  private StorageDesign storageDesign;
  
  public SSBSpatialTableOraclev9i() {
    super();
  }

  @SuppressWarnings("unchecked")
  protected void doAppend(StringBuffer buffer, Object model, boolean newLine) {
    // Nothing is written for models not marked for generation; the cast requires the model to be a
    // ModelIDObject.
    if (((ModelIDObject)model).isMarkedGenerate())
    {
      Table table = null;
      TableProxyOracle proxy = null;
      // A proxy yields its table through getObject and carries its own storage design. A plain
      // Table looks up its design for its selected site, then finds its proxy by object ID. Any
      // other type leaves table null, and nothing is written.
      if (model instanceof TableProxyOracle)
      {
        proxy = (TableProxyOracle)model;
        table = (Table)proxy.getObject();
        storageDesign = ((TableProxyOracle)model).getStorageDesign();
      }
      else if (model instanceof Table)
      {
        table = (Table)model;
        storageDesign = table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
        proxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(table.getObjectID());
      }    
      if (table != null && table.isSpatialTable())
      {
        if (!table.getSpatialDefinitions().isEmpty())
        {
          // multiple spatial definition are allow on table-column
          for (SpatialColumnDefObject spatialDefinition : (List<SpatialColumnDefObject>) table.getSpatialDefinitions())
          {
            // A definition with neither a column nor the function flag is skipped, and its index
            // is skipped too.
            if((spatialDefinition.getSpatialColumn() == null) && (!spatialDefinition.isFunction()))
              continue;
            appendRegisterSpatialTable(buffer, table, proxy, spatialDefinition, newLine);
            // Add the Spatial Index added under this spatial definition
            appendSpatialIndex(buffer, spatialDefinition, newLine);
          }
        }
      }
    }
  }
  
  private void appendRegisterSpatialTable(StringBuffer buffer, Table table, TableProxyOracle proxy, SpatialColumnDefObject spatialDefinition, boolean newLine)
  {
    StringBuffer sb = new StringBuffer();
    appendNewLine(buffer, newLine, 0);
    appendStringWithSpace(sb, "INSERT");
    appendStringWithSpace(sb, "INTO");
    appendStringWithSpace(sb, "USER_SDO_GEOM_METADATA");
    // The prefix is "INSERT INTO USER_SDO_GEOM_METADATA", captured before any values are added.
    String prefix = sb.toString();
    // The column form comes first, then the function form; each helper returns without writing
    // when its case does not apply.
    appendSpatialColumnDefinition(sb, table, proxy, spatialDefinition, newLine);
    appendFunctionDefinition(sb, table, proxy, spatialDefinition, newLine);
    appendToBuffer(buffer, sb, prefix);
    appendNewLine(sb, newLine, 0);
    appendLineFinisher(sb, newLine);
    appendNewLine(sb, newLine, 0);
    appendToBuffer(buffer, sb, prefix);
  }
  
  private void appendFunctionDefinition(StringBuffer buffer, Table table, TableProxyOracle proxy, SpatialColumnDefObject spatialDefinition, boolean newLine)
  {
    // The function form has no column list. Its values are the table name, the function expression
    // quoted as stored, the dimension array and the SRID.
    if (!spatialDefinition.isFunction())
      return;
    appendNewLine(buffer, newLine, 1);
    appendString(buffer, "VALUES");    
    appendNewLine(buffer, newLine, 1);
    appendStringWithSpace(buffer, '(');  
    appendNewLine(buffer, newLine, 2);
    appendString(buffer, '\'');
    // The proxy's name is preferred over the table's name, and either is formatted by the storage
    // design.
    if(proxy != null)
      appendString(buffer, storageDesign.getFormatedName(proxy.getName()));      
    else
      appendString(buffer, storageDesign.getFormatedName(table.getName()));
    appendString(buffer, '\'');    
    appendString(buffer, ',');
    appendNewLine(buffer, newLine, 2);
    appendString(buffer, '\'');
    appendString(buffer, spatialDefinition.getFuncExpression());
    appendString(buffer, '\'');
    appendString(buffer, ',');
    appendSpace(buffer);
    appendTableDimensional(buffer, spatialDefinition, newLine);
    appendStringWithSpace(buffer, ',');
    appendNewLine(buffer, newLine, 2);
    // A null, empty or whitespace-only SRID is written as the literal NULL.
    if(spatialDefinition.getSystemID()!= null && !spatialDefinition.getSystemID().trim().equals(""))
    {
      appendStringWithSpace(buffer, spatialDefinition.getSystemID());
    }
    else
    {
      appendStringWithSpace(buffer, "NULL");
    }
    appendNewLine(buffer, newLine, 1);
    appendString(buffer, ')');
  }

  private void appendSpatialColumnDefinition(StringBuffer buffer, Table table, TableProxyOracle proxy, SpatialColumnDefObject spatialDefinition, boolean newLine)
  {
    if(spatialDefinition.getSpatialColumn() != null)
    {
      appendStringWithSpace(buffer, '(');
      appendStringWithSpace(buffer, "TABLE_NAME");
      appendStringWithSpace(buffer, ',');
      appendStringWithSpace(buffer, "COLUMN_NAME");
      appendStringWithSpace(buffer, ',');
      appendStringWithSpace(buffer, "DIMINFO");
      appendStringWithSpace(buffer, ',');
      appendStringWithSpace(buffer, "SRID");
      appendStringWithSpace(buffer, ')');
      appendNewLine(buffer, newLine, 1);
      appendStringWithSpace(buffer, "VALUES");
      appendStringWithSpace(buffer, '(');
      appendString(buffer, '\'');
      if(proxy != null)
        appendString(buffer, storageDesign.getFormatedName(proxy.getName()));      
      else
        appendString(buffer, storageDesign.getFormatedName(table.getName()));
      appendString(buffer, '\'');      
      appendStringWithSpace(buffer, ',');
      appendString(buffer, '\'');
      Datatype dataType = spatialDefinition.getSpatialColumn().getDataType();
      String colName = storageDesign.getFormatedName(spatialDefinition.getSpatialColumn().getName());
      if (structType == null)
        structType = storageDesign.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
      // For a structured column type, the first element whose type is SDO_GEOMETRY is appended as
      // an attribute path. For example, column LOC with element GEOM gives 'LOC.GEOM'; with no
      // match, the plain column name is kept.
      if ((dataType instanceof StructuredType))
      {
        for (Iterator elements = ((StructuredType)dataType).getAllElements().iterator(); elements.hasNext();)
        {
          TypeElement elt = (TypeElement) elements.next();
          if (elt.getType() == structType)
          {
            colName += ".".concat(storageDesign.getFormatedName(elt.getName()));
            break;
          }
        }
      }
      appendString(buffer, colName);
      appendStringWithSpace(buffer, '\'');
      appendStringWithSpace(buffer, ',');
      appendTableDimensional(buffer, spatialDefinition, newLine);
      appendStringWithSpace(buffer, ',');
      appendNewLine(buffer, newLine, 2);
      if(spatialDefinition.getSystemID()!= null && !spatialDefinition.getSystemID().trim().equals(""))
      {
        appendStringWithSpace(buffer, spatialDefinition.getSystemID());
      }
      else
      {
        appendStringWithSpace(buffer, "NULL");
      }
      appendNewLine(buffer, newLine, 1);
      appendStringWithSpace(buffer, ')');
    }
  }
  
  private void appendTableDimensional(StringBuffer buffer, SpatialColumnDefObject spatialDefinition, boolean newLine)
  {
    // Writes one MDSYS.SDO_DIM_ELEMENT('name',low,upper,tolerance) per dimension, three levels
    // deep, with commas between elements but none after the last. For example, X (-180, 180, 0.05)
    // and Y (-90, 90, 0.05) give ...('X',-180,180,0.05), ...('Y',-90,90,0.05). Bounds are written
    // unquoted, and an empty list gives an empty array.
    appendNewLine(buffer, newLine, 2);
    appendStringWithSpace(buffer, "MDSYS.SDO_DIM_ARRAY");
    appendStringWithSpace(buffer, '(');
    Iterator<SpatialColumnDefObject.TableDimension> dimension = spatialDefinition.getTableDimensions().iterator();
    while (dimension.hasNext())
    {
      appendNewLine(buffer, newLine, 3);
      appendStringWithSpace(buffer, "MDSYS.SDO_DIM_ELEMENT");
      appendString(buffer, '(');
      appendString(buffer, '\'');
      SpatialColumnDefObject.TableDimension currentDim = (SpatialColumnDefObject.TableDimension)dimension.next();
      appendString(buffer, storageDesign.getFormatedName(currentDim.getName()));
      appendString(buffer, '\'');
      appendString(buffer, ',');
      appendString(buffer, currentDim.getLowBoundary());
      appendString(buffer, ',');
      appendString(buffer, currentDim.getUpperBoundary());
      appendString(buffer, ',');
      appendString(buffer, currentDim.getTolerance());
      appendString(buffer, ')');
      if (dimension.hasNext())
        appendString(buffer, ',');
    }
    appendNewLine(buffer, newLine, 2);
    appendString(buffer, ')');
  }
   
  @SuppressWarnings("unchecked")
  protected void appendSpatialIndex(StringBuffer sb, SpatialColumnDefObject spatialDefinition, boolean newLine)
  {
    Index spatialIndex = spatialDefinition.getSpatialIndex();
    if(ssbIndex == null)
    {
      ssbIndex = new SSBIndexOraclev9i();
    }
    // The index is written only when SSBIndexOraclev9i.canHandle accepts whatever the definition
    // holds.
    if(ssbIndex.canHandle(spatialIndex))
    {
      ssbIndex.doAppend(sb, spatialIndex, newLine);
    }
  } 
  
  public boolean canHandle(Object model) {
    // Accepts any table or proxy regardless of generation flag or spatial content, because
    // doAppend applies those filters.
    if (model instanceof TableProxyOracle || model instanceof Table)
      return true;
    else
      return false;
  }

}
