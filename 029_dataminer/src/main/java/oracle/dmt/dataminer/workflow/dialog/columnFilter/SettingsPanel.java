/*
 * Swing panel that edits a column filter node's settings: three data-quality limits (null, unique
 * and constant percent), attribute-importance options (cutoff, top N and a target attribute), and
 * a sampling row count. It runs in one of two modes. In PI mode a property model is supplied, and
 * each edit is sent at once through _propertyModel.setValueAt with its new and old values. In
 * editor mode a parent OutputColumnPanel supplies the settings object, and doWork hands the edits
 * back when the panel is dirty. Construction runs init, then initComponents, initRes and initUI,
 * and every handler finishes with enableControls.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.columnFilter.ColumnFilterNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.columnFilter.ColumnFilterPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.columnFilter.WorkflowColumnFilterNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.ColumnFilterNode;
import oracle.dmt.dataminer.workflow.preferences.ColumnFilterPreferencesPanel;
import oracle.dmt.dataminer.workflow.xmlschema.AttrImportantSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.DataQualitySettingsType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Panel that shows general settings for Column Filter node
 */
public class SettingsPanel extends AbstractDialogPanel 
{
    /**
     * Constructor when used from PI mode
     * @param model
     */
    public SettingsPanel(PropertyModel model) 
    {
        // The superclass gets no context or data here. Both come from the property model and are
        // stored in the inherited fields on the next lines, before init reads the node back
        // through getData.
        super(null, null);
        assert (model != null) : "PropertyModel for ColumnFilter node is null.";

        _context = getContext(model);
        _data    = getTargetNode(model);

        // Passing the model makes init store it in _propertyModel, and a non-null _propertyModel
        // is what switches the panel into PI mode.
        init((ColumnFilterNode)_data, model);
    }

    /**
     * Constructor when used from xml editor mode
     * @param context
     * @param data
     * @param parent
     */
    public SettingsPanel(Context context, ColumnFilterNode data, OutputColumnPanel parent) 
    {
        super(context, data);

        assert (context != null) : "Context must not be null.";
        assert (data != null) : "ColumnFilter node must not be null.";
        assert (data instanceof ColumnFilterNode) : "Must be an instance of ColumnFilter node.";

        // _parent must be set before init, because init checks it to decide whether to copy the
        // node's settings or take the parent's settings object.
        _parent = parent;

        // A null model leaves _propertyModel null, so edits collect in _columnFilterSettings until
        // doWork passes them to the parent.
        init((ColumnFilterNode)data, null);
    }

    /**
     * The mode depends only on whether init or updatePI received a property model. No other flag
     * records it.
     */
    private boolean isPIMode()
    {
      return (_propertyModel != null);
    }

    private void init(ColumnFilterNode data, PropertyModel model)
    {
        // In editor mode the model is null, so this cast stores null.
        _propertyModel = (WorkflowColumnFilterNodePropertyProxyModel)model;

        _dirty = false;                        
        // Without a parent, the panel edits a copy made by MetaDataHelper.copyMetadataObject, not
        // the node's own settings object. In PI mode the handlers can then read the node's stored
        // values as old data. With a parent, the panel writes into whatever settings object the
        // parent returns.
        if (_parent == null)
            _columnFilterSettings = 
                (ColumnFilterSettingsType)MetaDataHelper.copyMetadataObject(
                   ((ColumnFilterNodeType)data.getData()).getColumnFilterSettings());
        else
            _columnFilterSettings = _parent.getColumnFilterSettings();

        // The components must exist before initRes sets their text and initUI loads their values,
        // so this order cannot change.
        initComponents();
        initRes();
        initUI();
    }

    @Override
    public void initRes()
    {
        // The map's keys are texts looked up through DialogsLrb, and each maps to the control that
        // UIResourceHelper.setComponentText should label. Because it is a HashMap, two lookups
        // that return the same text would leave only the later control in the map.
        HashMap res = new HashMap<String, Object>();
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_DATA_QUALITY"), jDataQualityCheckBox);
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_NULL_PERCENT"), jNullPercentCheckBox);
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_UNIQUE_PERCENT"), jUniquePercentCheckBox);
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_CONSTANT_PERCENT"), jConstantPercentCheckBox);
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_ATTR_IMPORTANCE"), jAttrImportanceCheckBox);
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_AI_CUT_OFF"), jImportanceCheckBox);
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_AI_TOPN"), jTopNCheckBox);
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_SAMPLING_TYPE_RANDOM"), jSamplingCheckBox);
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_SAMPLING_SIZE"), jSampleSizeLabel);
        res.put(DialogsLrb.get("COLUMN_FILTER_SETTING_TARGET"), jTargetLabel);
        
        jTargetLabel.setText("Target");
          
        UIResourceHelper.setComponentText(res);

        // The icon is assigned to a static field, so every instance shares the icon loaded by the
        // most recent initRes. enableControls shows it beside the Target label when the chosen
        // target is missing or invalid.
        _invalid_icon = UIResourceHelper.getImageIcon(WorkflowEditor.class, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
    }

    @Override
    public void initUI()
    {
        HelpUtils.setHelpID(this, "columnfilter_settings");

        // Calling setValue on a spinner, or changing the combo's items or selection, fires their
        // listeners. Those listeners return early while _isAdjusting is true, so loading values
        // marks nothing dirty and sends no property changes. JCheckBox.setSelected fires no action
        // event, so the checkboxes need no guard.
        _isAdjusting = true;

        // The preference settings singleton supplies the spinner values for every criterion that
        // the node leaves unset.
        ColumnFilterPreferencesPanel.ColumnFilterPreferenceSettings prefs =
            ColumnFilterPreferencesPanel.ColumnFilterPreferenceSettings.getInstance();

        // Handle Data Quality parameters.
        DataQualitySettingsType dq = _columnFilterSettings.getDataQualitySettings();
        
        // A null value in the settings means the criterion is off. The checkbox shows whether a
        // value exists. The spinner shows either the stored value or the preference default, so
        // checking the box later starts from that number. For example, a null nulls-percent with a
        // preference of 95 gives an unchecked box and a spinner showing 95.
        jNullPercentCheckBox.setSelected(dq.getNullsPercent() != null);
        if (dq.getNullsPercent() != null)
            jNullPercentSpinner.setValue(dq.getNullsPercent());
        else
            jNullPercentSpinner.setValue(prefs.getNullsPercentValue());
        
        jUniquePercentCheckBox.setSelected(dq.getUniquePercent() != null);
        if (dq.getUniquePercent() != null)
            jUniquePercentSpinner.setValue(dq.getUniquePercent());
        else
            jUniquePercentSpinner.setValue(prefs.getUniquePercentValue());
        
        jConstantPercentCheckBox.setSelected(dq.getConstantPercent() != null);
        if (dq.getConstantPercent() != null)
            jConstantPercentSpinner.setValue(dq.getConstantPercent());
        else
            jConstantPercentSpinner.setValue(prefs.getConstantPercentValue());

        // If either Null, %Unique, or %Constant is selected, then Data Quality is selected.
        boolean isDataQualitySelected =
                (jNullPercentCheckBox.isSelected() || 
                 jUniquePercentCheckBox.isSelected() || 
                 jConstantPercentCheckBox.isSelected());
        // The Data Quality box is not stored anywhere. It is derived, and is checked when at least
        // one of its three criteria has a value.
        jDataQualityCheckBox.setSelected(isDataQualitySelected);

        // Handle Attribute Importance parameters.
        AttrImportantSettingsType ai = _columnFilterSettings.getAttrImportantSettings();
      
        // The cutoff follows the same rule: non-null means checked, and a null value falls back to
        // the preference cutoff.
        jImportanceCheckBox.setSelected(ai.getCutOff() != null);
        if (ai.getCutOff() != null)
            jImportanceSpinner.setValue(ai.getCutOff());
        else
            jImportanceSpinner.setValue(prefs.getCutOffValue());

        // Top N is stored as a BigInteger but the spinner model holds Integers, so the stored
        // value is converted with intValue before display.
        jTopNCheckBox.setSelected(ai.getTopN() != null);
        if (ai.getTopN() != null)
            jTopNSpinner.setValue(ai.getTopN().intValue());
        else
            jTopNSpinner.setValue(prefs.getTopNValue());

        // If either Cut-off or Top N is selected, then Attribute Importance is selected.
        boolean isAISelected = (jImportanceCheckBox.isSelected() || jTopNCheckBox.isSelected());
        // Attribute Importance is derived the same way, from whether a cutoff or a top N is set.
        jAttrImportanceCheckBox.setSelected(isAISelected);

        // Handle Sampling parameters.
        jSamplingCheckBox.setSelected(_columnFilterSettings.getNumberOfRows() != null);
        // Always set the attribute sampling size value since it is used
        // for both stratified and random sampling.
        if (_columnFilterSettings.getNumberOfRows() != null)
            jSampleSizeSpinner.setValue(_columnFilterSettings.getNumberOfRows().intValue());
        else
            jSampleSizeSpinner.setValue(prefs.getSamplingNumberOfRows());
        
        // Handle Attribute Importance Target.
        AttributeType attr = new AttributeType();
        // The placeholder is a synthetic attribute whose name is the localized prompt and whose
        // data type is "String". Comparisons against it use AttributeItem.equals(AttributeItem),
        // which matches by name and data type only.
        attr.setName(DialogsLrb.get("COLUMN_FILTER_SETTING_SELECT_A_TARGET"));
        attr.setDataType("String");

        // A new placeholder instance is created on every initUI call, including the calls from
        // updatePI, so the field always refers to the item just added to the combo.
        SELECT_A_TARGET = new AttributeItem(attr);

        // The list returned by the node is sorted in place by name. Collections.sort is stable, so
        // attributes the comparator treats as equal keep their original order.
        List<AttributeType> sortedTargetAttributes = ((ColumnFilterNode)getData()).getTargetAttributes();
        Collections.sort(sortedTargetAttributes, new AttributeTypeComparator());
        
        // Removing and adding items can change the combo's selection and fire its action listener.
        // The _isAdjusting guard makes the target handler return at once during this rebuild.
        jTargetComboBox.removeAllItems();
        // The placeholder goes in first, so it stays selected when the node has no saved target or
        // the saved target is not matched below.
        jTargetComboBox.addItem(SELECT_A_TARGET);

        for (AttributeType attrType : sortedTargetAttributes)
          jTargetComboBox.addItem(new AttributeItem(attrType));
        
        // Note: The target attribute may not be present in the target combo box
        // if an upstream port had changed (for example, new datatype).
        boolean found = false;
        // The saved target is matched by name only, and the first item with that name wins. Data
        // type is not compared here.
        AttributeType savedAttr = ai.getTargetAttribute();
        if (savedAttr != null)
        {
          for (int i =0; i < jTargetComboBox.getItemCount(); i++)
          {
            AttributeItem item = (AttributeItem)jTargetComboBox.getItemAt(i);

            if (savedAttr.getName().equals(item.getAttribute().getName()))
            {
              jTargetComboBox.setSelectedItem(item);

              found = true;
              break;
            }          
          }
          
          // When no listed attribute has the saved name, the attribute is rebuilt from its name,
          // data type and status, then appended and selected. Copying the status lets
          // enableControls flag it with the invalid icon when the status is not VALID. The alias
          // is not copied, so the combo shows the name.
          if (!found)
          {
            // Add saved attribute item.
            AttributeType target = new AttributeType();
              
            target.setName(savedAttr.getName());
            target.setDataType(savedAttr.getDataType());
            target.setStatus(savedAttr.getStatus());
              
            AttributeItem item = new AttributeItem(target);
              
            jTargetComboBox.addItem(item);
            jTargetComboBox.setSelectedItem(item);
          }
        }

        // The guard is cleared before enableControls. enableControls only changes enabled state,
        // text and icons, none of which fires these listeners.
        _isAdjusting = false;

        jSamplingTypeLabel.setVisible(false); // use Random only
        // Container.remove does nothing when the component is no longer a child of this panel, so
        // the repeated initUI calls from updatePI do no harm here.
        this.remove(jSamplingTypeLabel);

        // Enable/disable controls based on user selection.
        enableControls();
    }

    /**
     * Each control is enabled only when the panel is writable and every checkbox above it in its
     * group is checked. For example, with Data Quality checked but Nulls unchecked, the Nulls box
     * is enabled and its spinner is disabled. The target combo needs only Attribute Importance,
     * not the cutoff or Top N boxes.
     */
    private void enableControls()
    {
        // Enable/disable Data Quality related controls.
        jDataQualityCheckBox.setEnabled(isWritable());
        jNullPercentCheckBox.setEnabled(isWritable() && jDataQualityCheckBox.isSelected());
        jUniquePercentCheckBox.setEnabled(isWritable() && jDataQualityCheckBox.isSelected());
        jConstantPercentCheckBox.setEnabled(isWritable() && jDataQualityCheckBox.isSelected());
        jNullPercentSpinner.setEnabled(isWritable() && jDataQualityCheckBox.isSelected() && jNullPercentCheckBox.isSelected());
        jUniquePercentSpinner.setEnabled(isWritable() && jDataQualityCheckBox.isSelected() && jUniquePercentCheckBox.isSelected());
        jConstantPercentSpinner.setEnabled(isWritable() && jDataQualityCheckBox.isSelected() && jConstantPercentCheckBox.isSelected());

        // Enable/disable Attribute Importance related controls.
        jAttrImportanceCheckBox.setEnabled(isWritable());
        jImportanceCheckBox.setEnabled(isWritable() && jAttrImportanceCheckBox.isSelected());
        jTopNCheckBox.setEnabled(isWritable() && jAttrImportanceCheckBox.isSelected());
        jImportanceSpinner.setEnabled(isWritable() && jAttrImportanceCheckBox.isSelected() && jImportanceCheckBox.isSelected());
        jTopNSpinner.setEnabled(isWritable() && jAttrImportanceCheckBox.isSelected() && jTopNCheckBox.isSelected());
        jTargetComboBox.setEnabled(isWritable() && jAttrImportanceCheckBox.isSelected());

        // Enable/disable Sampling related controls.
        jSamplingCheckBox.setEnabled(isWritable());
        // The sample size spinner depends only on the Sampling box. It does not depend on either
        // of the other two groups.
        jSampleSizeSpinner.setEnabled(isWritable() && jSamplingCheckBox.isSelected());

        // Update UI according to selected checkboxes.
        if (jAttrImportanceCheckBox.isSelected())
            // Stratified
            jSamplingCheckBox.setText(DialogsLrb.get("COLUMN_FILTER_SETTING_SAMPLING_TYPE_STRATIFIED"));
        else
            // Random
            jSamplingCheckBox.setText(DialogsLrb.get("COLUMN_FILTER_SETTING_SAMPLING_TYPE_RANDOM"));
            
        // This branch casts the combo's selection to AttributeItem. That works only after initUI
        // has replaced the initial String item with AttributeItems, which it does before its first
        // call here. The icon warns when the placeholder is still selected or when the chosen
        // attribute's status is not VALID.
        if (jAttrImportanceCheckBox.isSelected())
          {
            AttributeItem selectedAttribute = (AttributeItem)jTargetComboBox.getSelectedItem();
            if (selectedAttribute.equals(SELECT_A_TARGET) ||
                !selectedAttribute.getAttribute().getStatus().equals(AttributeStatus.VALID))
              jTargetLabel.setIcon(_invalid_icon);
            else
              jTargetLabel.setIcon(null);
          }
        else
          jTargetLabel.setIcon(null);
    }

    /** For updating the Column Filter node properties when used in PI mode
     * 
     * @param model
     */
    public void updatePI(PropertyModel model)
    {
      // Reuses this panel for another node chosen in the inspector. Only the first element of the
      // selection is read.
      Context ctx = ((WorkflowColumnFilterNodePropertyProxyModel)model).getSelectionContext();
      
      ColumnFilterNode data = (ColumnFilterNode)((WorkflowNodeInspectorElement)ctx.getSelection()[0].getData()).getNode();
      // When the selected element has no node, the panel keeps its current node, settings and
      // controls unchanged.
      if (data == null)
        return;
      
      _propertyModel = (WorkflowColumnFilterNodePropertyProxyModel)model;
      _context = ctx;
      _data = data;

      _dirty = false;                        

      // A fresh copy is taken, so edits made for the previous node do not carry over. Only initUI
      // runs again, because the components and resource texts already exist.
      _columnFilterSettings = 
          (ColumnFilterSettingsType)MetaDataHelper.copyMetadataObject(
               ((ColumnFilterNodeType)data.getData()).getColumnFilterSettings());

      initUI();
    }

    /**
     * Get the context from the property model.
     * @param model
     * @return
     */
    private Context getContext(PropertyModel model)
    {
        // A null model, or one that is not the column filter proxy model, yields a null context.
        if (model == null)
           return null;

        if (!(model instanceof WorkflowColumnFilterNodePropertyProxyModel))
           return null;

        return ((WorkflowColumnFilterNodePropertyProxyModel)model).getSelectionContext(); 
    }

    /**
     * Get the node data from the property model.
     * @param model
     * @return
     */
    private ColumnFilterNode getTargetNode(PropertyModel model)
    {
        // Returns the first selected element's node, but only when that node holds
        // ColumnFilterNodeType data. Otherwise it returns null, as it does for a null model or one
        // of the wrong type.
        if (model == null)
           return null;

        if (!(model instanceof WorkflowColumnFilterNodePropertyProxyModel))
           return null;

        WorkflowNodeInspectorElement element =
          (WorkflowNodeInspectorElement)
            ((WorkflowColumnFilterNodePropertyProxyModel)model).getSelectionContext().getSelection()[0].getData();

        if (element.getNode().getData() instanceof ColumnFilterNodeType)
            return (ColumnFilterNode)element.getNode();
        else
            return null;
    }

    /**
     * This runs in editor mode only, where it hands the edited settings and the generated AI table
     * name to the parent and marks the parent dirty. When there is no parent it does nothing.
     */
    private void updateNode()
    {
        if (_parent != null)
        {
            _parent.setColumnFilterSettings(_columnFilterSettings);
            // When no target has been chosen, the literal string "NULL" is passed on unchanged.
            _parent.setAIResultTable(_generatedAITableName);
            _parent.setDirty(true);
        }
    }

    public ColumnFilterSettingsType getColumnFilterSettings()
    {
        return _columnFilterSettings;
    }

    public boolean isDirty()
    {
        return _dirty;
    }

    /**
     * The result is always true. Changes go to the parent only when something was edited and the
     * panel is not in PI mode; in PI mode each handler has already sent its change through the
     * property model.
     */
    public boolean doWork()
    {
        boolean isOK = true;

        if (isDirty())
        {
            if (!isPIMode())
                updateNode();
        }
        
        return isOK;
    }

    // Variables declaration
    private JComboBox jTargetComboBox;
    private JLabel jTargetLabel;

    private JCheckBox jConstantPercentCheckBox;
    private JCheckBox jDataQualityCheckBox;
    private JCheckBox jAttrImportanceCheckBox;
    private JCheckBox jImportanceCheckBox;
    private JCheckBox jNullPercentCheckBox;
    private JCheckBox jSamplingCheckBox;
    private JCheckBox jTopNCheckBox;
    private JCheckBox jUniquePercentCheckBox;
    private JLabel jSamplingTypeLabel;
    private JLabel jSampleSizeLabel;

    private JSpinner jConstantPercentSpinner;
    private JSpinner jImportanceSpinner;
    private JSpinner jNullPercentSpinner;
    private JSpinner jSampleSizeSpinner;
    private JSpinner jTopNSpinner;
    private JSpinner jUniquePercentSpinner;
    
    /**
     * Null when the panel was built from a property model.
     */
    private OutputColumnPanel _parent;
    
    /**
     * Non-null exactly in PI mode. Every handler checks it through isPIMode to decide whether to
     * send a property change.
     */
    private WorkflowColumnFilterNodePropertyProxyModel _propertyModel;

    /**
     * The working settings object. Every handler writes its new value here, and a null value means
     * that criterion is turned off.
     */
    private ColumnFilterSettingsType _columnFilterSettings;

    private static Icon _invalid_icon;
    
    /**
     * Every checkbox handler sets this flag. The target handler sets it only when something other
     * than the placeholder is selected. It is cleared by init and updatePI.
     */
    private boolean _dirty;
    /**
     * True only while initUI loads values. The spinner and combo listeners return immediately
     * while it is set.
     */
    private boolean _isAdjusting;

    /**
     * The string "NULL" is a sentinel meaning no table name has been generated. The target handler
     * generates a new name only while the field still equals it, and deselecting importance resets
     * the field to it.
     */
    private String _generatedAITableName = "NULL";
    
    /**
     * The prompt item that opens the target combo. The target handler removes it from the list
     * once a real attribute is chosen.
     */
    private AttributeItem SELECT_A_TARGET;
    
    // End of variables declaration
    
    private class AttributeTypeComparator implements Comparator
    {
      /**
       * Orders attributes by name. When either argument is null or not an AttributeType, the
       * comparator returns 0 and treats the two as equal.
       */
      public int compare(Object obj1, Object obj2) 
      {
        if ((obj1 != null) && (obj1 instanceof AttributeType) &&
            (obj2 != null) && (obj2 instanceof AttributeType))
          return ((AttributeType)obj1).getName().compareTo(((AttributeType)obj2).getName());
        else
          return 0;
      }
    
      /**
       * Any two instances of this comparator are treated as equal, since it holds no state.
       */
      public boolean equals(Object obj) 
      {
        if ((obj != null) && (obj instanceof AttributeTypeComparator))
          return true;
        
        return false;
      }
    };

    /**
     * ProgressRunnable subclass that the target handler starts with start(true). The handler reads
     * the resulting name through getTableName, unless isCanceled reports a cancel.
     */
    class AITableNameGen extends ProgressRunnable 
    {
      private boolean _canceled;
      private String _tableName;    
      private String AI_SUFFIX = "_AI";
      
      public String getTableName()
      {
        return _tableName;
      }
      
      @Override
      protected Object doWork() throws Exception 
      {
        // Builds a candidate name from the node's name: spaces become underscores, the text is
        // upper-cased with the default locale, and it is cut to 20 characters. The candidate is
        // "ODMR$" plus that text plus "_AI", and WorkflowUtils.getNewTableName turns it into the
        // final name. Example: "Customer Churn Column Filter" becomes "CUSTOMER_CHURN_COLUM",
        // giving the candidate "ODMR$CUSTOMER_CHURN_COLUM_AI".
        try 
        {
          // Get the column filter node name and use it as the base name for the AI result table.
          // When the name is longer than 20 chars, use only its first 20 chars.
          String name = ((ColumnFilterNodeType)SettingsPanel.this.getData().getData()).getName().replace(' ', '_').toUpperCase();
          if (name.length() > 20)
            name = name.substring(0, 20);

          _tableName = WorkflowUtils.getNewTableName(SettingsPanel.this._context, "ODMR$" + name + AI_SUFFIX);
        } 
        catch (Exception e)
        {          
          throw e;  
        }
  
        return _tableName;
      }

      /**
       * Nothing happens on finish, because the caller reads the result through getTableName after
       * start returns.
       */
      protected void finish(Object o) 
      {
      }

      /**
       * Records the cancel so the target handler keeps the "NULL" sentinel rather than using
       * _tableName.
       */
      @Override
      protected void doCancel() 
      {
        super.doCancel();
        _canceled = true;
      }
      
      public boolean isCanceled()
      {
        return _canceled;
      }
    } // AITableNameGen

    /**
     * Combo box entry wrapping one attribute, which may be null for the "no target" case. The
     * combo shows the attribute's alias when it has one and its name otherwise.
     */
    private class AttributeItem 
    {
      AttributeType _attribute;
      
      public AttributeItem(AttributeType attribute)
      {
        _attribute = attribute;
      }
      
      public String toString()
      {
        return _attribute.getAlias() == null?_attribute.getName():_attribute.getAlias();
      }
      
      /**
       * This overloads equals rather than overriding Object.equals. It is used only where the
       * argument's static type is AttributeItem, as in this class's placeholder checks. The combo
       * box's own lookups, such as removeItem, compare by identity.
       */
      public boolean equals(AttributeItem item)
      {
        return (_attribute.getName().equals(item.getAttribute().getName()) &&
                _attribute.getDataType().equals(item.getAttribute().getDataType()));
      }
      
      public AttributeType getAttribute()
      {
        return _attribute;
      }    
    } // AttributeItem

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() 
    {//GEN-BEGIN:initComponents
        // Creates every control, wires each one to its handler, and lays them out with a
        // GroupLayout. The initial values set here are replaced by initUI.
        jDataQualityCheckBox = new JCheckBox();
        jNullPercentCheckBox = new JCheckBox();
        jNullPercentSpinner = new JSpinner();
        jUniquePercentCheckBox = new JCheckBox();
        jUniquePercentSpinner = new JSpinner();
        jConstantPercentCheckBox = new JCheckBox();
        jConstantPercentSpinner = new JSpinner();
        jAttrImportanceCheckBox = new JCheckBox();
        jTargetLabel = new JLabel();
        jTargetComboBox = new JComboBox();
        jImportanceCheckBox = new JCheckBox();
        jTopNCheckBox = new JCheckBox();
        jImportanceSpinner = new JSpinner();
        jTopNSpinner = new JSpinner();
        jSamplingCheckBox = new JCheckBox();
        jSamplingTypeLabel = new JLabel();
        jSampleSizeLabel = new JLabel();
        jSampleSizeSpinner = new JSpinner();

        jDataQualityCheckBox.setText("Data Quality");
        jDataQualityCheckBox.setName("jDataQualityCheckBox");
        jDataQualityCheckBox.setOpaque(false);
        jDataQualityCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jDataQualityCheckBoxActionPerformed(evt);
            }
        });

        jNullPercentCheckBox.setText("% Nulls less than or equal");
        jNullPercentCheckBox.setName("jNullPercentCheckBox");
        jNullPercentCheckBox.setOpaque(false);
        jNullPercentCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jNullPercentCheckBoxActionPerformed(evt);
            }
        });

        // The percent spinners share one model shape: doubles from 0 to 100 in steps of 5,
        // starting at 95. Because the models hold doubles, the handlers can cast getValue to
        // Double.
        jNullPercentSpinner.setModel(new SpinnerNumberModel(95.0d, 0.0d, 100.0d, 5.0d));
        jNullPercentSpinner.setName("jNullPercentSpinner");
        jNullPercentSpinner.setOpaque(false);
        jNullPercentSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jNullPercentSpinnerStateChanged(evt);
            }
        });

        jUniquePercentCheckBox.setText("% Unique less than or equal");
        jUniquePercentCheckBox.setName("jUniquePercentCheckBox");
        jUniquePercentCheckBox.setOpaque(false);
        jUniquePercentCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jUniquePercentCheckBoxActionPerformed(evt);
            }
        });

        jUniquePercentSpinner.setModel(new SpinnerNumberModel(95.0d, 0.0d, 100.0d, 5.0d));
        jUniquePercentSpinner.setName("jUniquePercentSpinner");
        jUniquePercentSpinner.setOpaque(false);
        jUniquePercentSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jUniquePercentSpinnerStateChanged(evt);
            }
        });

        jConstantPercentCheckBox.setText("% Constant less than or equal");
        jConstantPercentCheckBox.setName("jConstantPercentCheckBox");
        jConstantPercentCheckBox.setOpaque(false);
        jConstantPercentCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jConstantPercentCheckBoxActionPerformed(evt);
            }
        });

        jConstantPercentSpinner.setModel(new SpinnerNumberModel(95.0d, 0.0d, 100.0d, 5.0d));
        jConstantPercentSpinner.setName("jConstantPercentSpinner");
        jConstantPercentSpinner.setOpaque(false);
        jConstantPercentSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jConstantPercentSpinnerStateChanged(evt);
            }
        });

        jAttrImportanceCheckBox.setText("Attribute Importance");
        jAttrImportanceCheckBox.setName("jAttrImportanceCheckBox");
        jAttrImportanceCheckBox.setOpaque(false);
        jAttrImportanceCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jAttrImportanceCheckBoxActionPerformed(evt);
            }
        });

        jTargetLabel.setText("Target");
        jTargetLabel.setName("jTargetLabel");

        // The combo starts with a plain String item. initUI replaces it with AttributeItems before
        // any handler or enableControls casts the selection.
        jTargetComboBox.setModel(new DefaultComboBoxModel(new String[] { "<Select a Target>" }));
        jTargetComboBox.setName("jTargetComboBox");
        jTargetComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTargetComboBoxActionPerformed(evt);
            }
        });

        jImportanceCheckBox.setText("Importance Cutoff");
        jImportanceCheckBox.setName("jImportanceCheckBox");
        jImportanceCheckBox.setOpaque(false);
        jImportanceCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jImportanceCheckBoxActionPerformed(evt);
            }
        });

        jTopNCheckBox.setText("Top N");
        jTopNCheckBox.setName("jTopNCheckBox");
        jTopNCheckBox.setOpaque(false);
        jTopNCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTopNCheckBoxActionPerformed(evt);
            }
        });

        // Importance cutoff runs from 0.0 to 1.0 in steps of 0.1, held as a Double.
        jImportanceSpinner.setModel(new SpinnerNumberModel(0.1, 0.0, 1.0, 0.1));
        jImportanceSpinner.setName("jImportanceSpinner");
        jImportanceSpinner.setOpaque(false);
        jImportanceSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jImportanceSpinnerStateChanged(evt);
            }
        });

        // Top N has a minimum of 1 and no maximum, held as an Integer, which the Top N handler
        // converts to a BigInteger.
        jTopNSpinner.setModel(new SpinnerNumberModel(10, 1, null, 1));
        jTopNSpinner.setName("jTopNSpinner");
        jTopNSpinner.setOpaque(false);
        jTopNSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTopNSpinnerStateChanged(evt);
            }
        });

        jSamplingCheckBox.setText("Sampling");
        jSamplingCheckBox.setName("jSamplingCheckBox");
        jSamplingCheckBox.setOpaque(false);
        jSamplingCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jSamplingCheckBoxActionPerformed(evt);
            }
        });

        jSamplingTypeLabel.setText("Type of Sampling: Stratified (AI)");
        jSamplingTypeLabel.setName("jSamplingTypeLabel");

        jSampleSizeLabel.setText("Sample Size");
        jSampleSizeLabel.setName("jSampleSizeLabel");

        // Sample size has a minimum of 1, no maximum and a step of 1000, starting at 2000. It is
        // held as an Integer and converted to a BigInteger by the sampling handler.
        jSampleSizeSpinner.setModel(new SpinnerNumberModel(2000, 1, null, 1000));
        jSampleSizeSpinner.setName("jSampleSizeSpinner");
        jSampleSizeSpinner.setOpaque(false);
        jSampleSizeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSampleSizeSpinnerStateChanged(evt);
            }
        });

        // Horizontally, the data-quality rows are indented 27 pixels and the importance and
        // sampling rows 21 pixels under their section checkboxes. Every spinner has a preferred
        // width of 86 pixels.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jAttrImportanceCheckBox, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jTargetLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTargetComboBox, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                            .addComponent(jTopNCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(jImportanceCheckBox, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jImportanceSpinner, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jTopNSpinner, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))))))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(jSamplingTypeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jSampleSizeLabel, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSampleSizeSpinner, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jSamplingCheckBox, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jDataQualityCheckBox, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jConstantPercentCheckBox, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                            .addComponent(jNullPercentCheckBox, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE)
                            .addComponent(jUniquePercentCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jNullPercentSpinner, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jUniquePercentSpinner, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jConstantPercentSpinner, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        // Vertically, the rows run top to bottom: Data Quality and its three rows, Attribute
        // Importance, Target, cutoff, Top N, Sampling, the sampling-type label and sample size.
        // Unrelated gaps separate the three sections.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jDataQualityCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jNullPercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jNullPercentCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jUniquePercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jUniquePercentCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jConstantPercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jConstantPercentCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jAttrImportanceCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jTargetLabel)
                    .addComponent(jTargetComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jImportanceCheckBox)
                    .addComponent(jImportanceSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTopNCheckBox)
                    .addComponent(jTopNSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSamplingCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSamplingTypeLabel)
                .addGap(9, 9, 9)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jSampleSizeLabel)
                    .addComponent(jSampleSizeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    /**
     * Copies the Data Quality state to all three child boxes, then runs each child's handler
     * directly. Each handler writes its value, or null, into the settings, marks the panel dirty
     * and, in PI mode, sends its own separate property change.
     */
    private void jDataQualityCheckBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_jDataQualityCheckBoxActionPerformed
      boolean isSelected = jDataQualityCheckBox.isSelected();
      
      jNullPercentCheckBox.setSelected(isSelected);
      jUniquePercentCheckBox.setSelected(isSelected);
      jConstantPercentCheckBox.setSelected(isSelected);
      
      jNullPercentCheckBoxActionPerformed(null);
      jUniquePercentCheckBoxActionPerformed(null);
      jConstantPercentCheckBoxActionPerformed(null);        
    }//GEN-LAST:event_jDataQualityCheckBoxActionPerformed

    /**
     * Unchecking Attribute Importance resets the generated table name and selects the placeholder,
     * then turns both child boxes on or off to match. If a real target is still selected when the
     * box is checked again, the target handler finds the "NULL" sentinel and generates a new table
     * name.
     */
    private void jAttrImportanceCheckBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_jAttrImportanceCheckBoxActionPerformed
      boolean isSelected = jAttrImportanceCheckBox.isSelected();
      
      if (!isSelected)
        {
          // User has deselected Attribute Importance.  As a result, the AI target
          // may need to be reset.
          _generatedAITableName = "NULL";
          // Changing the selection fires the combo's action listener, so the target handler may
          // run here as well as in the explicit call below.
          jTargetComboBox.setSelectedItem(SELECT_A_TARGET);
       }
      
      jImportanceCheckBox.setSelected(isSelected);
      jTopNCheckBox.setSelected(isSelected);
      
      // The target handler runs before the cutoff and Top N handlers. It reads the Attribute
      // Importance box, so an unchecked box leaves a null target and the "NULL" table name.
      jTargetComboBoxActionPerformed(null);
      jImportanceCheckBoxActionPerformed(null);
      jTopNCheckBoxActionPerformed(null);
    }//GEN-LAST:event_jAttrImportanceCheckBoxActionPerformed

    /**
     * Marks the panel dirty, then unchecks Data Quality once none of its three criteria is
     * checked. That setSelected call fires no action event, so the handlers do not loop. The
     * stored value is the spinner's Double when Nulls is checked, and null otherwise.
     */
    private void jNullPercentCheckBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_jNullPercentCheckBoxActionPerformed
        _dirty = true;
        
        if (!jNullPercentCheckBox.isSelected() &&
            !jUniquePercentCheckBox.isSelected() &&
            !jConstantPercentCheckBox.isSelected())
          jDataQualityCheckBox.setSelected(false);
          
        Double s = null;
        
        if (jNullPercentCheckBox.isSelected())
            s = (Double)jNullPercentSpinner.getValue();
        _columnFilterSettings.getDataQualitySettings().setNullsPercent(s);

        // In PI mode the change is wrapped as a ComplexProperty inside a Property keyed by the
        // node property model's row index. Its old data is read from the node's own settings, not
        // from _columnFilterSettings.
        if (isPIMode())
        {
          ColumnFilterNodeType ndata = (ColumnFilterNodeType)getData().getData();
                    
          List properties = new ArrayList<Property>();
          
          ComplexProperty nullPercent = new ComplexProperty("nullPercent", s);
          nullPercent.setOldData(ndata.getColumnFilterSettings().getDataQualitySettings().getNullsPercent());

          Property property = new Property(String.valueOf(ColumnFilterNodePropertyModel.RowIndex.NULL_PERCENT), null, nullPercent, null, null);
          properties.add(property);
  
          _propertyModel.setValueAt(ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_NULL_PERCENT_CHANGED_DESCRIPTION"), getData(), properties);
        }  
          
        enableControls();
    }//GEN-LAST:event_jNullPercentCheckBoxActionPerformed

    /**
     * Same steps as the nulls handler, applied to the unique percent and its property row.
     */
    private void jUniquePercentCheckBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_jUniquePercentCheckBoxActionPerformed
        _dirty = true;
        
        if (!jNullPercentCheckBox.isSelected() &&
            !jUniquePercentCheckBox.isSelected() &&
            !jConstantPercentCheckBox.isSelected())
          jDataQualityCheckBox.setSelected(false);
        
        Double s = null;
        
        if (jUniquePercentCheckBox.isSelected())
            s = (Double)jUniquePercentSpinner.getValue();
        _columnFilterSettings.getDataQualitySettings().setUniquePercent(s);

        if (isPIMode())
        {
          ColumnFilterNodeType ndata = (ColumnFilterNodeType)getData().getData();
                    
          List properties = new ArrayList<Property>();
          
          ComplexProperty uniquePercent = new ComplexProperty("uniquePercent", s);
          uniquePercent.setOldData(ndata.getColumnFilterSettings().getDataQualitySettings().getUniquePercent());

          Property property = new Property(String.valueOf(ColumnFilterNodePropertyModel.RowIndex.UNIQUE_PERCENT), null, uniquePercent, null, null);
          properties.add(property);
  
          _propertyModel.setValueAt(ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_UNIQUE_PERCENT_CHANGED_DESCRIPTION"), getData(), properties);
        }  
          
        enableControls();
    }//GEN-LAST:event_jUniquePercentCheckBoxActionPerformed

    /**
     * Same steps again, applied to the constant percent and its property row.
     */
    private void jConstantPercentCheckBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_jConstantPercentCheckBoxActionPerformed
        _dirty = true;
        
        if (!jNullPercentCheckBox.isSelected() &&
            !jUniquePercentCheckBox.isSelected() &&
            !jConstantPercentCheckBox.isSelected())
          jDataQualityCheckBox.setSelected(false);
        
        Double s = null;
        
        if (jConstantPercentCheckBox.isSelected())
            s = (Double)jConstantPercentSpinner.getValue();
        _columnFilterSettings.getDataQualitySettings().setConstantPercent(s);
        
        if (isPIMode())
        {
          ColumnFilterNodeType ndata = (ColumnFilterNodeType)getData().getData();
                    
          List properties = new ArrayList<Property>();
          
          ComplexProperty uniquePercent = new ComplexProperty("constantPercent", s);
          uniquePercent.setOldData(ndata.getColumnFilterSettings().getDataQualitySettings().getConstantPercent());

          Property property = new Property(String.valueOf(ColumnFilterNodePropertyModel.RowIndex.CONSTANT_PERCENT), null, uniquePercent, null, null);
          properties.add(property);
  
          _propertyModel.setValueAt(ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_CONSTANT_PERCENT_CHANGED_DESCRIPTION"), getData(), properties);
        }  
        
        enableControls();
    }//GEN-LAST:event_jConstantPercentCheckBoxActionPerformed

    /**
     * Runs when the user changes the target and when other handlers call it directly. During
     * initUI the guard makes it return at once.
     */
    private void jTargetComboBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_jTargetComboBoxActionPerformed
      if (_isAdjusting)
        return;

      AttributeItem selected = (AttributeItem)jTargetComboBox.getSelectedItem();
      
      // Choosing a real attribute removes the placeholder from the list and marks the panel dirty.
      // Selecting the placeholder itself changes neither.
      if (!selected.equals(SELECT_A_TARGET))
        {
          jTargetComboBox.removeItem(SELECT_A_TARGET);
          
          _dirty = true;          
        }
      
      // With importance off or no target chosen, the table name returns to the "NULL" sentinel,
      // and the item becomes a wrapper around null, so a null target is stored.
      if (!jAttrImportanceCheckBox.isSelected() || selected.equals(SELECT_A_TARGET))
        {
          _generatedAITableName = "NULL";
          
          selected = new AttributeItem(null);
        }
      else
        {
          // A name is generated only while the sentinel is in place. Switching from one real
          // target to another keeps the name already generated. If the user cancels or a
          // ProgressException is raised, the sentinel stays, and the exception is shown in a
          // dialog.
          if (_generatedAITableName.equals("NULL"))
          {
           AITableNameGen aiGen = new AITableNameGen();
            
            aiGen.setTitle(DialogsLrb.get("COLUMN_FILTER_AI_TABLE_GEN_TITLE"));
            aiGen.setMessage(DialogsLrb.get("COLUMN_FILTER_AI_TABLE_GEN_DESC"));
            aiGen.setCancelable(true);
  
            try 
            {
                aiGen.start(true);            
    
                if (!aiGen.isCanceled())
                  _generatedAITableName = aiGen.getTableName();
            } 
            catch (ProgressException pe) 
            {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), pe, DialogsLrb.get("ERROR_TITLE"), DialogsLrb.get("COLUMN_FILTER_NODE_EDIT_ERROR_MESG"), null);
            }           
          }
        }
      
      // In PI mode the table name and the target are sent together in one setValueAt call, and
      // _columnFilterSettings keeps its earlier target. In editor mode the target is written to
      // the settings here, and the table name reaches the parent through updateNode.
      if (isPIMode())
      {
        ColumnFilterNodeType ndata = (ColumnFilterNodeType)getData().getData();
                  
        List properties = new ArrayList<Property>();
        
        ComplexProperty aiTable = new ComplexProperty("AttrImportanceTable", _generatedAITableName);
        // The table's old data comes from the node's results, not from its settings.
        aiTable.setOldData(ndata.getColumnFilterResults().getAttrImportanceOutput());

        Property property = new Property(String.valueOf(ColumnFilterNodePropertyModel.RowIndex.AI_TABLE), null, aiTable, null, null);
        properties.add(property);
        
        ComplexProperty target = new ComplexProperty("target", selected.getAttribute());
        target.setOldData(ndata.getColumnFilterSettings().getAttrImportantSettings().getTargetAttribute());

        property = new Property(String.valueOf(ColumnFilterNodePropertyModel.RowIndex.TARGET), null, target, null, null);
        properties.add(property);

        _propertyModel.setValueAt(ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_TARGET_CHANGED_DESCRIPTION"), getData(), properties);
      }
      else
        _columnFilterSettings.getAttrImportantSettings().setTargetAttribute(selected.getAttribute());
          
      enableControls();
    }//GEN-LAST:event_jTargetComboBoxActionPerformed

    /**
     * Once neither cutoff nor Top N is checked, the table name resets and Attribute Importance is
     * unchecked, but the chosen target is left alone. The stored cutoff is the spinner's Double,
     * or null when the box is unchecked.
     */
    private void jImportanceCheckBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_jImportanceCheckBoxActionPerformed
        _dirty = true;

        if (!jImportanceCheckBox.isSelected() &&
            !jTopNCheckBox.isSelected())
          {
            _generatedAITableName = "NULL";
            
            jAttrImportanceCheckBox.setSelected(false);
          }
        
        Double s = null;
        
        if (jImportanceCheckBox.isSelected())
            s = (Double)jImportanceSpinner.getValue();
        _columnFilterSettings.getAttrImportantSettings().setCutOff(s);
        
        if (isPIMode())
        {
          ColumnFilterNodeType ndata = (ColumnFilterNodeType)getData().getData();
                    
          List properties = new ArrayList<Property>();
          
          ComplexProperty importantSettings = new ComplexProperty("importance", s);
          importantSettings.setOldData(ndata.getColumnFilterSettings().getAttrImportantSettings().getCutOff());

          Property property = new Property(String.valueOf(ColumnFilterNodePropertyModel.RowIndex.IMPORTANCE), null, importantSettings, null, null);
          properties.add(property);
  
          _propertyModel.setValueAt(ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_IMPORTANCE_CHANGED_DESCRIPTION"), getData(), properties);
        }  
                
        enableControls();
    }//GEN-LAST:event_jImportanceCheckBoxActionPerformed

    /**
     * Follows the same rule as the cutoff handler for resetting the table name and unchecking
     * Attribute Importance. The Top N value is then stored as a BigInteger.
     */
    private void jTopNCheckBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_jTopNCheckBoxActionPerformed
        _dirty = true;
        
        if (!jImportanceCheckBox.isSelected() &&
            !jTopNCheckBox.isSelected())
          {
            _generatedAITableName = "NULL";
            
            jAttrImportanceCheckBox.setSelected(false);
          }

        BigInteger topn  = null;
        Object     value = jTopNSpinner.getValue();

        // The spinner model yields Integers, so for example 10 becomes BigInteger 10. A value that
        // is already a BigInteger is used as it is, and an unchecked box stores null.
        if (jTopNCheckBox.isSelected())
        {        
          if (value instanceof Integer)
            topn = BigInteger.valueOf((Integer)value);
          else
            topn = (BigInteger)value;
        }
        _columnFilterSettings.getAttrImportantSettings().setTopN(topn);
        
        if (isPIMode())
        {
          ColumnFilterNodeType ndata = (ColumnFilterNodeType)getData().getData();
                    
          List properties = new ArrayList<Property>();
          
          ComplexProperty rank = new ComplexProperty("rank", topn);
          rank.setOldData(ndata.getColumnFilterSettings().getAttrImportantSettings().getTopN());

          Property property = new Property(String.valueOf(ColumnFilterNodePropertyModel.RowIndex.RANK), null, rank, null, null);
          properties.add(property);
  
          _propertyModel.setValueAt(ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_RANK_CHANGED_DESCRIPTION"), getData(), properties);
        }  
          
        enableControls();
    }//GEN-LAST:event_jTopNCheckBoxActionPerformed

    /**
     * Stores the row count as a BigInteger when Sampling is checked, for example 2000 becoming
     * BigInteger 2000, and null otherwise. In PI mode it also sends the change with the node's
     * current row count as old data.
     */
    private void jSamplingCheckBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_jSamplingCheckBoxActionPerformed
        _dirty = true;
        
        BigInteger size  = null;
        Object     value = jSampleSizeSpinner.getValue();
        
        if (jSamplingCheckBox.isSelected())
        {
          if (value instanceof Integer)
            size = BigInteger.valueOf((Integer)value);
          else
            size = (BigInteger)value;
        }
        _columnFilterSettings.setNumberOfRows(size);
        
        if (isPIMode())
        {
          ColumnFilterNodeType ndata = (ColumnFilterNodeType)getData().getData();
                    
          List properties = new ArrayList<Property>();
          
          ComplexProperty sampleSize = new ComplexProperty("sampleSize", size);
          sampleSize.setOldData(ndata.getColumnFilterSettings().getNumberOfRows());

          Property property = new Property(String.valueOf(ColumnFilterNodePropertyModel.RowIndex.SAMPLE_SIZE), null, sampleSize, null, null);
          properties.add(property);
  
          _propertyModel.setValueAt(ColumnFilterPIPropertyLrb.get("PI_COLUMN_FILTER_GROUP_SETTING_SAMPLE_SIZE_CHANGED_DESCRIPTION"), getData(), properties);
        }  
        
        enableControls();
    }//GEN-LAST:event_jSamplingCheckBoxActionPerformed

    /**
     * A spinner edit is ignored during initUI and also while its checkbox is unchecked. Otherwise
     * it re-runs the checkbox handler, which stores and sends the new value. An edit made while
     * unchecked is picked up when the box is checked.
     */
    private void jNullPercentSpinnerStateChanged(ChangeEvent evt) 
    {//GEN-FIRST:event_jNullPercentSpinnerStateChanged
        if (_isAdjusting)
          return;
        
      if (jNullPercentCheckBox.isSelected())
        jNullPercentCheckBoxActionPerformed(null);
    }//GEN-LAST:event_jNullPercentSpinnerStateChanged

    /**
     * Same pattern for the unique percent spinner.
     */
    private void jUniquePercentSpinnerStateChanged(ChangeEvent evt) 
    {//GEN-FIRST:event_jUniquePercentSpinnerStateChanged
        if (_isAdjusting)
          return;
        
      if (jUniquePercentCheckBox.isSelected())
        jUniquePercentCheckBoxActionPerformed(null);
    }//GEN-LAST:event_jUniquePercentSpinnerStateChanged

    /**
     * Same pattern for the constant percent spinner.
     */
    private void jConstantPercentSpinnerStateChanged(ChangeEvent evt) 
    {//GEN-FIRST:event_jConstantPercentSpinnerStateChanged
        if (_isAdjusting)
          return;
        
      if (jConstantPercentCheckBox.isSelected())
        jConstantPercentCheckBoxActionPerformed(null);
    }//GEN-LAST:event_jConstantPercentSpinnerStateChanged

    /**
     * Same pattern for the importance cutoff spinner.
     */
    private void jImportanceSpinnerStateChanged(ChangeEvent evt) 
    {//GEN-FIRST:event_jImportanceSpinnerStateChanged
        if (_isAdjusting)
          return;
        
      if (jImportanceCheckBox.isSelected())
        jImportanceCheckBoxActionPerformed(null);
    }//GEN-LAST:event_jImportanceSpinnerStateChanged

    /**
     * Same pattern for the Top N spinner.
     */
    private void jTopNSpinnerStateChanged(ChangeEvent evt) 
    {//GEN-FIRST:event_jTopNSpinnerStateChanged
        if (_isAdjusting)
          return;
        
      if (jTopNCheckBox.isSelected())
        jTopNCheckBoxActionPerformed(null);
    }//GEN-LAST:event_jTopNSpinnerStateChanged

    /**
     * Same pattern for the sample size spinner, which re-runs the sampling handler.
     */
    private void jSampleSizeSpinnerStateChanged(ChangeEvent evt) 
    {//GEN-FIRST:event_jSampleSizeSpinnerStateChanged
        if (_isAdjusting)
          return;
        
      if (jSamplingCheckBox.isSelected())
        jSamplingCheckBoxActionPerformed(null);
    }//GEN-LAST:event_jSampleSizeSpinnerStateChanged

}
