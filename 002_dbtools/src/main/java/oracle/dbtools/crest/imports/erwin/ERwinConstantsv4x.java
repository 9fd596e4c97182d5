/*
 * Holds, as string constants, the element names and a few fixed values found in an ERwin 4.x XML
 * export, so that parsing code can compare the names a SAX parser reports against these fields
 * instead of against literals. The interface has no methods or state; every field is an implicitly
 * public static final String initialised from a literal. That makes each one a compile-time
 * constant, inlined into the classes that use it, so changing a value here means recompiling those
 * classes too. Most names come in families: an "_Groups" wrapper, the element it groups, and a
 * "Props" element for that element's properties.
 */
package oracle.dbtools.crest.imports.erwin;

/**
 * ERwinConstantsv4x defines the tag names used when importing ERwin 4.x
 * models into CREST.
 */
public interface ERwinConstantsv4x {
	/* ERwin 4.x Import tag definitions. */

	public static final String ERWIN_XML = "ERwin4";

	/**
	 * ERWIN_XML and ERWIN_MODEL hold the same text as ERwinConstants.ERWIN4_XML and ERWIN4_MODEL.
	 * "Model" also matches ERWIN7_MODEL. They are separate constants, so editing one does not
	 * change the others.
	 */
	public static final String ERWIN_MODEL = "Model";

	public static final String ERWIN_VERSION = "FileVersion";

	/**
	 * XML names are case-sensitive, so "id" matches only that exact spelling; "Id" or "ID" would
	 * not match.
	 */
	public static final String ERWIN_OBJECT_ID = "id";
	public static final String ERWIN_TARGET_SERVER = "TargetServer";
	public static final String ERWIN_DBMS_VERSION = "DBMSVersion";
	/**
	 * The target server codes are kept as text rather than ints. They have to be compared with
	 * String equality, so "0170" would not equal "170" even though the numbers are the same.
	 */
	public static final String ERWIN_TS_DB2 = "170";
	public static final String ERWIN_TS_UDB = "192";
	
	public static final String ERWIN_TS_ORACLE = "174";
	public static final String ERWIN_TS_SQL_SERVER = "172";
	
	/**
	 * Each "Props" name is its base element plus ERwinConstants.ERWIN_PROPS_SUFFIX. For example,
	 * "Model" + "Props" gives "ModelProps", and "Key_Group" + "Props" gives "Key_GroupProps". If a
	 * base name is changed, its Props partner must change with it.
	 */
	public static final String ERWIN_MODEL_PROPS = "ModelProps";

	public static final String ERWIN_NAME = "Name";

	/**
	 * Each "_Groups" value is the element name it pairs with plus "_Groups", as in "Domain_Groups"
	 * and "Domain". An exact equals check tells the two apart, but a startsWith check on "Domain"
	 * would match both.
	 */
	public static final String ERWIN_DOMAIN_GROUPS = "Domain_Groups";

	public static final String ERWIN_DOMAIN = "Domain";
	public static final String ERWIN_DOMAIN_PROPS = "DomainProps";
	public static final String ERWIN_PARENT_DOMAIN = "Parent_Domain";
	public static final String ERWIN_DATATYPE = "Datatype";

	public static final String ERWIN_ENTITY_GROUPS = "Entity_Groups";

	public static final String ERWIN_ENTITY = "Entity";
	public static final String ERWIN_ENTITY_PROPS = "EntityProps";
	/**
	 * ERWIN_ENTITY_TYPE and ERWIN_TYPE both hold "Type", so a check on the value alone matches
	 * either one. Code that needs to know which is meant has to rely on where the element occurs.
	 */
	public static final String ERWIN_ENTITY_TYPE = "Type";
	public static final String ERWIN_PHYSICAL_NAME = "Physical_Name";
	public static final String ERWIN_PHYSICAL_ONLY = "Physical_Only";
	public static final String ERWIN_LOGICAL_ONLY = "Logical_Only";
	public static final String ERWIN_HIDE_IN_LOGICAL = "Hide_in_Logical";
	public static final String ERWIN_HIDE_IN_PHYSICAL = "Hide_in_Physical";
	public static final String ERWIN_DEFINITION = "Definition";
	public static final String ERWIN_NULL_OPTIONS = "Null_Option";

	public static final String ERWIN_ATTRIBUTE_GROUPS = "Attribute_Groups";

	public static final String ERWIN_ATTRIBUTE = "Attribute";
	public static final String ERWIN_ATTRIBUTE_PROPS = "AttributeProps";
	public static final String ERWIN_PARENT_RELATIONSHIP = "Parent_Relationship";

	/**
	 * There are three distinct note names. "Note" does not equal "Note_2" or "Note_3", but a
	 * prefix test on "Note" would match all three.
	 */
	public static final String ERWIN_NOTE = "Note";
	public static final String ERWIN_NOTE_2 = "Note_2";
	public static final String ERWIN_NOTE_3 = "Note_3";

	public static final String ERWIN_SUBJECT_AREA_GROUPS = "Subject_Area_Groups";

	public static final String ERWIN_SUBJECT_AREA = "Subject_Area";
	/**
	 * This value contains "<" and ">", which the XML standard does not allow in element names. So
	 * it is compared against text, not tags. In the file it appears escaped as "&lt;Main Subject
	 * Area&gt;", and SAX delivers the unescaped characters, which match this string.
	 */
	public static final String ERWIN_MAIN_SUBJECT_AREA = "<Main Subject Area>";
	public static final String ERWIN_STORED_DISPLAY_GROUPS = "Stored_Display_Groups";
	public static final String ERWIN_STORED_DISPLAY = "Stored_Display";
	public static final String ERWIN_STORED_DISPLAY_PROPS = "Stored_DisplayProps";
	public static final String ERWIN_DISPLAY_PHYSICAL_LEVEL = "Display_Physical_Level";
	public static final String ERWIN_DRAWNING_OBJECT_ENTITY_GROUPS = "Drawing_Object_Entity_Groups";
	public static final String ERWIN_DRAWNING_OBJECT_ENTITY = "Drawing_Object_Entity";
	public static final String ERWIN_DRAWNING_OBJECT_ENTITY_PROPS = "Drawing_Object_EntityProps";
	public static final String ERWIN_DO_LOCATION = "DO_Location";
	public static final String ERWIN_DO_REFERENCE_OBJECT = "DO_Reference_Object";

	public static final String ERWIN_COLOR_GROUPS = "Color_Groups";

	public static final String ERWIN_COLOR = "Color";
	public static final String ERWIN_ENTITY_FILL_COLOR = "Entity_Fill_Color";
	public static final String ERWIN_ENTITY_OUTLINE_COLOR = "Entity_Outline_Color";
	public static final String ERWIN_ENTITY_NAME_FONT = "Entity_Name_Font";
	public static final String ERWIN_ENTITY_NAME_COLOR = "Entity_Name_Color";
	/**
	 * The value is the full wrapper name ending in "_Object_Groups". The default font and colour
	 * names that follow are separate element names and do not share this suffix.
	 */
	public static final String ERWIN_DEFAULT_FONTS_AND_COLORS = "Default_Fonts_and_Colors_Object_Groups";
	public static final String ERWIN_DEFAULT_ENTITY_NAME_FONT = "Default_Entity_Name_Font";
	public static final String ERWIN_DEFAULT_ENTITY_NAME_COLOR = "Default_Entity_Name_Color";
	public static final String ERWIN_DEFAULT_ENTITY_FILL_COLOR = "Default_Entity_Fill_Color";
	public static final String ERWIN_DEFAULT_ENTITY_OUTLINE_COLOR = "Default_Entity_Outline_Color";

	public static final String ERWIN_FONT_GROUPS = "Font_Groups";

	/**
	 * The plain font names ("Font_Name", "Font_Size" and so on) differ from the drawing-object
	 * ones further down, which start with "DO_Font_". One set does not match the other.
	 */
	public static final String ERWIN_FONT = "Font";
	public static final String ERWIN_FONT_NAME = "Font_Name";
	public static final String ERWIN_FONT_SIZE = "Font_Size";
	public static final String ERWIN_FONT_BOLD = "Font_Bold";
	public static final String ERWIN_FONT_ITALIC = "Font_Italic";

	/**
	 * The default attribute names include "Owned" ("Default_Owned_Attribute_Font"), while the
	 * per-attribute names do not ("Attribute_Font").
	 */
	public static final String ERWIN_DEFAULT_ATTRIBUTE_FONT = "Default_Owned_Attribute_Font";
	public static final String ERWIN_DEFAULT_ATTRIBUTE_COLOR = "Default_Owned_Attribute_Color";
	public static final String ERWIN_ATTRIBUTE_FONT = "Attribute_Font";
	public static final String ERWIN_ATTRIBUTE_COLOR = "Attribute_Color";

	public static final String ERWIN_KEY_GROUP_GROUPS = "Key_Group_Groups";

	public static final String ERWIN_KEY_GROUP = "Key_Group";
	public static final String ERWIN_KEY_GROUP_PROPS = "Key_GroupProps";
	public static final String ERWIN_KEY_GROUP_TYPE = "Key_Group_Type";
	/**
	 * The key group type codes are short values, not element names. The constant name is the guide
	 * to which value is which: ERWIN_KEY_TYPE_UNIQUE is "AK" and ERWIN_KEY_TYPE_FK is "IF", not
	 * "UK" or "FK".
	 */
	public static final String ERWIN_KEY_TYPE_PK = "PK";
	public static final String ERWIN_KEY_TYPE_UNIQUE = "AK";
	public static final String ERWIN_KEY_TYPE_PLANE = "IE";
	public static final String ERWIN_KEY_TYPE_FK = "IF";
	public static final String ERWIN_KEY_GROUP_MEMBER_GROUPS = "Key_Group_Member_Groups";
	public static final String ERWIN_KEY_GROUP_MEMBER = "Key_Group_Member";
	public static final String ERWIN_KEY_GROUP_MEMBER_COLUMN = "Key_Group_Member_Column";

	public static final String ERWIN_RELATIONSHIP_GROUPS = "Relationship_Groups";

	public static final String ERWIN_RELATIONSHIP = "Relationship";
	public static final String ERWIN_RELATIONSHIP_PARENT_ENTITY = "Relationship_Parent_Entity";
	public static final String ERWIN_RELATIONSHIP_CHILD_ENTITY = "Relationship_Child_Entity";
	public static final String ERWIN_DRAWNING_OBJECT_RELATIONSHIP_GROUPS = "Drawing_Object_Relationship_Groups";
	public static final String ERWIN_DRAWNING_OBJECT_RELATIONSHIP = "Drawing_Object_Relationship";
	public static final String ERWIN_DRAWNING_OBJECT_RELATIONSHIP_PROPS = "Drawing_Object_RelationshipProps";
	public static final String ERWIN_DO_RELATIONSHIP_PATH = "DO_Relationship_Path";
	/**
	 * Same text as ERWIN_ENTITY_TYPE. See that field before changing either one.
	 */
	public static final String ERWIN_TYPE = "Type";

	public static final String ERWIN_DRAWNING_OBJECT_RECTANGLE_GROUPS = "Drawing_Object_Rectangle_Groups";
	public static final String ERWIN_DRAWNING_OBJECT_RECTANGLE = "Drawing_Object_Rectangle";
	public static final String ERWIN_DRAWNING_OBJECT_RECTANGLE_PROPS = "Drawing_Object_RectangleProps";

	public static final String ERWIN_DRAWNING_OBJECT_ROUND_RECTANGLE_GROUPS = "Drawing_Object_Round_Rectangle_Groups";
	public static final String ERWIN_DRAWNING_OBJECT_ROUND_RECTANGLE = "Drawing_Object_Round_Rectangle";
	public static final String ERWIN_DRAWNING_OBJECT_ROUND_RECTANGLE_PROPS = "Drawing_Object_Round_RectangleProps";

	public static final String ERWIN_DO_TEXT = "DO_Text";

	/**
	 * ERWIN_DO_FONT is the long form "Drawing_Object_Font", while the font property names below
	 * use the short "DO_Font_" prefix. A search for one spelling does not find the other.
	 */
	public static final String ERWIN_DO_FONT = "Drawing_Object_Font";
	public static final String ERWIN_DRAWNING_OBJECT_FONT_COLOR = "Drawing_Object_Font_Color";
	public static final String ERWIN_DO_FILL_COLOR = "Drawing_Object_Fill_Color";
	public static final String ERWIN_DRAWNING_OBJECT_OUTLINE_COLOR = "Drawing_Object_Outline_Color";
	public static final String ERWIN_DO_OUTLINE_STYLE = "DO_Outline_Style";
	public static final String ERWIN_CARDINALITY = "Cardinality";
	public static final String ERWIN_RELATIONSHIP_NO_NULLS = "Relationship_No_Nulls";

	public static final String ERWIN_DRAWNING_OBJECT_ELLIPSE_GROUPS = "Drawing_Object_Ellipse_Groups";
	public static final String ERWIN_DRAWNING_OBJECT_ELLIPSE = "Drawing_Object_Ellipse";

	public static final String ERWIN_DO_FONT_NAME = "DO_Font_Name";
	public static final String ERWIN_DO_FONT_SIZE = "DO_Font_Size";
	public static final String ERWIN_DO_FONT_COLOR = "DO_Font_Color";
	public static final String ERWIN_DO_FONT_BOLD = "DO_Font_Bold";
	public static final String ERWIN_DO_FONT_ITALIC = "DO_Font_Italic";
	public static final String ERWIN_DO_BACKGROUND_COLOR = "DO_Background_Color";
	public static final String ERWIN_VIEW_EXPRESSION = "View_Expression";
	public static final String ERWIN_PARENT_ATTRIBUTE = "Parent_Attribute";
	public static final String ERWIN_DO_OUTLINE_COLOR = "DO_Outline_Color";
	public static final String ERWIN_VIEW_WHERE = "View_Where";
	public static final String ERWIN_VIEW_GROUP_BY = "View_Group_By";
	public static final String ERWIN_VIEW_HAVING = "View_Having";
	public static final String ERWIN_SOURCE_OF_TRANSFORM = "Source_of_Transform";

	/**
	 * The many-to-many names pair the transform element with two references, one to the
	 * relationship and one to the association table.
	 */
	public static final String ERWIN_MANY_TO_MANY_TRANSFORM_GROUPS = "Many_To_Many_Transform_Groups";
	public static final String ERWIN_MANY_TO_MANY_TRANSFORM = "Many_To_Many_Transform";
	public static final String ERWIN_MTM_MANYTOMANY_RELATIONSHIP = "MTM_ManyToMany_Relationship";
	public static final String ERWIN_MTM_ASSOCIATION_TABLE = "MTM_Association_Table";
	public static final String ERWIN_DEFAULT_VALUE_GROUPS = "Default_Value_Groups";
	public static final String ERWIN_DEFAULT_VALUE = "Default_Value";
	public static final String ERWIN_IS_BUILTIN = "Is_Builtin";
	public static final String ERWIN_SERVER_VALUE = "Server_Value";
	public static final String ERWIN_VALIDATION_RULE_GROUPS = "Validation_Rule_Groups";
	public static final String ERWIN_VALIDATION_RULE = "Validation_Rule";
	public static final String ERWIN_VALIDATION_RULE_MIN_VALUE = "Validation_Rule_Min_Value";
	public static final String ERWIN_VALIDATION_RULE_MAX_VALUE = "Validation_Rule_Max_Value";
	public static final String ERWIN_LOGICAL_USER_RULE = "Logical_User_Rule";

	public static final String ERWIN_VALID_VALUE_GROUPS = "Valid_Value_Groups";
	public static final String ERWIN_VALID_VALUE = "Valid_Value";

	/**
	 * "Default", "Default_Value" and "Default_Value_Groups" are all distinct. Only an exact match
	 * keeps them apart, because each of the longer names starts with "Default".
	 */
	public static final String ERWIN_VALIDATION_RULE_REF = "Validation_Rule_Ref";
	public static final String ERWIN_DEFAULT = "Default";
	public static final String ERWIN_VALID_RULE = "Valid_Rule";
	public static final String ERWIN_SUPERTYPE_SUBTYPE_ROLL_UP_GROUPS = "Supertype_Subtype_Roll_Up_Groups";
	public static final String ERWIN_SUPERTYPE_SUBTYPE_ROLL_UP = "Supertype_Subtype_Roll_Up";
	public static final String ERWIN_D2T_PARENT_TABLE = "D2T_Parent_Table";
	public static final String ERWIN_D2TUP_DENORMALIZED_TABLE = "D2TUp_Denormalized_Table";
	public static final String ERWIN_TRANSFORM_OBJECT_MAP_GROUPS = "Transform_Object_Map_Groups";
	/**
	 * The left and right column names differ only in their first word, so they can be told apart
	 * by exact comparison.
	 */
	public static final String ERWIN_LEFT_COLUMN_IN_XFORM_ID_MAP = "Left_Column_in_Xform_ID_Map";
	public static final String ERWIN_RIGHT_COLUMN_IN_XFORM_ID_MAP = "Right_Column_in_Xform_ID_Map";

}
