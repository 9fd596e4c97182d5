/*
 * Add variant of the custom transformation dialog: it sets the add title and help topic, offers
 * every available attribute of the parent for transforming, and passes false for isPI.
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

/**
 * Add Custom Transformation workflow dialog.
 */
public class AddCustomTransformsDialog 
  extends AddEditCustomTransformsDialogAbstract
{
  @Override
  protected String getDialogTitle() {
    return XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_TITLE");
  }

  public AddCustomTransformsDialog(TransformationNodeType nodeType,
                                    TransformationOutputAttribute editedColumn,
                                    TransformationStatisticsState state) {
    // The edited column is passed on in the order the base constructor expects, after the state.
    super(nodeType, state, editedColumn, false);
  }

  @Override
  protected List<AttributeType> getXformAttributes(AbstractDataNode parent) {
    // No attributes are filtered out here, unlike an edit that starts from an existing column.
    return getAvailableAttributes(parent);
  }
  
  @Override
  protected void registerHelp(JEWTDialog dialog) {
    HelpSystem hs = HelpSystem.getHelpSystem();
    // Ties the dialog content to its help topic.
    hs.registerTopic(((JComponent) dialog.getContent()),
                     "transformation_add_custom_transform");
    
  }
}
