/*
 * Registers a data editor for GLM regression and GLM classification model nodes, offered only when
 * the node has a row diagnostics table. The menu entry and the icon are built on first request and
 * cached, with the menu text and the icon path read from DiagnosticsLrb.
 */
package oracle.dmt.dataminer.mviewer.glmdiagnostics;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.teditor.data.DataEditor;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

/**
 * Add editors
 * 
 *
 */
public class DiagnosticsEditorAddin extends DataMinerEditorAddin
{
  /**
   * Built once by getMenuSpecification and reused afterwards.
   */
  private MenuSpec _mspec = null;
  Icon _largeIcon = null;

  public Class getEditorClass() {
    return DataEditor.class;
  }

  public synchronized MenuSpec getMenuSpecification() {
    if (_mspec == null) {
      // Building this calls getIcon, so the cached icon is shared by the menu entry and any direct
      // getIcon caller.
      _mspec = new MenuSpec(DiagnosticsLrb.get(DiagnosticsLrb.EDITOR_PANEL_NAME), new Integer(105), getIcon());
    }
    return _mspec;
  }

  public Icon getIcon() {
    if (_largeIcon == null) {
      _largeIcon = UIResourceHelper.getImageIcon(this.getClass(), DiagnosticsLrb.get(DiagnosticsLrb.EDITOR_ICON));
    }
    return _largeIcon;
  }

  @Override
  public void initialize() {
    // register this editor addin
    EditorManager.getEditorManager().registerDynamic(this);
  }

  /*
   * (non-Javadoc)
   * @see oracle.dmt.dataminer.DataMinerEditorAddin#getEditorWeight(oracle.ide.model.Element)
   */
  @Override
  public float getEditorWeight(Element element) {
    // The superclass result is discarded. For example, a GLM regression node without a row
    // diagnostics table gets NaN, the same node with one gets 0.40, and a node of any other type
    // gets NaN.
    super.getEditorWeight(element);
    if (element instanceof GLMRModelNode) {
      if (((GLMRModelNode)element).hasRowDiagnosticsTable()) {
        return 0.40f;
      } else {
        return Float.NaN;
      }
    } else if (element instanceof GLMCModelNode) {
      if (((GLMCModelNode)element).hasRowDiagnosticsTable()) {
        return 0.40f;
      } else {
        return Float.NaN;
      }
    }
    return Float.NaN;
  }
}
