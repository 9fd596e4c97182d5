/*
 * Panel for editing one expression-based aggregation on a clone of the element. The constructor
 * fills the attribute map and clones the element, the same way the column-based edit panel does.
 * initUI loads the stored expression and output name and keeps the Edit button enabled only while
 * the expression is non-blank. Validate checks the output name's length before starting
 * validation. Edit opens AggregateEditMainDialog and stores the sub group-by on the clone only
 * when that dialog is accepted.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.javatools.dialogs.MessageDialog;

public class EditAggregationExpressionPanel
  extends AddAggregationExpressionPanel
{
  /**
   * aggrCollection and mainGroupBy are kept for the add panel's logic and for the sub group-by
   * dialog. Each available attribute is keyed by its name.
   */
  public EditAggregationExpressionPanel(Context context, AbstractNode node,
                                        GroupingElementType mainGroupBy,
                                        List<AggregationElementType> aggrCollection,
                                        List<AttributeType> attrsCollection,
                                        AggregationElementType origAggrEL)
  {
    super(context, node);
    assert (attrsCollection != null) : "Available attribute collection must not be null";
    this.allAggregationColumns = aggrCollection;
    this.mainGroupBy = mainGroupBy;
    
    if(attrsCollection != null)
    {
      for(AttributeType attrType: attrsCollection)
      {
        dataProviderAttributes.put(attrType.getName() , attrType);
      }
    }
    
    // Every edit made in this panel goes to this returned element, not to origAggrEL.
    this.thisAggregationElement = AttributeTypeHelper.cloneAggregationElementType(origAggrEL);
    
    initUIComponents();
  }
    
  public void initUI()
  {
    this.jtxtSqlExpression.setText(this.thisAggregationElement.getSource().getExpression());
    this.jtxtSqlExpression.addKeyListener(new KeyAdapter()
       { 
         @Override
         public void keyReleased(KeyEvent e)
         {
           // Only whether the result is empty decides the Edit button's state. For example, an
           // expression of only spaces trims to empty and disables the button.
           String expression = EditAggregationExpressionPanel.this.jtxtSqlExpression.getText().trim();
           if(!StringUtils.isDoubleQuotedString(expression))
          	 expression = expression.toUpperCase();
           EditAggregationExpressionPanel.this.jBtnEdit.setEnabled((expression == null || expression.trim().isEmpty()) ? false : true); 
         }
       });
    initControlBar();

    //init the Sub Group By
    this.jtxtSubGroupBy.setEditable(false);
    // The same rule is applied once to the loaded expression, so Edit starts in the right state
    // before any key is pressed.
    String expression = this.jtxtSqlExpression.getText().trim();
    if(!StringUtils.isDoubleQuotedString(expression))
    	expression = expression.toUpperCase();
    this.jBtnEdit.setEnabled((expression == null || expression.trim().isEmpty()) ? false : true);

    this.jBtnEdit.addActionListener( new  ActionListener() 
    {
      public void actionPerformed(ActionEvent actionEvent) 
      { 
        // The owning node and its parent data node are passed to the sub group-by dialog.
        AggregationNode nodeItem = (AggregationNode)EditAggregationExpressionPanel.this.getData();
        AbstractNode parent = nodeItem.findParentNode();
        assert parent instanceof AbstractDataNode;
        AttributeType tempAttrType= new AttributeType();
        // The output name is stored before the sub-dialog opens, so that dialog sees the current
        // name. The previous output is put back once the temporary element is built.
        tempAttrType.setName(EditAggregationExpressionPanel.this.jTxtOutput.getText().trim());
        AttributeType previousOutput = EditAggregationExpressionPanel.this.thisAggregationElement.getOutput();
        EditAggregationExpressionPanel.this.thisAggregationElement.setOutput(tempAttrType);  
        
        AggregateEditMainDialog dialog = 
          new AggregateEditMainDialog(EditAggregationExpressionPanel.this.constructTempAggregationElementType(), 
                                      EditAggregationExpressionPanel.this.mainGroupBy);
        EditAggregationExpressionPanel.this.thisAggregationElement.setOutput(previousOutput);
        // Only when invoke returns true is the chosen sub group-by validated against the attribute
        // map, stored on the clone and shown.
        if(dialog.invoke(EditAggregationExpressionPanel.this._context,nodeItem, (AbstractDataNode)parent))
        {
          GroupingElementType subGroupByElementType = dialog.getGroupByElement();
          boolean bSubGroupByValid = AttributeTypeHelper.isValidSubGroupBy(EditAggregationExpressionPanel.this.dataProviderAttributes, subGroupByElementType); 
          getLabelSubGroupBy().setIcon(bSubGroupByValid ? null : _invalid_attribue_icon);
          EditAggregationExpressionPanel.this.thisAggregationElement.setSubGroupBy(subGroupByElementType);
          EditAggregationExpressionPanel.this.jtxtSubGroupBy.setText(AttributeTypeHelper.convertGroupingElementTypetoString(subGroupByElementType));
        }
      }});
    
    this.jBtnValidate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionEvent) 
      { 
        // The trimmed name must be 1 to 30 characters long. For example, an empty name and a
        // 31-character name both get the same error dialog, and only a name of valid length starts
        // validation.
        String outputName = EditAggregationExpressionPanel.this.jTxtOutput.getText().trim();
        if((outputName == null) || (outputName.length() == 0) || 
          (outputName.length() > 30) )
        {
          MessageDialog.error(EditAggregationExpressionPanel.this, AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY"),
                    AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"), null);
        }   
        else
          AggregateValidationProgress.startLongRunningOperation(EditAggregationExpressionPanel.this, 
                                                                true);
      }});
   
    //update new info
    this.jTxtOutput.setText(this.thisAggregationElement.getOutput() != null ? this.thisAggregationElement.getOutput().getName() : "");
    // The validity icon is updated only when the stored sub group-by has attributes.
    GroupingElementType subGroupBy = this.thisAggregationElement.getSubGroupBy();
    if (subGroupBy != null && subGroupBy.getAttributes() != null) {
      boolean bSubGroupByValid = AttributeTypeHelper.isValidSubGroupBy(this.dataProviderAttributes, subGroupBy); 
      getLabelSubGroupBy().setIcon(bSubGroupByValid ? null : _invalid_attribue_icon);
    }
    this.jtxtSubGroupBy.setText(AttributeTypeHelper.convertGroupingElementTypetoString(subGroupBy));
    
  }
}
