/*
 * Keeps a database-diff options panel in step with a DDLFormat, showing its generate and compare
 * flags as check boxes and a pair of radio buttons. The constructors hand off to the superclass,
 * then wire two couplings: the constraint-matching radios control whether the
 * report-name-differences box is enabled, and the segment-attributes box is linked both ways with
 * the storage and tablespace boxes. setFormat copies flag values into the widgets, and getFormat
 * copies widget state back onto the inherited _format after the superclass has done its part.
 * getPanel sets the show flags, loads the widgets from _format, labels them and lays them out in
 * two titled sections.
 */
package oracle.dbtools.raptor.dbdiff.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.border.TitledPane;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLResources;
import oracle.dbtools.raptor.extract.ui.panels.DdlOptionsPanel;
import oracle.ide.util.ResourceUtils;

public class DbDiffDdlOptionsPanel extends DdlOptionsPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Usage code of 2 offered to callers; within this panel _usage is only compared against
	 * PREFERENCES and WIZARD.
	 */
	public static int PREFERENCES_COMPARE = 2;

	// Generate object DDL options
	private JPanel _optionsPanel;
    /**
     * Both section panels are created again on every getPanel call, so these fields hold only the
     * most recent layout.
     */
    private JPanel _comparePanel;

	/**
	 * _generateSQLTerminator is labelled and round-tripped through setFormat and getFormat, but
	 * getPanel does not place it in either section.
	 */
	private JCheckBox _generateSchema = new JCheckBox();
	private JCheckBox _generateConstraints = new JCheckBox();
	private JCheckBox _generateConstraintIndexes = new JCheckBox();
	private JCheckBox _generateRefConstraints = new JCheckBox();
	private JCheckBox _generatePasswordValue = new JCheckBox();
	private JCheckBox _generateSQLTerminator = new JCheckBox();
	private JCheckBox _generateComments = new JCheckBox();

	/**
	 * _ignorePhysicalAttributes and _statistics are handled the same way: labelled and kept in
	 * sync with the format, but not added to the layout.
	 */
	private JCheckBox _ignorePhysicalAttributes = new JCheckBox();
	private JCheckBox _ignoreSchema = new JCheckBox();
	private JCheckBox _ignoreSegmentAttributes = new JCheckBox();
	private JCheckBox _ignoreStorage = new JCheckBox();
	private JCheckBox _ignoreTableColumnPosition = new JCheckBox();
	private JCheckBox _ignoreTablespace = new JCheckBox();
	private JCheckBox _ignorePartitioning = new JCheckBox();
	private JCheckBox _ignoreHighValues = new JCheckBox();
	private JCheckBox _logicalCompare = new JCheckBox();
	/**
	 * Both radios join _matcherGroup, so at most one is selected; neither is selected until
	 * setFormat or the user picks one.
	 */
	private JRadioButton _matchConstraintsByName = new JRadioButton();
	private JRadioButton _matchConstraintsByDef = new JRadioButton();
	private JCheckBox _reportConstraintNameDifferences = new JCheckBox();
	private ButtonGroup _matcherGroup = new ButtonGroup();
	private JCheckBox _statistics = new JCheckBox();

	/**
	 * Kept in fields so the storage and tablespace listeners can detach the segment listener while
	 * they clear segment attributes.
	 */
	private ItemListener _ignoreSegmentListener;
	private ItemListener _ignoreStorageListener;
	private ItemListener _ignoreTablespaceListener;

	public DbDiffDdlOptionsPanel(DDLFormat format) {
		super(format);
		initRadioGroup();
		initPhysical();
	}

	/**
	 * Like the DDLFormat constructor, this one wires the same listeners once the superclass
	 * constructor has returned.
	 */
	public DbDiffDdlOptionsPanel(int usage) {
		super(usage);
		initRadioGroup();
		initPhysical();
	}

	/**
	 * Selecting by-name makes the group deselect by-definition, which fires DESELECTED here and
	 * disables the report box; selecting by-definition enables it again.
	 */
	private void initRadioGroup() {
		_matcherGroup.add(_matchConstraintsByName);
		_matcherGroup.add(_matchConstraintsByDef);
		_matchConstraintsByDef.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				boolean isSelected = event.getStateChange() == ItemEvent.SELECTED;
				if (isSelected) {
					_reportConstraintNameDifferences.setEnabled(true);
				} else {
					_reportConstraintNameDifferences.setEnabled(false);
				}
			}
		});

	}

	private void initPhysical() {
		// Copies the new segment state into both children, e.g. checking segment attributes checks
		// storage and tablespace, and unchecking it clears both.
		_ignoreSegmentListener = new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				boolean isSelected = event.getStateChange() == ItemEvent.SELECTED;
				if (isSelected) {
					_ignoreStorage.setSelected(true);
					_ignoreTablespace.setSelected(true);
				} else {
					_ignoreStorage.setSelected(false);
					_ignoreTablespace.setSelected(false);
				}
			}
		};

		// Segment attributes drives storage and tablespace; clearing either of those
		// clears segment attributes without letting it clear the other one.
		_ignoreSegmentAttributes.addItemListener(_ignoreSegmentListener);

		// Reacts only to unchecking; checking storage never checks segment attributes, even when
		// tablespace is already checked.
		_ignoreStorageListener = new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				boolean isSelected = event.getStateChange() == ItemEvent.SELECTED;
				if (!isSelected) {
					// Without this detach, setSelected(false) would fire DESELECTED on the segment
					// listener and clear tablespace too; re-adding it restores normal coupling for
					// the next user click.
					_ignoreSegmentAttributes.removeItemListener(_ignoreSegmentListener);
					_ignoreSegmentAttributes.setSelected(false);
					_ignoreSegmentAttributes.addItemListener(_ignoreSegmentListener);
				}
			}
		};
		_ignoreStorage.addItemListener(_ignoreStorageListener);

		// Mirrors the storage listener: e.g. with all three checked, unchecking tablespace clears
		// segment attributes and leaves storage checked.
		_ignoreTablespaceListener = new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				boolean isSelected = event.getStateChange() == ItemEvent.SELECTED;
				if (!isSelected) {
					_ignoreSegmentAttributes.removeItemListener(_ignoreSegmentListener);
					_ignoreSegmentAttributes.setSelected(false);
					_ignoreSegmentAttributes.addItemListener(_ignoreSegmentListener);
				}
			}
		};
		_ignoreTablespace.addItemListener(_ignoreTablespaceListener);
	}

	public DDLFormat getFormat() {
		// The return value is dropped; the call is made so the superclass can write its own
		// options into the shared _format before the fields below are overwritten.
		super.getFormat();
        _format.setGenerateSchema(_generateSchema.isSelected());
        _format.setGenerateConstraints(_generateConstraints.isSelected());
        _format.setGenerateConstraintIndexes(_generateConstraintIndexes.isSelected());
        _format.setGenerateRefConstraints(_generateRefConstraints.isSelected());
        _format.setGeneratePasswordValue(_generatePasswordValue.isSelected());
        _format.setGenerateSQLTerminator(_generateSQLTerminator.isSelected());
        _format.setGenerateComments(_generateComments.isSelected());

        _format.setIgnorePhysicalAttributes(_ignorePhysicalAttributes.isSelected());
        _format.setIgnoreSchema(_ignoreSchema.isSelected());
        _format.setIgnoreSegmentAttributes(_ignoreSegmentAttributes.isSelected());
        _format.setIgnoreStorage(_ignoreStorage.isSelected());
        _format.setIgnoreTableColumnPosition(_ignoreTableColumnPosition.isSelected());
        _format.setIgnoreTablespace(_ignoreTablespace.isSelected());
        _format.setIgnorePartitioning(_ignorePartitioning.isSelected());
        _format.setIgnoreHighValues(_ignoreHighValues.isSelected());
        _format.setLogicalCompare(_logicalCompare.isSelected());
        _format.setMatchConstraintsByName(_matchConstraintsByName.isSelected());
        // The report flag is forced to false under by-name matching, whatever the (disabled) check
        // box holds: by-name selected with the box checked still stores false.
        if (_matchConstraintsByName.isSelected()) {
        	_format.setReportConstraintNameDifferences(false);
        } else {
        	_format.setReportConstraintNameDifferences(_reportConstraintNameDifferences.isSelected());    	
        }
        _format.setStatistics(_statistics.isSelected());

        return _format;
	}

	/**
	 * Calls the superclass first, then sets each widget from the format; setSelected raises item
	 * events only when the state actually changes, so the listeners above may run during this
	 * method.
	 */
	public void setFormat(DDLFormat format) {
		super.setFormat(format);
        _generateSchema.setSelected(format.getGenerateSchema());
        _generateConstraints.setSelected(format.getGenerateConstraints());
        _generateConstraintIndexes.setSelected(format.getGenerateConstraintIndexes());
        _generateRefConstraints.setSelected(format.getGenerateRefConstraints());
        _generatePasswordValue.setSelected(format.getGeneratePasswordValue());
        _generateSQLTerminator.setSelected(format.getGenerateSQLTerminator());
        _generateComments.setSelected(format.getGenerateComments());

        _ignorePhysicalAttributes.setSelected(format.getIgnorePhysicalAttributes());
        _ignoreSchema.setSelected(format.getIgnoreSchema());
        // Storage and tablespace are set after this line, so their stored values replace whatever
        // the segment listener has just copied into them.
        _ignoreSegmentAttributes.setSelected(format.getIgnoreSegmentAttributes());
        _ignoreStorage.setSelected(format.getIgnoreStorage());
        _ignoreTableColumnPosition.setSelected(format.getIgnoreTableColumnPosition());
        _ignoreTablespace.setSelected(format.getIgnoreTablespace());
        _ignorePartitioning.setSelected(format.getIgnorePartitioning());
        _ignoreHighValues.setSelected(format.getIgnoreHighValues());
        _logicalCompare.setSelected(format.getLogicalCompare());
        // The radio matching the stored value is selected, since a grouped radio cannot be
        // deselected directly.
        if (format.getMatchConstraintsByName()) {
            _matchConstraintsByName.setSelected(true);
        } else {
            _matchConstraintsByDef.setSelected(true);
        }

        // Setting the enabled state directly covers the case where the radio selection above did
        // not change, so no event reached the by-definition listener.
        if (format.getMatchConstraintsByName()) {
            _reportConstraintNameDifferences.setSelected(false);
        	_reportConstraintNameDifferences.setEnabled(false);
        } else {
        	// Under by-definition matching the stored report flag is restored and the box is made
        	// editable.
        	_reportConstraintNameDifferences.setSelected(format.getReportConstraintNameDifferences());    	
        	_reportConstraintNameDifferences.setEnabled(true);        
        }

        _statistics.setSelected(format.getStatistics());
	}

	/**
	 * The show flags must be set on _format and loaded through setFormat before the widgets are
	 * laid out, so the panel opens showing the current values; each call returns a new panel.
	 */
	public JPanel getPanel() {
		_format.setShowGenerateOptionsEnabled(true);
		_format.setShowCompareOptionsEnabled(true);
		_format.setShowIgnorePhysicalAttributes(false);
		setFormat(_format);

		JPanel panel = new JPanel(new GridBagLayout());

		// 1rst panel
		int y = 0;
		// Left inset 0 for the first column, 24 for the later columns, and 40 for storage and
		// tablespace so they appear nested under segment attributes.
		Insets leftInsets = new Insets(6, 0, 0, 0);
		Insets leftInsets2 = new Insets(6, 24, 0, 0);
		Insets leftInsets3 = new Insets(6, 40, 0, 0);
		_optionsPanel = new JPanel(new GridBagLayout());

		setGenerateButtons();
		// Generate section grid: row 0 holds comments, schema and constraints; row 1 holds
		// password, constraint indexes and reference constraints.
		_optionsPanel.add(_generateComments,
				new GridBagConstraints(0, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets, 0, 0));
		_optionsPanel.add(_generateSchema,
				new GridBagConstraints(1, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets2, 0, 0));
		_optionsPanel.add(_generateConstraints,
				new GridBagConstraints(2, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets2, 0, 0));
		_optionsPanel.add(_generatePasswordValue,
				new GridBagConstraints(0, ++y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets, 0, 0));
        _optionsPanel.add(_generateConstraintIndexes,
                    new GridBagConstraints(1, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets2, 0, 0));
        _optionsPanel.add(_generateRefConstraints,
                    new GridBagConstraints(2, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets2, 0, 0));
        
        // Generate Options panel - titled pane 
        String title;
        // The diff-specific title is used only for PREFERENCES usage; every other usage gets the
        // general DDL title.
        if (_usage != PREFERENCES) {
        	title = DDLResources.getString("DDL_GEN_OPTIONS");
        } else {
            title = DDLResources.getString("DIFF_DDL_GEN_OPTIONS");
        }
		JLabel label = new JLabel(title);
		panel.add(new TitledPane(label, _optionsPanel),
				new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));

		// 2nd panel
		setCompareButtons();
		y = 0;
		_comparePanel = new JPanel(new GridBagLayout());
		// Compare section grid: column 0 holds schema, column position, high values, logical
		// compare and the two radios, one per row; column 1 holds the segment group, partitioning
		// and the report box.
		_comparePanel.add(_ignoreSchema,
				new GridBagConstraints(0, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets, 0, 0));
		_comparePanel.add(_ignoreSegmentAttributes,
				new GridBagConstraints(1, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets2, 0, 0));
		_comparePanel.add(_ignoreTableColumnPosition,
				new GridBagConstraints(0, ++y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets, 0, 0));
		_comparePanel.add(_ignoreStorage,
				new GridBagConstraints(1, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets3, 0, 0));
        _comparePanel.add(_ignoreHighValues,
                    new GridBagConstraints(0, ++y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets, 0, 0));
        _comparePanel.add(_ignoreTablespace,
                    new GridBagConstraints(1, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets3, 0, 0));
		_comparePanel.add(_logicalCompare,
				new GridBagConstraints(0, ++y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets, 0, 0));
		_comparePanel.add(_ignorePartitioning,
				new GridBagConstraints(1, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets2, 0, 0));
        // By-name and by-definition sit on separate rows, and the report box shares the
        // by-definition row because it only applies to that choice.
        _comparePanel.add(_matchConstraintsByName,
                    new GridBagConstraints(0, ++y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets, 0, 0));
        _comparePanel.add(_matchConstraintsByDef,
                    new GridBagConstraints(0, ++y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets, 0, 0));
        _comparePanel.add(_reportConstraintNameDifferences,
                    new GridBagConstraints(1, y, 1, 1, .7, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, leftInsets2, 0, 0));

		// Comparison Options panel - titled pane 
		label = new JLabel(DDLResources.getString("COMPARISON_OPTIONS"));
		// The gap above the comparison section is 8 pixels for WIZARD usage and 16 otherwise.
		panel.add(new TitledPane(label, _comparePanel),
				new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(_usage == WIZARD? 8:16, 0, 0, 0), 0, 0));

		return panel;
	}

	/*
	 * Helper methods
	 */
	private void setGenerateButtons() {
		// Each generate widget takes its label text from DDLFormat.getLabelText, keyed by the
		// matching DDLFormat constant.
		ResourceUtils.resButton(_generateSchema, DDLFormat.getLabelText(DDLFormat.GEN_SCHEMA));
		ResourceUtils.resButton(_generateConstraints, DDLFormat.getLabelText(DDLFormat.GEN_CON));
		ResourceUtils.resButton(_generateConstraintIndexes, DDLFormat.getLabelText(DDLFormat.GEN_CON_IDX));
		ResourceUtils.resButton(_generateRefConstraints, DDLFormat.getLabelText(DDLFormat.GEN_REF_CON));
		ResourceUtils.resButton(_generatePasswordValue, DDLFormat.getLabelText(DDLFormat.GEN_PASS));
		ResourceUtils.resButton(_generateSQLTerminator, DDLFormat.getLabelText(DDLFormat.GEN_SQL_TERM));
		ResourceUtils.resButton(_generateComments, DDLFormat.getLabelText(DDLFormat.GEN_COMMENTS));
	}

	private void setCompareButtons() {
		// Labels every compare widget, including the ones getPanel leaves out of the layout.
		ResourceUtils.resButton(_ignoreSchema, DDLFormat.getLabelText(DDLFormat.IGN_SCHEMA));
		ResourceUtils.resButton(_ignorePhysicalAttributes, DDLFormat.getLabelText(DDLFormat.IGN_PHYS));
		ResourceUtils.resButton(_ignoreSegmentAttributes, DDLFormat.getLabelText(DDLFormat.IGN_SEG_ATTR));
		ResourceUtils.resButton(_ignoreStorage, DDLFormat.getLabelText(DDLFormat.IGN_STG));
		ResourceUtils.resButton(_ignoreTableColumnPosition, DDLFormat.getLabelText(DDLFormat.IGN_TBL_COL_POS));
		ResourceUtils.resButton(_ignoreTablespace, DDLFormat.getLabelText(DDLFormat.IGN_TABLESPACE));
		ResourceUtils.resButton(_ignorePartitioning, DDLFormat.getLabelText(DDLFormat.IGN_PARTITIONING));
		ResourceUtils.resButton(_ignoreHighValues, DDLFormat.getLabelText(DDLFormat.IGN_HIGH_VALUES));
		ResourceUtils.resButton(_logicalCompare, DDLFormat.getLabelText(DDLFormat.LOG_COMPARE));
		ResourceUtils.resButton(_matchConstraintsByName, DDLFormat.getLabelText(DDLFormat.MATCH_CONS_BY_NAME));
		ResourceUtils.resButton(_matchConstraintsByDef, DDLFormat.getLabelText(DDLFormat.MATCH_CONS_BY_DEF));
		ResourceUtils.resButton(_reportConstraintNameDifferences, DDLFormat.getLabelText(DDLFormat.RPT_CONS_NAME_DIFF));
		ResourceUtils.resButton(_statistics, DDLFormat.getLabelText(DDLFormat.STATS));
	}

	/**
	 * These getters read the live widget state, not _format, so they reflect changes the user has
	 * made since the last getFormat call.
	 */
	public boolean getGenerateConstraints() {
		return _generateConstraints.isSelected();
	}

	public boolean getGenerateConstraintIndexes() {
		return _generateConstraintIndexes.isSelected();
	}

	public boolean getGenerateRefConstraints() {
		return _generateRefConstraints.isSelected();
	}

	public boolean getGeneratePasswordValue() {
		return _generatePasswordValue.isSelected();
	}

	public boolean getGenerateSchema() {
		return _generateSchema.isSelected();
	}

	public boolean getGenerateSQLTerminator() {
		return _generateSQLTerminator.isSelected();
	}

	public boolean getGenerateComments() {
		return _generateComments.isSelected();
	}

	public boolean getIgnorePhysicalAttributes() {
		return _ignorePhysicalAttributes.isSelected();
	}

	public boolean getIgnoreSchema() {
		return _ignoreSchema.isSelected();
	}

	public boolean getIgnoreSegmentAttributes() {
		return _ignoreSegmentAttributes.isSelected();
	}

	public boolean getIgnoreStorage() {
		return _ignoreStorage.isSelected();
	}

	public boolean getIgnoreTableColumnPosition() {
		return _ignoreTableColumnPosition.isSelected();
	}

	public boolean getIgnorePartitioning() {
		return _ignorePartitioning.isSelected();
	}

	public boolean getIgnoreHighValues() {
		return _ignoreHighValues.isSelected();
	}

	public boolean getLogicalCompare() {
		return _logicalCompare.isSelected();
	}

	public boolean getIgnoreTablespace() {
		return _ignoreTablespace.isSelected();
	}

	/**
	 * Returns false both when by-definition is selected and when neither radio has been selected
	 * yet.
	 */
	public boolean getMatchConstraintsByName() {
		return _matchConstraintsByName.isSelected();
	}

    /**
     * Returns the raw check box state, unlike getFormat, which forces the flag to false when
     * matching by name.
     */
    public boolean getReportConstraintNameDifferences() {
		return _reportConstraintNameDifferences.isSelected();
	}

    public boolean getStatistics() {
		return _statistics.isSelected();
	}

    @Override
    protected void enableOptions(boolean enabled) {
        super.enableOptions(enabled);
    }

}
