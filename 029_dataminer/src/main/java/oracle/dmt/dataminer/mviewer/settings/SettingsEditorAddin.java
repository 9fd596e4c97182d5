/*
 * Registers the settings editor for every ModelNode at a fixed weight, plus a preferred-layout
 * listener that ties SettingsEditor on model nodes to a layout id. The menu entry and the icon are
 * built on first request and cached, with the text and the icon path taken from SettingsLrb.
 */
package oracle.dmt.dataminer.mviewer.settings;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

/**
 * Add editors
 * 
 *
 */
public class SettingsEditorAddin extends DataMinerEditorAddin
{
  private MenuSpec _mspec = null;
  Icon _largeIcon = null;

  public Class getEditorClass() {
    return SettingsEditor.class;
  }

  /**
   * Synchronized so that concurrent first calls build a single MenuSpec; the cached icon from
   * getIcon is reused.
   */
  public synchronized MenuSpec getMenuSpecification() {
    if (_mspec == null) {
      _mspec = new MenuSpec(SettingsLrb.get(SettingsLrb.SETTINGS_TAB_NAME), new Integer(83), getIcon());
    }
    return _mspec;
  }

  public Icon getIcon() {
    if (_largeIcon == null) {
      _largeIcon = UIResourceHelper.getImageIcon(this.getClass(), SettingsLrb.get(SettingsLrb.EDITOR_ICON));
    }
    return _largeIcon;
  }

  @Override
  public void initialize() {
    //register this editor addin
    EditorManager editorManager = EditorManager.getEditorManager();
    editorManager.registerDynamic(this);
    // Registered for ModelNode and SettingsEditor under the given layout id; both callbacks of
    // MyPreferredLayoutListener do nothing.
    editorManager.registerPreferredLayoutListener(ModelNode.class, SettingsEditor.class, "dataminer.classificationModelSettings",
        new MyPreferredLayoutListener());
  }
  
  @Override
  public float getEditorWeight(Element element) {
    // The superclass result is ignored. Any ModelNode gets 0.3, below the 0.40 that
    // DiagnosticsEditorAddin returns for GLM nodes with a row diagnostics table; any other element
    // gets NaN.
    super.getEditorWeight(element);
    if (element instanceof ModelNode) {
      return 0.3f;
    }
    return Float.NaN;
  }

  
  /* ******************************* PREFERRED LAYOUT LISTENER ***************************************** */

  private class MyPreferredLayoutListener implements PreferredLayoutListener
  {
    public void onInitializeLayout(PreferredLayoutEvent event) {
    }

    public void onPreferredLayoutActivate(PreferredLayoutEvent event) {
    }
  }

}
