/*
 * Edits a build node in a JEWT dialog whose content is a BuildEditPanel and whose title depends on
 * the node's mining type. invoke builds the dialog, attaches a vetoable listener that blocks
 * closing until the panel's doWork returns true, and then runs it with WizardLauncher, returning
 * its result. Exceptions are caught and shown with the data-usage failure messages, and cancel,
 * empty in this class, runs whenever the result is false.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AnomalyDetectionBuildNode;
import oracle.dmt.dataminer.workflow.model.AssociationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClusteringBuildNode;
import oracle.dmt.dataminer.workflow.model.FeatureExtractionBuildNode;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class BuildEditDialog {

    protected JEWTDialog _dlg;

    protected String wizName = "Edit build node";

    protected JEWTDialog buildDialog(Context context, AbstractBuildNode buildNode,
                                     List<String> namespaces) {

        BuildEditPanel buildEditPanel =
            new BuildEditPanel(context, buildNode, namespaces);
        
        IdeMainWindow mainWin = Ide.getMainWindow();
        JEWTDialog dlg = new JEWTDialog(mainWin, wizName, 7);
        dlg.setContent(buildEditPanel);
        dlg.setTitle(getDialogTitle(buildNode));

        return dlg;
    }
    
    /**
     * Picks a resource-bundle title by testing the node's class in a fixed order, and the first
     * matching instanceof wins, so a ClusteringBuildNode gives EDIT_CLUSTERING_NODE_TITLE. A null
     * node, or a node of any other build-node class, keeps the literal "Not Found".
     */
    protected String getDialogTitle(AbstractBuildNode buildNode) {
        
        String title = "Not Found";
        if (buildNode == null) {
            return title;
        }else if (buildNode instanceof ClassificationBuildNode) {
            title = BuildEditorLrb.get("EDIT_CLASSIFICATION_NODE_TITLE");
        } else if (buildNode instanceof RegressionBuildNode) {
            title = BuildEditorLrb.get("EDIT_REGRESSION_NODE_TITLE");
        } else if (buildNode instanceof ClusteringBuildNode) {
            title = BuildEditorLrb.get("EDIT_CLUSTERING_NODE_TITLE");
        } else if (buildNode instanceof AssociationBuildNode) {
            title = BuildEditorLrb.get("EDIT_ASSOCIATION_NODE_TITLE");
        } else if (buildNode instanceof AnomalyDetectionBuildNode) {
            title = BuildEditorLrb.get("EDIT_ANOMALY_DETECTION_NODE_TITLE");
        } else if (buildNode instanceof FeatureExtractionBuildNode) {
            title = BuildEditorLrb.get("EDIT_FEATURE_EXTRACTION_NODE_TITLE");
        }
        
        return title;
    }

    public boolean invoke(Context context, AbstractBuildNode buildNode,
                          List<String> namespaces) {
        boolean result = false;
        try {
            
            JEWTDialog dlg = buildDialog(context, buildNode, namespaces);
            dlg.setResizable(true);

          // The cast holds because buildDialog sets a BuildEditPanel as the content. An override
          // of buildDialog that sets another content type would fail here with a
          // ClassCastException, which the catch below reports.
          final BuildEditPanel panel = (BuildEditPanel)dlg.getContent();
          dlg.addVetoableChangeListener(new VetoableChangeListener() 
          {
            @Override
            public void vetoableChange(PropertyChangeEvent pce)
              throws PropertyVetoException 
            {
              String propertyName = pce.getPropertyName();
              Object newValue = pce.getNewValue();
              // Only a change of the closed property to TRUE is checked, and any other property
              // change passes through without a veto.
              if (propertyName.equals("closed") && Boolean.TRUE.equals(newValue)) 
              {
                if (!panel.doWork()) 
                {
                  throw new PropertyVetoException("panel", pce);
                }           
              }
            }
          });
            
            _dlg = dlg;
            if (dlg != null) {
                result = WizardLauncher.runDialog(dlg);
            }
        } catch (Exception ex) {
            // The error dialog reuses the data-usage failure title and message keys for any
            // exception raised while building or running this dialog.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"),
                                                null);
        } finally {
            if (!result) {
                cancel();
            }
        }
        return result;
    }

    protected void cancel() {
    }
}
