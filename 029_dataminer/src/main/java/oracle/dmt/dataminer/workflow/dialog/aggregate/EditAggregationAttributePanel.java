/*
 * Edits one existing column-based aggregation on a copy of it. The constructor indexes the
 * available attributes by name in dataProviderAttributes and clones the element being edited.
 * initUI fills the column combo, selects the element's current source and sets the controls from
 * that attribute's status. It then wires four listeners. A column change rebuilds the function
 * list and replaces the copy's source. A function change or ticking auto naming regenerates the
 * output name. The Edit button opens AggregateEditMainDialog to pick a sub group-by. All of them
 * read and write the same map and the same cloned element.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;

public class EditAggregationAttributePanel
  extends AddAggregationAttributePanel
{
  /**
   * aggrCollection is kept to make generated output names unique against the other aggregations.
   * mainGroupBy is passed on to the sub group-by dialog. The name of each attribute in
   * attrsCollection becomes its key in dataProviderAttributes.
   */
  public EditAggregationAttributePanel(Context context, AbstractNode node,
                                       GroupingElementType mainGroupBy,
                                       List<AggregationElementType> aggrCollection,
                                       List<AttributeType> attrsCollection,
                                       AggregationElementType origAggrEL)
  {
    super(context, node);
    assert (attrsCollection != null) : "Available attribute collection must not be null";
    this.allAggregationColumns = aggrCollection;
    this.mainGroupBy = mainGroupBy;
    
    // With assertions disabled a null collection passes the assert, and this guard then leaves the
    // attribute map empty.
    if(attrsCollection != null)
    {
      for(AttributeType attrType: attrsCollection)
      {
        dataProviderAttributes.put(attrType.getName() , attrType);
      }
    }
    
    // Every listener below writes to this returned element and never to origAggrEL itself.
    this.thisAggregationElement = AttributeTypeHelper.cloneAggregationElementType(origAggrEL);
    
    initUIComponents();
  }
    
  /**
   * Builds the column combo, the function combo, the output field and the sub group-by field from
   * the cloned element. Each listener is registered only after its combo's starting selection is
   * set.
   */
  public void initUI()
  {
    // set up the attributes page
    String alias;
    // The names appear in the key set's iteration order, and the empty entry is appended after all
    // of them.
    DefaultComboBoxModel  comboBoxModel = new DefaultComboBoxModel(dataProviderAttributes.keySet().toArray(new String[0]));
    comboBoxModel.addElement(_EMPTY_ELEMENT);
    this.jCmbColumns.setModel(comboBoxModel);
    // The source is turned into its display string, and that string serves as both the combo item
    // and the key for all later map lookups.
    alias = AttributeTypeHelper.convertGroupingElementTypetoString(this.thisAggregationElement.getSource());
    if(null == this.dataProviderAttributes.get(alias))
    {
      //this means the source is not in the available attributes list, 
      //we add it to the combo
      comboBoxModel.addElement(alias);
      try
      {
        // The source's first attribute is stored under the alias, so status and data-type lookups
        // for the alias work like those for a real column. If the source has no attribute, the
        // exception is swallowed and nothing is stored.
        AttributeType attrType = this.thisAggregationElement.getSource().getAttributes().getAttribute().get(0);
        //we also add a fake one to the list..
        this.dataProviderAttributes.put(alias, attrType);
      }
      catch(Exception e)
      {
        //error here
      }
    }
    // This runs before the listener is added, so selecting the stored source does not trigger the
    // rebuild logic or clear the output name.
    this.jCmbColumns.setSelectedItem(alias);
    
    // Column names are drawn with a valid or invalid status icon.
    this.jCmbColumns.setRenderer(new ComboBoxRenderer());
    this.jCmbColumns.addActionListener( new  ActionListener() 
    {
      public void actionPerformed(ActionEvent actionEvent) 
      {  
        // This stays null unless the attribute's default mining type is exactly Categorical or
        // Numerical, ignoring case.
        List<String> functionItems = null;  
        EditAggregationAttributePanel.this.getLableOutput().setIcon(null);
        EditAggregationAttributePanel.this.getLableOutput().setToolTipText(null);
        
        // A generated name belongs to the old column, so it is cleared whenever auto naming is on.
        if(EditAggregationAttributePanel.this.jChkAuto.isSelected())
        {
          EditAggregationAttributePanel.this.jTxtOutput.setText("");  
        }
        
        String source = (String)EditAggregationAttributePanel.this.jCmbColumns.getSelectedItem();
        // enable and fill out the function combo
        if(source.equals(_EMPTY_ELEMENT))
        {
          EditAggregationAttributePanel.this.jCmbFunctions.setEnabled(false);
          EditAggregationAttributePanel.this.jBtnEdit.setEnabled(false);
          EditAggregationAttributePanel.this.jChkAuto.setEnabled(false); 
          EditAggregationAttributePanel.this.jTxtOutput.setEnabled(false);
          return;
        }
        else
        { 
          AttributeType sourceAttrType = EditAggregationAttributePanel.this.dataProviderAttributes.get(source);
          if(sourceAttrType != null)
          {
            // A column whose status is not VALID blocks every edit control and flags the output
            // label with the invalid icon and message.
            if(!sourceAttrType.getStatus().equals(AttributeStatus.VALID))
            {
              EditAggregationAttributePanel.this.jCmbFunctions.setEnabled(false);
              EditAggregationAttributePanel.this.jBtnEdit.setEnabled(false);
              EditAggregationAttributePanel.this.jChkAuto.setEnabled(false); 
              EditAggregationAttributePanel.this.jTxtOutput.setEnabled(false);
              
              EditAggregationAttributePanel.this.getLableOutput().setIcon(_invalid_attribue_icon);
              EditAggregationAttributePanel.this.getLableOutput().setToolTipText(AggregateDialogsLrb.get("ADD_AGGREGATION_MAIN_GROUP_BY_INVALID"));
              return;
            }
            // The data type's default mining type picks the function list: Categorical gives
            // categoric functions and Numerical gives numeric ones. Any other type leaves the list
            // null and falls into the disabled branch below.
            String miningType = DatabaseMetadataUtils.getDefaultMiningType(sourceAttrType.getDataType());
            if(miningType.equalsIgnoreCase("Categorical"))
              functionItems = DatabaseMetadataUtils.AggregateFunctions.listCategoricFunctions();
            if(miningType.equalsIgnoreCase("Numerical"))
              functionItems = DatabaseMetadataUtils.AggregateFunctions.listNumericFunctions();
          }
          if(functionItems == null)
          {
            EditAggregationAttributePanel.this.jCmbFunctions.setEnabled(false);
            EditAggregationAttributePanel.this.jBtnEdit.setEnabled(false);  
            EditAggregationAttributePanel.this.jChkAuto.setEnabled(false); 
            EditAggregationAttributePanel.this.jTxtOutput.setEnabled(false);
            return;
          }
          else
          {
            EditAggregationAttributePanel.this.jCmbFunctions.setEnabled(true);
            EditAggregationAttributePanel.this.jBtnEdit.setEnabled(true);
            EditAggregationAttributePanel.this.jChkAuto.setEnabled(true);
            EditAggregationAttributePanel.this.jTxtOutput.setEnabled(true);
            // The function model is rebuilt for the new column, with the empty entry last, and the
            // copy's current function is selected again.
            DefaultComboBoxModel functionComboBoxModel = new DefaultComboBoxModel(new Vector<String>(functionItems));
            functionComboBoxModel.addElement(_EMPTY_ELEMENT);
            EditAggregationAttributePanel.this.jCmbFunctions.setModel(functionComboBoxModel);
            
            EditAggregationAttributePanel.this.jCmbFunctions.setSelectedItem(EditAggregationAttributePanel.this.thisAggregationElement.getAggregationFunction());
            
            // the update the aggregation element with latest info
            // set a new source group by and attribute
            AttributeType newSource = EditAggregationAttributePanel.this.dataProviderAttributes.get(source);
            if(newSource != null)
            {
              // The copy's source is replaced by a new grouping element that holds only the chosen
              // attribute, so nothing from the old source is kept.
              GroupingElementType newSourceElement = new GroupingElementType();
              Attributes newSourceElementAttrs = new Attributes();
              List<AttributeType> newSourceElementAttrsList = newSourceElementAttrs.getAttribute();
              newSourceElementAttrsList.add(newSource);
              newSourceElement.setAttributes(newSourceElementAttrs);
              EditAggregationAttributePanel.this.thisAggregationElement.setSource(newSourceElement);
            }
            return;
          }
        } 
      }});
    // This sets the initial enabled state with the same rule the column listener applies: an
    // invalid source status disables the edit controls and shows the invalid icon.
    if(!this.dataProviderAttributes.get(alias).getStatus().equals(AttributeStatus.VALID))
    {
      this.jCmbFunctions.setEnabled(false);
      this.jBtnEdit.setEnabled(false);  
      this.jChkAuto.setEnabled(false); 
      this.jTxtOutput.setEnabled(false);
    
      getLableOutput().setIcon(_invalid_attribue_icon);
      getLableOutput().setToolTipText(AggregateDialogsLrb.get("ADD_AGGREGATION_MAIN_GROUP_BY_INVALID"));  
    }
    else
    {
      this.jCmbFunctions.setEnabled(true);
      this.jBtnEdit.setEnabled(true);  
      this.jChkAuto.setEnabled(true); 
      this.jTxtOutput.setEnabled(true);
      
      getLableOutput().setIcon(null);
      getLableOutput().setToolTipText(null);  
    }
    
    //init the functions combo    
    List<String> functionItems = null;
    // This builds the starting function list with the same mining-type mapping as the column
    // listener. An attribute that is not found, or whose type matches neither name, yields a combo
    // that holds only the empty entry.
    AttributeType sourceAttrType = this.dataProviderAttributes.get(alias);
    ComboBoxModel aFunctionComboBoxModel = null;
    if(sourceAttrType != null)
    {
      String miningType = DatabaseMetadataUtils.getDefaultMiningType(sourceAttrType.getDataType());
      if(miningType.equalsIgnoreCase("Categorical"))
        functionItems = DatabaseMetadataUtils.AggregateFunctions.listCategoricFunctions();
      if(miningType.equalsIgnoreCase("Numerical"))
        functionItems = DatabaseMetadataUtils.AggregateFunctions.listNumericFunctions();
      // functionItems is null here if the mining type matched neither name, and the model then
      // offers no functions.
      aFunctionComboBoxModel = (functionItems != null) ? new DefaultComboBoxModel(new Vector<String>(functionItems)) : new DefaultComboBoxModel();
    }
    else
    {
      aFunctionComboBoxModel = new DefaultComboBoxModel();
    }
    
    ((DefaultComboBoxModel) aFunctionComboBoxModel).addElement(_EMPTY_ELEMENT);
    this.jCmbFunctions.setModel(aFunctionComboBoxModel);
    // The element's stored function is preselected.
    this.jCmbFunctions.setSelectedItem(this.thisAggregationElement.getAggregationFunction());
        
    // Only while auto naming is on, the output name is rebuilt from the column and the function's
    // aggregate name. It is made unique against allAggregationColumns. Picking the empty function
    // leaves the field blank.
    this.jCmbFunctions.addActionListener( new  ActionListener() 
    {
      public void actionPerformed(ActionEvent actionEvent) 
      {  
        
        if(EditAggregationAttributePanel.this.jChkAuto.isSelected())
        {
          EditAggregationAttributePanel.this.jTxtOutput.setText("");
          String functionShortName  = (String)EditAggregationAttributePanel.this.jCmbFunctions.getSelectedItem();
          if(functionShortName.equals(_EMPTY_ELEMENT))
            return;
          String columnName = (String)EditAggregationAttributePanel.this.jCmbColumns.getSelectedItem();
          String outputName = AttributeTypeHelper.createUniqueAggregationOutputName(columnName, DatabaseMetadataUtils.AggregateFunctions.toAggregateName(functionShortName), EditAggregationAttributePanel.this.allAggregationColumns);
          EditAggregationAttributePanel.this.jTxtOutput.setText(outputName); 
        }
      }});
    // in edit mode..
    this.jChkAuto.setSelected(false);          
    // Auto naming starts switched off so the stored output name is kept. The listener is added
    // after that reset, so the reset triggers nothing.
    this.jChkAuto.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        // The output field is editable only while auto naming is off.
        EditAggregationAttributePanel.this.jTxtOutput.setEditable(!EditAggregationAttributePanel.this.jChkAuto.isSelected());
        // if the checkbox has now bene chekcedn
        if(EditAggregationAttributePanel.this.jChkAuto.isSelected())
        {
          String functionShortName  = (String)EditAggregationAttributePanel.this.jCmbFunctions.getSelectedItem();
          String columnName = (String)EditAggregationAttributePanel.this.jCmbColumns.getSelectedItem();
          // A name is generated only when both a column and a function are chosen. Otherwise the
          // field keeps its current text.
          if(!functionShortName.equals(_EMPTY_ELEMENT) && !columnName.equals(_EMPTY_ELEMENT))
          {
            String outputName = AttributeTypeHelper.createUniqueAggregationOutputName(columnName, DatabaseMetadataUtils.AggregateFunctions.toAggregateName(functionShortName), EditAggregationAttributePanel.this.allAggregationColumns);
            EditAggregationAttributePanel.this.jTxtOutput.setText(outputName); 
          }
        }
      }});  
    this.jTxtOutput.setText(this.thisAggregationElement.getOutput().getName());
    this.jTxtOutput.setEditable(!EditAggregationAttributePanel.this.jChkAuto.isSelected());
    
    

    // The sub group-by text is read-only. It changes only through the Edit dialog.
    this.jtxtSubGroupBy.setEditable(false);
    GroupingElementType subGroupBy = this.thisAggregationElement.getSubGroupBy();
    // The validity icon is set only when the sub group-by has attributes. Otherwise the label
    // keeps its default icon.
    if (subGroupBy != null && subGroupBy.getAttributes() != null) {
      boolean bSubGroupByValid = AttributeTypeHelper.isValidSubGroupBy(this.dataProviderAttributes, subGroupBy); 
      getLabelSubGroupBy().setIcon(bSubGroupByValid ? null : _invalid_attribue_icon);
    }
    this.jtxtSubGroupBy.setText(AttributeTypeHelper.convertGroupingElementTypetoString(this.thisAggregationElement.getSubGroupBy()));
    // Writes the current output name and function into the copy, opens the sub group-by dialog,
    // and stores the chosen sub group-by only if that dialog is accepted.
    this.jBtnEdit.addActionListener( new  ActionListener() 
    {
      public void actionPerformed(ActionEvent actionEvent) 
      {  
        // show the dialog
        // retrive the updated data from all buildingblock data and all the dialog pages

        AggregationNode nodeItem = (AggregationNode)EditAggregationAttributePanel.this.getData();
        AbstractNode parent = nodeItem.findParentNode();
        assert parent instanceof AbstractDataNode;
        
    
        
        // set the source..
        String columnName = (String)EditAggregationAttributePanel.this.jCmbColumns.getSelectedItem();
        
        AttributeType attributeType = EditAggregationAttributePanel.this.dataProviderAttributes.get(columnName);
        AttributeType tempAttributeType = new AttributeType();
        // Working on a copy keeps the rename below from changing the shared attribute held in the
        // map.
        AttributeTypeHelper.copyAttribute(tempAttributeType, attributeType);
        tempAttributeType.setName(EditAggregationAttributePanel.this.jTxtOutput.getText());
        
        // The previous output is put back after the dialog, so doWork still checks a changed name.
        AttributeType previousOutput = EditAggregationAttributePanel.this.thisAggregationElement.getOutput();
        EditAggregationAttributePanel.this.thisAggregationElement.setOutput(tempAttributeType);
        
        // function
        String functionName = (String)EditAggregationAttributePanel.this.jCmbFunctions.getSelectedItem();
        // Unlike the output, the selected function stays on the copy after the dialog closes.
        EditAggregationAttributePanel.this.thisAggregationElement.setAggregationFunction(functionName);
        
        AggregateEditMainDialog dialog = 
          new AggregateEditMainDialog(EditAggregationAttributePanel.this.thisAggregationElement, EditAggregationAttributePanel.this.mainGroupBy);
        // Only an accepted dialog, where invoke returns true, replaces the copy's sub group-by and
        // refreshes its text and validity icon.
        if(dialog.invoke(EditAggregationAttributePanel.this._context,nodeItem, (AbstractDataNode)parent))
        {
          GroupingElementType subGroupByElementType = dialog.getGroupByElement();
          boolean bSubGroupByValid = AttributeTypeHelper.isValidSubGroupBy(EditAggregationAttributePanel.this.dataProviderAttributes, subGroupByElementType); 
          getLabelSubGroupBy().setIcon(bSubGroupByValid ? null : _invalid_attribue_icon);
          EditAggregationAttributePanel.this.thisAggregationElement.setSubGroupBy(subGroupByElementType);
          EditAggregationAttributePanel.this.jtxtSubGroupBy.setText(AttributeTypeHelper.convertGroupingElementTypetoString(EditAggregationAttributePanel.this.thisAggregationElement.getSubGroupBy()));
        }
        EditAggregationAttributePanel.this.thisAggregationElement.setOutput(previousOutput);
      }});
  }
  
  
  /**
   * Draws each column name with a status icon: valid or invalid for names found in the attribute
   * map. The empty entry and names not in the map get no icon.
   */
  class ComboBoxRenderer extends JLabel implements ListCellRenderer
  {
    public Component getListCellRendererComponent ( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
    {
      Icon pIcon = null;
      
      if(!value.equals(_EMPTY_ELEMENT))
      {
        AttributeType attr = EditAggregationAttributePanel.this.dataProviderAttributes.get(value);
        if(attr != null)
          pIcon = (attr.getStatus().equals(AttributeStatus.VALID) ? _valid_attribue_icon : _invalid_attribue_icon);
      }
      
      setIcon(pIcon);
      setText(value.toString());
      return this;
    }
  }

}
