/*
 * Opens an AdvancedSettingsPanel for a build node in a JEWT dialog and records whether anything
 * was changed. invoke builds the dialog through buildDialog and getDialogTitle, which subclasses
 * can override, and attaches a listener that vetoes closing until the panel's doWork succeeds. A
 * successful close with a dirty panel sets this object's dirty flag, which callers read through
 * isDirty after invoke returns.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class AdvancedSettingsDialog {

    protected JEWTDialog _dlg;

    protected String wizName = "Edit advanced settings";
    
    /**
     * Only the close listener sets this to true, and nothing here clears it, so it stays set
     * across later invoke calls unless setDirty(false) is called.
     */
    private boolean _dirty = false;

    protected JEWTDialog buildDialog(Context context, AbstractBuildNode node, BuildNodeType buildNode,
                                     List<String> namespaces) {

        AdvancedSettingsPanel panel =
            new AdvancedSettingsPanel(context, node, buildNode, namespaces);
        
        IdeMainWindow mainWin = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(mainWin, wizName, 7);
        dlg.setContent(panel);
        dlg.setTitle(getDialogTitle());

        return dlg;
    }
    
    protected String getDialogTitle() {
        return BuildEditorLrb.get("ADVANCED_SETTITNGS_TITLE");
    }

    public boolean invoke(Context context, AbstractBuildNode node, BuildNodeType buildNode,
                          List<String> namespaces) {
        boolean result = false;
        try {
            
            JEWTDialog dlg = buildDialog(context, node, buildNode, namespaces);
            dlg.setResizable(true);

          final AdvancedSettingsPanel panel = (AdvancedSettingsPanel)dlg.getContent();
          dlg.addVetoableChangeListener(new VetoableChangeListener() 
          {
            @Override
            public void vetoableChange(PropertyChangeEvent pce)
              throws PropertyVetoException 
            {
              String propertyName = pce.getPropertyName();
              Object newValue = pce.getNewValue();
              if (propertyName.equals("closed") && Boolean.TRUE.equals(newValue)) 
              {
                // doWork runs before the dirty check, so a vetoed close never marks the dialog
                // dirty.
                if (!panel.doWork()) {
                  throw new PropertyVetoException("panel", pce);
                }
                    
                if (panel.isDirty()) {
                    AdvancedSettingsDialog.this.setDirty(true);
                }
              }
            }
          });
            
            _dlg = dlg;
            if (dlg != null) {
                result = WizardLauncher.runDialog(dlg);
            }
        } catch (Exception ex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
        } finally {
            // cancel is an empty hook here and runs whenever runDialog did not return true,
            // including after an exception was shown.
            if (!result) {
                cancel();
            }
        }
        return result;
    }

    protected void cancel() {
    }

    public void setDirty(boolean dirty) {
        _dirty = dirty;
    }

    public boolean isDirty() {
        return _dirty;
    }
}
