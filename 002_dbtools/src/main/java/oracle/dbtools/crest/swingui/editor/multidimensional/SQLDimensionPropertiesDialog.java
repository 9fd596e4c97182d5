/*
 * Shows a modal two-tab dialog for choosing which attributes and hierarchies of a SQL dimension
 * are used. It edits a working copy of the dimension, and the copy is written back to the original
 * only when OK is pressed. The constructor builds the copy, then initProperties reads the copy's
 * attribute and hierarchy lists and builds the Attributes and Hierarchies tabs. Clicks in the
 * check box lists and edits in the two tables change the lists taken from the copy, the
 * AttrSelection entries and the hierarchy held in currentSQLHier, which the hierarchy table's
 * selection listener switches. OK runs setProperties, which writes the predefined attribute
 * choices into the copy and copies it onto the original; Cancel, Escape and closing the window
 * only dispose the dialog.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW.SQLDimension;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW.SQLHierarchy;
import oracle.dbtools.crest.model.design.multidimensional.SQLAttribute;
import oracle.dbtools.crest.swingui.ApplicationView;

public class SQLDimensionPropertiesDialog extends JDialog {
	/**
	 * Working copy that every control edits; its state reaches origDim only through makeCopyTo in
	 * setProperties.
	 */
	private SQLDimension sqlDim;
	/**
	 * Dimension passed in by the caller; the dialog writes to it only when OK runs setProperties.
	 */
	private SQLDimension origDim;
	private JTabbedPane tabbedPane = new JTabbedPane();
	JPanel contentPane;

	JPanel attributesTab = new JPanel();
	JPanel attributesPanel = new JPanel();
	JPanel levelPanel = new JPanel();
	Border predefinedBorder;
	TitledBorder predefinedTitledBorder;
	Border descriptiveBorder;
	TitledBorder descriptiveTitledBorder;
	JScrollPane levelList;
	JCheckBox chbLevelName = new JCheckBox();
	GridBagLayout attributesTabLayout = new GridBagLayout();
	GridBagLayout levelPanelLayout = new GridBagLayout();
	JCheckBox chbShortDescription = new JCheckBox();
	JCheckBox chbLongDescription = new JCheckBox();
	GridBagLayout attributesPanelLayout = new GridBagLayout();
	JCheckBox chbDimensionColumn = new JCheckBox();
	
	String BTN_OK = Messages.getString("SQLDimensionPropertiesDialog.OK");
	String BTN_APPLY = Messages.getString("SQLDimensionPropertiesDialog.Apply");
	String BTN_CANCEL = Messages.getString("SQLDimensionPropertiesDialog.Cancel");
	private JButton bnCancel;
	String KEY_ESCAPE = "ESCAPE";

	/**
	 * Selected and full descriptive attribute lists taken from sqlDim; the attribute table reads
	 * both and adds or removes entries in selDescAttrs.
	 */
	private List selDescAttrs;
	private List allDescAttrs;
	/**
	 * Hierarchy lists from sqlDim that back the hierarchy table; allHiers fixes the row order, so
	 * table row i is allHiers.get(i).
	 */
	private List selHiers; // selected hierarhies
	private List allHiers;
	private JTable attributeTable;
	private JTable hiersTable;

	/**
	 * Hierarchy whose levels, rollup flag and label attribute the detail pane shows and edits; it
	 * stays null when allHiers is empty.
	 */
	private SQLHierarchy currentSQLHier;
	private JList dimLevelsList;
	private DefaultListModel selectedLevelsModel;
	/**
	 * AttrSelection entries for the fixed attributes, built by makePredefinedAttrList and shown in
	 * attrJList; their selected flags are applied to sqlDim in setProperties.
	 */
	private List predefinedAttrs;

	JScrollPane attrSCRPane;

	/**
	 * Check state and attribute type for one row of the predefined attribute list; toString
	 * returns the type, so the renderer uses it as the row text.
	 */
	class AttrSelection {
		boolean selected;
		String type;

		public String toString() {
			return type;
		}
	}

	/**
	 * 
	 * Constructor.
	 * 
	 * @param appView
	 *            The application view owning the dialog.
	 * @param dim
	 *            A SQLDimension Object.
	 */
	public SQLDimensionPropertiesDialog(ApplicationView appView, SQLDimension dim) {
		super(appView.getFrame());
		predefinedAttrs = new ArrayList();
		this.origDim = dim;
		// Builds a fresh SQLDimension bound to the same SQL access object and fills it from the
		// original, so the dialog's setter calls go to the copy instead of to origDim.
		this.sqlDim = dim.getSqlawObject().new SQLDimension(dim.getDimension(), dim.getSqlawObject());
		this.origDim.makeCopyTo(sqlDim);

		setModal(true);
		this.setTitle(getCaption());
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		tabbedPane.setPreferredSize(new Dimension(355, 470));

		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		// create the buttons panel
		JPanel panelButtons = new JPanel();
		JButton bnOk = new JButton(BTN_OK);
		bnOk.addActionListener(new OKAction());
		bnOk.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		bnOk.setMnemonic(KeyEvent.VK_O);
		getRootPane().setDefaultButton(bnOk);

		bnCancel = new JButton(BTN_CANCEL);
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());
		bnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		bnOk.setPreferredSize(bnCancel.getPreferredSize());

		panelButtons.add(bnOk);
		panelButtons.add(bnCancel);

		// escape key should cancel the dialog
		int wFocus = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
		// Maps the Escape keystroke, with focus anywhere inside the content pane, to the escape
		// action; escape is a field initializer, so it is already set when the constructor body
		// runs.
		JComponent contentPane = (JComponent) this.getContentPane();
		contentPane.getInputMap(wFocus).put(KeyStroke.getKeyStroke(KEY_ESCAPE), KEY_ESCAPE);
		contentPane.getActionMap().put(KEY_ESCAPE, escape);

		getContentPane().add(panelButtons, BorderLayout.SOUTH);

		// Controls must exist before pack so the dialog is sized to its content, and
		// centerOnScreen needs the size that pack computes.
		this.initProperties();
		this.pack();
		centerOnScreen(this);
		setResizable(false);
	}

	/**
	 * Centers the dialog on the screen.
	 * 
	 * @param dialog
	 *            The dialog which will be centered.
	 */
	public void centerOnScreen(JDialog dialog) {
		// Centers horizontally and puts the dialog a third of the way down. For example, a
		// 1920x1080 screen and a 400x560 dialog give x = (1920-400)/2 = 760 and y = (1080-560)/3 =
		// 173 with integer division.
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension appDim = dialog.getSize();
		dialog.setLocation(
				new Point((screenDim.width - appDim.width) / 2, (screenDim.height - appDim.height) / 3));
	}
	
	/**
	 * Reads the working copy into the dialog's lists, builds both tabs and then wires the rollup
	 * and label controls. The order matters: the first table selection runs HierSelectionListener
	 * before the rollup and combo listeners exist, so syncing those controls does not write
	 * anything back into the hierarchy.
	 */
	private void initProperties() {
		makePredefinedAttrList(sqlDim);
		selDescAttrs = sqlDim.getSelectedDescriptiveAttributes();
		allDescAttrs = sqlDim.getAllDescriptiveAttributes();

		selHiers = sqlDim.getSelectedSQLHierarhies();
		allHiers = sqlDim.getAllSQLHierarchies();

		if (this.allHiers.size() > 0) {
			this.currentSQLHier = (SQLHierarchy) this.allHiers.get(0);
		}

		initAttributes2();
		initHierarchies();

		chbDimensionColumn.setSelected(sqlDim.isSelectedDimensionID());
		chbLevelName.setSelected(sqlDim.isSelectedLevelNameAttr());
		chbShortDescription.setSelected(sqlDim.isSelectedShortDescAttr());
		chbLongDescription.setSelected(sqlDim.isSelectedLongDescAttr());

		// Selecting row 0 fires HierSelectionListener, which fills the levels list and sets the
		// rollup box for the first hierarchy.
		if (allHiers.size() > 0) {
			hiersTable.getSelectionModel().setSelectionInterval(0, 0);
		}

		// Combo choices are null for no label attribute, then the short and long description
		// attributes, then every descriptive attribute. The combo model is filled only here, after
		// the first row selection, so the label attribute is selected again below.
		List l = new ArrayList();
		l.add(null);
		l.add(sqlDim.getShortDescAttr());
		l.add(sqlDim.getLongDescAttr());
		l.addAll(allDescAttrs);
		this.cbAttribute.setModel(new DefaultComboBoxModel(l.toArray()));
		// If allHiers is empty, currentSQLHier is still null here and no label attribute is
		// selected.
		if (this.currentSQLHier != null) {
			this.cbAttribute.setSelectedItem(this.currentSQLHier.getLabelAttribute());
		}

		// Switching rollup form on or off enables the label combo and the levels list to match and
		// records the flag on the current hierarchy.
		this.chbRollup.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cbAttribute.setEnabled(chbRollup.isSelected());
				dimLevelsList.setEnabled(chbRollup.isSelected());
				currentSQLHier.setRollupForm(chbRollup.isSelected());
			}
		});

		// Every selection change, including choosing the null entry, becomes the current
		// hierarchy's label attribute.
		this.cbAttribute.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				SQLAttribute attr = (SQLAttribute) cbAttribute.getSelectedItem();
				currentSQLHier.setLabelAttribute(attr);
			}
		});

		// setSelected on chbRollup fires no action event, so the enabled state that the listener
		// above would set has to be applied here for the initial hierarchy.
		this.cbAttribute.setEnabled(this.chbRollup.isSelected());
		this.dimLevelsList.setEnabled(this.chbRollup.isSelected());
	}

	@SuppressWarnings("serial")
	private void initAttributes2() {
		JList attrJList = this.attrJList = new JList(new DefaultListModel());

		// Toggles an AttrSelection when a click lands inside its cell. locationToIndex returns the
		// nearest cell even for a click below the last row, so the bounds check keeps such clicks
		// from toggling it. Only the in-memory flag changes; setProperties applies it on OK.
		MouseAdapter mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				JList jlist = (JList) event.getSource();
				int index = jlist.locationToIndex(event.getPoint());
				Rectangle newBound = jlist.getCellBounds(index, index);

				Object obj = jlist.getModel().getElementAt(index);
				if (obj == null) {
					return;
				}

				if (!(obj instanceof AttrSelection)) {
					return;
				}

				if (newBound.contains(event.getPoint())) {
					AttrSelection attrSel = (AttrSelection) obj;
					attrSel.selected = !attrSel.selected;
					jlist.repaint(newBound);
				}
			}
		};

		attrJList.setCellRenderer(new AttributesCBCellRenderer());
		attrJList.addMouseListener(mouseListener);

		attrJList.setListData(predefinedAttrs.toArray());

		// Internal height padding for the predefined list. A time dimension has two more entries,
		// end date and time span, so it gets more room.
		int h = 85;
		if (sqlDim.getDimension().isTimeDimension()) {
			h = 122;
		}

		// Shows the descriptive attributes with a Use it check column backed by selDescAttrs.
		attributeTable = new JTable(new AttributesTableModel());

		predefinedBorder = new EtchedBorder(EtchedBorder.RAISED);
		predefinedTitledBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED),
				Messages.getString("SQLDimensionPropertiesDialog.PredefinedAttributes"));
		descriptiveBorder = new EtchedBorder(EtchedBorder.RAISED);
		descriptiveTitledBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED),
				Messages.getString("SQLDimensionPropertiesDialog.DescriptiveAttributes"));

		attributesTab.setLayout(attributesTabLayout);
		attributesPanel.setBorder(predefinedTitledBorder);
		attributesPanel.setLayout(attributesPanelLayout);

		levelPanel.setBorder(descriptiveTitledBorder);
		levelPanel.setLayout(levelPanelLayout);
		levelList = new JScrollPane();
		attrSCRPane = new JScrollPane();
		attributesTab.setPreferredSize(new Dimension(305, 426));
		chbLevelName.setText(Messages.getString("SQLDimensionPropertiesDialog.LevelName"));
		chbShortDescription.setText(Messages.getString("SQLDimensionPropertiesDialog.ShortDescription"));
		chbLongDescription.setText(Messages.getString("SQLDimensionPropertiesDialog.LongDescription"));
		chbDimensionColumn.setText(Messages.getString("SQLDimensionPropertiesDialog.DimensionColumn"));

		// The predefined list sits on top with no extra weight, and the descriptive table below
		// takes all spare space through its weights of 1.0.
		attributesTab.add(attributesPanel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(16, 12, 0, 14), 57, 4));
		attributesTab.add(levelPanel,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 12, 11, 14), 4, 4));
		levelPanel.add(levelList,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(1, 4, 8, 5), 256, 246));
		levelList.getViewport().add(attributeTable, null);

		attributesPanel.add(attrSCRPane,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(1, 4, 8, 5), 120, h));
		attrSCRPane.getViewport().add(attrJList, null);

		tabbedPane.add(Messages.getString("SQLDimensionPropertiesDialog.Attributes"), attributesTab);
	}

	JPanel unusedPanel = new JPanel();
	JPanel dimHiersPanel = new JPanel();
	JPanel hiersPane = new JPanel();
	JPanel hierDetailPane = new JPanel();
	Border hiersBorder;
	TitledBorder hiersTitledBorder;
	Border hierDetailBorder;
	TitledBorder hierDetailTitledBorder;
	JScrollPane dimLevelsScrollPane = new JScrollPane();
	JPanel hlistPane = new JPanel();
	JPanel rollupPanel = new JPanel();
	JLabel lbAttribute = new JLabel();

	JCheckBox chbRollup = new JCheckBox();

	JComboBox cbAttribute = new JComboBox();
	TitledBorder levelsTitledBorder;

	TitledBorder rollupTitledBorder;
	GridBagLayout dimHiersPanelLayout = new GridBagLayout();

	GridBagLayout hiersPaneLayout = new GridBagLayout();

	GridBagLayout hierDetailPaneLayout = new GridBagLayout();

	GridBagLayout rollupPanelLayout = new GridBagLayout();
	BorderLayout hlistPaneLayout = new BorderLayout();

	private void initHierarchies() {
		// Row selection in this table decides which hierarchy the detail pane shows.
		hiersTable = new JTable(new HiersTableModel());
		hiersTable.getSelectionModel().addListSelectionListener(new HierSelectionListener());
		
		hiersBorder = new EtchedBorder(EtchedBorder.RAISED);
		hiersTitledBorder = new TitledBorder(hiersBorder,
				Messages.getString("SQLDimensionPropertiesDialog.DimensionHierarchies"));
		hierDetailBorder = new EtchedBorder(EtchedBorder.RAISED);
		hierDetailTitledBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED),
				Messages.getString("SQLDimensionPropertiesDialog.ShowHierarchyLevels"));
		levelsTitledBorder = new TitledBorder(BorderFactory.createEtchedBorder(),
				Messages.getString("SQLDimensionPropertiesDialog.Levels"));
		rollupTitledBorder = new TitledBorder("");

		dimHiersPanel.setLayout(dimHiersPanelLayout);
		dimHiersPanel.setPreferredSize(new Dimension(305, 426));

		hiersPane.setBorder(hiersTitledBorder);
		hiersPane.setLayout(hiersPaneLayout);

		hierDetailPane.setBorder(hierDetailTitledBorder);
		hierDetailPane.setLayout(hierDetailPaneLayout);

		hlistPane.setLayout(hlistPaneLayout);

		lbAttribute.setText(Messages.getString("SQLDimensionPropertiesDialog.LabelAttribute"));

		rollupPanel.setLayout(rollupPanelLayout);

		chbRollup.setText(Messages.getString("SQLDimensionPropertiesDialog.RollupForm"));

		rollupPanel.setBorder(rollupTitledBorder);
		dimLevelsScrollPane.setBorder(levelsTitledBorder);

		// The rollup panel sits in row 0 of the detail pane and the levels list in row 1.
		hierDetailPane.add(dimLevelsScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 10, 2, 7), 222, 106));
		hierDetailPane.add(rollupPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 10, 0, 7), 5, 8));
		rollupPanel.add(chbRollup,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 8, 0, 0), 9, 4));
		rollupPanel.add(lbAttribute,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 8, 13, 0), 24, 0));
		rollupPanel.add(cbAttribute,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 13, 5), 100, 0));
		dimHiersPanel.add(hiersPane,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(16, 12, 0, 9), 6, 5));
		dimHiersPanel.add(hierDetailPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(11, 12, 14, 9), 7, 4));
		hiersPane.add(hlistPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 4, 5, 6), 241, 90));

		JScrollPane scrollPane = new JScrollPane(hiersTable);		
		hlistPane.add(scrollPane);
		initDimLevelsList();
				
		tabbedPane.add(Messages.getString("SQLDimensionPropertiesDialog.Hierarchies"), dimHiersPanel);
	}

	/*
	 * initializes list of levels for hierarchies tab
	 */
	@SuppressWarnings("serial")
	private void initDimLevelsList() {
		this.selectedLevelsModel = new DefaultListModel();
		JList selectedLevelsList = this.dimLevelsList = new JList(selectedLevelsModel);
		dimLevelsScrollPane.getViewport().add(dimLevelsList, null);

		// Toggles a level's selection in the current hierarchy when a click lands inside its cell.
		// Clicks are ignored while the list is disabled, which is the case when rollup form is off
		// or the hierarchy is not used.
		MouseAdapter mouseListener = new MouseAdapter() {

			public void mouseClicked(MouseEvent event) {
				if (!dimLevelsList.isEnabled()) {
					return;
				}
				
				JList jlist = (JList) event.getSource();
				int index = jlist.locationToIndex(event.getPoint());
				Rectangle newBound = jlist.getCellBounds(index, index);

				Object obj = jlist.getModel().getElementAt(index);
				if (obj == null) {
					return;
				}
				if (currentSQLHier == null) {
					return;
				}
				if (!(obj instanceof oracle.dbtools.crest.model.design.multidimensional.Level)) {
					return;
				}

				if (newBound.contains(event.getPoint())) {
					Level level = (Level) obj;
					// Selection state lives in currentSQLHier, not in the list, so the toggle
					// reads it, writes back the opposite and repaints only that cell.
					boolean selected = currentSQLHier.isLevelSelected(level);
					currentSQLHier.setLevelSelection(level, !selected);
					jlist.repaint(newBound);
				}
			}
		};

		selectedLevelsList.setCellRenderer(new CBCellRenderer());
		selectedLevelsList.addMouseListener(mouseListener);

	}

	/**
	 * Defines a Escape Action
	 */
	private Action escape = new AbstractAction() {
		public void actionPerformed(ActionEvent event) {
			// Routes Escape through the Cancel button, so both share CancelAction.
			bnCancel.doClick();
		}
	};

	/**
	 * Returns the caption for the dialog
	 */
	public String getCaption() {
		// Fills the dimension's name into the message pattern used as the title.
		return MessageFormat.format(Messages.getString("SQLDimensionPropertiesDialog.AttributesHierarchiesForDimension"),
				sqlDim.getDimension().getName());
	}

	@SuppressWarnings("unchecked")
	private void setProperties() {
		// applies the predefined attribute selections, then copies the result to the original dimension
		for (AttrSelection attrSel : (List<AttrSelection>) predefinedAttrs) {
			if (SQLAccessToAW.ATTR_TYPE_SHORT_DESC.equals(attrSel.type)) {
				sqlDim.setSelectedShortDescAttr(attrSel.selected);
			} else if (SQLAccessToAW.ATTR_TYPE_LONG_DESC.equals(attrSel.type)) {
				sqlDim.setSelectedLongDescAttr(attrSel.selected);
			} else if (SQLAccessToAW.ATTR_TYPE_LEVEL_NAME.equals(attrSel.type)) {
				sqlDim.setSelectedLevelNameAttr(attrSel.selected);
			} else if (SQLAccessToAW.ATTR_TYPE_DIMENSION_ID.equals(attrSel.type)) {
				sqlDim.setSelectedDimensionID(attrSel.selected);
			}

			// End date and time span entries exist only for time dimensions, so the remaining
			// checks are skipped for other dimensions.
			if (!sqlDim.getDimension().isTimeDimension()) {
				continue;
			}

			if (SQLAccessToAW.ATTR_TYPE_END_DATE.equals(attrSel.type)) {
				sqlDim.setSelectedEndDate(attrSel.selected);
			} else if (SQLAccessToAW.ATTR_TYPE_TIME_SPAN.equals(attrSel.type)) {
				sqlDim.setSelectedTimeSpan(attrSel.selected);
			}
		}

		// Descriptive attribute and hierarchy choices were already made on the lists obtained from
		// sqlDim while editing, so this copy carries them along with the flags set above.
		sqlDim.makeCopyTo(origDim);
	}

	/*
	 * enables/disables hier details panel.
	 */
	private void enableHierDetails(boolean enable) {
		// Details are usable only when the hierarchy is used; the combo and levels list also need
		// rollup form on. For example, enable true with rollup off leaves only the rollup box
		// enabled.
		this.cbAttribute.setEnabled(enable && this.chbRollup.isSelected());
		this.dimLevelsList.setEnabled(enable && this.chbRollup.isSelected());
		this.chbRollup.setEnabled(enable);
	}

	/**
	 * creates predefined attributes list.
	 */
	@SuppressWarnings("unchecked")
	private void makePredefinedAttrList(SQLDimension dim) {
		// Clears first so that repeated calls don't duplicate entries. The order is short
		// description, long description, end date and time span for time dimensions only, then
		// level name and dimension ID, which gives four or six entries.
		predefinedAttrs.clear();
		AttrSelection s;

		s = new AttrSelection();
		s.selected = dim.isSelectedShortDescAttr();
		s.type = dim.getShortDescAttr().getType();
		predefinedAttrs.add(s);

		s = new AttrSelection();
		s.selected = dim.isSelectedLongDescAttr();
		s.type = dim.getLongDescAttr().getType();
		predefinedAttrs.add(s);

		if (dim.getDimension().isTimeDimension()) {
			s = new AttrSelection();
			s.selected = dim.isSelectedEndDate();
			s.type = dim.getEndDateAttr().getType();
			predefinedAttrs.add(s);

			s = new AttrSelection();
			s.selected = dim.isSelectedTimeSpan();
			s.type = dim.getTimeSpanAttr().getType();
			predefinedAttrs.add(s);
		}

		s = new AttrSelection();
		s.selected = dim.isSelectedLevelNameAttr();
		s.type = dim.getLevelNameAttr().getType();
		predefinedAttrs.add(s);

		s = new AttrSelection();
		s.selected = dim.isSelectedDimensionID();
		s.type = dim.getDimensionIDAttr().getType();
		predefinedAttrs.add(s);
	}

	/*
	 * listener for hierarchy table selection.
	 */
	public class HierSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Skips the intermediate events sent while the selection is still being dragged.
			if (e.getValueIsAdjusting()) {
				return;
			}

			ListSelectionModel sm = (ListSelectionModel) e.getSource();
			// The anchor is the row last clicked or set; -1 means nothing is selected.
			int selectedRow = sm.getAnchorSelectionIndex();

			if (selectedRow == -1) {
				// no any item selected
				return;
			}

			// initProperties sets currentSQLHier to the first hierarchy whenever allHiers has
			// entries, so this return is taken only when there are none.
			if (currentSQLHier == null) {
				return;
			}

			SQLHierarchy sh = (SQLHierarchy) allHiers.get(selectedRow);
			currentSQLHier = sh;
			
			// Column 1 reports whether the hierarchy is in selHiers, and that decides whether the
			// details can be edited.
			Boolean isSelected = (Boolean) hiersTable.getModel().getValueAt(selectedRow, 1);

			// Replaces the levels list with this hierarchy's levels; their check marks come from
			// currentSQLHier through CBCellRenderer.
			dimLevelsList.setListData(sh.getHierarchy().getLevels().toArray());		
			
			// These calls run after currentSQLHier has been switched, so once the combo listener
			// exists, the event it fires stores the same label back on the newly selected
			// hierarchy.
			cbAttribute.setSelectedItem(currentSQLHier.getLabelAttribute());
			chbRollup.setSelected(currentSQLHier.isRollupForm());

			enableHierDetails(isSelected.booleanValue());
		}
	}

	// check box cell renderer for the levels list
	@SuppressWarnings("serial")
	class CBCellRenderer extends JCheckBox implements ListCellRenderer {

		/**
		 * One check box is reused to paint every cell. Its check comes from currentSQLHier, so
		 * switching hierarchies changes the marks without changing the list items.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, 
                boolean isSelected, boolean cellHasFocus) {
			
			this.setText(value.toString());
			Level lev = (Level) value;
			boolean sel = currentSQLHier.isLevelSelected(lev);
			setSelected(sel);
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			setOpaque(true);

			return this;
		}
	}
	// check box cell renderer for the predefined attributes list
	@SuppressWarnings("serial")
	class AttributesCBCellRenderer extends JCheckBox implements ListCellRenderer {
		/**
		 * Paints each AttrSelection as a check box that shows its selected flag, with its type as
		 * the text.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, 
                boolean isSelected, boolean cellHasFocus) {

			this.setText(value.toString());
			AttrSelection s = (AttrSelection) value;			
			setSelected(s.selected);
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			setOpaque(true);

			return this;
		}
	}
	
	/**
	 * Two columns: the hierarchy name and a Use it Boolean read from selHiers; only column 1 can
	 * be edited.
	 */
	private class HiersTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return allHiers.size();
		}
		
		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("SQLDimensionPropertiesDialog.Hierarchy");
			} else if (col == 1) {
				return Messages.getString("SQLDimensionPropertiesDialog.UseIt");
			}
			return "";
		}
		
		public boolean isCellEditable(int row, int col) {
			return col > 0;
		}
		
		@SuppressWarnings("unchecked")
		public Class getColumnClass(int c) {		
			// Returning Boolean for the check column makes JTable draw and edit it as a check box;
			// the class is taken from row 0.
			return getValueAt(0, c).getClass();
		}
		
		public void setValueAt(Object aValue, int row, int column) {
			if (column != 1) {
				return;
			}
			
			if (!(aValue instanceof Boolean)) {
				return;
			}

			SQLHierarchy sh = (SQLHierarchy) allHiers.get(row);
			boolean b = ((Boolean) aValue).booleanValue();

			// Checking adds the hierarchy once and unchecking removes it; the detail pane's
			// enabled state then follows the new value.
			if (b) {
				if (!selHiers.contains(sh)) {
					selHiers.add(sh);
				}
			} else {
				selHiers.remove(sh);
			}
			
			enableHierDetails(b);		
						
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			SQLHierarchy sh = (SQLHierarchy) allHiers.get(rowIndex);
			if (columnIndex == 0) {
				return sh.getHierarchy().getName();
			} else if (columnIndex == 1) {
				return new Boolean(selHiers.contains(sh));
			}
			
			return null;
		}
		
		
	}
	
	/**
	 * Three columns: the level name, the attribute name and a Use it Boolean read from
	 * selDescAttrs; only column 2 is editable.
	 */
	private class AttributesTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return allDescAttrs.size();
		}
		
		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("SQLDimensionPropertiesDialog.Level");
			} else if (col == 1) {
				return Messages.getString("SQLDimensionPropertiesDialog.Attribute");
			} else if (col == 2) {
				return Messages.getString("SQLDimensionPropertiesDialog.UseIt");
			}
			return "";
		}
		
		public boolean isCellEditable(int row, int col) {
			return col > 1;
		}
		
		@SuppressWarnings("unchecked")
		public Class getColumnClass(int c) {		
			return getValueAt(0, c).getClass();
		}
		
		public void setValueAt(Object aValue, int row, int column) {
			if (column != 2) {
				return;
			}
			
			if (!(aValue instanceof Boolean)) {
				return;
			}

			SQLAttribute sh = (SQLAttribute) allDescAttrs.get(row);
			boolean b = ((Boolean) aValue).booleanValue();

			// Same rule as the hierarchy table: checking adds the attribute once, and unchecking
			// removes it.
			if (b) {
				if (!selDescAttrs.contains(sh)) {
					selDescAttrs.add(sh);
				}
			} else {
				selDescAttrs.remove(sh);
			}						
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			SQLAttribute sh = (SQLAttribute) allDescAttrs.get(rowIndex);
			if (columnIndex == 0) {
				// The level and attribute names come from getLevel and getSlowChangingAttribute on
				// the row's attribute.
				return sh.getLevel().getName();
			} else if (columnIndex == 1) {
				return sh.getSlowChangingAttribute().getName();
			} else if (columnIndex == 2) {
				return new Boolean(selDescAttrs.contains(sh));
			}
			
			return null;
		}
	}
	// ~ Inner Classes --------------------------------------------------------

	/**
	 * Handles the actions for the button Cancel.
	 */
	private class CancelAction implements ActionListener {
		/**
		 * Closes without calling setProperties, so makeCopyTo never writes to origDim.
		 */
		public void actionPerformed(ActionEvent e) {
			SQLDimensionPropertiesDialog.this.dispose();
		}
	}

	/**
	 * Handles the actions for the button OK.
	 */
	private class OKAction implements ActionListener {
		/**
		 * Writes the choices back to the original dimension before closing.
		 */
		public void actionPerformed(ActionEvent e) {
			setProperties();
			SQLDimensionPropertiesDialog.this.dispose();
		}
	}

	/**
	 * Predefined attribute list built in initAttributes2 and filled from predefinedAttrs.
	 */
	JList attrJList;

}
