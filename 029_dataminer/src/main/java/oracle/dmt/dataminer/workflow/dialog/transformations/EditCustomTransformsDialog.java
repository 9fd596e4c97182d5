/*
 * Sets up the edit form of the custom-transformation dialog by supplying only what its superclass
 * asks for: a title from the resource bundle, the list of transformation attributes, an empty
 * property-inspector hook and a help topic. The node, statistics state, initial output attribute
 * and update flag go unchanged to the superclass constructor.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.ide.help.HelpSystem;

/** Dialog for the edition of custom transformations (model xforms).
 */

@SuppressWarnings("serial")
public class EditCustomTransformsDialog extends AddEditCustomTransformsDialogAbstract {


  public EditCustomTransformsDialog(
    TransformationNodeType modelNode,
    TransformationStatisticsState statState,
    TransformationOutputAttribute initialEntry,
    boolean updateNodeWhenFinished) {
    super(modelNode, statState, initialEntry, updateNodeWhenFinished);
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
    // Editing uses the inherited discovery helper as it is, with no extra filtering.
    return getAvailableAttributes(node);
  }

  @Override
  protected void registerHelp(JEWTDialog dialog) {
    // The topic is bound to the dialog's content component, so help opened from inside the dialog
    // shows the custom-transform edit page.
    HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(), "transformation_edit_custom_transform");
  }
}
