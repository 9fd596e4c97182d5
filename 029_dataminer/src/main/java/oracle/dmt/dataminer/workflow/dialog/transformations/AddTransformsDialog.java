/*
 * Add variant of the transformation dialog: it always passes false for isPI, supplies the dialog
 * title, takes its candidate columns from getAvailableAttributes for the input node, and registers
 * the help topic for adding a transformation on the dialog's content.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.ide.help.HelpSystem;

public class AddTransformsDialog extends AddEditTransformsDialogAbstract
{
  public AddTransformsDialog(TransformationNodeType transformationNodeType, 
                             TransformationStatisticsState state,
                             List<TransformationSourceAttribute> selectedSourceColumns)
  {
    super(transformationNodeType, state, selectedSourceColumns, false);
  }
  
  protected String getDialogTitle() { return XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_TITLE") ; }

  protected List<AttributeType> getXformAttributes(AbstractDataNode inputDataNode) { return getAvailableAttributes(inputDataNode);  }

  protected void registerHelp(JEWTDialog dlg) {
    HelpSystem.getHelpSystem().registerTopic((JComponent) dlg.getContent(), 
      "transformation_add_transform");
  }
}
