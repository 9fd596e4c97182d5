/*
 * Shows and edits the three histogram bin counts (numerical, categorical and date) held in a
 * transformation node's data-profile settings. The constructor builds the fields, sets the label
 * text from the bundle, then loads values from the node behind the proxy property model; updateUI
 * reloads them when the inspector refreshes. When a field loses focus with a changed number, a new
 * settings object with all three counts is sent. It is paired with the old settings in a
 * ComplexProperty and passed through the proxy model, using the data-profile row index from
 * TransformNodePropertyModel.
 */
package oracle.dmt.dataminer.workflow.inspect.transformations;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.profile.ProfileGroupPIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class TransformationNodeHistogramPIComponentPanel extends PIComponentPanel implements FocusListener{
    /**
     * Node whose settings are read and written; updateUI replaces it, so later focus events write
     * to the newly inspected node.
     */
    private AbstractDataNode _targetNode;

    /** Creates the histogram settings panel */
    public TransformationNodeHistogramPIComponentPanel(PropertyModel propertyModel) {
        super(propertyModel);
        // Order matters: initRes needs the labels created here, and initUI needs the fields,
        // because setupTextField casts them to NumberTextField.
        initComponents();
            initRes();
        initUI(propertyModel);     
      
    }
    
    /**
     * Creates each field as a NumberTextField, which the cast helpers at the bottom rely on; the
     * starting "10" text remains only if initUI finds no transformation data.
     */
    private void initComponents() {

        jLabelNumBins = new JLabel();
        jTextFieldNunBins = new NumberTextField();

        jLabelCatBins = new JLabel();
        jTextFieldcatBins = new NumberTextField();
        
        jLabelDateBins = new JLabel();
        jTextFieldDateBins = new NumberTextField();

        jLabelNumBins.setText("Numerical Bins:");
        jTextFieldNunBins.setText("10");

        jLabelCatBins.setText("Categoricla Bins:");
        jTextFieldcatBins.setText("10");
        
        jLabelDateBins.setText("Date Bins:");
        jTextFieldDateBins.setText("10");
        
        // Each label sits before its field with a fixed preferred label width; the date row has
        // its own sequential group with trailing space.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jLabelCatBins, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTextFieldcatBins))
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(jLabelNumBins, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTextFieldNunBins, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(219, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelDateBins, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldDateBins, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                        .addGap(244,244, 244)))));
        
        // Linking sizes gives the three labels one common width and the three fields another, so
        // the rows line up despite differing label lengths.
        layout.linkSize(SwingConstants.HORIZONTAL,new Component[] {jLabelCatBins, jLabelDateBins, jLabelNumBins});
        
        layout.linkSize(SwingConstants.HORIZONTAL,new Component[] { jTextFieldDateBins, jTextFieldNunBins, jTextFieldcatBins});
        
        // Stacks the numerical, categorical and date rows top to bottom, aligning each label with
        // its field on the text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelNumBins)
                    .addComponent(jTextFieldNunBins, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelCatBins)
                    .addComponent(jTextFieldcatBins, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDateBins)
                    .addComponent(jTextFieldDateBins, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabelCatBins, jLabelDateBins, jLabelNumBins});
        
        layout.linkSize(SwingConstants.VERTICAL,new Component[] { jTextFieldDateBins, jTextFieldNunBins, jTextFieldcatBins});
    }  
    
    /**
     * Replaces the hard-coded label text from initComponents with bundle strings.
     */
    public void initRes(){
          this.jLabelCatBins.setText(ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_CAT_BINS"));
          this.jLabelDateBins.setText(ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_DATE_BINS"));
          this.jLabelNumBins.setText(ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_NUM_BINS"));
     }
    
    /**
     * The cast assumes the proxy model type and throws ClassCastException for any other model;
     * updateUI checks the type first instead.
     */
    public void initUI(PropertyModel propertyModel){
        _model = (WorkflowTransformNodePropertyProxyModel)propertyModel; 
        _targetNode = (AbstractDataNode)getTargetNode(_model);
        // If the node does not hold transformation data, the fields keep their starting text and
        // no focus listener is attached, so edits in them are never sent.
        Object data = _targetNode.getData();
        if (false == data instanceof TransformationNodeType)
         {
            return;
         }
        
        TransformationNodeType cNode = (TransformationNodeType)data;
        // Each setupTextField call also registers this panel as the field's focus listener, so it
        // must run once per field; a second call would deliver each focus loss twice.
        DataProfileSettingsType dataProfileSettings = cNode.getDataProfileSettings();
        setupTextField(jTextFieldNunBins, dataProfileSettings.getNumericalBins(),ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_NUM_BINS_TOOLTIP"));
        setupTextField(jTextFieldDateBins, dataProfileSettings.getDateBins(),ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_DATE_BINS_TOOLTIP"));
        setupTextField(jTextFieldcatBins, dataProfileSettings.getCategoricalBins(),ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_CAT_BINS_TOOLTIP"));
                 
       // Enabled state follows isWritable for all three fields together.
       setWritableControls();
    }

    private void setWritableControls(){        
        boolean writable = isWritable();
        jTextFieldNunBins.setEnabled(writable);
        jTextFieldDateBins.setEnabled(writable);
        jTextFieldcatBins.setEnabled(writable);
    }
    
    /**
     * Refreshes the numbers and enabled state for a possibly new node; models of another type are
     * ignored, and the tooltips and listeners set by initUI are kept.
     */
    public void updateUI(PropertyModel propertyModel){       
       if (false == propertyModel instanceof WorkflowTransformNodePropertyProxyModel)
        {
           return;
       }
       
        _model = (WorkflowTransformNodePropertyProxyModel)propertyModel; 
        // _model and _targetNode are replaced before the data check, so they point at the new node
        // even when it holds no transformation data.
        _targetNode = (AbstractDataNode)getTargetNode(_model);
        
        Object data = _targetNode.getData();
        if (false == data instanceof TransformationNodeType)
            {
                return;
            }
        
        TransformationNodeType cNode = (TransformationNodeType)data;
        DataProfileSettingsType dataProfileSettings = cNode.getDataProfileSettings();
        
        setNumber(jTextFieldNunBins,dataProfileSettings.getNumericalBins());
        setNumber(jTextFieldDateBins,dataProfileSettings.getDateBins());
        setNumber(jTextFieldcatBins,dataProfileSettings.getCategoricalBins());

        setWritableControls();
    }

    @Override
    public void focusGained(FocusEvent e) {
        //NOOP
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (false == e.getSource() instanceof JTextField) {
            return;
        }
        
        Object data = _targetNode.getData();
        TransformationNodeType cNode = (TransformationNodeType)data;
        // Current settings are read from the node when focus is lost, so the two unchanged counts
        // come from the node rather than from the other fields' text.
        DataProfileSettingsType oldSettings = cNode.getDataProfileSettings();
      
        DataProfileSettingsType newSettings = new DataProfileSettingsType();
        
        JTextField source = (JTextField)e.getSource();
        Number val = getNumber(source);
        // A null number is reported with an error dialog, and the node keeps its old settings.
        if(null == val){
            String error = ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_SETTINGS_ERROR_NULL_VALUE");
            MessageDialog.error(Ide.getMainWindow(), error, ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_SETTINGS_ERROR_TITLE"), null);
            return;
        }
       
        int newVal = val.intValue();
            
            
            // Starts from the node's three counts and replaces only the one for the source field.
            // Example: with old counts 10, 10, 10 and the numerical field now holding 25, the new
            // settings are 25 numerical, 10 categorical and 10 date.
            int nNumBins = oldSettings.getNumericalBins();
            int nCatBins = oldSettings.getCategoricalBins();
            int nDateBins = oldSettings.getDateBins();
            
            if (source.equals(jTextFieldNunBins)) {
                // An unchanged value returns early, so no property change is sent just because
                // focus moved.
                if(newVal  == nNumBins){
                    return;
                }else{
                    nNumBins = newVal;
                }
            }else if(source.equals(jTextFieldDateBins)) {
                if(newVal  == nDateBins){
                    return;
                }else{
                    nDateBins = newVal;
                }
            }else if(source.equals(jTextFieldcatBins)) {
                if(newVal  == nCatBins){
                    return;
                }else{
                    nCatBins = newVal;
                }
            }
            
            newSettings.setNumericalBins(nNumBins);
            newSettings.setCategoricalBins(nCatBins);
            newSettings.setDateBins(nDateBins);
                
          
        // The new settings object is freshly built, so the node's current object is left as is and
        // passed along as the previous value.
        updateProfileSettings(newSettings,oldSettings,TransformationNode.DATAPROFILE_SETTINGS);
    }
    
    /**
     * Bundles the new and previous data under propertyID and sends them with the data-profile row
     * index; if _model is not the proxy type, nothing is sent.
     */
    private void updateProfileSettings(Object newdata, Object oldData, String propertyID){
        ComplexProperty updatingProperty = new ComplexProperty(propertyID, newdata);
        updatingProperty.setOldData(oldData);
        
        if(_model instanceof WorkflowTransformNodePropertyProxyModel){
            ((WorkflowTransformNodePropertyProxyModel)_model).setValueAt(propertyID, _targetNode,updatingProperty,TransformNodePropertyModel.getDataProfileSetingsID());
        }
     }

    /*
    View properties
    */
    private  JLabel jLabelNumBins;
    private  JLabel jLabelCatBins;
    private JLabel jLabelDateBins;
    
    private  JTextField jTextFieldNunBins;
    private  JTextField jTextFieldcatBins;  
    private JTextField jTextFieldDateBins;
    
    /**
     * Sets the field up for unsigned Integer input in the default locale, shows the node's value
     * and tooltip, and listens for focus loss.
     */
    private void setupTextField(JTextField jTextfield ,int nValue, String tip){
            setDataType(jTextfield, Integer.class);
            setSigned(jTextfield, false);
            setLocale(jTextfield, Locale.getDefault());
            setNumber(jTextfield, nValue);
            jTextfield.setToolTipText(tip);
            jTextfield.addFocusListener(this);
    }
    
    /**
     * The int counts are autoboxed to Integer here; the cast holds because initComponents creates
     * every field as a NumberTextField.
     */
    private void setNumber(JTextField jPercent, Number number) {
         ((NumberTextField)jPercent).setNumber(number);
    }
    
    private void setDataType(JTextField msgContentText, Class numberClass) {
         ((NumberTextField)msgContentText).setDataType(numberClass);
    }

    private void setSigned(JTextField msgContentText, boolean value) {
         ((NumberTextField)msgContentText).setSigned(value);
    }

    private void setLocale(JTextField msgContentText, Locale locale) {
         ((NumberTextField)msgContentText).setLocale(locale);
    }
    
    /**
     * Returns the field's numeric value; focusLost treats null as an error.
     */
    private Number getNumber(JTextField msgContentText) {
         return ((NumberTextField)msgContentText).getNumber();
    }
   
}
