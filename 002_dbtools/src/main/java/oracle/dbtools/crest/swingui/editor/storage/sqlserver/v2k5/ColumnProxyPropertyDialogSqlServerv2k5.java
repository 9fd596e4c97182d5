/*
 * Shows and edits the properties of one SQL Server 2005 column proxy. The general tab, an
 * extended-properties table tab and an XML type tab are built first; then initProperties copies
 * the proxy's values into them and records baseline values. setProperties writes the controls back
 * to the proxy and sets its "changed" flags by comparing against those baselines. The listeners
 * turn the default, identity and computed check boxes on and off so that a column can use only one
 * of them at a time. initProperties reads every control, so the controls must exist before it is
 * called.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.datatype.sqlserver.MDXMLTypeSqlServer;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.XMLSchemaCollectionSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.JNumericField;
import oracle.dbtools.crest.util.string.StringUtilities;

public class ColumnProxyPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog{
	/**
	 * Passed as the first argument of the identity seed JNumericField; the increment field uses a
	 * JIntegerField instead.
	 */
	private static final int MAX_DIGITS = 31;

	private ColumnProxySqlServerv2k5 column;
	
	/**
	 * Baseline comment from the underlying model object, set in initProperties; setProperties
	 * stores a comment only when the edited text differs from it.
	 */
	private String comment = "";
	
	private String commentInRDBMS = "";
	
	/**
	 * formula and computed hold the values loaded in initProperties; setProperties writes each one
	 * back, and marks it changed, only when the control no longer matches.
	 */
	private String formula = "";
	 
	private boolean computed = false;

	private JTextField tfDataType;
    private JTextField tfBelongsToPK;
    private JTextField tfNullsAllowed;
    private JTextField tfDefaultValue;
    private JTextField tfFormula;
    private JTextField tfCollation;
    private JTextField tfIdentitySeed;
    private JIntegerField ifIdentityIncrement;
    private JCheckBox chbDefineDefault;
    private JCheckBox chbAsIdentity;
    private JCheckBox chbComputed;
    private JComboBox cbDefaultObject;
    private JComboBox cbIdentityForReplication;
    private JComboBox cbRowGuidCol;
    private ExtPropertiesModel model;
    private JPanel panelExtProperties;
	private JTable extProperties;
    private JButton bnAddProperty;
    private JButton bnRemoveProperty;
    private JComboBox cbPersisted;
    private JPanel panelXMLType;
    private JComboBox cbXMLSchemaCollection;
    private JComboBox cbCollectionType;
    
    /**
     * Identity baseline read from the underlying Column rather than the proxy;
     * setColumnIdentityProperties compares the edited controls against these three values.
     */
    private String startWith;
    private Integer incrementBy;
    private boolean asIdentity;
	
	/**
	 * initProperties runs last because it fills the controls that the initialisation steps create;
	 * calling it earlier would dereference null fields.
	 */
	public ColumnProxyPropertyDialogSqlServerv2k5(ApplicationView app, StorageDesign storage, StorageObject object) {
		super(app, storage, object);
		column = (ColumnProxySqlServerv2k5)object;
		setHeight(550);
		initCommentsView(220);
		initCommentsInRDBMS(220);
		pack();
        CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.ColumnProperties"); //$NON-NLS-1$
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initDataType();
        initBelongsToPK();
        initNullsAllowed();
        initDefineDefault();
        initDefaultValue();
        initDefaultObject();
        initAsIdentity();
        initIdentitySeed();
        initIdentityIncrement();
        initIdentityForReplication();
        initRowGuidCol();
		initComputed();
        initFormula();
        initCollation();
        initPersisted();
	}
	
	private void initDataType() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.DataType")); //$NON-NLS-1$
        general.add(tmp);
        // Data type, PK membership and nullability are only shown here; they are disabled and
        // never read back in setProperties.
        tfDataType = new JTextField("", 26); 
        tfDataType.setEnabled(false);
        general.add(tfDataType);
        setLabelConstraints(tmp, 50);
        setObjectConstraints(tfDataType, 50);
    }
    
    private void initBelongsToPK() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.BelongsToPK")); //$NON-NLS-1$
        general.add(tmp);
        tfBelongsToPK = new JTextField("", 26); 
        tfBelongsToPK.setEnabled(false);
        general.add(tfBelongsToPK);
        setLabelConstraints(tmp, 80);
        setObjectConstraints(tfBelongsToPK, 80);
    }
    
    private void initNullsAllowed() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.NullsAllowed")); //$NON-NLS-1$
        general.add(tmp);
        tfNullsAllowed = new JTextField("", 26); 
        tfNullsAllowed.setEnabled(false);
        general.add(tfNullsAllowed);
        setLabelConstraints(tmp, 110);
        setObjectConstraints(tfNullsAllowed, 110);
    }
    
    
    /**
     * Copies tfDataType's size, so it depends on initDataType having run first.
     */
    private void initRowGuidCol() {
        JLabel label = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.ROWGIUDCOL")); 
        general.add(label);
        cbRowGuidCol = new JComboBox(YES_NO);
        setBG(cbRowGuidCol);
        cbRowGuidCol.setPreferredSize(tfDataType.getPreferredSize());
        general.add(cbRowGuidCol);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbRowGuidCol, 140);
    }
    
    private void initDefineDefault() {
        chbDefineDefault = new JCheckBox(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.UseDefaultObject")); //$NON-NLS-1$
        // DefaultListener swaps between the default value field and the default object combo, and
        // disables identity and computed while this box is ticked.
        chbDefineDefault.addActionListener(new DefaultListener());
        general.add(chbDefineDefault);
        setObjectConstraints(chbDefineDefault, 8, 170);
    }
    
    private void initDefaultValue() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.DefaultValue")); //$NON-NLS-1$
        general.add(tmp);
        tfDefaultValue = new JTextField("", 26); 
        general.add(tfDefaultValue);
        setLabelConstraints(tmp, 200);
        setObjectConstraints(tfDefaultValue, 200);
    }
    
    private void initDefaultObject() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.DefaultObject")); //$NON-NLS-1$
        general.add(tmp);
        cbDefaultObject = new JComboBox();
        setBG(cbDefaultObject);
        cbDefaultObject.setPreferredSize(tfDataType.getPreferredSize());
        general.add(cbDefaultObject);
        setLabelConstraints(tmp, 230);
        setObjectConstraints(cbDefaultObject, 230);
    }
    
    private void initAsIdentity() {
        chbAsIdentity = new JCheckBox(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.AsIdentity")); //$NON-NLS-1$
        chbAsIdentity.addActionListener(new IdentityListener());
        general.add(chbAsIdentity);
        setObjectConstraints(chbAsIdentity, 8, 270);
    }

    /**
     * The seed is kept as text (setIdentitySeed takes getText), while the increment is read as an
     * int through getIntValue.
     */
    private void initIdentitySeed() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.IdentitySeed")); //$NON-NLS-1$
        general.add(tmp);
        tfIdentitySeed = new JNumericField(MAX_DIGITS, 26); 
        general.add(tfIdentitySeed);
        setLabelConstraints(tmp, 300);
        setObjectConstraints(tfIdentitySeed, 300);
    }
    
    private void initIdentityIncrement() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.IdentityIncrement")); //$NON-NLS-1$
        general.add(tmp);
        ifIdentityIncrement = new JIntegerField(0, 26); 
        general.add(ifIdentityIncrement);
        setLabelConstraints(tmp, 330);
        setObjectConstraints(ifIdentityIncrement, 330);
    }
    
    private void initIdentityForReplication() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.IdentityForRepl")); //$NON-NLS-1$
        general.add(tmp);
        cbIdentityForReplication = new JComboBox(YES_NO);
        setBG(cbIdentityForReplication);
        cbIdentityForReplication.setPreferredSize(tfDataType.getPreferredSize());
        general.add(cbIdentityForReplication);
        setLabelConstraints(tmp, 360);
        setObjectConstraints(cbIdentityForReplication, 360);
    }
    
    private void initComputed() {
        chbComputed = new JCheckBox(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.Computed")); //$NON-NLS-1$
        chbComputed.addActionListener(new ComputedListener());
        general.add(chbComputed);
        setObjectConstraints(chbComputed, 8, 390);
    }
    
    private void initFormula() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.Formula")); //$NON-NLS-1$
        general.add(tmp);
        tfFormula = new JTextField("", 26); 
        general.add(tfFormula);
        setLabelConstraints(tmp, 420);
        setObjectConstraints(tfFormula, 420);
    }
    
    private void initCollation() {
        JLabel tmp = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.Collation")); //$NON-NLS-1$
        general.add(tmp);
        tfCollation = new JTextField("", 26); 
        general.add(tfCollation);
        setLabelConstraints(tmp, 450);
        setObjectConstraints(tfCollation, 450);
    }

    private void initPersisted() {
        JLabel label = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.Persisted")); //$NON-NLS-1$
        general.add(label);
        cbPersisted = new JComboBox(YES_NO);
        // Sized like the inherited name field rather than tfDataType.
        cbPersisted.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPersisted);
        setLabelConstraints(label, 480);
        setObjectConstraints(cbPersisted, 480);
    }
    
	@Override
	protected void addTabs() {
		initExtProperties();
		initXMLType();
	}
	
	protected SpringLayout getExtPropertiesLayout() {
        return (SpringLayout)panelExtProperties.getLayout();
    }
    
	protected SpringLayout getXMLTypeLayout() {
        return (SpringLayout)panelXMLType.getLayout();
    }
    
    private void initExtProperties() {
        initAllExtProperties();
 	    initExtPropertiesButtons();
    }
    
    /**
     * Both buttons follow the dialog's editable state. They sit at vertical offset 463, just below
     * the table's scroll pane, and are given equal sizes.
     */
    private void initExtPropertiesButtons() {
        bnAddProperty = new JButton(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.Add")); //$NON-NLS-1$
        bnAddProperty.setEnabled(isEditable());
        bnRemoveProperty = new JButton(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.Remove")); //$NON-NLS-1$
        bnRemoveProperty.setEnabled(isEditable());

        bnAddProperty.addActionListener(new AddExtPropertyActionListener());
        panelExtProperties.add(bnAddProperty);
        setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 463);
        bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
        panelExtProperties.add(bnRemoveProperty);
        setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 70, 463);
        
        equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
    }

	/**
	 * Must run before initExtPropertiesButtons, which adds to panelExtProperties. The model field
	 * is the table's own model, so the buttons, the table and setProperties all work on the same
	 * rows.
	 */
	private void initAllExtProperties() {
        panelExtProperties = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.ExtendedProperties"), panelExtProperties);
        extProperties = new ExtProperties();
		// Ends an in-progress cell edit when the table loses focus, so a value still being typed
		// is in the model when setProperties reads the rows.
		extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
		extProperties.setPreferredScrollableViewportSize(new Dimension(416, 457));
		JScrollPane scrollPane = new JScrollPane(extProperties);
		scrollPane.setPreferredSize(new Dimension(416, 459));
		model = (ExtPropertiesModel)extProperties.getModel();
		setBG(extProperties);
        panelExtProperties.add(scrollPane);
    }
    
    /**
     * The collection type combo starts disabled; XMLTypeListener enables it once a schema
     * collection is selected.
     */
    private void initXMLType() {
        panelXMLType = new JPanel(new SpringLayout());
        panelXMLType.setPreferredSize(new Dimension(416, 459));
        getPane().addTab(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.XMLType"), panelXMLType); //$NON-NLS-1$
        
        JLabel label = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.XMLSchemaCollection")); //$NON-NLS-1$
        panelXMLType.add(label);
        cbXMLSchemaCollection = new JComboBox();
        cbXMLSchemaCollection.setPreferredSize(tfName.getPreferredSize());
        cbXMLSchemaCollection.addActionListener(new XMLTypeListener());
        panelXMLType.add(cbXMLSchemaCollection);
        setLabelConstraints(getXMLTypeLayout(), label, 20);
        setObjectConstraints(getXMLTypeLayout(), cbXMLSchemaCollection, 20);
        
        JLabel label1 = new JLabel(Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.CollectionType")); //$NON-NLS-1$
        panelXMLType.add(label1);
        cbCollectionType = new JComboBox();
        fillComboItems(ColumnProxySqlServerv2k5.getCollectionTypeChoices(), cbCollectionType, (Object) null);
        cbCollectionType.setPreferredSize(tfName.getPreferredSize());
        cbCollectionType.setEnabled(false);
        panelXMLType.add(cbCollectionType);
        setLabelConstraints(getXMLTypeLayout(), label1, 50);
        setObjectConstraints(getXMLTypeLayout(), cbCollectionType, 50);
    }
	
    @SuppressWarnings("unchecked")
	@Override
	public void initProperties() {
    	initCaption(column.getName());
        tfName.setText(column.getName());
        tfDataType.setText(column.getDatatypeString());
        tfBelongsToPK.setText(column.belongsToPK() ? YES : NO);
        tfNullsAllowed.setText(column.getNullsAllowed() ? YES : NO);
        tfDefaultValue.setText(column.getDefaultValue());
        chbDefineDefault.setSelected(column.getDefineDefault());
        // Keeps the three modes exclusive: the box stays enabled if a default is already defined,
        // or if the column is neither identity nor computed. Example: a computed column with no
        // default gets a disabled box.
        chbDefineDefault.setEnabled(column.getDefineDefault() || (!column.getAsIdentity() && !column.getComputed()));
        tfDefaultValue.setEnabled(!column.getDefineDefault());
        cbDefaultObject.setEnabled(column.getDefineDefault());
        // Without a database the default object combo stays empty, and no default object can be
        // chosen.
        if(column.getTableProxy().getDatabase() != null){
        	// child 2 of the database holds the default objects
        	StorageObjectCollection storageObjectCollection = (StorageObjectCollection)column.getTableProxy()
        		.getDatabase().getChild(2);
        	for(final Iterator iterator = storageObjectCollection.iterator(); iterator.hasNext();){
        		DefaultSqlServer di = (DefaultSqlServer)iterator.next();
        		cbDefaultObject.addItem(di);
        		cbCollectionType.setSelectedItem(column.getCollectionType());
		    }
        	cbDefaultObject.setSelectedItem(column.getDefaultObject());
        }
        initColumnIdentityProperties();
        cbRowGuidCol.setSelectedItem(translateYesNoForDisplay(column.getRowGuidCol()));
        // ROWGUIDCOL can only be changed for uniqueidentifier columns, and only when
        // existRowGuidColUniqueID on the table proxy returns false for this column.
        if(column.getDataTypeName().equalsIgnoreCase("uniqueidentifier") && !column.getTableProxy().existRowGuidColUniqueID(column)){
        	cbRowGuidCol.setEnabled(true);
        }else{
        	cbRowGuidCol.setEnabled(false);
        }
        // Stored as the baseline that setProperties compares against.
        computed = column.getComputed();
        chbComputed.setSelected(computed);
        chbComputed.setEnabled(computed || (!column.getDefineDefault() && !column.getAsIdentity()));
        formula = column.getFormula();
        tfFormula.setText(formula);
        tfCollation.setText(column.getCollation());
        cbPersisted.setSelectedItem(translateYesNoForDisplay(column.getPersistedProp()));
        // The XML type tab is disabled by default and enabled only when the data type is
        // MDXMLTypeSqlServer; its schema collection list then comes from the database.
        setEnableTab(panelXMLType, false);
		if(column.getDataType() instanceof MDXMLTypeSqlServer){
			setEnableTab(panelXMLType, true);
			fillComboItems(((DataBaseSqlServerv2k5)column.getTableProxy().getDatabase()).getXmlSchemaCollection().toArray(), cbXMLSchemaCollection);
	        cbXMLSchemaCollection.setSelectedItem(column.getXmlSchemaCollection());
	        cbCollectionType.setSelectedItem(column.getCollectionType());
		}
		
 	    // The set holds names and values alternately, so each pass consumes two elements. Example:
 	    // [a, 1, b, 2] becomes rows (a, 1) and (b, 2).
 	    if (column.getExtPropsSet() != null) {
			final Object[] elements = column.getExtPropsSet().toArray();
			for (int i=0; i<elements.length; i++) {
				String propName = (String) elements[i];
				String propValue = (String) elements[++i];
				Object[] data = new Object[2];
				data[0] = propName;
				data[1] = propValue;
				model.addRow(data);
			}
		}
 	    // The original comments become the baselines. The text shown is the proxy's own comment
 	    // when it is flagged as changed, inserted at offset 0 of the comment area.
 	    comment = column.getObject().getComment();
 	    commentInRDBMS = column.getObject().getCommentInRDBMS();
 	    if (column.isCommentChanged()) {
 	    	getCommentsList().insert(column.getComment(), 0);
 	    } else {
 	    	getCommentsList().insert(comment, 0);
 	    }
 	    if (column.isCommentInRDBMSChanged()) {
 	    	getCommentsInRDBMSList().insert(column.getCommentInRDBMS(), 0);
 	    } else {
 	    	getCommentsInRDBMSList().insert(commentInRDBMS, 0);
 	    }
	}
	
    /**
     * The identity check box and seed/increment fields show the proxy's values when the proxy
     * flags them as changed, and the Column's values otherwise.
     */
    private void initColumnIdentityProperties() {
        Column col = (Column)column.getObject();
        startWith = col.getAutoIncrementStartWith();
        incrementBy = col.getAutoIncrementIncrementBy();
        asIdentity = col.isIdentityColumn();
        
        if (column.isAsIdentityChanged()) {
        	chbAsIdentity.setSelected(column.getAsIdentity());
        	chbAsIdentity.setEnabled(column.getAsIdentity() || (!column.getDefineDefault() && !column.getComputed()));
        } else {
        	chbAsIdentity.setSelected(asIdentity);
        	chbAsIdentity.setEnabled(asIdentity || (!column.getDefineDefault() && !column.getComputed()));
        }
        // This overrides the enabling above: with no recorded change, a column that is not an
        // identity in the model cannot be made one in this dialog.
        if (!column.isAsIdentityChanged()) {
            if (!asIdentity) 
            	chbAsIdentity.setEnabled(false);
        }
        if(column.isStartWithChanged()){
        	 tfIdentitySeed.setText(column.getIdentitySeed());
        }else{
        	 tfIdentitySeed.setText(startWith); 
        }
    	if(column.isIncrementByChanged()){
    		ifIdentityIncrement.setValue(column.getIdentityIncrement());
    	}else{
    		 ifIdentityIncrement.setValue(incrementBy);
    	}
        cbIdentityForReplication.setSelectedItem(translateYesNoForDisplay(column.getIdentityForReplication()));
        // These fields follow the proxy's getAsIdentity, not the Column baseline; IdentityListener
        // updates them when the box is toggled.
        tfIdentitySeed.setEnabled(column.getAsIdentity());
        ifIdentityIncrement.setEnabled(column.getAsIdentity());
        cbIdentityForReplication.setEnabled(column.getAsIdentity());
    }
    
	@SuppressWarnings("deprecation")
	@Override
    protected void setProperties() {
        if (column != null) {
        	column.setName(tfName.getText());
        	column.setDefineDefault(chbDefineDefault.isSelected());
        	column.setDefaultValue(tfDefaultValue.getText());
        	column.setDefaultObject((DefaultSqlServer)cbDefaultObject.getSelectedItem());
        	setColumnIdentityProperties();
        	column.setRowGuidCol(translateYesNoForStorage((String)cbRowGuidCol.getSelectedItem()));
        	if (chbComputed.isSelected() != computed) {
        		column.setComputed(chbComputed.isSelected());
        		column.setComputedChanged(true);
        	}
        	if (!tfFormula.getText().equals(formula)) {
        		column.setFormula(tfFormula.getText());
        		column.setFormulaChanged(true);
        	}
        	column.setCollation(tfCollation.getText());
        	column.setPersistedProp(translateYesNoForStorage((String)cbPersisted.getSelectedItem()));
 	    	column.setXmlSchemaCollection((XMLSchemaCollectionSqlServerv2k5)cbXMLSchemaCollection.getSelectedItem());
 	    	column.setCollectionType((String)cbCollectionType.getSelectedItem());
 	    	
    		// Extended properties are replaced as a whole. getRows joins each row as "name,value",
    		// and the tokenizer splits it again. Example: ("desc", "x") becomes "desc,x", then
    		// setProps("desc") and setProps("x").
    		Object[] rows = model.getRows();
 		    column.clear();
 		    String propName = null;
 		    // each row comes as "name,value"
 		    for (int i=0; i<rows.length; i++) {
 		    	Object rowObj = rows[i];
				if(rowObj instanceof String) {
					StringTokenizer st = new StringTokenizer(rowObj.toString(), ",");
					// StringTokenizer skips empty tokens, so a row with an empty name or an empty
					// value yields fewer than two tokens and stores nothing.
					if (st.hasMoreTokens()) {
						propName = st.nextToken().trim();
					}
					if (st.hasMoreTokens()) {
						String propValue = st.nextToken().trim();
						column.setProps(propName);
						column.setProps(propValue);
					}
				}
			}
 		    
 		    // A comment is stored only if it is non-empty and differs from the baseline. Otherwise
 		    // the override is cleared and the flag reset, so initProperties later shows the
 		    // object's own comment again.
 		    String text1 = getCommentsList().getText(); 
        	if (StringUtilities.isNotEmpty(text1) && !comment.equals(text1)) {
        		this.column.setComment(text1);
        		this.column.setCommentChanged(true);
        	} else {
        		this.column.setComment("");
        		this.column.setCommentChanged(false);
        	}
        	
        	String text2 = taCommentsInRDBMS.getText(); 
        	if (StringUtilities.isNotEmpty(text2) && !commentInRDBMS.equals(text2)) {
        		this.column.setCommentInRDBMS(text2);
        		this.column.setCommentInRDBMSChanged(true);
        	} else {
        		this.column.setCommentInRDBMS("");
        		this.column.setCommentInRDBMSChanged(false);
        	}
        }
    }
	
	/**
	 * Each changed flag is reset when the control matches the baseline, so the next
	 * initColumnIdentityProperties shows the Column's value rather than a stale proxy value.
	 */
	private void setColumnIdentityProperties() {
        if (asIdentity != chbAsIdentity.isSelected()) {
        	column.setAsIdentity(chbAsIdentity.isSelected());
        	column.setAsIdentityChanged(true);
        } else {
        	column.setAsIdentityChanged(false);
        }
        
        if(notEquals(startWith,tfIdentitySeed)){
        	column.setIdentitySeed(tfIdentitySeed.getText());
        	column.setStartWithChanged(true);
        } else {
        	column.setStartWithChanged(false);
        }
        
        if(notEquals(incrementBy,ifIdentityIncrement)){
        	column.setIdentityIncrement(ifIdentityIncrement.getIntValue());
        	column.setIncrementByChanged(true);
        } else {
        	column.setIncrementByChanged(false);
        }
        // Replication is written every time, with no changed flag.
        column.setIdentityForReplication(translateYesNoForStorage((String)cbIdentityForReplication.getSelectedItem()));
    }
    
    @SuppressWarnings("serial")
    class ExtProperties extends JTable {
		ExtPropertiesModel dataModel;
		
		public ExtProperties () {
			super();
			dataModel = new ExtPropertiesModel();
			setModel(dataModel);
			TableColumnModel tcmoder = getColumnModel();
			for (int i=0; i<2; i++) {
				tcmoder.getColumn(i).setCellRenderer(new ExtPropertiesCellRenderer());
			}
			initColumnSizes();
		}
		
		/**
		 * Removes rows from last to first, so each index is still valid when it is removed.
		 */
		public void clearTable() {
			for(int i=dataModel.getRowCount()-1; i>-1; i--) {
				dataModel.removeRow(i);	
			}
		}

		public JTableHeader getHeader() {
			return this.tableHeader;
		}
		
	    private void initColumnSizes() {
	        TableColumn column = null;
	        for (int i = 0; i < 2; i++) {
	            column = getColumnModel().getColumn(i);
	            if (i == 0) {
					column.setPreferredWidth(50);
				} else if (i == 1) {
					column.setPreferredWidth(150);
				}
	        }
	    }	
	}
	
	@SuppressWarnings("serial")
	class ExtPropertiesModel extends DefaultTableModel {
		String cNames[] = {
					Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.PropertyName"),  //$NON-NLS-1$
					Messages.getString("ColumnProxyPropertyDialogSqlServerv2k5.PropertyValue")}; //$NON-NLS-1$
		/**
		 * Every cell is editable exactly when the dialog is editable.
		 */
		public boolean isCellEditable(int rowIndex, int mColIndex) {
			return isEditable();
		}
		
		public String getColumnName (int column) {
			return cNames [column];
		}
		
		public int getColumnCount() { 
			return cNames.length; 
		}
		
		/**
		 * Returns 0 while dataVector is null instead of dereferencing it.
		 */
		public int getRowCount() { 
			return dataVector == null ? 0 : dataVector.size(); 
		} 
		
		@SuppressWarnings("unchecked")
		public void setData(Vector data) {
			dataVector = data;
		}
		
		@SuppressWarnings("unchecked")
		public Vector getData () {
			return dataVector;
		}
		/**
		 * Determines the cell class
		 */
		public Class getColumnClass (int column) {
			return getValueAt(0,column).getClass();
		}		
		
		/**
		 * Returns all data from the supplied column
		 */
		public Object[] getColumnData(int column) {
			Object newArray[] = new Object[model.getRowCount()];
			Object value = null;
			for (int i = 0 ; i<newArray.length; i++) {
				value = this.getValueAt(i, column);
				newArray[i]=value;
			}
			return newArray;
		}
		
		public Object[] getPropertyNameColumn() {
			Object newArray[] = new Object[model.getRowCount()];
			return newArray;
		}
		
		/**
		 * Builds the "name,value" strings that setProperties splits on the comma. A null cell is
		 * concatenated as the text "null".
		 */
		public Object[] getRows () {
			Object newArray[] = new Object[model.getRowCount()];
			for (int i=0; i<newArray.length; i++) {
				newArray[i] = 
					(String)getValueAt(i, 0) + "," +
					(String)getValueAt(i, 1); 
			}
			return newArray;
		}
		
		public Object[] getPropertyValueColumn() {
			Object newArray[] = new Object[model.getRowCount()];
			for (int i = 0 ; i<newArray.length; i++) {
				if (getValueAt(i, 2) == null) 
					continue;
				if (!((String)getValueAt(i, 2)).trim().equalsIgnoreCase("")) 
					newArray[i]=getValueAt(i, 2);
			}
			return newArray;
		}
		 
		/**
		 * Passes the event straight to this model's listeners.
		 */
		public void tableChanged(TableModelEvent ev) {
			fireTableChanged(ev);
		}
    }
	
	/**
	 * A single JLabel is reused for every cell. It is made opaque so the selection or table
	 * background is painted, and text is prefixed with two spaces; null renders as empty.
	 */
	class ExtPropertiesCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column) {
			this.setOpaque(true);
			if (isSelected) {            	
				this.setBackground(table.getSelectionBackground());
				this.setForeground(table.getSelectionForeground());
			} else {            	
				this.setBackground(table.getBackground());
				this.setForeground(table.getForeground());
			}
			this.setHorizontalAlignment(LEFT);
			this.setText((value == null) ? "" : "  " + value.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			return this;
		}
	}
	
    /**
     * Appends an empty row, then selects its first cell and focuses the table, ready for typing.
     */
    private class AddExtPropertyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
        	model.addRow(new Object[]{"",""});
        	extProperties.updateUI();
        	extProperties.changeSelection(model.getRowCount()-1, 0, false, false);
       		extProperties.requestFocus();
        }
    }
    
    /**
     * Walks from the last row down, so removing a row does not shift the rows still to be checked.
     * Example: with rows 1 and 3 selected out of 4, row 3 is removed first, then row 1.
     */
    private class RemoveExtPropertyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
			if (model.getRowCount()>=1) {
				for (int i=model.getRowCount()-1; i>=0; i--) {
					if (extProperties.isRowSelected(i)) {
						model.removeRow(i);		
					}
				}
				extProperties.updateUI();
			}
        }
    }
	
    /**
     * A computed column cannot also use a default or identity, so both of those boxes follow the
     * inverse of the computed box.
     */
    private class ComputedListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
        	chbDefineDefault.setEnabled(!chbComputed.isSelected());
        	chbAsIdentity.setEnabled(!chbComputed.isSelected());
        }
    }
	
    /**
     * The seed, increment and replication controls apply only to identity columns; default and
     * computed are disabled while identity is ticked.
     */
    private class IdentityListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            tfIdentitySeed.setEnabled(chbAsIdentity.isSelected());
            ifIdentityIncrement.setEnabled(chbAsIdentity.isSelected());
            cbIdentityForReplication.setEnabled(chbAsIdentity.isSelected());
        	chbDefineDefault.setEnabled(!chbAsIdentity.isSelected());
        	chbComputed.setEnabled(!chbAsIdentity.isSelected());
        }
    }
	
    /**
     * A default is either a literal value or a default object, never both. Identity and computed
     * are disabled while the default box is ticked.
     */
    private class DefaultListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
        	tfDefaultValue.setEnabled(!chbDefineDefault.isSelected());
            cbDefaultObject.setEnabled(chbDefineDefault.isSelected());
            chbAsIdentity.setEnabled(!chbDefineDefault.isSelected());
            chbComputed.setEnabled(!chbDefineDefault.isSelected());
        }
    }
    
    /**
     * A collection type is only meaningful once a schema collection is chosen, so a null selection
     * disables it.
     */
    class XMLTypeListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            if (cbXMLSchemaCollection.getSelectedItem()==null){
            	cbCollectionType.setEnabled(false);
            }else{
            	cbCollectionType.setEnabled(true);
            }
        }
    }
    
    /**
     * Does nothing if the component is not a tab of the pane, because indexOfComponent then
     * returns -1.
     */
    private void setEnableTab(JComponent comp, boolean flag){
		int index = getPane().indexOfComponent(comp);
		if (index > -1) {
			getPane().setEnabledAt(index, flag);
		}
	}
}
