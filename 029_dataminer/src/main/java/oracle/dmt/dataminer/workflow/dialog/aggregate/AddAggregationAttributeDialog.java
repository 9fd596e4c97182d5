package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerAttributesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Dialog for adding an element to an Aggregation node. It offers only inbound attributes whose
 * data type is supported and not custom.
 */
public class AddAggregationAttributeDialog
  extends DataConsumerAttributesDialog<AggregationNode>
{

  /**
   * The list of all aggregation columns available for the Aggregation node
   * The list contains both the attributes from the inbound data set and the
   * calculated attributes.
   */
  protected List<AggregationElementType> allAggregationColumns;

  /**
   * The main GROUP BY element.
   */

  protected GroupingElementType mainGroupBy;



  /**
   * Only keeps the given references. The panel itself is created later, in buildDialog.
   */
  public AddAggregationAttributeDialog(List<AggregationElementType> allAggregationColumns,
                                       GroupingElementType mainGroupBy)
   {
    super();
    this.allAggregationColumns = allAggregationColumns;
    this.mainGroupBy = mainGroupBy;
  }
   /**
    * Null until buildDialog runs, so getNewAggregationElement must not be called before that.
    */
   protected AddAggregationAttributePanel content;

  /**
   * Build the aggregation dialog
   * @param context The Context used to find the inbound attribute set.
   * @param aggregationNode The Aggregation node.
   * @param dataNode The data node providing the available attributes.
   * @return The JEWTDialog for the inbound data set attributes.
   */
  @Override
  protected JEWTDialog buildDialog(Context context, AggregationNode aggregationNode, AbstractDataNode dataNode)
  {
    List<AttributeType> availableAttributes = getAvailableAttributes(dataNode);

    List<AttributeType> filteredAttributes = new ArrayList<AttributeType>();

    // keep only supported, non-custom data types
    for (AttributeType attributeType : availableAttributes)
    {
      String dataType = attributeType.getDataType();
      // A failed type check shows an error dialog and leaves that attribute out. The loop
      // continues, so each failing attribute produces its own dialog.
      try
      {
        if(DatabaseMetadataUtils.isDataTypeSupported(dataType)&& (!DatabaseMetadataUtils.isACustomDataType(context, dataType)))
          filteredAttributes.add(attributeType);
      }
      catch (Exception e)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
          "Unexpected Exception");
      }
    }
    // Only the filtered attributes are offered for selection, while allAggregationColumns is
    // passed on unchanged.
    this.content = new AddAggregationAttributePanel(context, aggregationNode,
                                                 mainGroupBy,
                                                 allAggregationColumns,
                                                 filteredAttributes);
    return super.buildDialog(context, this.content);
  }


  /**
   * Get the title of the dialog.
   */
  @Override
  protected String getDialogTitle()
  {
    return AggregateDialogsLrb.get("ADD_AGGREGATE_ELEMENT_DIALOG_TITLE");
  }

  /**
   * Registers the help topic
   */
  @Override
  protected void registerHelp(JEWTDialog dialog)
  {
    // The help topic is registered on the dialog's content component, so it must be a JComponent.
    HelpSystem.getHelpSystem().registerTopic((JComponent) dialog.getContent(),
      "aggregation_node_add_element");
  }


  /**
   * Delegates to the panel, which exists only after buildDialog.
   */
  public AggregationElementType getNewAggregationElement()
  {
    return this.content.getNewAggregationElement();
  }
}
