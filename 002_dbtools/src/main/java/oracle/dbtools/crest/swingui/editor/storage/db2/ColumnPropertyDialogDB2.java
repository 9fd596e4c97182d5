/*
 * Edits the DB2 storage properties of one column proxy in a tabbed dialog. It has a general panel
 * and tabs for design statistics, distinct values, field procedure and column identity, each laid
 * out with SpringLayout at fixed vertical offsets. initProperties copies values from the proxy and
 * its underlying relational Column into the widgets, and setProperties writes them back. For
 * comments and identity attributes the dialog keeps the Column's original values in fields as a
 * baseline. On save it sets a per-attribute changed flag on the proxy only when a widget differs
 * from that baseline, and on load a flagged attribute shows the proxy's override instead.
 * initProperties writes into widgets made by initGeneralView and the tab builders, so those must
 * run first.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JDecimalField;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.JNumericField;
import oracle.dbtools.crest.util.string.StringUtilities;

public class ColumnPropertyDialogDB2 extends AbstractDB2PropertyDialog {
	
	/**
	 * Passed as the first constructor argument of each JNumericField on the identity tab, which
	 * are the start, minimum and maximum fields.
	 */
	private static final int MAX_DIGITS = 31;
	
	/**
	 * Proxy being edited. The constructor casts the given StorageObject to this type, so any other
	 * kind of object fails there with a ClassCastException.
	 */
	protected ColumnProxyDB2 column;
	
	protected JTextField tfDataType;
	protected JComboBox cbNullsAllowed;
	protected JIntegerField ifColNo;
	protected JIntegerField ifKeySeq;
	protected JComboBox cbDataFormat;
	protected JComboBox cbDefault;
	protected JComboBox cbDefaultValue;
	protected JTextField tfDefaultConstant;
	protected JTextField tfLabel;
	
	protected JPanel designStats;
	protected JPanel distinctValues;
	protected JPanel fieldProc;
	protected JPanel columnIdentity;
	
	protected JDecimalField dfUpdateRatePercent;
	protected JDecimalField dfAverageLength;
	protected JDecimalField dfGrowthPercent;
	
	protected JIntegerField ifInitial;
	protected JIntegerField ifFrequencyCount;
	protected JDecimalField dfFrequencyPercent;
	
	protected JTextField tfProgram;
	protected JTextField tfConstant;
	
	protected JCheckBox chbUse;
	protected JComboBox cbGenerate;
	protected JTextField tfStartWith;
	protected JIntegerField ifIncrementBy;
	protected JNumericField ifMaxValue;
	protected JNumericField ifMinValue;
	protected JComboBox cbCycle;
	protected JTextField ifCache;
	
	/**
	 * Comments read from the underlying object in initProperties. setProperties compares the
	 * edited text against them, ignoring case, to decide whether an override is stored.
	 */
	private String comment;
	private String commentInRDBMS;
	
	/**
	 * Baseline auto-increment values of the underlying Column, captured in
	 * initColumnIdentityProperties and compared with the identity widgets in
	 * setColumnIdentityProperties. cache may be null, which is displayed and compared like zero.
	 */
	private boolean generateAlways;
	private String startWith;
	private Integer incrementBy;
	private String minValue;
	private String maxValue;
	private boolean cycle;
	private Integer cache;
	
	public ColumnPropertyDialogDB2(ApplicationView parent, StorageDesign storageDesign, StorageObject columnProxy) {
		super(parent, storageDesign, columnProxy);

		column = (ColumnProxyDB2) columnProxy;
		
		setHeight(370);
		
		initCommentsView(140);
		initCommentsInRDBMS(140);
		
		pack();
		CommonUtil.centerOnScreen(this);
		
		// Runs after pack and centering. It fills widgets held in fields that the general and tab
		// builders create, so those builders must already have run.
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("ColumnPropertyDialogDB2.ColumnProperties");
	}

	// general
	
	protected void initGeneralView() {
		// Base rows come first so that tfName exists, because several combo boxes below copy its
		// preferred size.
		super.initGeneralView();
		
		initDataType();
		initNullsAllowed();
		initColNo();
		initKeySeq();
		initDataFormat();
		initDefault();
		initDefaultValue();
		initDefaultConstant();
		initLabel();
	}
	
	protected void initDataType() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.DataType"));
		general.add(label);
		tfDataType = new JTextField("", 26);
		tfDataType.setEditable(false);
		general.add(tfDataType);
		
		// General rows are spaced 30 pixels apart, from 50 for the data type down to 290 for the
		// label, in the same order as the calls in initGeneralView.
		setLabelConstraints(label, 50);
		setObjectConstraints(tfDataType, 50);
	}
	
	protected void initNullsAllowed() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.NullsAllowed"));
		general.add(label);
		cbNullsAllowed = new JComboBox<>(YES_NO);
		setBG(cbNullsAllowed);
		// Read-only. The value is shown from the relational Column in initProperties, and
		// setProperties never writes it back.
		cbNullsAllowed.setEnabled(false);
		cbNullsAllowed.setPreferredSize(tfName.getPreferredSize());
		general.add(cbNullsAllowed);
		
		setLabelConstraints(label, 80);
		setObjectConstraints(cbNullsAllowed, 80);
	}
	
	protected void initColNo() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.ColumnNo"));
		general.add(label);
		ifColNo = new JIntegerField(0, 26);
		ifColNo.setEditable(false);
		general.add(ifColNo);
		
		setLabelConstraints(label, 110);
		setObjectConstraints(ifColNo, 110);
	}
	
	protected void initKeySeq() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.KeySequence"));
		general.add(label);
		ifKeySeq = new JIntegerField(0, 26);
		ifKeySeq.setEditable(false);
		general.add(ifKeySeq);
		
		setLabelConstraints(label, 140);
		setObjectConstraints(ifKeySeq, 140);
	}
	
	protected void initDataFormat() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.DataFormat"));
		general.add(label);
		// Choices come from the proxy class, so the string written back by setProperties is one of
		// that class's bit data values.
		cbDataFormat = new JComboBox<>(ColumnProxyDB2.getBitDataChoices());
		setBG(cbDataFormat);
		cbDataFormat.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDataFormat);
		
		setLabelConstraints(label, 170);
		setObjectConstraints(cbDataFormat, 170);
	}
	
	protected void initDefault() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.Default"));
		general.add(label);
		cbDefault = new JComboBox<>(YES_NO);
		setBG(cbDefault);
		cbDefault.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDefault);
		
		setLabelConstraints(label, 200);
		setObjectConstraints(cbDefault, 200);
		// Changing Default re-evaluates whether the field procedure tab is enabled, because that
		// tab is only allowed while Default shows NO.
		cbDefault.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				enableFieldProc(column);	
			}
		});
	}
	
	protected void initDefaultValue() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.DefaultValue"));
		general.add(label);
		cbDefaultValue = new JComboBox<>(ColumnProxyDB2.getDefaultValueChoices());
		setBG(cbDefaultValue);
		cbDefaultValue.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDefaultValue);
		
		setLabelConstraints(label, 230);
		setObjectConstraints(cbDefaultValue, 230);
	}
	
	protected void initDefaultConstant() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.DefaultConstant"));
		general.add(label);
		tfDefaultConstant = new JTextField("", 26);
		general.add(tfDefaultConstant);
		
		setLabelConstraints(label, 260);
		setObjectConstraints(tfDefaultConstant, 260);
	}
	
	protected void initLabel() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.Label"));
		general.add(label);
		tfLabel = new JTextField("", 26);
		general.add(tfLabel);
		
		setLabelConstraints(label, 290);
		setObjectConstraints(tfLabel, 290);
	}
	
	/**
	 * Loads every widget from the proxy. Data type, nulls allowed, column number and key sequence
	 * are display-only here.
	 */
	public void initProperties() {
		initCaption(column.getName());
		tfName.setText(column.getName());
		
		tfDataType.setText(column.getDatatypeString());
		
		// YES_NO[0] stands for true and YES_NO[1] for false everywhere in this class, both when
		// loading and when saving.
		cbNullsAllowed.setSelectedItem(column.getColumn().getNullsAllowed() ? YES_NO[0] : YES_NO[1]);
		
		ifColNo.setValue(column.getColno());
		ifKeySeq.setValue(column.getKeyseq());
		cbDataFormat.setSelectedItem(column.getBitData());
		// Bit data format only applies to character types. For example, VARCHAR(20) enables the
		// box and INTEGER disables it.
		cbDataFormat.setEnabled(dataTypeIsCharacter(column));
		
		cbDefault.setSelectedItem(column.getDefault() ? YES_NO[0] : YES_NO[1]);
		cbDefaultValue.setSelectedItem(column.getDefaultValue());
		tfDefaultConstant.setText(column.getDefaultValueConstant());
		tfLabel.setText(column.getLabel());
		
		dfUpdateRatePercent.setValue(column.getUpdateRatePercent());
		dfAverageLength.setValue(column.getAverageLength());
		dfGrowthPercent.setValue(column.getGrowthPercent());
		
		ifInitial.setValue(column.getInitial());
		ifFrequencyCount.setValue(column.getFrequencyCount());
		dfFrequencyPercent.setValue(column.getFrequencyPercent());
		
		tfProgram.setText(column.getProgram());
		tfConstant.setText(column.getConstant());
		
		initColumnIdentityProperties();
		
		// The originals are kept so setProperties can tell a real edit from the stored text. A
		// pending override from an earlier save is shown in preference to them.
		comment = column.getObject().getComment();
		commentInRDBMS = column.getObject().getCommentInRDBMS();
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
		
		// Done last so the field procedure tab reflects the Default value that was just selected.
		enableFieldProc(column);
	}
	
	// IDENTITY
	
	protected void initColumnIdentityProperties() {
		Column object = (Column) column.getObject();
		generateAlways = object.isAutoIncrementGenerateAlways();
		startWith = object.getAutoIncrementStartWith();
		incrementBy = object.getAutoIncrementIncrementBy();
		minValue = object.getAutoIncrementMinValue();
		maxValue = object.getAutoIncrementMaxValue();
		cycle = object.isAutoIncrementCycle();
		cache = object.getAutoIncrementCache();
		
		// There are three cases. A non-numeric, non-OID column disables the checkbox. A column
		// with no identity object that is not auto-increment gets defaults. Otherwise each
		// attribute shows the proxy's override when its changed flag is set, and the Column
		// baseline captured above when it is not.
		if (!isNumericDataType(column.getDataType().toString()) && !((Column) column.getObject()).isOid()) {
			// datatype is not numeric and column is not an OID
			chbUse.setSelected(false);
			setIdentityUse(chbUse.isSelected());
			chbUse.setEnabled(false);
		} else if (column.getColumnIdentity() == null && !object.isAutoIncrementColumn()) {
			// column identity is null and column is not auto-increment => defaults
			setIdentityUse(true);
			// Defaults are start 1, increment 1, no minimum or maximum, no cycle and cache shown
			// as NO. setIdentityUse(true) above makes them editable but leaves chbUse's selection
			// unchanged.
			tfStartWith.setText("1");
			ifIncrementBy.setValue((long) 1);
			ifMinValue.setText("");
			ifMaxValue.setText("");
			cbCycle.setSelectedItem(YES_NO[1]);
			ifCache.setText(NO);
			initColumnIdentityAdditionalProperties(null);
		} else {
			ColumnIdentityDB2 columnIdentity = column.getColumnIdentity();
			
			chbUse.setSelected(true);
			setIdentityUse(chbUse.isSelected());
			
			// Each attribute takes the value from the identity object only when the proxy flags it
			// as changed. Otherwise it shows the Column baseline read at the top of this method.
			if (column.isGenerateAlwaysChanged()) {
				cbGenerate.setSelectedItem(columnIdentity.getGenerate());
			} else {
				cbGenerate.setSelectedItem(generateAlways ? ColumnIdentityDB2.getGenerateValues()[0] : ColumnIdentityDB2.getGenerateValues()[1]);
			}
			
			if (column.isStartWithChanged()) {
				tfStartWith.setText(columnIdentity.getStartWith());
			} else {
				tfStartWith.setText(startWith);
			}
			
			if (column.isIncrementByChanged()) {
				ifIncrementBy.setValue(columnIdentity.getIncrementBy());
			} else {
				ifIncrementBy.setValue(incrementBy);
			}
			
			if (column.isMinValueChanged()) {
				ifMinValue.setText(columnIdentity.getMinValue());
			} else {
				ifMinValue.setText(minValue);
			}
			
			if (column.isMaxValueChanged()) {
				ifMaxValue.setText(columnIdentity.getMaxValue());
			} else {
				ifMaxValue.setText(maxValue);
			}
			
			if (column.isCycleChanged()) {
				cbCycle.setSelectedItem(columnIdentity.isCycle() ? YES_NO[0] : YES_NO[1]);
			} else {
				cbCycle.setSelectedItem(cycle ? YES_NO[0] : YES_NO[1]);
			}
			
			if (column.isCacheChanged()) {
				// A stored cache of 0 is displayed as NO. For example, 0 shows NO and 20 shows
				// "20", matching the baseline branch below.
				if (columnIdentity.getCache() == 0) {
					ifCache.setText(NO);
				} else {
					ifCache.setText(Integer.toString(columnIdentity.getCache()));
				}
			} else {
				// Write NO if the attribute CACHE is missing or zero
				if (cache != null && cache.intValue() != 0) {
					ifCache.setText(Integer.toString(cache.intValue()));
				} else {
					ifCache.setText(NO);
				}
			}
			
			initColumnIdentityAdditionalProperties(columnIdentity);
		}
		
		// Applied after all three branches. A column that is not an identity column gets a
		// disabled checkbox and read-only fields whatever the branch chose, while chbUse's
		// selection stays as the branch set it.
		if (!object.isIdentityColumn()) {
			chbUse.setEnabled(false);
			setIdentityUse(false);
		}
	}
	
	/**
	 * Empty hook for subclasses that show more identity attributes. It receives null in the
	 * defaults case and the existing identity object otherwise.
	 */
	protected void initColumnIdentityAdditionalProperties(ColumnIdentityDB2 columnIdentity) {
		
	}
	
	/**
	 * Inverse of initProperties. The display-only values (data type, nulls allowed, column number
	 * and key sequence) are not written back.
	 */
	protected void setProperties() {
		if (column != null) {
			column.setName(tfName.getText());
			
			column.setBitData((String) cbDataFormat.getSelectedItem());
			
			// String.valueOf turns a null selection into "null", so having no selection counts as
			// false.
			boolean isDefault = String.valueOf(cbDefault.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			column.setDefault(isDefault);
			column.setDefaultValue((String) cbDefaultValue.getSelectedItem());
			column.setDefaultValueConstant(tfDefaultConstant.getText());
			column.setLabel(tfLabel.getText());
			
			column.setUpdateRatePercent(dfUpdateRatePercent.getFloatValue());
			column.setAverageLength(dfAverageLength.getFloatValue());
			column.setGrowthPercent(dfGrowthPercent.getFloatValue());
			
			column.setInitial(ifInitial.getIntValue());
			column.setFrequencyCount(ifFrequencyCount.getIntValue());
			column.setFrequencyPercent(dfFrequencyPercent.getFloatValue());
			
			column.setProgram(tfProgram.getText());
			column.setConstant(tfConstant.getText());
			
			// This step may create or remove the identity object in the storage design; see
			// setColumnIdentityProperties.
			setColumnIdentityProperties();
			
			// An override is stored only for non-empty text that differs from the original
			// ignoring case. Otherwise the override is cleared, so emptying the box or retyping
			// the original in another case both fall back to the original.
			String text = getCommentsList().getText();
			if (StringUtilities.isNotEmpty(text) && !comment.equalsIgnoreCase(text)) {
				column.setComment(text);
				column.setCommentChanged(true);
			} else {
				column.setComment("");
				column.setCommentChanged(false);
			}
			
			String textInRDBMS = taCommentsInRDBMS.getText();
			if (StringUtilities.isNotEmpty(textInRDBMS) && !commentInRDBMS.equalsIgnoreCase(textInRDBMS)) {
				column.setCommentInRDBMS(textInRDBMS);
				column.setCommentInRDBMSChanged(true);
			} else {
				column.setCommentInRDBMS("");
				column.setCommentInRDBMSChanged(false);
			}
		}
	}
	
	/**
	 * With the checkbox ticked, it reuses the proxy's identity or creates one in the storage
	 * design's set and attaches it. Each attribute is written and flagged changed only when its
	 * widget differs from the Column baseline. Otherwise only the flag is cleared and the identity
	 * keeps its previous value.
	 */
	protected void setColumnIdentityProperties() {
		if (chbUse.isSelected()) {
			// Selected
			ColumnIdentityDB2 columnIdentity;
			
			if (column.getColumnIdentity() != null) {
				columnIdentity = column.getColumnIdentity();
			} else {
				columnIdentity = getStorageDesign().getColumnIdentitySet().createColumnIdentity();
				column.setColumnIdentity(columnIdentity);
			}
			
			// The two generate values are passed as the strings for true and false of
			// generateAlways, the same mapping used when loading.
			if (notEquals(generateAlways, cbGenerate, ColumnIdentityDB2.getGenerateValues()[0], ColumnIdentityDB2.getGenerateValues()[1])) {
				columnIdentity.setGenerate((String) cbGenerate.getSelectedItem());
				column.setGenerateAlwaysChanged(true);
			} else {
				column.setGenerateAlwaysChanged(false);
			}
			
			if (notEquals(startWith, tfStartWith)) {
				columnIdentity.setStartWith(tfStartWith.getText());
				column.setStartWithChanged(true);
			} else {
				column.setStartWithChanged(false);
			}
			
			if (notEquals(incrementBy, ifIncrementBy)) {
				columnIdentity.setIncrementBy(ifIncrementBy.getIntValue());
				column.setIncrementByChanged(true);
			} else {
				column.setIncrementByChanged(false);
			}
			
			if (notEquals(minValue, ifMinValue)) {
				columnIdentity.setMinValue(ifMinValue.getText());
				column.setMinValueChanged(true);
			} else {
				column.setMinValueChanged(false);
			}
			
			if (notEquals(maxValue, ifMaxValue)) {
				columnIdentity.setMaxValue(ifMaxValue.getText());
				column.setMaxValueChanged(true);
			} else {
				column.setMaxValueChanged(false);
			}
			
			if (notEquals(cycle, cbCycle, YES, NO)) {
				columnIdentity.setCycle(YES_NO[0].equalsIgnoreCase((String) cbCycle.getSelectedItem()));
				column.setCycleChanged(true);
			} else {
				column.setCycleChanged(false);
			}
			
			// CACHE counts as changed when the text differs from the model's value as shown in the
			// field, where a missing or zero cache is shown as NO.
			if (!((cache != null && cache.intValue() != 0) ? Integer.toString(cache.intValue()) : NO).equals(ifCache.getText())) {
				String text = ifCache.getText();
				// NO in any letter case means no cache. Text that is not an integer, such as
				// "abc", is stored as 0 rather than rejected.
				if (text.equalsIgnoreCase(NO)) {
					columnIdentity.setCache(0);
				} else {
					try {
						columnIdentity.setCache(Integer.parseInt(text));
					} catch (NumberFormatException e1) {
						columnIdentity.setCache(0);
					}
				}
				column.setCacheChanged(true);
			} else {
				column.setCacheChanged(false);
			}
			
			setColumnIdentityAdditionalProperties(columnIdentity);
		} else {
			// Not selected
			if (column.getColumnIdentity() != null) {
				// Unticking detaches the identity from the proxy and also removes it from the
				// storage design's set, so it is not left there unattached.
				ColumnIdentityDB2 columnIdentity = column.getColumnIdentity();
				column.setColumnIdentity(null);
				getStorageDesign().getColumnIdentitySet().remove(columnIdentity);
			}
		}
	}
	
	/**
	 * Empty hook for subclasses, called with the identity object after the standard attributes
	 * have been written.
	 */
	protected void setColumnIdentityAdditionalProperties(ColumnIdentityDB2 columnIdentity) {
		
	}
	
	/**
	 * Tabs appear in call order. Each builder creates its panel before filling it, because the
	 * field initializers add components to that panel.
	 */
	protected void addTabs() {
		initDesignStatsView();
		initDistinctValuesView();
		initFieldProcView();
		initColumnIdentityView();
	}
	
	// tabs
	
	private void initDesignStatsView() {
		designStats = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("ColumnPropertyDialogDB2.DesignStats"), designStats);
		initDesignStats();
	}
	
	private void initDistinctValuesView() {
		distinctValues = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("ColumnPropertyDialogDB2.DistinctValues"), distinctValues);
		initDistinctValues();
	}
	
	private void initFieldProcView() {
		fieldProc = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("ColumnPropertyDialogDB2.FieldProc"), fieldProc);
		initFieldProc();
	}
	
	private void initColumnIdentityView() {
		columnIdentity = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("ColumnPropertyDialogDB2.ColumnIdentity"), columnIdentity);
		initColumnIdentity();
	}
	
	// tab design statistics
	
	private void initDesignStats() {
		initUpdateRatePercent();
		initAverageLength();
		initGrowthPercent();
	}
	
	// tab distinct values
	
	private void initDistinctValues() {
		initInitial();
		initFrequencyCount();
		initFrequencyPercent();
	}
	
	// tab field procedure
	
	private void initFieldProc() {
		initProgram();
		initConstant();
	}
	
	// tab column identity
	
	protected void initColumnIdentity() {
		initUseIdentity();
		initGenerate();
		initStartWith();
		initIncremetBy();
		initMinValue();
		initMaxValue();
		initCycle();
		initCache();
		
		// Identity inputs start read-only. initColumnIdentityProperties later enables them as far
		// as the column allows.
		setIdentityUse(false);
	}
	
	/**
	 * The cast holds because each tab panel is constructed with a SpringLayout in its view
	 * builder.
	 */
	protected SpringLayout getDesignStatsLayout() {
		return (SpringLayout) designStats.getLayout();
	}
	
	protected SpringLayout getDistinctValuesLayout() {
		return (SpringLayout) distinctValues.getLayout();
	}
	
	protected SpringLayout getFieldProcLayout() {
		return (SpringLayout) fieldProc.getLayout();
	}
	
	protected SpringLayout getColumnIdentityLayout() {
		return (SpringLayout) columnIdentity.getLayout();
	}
	
	protected void initUpdateRatePercent() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.UpdRatePercent"));
		designStats.add(label);
		dfUpdateRatePercent = new JDecimalField(0.0d, 26);
		designStats.add(dfUpdateRatePercent);
		
		// Rows on the statistics, distinct-values and field-procedure tabs are 30 pixels apart,
		// starting at 20.
		setLabelConstraints(getDesignStatsLayout(), label, 20);
		setObjectConstraints(getDesignStatsLayout(), dfUpdateRatePercent, 20);
	}
	
	protected void initAverageLength() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.AverageLength"));
		designStats.add(label);
		dfAverageLength = new JDecimalField(0.0d, 26);
		designStats.add(dfAverageLength);
		
		setLabelConstraints(getDesignStatsLayout(), label, 50);
		setObjectConstraints(getDesignStatsLayout(), dfAverageLength, 50);
	}
	
	protected void initGrowthPercent() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.GrowthPercent"));
		designStats.add(label);
		dfGrowthPercent = new JDecimalField(0.0d, 26);
		designStats.add(dfGrowthPercent);
		
		setLabelConstraints(getDesignStatsLayout(), label, 80);
		setObjectConstraints(getDesignStatsLayout(), dfGrowthPercent, 80);
	}
	
	protected void initInitial() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.Initial"));
		distinctValues.add(label);
		ifInitial = new JIntegerField(0, 26);
		distinctValues.add(ifInitial);
		
		setLabelConstraints(getDistinctValuesLayout(), label, 20);
		setObjectConstraints(getDistinctValuesLayout(), ifInitial, 20);
	}
	
	private void initFrequencyCount() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.FrequencyCount"));
		distinctValues.add(label);
		ifFrequencyCount = new JIntegerField(0, 26);
		distinctValues.add(ifFrequencyCount);
		
		setLabelConstraints(getDistinctValuesLayout(), label, 50);
		setObjectConstraints(getDistinctValuesLayout(), ifFrequencyCount, 50);
	}
	
	protected void initFrequencyPercent() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.FrequencyPercent"));
		distinctValues.add(label);
		dfFrequencyPercent = new JDecimalField(0.0d, 26);
		distinctValues.add(dfFrequencyPercent);
		
		setLabelConstraints(getDistinctValuesLayout(), label, 80);
		setObjectConstraints(getDistinctValuesLayout(), dfFrequencyPercent, 80);
	}
	
	protected void initProgram() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.Program"));
		fieldProc.add(label);
		tfProgram = new JTextField("", 26);
		fieldProc.add(tfProgram);
		
		setLabelConstraints(getFieldProcLayout(), label, 20);
		setObjectConstraints(getFieldProcLayout(), tfProgram, 20);
	}
	
	protected void initConstant() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.Constant"));
		fieldProc.add(label);
		tfConstant = new JTextField("", 26);
		fieldProc.add(tfConstant);
		
		setLabelConstraints(getFieldProcLayout(), label, 50);
		setObjectConstraints(getFieldProcLayout(), tfConstant, 50);
	}
	
	protected void initUseIdentity() {
		chbUse = new JCheckBox(Messages.getString("ColumnPropertyDialogDB2.Use"));
		chbUse.addActionListener(new CheckBoxListener());
		columnIdentity.add(chbUse);
		
		// The checkbox sits alone at row 20 through the two-offset overload. The identity rows
		// then follow every 30 pixels, from 50 for Generate to 230 for Cache.
		setObjectConstraints(getColumnIdentityLayout(), chbUse, 10, 20);
	}
	
	protected void initGenerate() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.Generate"));
		columnIdentity.add(label);
		cbGenerate = new JComboBox<>(ColumnIdentityDB2.getGenerateValues());
		setBG(cbGenerate);
		cbGenerate.setPreferredSize(tfName.getPreferredSize());
		columnIdentity.add(cbGenerate);
		
		setLabelConstraints(getColumnIdentityLayout(), label, 50);
		setObjectConstraints(getColumnIdentityLayout(), cbGenerate, 50);
	}
	
	protected void initStartWith() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.StartWith"));
		columnIdentity.add(label);
		// Start, minimum and maximum use numeric text fields and are saved as text, while
		// increment uses an integer field and is saved through getIntValue.
		tfStartWith = new JNumericField(MAX_DIGITS, 26);
		columnIdentity.add(tfStartWith);
		
		setLabelConstraints(getColumnIdentityLayout(), label, 80);
		setObjectConstraints(getColumnIdentityLayout(), tfStartWith, 80);
	}
	
	protected void initIncremetBy() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.IncrementBy"));
		columnIdentity.add(label);
		ifIncrementBy = new JIntegerField(0, 26);
		columnIdentity.add(ifIncrementBy);
		
		setLabelConstraints(getColumnIdentityLayout(), label, 110);
		setObjectConstraints(getColumnIdentityLayout(), ifIncrementBy, 110);
	}
	
	protected void initMinValue() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.MinValue"));
		columnIdentity.add(label);
		ifMinValue = new JNumericField(MAX_DIGITS, 26);
		columnIdentity.add(ifMinValue);
		
		setLabelConstraints(getColumnIdentityLayout(), label, 140);
		setObjectConstraints(getColumnIdentityLayout(), ifMinValue, 140);
	}
	
	protected void initMaxValue() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.MaxValue"));
		columnIdentity.add(label);
		ifMaxValue = new JNumericField(MAX_DIGITS, 26);
		columnIdentity.add(ifMaxValue);
		
		setLabelConstraints(getColumnIdentityLayout(), label, 170);
		setObjectConstraints(getColumnIdentityLayout(), ifMaxValue, 170);
	}
	
	protected void initCycle() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.Cycle"));
		columnIdentity.add(label);
		cbCycle = new JComboBox<>(YES_NO);
		setBG(cbCycle);
		cbCycle.setPreferredSize(tfName.getPreferredSize());
		columnIdentity.add(cbCycle);
		
		setLabelConstraints(getColumnIdentityLayout(), label, 200);
		setObjectConstraints(getColumnIdentityLayout(), cbCycle, 200);
	}
	
	protected void initCache() {
		JLabel label = new JLabel(Messages.getString("ColumnPropertyDialogDB2.Cache"));
		columnIdentity.add(label);
		// Cache is plain text so it can hold either NO or a number. setColumnIdentityProperties
		// converts it back to an int.
		ifCache = new JTextField("", 26);
		columnIdentity.add(ifCache);
		
		setLabelConstraints(getColumnIdentityLayout(), label, 230);
		setObjectConstraints(getColumnIdentityLayout(), ifCache, 230);
	}
	
	/**
	 * Switches all seven identity inputs together. Combo boxes are disabled, while text fields
	 * stay enabled but become non-editable.
	 */
	protected void setIdentityUse(boolean use) {
		cbGenerate.setEnabled(use);
		
		tfStartWith.setEditable(use);
		
		ifIncrementBy.setEditable(use);
		
		ifMinValue.setEditable(use);
		
		ifMaxValue.setEditable(use);
		
		cbCycle.setEnabled(use);
		
		ifCache.setEditable(use);
	}
	
	/**
	 * Strips a size suffix before matching, so "varchar(20)" becomes "VARCHAR" and matches. A name
	 * whose first character is '(' is left unstripped because index must be above 0.
	 */
	protected boolean dataTypeIsCharacter(ColumnProxyDB2 columnProxy) {
		final String[] types = new String[] { "CHARACTER", "CHAR", "VARCHAR", "LONG VARCHAR", "CLOB", "CHARACTER VARYING", "CHAR VARYING" };
		
		Set types2 = new HashSet();
		types2.addAll(Arrays.asList(types));
		
		String typeName = columnProxy.getDataType().getName().toUpperCase();
		int index = typeName.indexOf('(');
		if (index > 0) {
			typeName = typeName.substring(0, index);
		}
		
		return types2.contains(typeName);
	}
	
	protected boolean dataTypeIsForFieldProc(ColumnProxyDB2 columnProxy) {
		final String[] types = new String[] { "CHARACTER", "CHAR", "VARCHAR" };
		
		Set types2 = new HashSet();
		types2.addAll(Arrays.asList(types));
		
		// Needs an exact listed name and a size below 256. For example, CHAR with size 10 passes
		// and CHAR with size 300 fails. Unlike dataTypeIsCharacter, no parenthesized suffix is
		// removed.
		return types2.contains(columnProxy.getDataType().getName().toUpperCase()) && Integer.valueOf(columnProxy.getDataType().getSize()) < 256;
	}
	
	protected boolean isNumericDataType(String dataTypeName) {
		// Case-insensitive substring test, so SMALLINT, BIGINT, DECIMAL, NUMERIC and DOUBLE
		// PRECISION all count as numeric.
		if (dataTypeName.toUpperCase().indexOf("INT") > -1
			|| dataTypeName.toUpperCase().indexOf("DEC") > -1
			|| dataTypeName.toUpperCase().indexOf("NUM") > -1
			|| dataTypeName.toUpperCase().indexOf("FLOAT") > -1
			|| dataTypeName.toUpperCase().indexOf("REAL") > -1
			|| dataTypeName.toUpperCase().indexOf("DOUBLE") > -1) {
			return true;
		}
		return false;
	}
	
	protected void enableFieldProc(ColumnProxyDB2 columnProxy) {
		String isDefault = (String) cbDefault.getSelectedItem();
		// The tab is enabled only when Default shows NO and the type passes
		// dataTypeIsForFieldProc. A null selection disables it.
		boolean isEnabled = isDefault != null ? (dataTypeIsForFieldProc(columnProxy) && isDefault.equalsIgnoreCase(NO)) : false;
		
		// The tab is located by its component rather than a fixed index, so it stays correct
		// whatever order addTabs uses.
		int i = getPane().indexOfComponent(fieldProc);
		getPane().setEnabledAt(i, isEnabled);
	}
	
	/**
	 * Keeps the identity inputs editable exactly while the Use checkbox is ticked, each time the
	 * user toggles it.
	 */
	protected class CheckBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			setIdentityUse(chbUse.isSelected());
		}
	}

}
