package oracle.dbtools.crest.imports.erwin;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import oracle.dbtools.crest.util.string.StringUtilities;

public class ERSAXParserv7x extends ERSAXHandler
implements ERwinConstantsv7x
{

    /**
     * Holds one relationship's attributes as strings. Every field except id and name starts as "",
     * so unset values read as empty rather than null.
     */
    private class TempRelationship
    {
        private String id;
        private String name;
        private String physicalName;
        private String hideInLogical;
        private String hideInPhysical;
        private String parentEntityRef;
        private String childEntityRef;
        private String parentToChildVerbPhrase;
        private String childToParentVerbPhrase;
        private String type;
        private String cardinality;
        private String nullOptionType;
        private String parentDeleteRule;
        private String comment;
        private String refKey;

        public TempRelationship(String id, String name)
        {
            this.id = id;
            this.name = name;
            physicalName = "";
            hideInLogical = "";
            hideInPhysical = "";
            parentEntityRef = "";
            childEntityRef = "";
            parentToChildVerbPhrase = "";
            childToParentVerbPhrase = "";
            type = "";
            cardinality = "";
            nullOptionType = "";
            parentDeleteRule = "";
            comment = "";
            refKey = "";
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public void setPhysicalName(String physicalName)
        {
            // Values beginning with "%" are dropped, so the name stays as it was ("" if never
            // set). A null argument throws NullPointerException here, unlike the other setters.
            if (!physicalName.startsWith("%"))
                this.physicalName = physicalName;
        }
        public String getPhysicalName() {
            return physicalName;
        }
        public void setHideInLogical(String hideInLogical) {
            this.hideInLogical = hideInLogical;
        }
        public String getHideInLogical() {
            return hideInLogical;
        }
        public void setHideInPhysical(String hideInPhysical) {
            this.hideInPhysical = hideInPhysical;
        }
        public String getHideInPhysical() {
            return hideInPhysical;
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
        public void setType(String type) {
            this.type = type;
        }
        public String getType() {
            return type;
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
        public void setParentDeleteRule(String parentDeleteRule) {
            this.parentDeleteRule = parentDeleteRule;
        }
        public String getParentDeleteRule() {
            return parentDeleteRule;
        }
        public void setComment(String comment)
        {
            // Comments accumulate rather than overwrite: "a" then "b" gives "a" + NEWLINE + "b".
            // While the stored text is still "", new text replaces it, so a leading empty comment
            // adds no separator. An empty comment after a non-empty one leaves a trailing NEWLINE.
            if ("".equals(this.comment)) {
                this.comment = comment;
            } else {
                this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(comment);
            }
        }
        public String getComment()
        {
            return comment;
        }
        public String getRefKey() {
            return refKey;
        }
        public void setRefKey(String refKey) {
            this.refKey = refKey;
        }
    }

    /**
     * Parent and child ids are fixed at construction; only the physical name, delete rule and
     * comment can change. setComment here replaces the text, whereas TempRelationship appends it.
     */
    protected class IHObject
    {
        private String id;
        private String name;
        private String parentID;
        private String childID;
        private String physicalName;
        private String parentDeleteRule;
        private String comment;

        public IHObject(String id, String name, String parentID, String childID)
        {
            this.id = id;
            this.name = name;
            this.parentID = parentID;
            this.childID = childID;
            physicalName = "";
            parentDeleteRule = "";
            comment = "";
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public String getChildID()
        {
            return childID;
        }
        public String getParentID()
        {
            return parentID;
        }
        public String getPhysicalName()
        {
            return physicalName;
        }
        /**
         * Takes the value as given, including one starting with "%", which TempRelationship would
         * drop.
         */
        public void setPhysicalName(String physicalName)
        {
            this.physicalName = physicalName;
        }
        public String getParentDeleteRule()
        {
            return parentDeleteRule;
        }
        public void setParentDeleteRule(String parentDeleteRule)
        {
            this.parentDeleteRule = parentDeleteRule;
        }
        public String getComment()
        {
            return comment;
        }
        /**
         * Overwrites any earlier comment; nothing is accumulated.
         */
        public void setComment(String comment)
        {
            this.comment = comment;
        }
    }

    /**
     * Holds one drawing object's attributes. Unset strings read as "", the location as an empty
     * Rectangle and the path as an empty list.
     */
    private class TempDrawingObject
    {
        private String id;
        private String name;
        private String type;
        private String modelObjectRef;
        private Rectangle locationRectangle;
        private String anchorPoint;
        private String fixedSizePoint;
        private String text;
        private String fontRef;
        private String fontColor;
        private String fillColor;
        private String outlineColor;
        private String outlineStyle;
        private List pathCoordinates;

        public TempDrawingObject(String id, String name)
        {
            this.id = id;
            this.name = name;
            type = "";
            modelObjectRef = "";
            // Starts as an empty all-zero Rectangle, so getLocationRectangle returns no null
            // before setLocationRectangle is called.
            locationRectangle = new Rectangle();
            anchorPoint = "";
            fixedSizePoint = "";
            text = "";
            fontRef = "";
            fontColor = "";
            fillColor = "";
            outlineColor = "";
            outlineStyle = "";
            pathCoordinates = new ArrayList();
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public void setType(String type)
        {
            this.type = type;
        }
        public String getType()
        {
            return type;
        }
        public void setModelObjectRef(String modelObjectRef)
        {
            this.modelObjectRef = modelObjectRef;
        }
        public String getModelObjectRef()
        {
            return modelObjectRef;
        }
        /**
         * Replaces the Rectangle object rather than updating it, so a Rectangle shared through
         * copyFrom is left unchanged.
         */
        public void setLocationRectangle(String rectangle)
        {
            locationRectangle = parseCoordinates(rectangle);
        }
        public Rectangle getLocationRectangle()
        {
            return locationRectangle;
        }
        public void setAnchorPoint(String anchorPoint)
        {
            this.anchorPoint = anchorPoint;
        }
        public String getAnchorPoint()
        {
            return anchorPoint;
        }
        public void setFixedSizePoint(String fixedSizePoint)
        {
            this.fixedSizePoint = fixedSizePoint;
        }
        public String getFixedSizePoint()
        {
            return fixedSizePoint;
        }

        public void setText(String text)
        {
            this.text = text;
        }

        public String getText()
        {
            return text;
        }

        public void setFontRef(String fontRef)
        {
            this.fontRef = fontRef;
        }
        public String getFontRef()
        {
            return fontRef;
        }
        public void setFontColor(String fontColor)
        {
            this.fontColor = fontColor;
        }
        public String getFontColor()
        {
            return fontColor;
        }
        public void setFillColor(String fillColor)
        {
            this.fillColor = fillColor;
        }
        public String getFillColor()
        {
            return fillColor;
        }
        public void setOutlineColor(String outlineColor)
        {
            this.outlineColor = outlineColor;
        }
        public String getOutlineColor()
        {
            return outlineColor;
        }
        public void setOutlineStyle(String outlineStyle)
        {
            this.outlineStyle = outlineStyle;
        }
        public String getOutlineStyle()
        {
            return outlineStyle;
        }
        /**
         * Replaces the list rather than clearing it, so a list already returned by
         * getPathCoordinates or shared through copyFrom keeps its entries.
         */
        public void initPathCoordinates()
        {
            pathCoordinates = new ArrayList();
        }
        /**
         * Returns the live list, not a copy; changes made through it show up here.
         */
        public List getPathCoordinates()
        {
            return pathCoordinates;
        }
        public String getPathCoordinate(int index)
        {
            // Entries are cast to String. The index must be within 0..size()-1, or get throws
            // IndexOutOfBoundsException.
            return (String)pathCoordinates.get(index);
        }
        public void addPathCoordinate(String pathCoordinate)
        {
            pathCoordinates.add(pathCoordinate);
        }
        public void copyFrom(TempDrawingObject tempDO)
        {
            // Only id and name stay this object's own; every other field is taken from tempDO.
            type = tempDO.getType();
            modelObjectRef = tempDO.getModelObjectRef();
            // The Rectangle is shared, not copied, so changing it through either object changes
            // both.
            locationRectangle = tempDO.getLocationRectangle();
            anchorPoint = tempDO.getAnchorPoint();
            fixedSizePoint = tempDO.getFixedSizePoint();
            text = tempDO.getText();
            fontRef = tempDO.getFontRef();
            fontColor = tempDO.getFontColor();
            fillColor = tempDO.getFillColor();
            outlineColor = tempDO.getOutlineColor();
            outlineStyle = tempDO.getOutlineStyle();
            // The path list is shared too. addPathCoordinate on either object appends to both
            // until one of them calls initPathCoordinates.
            pathCoordinates = tempDO.getPathCoordinates();
        }
    }

    /**
     * Owns an ordered list of drawing objects; id and name cannot change after construction.
     */
    private class TempStoredDisplay
    {
        private String id;
        private String name;
        private List drawingObjects;

        public TempStoredDisplay(String id, String name)
        {
            this.id = id;
            this.name = name;
            drawingObjects = new ArrayList();
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        /**
         * A fresh list; any list already returned by getDrawingObjects keeps its old entries.
         */
        public void initDrawingObjects()
        {
            drawingObjects = new ArrayList();
        }

        public List getDrawingObjects()
        {
            return drawingObjects;
        }

        public TempDrawingObject getDrawingObject(int index)
        {
            // Index must be within 0..size()-1, and entries come back in the order they were
            // added.
            return (TempDrawingObject)drawingObjects.get(index);
        }

        public void addDrawingObject(TempDrawingObject drawingObject)
        {
            drawingObjects.add(drawingObject);
        }
    }

    /**
     * A subject area starts as not main and with no stored displays.
     */
    private class TempSubjectArea
    {
        private String id;
        private String name;
        private boolean isMain;
        private List storedDisplays;

        public TempSubjectArea(String id, String name)
        {
            this.id = id;
            this.name = name;
            isMain = false;
            storedDisplays = new ArrayList();
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public void setIsMain(String isMainStr)
        {
            // Only "true", in any case, marks the area as main; any other value, null included,
            // clears it.
            if ("true".equalsIgnoreCase(isMainStr)) {
                isMain = true;
            } else {
                isMain = false;
            }
        }
        public boolean isMain()
        {
            return isMain;
        }
        /**
         * A fresh list; a list already returned by getTempStoredDisplays is not cleared.
         */
        public void initTempStoredDisplays()
        {
            storedDisplays = new ArrayList();
        }
        public List getTempStoredDisplays()
        {
            return storedDisplays;
        }
        public TempStoredDisplay getStoredDisplay(int index)
        {
            return (TempStoredDisplay)storedDisplays.get(index);
        }
        public void addStoredDisplay(TempStoredDisplay storedDisplay)
        {
            storedDisplays.add(storedDisplay);
        }
    }

    /**
     * Strings start as "", numbers as 0 and flags as false. A tablespace for which no setter is
     * called keeps these defaults.
     */
    private class TempOracleTablespace
    {
        private String id;
        private String name;
        private String type;
        private String systemType;
        private String compressType;
        private String extentManagementType;
        private String localExtentManagementType;
        private String segmentManagementType;
        private String storageFileType;
        private String maxExtentType;
        private String definition;
        private int dataBlockSize;
        private int extentSize;
        private int initialExtentSize;
        private int nextExtentSize;
        private int minimumExtent;
        private int minExtents;
        private int maxExtents;
        private int percentIncrease;
        private boolean isOffline;
        private boolean isReadOnly;
        private boolean noLogging;
        private boolean forceLogging;
        private boolean canFlashback;
        private boolean retentionGuarantee;

        public TempOracleTablespace(String id, String name)
        {
            this.id = id;
            this.name = name;
            type = "";
            systemType = "";
            compressType = "";
            extentManagementType = "";
            localExtentManagementType = "";
            segmentManagementType = "";
            storageFileType = "";
            maxExtentType = "";
            definition = "";
            dataBlockSize = 0;
            extentSize = 0;
            initialExtentSize = 0;
            nextExtentSize = 0;
            minimumExtent = 0;
            minExtents = 0;
            maxExtents = 0;
            percentIncrease = 0;
            isOffline = false;
            isReadOnly = false;
            noLogging = false;
            forceLogging = false;
            canFlashback = false;
            retentionGuarantee = false;
        }

        public String getID()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public void setType(String type)
        {
            this.type = type;
        }
        public String getType()
        {
            return type;
        }
        public void setSystemType(String systemType)
        {
            this.systemType = systemType;
        }
        public String getSystemType()
        {
            return systemType;
        }
        public void setCompressType(String compressType)
        {
            this.compressType = compressType;
        }
        public String getCompressType()
        {
            return compressType;
        }
        public void setExtentManagementType(String extentMgmtType)
        {
            extentManagementType = extentMgmtType;
        }
        public String getExtentManagementType()
        {
            return extentManagementType;
        }
        public void setLocalExtentManagementType(String localExtentMgmtType)
        {
            localExtentManagementType = localExtentMgmtType;
        }
        public String getLocalExtentManagementType()
        {
            return localExtentManagementType;
        }
        public void setSegmentManagementType(String segMgmtType)
        {
            segmentManagementType = segMgmtType;
        }
        public String getSegmentManagementType()
        {
            return segmentManagementType;
        }
        public void setStorageFileType(String storageFileType)
        {
            this.storageFileType = storageFileType;
        }
        public String getStorageFileType()
        {
            return storageFileType;
        }
        public void setMaxExtentType(String maxExtentType)
        {
            this.maxExtentType = maxExtentType;
        }
        public String getMaxExtentType()
        {
            return maxExtentType;
        }
        public void setDefinition(String definition)
        {
            this.definition = definition;
        }
        public String getDefinition()
        {
            return definition;
        }
        public void setDataBlockSize(String sizeInBytesStr)
        {
            // Byte sizes go through calculateSize, whereas the extent counts and percentIncrease
            // below are parsed directly as ints.
            dataBlockSize = calculateSize(sizeInBytesStr);
        }
        public int getDataBlockSize()
        {
            return dataBlockSize;
        }
        public void setExtentSize(String sizeInBytesStr)
        {
            extentSize = calculateSize(sizeInBytesStr);
        }
        public int getExtentSize()
        {
            return extentSize;
        }
        public void setInitialExtentSize(String sizeInBytesStr)
        {
            initialExtentSize = calculateSize(sizeInBytesStr);
        }
        public int getInitialExtentSize()
        {
            return initialExtentSize;
        }
        public void setNextExtentSize(String sizeInBytesStr)
        {
            nextExtentSize = calculateSize(sizeInBytesStr);
        }
        public int getNextExtentSize()
        {
            return nextExtentSize;
        }
        public void setMinimumExtent(String sizeInBytesStr)
        {
            minimumExtent = calculateSize(sizeInBytesStr);
        }
        public int getMinimumExtent()
        {
            return minimumExtent;
        }
        public void setMinExtents(String minExtentsStr)
        {
            // Input that is not a plain decimal int leaves the previous value, 0 if never set.
            // That covers "", null, "8.0", " 8" and out-of-range text such as "3000000000". Both
            // "8" and "+8" give 8.
            try {
                minExtents = Integer.valueOf(minExtentsStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getMinExtents()
        {
            return minExtents;
        }
        public void setMaxExtents(String maxExtentsStr)
        {
            // Same rule as setMinExtents: unparsable text keeps the old count.
            try {
                maxExtents = Integer.valueOf(maxExtentsStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getMaxExtents()
        {
            return maxExtents;
        }
        public void setPercentIncrease(String sizeStr)
        {
            // Same rule as setMinExtents, and unlike the sizes above it is not passed through
            // calculateSize.
            try {
                percentIncrease = Integer.valueOf(sizeStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getPercentIncrease()
        {
            return percentIncrease;
        }
        public void setIsOffline(String isOfflineStr)
        {
            // Only "true", in any case, sets the flag; null, "" or "yes" clear it. Unlike the
            // numeric setters, a bad value resets the flag rather than keeping its prior state.
            // The other flag setters below follow the same rule.
            if ("true".equalsIgnoreCase(isOfflineStr)) {
                isOffline = true;
            } else {
                isOffline = false;
            }
        }
        public boolean isOffline()
        {
            return isOffline;
        }
        public void setIsReadOnly(String isReadOnlyStr)
        {
            if ("true".equalsIgnoreCase(isReadOnlyStr)) {
                isReadOnly = true;
            } else {
                isReadOnly = false;
            }
        }
        public boolean isReadOnly()
        {
            return isReadOnly;
        }
        public void setNoLogging(String noLoggingStr)
        {
            if ("true".equalsIgnoreCase(noLoggingStr)) {
                noLogging = true;
            } else {
                noLogging = false;
            }
        }
        public boolean noLogging()
        {
            return noLogging;
        }
        public void setForceLogging(String forceLoggingStr)
        {
            if ("true".equalsIgnoreCase(forceLoggingStr)) {
                forceLogging = true;
            } else {
                forceLogging = false;
            }
        }
        public boolean forceLogging()
        {
            return forceLogging;
        }
        public void setCanFlashback(String canFlashbackStr)
        {
            if ("true".equalsIgnoreCase(canFlashbackStr)) {
                canFlashback = true;
            } else {
                canFlashback = false;
            }
        }
        public boolean canFlashback()
        {
            return canFlashback;
        }
        public void setRetentionGuarantee(String retentionGuaranteeStr)
        {
            if ("true".equalsIgnoreCase(retentionGuaranteeStr)) {
                retentionGuarantee = true;
            } else {
                retentionGuarantee = false;
            }
        }
        public boolean retentionGuarantee()
        {
            return retentionGuarantee;
        }
    }

    private class TempDomain
    {
        private String id;
        private String name;
        private String logicalDatatype;
        private String physicalDatatype;
        private String parentDomainRef;
        private String validationRuleRef;

        public TempDomain(String id, String name)
        {
            this.id = id;
            this.name = name;
            logicalDatatype = "";
            physicalDatatype = "";
            parentDomainRef = "";
            validationRuleRef = "";
        }

        public String getID()
        {
            return id;
        }
        public String getName()
        {
            return name;
        }

        public void setLogicalDatatype(String logicalDatatype)
        {
            this.logicalDatatype = logicalDatatype;
        }
        public String getLogicalDatatype()
        {
            return logicalDatatype;
        }
        public void setPhysicalDatatype(String physicalDatatype)
        {
            this.physicalDatatype = physicalDatatype;
        }
        public String getPhysicalDatatype()
        {
            return physicalDatatype;
        }
        public void setParentDomainRef(String parentDomainRef)
        {
            this.parentDomainRef = parentDomainRef;
        }
        public String getParentDomainRef()
        {
            return parentDomainRef;
        }
        public void setValidationRuleRef(String validationRuleRef)
        {
            this.validationRuleRef = validationRuleRef;
        }
        public String getValidationRuleRef()
        {
            return validationRuleRef;
        }
    }

    /**
     * Holds one subpartition's tablespace reference and its values, kept in insertion order.
     */
    private class TempSubPartitionInfo
    {
        private String id;
        private String name;
        private String subTablespaceRef;
        private List subPartitionValues;

        public TempSubPartitionInfo(String id, String name)
        {
            this.id = id;
            this.name = name;
            subTablespaceRef = "";
            subPartitionValues = new ArrayList();
        }

        public String getID()
        {
            return id;
        }
        public String getName()
        {
            return name;
        }
        public void setSubTablespaceRef(String subTablespaceRef)
        {
            this.subTablespaceRef = subTablespaceRef;
        }
        public String getSubTablespaceRef()
        {
            return subTablespaceRef;
        }
        public void initSubPartitionValues()
        {
            subPartitionValues = new ArrayList();
        }
        public List getSubPartitionValues()
        {
            return subPartitionValues;
        }
        public String getSubPartitionValue(int index)
        {
            return (String)subPartitionValues.get(index);
        }
        public void addSubPartitionValue(String subPartitionValue)
        {
            subPartitionValues.add(subPartitionValue);
        }

    }

    /**
     * Starts with a hash quantity of 0 and three empty lists; the lists are only replaced by the
     * init methods or setTablespaceRefs.
     */
    private class TempPartitionInfo
    {
        private String id;
        private String name;
        private int partHashQuantity;
        private List partitionValues;
        private List tablespaceRefs;
        private List subPartitionInfos;

        public TempPartitionInfo(String id, String name)
        {
            this.id = id;
            this.name = name;
            partHashQuantity = 0;
            partitionValues = new ArrayList();
            tablespaceRefs = new ArrayList();
            subPartitionInfos = new ArrayList();
        }

        public String getID()
        {
            return id;
        }
        public String getName()
        {
            return name;
        }
        public void setPartHashQuantity(String partHashQuantityStr)
        {
            try {
                // Unparsable text, null included, keeps the old quantity, 0 by default.
                partHashQuantity = Integer.valueOf(partHashQuantityStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getPartHashQuantity()
        {
            return partHashQuantity;
        }
        /**
         * A fresh list; a list already returned by getPartitionValues keeps its entries.
         */
        public void initPartitionValues()
        {
            partitionValues = new ArrayList();
        }
        public List getPartitionValues()
        {
            return partitionValues;
        }
        public String getPartitionValue(int index)
        {
            return (String)partitionValues.get(index);
        }
        public void addPartitionValue(String partitionValue)
        {
            partitionValues.add(partitionValue);
        }
        public void initTablespaceRefs()
        {
            tablespaceRefs = new ArrayList();
        }
        public List getTablespaceRefs()
        {
            return tablespaceRefs;
        }
        public String getTablespaceRef(int index)
        {
            return (String)tablespaceRefs.get(index);
        }
        public void addTablespaceRef(String tablespaceRef)
        {
            tablespaceRefs.add(tablespaceRef);
        }
        /**
         * Keeps the caller's list itself, so later addTablespaceRef calls append to that same
         * list; initTablespaceRefs detaches it again.
         */
        public void setTablespaceRefs(List tablespaceRefs)
        {
            this.tablespaceRefs = tablespaceRefs;
        }
        public void initSubPartitionInfos()
        {
            subPartitionInfos = new ArrayList();
        }
        public List getSubPartitionInfos()
        {
            return subPartitionInfos;
        }
        public TempSubPartitionInfo getSubPartitionInfo(int index)
        {
            return (TempSubPartitionInfo)subPartitionInfos.get(index);
        }
        public void addSubPartitionInfo(TempSubPartitionInfo subPartitionInfo)
        {
            subPartitionInfos.add(subPartitionInfo);
        }

    }

    /**
     * partitionType is fixed at construction and has no setter. The four lists start empty and
     * keep insertion order.
     */
    private class TempPartition
    {
        private String id;
        private String name;
        private String partitionType;
        private String compositePartitionType;
        private String compositeListColumnRef;
        private String hashType;
        private int hashQuantity;
        private List columnRefs;
        private List hashColumnRefs;
        private List tablespaceRefs;
        private List partitionInfos;

        public TempPartition(String id, String name, String partitionType)
        {
            this.id = id;
            this.name = name;
            this.partitionType = partitionType;
            compositePartitionType = "";
            compositeListColumnRef = "";
            hashType = "";
            hashQuantity = 0;
            columnRefs = new ArrayList();
            hashColumnRefs = new ArrayList();
            tablespaceRefs = new ArrayList();
            partitionInfos = new ArrayList();
        }

        public String getID()
        {
            return id;
        }
        public String getName()
        {
            return name;
        }
        public String getPartitionType()
        {
            return partitionType;
        }
        public void setCompositePartitionType(String compositePartitionType)
        {
            this.compositePartitionType = compositePartitionType;
        }
        public String getCompositePartitionType()
        {
            return compositePartitionType;
        }
        public void setCompositeListColumnRef(String compositeListColumnRef)
        {
            this.compositeListColumnRef = compositeListColumnRef;
        }
        public String getCompositeListColumnRef()
        {
            return compositeListColumnRef;
        }
        public void setHashType(String hashType)
        {
            this.hashType = hashType;
        }
        public String getHashType()
        {
            return hashType;
        }
        public void setHashQuantity(String hashQuantityStr)
        {
            try {
                // Unparsable text, null included, keeps the old quantity, 0 by default.
                hashQuantity = Integer.valueOf(hashQuantityStr).intValue();
            } catch (NumberFormatException e) {}
        }
        public int getHashQuantity()
        {
            return hashQuantity;
        }
        public void initColumnRefs()
        {
            columnRefs = new ArrayList();
        }
        public List getColumnRefs()
        {
            return columnRefs;
        }
        public String getColumnRef(int index)
        {
            return (String)columnRefs.get(index);
        }
        public void addColumnRef(String columnRef)
        {
            columnRefs.add(columnRef);
        }
        public void initHashColumnRefs()
        {
            hashColumnRefs = new ArrayList();
        }
        public List getHashColumnRefs()
        {
            return hashColumnRefs;
        }
        public String getHashColumnRef(int index)
        {
            return (String)hashColumnRefs.get(index);
        }
        public void addHashColumnRef(String hashColumnRef)
        {
            hashColumnRefs.add(hashColumnRef);
        }
        public void initTablespaceRefs()
        {
            tablespaceRefs = new ArrayList();
        }
        public List getTablespaceRefs()
        {
            return tablespaceRefs;
        }
        public String getTablespaceRef(int index)
        {
            return (String)tablespaceRefs.get(index);
        }
        public void addTablespaceRef(String tablespaceRef)
        {
            tablespaceRefs.add(tablespaceRef);
        }
        /**
         * A fresh list; TempPartitionInfo objects in a list returned earlier are not affected.
         */
        public void initPartitionInfos()
        {
            partitionInfos = new ArrayList();
        }
        public List getPartitionInfos()
        {
            return partitionInfos;
        }
        public TempPartitionInfo getPartitionInfo(int index)
        {
            return (TempPartitionInfo)partitionInfos.get(index);
        }
        public void addPartitionInfo(TempPartitionInfo partitionInfo)
        {
            partitionInfos.add(partitionInfo);
        }

    }
}
