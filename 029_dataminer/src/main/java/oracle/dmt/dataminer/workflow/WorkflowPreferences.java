package oracle.dmt.dataminer.workflow;

import java.awt.Color;

import oracle.diagram.framework.preference.PreferenceDefinition;
import oracle.diagram.framework.preference.PreferenceUtil;
import oracle.diagram.framework.preference.Preferences;

/**
 * The WorkflowPreferences class identifies the available Workflow editor
 * preferences.
 *
 */
public final class WorkflowPreferences
{
  /**
   * The fill color to render the background of a note annotation.
   */
  public static final PreferenceDefinition  NOTE_FILL_COLOR = 
    PreferenceUtil.createPreferenceDefinitionAs(
                     Preferences.FILL_COLOR, new Color(255, 255, 204));
  
  /**
   * The line color to render the border of a note.
   */
  public static final PreferenceDefinition  NOTE_LINE_COLOR = 
    PreferenceUtil.createPreferenceDefinitionAs(
                     Preferences.LINE_COLOR, new Color(165, 165, 165));

  /**
   * The font color to be applied to a note.
   */
  public static final PreferenceDefinition  NOTE_FONT_COLOR = 
    Preferences.FONT_COLOR;  
  
  /**
   * The font for a note.
   */
  public static final PreferenceDefinition  NOTE_FONT = 
    Preferences.FONT;
  /**
   * Set of note preferences.
   */
  public static final PreferenceDefinition[]  NOTE_PREFERENCES =
  {
    NOTE_FILL_COLOR, 
    NOTE_LINE_COLOR,
    NOTE_FONT,
    NOTE_FONT_COLOR
  };
  
  // Never instantiate this class.
  private WorkflowPreferences()
  {
    // Private constructor, so no instance can be made; all preferences are reached through the
    // static fields.
    super();
  }
}
