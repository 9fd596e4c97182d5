/*
 * Matches a create-table node's stored column definitions against the user's column selection,
 * using only the column name. getSelectedAttributes builds the initial selection by copying each
 * stored DBColumnType into a new AttributeType. doWork runs when the user confirms the dialog. It
 * deletes stored columns that are no longer selected and appends newly selected columns, with key
 * and index set to "No".
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DBColumnType;
import oracle.ide.Context;

public class CreateTableAttributesPanel
  extends DataSourceAttributesPanel {

  private DBAttributes cachedDBAttributesObj;

  public CreateTableAttributesPanel(Context ctx, AbstractNode node,
                                    List<AttributeType> columns,
                                    DBAttributes cachedDBAttributesObj) {
    super(ctx, node, columns, true);
    
    // The field is set before initUI runs, so any call to getSelectedAttributes during UI setup
    // sees the cached list and does not find null.
    this.cachedDBAttributesObj = cachedDBAttributesObj;

    initUI();
  }


  @Override
  protected List<AttributeType> getSelectedAttributes() {
      List<AttributeType> attributeList = new ArrayList<AttributeType>();
      // Only alias, annotation, data type, name and status are copied. The key and index settings
      // stay on the stored DBColumnType.
      List<DBColumnType> dbColumnList = cachedDBAttributesObj.getDBAttribute();
      for(int i=0;i<dbColumnList.size();i++){
          AttributeType attr = new AttributeType();
          attr.setAlias(dbColumnList.get(i).getAlias());
          attr.setAnnotation(dbColumnList.get(i).getAnnotation());
          attr.setDataType(dbColumnList.get(i).getDataType());
          attr.setName(dbColumnList.get(i).getName());
          attr.setStatus(dbColumnList.get(i).getStatus());
          attributeList.add(attr);
      }
    return attributeList;
  }

  /**
   * This always returns true, so the dialog's OK listener never vetoes the close. Example: stored
   * A,B,C and selected B,C,D leaves B and C unchanged and appends D, giving B,C,D.
   */
  public boolean doWork() {
    boolean retval = true;
      List<DBColumnType> dbColumnList = cachedDBAttributesObj.getDBAttribute();

      //Step 1 - prepare a map of the selected columns by name
      Map<String, AttributeType> columnHmap = new HashMap<String, AttributeType>();
      Iterator iter = selectedAttrsCache.iterator();
      while(iter.hasNext()) {
          AttributeType col = (AttributeType)iter.next();
          // If two selected entries share a name, the later one replaces the earlier one in the
          // map. This has no effect, because the map is only checked for whether a name is
          // present.
          columnHmap.put(col.getName(), col);
      }
      
      //Step 2: Remove obsolete columns from the original list if any, based on the map
      List<DBColumnType> obsoleteList = new ArrayList<DBColumnType>();;
      for(DBColumnType col:dbColumnList) {
          AttributeType oldCol = columnHmap.get(col.getName());
          if (null != oldCol) {
              continue; //an old attribute from original list still exists in the new list, continue
          }
          // Stored columns are collected first and removed afterwards. Removing them while the
          // for-each loop is still walking the same list would throw
          // ConcurrentModificationException.
          obsoleteList.add(col);
      }
      if(!obsoleteList.isEmpty()) {
          dbColumnList.removeAll(obsoleteList);
      }
      
      //Step 3: Insert/modify columns in the original list, based on a map
      Map<String, DBColumnType> oldColumnHmap = new HashMap<String, DBColumnType>();
      for(DBColumnType col:dbColumnList) {
          // The map is built after the removal, so it holds only the stored columns that are still
          // selected.
          oldColumnHmap.put(col.getName(), col);
      }
      
      for(AttributeType col:selectedAttrsCache) {
          DBColumnType oldCol = oldColumnHmap.get(col.getName());
          // A column that is already stored is skipped. Its stored alias, annotation, key and
          // index are kept even if the selection has different values.
          if (null != oldCol) {
              continue; //already exists in the old list, continue
          }
          //new columns are neither key nor index by default
          DBColumnType newCol = new DBColumnType();
          newCol.setAlias(col.getAlias());
          newCol.setAnnotation(col.getAnnotation());
          newCol.setDataType(col.getDataType());
          newCol.setName(col.getName());
          newCol.setStatus(col.getStatus());
          newCol.setKey("No");
          newCol.setIndex("No");
          dbColumnList.add(newCol);
      }

    return retval;
  }

}
