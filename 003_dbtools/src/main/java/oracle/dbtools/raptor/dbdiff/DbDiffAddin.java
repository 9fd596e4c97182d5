/*
 * Plugs the database diff feature into the IDE. It names the editor class and gives that editor a
 * menu label and a weight. When initialize runs, it registers the diff node type with its display
 * label and file extension, and registers this addin as the editor for those nodes. It also adds a
 * Tools menu item whose action opens the diff wizard.
 */
package oracle.dbtools.raptor.dbdiff;

import javax.swing.ImageIcon;

import oracle.dbtools.raptor.dbdiff.editor.DbDiffEditor;
import oracle.dbtools.raptor.dbdiff.editor.DbDiffEditorNode;
import oracle.dbtools.raptor.dbdiff.ui.DBDiffWizArb;
import oracle.dbtools.raptor.dbdiff.ui.DbDiffWizard;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.DocumentInfo;
import oracle.ide.model.Element;
import oracle.ide.model.Recognizer;
import oracle.ide.util.MenuSpec;

public class DbDiffAddin extends EditorAddin {

  private MenuSpec _menuSpec;

  @Override
  public Class<?> getEditorClass() {
    return DbDiffEditor.class;
  }

  @Override
  public MenuSpec getMenuSpecification() {
    // Built on first call and reused afterwards; the empty ImageIcon holds no image.
    if (_menuSpec == null) {
      _menuSpec = new MenuSpec(Messages.getString("DiffAddin.1"), //$NON-NLS-1$
        new ImageIcon());
    }
    return _menuSpec;
  }

  @Override
  public float getEditorWeight(final Element element) {
    // The same low weight is returned for every element; the element is not inspected.
    return 0.1f;
  }

  public void initialize() {
      Recognizer.registerDocumentInfo(DbDiffEditorNode.class, new DocumentInfo(DBDiffWizArb.getString("DIFF_EDITOR_NODE_LABEL")));
      Recognizer.mapExtensionToClass(DBDiffWizArb.getString("DIFF_FILE_TYPE"), DbDiffEditorNode.class); //$NON-NLS-1$
      Class[] editorClasses = new Class[] {DbDiffEditorNode.class};
      EditorManager.getEditorManager().register(this, editorClasses);
      // the diff's start, on the Tools menu
      final int diffCmd = Ide.findOrCreateCmdID("DbDiffAddin.DIFF"); //$NON-NLS-1$
      IdeAction action = IdeAction.get(diffCmd, null, Messages.getString("DiffAddin.1") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
      action.addController(new Controller() {
          public boolean handleEvent(IdeAction ideAction, Context context) {
              // The && means the wizard is created and invoked only for the diff command; the
              // event counts as handled only when invoke returns true.
              return ideAction.getCommandId() == diffCmd && new DbDiffWizard().invoke(context);
          }

          public boolean update(IdeAction ideAction, Context context) {
              // Enables the action only for its own command ID.
              return ideAction.getCommandId() == diffCmd;
          }
      });
      // With no menubar nothing is added to Tools, although the action and its controller are
      // still set up; 2.0f is the item's position weight within that menu.
      if (Ide.getMenubar() != null) {
          Ide.getMenubar().add(Ide.getMenubar().createMenuItem(action, 2.0f), MenuManager.getJMenu("Tools")); //$NON-NLS-1$
      }
  }

}
