/*
 * Holds the message keys for the controls package and gives static access to the localized text,
 * images, icons and integers stored under them. The keys are string constants that callers pass to
 * the static getters. Each getter hands the key to a single instance built when the class loads.
 * That instance is bound to the resource bundle named after this class. The lookup and formatting
 * themselves are done by the inherited MessagesBase methods.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ControlsArb extends MessagesBase {

  
  /**
   * Field names cannot contain dots, so keys like "SearchForObjects.1" are exposed under an
   * underscore name; the string value, not the field name, is the real bundle key.
   */
  public final static String SearchForObjects_1="SearchForObjects.1";

  public static final String QueryBuilderEditorPanel_SortFieldsMenuText="QueryBuilderEditorPanel_SortFieldsMenuText"; 

  public static final String LABEL_USAGE="LABEL_USAGE"; 
  public static final String LABEL_LOOKUP="LABEL_LOOKUP"; 
  public static final String _LABEL_SCHEMA="_LABEL_SCHEMA"; 
  public static final String BUTTON_DELETE="BUTTON_DELETE"; 
  public static final String RESULTSET_VIEW_VALUE_TITLE="RESULTSET_VIEW_VALUE_TITLE"; 
  public static final String LABEL_OWNER="LABEL_OWNER"; 

  public static final String BUTTON_EDIT="BUTTON_EDIT"; 
  public static final String DisplayCode="DisplayCode";
  /**
   * The SearchPanel, DisplayType and URLListRenderer keys follow the same dot-to-underscore
   * mapping, so renaming a field is safe but changing its value breaks the lookup.
   */
  public static final String SearchPanel_46="SearchPanel.46";
  public static final String LABEL_TABLESPACE="LABEL_TABLESPACE"; 
  public static final String SearchPanel_44="SearchPanel.44";

  public static final String QueryBuilderEditorPanel_GenericExceptionMsg="QueryBuilderEditorPanel_GenericExceptionMsg"; 
  public static final String SearchPanel_43="SearchPanel.43";
  public static final String SearchPanel_42="SearchPanel.42";
  public static final String LABEL_TYPE="LABEL_TYPE"; 

  public static final String COUNT_FILTERED_ROWS_LABEL = "COUNT_FILTERED_ROWS_LABEL";
  public static final String ActionSqlPanel_ScriptTemplate="ActionSqlPanel_ScriptTemplate"; 
  public static final String TOOLTIP_WILDCARD="TOOLTIP_WILDCARD"; 
  public static final String QueryBuilderEditorPanel_NotValidSelectMsg="QueryBuilderEditorPanel_NotValidSelectMsg"; 
  public static final String LABEL_NAME="LABEL_NAME"; 
  public static final String DisplayGauge="DisplayGauge"; 

  public static final String _LABEL_TABLESPACE="_LABEL_TABLESPACE"; 
  public static final String QueryBuilderEditorPanel_UnsupportedSyntaxMsg="QueryBuilderEditorPanel_UnsupportedSyntaxMsg"; 
  public static final String LABEL_CONN="LABEL_CONN"; 
  public static final String QueryBuilderEditorPanel_JITLoadingMsg="QueryBuilderEditorPanel_JITLoadingMsg"; 
  public static final String BUTTON_DUPLICATE="BUTTON_DUPLICATE"; 


  public static final String COUNT_ROWS_DIALOG_TITLE = "COUNT_ROWS_DIALOG_TITLE";
  public static final String _LABEL_LOOKUP="_LABEL_LOOKUP"; 
  public static final String DisplayScript="DisplayScript";
  public static final String MSG_MISSING_INFO="MSG_MISSING_INFO"; 

  public static final String LABEL_DRIVER="LABEL_DRIVER"; 
  public static final String GO_ACCESS="GO_ACCESS"; 
  public static final String RESULTSET_EDIT_VALUE_TITLE="RESULTSET_EDIT_VALUE_TITLE"; 
  public static final String SearchPanel_NAME_TOOLTIP="SearchPanel.NAME_TOOLTIP"; 
  /**
   * Most other constants have a value that equals the field name exactly, and those keys must
   * exist in the bundle unchanged.
   */
  public static final String AbstractDisplayModel_BogusNodeType="AbstractDisplayModel_BogusNodeType"; 
  public static final String DisplayType_5="DisplayType.5";
  public static final String More="More";
  public static final String DisplayType_4="DisplayType.4";
  public static final String TABLESPACE_ACCESS="TABLESPACE_ACCESS"; 
  public static final String DisplayType_3="DisplayType.3";
  public static final String DisplayType_2="DisplayType.2";
  public static final String DisplayType_1="DisplayType.1";
  public static final String DisplayType_0="DisplayType.0";
  public static final String LABEL_USERNAME="LABEL_USERNAME"; 
  public static final String DB_CONNECTIONS_TIP="DB_CONNECTIONS_TIP"; 
  public static final String Less="Less";
  public static final String COUNT_ALL_ROWS_LABEL = "COUNT_ALL_ROWS_LABEL";
  public static final String DisplayTable="DisplayTable";
  public static final String BUTTON_INSERT="BUTTON_INSERT"; 
  public static final String BUTTON_ADD="BUTTON_ADD"; 
  public static final String SearchPanel_4="SearchPanel.4";
  public static final String COUNT_ROWS_MENUITEM = "COUNT_ROWS_MENUITEM";
  public static final String QueryBuilderEditorPanel_NotSupportedMsg="QueryBuilderEditorPanel_NotSupportedMsg"; 
  public static final String FILTER_ACCESS="FILTER_ACCESS"; 
  public static final String SearchPanel_2="SearchPanel.2";
  public static final String TITLE_CONNECTION="TITLE_CONNECTION"; 
  public static final String SearchPanel_1="SearchPanel.1";
  public static final String QueryBuilderEditorPanel_MessageDialogTitle="QueryBuilderEditorPanel_MessageDialogTitle"; 

  public static final String LABEL_URL="LABEL_URL"; 
  public static final String _LABEL_USAGE="_LABEL_USAGE"; 
  public static final String RESULTSET_EDIT_VALUE="RESULTSET_EDIT_VALUE"; 
  public static final String QueryBuilderEditorPanel_CtxLinkSubMenuText="QueryBuilderEditorPanel_CtxLinkSubMenuText"; 
  public static final String _LABEL_TYPE="_LABEL_TYPE"; 
  public static final String LABEL_SCHEMA="LABEL_SCHEMA"; 
  public static final String QueryBuilderEditorPanel_LoadingMsg="QueryBuilderEditorPanel_LoadingMsg"; 
  public static final String DisplayPLSQL="DisplayPLSQL";
  public static final String _LABEL_NAME="_LABEL_NAME"; 
  public static final String URLListRenderer_Body="URLListRenderer.Body"; 
  public static final String MESSAGE_CONNECTION_PROMPT="MESSAGE_CONNECTION_PROMPT"; 
  public static final String LABEL_CONNECTION="LABEL_CONNECTION"; 
  public static final String _LABEL_CONN="_LABEL_CONN"; 

  public static final String URLListRenderer_23="URLListRenderer.23";
  public static final String MSG_MISSING_CONN="MSG_MISSING_CONN"; 

  public static final String URLListRenderer_22="URLListRenderer.22";
  public static final String SCHEMA_ACCESS="SCHEMA_ACCESS"; 
  public static final String LIST_ACCESS="LIST_ACCESS"; 
  public static final String BUTTON_NEW="BUTTON_NEW"; 
  public static final String DisplayChart="DisplayChart";
  public static final String URLListRenderer_0="URLListRenderer.0";
  public static final String FILTER_LIST_ACCESS="FILTER_LIST_ACCESS"; 


  /**
   * The bundle base name is this class's fully qualified name, so the properties resources must
   * sit in the same package path as this class.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.controls.ControlsArb";
  // Load the INSTANCE when the class is loaded
  private static final ControlsArb INSTANCE = new ControlsArb();

  /**
   * Being private, this constructor can only be reached from inside the class, so the INSTANCE
   * created at class load is the one every static getter uses. The class's own loader is passed so
   * the bundle is found next to this class.
   */
  private ControlsArb() {
    super(BUNDLE_NAME, ControlsArb.class.getClassLoader());
  }

  /**
   * Returns whatever getStringImpl in MessagesBase yields for the key; missing-key behaviour is
   * decided there.
   */
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Same result as getString, as a shorter alias.
   */
  public static String get(String key) {
    return ControlsArb.getString(key);
  }

  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * The varargs are passed unchanged to formatImpl, which fills them into the pattern stored under
   * the key.
   */
  public static String format(String key, Object... args) {
    return INSTANCE.formatImpl(key, args);
  }

  /**
   * Icons, images and integers are read through the same bundle, so their keys live next to the
   * text keys.
   */
  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }
}
