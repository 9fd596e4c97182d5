/*
 * Sets up the edit form of the system-transformation dialog, which takes a list of source
 * attributes as its initial entries rather than a single output attribute. The node, statistics
 * state, entries and update flag go unchanged to the superclass. Only the title, the attribute
 * discovery and the help topic are filled in here, and the property-inspector hook does nothing.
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

/** Dialog for the edition of system transformations.
 */

@SuppressWarnings("serial")
public class EditTransformsDialog extends AddEditTransformsDialogAbstract {


  public EditTransformsDialog(
    TransformationNodeType model,
    TransformationStatisticsState statState,
    List<TransformationSourceAttribute> initialEntries,
    boolean updateNodeWhenFinished) {
    super(model, statState, initialEntries, updateNodeWhenFinished);
  }
  
  
  /* Nothing to set up when editing. */
  public void setPI() {
    
  }
  
  protected String getDialogTitle() {
    return XformDialogsLrb.get("EDIT_TRANSFORMATION_DIALOG_TITLE");  //$NON-NLS-1$
  }  
  
  /* Discover the transformation attributes available on this kind of 
   * transformation node
   */
  @Override
  protected List<AttributeType> getXformAttributes(AbstractDataNode node) {
    // Uses the inherited discovery helper unchanged, the same way the custom-transform edit dialog
    // does.
    return getAvailableAttributes(node);
  }

  @Override
  protected void registerHelp(JEWTDialog dialog) {
    // This help topic is separate from the one the custom-transform edit dialog registers.
    HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(), "transformation_edit_transform");
  }
}
