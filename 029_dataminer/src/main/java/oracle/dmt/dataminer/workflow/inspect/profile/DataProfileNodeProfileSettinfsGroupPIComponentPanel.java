/*
 * Shows a data profile node's bin counts for numerical, categorical and date values in three
 * numeric text fields, and writes edits back to the node. The constructor builds the layout, loads
 * label text from the resource bundle, and then initUI reads the node's settings, sets up each
 * field and registers this panel as its focus listener. updateUI later refreshes the values and
 * enabled state from a new property model. Edits are committed in focusLost, which builds a
 * complete new settings object and passes it through the property model together with the old
 * settings.
 */
package oracle.dmt.dataminer.workflow.inspect.profile;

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
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class DataProfileNodeProfileSettinfsGroupPIComponentPanel extends PIComponentPanel
                                      implements FocusListener{
  /**
   * Node whose settings are shown. It is set by initUI, replaced by updateUI and read by
   * focusLost.
   */
  private AbstractDataNode _targetNode;

  private JLabel jLabelCatBins;
  private JLabel jLabelDateBins;
  private JLabel jLabelNumBins;
  private JTextField jTextFieldDateBins;
  private JTextField jTextFieldNunBins;
  private JTextField jTextFieldcatBins;

  
  /**
   * Order matters: initRes and initUI use the labels and fields that initComponents creates.
   */
  public DataProfileNodeProfileSettinfsGroupPIComponentPanel(PropertyModel pm) {
    super(pm);
    initComponents();
    initRes();
    initUI(pm);
  }


  private void initComponents() {

    jLabelNumBins = new JLabel();
    // All three fields must be NumberTextField instances, because the helper methods at the end of
    // the class cast to that type.
    jTextFieldNunBins =  new NumberTextField(); // NumberTextField required to strict numeric input only
    jLabelCatBins = new JLabel();
    jTextFieldcatBins =  new NumberTextField(); 
    jLabelDateBins = new JLabel();
    jTextFieldDateBins = new NumberTextField(); 

    jLabelNumBins.setText("Numerical Bins:");

    // initUI overwrites this "10" only for a profile node; for any other node type it returns
    // early and the text stays.
    jTextFieldNunBins.setText("10");

    jLabelCatBins.setText("Categoricla Bins:");


    jTextFieldcatBins.setText("10");

    jLabelDateBins.setText("Date Bins:");


    jTextFieldDateBins.setText("10");

    // Horizontally, the numerical and categorical rows share one parallel group and the date row
    // has its own sequential group. The linkSize calls below give the three labels one width and
    // the three fields another, so the columns still line up.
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
                                                          .addComponent(jLabelNumBins, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                          .addComponent(jTextFieldNunBins, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)))
                                      .addContainerGap(210, Short.MAX_VALUE))
                            
                            .addGroup(layout.createSequentialGroup()
                                      .addComponent(jLabelDateBins, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                      .addComponent(jTextFieldDateBins, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                                      .addGap(244, 244, 244)
                                      ))
                  )
        );

    layout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabelCatBins, jLabelDateBins, jLabelNumBins});

    layout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {jTextFieldDateBins, jTextFieldNunBins, jTextFieldcatBins});

    // Vertically the rows stack as numerical, categorical, then date, each aligned on the text
    // baseline. The final container gap takes up the remaining height.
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
                .addContainerGap(199, Short.MAX_VALUE))
      );
    layout.linkSize(SwingConstants.VERTICAL, new java.awt.Component[] {jLabelCatBins, jLabelDateBins, jLabelNumBins});

    layout.linkSize(SwingConstants.VERTICAL, new java.awt.Component[] {jTextFieldDateBins, jTextFieldNunBins, jTextFieldcatBins});

  }

  /**
   * Replaces the literal label text set in initComponents with text from the resource bundle.
   */
  public void initRes(){
    jLabelCatBins.setText(ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_CAT_BINS"));
    jLabelDateBins.setText(ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_DATE_BINS"));
    jLabelNumBins.setText(ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_NUM_BINS"));
    
  }
  
  public void initUI(PropertyModel pm ) {
    
    // _model is inherited. The cast assumes a WorkflowDataProfileNodePropertyProxyModel, whereas
    // updateUI checks the type before casting.
    _model = (WorkflowDataProfileNodePropertyProxyModel)pm;
    _targetNode = (AbstractDataNode)getTargetNode( _model );

    NodeType nd = _targetNode.getData();

    // For any other node type the fields get no tooltip and no focus listener. setWritableControls
    // is never reached, so the fields keep their initial enabled state.
    if(!(nd instanceof DataProfileNodeType ))
      return;
    
    DataProfileSettingsType settings = ((DataProfileNodeType)nd).getDataProfileSettings();
    
    int value;
    
    // Numerical Bins
    value = settings.getNumericalBins();
    setupTextField(jTextFieldNunBins, value, ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_NUM_BINS_TOOLTIP"));
    
    // Date Bins
    value = settings.getDateBins();
    setupTextField(jTextFieldDateBins, value, ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_DATE_BINS_TOOLTIP"));

    // Categorical Bins
    value = settings.getCategoricalBins();
    setupTextField(jTextFieldcatBins, value, ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_CAT_BINS_TOOLTIP"));
      
      setWritableControls();
  }
  
    private void setWritableControls()
    {
        // isWritable is inherited; that one flag enables or disables all three fields.
        boolean isWritable = isWritable();

        jTextFieldNunBins.setEnabled(isWritable);
        jTextFieldDateBins.setEnabled(isWritable);
        jTextFieldcatBins.setEnabled(isWritable);
    }
  
  /**
   * Does not call setupTextField, so the focus listener is not added a second time; only the
   * values and enabled state are rewritten. A model of any other type is ignored.
   */
  public void updateUI(PropertyModel pm) {
    if(!(pm instanceof  WorkflowDataProfileNodePropertyProxyModel ))
      return;
    
    _model = (WorkflowDataProfileNodePropertyProxyModel)pm;
    _targetNode = (AbstractDataNode)getTargetNode( _model );
    
    NodeType nd = _targetNode.getData();

    if(!(nd instanceof DataProfileNodeType ))
      return;
    
    DataProfileSettingsType settings = ((DataProfileNodeType)nd).getDataProfileSettings();
    setNumber(jTextFieldNunBins, settings.getNumericalBins());
    setNumber(jTextFieldDateBins, settings.getDateBins());
    setNumber(jTextFieldcatBins, settings.getCategoricalBins());
    
    setWritableControls();
  }
    

    /**
     * Commits on focus loss. The typed value replaces one of the three counts, and the other two
     * are copied from the old settings so the new object is complete. Example: with old settings
     * 10/10/10 and the date field changed to 25, the result is numerical 10, categorical 10, date
     * 25.
     */
    @Override
    public void focusLost( FocusEvent e )
    {
        if ( !(e.getSource() instanceof JTextField))
            return;
        
        DataProfileSettingsType old = ( ( DataProfileNodeType )_targetNode.getData() )
                .getDataProfileSettings();
        DataProfileSettingsType newVal = new DataProfileSettingsType();

        JTextField src = ( JTextField )e.getSource();
        Number num = getNumber(src);
        // A null number cannot be committed, so an error dialog is shown and the stored settings
        // stay as they were.
        if ( null == num)
        {
            String err_msg = ProfileGroupPIPropertyLrb.get( "PI_PROFILE_NODE_PROFILE_SETTINGS_ERROR_NULL_VALUE" );
            MessageDialog.error( Ide.getMainWindow(), err_msg,
                    ProfileGroupPIPropertyLrb.get( "PI_PROFILE_NODE_PROFILE_SETTINGS_ERROR_TITLE" ), null );
            return;
        }
        // The fields were set up for unsigned Integer input by setupTextField, so intValue is the
        // expected type.
        int value = num.intValue();
        int num_bins = old.getNumericalBins();
        int cat_bins = old.getCategoricalBins();
        int date_bins = old.getDateBins();
        
        // Returning when the value is unchanged means no undoable change is recorded when focus
        // merely passes through a field.
        if (src.equals(jTextFieldNunBins))
        {
            if (value == num_bins)
                return;
            
            num_bins = value;
        }
        else if (src.equals(jTextFieldDateBins))
        {
            if (value == date_bins)
                return;
            
            date_bins = value;
        }
        else if (src.equals(jTextFieldcatBins))
        {
            if (value == cat_bins )
                return;
            
            cat_bins = value;
        }
        
        // All three counts are set, so the new object never leaves a count at its default.
        newVal.setNumericalBins( num_bins );
        newVal.setCategoricalBins( cat_bins);
        newVal.setDateBins( date_bins );
        
        updateProfileSettings( newVal, old, DataProfileNode.DATAPROFILE_SETTINGS );

    }

    @Override
    public void focusGained( FocusEvent e )
    {
    }

    /**
     * Wraps the new and old settings in a ComplexProperty so the model receives both. The change
     * is made only when _model is a WorkflowNodePropertyProxyModel; otherwise the call does
     * nothing.
     */
    private void updateProfileSettings( Object newSettings, Object oldSettings, String settings )
    {
        ComplexProperty cp = new ComplexProperty( settings, newSettings );
        cp.setOldData( oldSettings );
        
        // perform undoable operation to set data profile settings
        if ( _model instanceof WorkflowNodePropertyProxyModel )
        {
            // The row index selects the settings row of the data profile property model for this
            // update.
            _model.setValueAt( settings, _targetNode, cp,
                    DataProfileNodePropertyModel.RowIndex.DATAPROFILE_SETTINGS );
        }
    }

    /**
     * Sets a field up for unsigned integers in the default locale, shows the value, sets its
     * tooltip and registers this panel for its focus events. initUI calls it once for each field.
     */
    private void setupTextField(JTextField tf, int value, String tooltip)
    {
        setDataType(tf, Integer.class);
        setSigned(tf, false);
        setLocale(tf, Locale.getDefault());
        setNumber(tf, value);
        tf.setToolTipText(tooltip);
        tf.addFocusListener( this );
    }
    
    private void setNumber(JTextField jtf, Number num)
    {
        ((NumberTextField)jtf).setNumber(num);
    }

    private void setDataType(JTextField jtf, Class clazz)
    {
        ((NumberTextField)jtf).setDataType(clazz);
    }

    private void setSigned(JTextField jtf, boolean sign)
    {
        ((NumberTextField)jtf).setSigned(sign);
    }
    
    private void setLocale(JTextField jtf, Locale locale)
    {
        ((NumberTextField)jtf).setLocale(locale);
    }
    
    /**
     * focusLost treats a null result as missing input.
     */
    private Number getNumber(JTextField jtf)
    {
        return ((NumberTextField)jtf).getNumber();
    }
}
