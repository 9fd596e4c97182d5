package oracle.dbtools.crest.imports.erwin;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

/**
 * SAX handler for ERwin 7.x models. References met while parsing are kept in waiting lists and
 * applied by the resolve methods, which match them against the maps below. A resolve method sees
 * only the entries and map values that exist when it runs.
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {

  private Design design;

  /**
   * Temporary variables for resolving later.
   */
  private Map        tablespaces = new TreeMap<>();
  private List       subjectAreas = new ArrayList<>();
  private Map        defaultValues = new TreeMap<>();
  private Map        validationRules = new TreeMap<>();
  private Map        rollUpTransforms = new TreeMap<>();
  private Map        fonts = new TreeMap<>();
  /**
   * Used only when a font waiting-list entry has an empty font reference.
   */
  private String     defaultNameFontID;
  private String     defaultAttributeFontID;

  /**
   * Waiting lists for resolving later.
   */
  private List tablespaceWaitingList = new ArrayList<>();
  private List defaultValueWaitingList = new ArrayList<>();
  private List validationRuleWaitingList = new ArrayList<>();
  private List fontWaitingList = new ArrayList<>();
  private List transformWaitingList = new ArrayList<>();

  /**
   * Subject area with its stored displays.
   */
  private class TempSubjectArea {

    private String  id;
    private String  name;
    private boolean isMain;
    private List    storedDisplays;

    public TempSubjectArea(String id, String name) {
      this.id = id;
      this.name = name;
      isMain = false;
      storedDisplays = new ArrayList<>();
    }

    public String getID() {
      return id;
    }

    public String getName() {
      return name;
    }

    /**
     * Only "true", in any case, marks the main subject area. Any other value, including null,
     * clears the flag.
     */
    public void setIsMain(String value) {
      if ("true".equalsIgnoreCase(value)) {
        isMain = true;
      }
      else {
        isMain = false;
      }
    }

    public boolean isMain() {
      return isMain;
    }

    /**
     * Replaces the list, so displays added earlier are dropped. Lists already returned by
     * getTempStoredDisplays keep the old entries.
     */
    public void initTempStoredDisplays() {
      storedDisplays = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy; changes made through it show up here.
     */
    public List getTempStoredDisplays() {
      return storedDisplays;
    }

    /**
     * Throws if i is outside the list. Every element must be a TempStoredDisplay.
     */
    public TempStoredDisplay getStoredDisplay(int i) {
      return (TempStoredDisplay)storedDisplays.get(i);
    }

    public void addStoredDisplay(TempStoredDisplay storedDisplay) {
      storedDisplays.add(storedDisplay);
    }
  }

  /**
   * Make the appropriate associations for the tablespaces.
   */
  private void resolveTablespaceWaitingList() {
    // A reference with no matching tablespace skips the whole entry without any message. Each
    // entry holds at most one storage object, so at most one of the branches below does anything.
    for (TablespaceWaitingListEntry tablespaceWaitingListEntry : (List<TablespaceWaitingListEntry>)tablespaceWaitingList) {
      TableSpaceOracle tablespaceOracle = (TableSpaceOracle)tablespaces.get(tablespaceWaitingListEntry.getTablespaceRef());

      if (tablespaceOracle != null) {
        TableProxyOracle tableProxyOracle = tablespaceWaitingListEntry.getTableProxy();
        if (tableProxyOracle != null) {
          // Only a table proxy is linked both ways, with the tablespace also recording the table.
          // Index proxies and partitions only get the tablespace set on themselves.
          tableProxyOracle.setTableSpace(tablespaceOracle);
          tablespaceOracle.addTable(tableProxyOracle);
        }
        IndexProxyOracle indexProxyOracle = tablespaceWaitingListEntry.getIndexProxy();
        if (indexProxyOracle != null) {
          indexProxyOracle.setTableSpace(tablespaceOracle);
        }
        PartitionOracle partitionOracle = tablespaceWaitingListEntry.getPartition();
        if (partitionOracle != null) {
          partitionOracle.setTableSpace(tablespaceOracle);
        }
        HashPartitionOracle hashPartitionOracle = tablespaceWaitingListEntry.getHashPartition();
        if (hashPartitionOracle != null) {
          hashPartitionOracle.setTableSpace(tablespaceOracle);
        }
        ListPartitionOracle listPartitionOracle = tablespaceWaitingListEntry.getListPartition();
        if (listPartitionOracle != null) {
          listPartitionOracle.setTablespace(tablespaceOracle);
        }
        ListStorageTemplatePartitionOracle subListPartitionOracle = tablespaceWaitingListEntry.getSubListPartition();
        if (subListPartitionOracle != null) {
          subListPartitionOracle.setTablespace(tablespaceOracle);
        }
        PartitionListOracle partitionListOracle = tablespaceWaitingListEntry.getPartitionList();
        if (partitionListOracle != null) {
          // A partition list stores the tablespace object ID, not the tablespace. The partition
          // type decides which setting gets it: "HASH BY QUANTITY", in any case, goes to the hash
          // partition tablespaces. Any other type goes to the subpartition tablespaces.
          if ("HASH BY QUANTITY".equalsIgnoreCase(partitionListOracle.getPartitionType())) {
            partitionListOracle.setHashPTableSpaces(tablespaceOracle.getObjectID());
          }
          else {
            partitionListOracle.setSubPartitionsTableSpaces(tablespaceOracle.getObjectID());
          }
        }
      }
    }
  }

  /**
   * Apply the default values to the appropriate DesignObjects.
   */
  private void resolveDefaultValueWaitingList() {
    for (DefaultValueWaitingListEntry defaultValueWaitingListEntry : (List<DefaultValueWaitingListEntry>)defaultValueWaitingList) {
      // An unknown default value reference is skipped. A known one needs the entry's object to be
      // a ContainedObjectWithDomain, or the cast fails.
      String dv = (String)defaultValues.get(defaultValueWaitingListEntry.getDefaultValueRef());

      if (dv != null) {
        ContainedObjectWithDomain containedObjectWithDomain = (ContainedObjectWithDomain)defaultValueWaitingListEntry.getDesignObject();
        containedObjectWithDomain.setUsesDefaultValue(true);
        containedObjectWithDomain.setDefaultValue(dv);
      }
    }
  }

  /**
   * Add the validation rules to the appropriate objects.
   */
  private void resolveValidationRuleWaitingList() {
    for (ValidationRuleWaitingListEntry validationRuleWaitingListEntry : (List<ValidationRuleWaitingListEntry>)validationRuleWaitingList) {
      if (validationRuleWaitingListEntry.isTableLevel()) {
        ValidationRuleHolder rv = (ValidationRuleHolder)validationRules.get(validationRuleWaitingListEntry.getValidationRuleRef());

        // Table-level rules are added as check constraints only when the holder type is 0. Any
        // other type is dropped, and so is an unknown reference.
        if (rv != null && rv.getType() == 0) {
          Table table = (Table)validationRuleWaitingListEntry.getDesignObject();
          table.addCheckConstraint(table.createCheckConstraint(rv.getName(), rv.getRule()));
        }
      }
      else {
        // Column-level entries stop using domain constraints before the rule is looked up, even if
        // the reference does not resolve. The object must be both a ContainedObjectWithDomain and
        // a ConstrainedObject.
        ContainedObjectWithDomain containedObjectWithDomain = (ContainedObjectWithDomain)validationRuleWaitingListEntry.getDesignObject();
        containedObjectWithDomain.setUseDomainConstraints(false);
        applyValidationRule((ConstrainedObject)validationRuleWaitingListEntry.getDesignObject(), validationRuleWaitingListEntry.getValidationRuleRef());
      }
    }
  }

  /**
   * Add the fonts to the DesignObjects.
   */
  private void resolveFontWaitingList() {
    for (FontWaitingListEntry fontWaitingListEntry : (List<FontWaitingListEntry>)fontWaitingList) {
      Font font = null;

      // An empty font reference falls back to the default attribute or name font ID, chosen by
      // isAttribute. An empty default ID leaves the font unset.
      if (!"".equals(fontWaitingListEntry.getFontRef())) {
        font = (Font)fonts.get(fontWaitingListEntry.getFontRef());
      }
      else {
        String defaultFontRef;

        if (fontWaitingListEntry.isAttribute()) {
          defaultFontRef = defaultAttributeFontID;
        }
        else {
          defaultFontRef = defaultNameFontID;
        }

        if (!"".equals(defaultFontRef)) {
          font = (Font)fonts.get(defaultFontRef);
        }
      }

      // A font is applied only to objects that implement EditableFonts; other objects are skipped
      // silently.
      if (font != null && fontWaitingListEntry.getDesignObject() instanceof EditableFonts) {
        EditableFonts ef = (EditableFonts)fontWaitingListEntry.getDesignObject();
        ef.getFontObject(fontWaitingListEntry.getFontType()).setFont(font);
      }
    }
  }

  /**
   * Add the roll-up transforms to the appropriate objects.
   */
  private void resolveTransformWaitingList() {
    for (TransformWaitingListEntry transformWaitingListEntry : (List<TransformWaitingListEntry>)transformWaitingList) {
      TempRollUpTransform rollUpTransform = (TempRollUpTransform)rollUpTransforms.get(transformWaitingListEntry.getTransformRef());

      if (rollUpTransform != null) {
        boolean sourceOfTransform = transformWaitingListEntry.isSourceOfTransform();
        // Source and target swap with the flag. For designObjectRef "A" and scratchObjectRef "B",
        // the source is A and the target B when the flag is true, and the other way round when it
        // is false.
        String sourceDesignObject = sourceOfTransform ? transformWaitingListEntry.getDesignObjectRef() : transformWaitingListEntry.getScratchObjectRef();
        String targetDesignObject = sourceOfTransform ? transformWaitingListEntry.getScratchObjectRef() : transformWaitingListEntry.getDesignObjectRef();

        parseRollUpTransform(rollUpTransform, sourceDesignObject, targetDesignObject, sourceOfTransform);
      }
    }
  }

  /**
   * Parse the collected subject areas.
   */
  private void resolveSubjectAreas() {
    // Subject areas are parsed in the order they were collected.
    for (TempSubjectArea tempSubjectArea : (List<TempSubjectArea>)subjectAreas) {
      parseSubjectArea(tempSubjectArea);
    }
  }

  /**
   * Finally we set the Data Types Design Main View name to the Data Types Design's name.
   */
  private void resolveDesignModels() {
    DataTypesDesign dataTypesDesign = design.getDataTypesDesign();

    // Both the data types design and its main view may be absent. Then nothing is renamed.
    if (dataTypesDesign != null && dataTypesDesign.getMainView() != null) {
      dataTypesDesign.getMainView().setName(dataTypesDesign.getName());
    }
  }

  /**
   * Transform waiting list.
   */
  private class TransformWaitingListEntry {

    private boolean sourceOfTransform;
    private String  transformRef;
    private String  designObjectRef;
    private String  scratchObjectRef;

    public TransformWaitingListEntry(boolean sourceOfTransform, String transformRef, String designObjectRef) {
      this.sourceOfTransform = sourceOfTransform;
      this.transformRef = transformRef;
      this.designObjectRef = designObjectRef;
      // Stays empty until setScratchObjectRef is called. An unset entry passes "" as one end of
      // the transform.
      scratchObjectRef = "";
    }

    public boolean isSourceOfTransform() {
      return sourceOfTransform;
    }

    public String getTransformRef() {
      return transformRef;
    }

    public String getDesignObjectRef() {
      return designObjectRef;
    }

    public void setScratchObjectRef(String scratchObjectRef) {
      this.scratchObjectRef = scratchObjectRef;
    }

    public String getScratchObjectRef() {
      return scratchObjectRef;
    }
  }

  /**
   * Font waiting list.
   */
  private class FontWaitingListEntry {

    private DesignObject designObject;
    private String       fontRef;
    /**
     * Picks which font slot of the EditableFonts object receives the font.
     */
    private String       fontType;
    private boolean      isAttribute;

    public FontWaitingListEntry(DesignObject designObject, String fontRef, String fontType, boolean isAttribute) {
      this.designObject = designObject;
      this.fontRef = fontRef;
      this.fontType = fontType;
      this.isAttribute = isAttribute;
    }

    public DesignObject getDesignObject() {
      return designObject;
    }

    public String getFontRef() {
      return fontRef;
    }

    public String getFontType() {
      return fontType;
    }

    public boolean isAttribute() {
      return isAttribute;
    }
  }

  /**
   * Validation rule waiting list.
   */
  private class ValidationRuleWaitingListEntry {

    /**
     * The validation resolver casts by isTableLevel: a Table when true, a
     * ContainedObjectWithDomain and ConstrainedObject when false.
     */
    private DesignObject designObject;    // a Table or a ContainedObjectWithDomain
    private String validationRuleRef;
    private boolean isTableLevel;

    public ValidationRuleWaitingListEntry(DesignObject designObject, String validationRuleRef, boolean isTableLevel) {
      this.designObject = designObject;
      this.validationRuleRef = validationRuleRef;
      this.isTableLevel = isTableLevel;
    }

    public DesignObject getDesignObject() {
      return designObject;
    }

    public String getValidationRuleRef() {
      return validationRuleRef;
    }

    public boolean isTableLevel() {
      return isTableLevel;
    }
  }

  /**
   * Default value waiting list.
   */
  private class DefaultValueWaitingListEntry {

    private DesignObject designObject;
    private String defaultValueRef;

    public DefaultValueWaitingListEntry(DesignObject designObject, String defaultValueRef) {
      this.designObject = designObject;
      this.defaultValueRef = defaultValueRef;
    }

    public DesignObject getDesignObject() {
      return designObject;
    }

    public String getDefaultValueRef() {
      return defaultValueRef;
    }
  }

  /**
   * Tablespace waiting list; holds the one storage object given to the constructor.
   */
  private class TablespaceWaitingListEntry {

    /**
     * At most one of the storage fields below is non-null; the constructor sets only the first one
     * that matches.
     */
    private String                             tablespaceRef;
    private TableProxyOracle                   tableProxy;
    private IndexProxyOracle                   indexProxy;
    private PartitionOracle                    partition;
    private HashPartitionOracle                hashPartition;
    private ListPartitionOracle                listPartition;
    private ListStorageTemplatePartitionOracle subListPartition;
    private PartitionListOracle                partitionList;

    /**
     * The first matching type in this chain wins. If one of these types extends another, the
     * earlier check takes the object. An object of none of these types leaves every field null,
     * and its entry then has no effect.
     */
    public TablespaceWaitingListEntry(String tablespaceRef, Object storageObject) {
      this.tablespaceRef = tablespaceRef;
      if (storageObject instanceof TableProxyOracle) {
        tableProxy = (TableProxyOracle)storageObject;
      }
      else if (storageObject instanceof IndexProxyOracle) {
        indexProxy = (IndexProxyOracle)storageObject;
      }
      else if (storageObject instanceof PartitionOracle) {
        partition = (PartitionOracle)storageObject;
      }
      else if (storageObject instanceof HashPartitionOracle) {
        hashPartition = (HashPartitionOracle)storageObject;
      }
      else if (storageObject instanceof ListPartitionOracle) {
        listPartition = (ListPartitionOracle)storageObject;
      }
      else if (storageObject instanceof ListStorageTemplatePartitionOracle) {
        subListPartition = (ListStorageTemplatePartitionOracle)storageObject;
      }
      else if (storageObject instanceof PartitionListOracle) {
        partitionList = (PartitionListOracle)storageObject;
      }
    }

    public String getTablespaceRef() {
      return tablespaceRef;
    }

    public TableProxyOracle getTableProxy() {
      return tableProxy;
    }

    public IndexProxyOracle getIndexProxy() {
      return indexProxy;
    }

    public PartitionOracle getPartition() {
      return partition;
    }

    public HashPartitionOracle getHashPartition() {
      return hashPartition;
    }

    public ListPartitionOracle getListPartition() {
      return listPartition;
    }

    public ListStorageTemplatePartitionOracle getSubListPartition() {
      return subListPartition;
    }

    public PartitionListOracle getPartitionList() {
      return partitionList;
    }
  }

  /**
   * Function waiting list.
   */
  private class FunctionWaitingListEntry {

    private String                functionRef;
    private RelationalObjectProxy objectProxy;

    public FunctionWaitingListEntry(String functionRef, RelationalObjectProxy objectProxy) {
      this.functionRef = functionRef;
      this.objectProxy = objectProxy;
    }

    public String getFunctionRef() {
      return functionRef;
    }

    public RelationalObjectProxy getObjectProxy() {
      return objectProxy;
    }
  }

  /**
   * Stored procedure waiting list.
   */
  private class StoredProcedureWaitingListEntry {

    private String                storedProcedureRef;
    private RelationalObjectProxy objectProxy;

    public StoredProcedureWaitingListEntry(String storedProcedureRef, RelationalObjectProxy objectProxy) {
      this.storedProcedureRef = storedProcedureRef;
      this.objectProxy = objectProxy;
    }

    public String getStoredProcedureRef() {
      return storedProcedureRef;
    }

    public RelationalObjectProxy getObjectProxy() {
      return objectProxy;
    }
  }

  /**
   * Schema waiting list.
   */
  private class SchemaWaitingListEntry {

    private String schemaName;
    private Object object;

    public SchemaWaitingListEntry(String schemaName, Object object) {
      this.schemaName = schemaName;
      this.object = object;
    }

    public String getSchemaName() {
      return schemaName;
    }

    /**
     * Each typed getter returns null when the held object is not of that type. An object that
     * implements several of these types answers to each of them.
     */
    public DesignObject getDesignObject() {
      if (object instanceof DesignObject) {
        return (DesignObject)object;
      }
      return null;
    }

    public RelationalObjectProxy getProxyObject() {
      if (object instanceof RelationalObjectProxy) {
        return (RelationalObjectProxy)object;
      }
      return null;
    }

    public StorageObject getStorageObject() {
      if (object instanceof StorageObject) {
        return (StorageObject)object;
      }
      return null;
    }
  }

  /**
   * Domain waiting list.
   */
  private class DomainWaitingListEntry {

    private DesignObject designObject;
    private String       parentDomainRef;
    private boolean      datatypeOK;

    public DomainWaitingListEntry(DesignObject designObject, String parentDomainRef, boolean datatypeOK) {
      this.designObject = designObject;
      this.parentDomainRef = parentDomainRef;
      this.datatypeOK = datatypeOK;
    }

    public DesignObject getDesignObject() {
      return designObject;
    }

    public String getParentDomainRef() {
      return parentDomainRef;
    }

    public boolean isDatatypeOK() {
      return datatypeOK;
    }
  }

  /**
   * Scratch object.
   */
  private class TempScratchObject {

    private String id;
    private String name;
    private String parentRef;
    private String type;
    private String physicalName;
    private String parentToChildVerbPhrase;
    private String childToParentVerbPhrase;
    private String cardinality;
    private String nullOptionType;
    private String logicalDataType;
    private String physicalDataType;
    private String parentDomainRef;
    private String parentEntityRef;
    private String childEntityRef;
    private String keyGroupRef;
    private String scratchParentEntityRef;
    private String scratchChildEntityRef;
    private String scratchKeyGroupRef;
    private String keyGroupType;
    private List   sourceOfTransforms;
    private List   targetOfTransforms;
    private List   childRefs;

    /**
     * Every string field starts as "", so a getter returns null only if a setter was given null.
     */
    public TempScratchObject(String id, String name) {
      this.id = id;
      this.name = name;
      parentRef = "";
      type = "";
      physicalName = "";
      parentToChildVerbPhrase = "";
      childToParentVerbPhrase = "";
      cardinality = "";
      nullOptionType = "";
      logicalDataType = "";
      physicalDataType = "";
      parentDomainRef = "";
      parentEntityRef = "";
      childEntityRef = "";
      keyGroupRef = "";
      scratchParentEntityRef = "";
      scratchChildEntityRef = "";
      scratchKeyGroupRef = "";
      keyGroupType = "";
      sourceOfTransforms = new ArrayList<>();
      targetOfTransforms = new ArrayList<>();
      childRefs = new ArrayList<>();
    }

    public String getID() {
      return id;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setParentRef(String parentRef) {
      this.parentRef = parentRef;
    }

    public String getParentRef() {
      return parentRef;
    }

    public void setType(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }

    /*
     * Names starting with "%" are ignored.
     */
    public void setPhysicalName(String physicalName) {
      if (!physicalName.startsWith("%")) {
        this.physicalName = physicalName;
      }
    }

    public String getPhysicalName() {
      return physicalName;
    }

    public void setParentToChildVerbPhrase(String parentToChildVerbPhrase) {
      this.parentToChildVerbPhrase = parentToChildVerbPhrase;
    }

    public String getParentToChildVerbPhrase() {
      return parentToChildVerbPhrase;
    }

    public void setChildToParentVerbPhrase(String childToParentVerbPhrase) {
      this.childToParentVerbPhrase = childToParentVerbPhrase;
    }

    public String getChildToParentVerbPhrase() {
      return childToParentVerbPhrase;
    }

    public void setCardinality(String cardinality) {
      this.cardinality = cardinality;
    }

    public String getCardinality() {
      return cardinality;
    }

    public void setNullOptionType(String nullOptionType) {
      this.nullOptionType = nullOptionType;
    }

    public String getNullOptionType() {
      return nullOptionType;
    }

    public void setLogicalDataType(String logicalDataType) {
      this.logicalDataType = logicalDataType;
    }

    public String getLogicalDataType() {
      return logicalDataType;
    }

    public void setPhysicalDataType(String physicalDataType) {
      this.physicalDataType = physicalDataType;
    }

    public String getPhysicalDataType() {
      return physicalDataType;
    }

    public void setParentDomainRef(String parentDomainRef) {
      this.parentDomainRef = parentDomainRef;
    }

    public String getParentDomainRef() {
      return parentDomainRef;
    }

    public void setParentEntityRef(String parentEntityRef) {
      this.parentEntityRef = parentEntityRef;
    }

    public String getParentEntityRef() {
      return parentEntityRef;
    }

    public void setChildEntityRef(String childEntityRef) {
      this.childEntityRef = childEntityRef;
    }

    public String getChildEntityRef() {
      return childEntityRef;
    }

    public void setKeyGroupRef(String keyGroupRef) {
      this.keyGroupRef = keyGroupRef;
    }

    public String getKeyGroupRef() {
      return keyGroupRef;
    }

    public void setScratchParentEntityRef(String scratchParentEntityRef) {
      this.scratchParentEntityRef = scratchParentEntityRef;
    }

    public String getScratchParentEntityRef() {
      return scratchParentEntityRef;
    }

    public void setScratchChildEntityRef(String scratchChildEntityRef) {
      this.scratchChildEntityRef = scratchChildEntityRef;
    }

    public String getScratchChildEntityRef() {
      return scratchChildEntityRef;
    }

    public void setScratchKeyGroupRef(String scratchKeyGroupRef) {
      this.scratchKeyGroupRef = scratchKeyGroupRef;
    }

    public String getScratchKeyGroupRef() {
      return scratchKeyGroupRef;
    }

    public void setKeyGroupType(String keyGroupType) {
      this.keyGroupType = keyGroupType;
    }

    public String getKeyGroupType() {
      return keyGroupType;
    }

    /**
     * Replaces the list, so transform references added earlier are dropped.
     */
    public void initSourceOfTransforms() {
      sourceOfTransforms = new ArrayList<>();
    }

    public List getSourceOfTransforms() {
      return sourceOfTransforms;
    }

    /**
     * Throws if i is outside the list. The same holds for getTargetOfTransform and getChildRef.
     */
    public String getSourceOfTransform(int i) {
      return (String)sourceOfTransforms.get(i);
    }

    public void addSourceOfTransform(String transformRef) {
      sourceOfTransforms.add(transformRef);
    }

    public void initTargetOfTransforms() {
      targetOfTransforms = new ArrayList<>();
    }

    public List getTargetOfTransforms() {
      return targetOfTransforms;
    }

    public String getTargetOfTransform(int i) {
      return (String)targetOfTransforms.get(i);
    }

    public void addTargetOfTransform(String transformRef) {
      targetOfTransforms.add(transformRef);
    }

    public void initChildRefs() {
      childRefs = new ArrayList<>();
    }

    public List getChildRefs() {
      return childRefs;
    }

    public String getChildRef(int i) {
      return (String)childRefs.get(i);
    }

    public void addChildRef(String childRef) {
      childRefs.add(childRef);
    }
  }

  /**
   * Font definition.
   */
  private class TempFont {

    private String id;
    private String name;
    private int    style;
    private int    size;

    /**
     * Style starts at 0 and size at 10 until the setters change them.
     */
    public TempFont(String id, String name) {
      this.id = id;
      this.name = name;
      style = 0;
      size = 10;
    }

    public String getID() {
      return id;
    }

    public String getName() {
      return name;
    }

    public int getStyle() {
      return style;
    }

    public void setStyle(int style) {
      this.style = style;
    }

    public int getSize() {
      return size;
    }

    public void setSize(int size) {
      this.size = size;
    }
  }
}
