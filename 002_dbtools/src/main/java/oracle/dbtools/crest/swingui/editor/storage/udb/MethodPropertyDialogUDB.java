/*
 * Shows and edits the properties of one MethodProxyUDB storage object in a dialog with a general
 * panel of label and field rows and a separate SQL body tab. The constructor casts the edited
 * object, sizes and centres the dialog, then calls initProperties to copy the model's values into
 * the widgets; setProperties later copies them back in the same field order. The language combo's
 * listener ties the other widgets together: it enables or disables the external-routine fields and
 * forces some defaults. It also enables the tab at index 1 only for the first language.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.MethodProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.MethodProxyUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class MethodPropertyDialogUDB extends AbstractUDBPropertyDialog {

    /**
     * The edited object, cast once in the constructor; initProperties reads it and setProperties
     * writes it back, with setProperties skipping everything when it is null.
     */
    private MethodProxyUDB method;
    
    private JTextField tfSpecificName;
    private JTextField tfReturnValue;
    /**
     * Each of these combos is sized to tfName's preferred size so every value column has the same
     * width as the name field.
     */
    private JComboBox cbReturnSelfAsResult;
    private JComboBox cbLanguage;
    private JComboBox cbDeterministic;
    private JComboBox cbExternalAction;
    private JComboBox cbSqlStatementType;
    private JComboBox cbNullParametersTreatment;
    private JComboBox cbFederated;
    /**
     * The ExtR widgets below are disabled by the language listener when the first language is
     * selected and enabled for the next three, except parameter style, which stays disabled for
     * the third.
     */
    private JComboBox cbExtRParameterStyle;
    private JTextField tfExtRScratchpad;
    private JComboBox cbExtRSafeness;
    private JComboBox cbExtRFinalCall;
    private JComboBox cbExtRParallelInvocation;
    private JComboBox cbExtRDBInfo;
    private JTextField tfExtRName;
    private JTextField tfExtRTransformGroup;
    
    /**
     * Built with a SpringLayout, which getSQLLayout relies on when it casts the panel's layout.
     */
    private JPanel plsqlPanel;
    private JTextArea taSQLBody;
    
    public MethodPropertyDialogUDB(ApplicationView view, StorageDesign sd, StorageObject obj) {
        super(view, sd, obj);
        
        // Throws ClassCastException if the object passed in is not a MethodProxyUDB.
        method = (MethodProxyUDB)obj;
        
        // 590 leaves room below the last general row, which setObjectConstraints places at 530.
        setHeight(590);
        this.initCommentsView(540);
        this.pack();
        CommonUtil.centerOnScreen(this);

        // Runs last because it reads and sets the widget fields, so those widgets must already
        // exist; calling it earlier would hit null fields.
        this.initProperties();
    }
    
    @Override
    public String getCaption() {
        return Messages.getString("MethodPropertyDialogUDB.MethodProperties");
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();

        // Rows are placed 30 units apart starting with the name at 20: specific name at 50, return
        // value at 80, and so on through language at 140 and the transform group at 530, so
        // inserting a row means shifting every later number.
        setObjectConstraints(this.tfName, 20);
        this.initSpecificName();
        this.initReturnValue();
        this.initReturnSelfAsResult();
        this.initLanguage();
        this.initDeterministic();
        this.initExternalAction();
        this.initSqlStatementType();
        this.initNullParametersTreatment();
        this.initFederated();
        this.initExtRParameterStyle();
        this.initExtRScratchpad();
        this.initExtRSafeness();
        this.initExtRFinalCall();
        this.initExtRParallelInvocation();
        this.initExtRDBInfo();
        this.initExtRName();
        this.initExtRTransformGroup();
    }
    
    @Override
    protected void addTabs() {
        // The SQL body is the only extra tab added here.
        this.initSQLBodyView();
    }

    private void initSQLBodyView() {
        this.plsqlPanel = new JPanel(new SpringLayout());
        // The tab title comes from the message bundle; the panel is empty until initPLSQLBody adds
        // the scroll pane.
        getPane().addTab(Messages.getString("MethodPropertyDialogUDB.SQLBody"), this.plsqlPanel);

        this.initPLSQLBody();
    }
    
    private void initPLSQLBody() {
        this.taSQLBody = new JTextArea();
        JScrollPane jsp = new JScrollPane(this.taSQLBody);
        // 540 high matches the value passed to initCommentsView in the constructor.
        jsp.setPreferredSize(new Dimension(395, 540));
        jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        this.plsqlPanel.add(jsp);
        
        SpringLayout layout = this.getSQLLayout();
        setObjectConstraints(layout, jsp, 10, 12);
    }
    
    /**
     * The cast holds only because initSQLBodyView creates plsqlPanel with a SpringLayout; it must
     * not be called before that panel exists.
     */
    protected SpringLayout getSQLLayout() {
        return (SpringLayout)plsqlPanel.getLayout();
    }

    private void initSpecificName() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.SpecificName"));
        general.add(lbl);
        this.tfSpecificName = new JTextField("", 26);
        general.add(this.tfSpecificName);

        setLabelConstraints(lbl, 50);
        setObjectConstraints(this.tfSpecificName, 50);
    }

    private void initReturnValue() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ReturnValue"));
        general.add(lbl);
        this.tfReturnValue = new JTextField("", 26);
        general.add(this.tfReturnValue);

        setLabelConstraints(lbl, 80);
        setObjectConstraints(this.tfReturnValue, 80);
    }

    private void initReturnSelfAsResult() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ReturnSelfAsResult"));
        general.add(lbl);
        // Items come from the shared YES_NO array, so setProperties can cast the selection
        // straight to String.
        cbReturnSelfAsResult = new JComboBox<>(MethodProxyUDB.YES_NO);
        setBG(cbReturnSelfAsResult);
        cbReturnSelfAsResult.setPreferredSize(tfName.getPreferredSize());
        general.add(cbReturnSelfAsResult);

        setLabelConstraints(lbl, 110);
        setObjectConstraints(this.cbReturnSelfAsResult, 110);    
    }

    private void initLanguage() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.Language"));
        general.add(lbl);
        cbLanguage = new JComboBox<>(MethodProxyUDB.LANGUAGES);
        // Fires whenever the selection is set, including from initProperties, so the defaults it
        // forces are applied before the model's own values are loaded.
        cbLanguage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Tab index 1 is enabled only while language index 0 is selected, and it is
                // disabled for every other index.
                getPane().setEnabledAt(1, cbLanguage.getSelectedIndex() == 0);

                // Skips the toggling while the parameter-style combo has not been built yet; the
                // widgets it touches are all created after the language combo.
                if(cbExtRParameterStyle != null)
                {
                    switch(cbLanguage.getSelectedIndex())
                    {    
	                    // Index 0: the statement type and federated combos are editable. Parameter
	                    // style and null-parameter treatment are reset to their first entries and
	                    // locked. Every other ExtR field is disabled.
	                    case 0:
	                        cbSqlStatementType.setEnabled(true);
	                        cbExtRParameterStyle.setSelectedIndex(0);
	                        cbExtRParameterStyle.setEnabled(false);
	                        tfExtRScratchpad.setEnabled(false);
	                        cbNullParametersTreatment.setSelectedIndex(0);
	                        cbNullParametersTreatment.setEnabled(false);
	                        cbExtRSafeness.setEnabled(false);
	                        cbExtRFinalCall.setEnabled(false);
	                        cbExtRParallelInvocation.setEnabled(false);
	                        cbExtRDBInfo.setEnabled(false);
	                        tfExtRName.setEnabled(false);
	                        tfExtRTransformGroup.setEnabled(false);
	                        cbFederated.setEnabled(true);
	                        
	                        break;
	            
	                    // Indexes 1 and 3 run identical steps. For a v81 proxy the statement type
	                    // is forced to its third entry (index 2), so that combo needs at least
	                    // three items by then. Federated is forced to its second entry and locked,
	                    // and every ExtR field is enabled.
	                    case 1:
	            
	                    	if(method instanceof MethodProxyUDBv81) {
	                    		cbSqlStatementType.setSelectedIndex(2);
		            		}
	                    	
	                        cbSqlStatementType.setEnabled(false);
	                        cbExtRParameterStyle.setEnabled(true);
	                        tfExtRScratchpad.setEnabled(true);
	                        cbNullParametersTreatment.setEnabled(true);
	                        cbExtRSafeness.setEnabled(true);
	                        cbExtRFinalCall.setEnabled(true);
	                        cbExtRParallelInvocation.setEnabled(true);
	                        cbExtRDBInfo.setEnabled(true);
	                        tfExtRName.setEnabled(true);
	                        tfExtRTransformGroup.setEnabled(true);
	                        cbFederated.setSelectedIndex(1);
	                        cbFederated.setEnabled(false);
	                        
	                        break;
	            
	                    // Same as index 1, except parameter style is reset to its first entry and
	                    // stays disabled.
	                    case 2:
	            
	                    	if(method instanceof MethodProxyUDBv81) {
	                    		cbSqlStatementType.setSelectedIndex(2);
		            		}
	                    	
	                        cbSqlStatementType.setEnabled(false);
	                        cbExtRParameterStyle.setSelectedIndex(0);
	                        cbExtRParameterStyle.setEnabled(false);
	                        tfExtRScratchpad.setEnabled(true);
	                        cbNullParametersTreatment.setEnabled(true);
	                        cbExtRSafeness.setEnabled(true);
	                        cbExtRFinalCall.setEnabled(true);
	                        cbExtRParallelInvocation.setEnabled(true);
	                        cbExtRDBInfo.setEnabled(true);
	                        tfExtRName.setEnabled(true);
	                        tfExtRTransformGroup.setEnabled(true);
	                        cbFederated.setSelectedIndex(1);
	                        cbFederated.setEnabled(false);
	                        
	                        break;
	            
	                    case 3:
	                    	
	                    	if(method instanceof MethodProxyUDBv81) {
	                    		cbSqlStatementType.setSelectedIndex(2);
		            		}
	                    	
	                        cbSqlStatementType.setEnabled(false);
	                        cbExtRParameterStyle.setEnabled(true);
	                        tfExtRScratchpad.setEnabled(true);
	                        cbNullParametersTreatment.setEnabled(true);
	                        cbExtRSafeness.setEnabled(true);
	                        cbExtRFinalCall.setEnabled(true);
	                        cbExtRParallelInvocation.setEnabled(true);
	                        cbExtRDBInfo.setEnabled(true);
	                        tfExtRName.setEnabled(true);
	                        tfExtRTransformGroup.setEnabled(true);
	                        cbFederated.setSelectedIndex(1);
	                        cbFederated.setEnabled(false);
	                        
	                        break;
	            
	                    // Any other index, including -1 for no selection, leaves every widget as
	                    // it was.
	                    default:
	                        break;
                    }
                }
            }
        });
        setBG(cbLanguage);
        cbLanguage.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLanguage);

        setLabelConstraints(lbl, 140);
        setObjectConstraints(this.cbLanguage, 140);    
    }

    private void initDeterministic() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.Deterministic"));
        general.add(lbl);
        cbDeterministic = new JComboBox<>(MethodProxyUDB.YES_NO);
        setBG(cbDeterministic);
        cbDeterministic.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDeterministic);

        setLabelConstraints(lbl, 170);
        setObjectConstraints(this.cbDeterministic, 170);    
    }

    private void initExternalAction() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ExternalAction"));
        general.add(lbl);
        cbExternalAction = new JComboBox<>(MethodProxyUDB.YES_NO);
        setBG(cbExternalAction);
        cbExternalAction.setPreferredSize(tfName.getPreferredSize());
        general.add(cbExternalAction);

        setLabelConstraints(lbl, 200);
        setObjectConstraints(this.cbExternalAction, 200);    
    }

    private void initSqlStatementType() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.SQLStatementType"));
        general.add(lbl);
        // Created empty; initProperties fills it from the method's SQL statement types, which can
        // differ by proxy class.
        cbSqlStatementType = new JComboBox<>();
        setBG(cbSqlStatementType);
        cbSqlStatementType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSqlStatementType);

        setLabelConstraints(lbl, 230);
        setObjectConstraints(this.cbSqlStatementType, 230);    
    }

    private void initNullParametersTreatment() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.NullParametersTreatment"));
        general.add(lbl);
        // NULL_PARAMETERS_TREATMENTS is a fixed shared array; the language listener resets this
        // combo to its first entry for index 0.
        cbNullParametersTreatment = new JComboBox<>(MethodProxyUDB.NULL_PARAMETERS_TREATMENTS);
        setBG(cbNullParametersTreatment);
        cbNullParametersTreatment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbNullParametersTreatment);

        setLabelConstraints(lbl, 260);
        setObjectConstraints(this.cbNullParametersTreatment, 260);    
    }

    private void initFederated() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.Federated"));
        general.add(lbl);
        cbFederated = new JComboBox<>(MethodProxyUDB.YES_NO);
        setBG(cbFederated);
        cbFederated.setPreferredSize(tfName.getPreferredSize());
        general.add(cbFederated);

        setLabelConstraints(lbl, 290);
        setObjectConstraints(this.cbFederated, 290);    
    }

    private void initExtRParameterStyle() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ExtRParameterStyle"));
        general.add(lbl);
        // Created empty and filled later from getEXT_R_PARAMETER_STYLES; it is also the widget the
        // language listener checks for null.
        cbExtRParameterStyle = new JComboBox<>();
        setBG(cbExtRParameterStyle);
        cbExtRParameterStyle.setPreferredSize(tfName.getPreferredSize());
        general.add(cbExtRParameterStyle);

        setLabelConstraints(lbl, 320);
        setObjectConstraints(this.cbExtRParameterStyle, 320);    
    }

    private void initExtRScratchpad() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ExtRScratchpad"));
        general.add(lbl);
        this.tfExtRScratchpad = new JTextField("", 26);
        general.add(this.tfExtRScratchpad);

        setLabelConstraints(lbl, 350);
        setObjectConstraints(this.tfExtRScratchpad, 350);	    
    }

    private void initExtRSafeness() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ExtRSafeness"));
        general.add(lbl);
        // Filled later from getEXT_R_SAFENESS, like the parameter-style combo.
        cbExtRSafeness = new JComboBox<>();
        setBG(cbExtRSafeness);
        cbExtRSafeness.setPreferredSize(tfName.getPreferredSize());
        general.add(cbExtRSafeness);

        setLabelConstraints(lbl, 380);
        setObjectConstraints(this.cbExtRSafeness, 380);    
    }

    private void initExtRFinalCall() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ExtRFinalCall"));
        general.add(lbl);
        cbExtRFinalCall = new JComboBox<>(MethodProxyUDB.YES_NO);
        setBG(cbExtRFinalCall);
        cbExtRFinalCall.setPreferredSize(tfName.getPreferredSize());
        general.add(cbExtRFinalCall);

        setLabelConstraints(lbl, 410);
        setObjectConstraints(this.cbExtRFinalCall, 410);    
    }

    private void initExtRParallelInvocation() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ExtRParallelInvocation"));
        general.add(lbl);
        // Uses its own EXT_R_PARALLEL_INVOCATION array rather than YES_NO.
        cbExtRParallelInvocation = new JComboBox<>(MethodProxyUDB.EXT_R_PARALLEL_INVOCATION);
        setBG(cbExtRParallelInvocation);
        cbExtRParallelInvocation.setPreferredSize(tfName.getPreferredSize());
        general.add(cbExtRParallelInvocation);

        setLabelConstraints(lbl, 440);
        setObjectConstraints(this.cbExtRParallelInvocation, 440);    
    }

    private void initExtRDBInfo() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ExtRDBINFO"));
        general.add(lbl);
        cbExtRDBInfo = new JComboBox<>(MethodProxyUDB.YES_NO);
        setBG(cbExtRDBInfo);
        cbExtRDBInfo.setPreferredSize(tfName.getPreferredSize());
        general.add(cbExtRDBInfo);

        setLabelConstraints(lbl, 470);
        setObjectConstraints(this.cbExtRDBInfo, 470);    
    }

    private void initExtRName() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ExtRName"));
        general.add(lbl);
        this.tfExtRName = new JTextField("", 26);
        general.add(this.tfExtRName);

        setLabelConstraints(lbl, 500);
        setObjectConstraints(this.tfExtRName, 500);	    
    }

    private void initExtRTransformGroup() {
        JLabel lbl = new JLabel(Messages.getString("MethodPropertyDialogUDB.ExtRTransformGroup"));
        general.add(lbl);
        this.tfExtRTransformGroup = new JTextField("", 26);
        general.add(this.tfExtRTransformGroup);

        setLabelConstraints(lbl, 530);
        setObjectConstraints(this.tfExtRTransformGroup, 530);	    
    }

    @Override
    public void initProperties() {
        // The caption is built from the name as stored in the model, not from anything typed into
        // the dialog.
        this.initCaption(method.getName());
        
        // The three empty combos must be filled before their setSelectedItem calls below; a
        // non-editable combo ignores an item that is not in its list.
        fillComboItems(method.getSQL_STATEMENT_TYPES(), this.cbSqlStatementType, (Object) null);
        fillComboItems(method.getEXT_R_PARAMETER_STYLES(), this.cbExtRParameterStyle, (Object) null);
        fillComboItems(method.getEXT_R_SAFENESS(), this.cbExtRSafeness, (Object) null);
        
        this.tfName.setText(method.getName());
        this.tfSpecificName.setText(method.getSpecificName());
        this.tfReturnValue.setText(method.getReturnValue());
        this.cbReturnSelfAsResult.setSelectedItem(method.getReturnSelfAsResult());
        // Setting the language triggers the listener, which may overwrite the statement type,
        // parameter style, null treatment and federated selections. Because those are loaded from
        // the model after this line, the stored values replace the listener's defaults.
        this.cbLanguage.setSelectedItem(method.getLanguage());
        this.cbDeterministic.setSelectedItem(method.getDeterministic());
        this.cbExternalAction.setSelectedItem(method.getExternalAction());
        this.cbSqlStatementType.setSelectedItem(method.getSqlStatementType());
        this.cbNullParametersTreatment.setSelectedItem(method.getNullParametersTreatment());
        // A v71 proxy never loads its federated value into the combo, and the combo is only
        // disabled; every other proxy class loads the stored value.
        if(method instanceof MethodProxyUDBv71) {
        	this.cbFederated.setEnabled(false);
        }
        else
        {
        	this.cbFederated.setSelectedItem(method.getFederated());
        }
        this.cbExtRParameterStyle.setSelectedItem(method.getExt_R_ParameterStyle());
        this.tfExtRScratchpad.setText(method.getExt_R_Scratchpad());
        this.cbExtRSafeness.setSelectedItem(method.getExt_R_Safeness());
        this.cbExtRFinalCall.setSelectedItem(method.getExt_R_FinalCall());
        this.cbExtRParallelInvocation.setSelectedItem(method.getExt_R_ParallelInvocation());
        this.cbExtRDBInfo.setSelectedItem(method.getExt_R_DBInfo());
        this.tfExtRName.setText(method.getExt_R_Name());
        this.tfExtRTransformGroup.setText(method.getExt_R_TransformGroup());
        
        this.taSQLBody.setText(method.getSqlMethodBody());

        // Repeated here so the tab state matches the loaded language even if the listener did not
        // change it.
        getPane().setEnabledAt(1, this.cbLanguage.getSelectedIndex() == 0);
        // The stored comment goes in at offset 0, ahead of any text the comments view already
        // holds.
        getCommentsList().insert(method.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        // Each widget is copied back to its matching setter in the order initProperties loaded
        // them. Combo selections are cast to String, so a combo with no selection writes null.
        if (method != null) {
            method.setName(this.tfName.getText());
            method.setSpecificName(this.tfSpecificName.getText());
            method.setReturnValue(this.tfReturnValue.getText());
            method.setReturnSelfAsResult((String)this.cbReturnSelfAsResult.getSelectedItem());
            method.setLanguage((String)this.cbLanguage.getSelectedItem());
            method.setDeterministic((String)this.cbDeterministic.getSelectedItem());
            method.setExternalAction((String)this.cbExternalAction.getSelectedItem());
            method.setSqlStatementType((String)this.cbSqlStatementType.getSelectedItem());
            method.setNullParametersTreatment((String)this.cbNullParametersTreatment.getSelectedItem());
            method.setFederated((String)this.cbFederated.getSelectedItem());
            method.setExt_R_ParameterStyle((String)this.cbExtRParameterStyle.getSelectedItem());
            method.setExt_R_Scratchpad(this.tfExtRScratchpad.getText());
            method.setExt_R_Safeness((String)this.cbExtRSafeness.getSelectedItem());
            method.setExt_R_FinalCall((String)this.cbExtRFinalCall.getSelectedItem());
            method.setExt_R_ParallelInvocation((String)this.cbExtRParallelInvocation.getSelectedItem());
            method.setExt_R_DBInfo((String)this.cbExtRDBInfo.getSelectedItem());
            method.setExt_R_Name(this.tfExtRName.getText());
            method.setExt_R_TransformGroup(this.tfExtRTransformGroup.getText());
            
            // The body is saved whatever the language is, even when the SQL tab was disabled.
            method.setSqlMethodBody(this.taSQLBody.getText());
            // The whole comments text is saved as one string, matching how initProperties inserted
            // it.
            method.setComment(this.getCommentsList().getText());
        }
    }

}
