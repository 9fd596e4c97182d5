package oracle.dbtools.crest.imports.erwin;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import org.xml.sax.SAXException;

/**
 *  ERwin SAX Parser
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {

    private Design design;

    /**
     * Choose which model is built from the file. Mappings between the two models are made only
     * when both are true.
     */
    private boolean createLogical;
    private boolean createRelational;

    /**
     * Filled during parsing and used to build mappings once the entity group ends. Keys are kept
     * in sorted order.
     */
    private Map logicalObjects = new TreeMap();
    private Map relationalObjects = new TreeMap();
    /**
     * Maps relationship ref text to the key that named it.
     */
    private Map relationKey = new TreeMap();

    private TempEntity tempEntity;
    private TempAttribute tempAttribute;
    private TempKey tempKey;
    private TempKeyMember tempKeyMember;
    private TempPhysicalStorage tempPhysicalStorage;
    private TempTrigger tempTableTrigger;
    private TempPartition tempPartition;

    /**
     * Source for the derived info ID of hash type "1" partitions.
     */
    private String tempPartitionID;
    private TempPartitionInfo tempPartitionInfo;
    private String tempPartitionInfoID;
    private TempSubPartitionInfo tempSubPartitionInfo;

    /**
     * Dispatches each end tag by testing, in order, the exact name of a closing container element
     * and then whether a *Props or partition element is open above it. The first match wins, so
     * any property tag with an EntityProps ancestor is read as an entity property even if it
     * appears under another element.
     */
    private void endEntitiesAndAttributes(String nameSpaceURI, String localName, String rawName)throws SAXException{
        // Views and mappings are built only once the whole entity group has closed, so every
        // entity and attribute is already parsed. Mappings need both the logical and relational
        // maps, so they are made only when both flags are set.
        if (rawName.equalsIgnoreCase("Entity_Groups")) {
            if (createLogical){
                parseEntityViews();
            }
            if (createRelational){
                parseTableViews();
            }
            if (createLogical && createRelational){
                createMappings(design, logicalObjects, relationalObjects);
            }
        } else if (rawName.equalsIgnoreCase("Entity")) {
            parseEntity();
        } else if (stack.search("EntityProps") != -1){
            if (rawName.equalsIgnoreCase("Type")) {
                tempEntity.setType(getText());
            } else if (rawName.equalsIgnoreCase("Physical_Name")) {
                tempEntity.setPhysicalName(getText());
            } else if (rawName.equalsIgnoreCase("Schema_Name")) {
                tempEntity.setSchemaName(getText());
            } else if (rawName.equalsIgnoreCase("Is_Physical_Only")) {
                tempEntity.setPhysicalOnly(getText());
            } else if (rawName.equalsIgnoreCase("Is_Logical_Only")) {
                tempEntity.setLogicalOnly(getText());
            } else if (rawName.equalsIgnoreCase("Hide_In_Logical")) {
                tempEntity.setHideInLogical(getText());
            } else if (rawName.equalsIgnoreCase("Hide_In_Physical")) {
                tempEntity.setHideInPhysical(getText());
            } else if (rawName.equalsIgnoreCase("Definition")) {
                tempEntity.setDefinition(getText());
            } else if (rawName.equalsIgnoreCase("Fill_Color")) {
                tempEntity.setBgColorVal(getText());
            } else if (rawName.equalsIgnoreCase("Outline_Color")) {
                tempEntity.setOutlineColorVal(getText());
            } else if (rawName.equalsIgnoreCase("Default_Entity_Name_Font_Ref")) {
                tempEntity.setNameFontID(getText());
            } else if (rawName.equalsIgnoreCase("Default_Entity_Name_Color")) {
                tempEntity.setNameColorVal(getText());
            } else if (rawName.equalsIgnoreCase("Compress_Type")) {
                tempEntity.setCompressType(getText());
            } else if (rawName.equalsIgnoreCase("Comment") || rawName.equalsIgnoreCase("Note")) {
                tempEntity.setComment(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Partition_Type")) {
                tempEntity.setPartitionType(getText());
            } else if (rawName.equalsIgnoreCase("Source_Of_Transforms_Ref")) {
                tempEntity.addSourceOfTransform(getText());
            } else if (rawName.equalsIgnoreCase("Target_Of_Transforms_Ref")) {
                tempEntity.addTargetOfTransform(getText());
            } else if (rawName.equalsIgnoreCase("Validation_Rule_Ref")) {
                tempEntity.addValidRuleRef(getText());
            } else if (rawName.equalsIgnoreCase("Stored_Procedures_Ref")) {
                tempEntity.addStoredProcedureRef(getText());
            } else if (rawName.equalsIgnoreCase("Functions_Ref")) {
                tempEntity.addFunctionRef(getText());
            } else if (stack.search("Attributes_Order_Ref_Array") != -1) {
                if (rawName.equalsIgnoreCase("Attributes_Order_Ref")) {
                    tempEntity.getAttributesOrder().add(getText());
                }
            } else if (stack.search("Columns_Order_Ref_Array") != -1) {
                if (rawName.equalsIgnoreCase("Columns_Order_Ref")) {
                    tempEntity.getColumnsOrder().add(getText());
                }
            }
        } else if (rawName.equalsIgnoreCase("Attribute")) {
            // Each closing container tag commits the current temp object to its owner. It calls
            // methods on tempEntity and on the current attribute, key, member, storage or trigger,
            // so an end tag with no open owner throws NullPointerException.
            tempEntity.addAttribute(tempAttribute);
        } else if (stack.search("AttributeProps") != -1){
            if (rawName.equalsIgnoreCase("Physical_Name")) {
                tempAttribute.setPhysicalName(getText());
            } else if (rawName.equalsIgnoreCase("Hide_In_Logical")) {
                tempAttribute.setHideInLogical(getText());
            } else if (rawName.equalsIgnoreCase("Hide_In_Physical")) {
                tempAttribute.setHideInPhysical(getText());
            } else if (rawName.equalsIgnoreCase("Parent_Attribute_Ref")) {
                tempAttribute.setParentAttrRef(getText());
            } else if (rawName.equalsIgnoreCase("Parent_Relationship_Ref")) {
                tempAttribute.setParentRelRef(getText());
            } else if (rawName.equalsIgnoreCase("Logical_Lead_Attribute_Ref")) {
                tempAttribute.setLogicalRef(getText());
            } else if (rawName.equalsIgnoreCase("Physical_Lead_Attribute_Ref")) {
                tempAttribute.setPhysicalRef(getText());
            } else if (rawName.equalsIgnoreCase("Parent_Domain_Ref")) {
                tempAttribute.setParentDomRef(getText());
            } else if (rawName.equalsIgnoreCase("Logical_Data_Type")) {
                tempAttribute.setLogicalDataType(getText());
            } else if (rawName.equalsIgnoreCase("Physical_Data_Type")) {
                tempAttribute.setPhysicalDataType(getText());
            } else if (rawName.equalsIgnoreCase("Definition")) {
                tempAttribute.setDefinition(getText());
            } else if (rawName.equalsIgnoreCase("Null_Option_Type")) {
                tempAttribute.setNullOptionType(getText());
            } else if (rawName.equalsIgnoreCase("Validation_Rule_Ref")) {
                tempAttribute.setValidRuleRef(getText());
            } else if (rawName.equalsIgnoreCase("Default")) {
                tempAttribute.setDefaultRef(getText());
            } else if (rawName.equalsIgnoreCase("Font_Ref")) {
                tempAttribute.setFontRef(getText());
            } else if (rawName.equalsIgnoreCase("Font_Color")) {
                tempAttribute.setFontColor(getText());
            } else if (rawName.equalsIgnoreCase("Comment") || rawName.equalsIgnoreCase("Note")) {
                tempAttribute.setComment(getText());
            } else if (rawName.equalsIgnoreCase("Source_Of_Transforms_Ref")) {
                tempAttribute.addSourceOfTransform(getText());
            } else if (rawName.equalsIgnoreCase("Target_Of_Transforms_Ref")) {
                tempAttribute.addTargetOfTransform(getText());
            } else if (rawName.equalsIgnoreCase("View_Expression")) {
                tempAttribute.setViewExpression(getText());
            }
        } else if (rawName.equalsIgnoreCase("Key_Group")) {
            tempEntity.addKey(tempKey);
        } else if (stack.search("Key_GroupProps") != -1){
            if (rawName.equalsIgnoreCase("Physical_Name")) {
                tempKey.setPhysicalName(getText());
            } else if (rawName.equalsIgnoreCase("Key_Group_Type")) {
                tempKey.setType(getText());
            } else if (rawName.equalsIgnoreCase("Definition")) {
                tempKey.setDefinition(getText());
            } else if (rawName.equalsIgnoreCase("Relationship_Ref")) {
                String text = getText();
                // Keys are indexed by relationship ref text. A later key naming the same
                // relationship replaces the earlier entry.
                relationKey.put(text, tempKey);
            }
        } else if (rawName.equalsIgnoreCase("Key_Group_Member")) {
            tempKey.addKeyMember(tempKeyMember);
        } else if (stack.search("Key_Group_MemberProps") != -1){
            if (rawName.equalsIgnoreCase("Attribute_Ref")) {
                tempKeyMember.setAttributeRef(getText());
            } else if (rawName.equalsIgnoreCase("Key_Group_Sort_Order")) {
                tempKeyMember.setSortOrder(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_Physical_Storage") && stack.search("Oracle_Partition_Description") == -1) {
            tempEntity.addPhysicalStorage(tempPhysicalStorage);
        } else if (stack.search("Oracle_Physical_StorageProps") != -1 && stack.search("Oracle_Partition_Description") == -1 ) {
            if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref")) {
                tempPhysicalStorage.setTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Buffer_Pool")) {
                tempPhysicalStorage.setBufferPool(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Free_List_Groups")) {
                tempPhysicalStorage.setFreeListGroups(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Free_Lists")) {
                tempPhysicalStorage.setFreeLists(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Initial_Extent_Size")) {
                tempPhysicalStorage.setInitialExtentSize(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Initial_Transactions")) {
                tempPhysicalStorage.setInitialTransactions(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Max_Extent_Type")) {
                tempPhysicalStorage.setMaxExtentType(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Max_Extents")) {
                tempPhysicalStorage.setMaxExtents(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Min_Extents")) {
                tempPhysicalStorage.setMinExtents(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Next_Extent_Size")) {
                tempPhysicalStorage.setNextExtentSize(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_No_Logging")) {
                tempPhysicalStorage.setNoLogging(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Percent_Free")) {
                tempPhysicalStorage.setPercentIncrease(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Percent_Increase")) {
                tempPhysicalStorage.setPercentIncrease(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Percent_Used")) {
                tempPhysicalStorage.setPercentIncrease(getText());
            }
        } else if (rawName.equalsIgnoreCase("Trigger")) {
            tempEntity.addTrigger(tempTableTrigger);
        } else if (stack.search("TriggerProps") != -1){
            if (rawName.equalsIgnoreCase("Definition")) {
                tempTableTrigger.setDefinition(getText());
            } else if (rawName.equalsIgnoreCase("Schema_Name")) {
                tempTableTrigger.setSchemaName(getText());
            } else if (rawName.equalsIgnoreCase("Type")) {
                tempTableTrigger.setType(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Status")) {
                tempTableTrigger.setStatus(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Fire_Type")) {
                tempTableTrigger.setFireType(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Scope")) {
                tempTableTrigger.setScope(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Old")) {
                tempTableTrigger.setOldAs(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_New")) {
                tempTableTrigger.setNewAs(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Body")) {
                tempTableTrigger.setBody(getText());
            } else if (rawName.equalsIgnoreCase("When_Clause")) {
                tempTableTrigger.setWhen(getText());
            } else if (rawName.equalsIgnoreCase("Trigger_Update_Columns_Ref")) {
                tempTableTrigger.addColumnRef(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_Range_Partition")) {
            tempEntity.addPartition(tempPartition);
        } else if (stack.search("Oracle_Range_Partition") != -1){
            if (rawName.equalsIgnoreCase("Columns_Ref")) {
                tempPartition.addColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Range_Partition_Info")) {
                // Each info is committed at its own end tag. Partition_Values and
                // Oracle_Tablespace_Ref fill whichever info was opened last.
                tempPartition.addPartitionInfo(tempPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Partition_Values")) {
                tempPartitionInfo.addPartitionValue(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref")) {
                tempPartitionInfo.addTablespaceRef(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_List_Partition")) {
            tempEntity.addPartition(tempPartition);
        } else if (stack.search("Oracle_List_Partition") != -1){
            // List partitions read the singular Column_Ref, while range, hash and composite
            // partitions read Columns_Ref.
            if (rawName.equalsIgnoreCase("Column_Ref")) {
                tempPartition.addColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_List_Partition_Info")) {
                tempPartition.addPartitionInfo(tempPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Partition_Values")) {
                tempPartitionInfo.addPartitionValue(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref")) {
                tempPartitionInfo.addTablespaceRef(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition")) {

						/* Hash type "1": build a single partition info
							that carries the partition's own tablespace refs
						 */
            if ("1".equalsIgnoreCase(tempPartition.getHashType())){
                // Example: a partition ID "P+00000000" gives the info ID "P+00000001". If the ID
                // has no "+00000000", replace returns it unchanged and the info shares the
                // partition's ID.
                tempPartitionInfoID = tempPartitionID.replace("+00000000", "+00000001");
                tempPartitionInfo = new TempPartitionInfo(tempPartitionInfoID, tempPartition.getName());
                tempPartitionInfo.setTablespaceRefs(tempPartition.getTablespaceRefs());
                tempPartition.addPartitionInfo(tempPartitionInfo);
            }
            // The info must be attached before the partition is added to the entity, so the entity
            // receives a partition that already carries it.
            tempEntity.addPartition(tempPartition);
        } else if (stack.search("Oracle_Hash_Partition") != -1){
            if (rawName.equalsIgnoreCase("Columns_Ref")) {
                tempPartition.addColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition_Type")) {
                tempPartition.setHashType(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition_Quantity")) {
                tempPartition.setHashQuantity(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespaces_Ref")) {
                // The plural tag holds partition-wide tablespaces, and the singular one below
                // belongs to the current individual hash partition.
                tempPartition.addTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Individual_Hash_Partition")) {
                tempPartition.addPartitionInfo(tempPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref")) {
                tempPartitionInfo.addTablespaceRef(getText());
            }
        } else if (rawName.equalsIgnoreCase("Oracle_Composite_Partition")) {
            // The entity's composite type comes from the subpartition type tag, which must appear
            // before the partition closes, or the entity gets whatever value the partition holds
            // at that point.
            tempEntity.setCompositeType(tempPartition.getCompositePartitionType());
            tempEntity.addPartition(tempPartition);
        } else if (stack.search("Oracle_Composite_Partition") != -1){
            if (rawName.equalsIgnoreCase("Columns_Ref")) {
                tempPartition.addColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Composite_Subpartition_Type")) {
                tempPartition.setCompositePartitionType(getText());
            } else if (rawName.equalsIgnoreCase("Column_Ref")) {
                tempPartition.setCompositeListColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Columns_Ref")) {
                tempPartition.addHashColumnRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Range_Partition_Info")) {
                tempPartition.addPartitionInfo(tempPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Oracle_Subpartition_Spec")) {
                // The subpartition is committed to the range info open at that moment.
                tempPartitionInfo.addSubPartitionInfo(tempSubPartitionInfo);
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition_Quantity") && stack.search("Oracle_Range_Partition_Info") == -1) {
                tempPartition.setHashQuantity(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Hash_Partition_Quantity") && stack.search("Oracle_Range_Partition_Info") != -1) {
                tempPartitionInfo.setPartHashQuantity(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespaces_Ref") && stack.search("Oracle_Range_Partition_Info") == -1) {
                tempPartition.addTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespaces_Ref") && stack.search("Oracle_Range_Partition_Info") != -1) {
                tempPartitionInfo.addTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Partition_Values") && stack.search("Oracle_Subpartition_Spec") == -1) {
                tempPartitionInfo.addPartitionValue(getText());
            } else if (rawName.equalsIgnoreCase("Partition_Values") && stack.search("Oracle_Subpartition_Spec") != -1) {
                tempSubPartitionInfo.addSubPartitionValue(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref") && stack.search("Oracle_Subpartition_Spec") == -1) {
                tempPartitionInfo.addTablespaceRef(getText());
            } else if (rawName.equalsIgnoreCase("Oracle_Tablespace_Ref") && stack.search("Oracle_Subpartition_Spec") != -1) {
                tempSubPartitionInfo.setSubTablespaceRef(getText());
            }
        }
    }

    /**
     * Moves the listed items of this container to the front, in list order. Example: with
     * propOrder [a, x, b], where x is missing or owned by another container, a goes to index 0 and
     * b to index 1. Items not listed are not moved here. An id listed twice is moved twice and
     * advances the index each time.
     */
    private void orderContainer(ContainerObject container, List<String> propOrder, Map items){
        int i = 0;
        for(String id: propOrder){
            ContainedObject item = (ContainedObject) items.get(id);
            // Identity comparison: an item in the map but held by a different container is skipped
            // and takes no index.
            if (item != null && item.getContainer() == container){
                container.moveToIndex(item, i);
                i += 1;
            }
        }
    }
}
