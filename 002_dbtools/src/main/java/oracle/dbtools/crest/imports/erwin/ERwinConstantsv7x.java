/*
 * String constants for the element names, attribute names and coded values found in ERwin 7.3 XML
 * model files, as the file's own comments label them. Most object kinds come as a run of three: a
 * plural X_Groups container name, the X element name and an XProps name for its property block,
 * followed by the property and reference names read inside it. Every field is implicitly public,
 * static and final, and each is a compile-time constant, so its text is copied into any class that
 * uses it; a changed value only takes effect once those classes are recompiled.
 */
package oracle.dbtools.crest.imports.erwin;

/**
 * Implementing this interface brings every name into scope unqualified, so a same-named constant
 * in another implemented interface makes each unqualified use ambiguous and fails to compile.
 */
public interface ERwinConstantsv7x {
    // Erwin XML node names
    public static final String ERWIN_XML = "ERwin";
    /**
     * Exact form of the FileVersion value: String.equals against it is true for "7.3" and false
     * for "7.3.2".
     */
    public static final String ERWIN_FILE_VERSION = "7.3";
    /**
     * The trailing dot makes a startsWith test accept "7.3.2" but reject both "7.30" and "7.3"
     * itself, so covering a bare "7.3" and its dotted sub-versions takes this prefix together with
     * the exact form above.
     */
    public static final String ERWIN_FILE_VERSION_STARTSWITH = "7.3.";

    /**
     * The full attribute name including the xmlns: part, so it is compared with an attribute name
     * as written in the file, not with a namespace URI.
     */
    public static final String ERWIN_NAMESPACE_EMX = "xmlns:EMX";
    /**
     * Both the prefixed and the bare form are kept: DOM getNodeName reports the qualified
     * "EMX:Model", while getLocalName on a namespace-aware parse reports "Model".
     */
    public static final String ERWIN_EMX_MODEL = "EMX:Model";
    public static final String ERWIN_MODEL = "Model";
    /**
     * Same qualified-and-local pairing as the EMX names above, here for the EM2 prefix and its
     * proxy object element.
     */
    public static final String ERWIN_NAMESPACE_EM2 = "xmlns:EM2";
    public static final String ERWIN_EM2_MODEL_PROXY_OBJECT = "EM2:Model_Proxy_Object";
    public static final String ERWIN_MODEL_PROXY_OBJECT = "Model_Proxy_Object";

    // needed values
    public static final String ERWIN_ATTRIBUTE_VERSION = "FileVersion";
    /**
     * Lower-case "id" and "name" are distinct from "Name" below, because XML names are
     * case-sensitive and String.equals is too.
     */
    public static final String ERWIN_ATTRIBUTE_ID = "id";
    public static final String ERWIN_ATTRIBUTE_NAME = "name";
    public static final String ERWIN_MODEL_ENV_PROPS = "ModelEnvProps";
    public static final String ERWIN_TARGET_SERVER = "Target_Server";
    public static final String ERWIN_TARGET_SERVER_VERSION = "Target_Server_Version";

    /**
     * The target server codes below are decimal digit strings, not numbers, so they only match
     * element text with exactly the same characters, with no padding or whitespace.
     */
    public static final String ERWIN_DBMS_VERSION = "DBMS_Major_Version";
    public static final String ERWIN_TS_DB2 = "1075858978";
    public static final String ERWIN_TS_UDB = "1075858977";
    public static final String ERWIN_TS_ORACLE = "1075858979";
    public static final String ERWIN_TS_SQL_SERVER = "1075859016";

    // Model
    public static final String ERWIN_MODEL_PROPS = "ModelProps";
    /**
     * "Name" with a capital N, unlike the lower-case attribute name "name" above.
     */
    public static final String ERWIN_NAME = "Name";
    public static final String ERWIN_TYPE = "Type";
    /**
     * Codes for the Type value are the strings "1", "2" and "3", so they match text content
     * directly with no integer parsing.
     */
    public static final String ERWIN_TYPE_LOGICAL_ONLY = "1";
    public static final String ERWIN_TYPE_PHYSICAL_ONLY = "2";
    public static final String ERWIN_TYPE_LOGICAL_PHYSICAL = "3";

    // node definitions
    public static final String ERWIN_DOMAIN_GROUPS = "Domain_Groups";
    public static final String ERWIN_DOMAIN = "Domain";
    public static final String ERWIN_DOMAIN_PROPS = "DomainProps";
    /**
     * Unlike the Groups/element/Props names around it, this value ends in "_Ref".
     */
    public static final String ERWIN_PARENT_DOMAIN = "Parent_Domain_Ref";
    public static final String ERWIN_LOGICAL_DATATYPE = "Logical_Data_Type";
    public static final String ERWIN_PHYSICAL_DATATYPE = "Physical_Data_Type";

    public static final String ERWIN_ENTITY_GROUPS = "Entity_Groups";
    public static final String ERWIN_ENTITY = "Entity";
    public static final String ERWIN_ENTITY_PROPS = "EntityProps";
    /**
     * Same text "Type" as ERWIN_TYPE, so the two constants are always equal as strings; editing
     * one value without the other would split them.
     */
    public static final String ERWIN_ENTITY_TYPE = "Type";
    public static final String ERWIN_SCHEMA_NAME = "Schema_Name";
    public static final String ERWIN_PHYSICAL_NAME = "Physical_Name";
    /**
     * The four flags from here to Hide_In_Physical are separate property names; each value below
     * is a whole element name and none is a prefix of another.
     */
    public static final String ERWIN_PHYSICAL_ONLY = "Is_Physical_Only";
    public static final String ERWIN_LOGICAL_ONLY = "Is_Logical_Only";
    public static final String ERWIN_HIDE_IN_LOGICAL = "Hide_In_Logical";
    public static final String ERWIN_HIDE_IN_PHYSICAL = "Hide_In_Physical";
    /**
     * Definition, Null_Option_Type and the Note and Comment names further down are plain property
     * names with no Groups or Props companions.
     */
    public static final String ERWIN_DEFINITION = "Definition";
    public static final String ERWIN_NULL_OPTION_TYPE = "Null_Option_Type";

    public static final String ERWIN_ATTRIBUTE_GROUPS = "Attribute_Groups";
    public static final String ERWIN_ATTRIBUTE = "Attribute";
    public static final String ERWIN_ATTRIBUTE_PROPS = "AttributeProps";

    /**
     * Source and target transform references differ only in their first word, so a match on either
     * needs the complete value.
     */
    public static final String ERWIN_SOURCE_OF_TRANSFORMS_REF = "Source_Of_Transforms_Ref";
    public static final String ERWIN_TARGET_OF_TRANSFORMS_REF = "Target_Of_Transforms_Ref";

    /**
     * The logical and physical lead attribute names differ only in their first word, and all three
     * reference names here end in "_Ref".
     */
    public static final String ERWIN_PARENT_RELATIONSHIP_REF = "Parent_Relationship_Ref";
    public static final String ERWIN_LOGICAL_LEAD_ATTRIBUTE_REF = "Logical_Lead_Attribute_Ref";
    public static final String ERWIN_PHYSICAL_LEAD_ATTRIBUTE_REF = "Physical_Lead_Attribute_Ref";

    /**
     * Bare "Relationship_Ref", separate from "Parent_Relationship_Ref" above; an exact-name match
     * for one never hits the other.
     */
    public static final String RELATIONSHIP_REF = "Relationship_Ref";

    public static final String ERWIN_NOTE = "Note";
    public static final String ERWIN_COMMENT = "Comment";
    
    /**
     * Is_Main_Subject_Area below is read inside the Subject_AreaProps block, going by the grouping
     * of this run.
     */
    public static final String ERWIN_SUBJECT_AREA_GROUPS = "Subject_Area_Groups";
    public static final String ERWIN_SUBJECT_AREA = "Subject_Area";
    /**
     * "Props" is appended straight onto the element name with no underscore, giving
     * "Subject_AreaProps" as with "EntityProps"; inserting an underscore would stop it matching.
     */
    public static final String ERWIN_SUBJECT_AREA_PROPS = "Subject_AreaProps";
    public static final String ERWIN_IS_MAIN_SUBJECT_AREA = "Is_Main_Subject_Area";
    
    /**
     * The stored display names follow the Groups/element/Props pattern of the other runs.
     */
    public static final String ERWIN_STORED_DISPLAY_GROUPS = "Stored_Display_Groups";
    public static final String ERWIN_STORED_DISPLAY = "Stored_Display";
    public static final String ERWIN_STORED_DISPLAY_PROPS = "Stored_DisplayProps";

    /**
     * This proxy object run has no Props name; its one listed property is Proxy_Short_Id.
     */
    public static final String ERWIN_STORED_DISPLAY_PROXY_OBJECT_GROUPS = "Stored_Display_Proxy_Object_Groups";
    public static final String ERWIN_STORED_DISPLAY_PROXY_OBJECT = "Stored_Display_Proxy_Object";
    public static final String ERWIN_PROXY_SHORT_ID = "Proxy_Short_Id";
    
    /**
     * Transform scratch objects carry scratch forms of the parent entity, child entity and key
     * group references, kept apart from the non-scratch relationship references further down.
     */
    public static final String ERWIN_TRANSFORM_SCRATCH_OBJECT_GROUPS = "Transform_Scratch_Object_Groups";
    public static final String ERWIN_TRANSFORM_SCRATCH_OBJECT = "Transform_Scratch_Object";
    public static final String ERWIN_TRANSFORM_SCRATCH_OBJECT_PROPS = "Transform_Scratch_ObjectProps";
    /**
     * Each scratch reference value starts with "Scratch_"; without that prefix the text would
     * equal a regular reference name such as "Parent_Entity_Ref".
     */
    public static final String ERWIN_SCRATCH_PARENT_ENTITY_REF = "Scratch_Parent_Entity_Ref";
    public static final String ERWIN_SCRATCH_CHILD_ENTITY_REF = "Scratch_Child_Entity_Ref";  
    public static final String ERWIN_SCRATCH_KEY_GROUP_REF = "Scratch_Key_Group_Ref";

    /**
     * Logical and physical display level names differ only in their suffix.
     */
    public static final String ERWIN_DISPLAY_LEVEL_LOGICAL = "DisplayLevel_Logical";
    public static final String ERWIN_DISPLAY_LEVEL_PHYSICAL = "DisplayLevel_Physical";
    
    /**
     * Entity and view drawing objects each have their own Groups/element/Props triple; the shared
     * drawing property names come later, after the relationship drawing names.
     */
    public static final String ERWIN_DRAWING_OBJECT_ENTITY_GROUPS = "Drawing_Object_Entity_Groups";
    public static final String ERWIN_DRAWING_OBJECT_ENTITY = "Drawing_Object_Entity";
    public static final String ERWIN_DRAWING_OBJECT_ENTITY_PROPS = "Drawing_Object_EntityProps";
    
    public static final String ERWIN_DRAWING_OBJECT_VIEW_GROUPS = "Drawing_Object_View_Groups";
    public static final String ERWIN_DRAWING_OBJECT_VIEW = "Drawing_Object_View";
    public static final String ERWIN_DRAWING_OBJECT_VIEW_PROPS = "Drawing_Object_ViewProps";

    /**
     * The Default_Fonts_And_Colors triple is followed by the per-item names read inside it.
     */
    public static final String ERWIN_DEFAULT_FONTS_AND_COLORS_GROUPS = "Default_Fonts_And_Colors_Groups";
    public static final String ERWIN_DEFAULT_FONTS_AND_COLORS = "Default_Fonts_And_Colors";
    public static final String ERWIN_DEFAULT_FONTS_AND_COLORS_PROPS = "Default_Fonts_And_ColorsProps";
    
    /**
     * The two names ending in "_Font_Ref" hold references, while the four ending in "_Color" are
     * plain values.
     */
    public static final String ERWIN_DEFAULT_ENTITY_NAME_FONT_REF = "Default_Entity_Name_Font_Ref";
    public static final String ERWIN_DEFAULT_ENTITY_NAME_COLOR = "Default_Entity_Name_Color";
    public static final String ERWIN_DEFAULT_ENTITY_FILL_COLOR = "Default_Entity_Fill_Color";
    public static final String ERWIN_DEFAULT_ENTITY_OUTLINE_COLOR = "Default_Entity_Outline_Color";
    public static final String ERWIN_DEFAULT_OWNED_ATTRIBUTE_FONT_REF = "Default_Owned_Attribute_Font_Ref";
    public static final String ERWIN_DEFAULT_OWNED_ATTRIBUTE_COLOR = "Default_Owned_Attribute_Color";
    
    /**
     * Font size and the bold and italic flags are read from the FontProps block named just above
     * them.
     */
    public static final String ERWIN_FONT_GROUPS = "Font_Groups";
    public static final String ERWIN_FONT = "Font";
    public static final String ERWIN_FONT_PROPS = "FontProps";
    public static final String ERWIN_FONT_SIZE = "Font_Size";
    public static final String ERWIN_FONT_BOLD = "Is_Font_Bold";
    public static final String ERWIN_FONT_ITALIC = "Is_Font_Italic";

    /**
     * Key groups nest their members: a Key_Group_Groups container, each Key_Group with
     * Key_GroupProps, then the member names further down.
     */
    public static final String ERWIN_KEY_GROUP_GROUPS = "Key_Group_Groups";
    public static final String ERWIN_KEY_GROUP = "Key_Group";
    public static final String ERWIN_KEY_GROUP_PROPS = "Key_GroupProps";

    /**
     * Each ordering comes as a pair: the "_Array" name for the container element and the shorter
     * name for each item in it, for attributes and for columns alike.
     */
    public static final String ERWIN_ATTRIBTUES_ORDER_REF_ARRAY = "Attributes_Order_Ref_Array";
    public static final String ERWIN_COLUMNS_ORDER_REF_ARRAY = "Columns_Order_Ref_Array";
    public static final String ERWIN_ATTRIBTUES_ORDER_REF = "Attributes_Order_Ref";
    public static final String ERWIN_COLUMNS_ORDER_REF = "Columns_Order_Ref";

   
    /**
     * The key group type codes are two-letter strings; only the primary key code "PK" has text
     * equal to its constant's suffix, and FK is coded "IF".
     */
    public static final String ERWIN_KEY_GROUP_TYPE = "Key_Group_Type";
    public static final String ERWIN_KEY_TYPE_PK = "PK";
    public static final String ERWIN_KEY_TYPE_UNIQUE = "AK";
    public static final String ERWIN_KEY_TYPE_PLANE = "IE";
    public static final String ERWIN_KEY_TYPE_FK = "IF";
   
    /**
     * Members repeat the Groups/element/Props layout one level below Key_Group.
     */
    public static final String ERWIN_KEY_GROUP_MEMBER_GROUPS = "Key_Group_Member_Groups";
    public static final String ERWIN_KEY_GROUP_MEMBER = "Key_Group_Member";
    public static final String ERWIN_KEY_GROUP_MEMBER_PROPS = "Key_Group_MemberProps";

    /**
     * The value is the generic "Attribute_Ref", although the constant name ties it to key group
     * members, so a match on this text is not limited to member elements.
     */
    public static final String ERWIN_KEY_GROUP_MEMBER_ATTRIBUTE_REF = "Attribute_Ref";
    public static final String ERWIN_KEY_GROUP_SORT_ORDER = "Key_Group_Sort_Order";
    
    /**
     * Relationship properties start here; the parent and child entity references and the key group
     * reference come first.
     */
    public static final String ERWIN_RELATIONSHIP_GROUPS = "Relationship_Groups";
    public static final String ERWIN_RELATIONSHIP = "Relationship";
    public static final String ERWIN_RELATIONSHIP_PROPS = "RelationshipProps";
    /**
     * Parent and child entity reference names differ only in their first word.
     */
    public static final String ERWIN_PARENT_ENTITY_REF = "Parent_Entity_Ref";
    public static final String ERWIN_CHILD_ENTITY_REF = "Child_Entity_Ref";
    public static final String ERWIN_KEY_GROUP_REF = "Key_Group_Ref";
    /**
     * The two verb phrase names mirror each other's word order, so each direction has its own
     * exact text.
     */
    public static final String ERWIN_PARENT_TO_CHILD_VERB_PHRASE = "Parent_To_Child_Verb_Phrase";
    public static final String ERWIN_CHILD_TO_PARENT_VERB_PHRASE = "Child_To_Parent_Verb_Phrase";
    public static final String ERWIN_CARDINALITY = "Cardinality";
    public static final String ERWIN_PARENT_DELETE_RULE = "Parent_Delete_Rule";
 
    /**
     * The drawing object for relationships follows the same triple layout as the entity and view
     * drawing objects.
     */
    public static final String ERWIN_DRAWING_OBJECT_RELATIONSHIP_GROUPS = "Drawing_Object_Relationship_Groups";
    public static final String ERWIN_DRAWING_OBJECT_RELATIONSHIP = "Drawing_Object_Relationship";
    public static final String ERWIN_DRAWING_OBJECT_RELATIONSHIP_PROPS = "Drawing_Object_RelationshipProps";
    /**
     * The value reads "Relationship_Coordinates_Array" though the constant says PATH; element
     * searches go by this text, and its items use the singular "Relationship_Coordinates" on the
     * next line.
     */
    public static final String ERWIN_DO_RELATIONSHIP_PATH_ARRAY = "Relationship_Coordinates_Array";
    public static final String ERWIN_DO_RELATIONSHIP_PATH = "Relationship_Coordinates";
    /**
     * Location_Rectangle, Anchor_Point and Fixed_Size_Point are separate names with no shared
     * prefix.
     */
    public static final String ERWIN_DO_LOCATION = "Location_Rectangle";
    public static final String ERWIN_DO_ANCHOR_POINT = "Anchor_Point";
    public static final String ERWIN_DO_FIXED_SIZE_POINT = "Fixed_Size_Point";
    
    /**
     * The regular and scratch model object references differ only by the "Scratch_" prefix.
     */
    public static final String ERWIN_DO_MODEL_OBJECT_REF = "Model_Object_Ref";
    /**
     * The text, font, fill and outline names that follow are drawing object properties, going by
     * their DO_ constant names.
     */
    public static final String ERWIN_DO_SCRATCH_MODEL_OBJECT_REF = "Scratch_Model_Object_Ref";
    public static final String ERWIN_DO_TEXT = "Text";
    public static final String ERWIN_DO_FONT_REF = "Font_Ref";
    public static final String ERWIN_DO_FONT_COLOR = "Font_Color";
    public static final String ERWIN_DO_FILL_COLOR = "Fill_Color";
    public static final String ERWIN_DO_OUTLINE_COLOR = "Outline_Color";
    public static final String ERWIN_DO_OUTLINE_STYLE = "Outline_Style";
     
    /**
     * Rectangle and ellipse drawing objects each follow the triple layout.
     */
    public static final String ERWIN_DRAWING_OBJECT_RECTANGLE_GROUPS = "Drawing_Object_Rectangle_Groups";
    public static final String ERWIN_DRAWING_OBJECT_RECTANGLE = "Drawing_Object_Rectangle";
    public static final String ERWIN_DRAWING_OBJECT_RECTANGLE_PROPS = "Drawing_Object_RectangleProps";
   
    public static final String ERWIN_DRAWING_OBJECT_ELLIPSE_GROUPS = "Drawing_Object_Ellipse_Groups";
    public static final String ERWIN_DRAWING_OBJECT_ELLIPSE = "Drawing_Object_Ellipse";
    public static final String ERWIN_DRAWING_OBJECT_ELLIPSE_PROPS = "Drawing_Object_EllipseProps";
    
    /**
     * Views list their SQL, view expression and parent attribute reference names after the triple.
     */
    public static final String ERWIN_VIEW_GROUPS = "View_Groups";
    public static final String ERWIN_VIEW = "View";
    public static final String ERWIN_VIEW_PROPS = "ViewProps";
    /**
     * The value is the bare upper-case "SQL", so a lower-case "sql" element does not match it.
     */
    public static final String ERWIN_VIEW_SQL = "SQL";
    public static final String ERWIN_VIEW_EXPRESSION = "View_Expression";
    /**
     * "Parent_Attribute_Ref" sits with the view names but carries no VIEW in its constant name.
     */
    public static final String ERWIN_PARENT_ATTRIBUTE_REF = "Parent_Attribute_Ref";
    
    /**
     * Many-to-many transforms name two relationship references and an association table reference.
     */
    public static final String ERWIN_MANY_TO_MANY_TRANSFORM_GROUPS = "Many_To_Many_Transform_Groups";
    public static final String ERWIN_MANY_TO_MANY_TRANSFORM = "Many_To_Many_Transform";
    public static final String ERWIN_MANY_TO_MANY_TRANSFORM_PROPS = "Many_To_Many_TransformProps";
    
    /**
     * The two relationship references differ only in the digit, "1" or "2".
     */
    public static final String ERWIN_MANY_TO_MANY_RELATIONSHIP_1 = "Relationship_1_Ref";
    public static final String ERWIN_MANY_TO_MANY_RELATIONSHIP_2 = "Relationship_2_Ref";
    public static final String ERWIN_MANY_TO_MANY_ASSOCIATION_TABLE = "Many_To_Many_Association_Table_Ref";
    
    /**
     * The "Default" element triple; Built_In_Id and Server_Value follow as plain property names.
     */
    public static final String ERWIN_DEFAULT_GROUPS = "Default_Groups";
    public static final String ERWIN_DEFAULT = "Default";
    public static final String ERWIN_DEFAULT_PROPS = "DefaultProps";
    
    public static final String ERWIN_BUILT_IN_ID = "Built_In_Id";
    
    /**
     * Server_Value stands alone in this grouping, with no Props or Groups companion.
     */
    public static final String ERWIN_SERVER_VALUE = "Server_Value";
    
    /**
     * The validation rule reference name comes before the Validation_Rule triple it refers to.
     */
    public static final String ERWIN_VALIDATION_RULE_REF = "Validation_Rule_Ref";
    public static final String ERWIN_VALIDATION_RULE_GROUPS = "Validation_Rule_Groups";
    public static final String ERWIN_VALIDATION_RULE = "Validation_Rule";
    public static final String ERWIN_VALIDATION_RULE_PROPS = "Validation_RuleProps";
    
    /**
     * "Min_Value" and "Max_Value" have the same text as ERWIN_MIN_VALUE and ERWIN_MAX_VALUE in the
     * sequence names, so each pair compares equal and a match on one also hits the other.
     */
    public static final String ERWIN_VR_MIN_VALUE = "Min_Value";
    public static final String ERWIN_VR_MAX_VALUE = "Max_Value";
    public static final String ERWIN_VR_LOGICAL_USER_RULE = "Logical_User_Rule";
    public static final String ERWIN_VR_VALID_VALUE_GROUPS = "Valid_Value_Groups";
    public static final String ERWIN_VR_VALID_VALUE = "Valid_Value";
    
    /**
     * The value contains "_Transform_" although the constant names in this triple omit it; all
     * three values carry it.
     */
    public static final String ERWIN_SUPERTYPE_SUBTYPE_ROLL_UP_GROUPS = "Supertype_Subtype_Roll_Up_Transform_Groups";
    public static final String ERWIN_SUPERTYPE_SUBTYPE_ROLL_UP = "Supertype_Subtype_Roll_Up_Transform";
    public static final String ERWIN_SUPERTYPE_SUBTYPE_ROLL_UP_PROPS = "Supertype_Subtype_Roll_Up_TransformProps";
    
    /**
     * Each roll-up table reference has a scratch twin that differs only by the "Scratch_" prefix:
     * parent, denormalized and child.
     */
    public static final String ERWIN_RU_PARENT_TABLE_REF = "Parent_Table_Ref";
    public static final String ERWIN_RU_SCRATCH_PARENT_TABLE_REF = "Scratch_Parent_Table_Ref";
    
    /**
     * "Denormalized_Table_In_Roll_Up_Ref" is one unbroken element name, and its scratch form below
     * just prefixes it.
     */
    public static final String ERWIN_RU_DENORMALIZED_TABLE = "Denormalized_Table_In_Roll_Up_Ref";
    public static final String ERWIN_RU_SCRATCH_DENORMALIZED_TABLE = "Scratch_Denormalized_Table_In_Roll_Up_Ref";
    
    public static final String ERWIN_RU_CHILD_TABLE_REF = "Child_Table_Ref";
    public static final String ERWIN_RU_SCRATCH_CHILD_TABLE_REF = "Scratch_Child_Table_Ref";
    
    /**
     * Roll-up subtransforms have a Groups and element name but no Props constant.
     */
    public static final String ERWIN_RU_SUBTRANSFORM_GROUPS = "Roll_Up_Subtransform_Groups";
    public static final String ERWIN_RU_SUBTRANSFORM = "Roll_Up_Subtransform";
    
    /**
     * Associations have the usual triple plus a source and a target object reference.
     */
    public static final String ERWIN_ASSOCIATION_GROUPS = "Association_Groups";
    public static final String ERWIN_ASSOCIATION = "Association";
    public static final String ERWIN_ASSOCIATION_PROPS = "AssociationProps";
    
    /**
     * Source and target object references differ only in their first word.
     */
    public static final String ERWIN_SOURCE_OBJECT_REF = "Source_Object_Ref";
    public static final String ERWIN_TARGET_OBJECT_REF = "Target_Object_Ref";
    
    // values
    public static final String ERWIN_MACRO_ATTR_NAME = "%AttName";
    /**
     * The entity name macro includes its "()" and the attribute macro has none, so exact text
     * comparisons need the characters just as written.
     */
    public static final String ERWIN_MACRO_ENTITY_NAME = "%EntityName()";
    /**
     * The three angle-bracketed domain names are whole strings with the brackets included.
     */
    public static final String ERWIN_NAME_DOMAIN_ROOT = "<root>";
    public static final String ERWIN_NAME_DOMAIN_DEFAULT = "<default>";
    public static final String ERWIN_NAME_DOMAIN_UNKNOWN = "<unknown>";
    /**
     * "Unknown" differs from "<unknown>" above in case and in its brackets, so neither equals nor
     * equalsIgnoreCase treats them as the same.
     */
    public static final String ERWIN_NAME_DM_DOMAIN_UNKNOWN = "Unknown";
    
    /**
     * The Oracle tablespace triple is followed by the property names read in its Props block.
     */
    public static final String ERWIN_ORACLE_TABLESPACE_GROUPS = "Oracle_Tablespace_Groups";
    public static final String ERWIN_ORACLE_TABLESPACE = "Oracle_Tablespace";
    public static final String ERWIN_ORACLE_TABLESPACE_PROPS = "Oracle_TablespaceProps";
    
    /**
     * Tablespace property names from here to Tablespace_Type; the Oracle_ prefix is part of the
     * text for some of them and absent for others, so each must be matched as written.
     */
    public static final String ERWIN_CAN_FLASHBACK = "Can_Flashback";
    public static final String ERWIN_COMPRESS_TYPE = "Compress_Type";
    public static final String ERWIN_DATA_BLOCK_SIZE = "Data_Block_Size";
    public static final String ERWIN_EXTENT_MANAGEMENT_TYPE = "Extent_Management_Type";
    public static final String ERWIN_EXTENT_SIZE = "Extent_Size";
    public static final String ERWIN_IS_READ_ONLY = "Is_Read_Only";
    public static final String ERWIN_FORCE_LOGGING = "Force_Logging";
    public static final String ERWIN_LOCAL_EXTENT_MANAGEMENT_TYPE = "Local_Extent_Management_Type";
    public static final String ERWIN_MINIMUM_EXTENT = "Minimum_Extent";
    public static final String ERWIN_ORACLE_INITIAL_EXTENT_SIZE = "Oracle_Initial_Extent_Size";
    public static final String ERWIN_ORACLE_IS_OFFLINE = "Oracle_Is_Offline";
    public static final String ERWIN_ORACLE_MAX_EXTENT_TYPE = "Oracle_Max_Extent_Type";
    public static final String ERWIN_ORACLE_MAX_EXTENTS = "Oracle_Max_Extents";
    public static final String ERWIN_ORACLE_MIN_EXTENTS = "Oracle_Min_Extents";
    public static final String ERWIN_ORACLE_NEXT_EXTENT_SIZE = "Oracle_Next_Extent_Size";
    public static final String ERWIN_ORACLE_NO_LOGGING = "Oracle_No_Logging";
    public static final String ERWIN_ORACLE_PERCENT_INCREASE = "Oracle_Percent_Increase";
    public static final String ERWIN_RETENTION_GUARANTEE = "Retention_Guarantee";
    public static final String ERWIN_SEGMENT_MANAGEMENT_TYPE = "Segment_Management_Type";
    public static final String ERWIN_STORAGE_FILE_TYPE = "Storage_File_Type";
    public static final String ERWIN_TABLESPACE_SYSTEM_TYPE = "Tablespace_System_Type";
    public static final String ERWIN_TABLESPACE_TYPE = "Tablespace_Type";
    
    /**
     * Physical files have only Groups and element names; physical storage that follows has a full
     * triple plus its own properties.
     */
    public static final String ERWIN_ORACLE_PHYSICAL_FILE_GROUPS = "Oracle_Physical_File_Groups";
    public static final String ERWIN_ORACLE_PHYSICAL_FILE = "Oracle_Physical_File";
    
    public static final String ERWIN_ORACLE_PHYSICAL_STORAGE_GROUPS = "Oracle_Physical_Storage_Groups";
    public static final String ERWIN_ORACLE_PHYSICAL_STORAGE = "Oracle_Physical_Storage";
    public static final String ERWIN_ORACLE_PHYSICAL_STORAGE_PROPS = "Oracle_Physical_StorageProps";
    /**
     * Buffer pool, free list, transaction and percent names each include the "Oracle_" prefix in
     * their text.
     */
    public static final String ERWIN_ORACLE_BUFFER_POOL = "Oracle_Buffer_Pool";
    public static final String ERWIN_ORACLE_FREE_LIST_GROUPS = "Oracle_Free_List_Groups";
    public static final String ERWIN_ORACLE_FREE_LISTS = "Oracle_Free_Lists";
    public static final String ERWIN_ORACLE_INITIAL_TRANSACTIONS = "Oracle_Initial_Transactions";
    public static final String ERWIN_ORACLE_PERCENT_FREE = "Oracle_Percent_Free";
    public static final String ERWIN_ORACLE_PERCENT_USED = "Oracle_Percent_Used";
    /**
     * Singular "Oracle_Tablespace_Ref", distinct from the plural "Oracle_Tablespaces_Ref" below;
     * the two differ by one letter.
     */
    public static final String ERWIN_ORACLE_TABLESPACE_REF = "Oracle_Tablespace_Ref";
     
    
    /**
     * Plural "Tablespaces"; an exact match against the singular name above does not hit it.
     */
    public static final String ERWIN_ORACLE_TABLESPACES_REF = "Oracle_Tablespaces_Ref";
    
    /**
     * Sequence names: the triple, then cache, increment, cycle, bounds, order and start
     * properties.
     */
    public static final String ERWIN_SEQUENCE_GROUPS = "Sequence_Groups";
    public static final String ERWIN_SEQUENCE = "Sequence";
    public static final String ERWIN_SEQUENCE_PROPS = "SequenceProps";
    
    public static final String ERWIN_CACHE_CAPACITY = "Cache_Capacity";
    public static final String ERWIN_INCREMENT_BY = "Increment_By";
    public static final String ERWIN_IS_CACHE_ON = "Is_Cache_On";
    public static final String ERWIN_IS_CYCLE_ON = "Is_Cycle_On";
    public static final String ERWIN_IS_MAX = "Is_Max";
    public static final String ERWIN_IS_MIN = "Is_Min";
    /**
     * Same text as the validation rule's min and max names, so these constants are interchangeable
     * as strings.
     */
    public static final String ERWIN_MAX_VALUE = "Max_Value";
    public static final String ERWIN_MIN_VALUE = "Min_Value";
    public static final String ERWIN_ORDER_ON = "Order_On";
    public static final String ERWIN_STARTING_VALUE = "Starting_Value";
    
    /**
     * Trigger names: the triple, body, fire type, new and old names, scope, status, update column
     * reference and when clause.
     */
    public static final String ERWIN_TRIGGER_GROUPS = "Trigger_Groups";
    public static final String ERWIN_TRIGGER = "Trigger";
    public static final String ERWIN_TRIGGER_PROPS = "TriggerProps";
    public static final String ERWIN_TRIGGER_BODY = "Trigger_Body";
    public static final String ERWIN_TRIGGER_FIRE_TYPE = "Trigger_Fire_Type";
    public static final String ERWIN_TRIGGER_NEW = "Trigger_New";
    public static final String ERWIN_TRIGGER_OLD = "Trigger_Old";
    public static final String ERWIN_TRIGGER_SCOPE = "Trigger_Scope";
    public static final String ERWIN_TRIGGER_STATUS = "Trigger_Status";
    /**
     * "Trigger_Update_Columns_Ref" uses the plural Columns, separate from Column_Ref and
     * Columns_Ref further down.
     */
    public static final String ERWIN_TRIGGER_UPDATE_COLUMNS_REF = "Trigger_Update_Columns_Ref";
    public static final String ERWIN_WHEN_CLAUSE = "When_Clause";
    
    /**
     * The stored procedure triple plus a plural reference name "Stored_Procedures_Ref".
     */
    public static final String ERWIN_STORED_PROCEDURE_GROUPS = "Stored_Procedure_Groups";
    public static final String ERWIN_STORED_PROCEDURE = "Stored_Procedure";
    public static final String ERWIN_STORED_PROCEDURE_PROPS = "Stored_ProcedureProps";
    /**
     * This plural reference name shares its start with the singular element name
     * "Stored_Procedure" above, so only an exact match separates them.
     */
    public static final String ERWIN_STORED_PROCEDURES_REF = "Stored_Procedures_Ref";
    
    /**
     * Oracle packages follow the triple layout, with no extra properties listed here.
     */
    public static final String ERWIN_ORACLE_PACKAGE_GROUPS = "Oracle_Package_Groups";
    public static final String ERWIN_ORACLE_PACKAGE = "Oracle_Package";
    public static final String ERWIN_ORACLE_PACKAGE_PROPS = "Oracle_PackageProps";

    /**
     * Functions follow the triple layout, with the reference and template names just below.
     */
    public static final String ERWIN_FUNCTION_GROUPS = "Function_Groups";
    public static final String ERWIN_FUNCTION = "Function";
    public static final String ERWIN_FUNCTION_PROPS = "FunctionProps";

    /**
     * "Functions_Ref" is plural, unlike the element name "Function"; the two template names differ
     * only in their last word.
     */
    public static final String ERWIN_FUNCTIONS_REF = "Functions_Ref";
    public static final String ERWIN_TEMPLATE_CODE = "Template_Code";
    public static final String ERWIN_TEMPLATE_SPECIFICATION = "Template_Specification";
    
    /**
     * Partitioning names start with the description and the partition and subpartition type names,
     * then one run per partition kind.
     */
    public static final String ERWIN_ORACLE_PARTITION_DESCRIPTION = "Oracle_Partition_Description";
    public static final String ERWIN_ORACLE_PARTITION_TYPE = "Oracle_Partition_Type";
    public static final String ERWIN_ORACLE_COMPOSITE_SUBPARTITION_TYPE = "Oracle_Composite_Subpartition_Type";
    
    /**
     * Composite partitions come as two triples: the partition itself and a separate "_Info"
     * triple.
     */
    public static final String ERWIN_ORACLE_COMPOSITE_PARTITION_GROUPS = "Oracle_Composite_Partition_Groups";
    public static final String ERWIN_ORACLE_COMPOSITE_PARTITION = "Oracle_Composite_Partition";
    public static final String ERWIN_ORACLE_COMPOSITE_PARTITION_PROPS = "Oracle_Composite_PartitionProps";
    
    public static final String ERWIN_ORACLE_COMPOSITE_PARTITION_INFO_GROUPS = "Oracle_Composite_Partition_Info_Groups";
    public static final String ERWIN_ORACLE_COMPOSITE_PARTITION_INFO = "Oracle_Composite_Partition_Info";
    public static final String ERWIN_ORACLE_COMPOSITE_PARTITION_INFO_PROPS = "Oracle_Composite_Partition_InfoProps";
    
    /**
     * The hash columns reference stands alone before the hash partition triple.
     */
    public static final String ERWIN_ORACLE_HASH_COLUMNS_REF = "Oracle_Hash_Columns_Ref";
    
    /**
     * Hash partitions add quantity, partition type and subpartition type names after their triple.
     */
    public static final String ERWIN_ORACLE_HASH_PARTITION_GROUPS = "Oracle_Hash_Partition_Groups";
    public static final String ERWIN_ORACLE_HASH_PARTITION = "Oracle_Hash_Partition";
    public static final String ERWIN_ORACLE_HASH_PARTITION_PROPS = "Oracle_Hash_PartitionProps";
    public static final String ERWIN_ORACLE_HASH_PARTITION_QUANTITY = "Oracle_Hash_Partition_Quantity";
    public static final String ERWIN_ORACLE_HASH_PARTITION_TYPE = "Oracle_Hash_Partition_Type";
    public static final String ERWIN_ORACLE_HASH_SUBPARTITION_TYPE = "Oracle_Hash_Subpartition_Type";
    
    /**
     * Individual hash partitions use their own triple, with "Individual_" inside each name.
     */
    public static final String ERWIN_ORACLE_INDIVIDUAL_HASH_PARTITION_GROUPS = "Oracle_Individual_Hash_Partition_Groups";
    public static final String ERWIN_ORACLE_INDIVIDUAL_HASH_PARTITION = "Oracle_Individual_Hash_Partition";
    public static final String ERWIN_ORACLE_INDIVIDUAL_HASH_PARTITION_PROPS = "Oracle_Individual_Hash_PartitionProps";
    
    /**
     * List and range partitions each come as a partition triple plus an "_Info" triple.
     */
    public static final String ERWIN_ORACLE_LIST_PARTITION_GROUPS = "Oracle_List_Partition_Groups";
    public static final String ERWIN_ORACLE_LIST_PARTITION = "Oracle_List_Partition";
    public static final String ERWIN_ORACLE_LIST_PARTITION_PROPS = "Oracle_List_PartitionProps";

    public static final String ERWIN_ORACLE_LIST_PARTITION_INFO_GROUPS = "Oracle_List_Partition_Info_Groups";
    public static final String ERWIN_ORACLE_LIST_PARTITION_INFO = "Oracle_List_Partition_Info";
    public static final String ERWIN_ORACLE_LIST_PARTITION_INFO_PROPS = "Oracle_List_Partition_InfoProps";
    
    /**
     * The range partition and range info triples differ only by the "_Info" part.
     */
    public static final String ERWIN_ORACLE_RANGE_PARTITION_GROUPS = "Oracle_Range_Partition_Groups";
    public static final String ERWIN_ORACLE_RANGE_PARTITION = "Oracle_Range_Partition";
    public static final String ERWIN_ORACLE_RANGE_PARTITION_PROPS = "Oracle_Range_PartitionProps";
    
    public static final String ERWIN_ORACLE_RANGE_PARTITION_INFO_GROUPS = "Oracle_Range_Partition_Info_Groups";
    public static final String ERWIN_ORACLE_RANGE_PARTITION_INFO = "Oracle_Range_Partition_Info";
    public static final String ERWIN_ORACLE_RANGE_PARTITION_INFO_PROPS = "Oracle_Range_Partition_InfoProps";
    
    /**
     * The subpartition spec triple closes the per-kind partition runs.
     */
    public static final String ERWIN_ORACLE_SUBPARTITION_SPEC_GROUPS = "Oracle_Subpartition_Spec_Groups";
    public static final String ERWIN_ORACLE_SUBPARTITION_SPEC = "Oracle_Subpartition_Spec";
    public static final String ERWIN_ORACLE_SUBPARTITION_SPEC_PROPS = "Oracle_Subpartition_SpecProps";
    
    /**
     * Singular "Column_Ref" and plural "Columns_Ref" differ by one letter and never compare equal.
     */
    public static final String ERWIN_COLUMN_REF = "Column_Ref";
    public static final String ERWIN_COLUMNS_REF = "Columns_Ref";
    
    /**
     * Is_Primary_Subtransform stands by itself, with no triple of its own.
     */
    public static final String ERWIN_IS_PRIMARY_SUBTRANSFORM = "Is_Primary_Subtransform";
    
    /**
     * Partition values and the two table references end the list; only the source table reference
     * has a "Scratch_" prefix.
     */
    public static final String ERWIN_PARTITION_VALUES = "Partition_Values";
    public static final String ERWIN_SCRATCH_SOURCE_TABLE_REF = "Scratch_Source_Table_Ref";
    /**
     * "Target_Table_Ref" has no scratch counterpart among these constants.
     */
    public static final String ERWIN_TARGET_TABLE_REF = "Target_Table_Ref";
}
