/*
 * Builds a Swing dialog that shows and edits the storage properties of one UDB column through a
 * ColumnProxyUDBv81 proxy. The controls sit on a general tab plus tabs for datalink options, LOB
 * options, identity settings and check-constraint options. initGeneralView and addTabs create the
 * controls, and initProperties, called last by the constructor, fills them. For each value it
 * takes either a pending edit kept on the proxy or the underlying Column model. setProperties
 * writes the controls back to the proxy; for identity and comment values it compares against a
 * fresh snapshot of the model and sets the proxy's changed flags only on a real difference.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.datatype.udb.MDBlobUDB;
import oracle.dbtools.crest.model.datatype.udb.MDClobUDB;
import oracle.dbtools.crest.model.datatype.udb.MDDBClobUDB;
import oracle.dbtools.crest.model.datatype.udb.MDDataLinkUDB;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.ColumnProxyUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.ColumnPropertyDialogUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.JNumericField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Column properties dialog.
 */
public class ColumnPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {

	/**
	 * Digit limit passed to the JNumericField controls for start-with, max value and min value.
	 */
	private static final int MAX_DIGITS = 31;
	
	/**
     * Column proxy.
     */
    private ColumnProxyUDBv81 column;
    /**
     * Properties. 
     */
    private JTextField tfDataType;
    /**
     * Display-only combo, kept disabled; setProperties never reads it back.
     */
    private JComboBox cbBelongsToPK;
    /**
     * Display-only like cbBelongsToPK; the nulls flag is read from the Column model and never
     * written from here.
     */
    private JComboBox cbNullsAllowed;
    /**
     * Tab panel whose combos are enabled only when the column's data type is a datalink.
     */
    private JPanel datalinkOptions;
	/**
	 * Tab panel whose combos are enabled only for BLOB, CLOB or DBCLOB columns, as decided by
	 * isLobColumn.
	 */
	private JPanel lobOptions;
	private JComboBox cbLinkControl;
	private JComboBox cbReadPermission;
	private JComboBox cbWritePermission;
	private JComboBox cbRecovery;
	private JComboBox cbUnlink;
	private JComboBox cbLogging;
	private JComboBox cbCompact;
	private JComboBox cbCompressSystemDefault;
	private JPanel columnIdentity;
	private JCheckBox chbUse;
	private JComboBox cbGenerate;
	private JTextField tfStartWith;
	private JIntegerField ifIncrementBy;
	private JTextField tfCache;
	private JComboBox cbDefault;
	private JComboBox cbDefaultValue;
	private JTextField tfDefaultConstant;
	private JComboBox cbCycle;
	private JComboBox cbOrder;
	private JNumericField ifMaxValue;
	private JNumericField ifMinValue;
	private JTextField tfGenerationExpression;
	private JPanel columnCheckOptions;
	private JTextField tfConstraintName;
	private JTextArea taConstraint;
	private JComboBox cbValidation;
	private JComboBox cbQueryOptimization;
	/**
	 * Snapshot of the model's identity flag, refreshed by initColumnObjectProperties before each
	 * read or write so comparisons use the current model.
	 */
	private boolean useIdentity;
	/**
	 * Generation expression read from the proxy in initColumnIdentityProperties; setProperties
	 * flags a change when the text field no longer matches it.
	 */
	private String generationExpression;
	/**
	 * Model comment captured in initProperties; setProperties compares the text area against it to
	 * decide whether the comment changed.
	 */
	private String comment;
	/**
	 * Same role as comment, for the RDBMS comment area.
	 */
	private String commentInRDBMS;
	private JComboBox cbForBitData;
	/**
	 * The fields from here to order mirror the model's auto-increment settings so
	 * setColumnIdentityProperties can tell edited controls from unchanged ones.
	 */
	private boolean generateAlways;
	private String startWith;
	private Integer incrementBy;
	private String minValue;
	private String maxValue;
	private boolean cycle;
	private Integer cache;
	private boolean order;
    /**
     * Creates a new column properties dialog of the editor.
     */
    public ColumnPropertyDialogUDBv81(ApplicationView view, StorageDesign design , StorageObject object) {
        // The base constructor runs first, so any controls it builds exist before the cast and
        // sizing below.
        super(view , design , object);
        // The cast throws ClassCastException if the editor passes a storage object of any other
        // proxy type.
        column = (ColumnProxyUDBv81) object;
        setHeight(360);
        initCommentsView(135);
		initCommentsInRDBMS(135);
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last because it dereferences every control created by initGeneralView, addTabs and
		// the comment views.
		initProperties();
    }

    /**
     * Returns the caption.
     * @return the caption.
     */
    public String getCaption() {
        // Looks up the localized title from the shared Messages bundle.
        return Messages.getString("ColumnPropertyDialogUDBv81.ColumnProperties"); //$NON-NLS-1$
    }

    @Override
	protected void initGeneralView() {
		// Lets the base class add its own controls, such as tfName, whose preferred size the
		// combos below copy.
		super.initGeneralView();
        initDataType();
        initBelongsToPK();
        initNullsAllowed();
        initDefault();
        initDefaultValue();
        initDefaultConstant();
        // Added before the compress row, but its offset of 230 places it between the
        // default-constant row (200) and the compress row (260).
        initForBitData();
        initCompressSystemDefault();
	}
    
    /**
     * Initializes data type.
     */
	private void initDataType() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.DataType")); //$NON-NLS-1$
        general.add(label);
        
        tfDataType = new JTextField("", 26);  //$NON-NLS-1$
        // Read-only because setProperties never changes the data type; it only shows the proxy's
        // type string.
        tfDataType.setEditable(false);
        general.add(tfDataType);
        
        setLabelConstraints(label, 50);
        setObjectConstraints(tfDataType, 50);
	}
	
	/**
     * Initializes belongs to PK. 
     */
    private void initBelongsToPK() {
    	JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.BelongsToPK")); //$NON-NLS-1$
        general.add(label);
        
        // YES_NO[0] stands for true throughout this dialog, as the ternaries in initProperties
        // show.
        cbBelongsToPK = new JComboBox(YES_NO);
        setBG(cbBelongsToPK);
        // Disabled because PK membership comes from the model and is not edited here.
        cbBelongsToPK.setEnabled(false);
        cbBelongsToPK.setPreferredSize(tfName.getPreferredSize());
        general.add(cbBelongsToPK);
        
        setLabelConstraints(label, 80);
        setObjectConstraints(cbBelongsToPK, 80);
    }
    
    /**
     * Initializes nulls allowed. 
     */
    private void initNullsAllowed() {
    	JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.NullsAllowed")); //$NON-NLS-1$
        general.add(label);
        
        cbNullsAllowed = new JComboBox(YES_NO);
        setBG(cbNullsAllowed);
        cbNullsAllowed.setEnabled(false);
        cbNullsAllowed.setPreferredSize(tfName.getPreferredSize());
        general.add(cbNullsAllowed);
        
        setLabelConstraints(label, 110);
        setObjectConstraints(cbNullsAllowed, 110);
    }
    
    /**
     * Initializes default. 
     */
    private void initDefault() {
    	JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Default")); //$NON-NLS-1$
        general.add(label);
        
        cbDefault = new JComboBox(YES_NO);
        setBG(cbDefault);
        cbDefault.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDefault);
        
        setLabelConstraints(label, 140);
        setObjectConstraints(cbDefault, 140);
    }

    /**
     * Initializes the default value. 
     */
    private void initDefaultValue() {
    	JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.DefaultValue")); //$NON-NLS-1$
        general.add(label);
        
        // Choices come from the shared UDB proxy, so setDefaultValue later receives one of these
        // strings.
        cbDefaultValue = new JComboBox(ColumnProxyUDB.getDefaultValueChoices());
        setBG(cbDefaultValue);
        cbDefaultValue.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDefaultValue);
        
        setLabelConstraints(label, 170);
        setObjectConstraints(cbDefaultValue, 170);
    }
    
    /**
     * Initializes the default constant. 
     */
    private void initDefaultConstant() {
    	JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.DefaultConstant")); //$NON-NLS-1$
        general.add(label);
        
        // Free text; setProperties stores it as a constant only when it differs from the Column
        // model's default value.
        tfDefaultConstant = new JTextField("", 26);  //$NON-NLS-1$
        general.add(tfDefaultConstant);
        
        setLabelConstraints(label, 200);
        setObjectConstraints(tfDefaultConstant, 200);
    }

    /**
     * Initializes compress system default. 
     */
    private void initCompressSystemDefault() {
    	JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.CompressSystem"));  //$NON-NLS-1$
        general.add(label);
        
        cbCompressSystemDefault = new JComboBox(YES_NO);
        setBG(cbCompressSystemDefault);
        cbCompressSystemDefault.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCompressSystemDefault);
        
        setLabelConstraints(label, 260);
        setObjectConstraints(cbCompressSystemDefault, 260);
    }
    
    @Override
    public void initProperties() {
         // Fills controls in dependency order: plain fields first, then type-specific tabs,
         // identity and check options, and comments last.
         initCaption(column.getName());
        	
         tfName.setText(column.getName());
         tfDataType.setText(column.getDatatypeString());
         
         // Each boolean maps to YES_NO[0] when true and YES_NO[1] when false;
         // translateYesNoForDisplay does the same for values stored as strings.
         cbBelongsToPK.setSelectedItem(column.isPKElement() ? YES_NO[0] : YES_NO[1]);
         cbNullsAllowed.setSelectedItem(column.getColumn().getNullsAllowed() ? YES_NO[0] : YES_NO[1]);
         cbDefault.setSelectedItem(column.getDefault() ? YES_NO[0] : YES_NO[1]);
         cbDefaultValue.setSelectedItem(column.getDefaultValue());
         tfDefaultConstant.setText(column.getDefaultValueConstant ());
         cbCompressSystemDefault.setSelectedItem(translateYesNoForDisplay(column.getCompressSystemDefault()));
         
         cbForBitData.setSelectedItem(column.isForBitData() ? YES_NO[0] : YES_NO[1]);
         // Only character data types can be FOR BIT DATA, so for other types the combo keeps its
         // value but cannot be changed.
         cbForBitData.setEnabled(ColumnPropertyDialogUDB.dataTypeIsCharacter(column));
         
         // Both option tabs are switched off first, so a column that is neither datalink nor LOB
         // ends with both tabs disabled.
         enableDatalinkOptions(false);
         enableLobOptions(false);
         
         if (column.getDataType() instanceof MDDataLinkUDB) {
        	 // Enabling before selecting matters: WritePermissionListener reacts only while
        	 // cbWritePermission is enabled.
        	 enableDatalinkOptions(true);
        	 cbLinkControl.setSelectedItem(column.getLinkControl());
        	 cbReadPermission.setSelectedItem(column.getReadPermission());
        	 cbWritePermission.setSelectedItem(column.getWritePermission());
        	 cbRecovery.setSelectedItem(translateYesNoForDisplay(column.getRecovery()));
        	 cbUnlink.setSelectedItem(column.getOnUnlink());
        	 
        	 // Unlink option only available if write permission not file system:
        	 if (column.getWritePermission().equalsIgnoreCase("FS")) { //$NON-NLS-1$
        		 // The unlink state is set here directly rather than left to the listener, so it
        		 // matches the loaded permission even if no action event fires.
        		 cbUnlink.setEnabled(false);
        	 }
        	 else {
        		 cbUnlink.setEnabled(true);
        	 }
        	 
        	 
         }
         else if (isLobColumn(column.getDataType())) {
        	 // LOB columns get logging and compact values; datalink columns never reach this
        	 // branch because the datalink test comes first.
        	 enableLobOptions(true);
        	 cbLogging.setSelectedItem(column.getLogging());
        	 cbCompact.setSelectedItem(translateYesNoForDisplay(column.getCompact()));        	 
         }
         
         // Identity controls are filled after the type-specific tabs because their enablement
         // depends on the proxy's numeric-type check, not on these tabs.
         initColumnIdentityProperties();
         
         // The check constraint is shown read-only; its name field and text area were disabled at
         // creation.
         CheckConstraint check = column.getColumn().getCheck();
         if (check != null) {
       	 	tfConstraintName.setText(check.getName());
       	 	// Passes 3 to getImplementation as given; nothing in this dialog writes the constraint
       	 	// back.
       	 	taConstraint.setText(check.getImplementation(new Integer(3)));
         }
         
   	 	 cbValidation.setSelectedItem(column.getValidation());
   	 	 cbQueryOptimization.setSelectedItem(column.getQueryOptimization());

         // Snapshots the model comments so setProperties can compare the edited text against what
         // the model currently holds.
         comment = column.getObject().getComment();
         commentInRDBMS = column.getObject().getCommentInRDBMS();
		 // A pending edit stored on the proxy wins over the model comment, so reopening the dialog
		 // shows the last unsaved text.
		 if (column.isCommentChanged()) {
			 getCommentsList().insert(column.getComment(), 0);
		 } else {
			 getCommentsList().insert(comment, 0);
		 }
		 if (column.isCommentInRDBMSChanged()) {
			 taCommentsInRDBMS.insert(column.getCommentInRDBMS(), 0);
		 } else {
			 taCommentsInRDBMS.insert(commentInRDBMS, 0);
		 }
         
         
    }
    
    /**
     * Sets column object properties to be able to see whether controls changed.
     */
    private void initColumnObjectProperties() {
        // The proxy's object is cast to Column because the auto-increment getters live on the
        // relational column.
        Column object = (Column)column.getObject();
	   	// Each snapshot is overwritten on every call, so both the loading and the saving paths
	   	// compare with the model as it is now.
	   	useIdentity = object.isIdentityColumn();
    	generateAlways = object.isAutoIncrementGenerateAlways();
    	startWith = object.getAutoIncrementStartWith();
    	incrementBy = object.getAutoIncrementIncrementBy();
	   	minValue = object.getAutoIncrementMinValue();
	   	maxValue = object.getAutoIncrementMaxValue();
	   	cycle = object.isAutoIncrementCycle();
	   	cache = object.getAutoIncrementCache();
	   	order = object.isAutoIncrementOrder();
	   	
    }
    
    /**
     * Initializes controls for column identity. Applies changes if necessary.
     */
    protected void initColumnIdentityProperties() {
    	// Refreshes the snapshot fields first, because every branch below falls back to them when
    	// the proxy has no pending change.
    	initColumnObjectProperties();
    	
    	// Uses the pending identity flag only when the proxy marks it as changed, otherwise the
    	// model's flag.
    	boolean identityUsed = column.isUseIdentityChanged() ? (Boolean) (column.getUseIdentity()) : (Boolean) useIdentity;    	
    	if (!column.isNumericDataType()) {
    		// For non-numeric columns the checkbox stays usable only so an existing or pending
    		// identity can be switched off.
    		chbUse.setEnabled(useIdentity || identityUsed);	// when not selected, does not make sense to enable
    	}
    	// Regardless of data type, a column with no identity in the model and no pending change
    	// cannot turn identity on here.
    	if (!column.isUseIdentityChanged() && !useIdentity) {
    		chbUse.setEnabled(false);
    	}
        chbUse.setSelected(identityUsed);
        // Locks or unlocks the other identity fields to match the checkbox, the same way
        // CheckBoxListener does on a click.
        setIdentityUse(identityUsed);
        
        if (column.isGenerateAlwaysChanged	()) {    
    		cbGenerate.setSelectedItem(column.getGenerate());
    	}
    	else {
    		// Index 0 of the generate values stands for generate-always;
    		// setColumnIdentityProperties relies on the same pairing.
    		cbGenerate.setSelectedItem(generateAlways ? ColumnProxyUDB .getGenerateValues()[0] : ColumnProxyUDB .getGenerateValues()[1]);
    	}
        
        if (column.isStartWithChanged()) {
        	tfStartWith.setText(column.getStartWith());
        }
        else {
        	tfStartWith.setText(startWith);
        }
        
        if (column.isIncrementByChanged()) {
        	// Each field below follows one pattern: a proxy value whose changed flag is set wins,
        	// otherwise the model snapshot is shown.
        	ifIncrementBy.setValue(column.getIncrementBy());
        }
        else {
        	ifIncrementBy.setValue(incrementBy);
        }
        
        if (column.isMaxValueChanged()) {
        	ifMaxValue.setText(column.getMaxValue());
        }
        else {
        	ifMaxValue.setText(maxValue);
        }
        
        if (column.isMinValueChanged()) {
        	ifMinValue.setText(column.getMinValue());
        }
        else {
        	ifMinValue.setText(minValue);
        }
        
        if (column.isCycleChanged()) {
        	cbCycle.setSelectedItem(translateYesNoForDisplay(column.getCycle()));
        }
        else {
        	cbCycle.setSelectedItem(cycle ? YES_NO[0] : YES_NO[1]);
        }
        
        if (column.isOrderChanged()) {
        	cbOrder.setSelectedItem(translateYesNoForDisplay(column.getOrder()));
        }
        else {
        	cbOrder.setSelectedItem(order ? YES_NO[0] : YES_NO[1]);
        }
        
        if (column.isCacheChanged()) {
        	tfCache.setText(column.getCache());
        }
        else {
        	// A null cache is shown as an empty field; a cache of 20 becomes the text 20.
        	tfCache.setText(cache == null ? null : String.valueOf(cache));
        }
        
        // Read straight from the proxy with no changed-flag check, and kept as the baseline for
        // the comparison in setColumnIdentityProperties.
        generationExpression = column.getGenerationExpression();
        tfGenerationExpression.setText(generationExpression);
        
    }

    @Override
    protected void setProperties() {
    	// Guard against a missing proxy; every later step dereferences column.
    	if (column != null) {
            // the name property:
            column.setName(tfName.getText());
            
            // Type-specific options are written only for a matching type, so values left in
            // disabled tabs are ignored.
            if (column.getDataType() instanceof MDDataLinkUDB) {
	           	column.setLinkControl((String)cbLinkControl.getSelectedItem());
	           	column.setReadPermission((String)cbReadPermission.getSelectedItem());
	           	column.setWritePermission((String)cbWritePermission.getSelectedItem());
	           	// Yes/No combos are turned back into the stored form with
	           	// translateYesNoForStorage, the reverse of translateYesNoForDisplay.
	           	column.setRecovery(translateYesNoForStorage((String)cbRecovery.getSelectedItem()));
	           	column.setOnUnlink((String)cbUnlink.getSelectedItem());
	        }
	        else if (isLobColumn(column.getDataType())) {
	           	column.setLogging((String)cbLogging.getSelectedItem());
	           	column.setCompact(translateYesNoForStorage((String)cbCompact.getSelectedItem()));
	        }
            
            // Identity changes go through their own method, which compares against a fresh model
            // snapshot and sets each changed flag.
            setColumnIdentityProperties();
            
            // String.valueOf makes a null selection compare as the text null, which gives false
            // instead of throwing.
            boolean b = String.valueOf(cbDefault.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            column.setDefault(b);
            column.setDefaultValue((String)cbDefaultValue.getSelectedItem());            
            
            // When the text equals the model's default value, the constant is cleared to null so
            // only a different value is kept as a constant.
            if ((column.getColumn().getDefaultValue()).equals(tfDefaultConstant.getText()) ) {
            	column.setDefaultValueConstant(null);
            }
            else {
            	column.setDefaultValueConstant (tfDefaultConstant.getText());
            }
            
            column.setCompressSystemDefault(translateYesNoForStorage((String)cbCompressSystemDefault.getSelectedItem()));            
            
            // Written even when the combo is disabled for a non-character type, so the stored
            // value is whatever was loaded.
            b = String.valueOf(cbForBitData.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            column.setForBitData(b);

            column.setValidation((String)cbValidation.getSelectedItem());
            column.setQueryOptimization((String)cbQueryOptimization.getSelectedItem());
            
            // A comment counts as changed only when it is non-empty and differs from the snapshot;
            // an emptied area clears the pending comment and resets the flag.
            String newComment = getCommentsList().getText();
    		if (StringUtilities.isNotEmpty(newComment) && !(comment).equals(newComment)) {
    			column.setComment(newComment);
    			column.setCommentChanged(true);
    		} else {
    			column.setComment("");
    			column.setCommentChanged(false);
    		}
    		
    		String newCommentInRDBMS = taCommentsInRDBMS.getText();
    		// Same rule as the comment above: for example, an unchanged or blank RDBMS comment
    		// stores an empty string with the flag false.
    		if (StringUtilities.isNotEmpty(newCommentInRDBMS) && !(commentInRDBMS).equals(newCommentInRDBMS)) {
    			column.setCommentInRDBMS(newCommentInRDBMS);
    			column.setCommentInRDBMSChanged(true);
    		} else {
    			column.setCommentInRDBMS("");
    			column.setCommentInRDBMSChanged(false);
    		}
    		
            
		}	
    }

    /**
     * Applies all changes made for ColumnIdentity.
     */
    protected void setColumnIdentityProperties() {

    	// Re-reads the model so each comparison below is against current values, not those seen
    	// when the dialog opened.
    	initColumnObjectProperties();

        // The flag records only a difference from the model: turning identity on and then off
        // again leaves it false.
        if (chbUse.isSelected() != useIdentity) {
    		column.setUseIdentity(chbUse.isSelected());
    		column.setUseIdentityChanged(true);
	    }
    	else column.setUseIdentityChanged(false);
	    // With the checkbox cleared, none of the flags below are touched, so any flags already on
	    // the proxy stay as they were.
	    if (chbUse.isSelected()) {	// all following changes are ignored if identity is not set
	    	// The two generate values are passed in the same true-then-false order used when the
	    	// combo was filled.
	    	if (notEquals(generateAlways,cbGenerate,
	    			ColumnProxyUDB.getGenerateValues()[0],ColumnProxyUDB.getGenerateValues()[1])) {
	    		column.setGenerate((String)cbGenerate.getSelectedItem());
	    		column.setGenerateAlwaysChanged(true);
	    	}
	    	else column.setGenerateAlwaysChanged(false);
	    	
	    	if (notEquals(startWith,tfStartWith)) {
	    		column.setStartWith(tfStartWith.getText());
	    		column.setStartWithChanged(true);
	    	}
	    	else column.setStartWithChanged(false);
	 
	    	// The proxy receives the field's integer value, not its text, matching the Integer
	    	// snapshot it is compared with.
	    	if (notEquals(incrementBy,ifIncrementBy)) {
	    		column.setIncrementBy(ifIncrementBy.getIntValue());
	    		column.setIncrementByChanged(true);
	    	}
	    	else column.setIncrementByChanged(false);
	    	
	    	if (notEquals(minValue,ifMinValue)) {
	    		column.setMinValue(ifMinValue.getText());
	    		column.setMinValueChanged(true);
	    	}
	    	else column.setMinValueChanged(false);
	
	    	if (notEquals(maxValue,ifMaxValue)) {
	    		column.setMaxValue(ifMaxValue.getText());
	    		column.setMaxValueChanged(true);
	    	}
	    	else column.setMaxValueChanged(false);
	 
	    	// YES and NO are the strings compared with the boolean snapshot; a change stores the
	    	// selection through translateYesNoForStorage.
	    	if (notEquals(cycle,cbCycle,YES,NO)) {
	    		column.setCycle(translateYesNoForStorage((String) cbCycle.getSelectedItem())); 
	    		column.setCycleChanged(true);
	    	}
	    	else column.setCycleChanged(false);

	    	if (notEquals(order,cbOrder,YES,NO)) {
	    		column.setOrder(translateYesNoForStorage((String) cbOrder.getSelectedItem()));
	    		column.setOrderChanged(true);
	    	}
	    	else column.setOrderChanged(false);
	    	
	    	// Only two cases count as a change: a positive cache replaced by any other text, NO
	    	// included, or a null cache replaced by anything other than NO.
	    	String newValue = tfCache.getText();  // diff because one value can be "no"
	    	// Worked cases: cache 20 with text 20 gives no change; cache 20 with text NO or 30
	    	// gives a change; null cache with text NO gives no change; null cache with blank text
	    	// gives a change; a cache of 0 or less never counts as changed.
	    	if ((cache != null && cache > 0 && !String.valueOf(cache).equals(newValue)) ||
	    	    (cache == null && !NO.equals(newValue))) {
	    		column.setCache(newValue);
	    		column.setCacheChanged(true);
	    	}
	    	else column.setCacheChanged(false);

	    	// Only a difference sets the flag; an equal text leaves any earlier flag on the proxy
	    	// untouched.
	    	if (!(tfGenerationExpression.getText().equals(generationExpression))) {
	    		column.setGenerationExpression(tfGenerationExpression.getText());
	    		column.setGenerationExpressionChanged(true);
	    	}
		}
    }
    /**
     * Adds tabs.
     */
    protected void addTabs() {
    	// Tabs appear in call order: datalink, LOB, identity, then check options.
    	initDatalinkOptionsView();
    	initLobOptionsView();
        initColumnIdentityView();
        initColumnCheckOptionsView();
    }
    
    /**
     * Initializes data link options view. 
     */
	private void initDatalinkOptionsView() {
		// Each tab uses its own SpringLayout, which the matching get...Layout accessor casts back
		// for the constraint helpers.
		datalinkOptions = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("ColumnPropertyDialogUDBv81.DatalinkOptions"), datalinkOptions); //$NON-NLS-1$
		initDatalinkOptions();
	}
	
	/**
     * Initializes lob options view. 
     */
	private void initLobOptionsView() {
		lobOptions = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("ColumnPropertyDialogUDBv81.LobOptions"), lobOptions); //$NON-NLS-1$
		initLobOptions();
	}
    /**
     * Initializes column identity view.
     */
    private void initColumnIdentityView() {
        columnIdentity = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogUDBv81.ColumnIdentity"), columnIdentity); //$NON-NLS-1$
        initColumnIdentity();
    }
    
    /**
     * Initializes column check options view.
     */
    private void initColumnCheckOptionsView() {
    	columnCheckOptions = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogUDBv81.ColumnCheckOptions"), columnCheckOptions); //$NON-NLS-1$
        initColumnCheckOptions();
    }
    
    /**
     * Initializes data link options.
     */
    private void initDatalinkOptions() {
    	initLinkControl();
        initReadPermission();
        initWritePermission();
        initRecovery();
        initUnlink();
    }
    
    /**
     * Initializes lob options.
     */
    private void initLobOptions() {
    	initLogging();
        initCompact();
    }
    
    /**
     * Initializes column identity.
     */
    private void initColumnIdentity() {
    	initUseIdentity();
    	initGenerate();
        initStartWith();
        initIncremetBy();
        initMaxValue();
        initMinValue();
        initCycle();
        initCache();
        initOrder();
        initGenerationExpression();
        // Starts with every identity field locked; initProperties unlocks them later if identity
        // is in use.
        setIdentityUse(false);
    }
    
    /**
     * Initializes column check options.
     */
    private void initColumnCheckOptions() {
    	initConstraintName();
    	initConstraint();
    	initValidation();
    	initQueryOptimization();
    }
    
    /**
     * Initializes constraint name.
     */
	private void initConstraintName() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.ConstraintName")); //$NON-NLS-1$
        columnCheckOptions.add(label);
        
        tfConstraintName = new JTextField(26);
        columnCheckOptions.add(tfConstraintName);
        // Disabled because the constraint name is only shown, taken from the column's check
        // constraint.
        tfConstraintName.setEnabled(false);
        
        setLabelConstraints(getColumnCheckOptionsLayout(), label, 20);
        setObjectConstraints(getColumnCheckOptionsLayout(), tfConstraintName, 20);
	}
	
	/**
     * Initializes constraint.
     */
	private void initConstraint() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Constraint")); //$NON-NLS-1$
        columnCheckOptions.add(label);
        
        taConstraint = new JTextArea();
        JScrollPane pane = new JScrollPane(taConstraint);
		// The scroll pane, not the text area, gets the size and the layout constraints, so long
		// constraint text scrolls inside a fixed box.
		pane.setPreferredSize(new Dimension(395, 160));
		pane.setBorder(BorderFactory.createEtchedBorder(0));
		taConstraint.setLineWrap(true);
		taConstraint.setEnabled(false);
		columnCheckOptions.add(pane);
		
		setLabelConstraints(getColumnCheckOptionsLayout(), label, 50);
        // Unlike other rows, the pane is placed with two offsets, 10 and 70, so it sits apart from
        // its label at offset 50.
        setObjectConstraints(getColumnCheckOptionsLayout(), pane, 10, 70);
	}
	
	/**
     * Initializes validation.
     */
	private void initValidation() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Validation")); //$NON-NLS-1$
        columnCheckOptions.add(label);
        
        // Choices come from the v81 proxy's static array; setProperties writes back the selected
        // string.
        cbValidation = new JComboBox(ColumnProxyUDBv81.validationChoices);
        setBG(cbValidation);
        cbValidation.setPreferredSize(tfName.getPreferredSize());
        columnCheckOptions.add(cbValidation);
        
        setLabelConstraints(getColumnCheckOptionsLayout(), label, 250);
        setObjectConstraints(getColumnCheckOptionsLayout(), cbValidation, 250);
	}
	
	/**
     * Initializes query optimization.
     */
	private void initQueryOptimization() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.QueryOptimization")); //$NON-NLS-1$
        columnCheckOptions.add(label);
        
        cbQueryOptimization = new JComboBox(ColumnProxyUDBv81.queryOptimizationChoices);
        setBG(cbQueryOptimization);
        cbQueryOptimization.setPreferredSize(tfName.getPreferredSize());
        columnCheckOptions.add(cbQueryOptimization);
        
        setLabelConstraints(getColumnCheckOptionsLayout(), label, 280);
        setObjectConstraints(getColumnCheckOptionsLayout(), cbQueryOptimization, 280);
	}
	
	/**
	 * @return The Datalinks options tab layout control.
	 */
	protected SpringLayout getDatalinkLayout() {
		// The cast holds because initDatalinkOptionsView creates the panel with a SpringLayout;
		// calling this earlier throws NullPointerException.
		return (SpringLayout) datalinkOptions.getLayout();
	}
	
	/**
	 * @return The Lob options tab layout control.
	 */
	protected SpringLayout getLobLayout() {
		return (SpringLayout) lobOptions.getLayout();
	}
    /**
     * @return The ColumnIdentity tab layout control.
     */
    protected SpringLayout getColumnIdentityLayout() {
        return (SpringLayout)columnIdentity.getLayout();
    }
    /**
     * @return The ColumnCheckOptions tab layout control.
     */
    protected SpringLayout getColumnCheckOptionsLayout() {
    	return (SpringLayout)columnCheckOptions.getLayout();
    }

    /**
     * Initializes link control.
     */
    private void initLinkControl() {
    	 JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.LinkControl")); //$NON-NLS-1$
         datalinkOptions.add(label);

         // Datalink rows step by 30 from offset 20: link control, read, write, recovery, unlink.
         cbLinkControl = new JComboBox(ColumnProxyUDB.getLinkControlChoices());
         setBG(cbLinkControl);
         cbLinkControl.setPreferredSize(tfName.getPreferredSize());
         datalinkOptions.add(cbLinkControl);

         setLabelConstraints(getDatalinkLayout(), label, 20);
         setObjectConstraints(getDatalinkLayout(), cbLinkControl, 20);
    }
    
    /**
     * Initializes read permission.
     */
    private void initReadPermission() {
        JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.ReadPermission")); //$NON-NLS-1$
        datalinkOptions.add(label);
        
        cbReadPermission = new JComboBox(ColumnProxyUDB.getReadPermissionChoices());
        setBG(cbReadPermission);
        cbReadPermission.setPreferredSize(tfName.getPreferredSize());
        datalinkOptions.add(cbReadPermission);
        
        setLabelConstraints(getDatalinkLayout(), label, 50);
        setObjectConstraints(getDatalinkLayout(), cbReadPermission, 50);
    }
    
    /**
     * Initializes write permission.
     */
	private void initWritePermission() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.WritePermission")); //$NON-NLS-1$
        datalinkOptions.add(label);
        
        cbWritePermission = new JComboBox(ColumnProxyUDBv81.getWritePermissionChoices());
        // The listener is attached before the combo is enabled or filled from the proxy, so it is
        // in place when initProperties selects a value.
        cbWritePermission.addActionListener(new WritePermissionListener());
        setBG(cbWritePermission);
        cbWritePermission.setPreferredSize(tfName.getPreferredSize());
        datalinkOptions.add(cbWritePermission);
        
        setLabelConstraints(getDatalinkLayout(), label, 80);
        setObjectConstraints(getDatalinkLayout(), cbWritePermission, 80);
	}
	
	/**
     * Initializes recovery.
     */
	private void initRecovery() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Recovery")); //$NON-NLS-1$
        datalinkOptions.add(label);
        
        // Stored in the proxy as a translated yes/no string, not a boolean.
        cbRecovery = new JComboBox(YES_NO);
        setBG(cbRecovery);
        cbRecovery.setPreferredSize(tfName.getPreferredSize());
        datalinkOptions.add(cbRecovery);
        
        setLabelConstraints(getDatalinkLayout(), label, 110);
        setObjectConstraints(getDatalinkLayout(), cbRecovery, 110);
	}
	
	/**
     * Initializes unlink.
     */
	private void initUnlink() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Unlink")); //$NON-NLS-1$
        datalinkOptions.add(label);
        
        cbUnlink = new JComboBox(ColumnProxyUDB.getOnUnlinkChoices());
        setBG(cbUnlink);
        cbUnlink.setPreferredSize(tfName.getPreferredSize());
        datalinkOptions.add(cbUnlink);
        
        setLabelConstraints(getDatalinkLayout(), label, 140);
        setObjectConstraints(getDatalinkLayout(), cbUnlink, 140);
	}
	
	/**
	 * Initializes logging.
	 */
	private void initLogging() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Logging")); //$NON-NLS-1$
        lobOptions.add(label);
        
        // Only logging and compact exist on the LOB tab, at offsets 20 and 50.
        cbLogging = new JComboBox(ColumnProxyUDB.getloggingChoices());
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        lobOptions.add(cbLogging);
        
        setLabelConstraints(getLobLayout(), label, 20);
        setObjectConstraints(getLobLayout(), cbLogging, 20);
	}
	
	/**
	 * Initializes compact.
	 */
	private void initCompact() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Compact")); //$NON-NLS-1$
        lobOptions.add(label);
        
        cbCompact = new JComboBox(YES_NO);
        setBG(cbCompact);
        cbCompact.setPreferredSize(tfName.getPreferredSize());
        lobOptions.add(cbCompact);
        
        setLabelConstraints(getLobLayout(), label, 50);
        setObjectConstraints(getLobLayout(), cbCompact, 50);
	}
    
    /**
     * Change selectability of datalink options.
     */
    private void enableDatalinkOptions(boolean b) {
        // Turns all five datalink combos on or off together; the unlink combo may then be switched
        // off again according to write permission.
        cbLinkControl.setEnabled(b);
        cbReadPermission.setEnabled(b);
        cbWritePermission.setEnabled(b);
        cbRecovery.setEnabled(b);
        cbUnlink.setEnabled(b);
    }
    
    /**
     * Change enabled status of lob options.
     */
	private void enableLobOptions(boolean b) {
        // Same on/off switch for the two LOB combos.
        cbLogging.setEnabled(b);
        cbCompact.setEnabled(b);
	}
	
	/**
	 * Only these three UDB LOB types count; datalink and all other types return false.
	 */
	private boolean isLobColumn(Datatype type) {
		return

		type instanceof MDBlobUDB				||
		type instanceof MDClobUDB				||
		type instanceof MDDBClobUDB;
	}
	
	/**
	 * Keeps unlink usable only while the write permission is not FS, matching the rule applied
	 * when the dialog is filled.
	 */
	private class WritePermissionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// When the datalink tab is disabled this does nothing, so unlink stays disabled for
			// non-datalink columns.
			if (cbWritePermission.isEnabled()) {
				if (((String)cbWritePermission.getSelectedItem()).equalsIgnoreCase("FS")) { //$NON-NLS-1$
					cbUnlink.setEnabled(false);
				}
				else {
					cbUnlink.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Initializes use identity.
	 */
	private void initUseIdentity() {
		// The checkbox has no label row of its own; it sits at offsets 7 and 10 above the first
		// identity row at 40.
		chbUse = new JCheckBox(Messages.getString("ColumnPropertyDialogUDBv81.Use")); //$NON-NLS-1$
		chbUse.addActionListener(new CheckBoxListener());
		columnIdentity.add(chbUse);
        setObjectConstraints(getColumnIdentityLayout(), chbUse, 7, 10);
	}
	
	private class CheckBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Toggles editability only; saved values are compared later in
			// setColumnIdentityProperties, whatever the checkbox shows now.
			setIdentityUse(chbUse.isSelected());
		}
	}
	
	/**
     * Initializes generate.
     */
	private void initGenerate() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Generate")); //$NON-NLS-1$
        columnIdentity.add(label);
        
        // Index 0 of these values is read as generate-always when loading and saving.
        cbGenerate = new JComboBox(ColumnProxyUDB .getGenerateValues());
        setBG(cbGenerate);
        cbGenerate.setPreferredSize(tfName.getPreferredSize());
        columnIdentity.add(cbGenerate);
        
        setLabelConstraints(getColumnIdentityLayout(), label, 40);
        setObjectConstraints(getColumnIdentityLayout(), cbGenerate, 40);
	}
	
	/**
     * Initializes start with.
     */
	private void initStartWith() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.StartWith")); //$NON-NLS-1$
        columnIdentity.add(label);
        
		// Declared as JTextField but built as JNumericField, so input is limited by MAX_DIGITS.
		tfStartWith = new JNumericField(MAX_DIGITS, 26);
        columnIdentity.add(tfStartWith);
                
        setLabelConstraints(getColumnIdentityLayout(), label, 70);
        setObjectConstraints(getColumnIdentityLayout(), tfStartWith, 70);
	}

	/**
     * Initializes increment by.
     */
	private void initIncremetBy() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.IncrementBy")); //$NON-NLS-1$
        columnIdentity.add(label);
        
        // Increment is an integer field, read back through getIntValue when saved.
        ifIncrementBy = new JIntegerField(0, 26);
        columnIdentity.add(ifIncrementBy);
                
        setLabelConstraints(getColumnIdentityLayout(), label, 100);
        setObjectConstraints(getColumnIdentityLayout(), ifIncrementBy, 100);
    }
	
	/**
     * Initializes max value.
     */
	private void initMaxValue() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.MaxValue")); //$NON-NLS-1$
        columnIdentity.add(label);
        
		ifMaxValue = new JNumericField(MAX_DIGITS, 26);
        columnIdentity.add(ifMaxValue);
                
        setLabelConstraints(getColumnIdentityLayout(), label, 130);
        setObjectConstraints(getColumnIdentityLayout(), ifMaxValue, 130);
    }
	
	/**
     * Initializes min value.
     */
	private void initMinValue() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.MinValue")); //$NON-NLS-1$
        columnIdentity.add(label);
        
        // Min and max share the same digit limit as start-with.
        ifMinValue = new JNumericField(MAX_DIGITS, 26);
        columnIdentity.add(ifMinValue);
                
        setLabelConstraints(getColumnIdentityLayout(), label, 160);
        setObjectConstraints(getColumnIdentityLayout(), ifMinValue, 160);
    }

	/**
     * Initializes cycle.
     */
	private void initCycle() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Cycle")); //$NON-NLS-1$
        columnIdentity.add(label);
        
        cbCycle = new JComboBox(YES_NO);
        setBG(cbCycle);
        cbCycle.setPreferredSize(tfName.getPreferredSize());
        columnIdentity.add(cbCycle);
                
        setLabelConstraints(getColumnIdentityLayout(), label, 190);
        setObjectConstraints(getColumnIdentityLayout(), cbCycle, 190);
    }
	
	/**
     * Initializes cache.
     */
	private void initCache() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Cache")); //$NON-NLS-1$
        columnIdentity.add(label);
        
        // Plain text field because the cache may hold NO as well as a number, as the save logic
        // expects.
        tfCache = new JTextField(26);
        columnIdentity.add(tfCache);
                
        setLabelConstraints(getColumnIdentityLayout(), label, 220);
        setObjectConstraints(getColumnIdentityLayout(), tfCache, 220);
    }
	
	/**
     * Initializes order.
     */
	private void initOrder() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.Order")); //$NON-NLS-1$
        columnIdentity.add(label);
        
        cbOrder = new JComboBox(YES_NO);
        setBG(cbOrder);
        cbOrder.setPreferredSize(tfName.getPreferredSize());
        columnIdentity.add(cbOrder);
                
        setLabelConstraints(getColumnIdentityLayout(), label, 250);
        setObjectConstraints(getColumnIdentityLayout(), cbOrder, 250);
    }
	
	/**
     * Initializes generation expresion.
     */
	private void initGenerationExpression() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.GenerationExpr")); //$NON-NLS-1$
        columnIdentity.add(label);
        
        // Last identity row at offset 280; its text is compared with the proxy's expression when
        // saving.
        tfGenerationExpression = new JTextField(26);
        columnIdentity.add(tfGenerationExpression);
                
        setLabelConstraints(getColumnIdentityLayout(), label, 280);
        setObjectConstraints(getColumnIdentityLayout(), tfGenerationExpression, 280);
    }
	
	private void setIdentityUse(boolean when) {
		// Combos are disabled but text fields are only made read-only, so their text stays visible
		// and selectable while locked.
		cbGenerate.setEnabled(when);
		tfStartWith.setEditable(when);
		ifIncrementBy.setEditable(when);
		tfCache.setEditable(when);
		ifMaxValue.setEditable(when);
		ifMinValue.setEditable(when);
		cbCycle.setEnabled(when);
		cbOrder.setEnabled(when);
		tfGenerationExpression.setEditable(when);
	}
	
	/**
     * Initializes forBitData. 
     */
	private void initForBitData() {
    	JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogUDBv81.ForBitData")); //$NON-NLS-1$
        general.add(label);
        
        cbForBitData = new JComboBox(YES_NO);
        setBG(cbForBitData);
        cbForBitData.setPreferredSize(tfName.getPreferredSize());
        general.add(cbForBitData);
        
        // Offset 230 fills the slot left between the default constant and compress rows.
        setLabelConstraints(label, 230);
        setObjectConstraints(cbForBitData, 230);
    }
	
}
