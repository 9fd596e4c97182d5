/*
 * Column proxy with a fixed 30-character name limit and a copy method that moves its attribute
 * values onto the matching proxy in another storage design. The match goes from the column name to
 * the destination column, then to its proxy by object ID. Every attribute is copied as a plain
 * value.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;

public class ColumnProxyUDBv71 extends ColumnProxyUDB {
  public ColumnProxyUDBv71(Column object, StorageDesign design) {
    super(object, design);
  }
  
  public ColumnProxyUDBv71(Design design, String objectID, String name, StorageDesign storageDesign) {
    super(design, objectID, name, storageDesign);
  }
  
  /**
   * Fixed limit of 30 characters for names of this proxy.
   */
  public int getMaxNameLength() {
    return 30;
  }
  
  /**
   * Looks up the destination column by the source column's name, then finds its proxy by object
   * ID. A missing column copies nothing. No proxy is ever created here, and a raw source copies
   * nothing.
   */
  public void copy(StorageDesign dest) {
    // The destination column is found by the source column's name in the destination physical
    // design's column set; getObject must not return null here.
    Column objectCopy = (Column)((StorageDesignUDBv71) dest).getPhysicalDesign().getColumnSet().getByName(getObject().getName()); 
    ColumnProxyUDBv71 da = null;
    // The proxy set is keyed by object ID, so the destination column's own ID is used, not this
    // proxy's.
    RelationalObjectProxy exist = objectCopy == null ? null : ((StorageDesignUDBv71) dest).getColumnProxySet().getProxy(objectCopy.getObjectID());
    if (exist != null) {
      if (!isRawObject()) {
        da = (ColumnProxyUDBv71) exist;
      }
    }
    if (da != null) {
      da.setName(getName());
      // attribute copy
      da.setDefault(getDefault());
      // The default value and its constant form are copied along with the default setting.
      da.setDefaultValue(getDefaultValue());
      da.setDefaultValueConstant(getDefaultValueConstant());
      da.setForBitData(isForBitData());      
      da.setLinkControl(getLinkControl());
      da.setReadPermission(getReadPermission());
      da.setWritePermission(getWritePermission());
      da.setRecovery(getRecovery());
      da.setOnUnlink(getOnUnlink());
      da.setLogging(getLogging());
      da.setCompact(getCompact());
      da.setUseIdentity(getUseIdentity());
      // Each changed flag is copied next to its value, so the destination keeps the same changed
      // state for identity and generation expression.
      da.setUseIdentityChanged(isUseIdentityChanged());
      da.setGenerate(getGenerate());
      da.setStartWith(getStartWith());
      da.setIncrementBy(getIncrementBy());
      da.setCache(getCache());
      da.setGenerationExpression(getGenerationExpression());      
      da.setGenerationExpressionChanged(isGenerationExpressionChanged());
      da.setComment(getComment());
      da.setCommentInRDBMS(getCommentInRDBMS());
      // Clearing raw marks the destination proxy as a full copy.
      da.setRawObject(false);
    }
  }
}

//End of file ColumnProxyUDBv71.java
