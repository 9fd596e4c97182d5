package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * A dialog for the display of a rollback segment's properties.
 * 
 */
public class RollbackSegmentPropertyDialogOracle extends
		AbstractOraclePropertyDialog {
	private RollbackSegmentOracle segment;
	private JComboBox cbPublic;
	private JComboBox cbInitialSizeUnit;
	private JComboBox cbNextSizeUnit;
	private JIntegerField ifSCInitialExtent;
	private JIntegerField ifSCNextExtent;
	private JIntegerField ifSCMinExtents;
	private JTextField tfSCMaxExtents;
	private JTextField tfSCOptimal;
	private JPanel tablespaces;
	private JList allTablespacesList;
	private JList selectedTablespacesList;
	private DefaultListModel allTablespacesModel;
	private DefaultListModel selectedTablespacesModel;
	private JButton bnAddTablespaces;
	private JButton bnRemoveTablespaces;

	/**
	 * Construct a dialog to display a rollback segment's properties.
	 * 
	 * @param owner : view that owns this dialog.
	 * @param modelRoot : container of all models in the design.
	 * @param object : rollback segment to be displayed.
	 */
	public RollbackSegmentPropertyDialogOracle(ApplicationView owner,
			StorageDesign modelRoot, StorageObject object) {
		super(owner, modelRoot, object);

		// The cast must happen before initProperties() runs, since every field it reads comes from
		// segment; a non-rollback-segment object fails here with a ClassCastException.
		segment = (RollbackSegmentOracle) object;
		setHeight(380);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Called after pack() and centering, so the dialog is sized from its components rather
		// than from the text loaded into them.
		initProperties();
	}

	/**
	 * Get the dialog's name
	 * 
	 * @return caption.
	 */
	public String getCaption() {
		return Messages.getString("RollbackSegmentPropertyDialogOracle.SegmentProperties"); //$NON-NLS-1$
	}

	/**
	 * Initialize the general information view.
	 */
	protected void initGeneralView() {
		// The superclass builds the name field first; the fields below copy tfName's preferred
		// size, so this call must stay ahead of them.
		super.initGeneralView();
		initPublic();
		initSCInitialExtent();
		initSCNextExtent();
		initSCMinExtents();
		initSCMaxExtents();
		initSCOptimal();
	}

	/**
	 * Initialize the additional views for the tab pane.
	 */
	protected void addTabs() {
		initTablespacesView();
	}

	/**
	 * Add the tablespaces view to the tabs
	 */
	private void initTablespacesView() {
		tablespaces = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("RollbackSegmentPropertyDialogOracle.Tablespaces"), tablespaces); //$NON-NLS-1$
		initTablespaces();
	}

	/**
	 * Get the layout
	 * 
	 * @return layout.
	 */
	protected SpringLayout getTablespacesLayout() {
		return (SpringLayout) tablespaces.getLayout();
	}

	/**
	 * Initialize the tablespaces tab's contents.
	 */
	private void initTablespaces() {
		initAllTablespacesList();
		initSelectedTablespacesList();
		initTablespacesButtons();
	}

	/**
	 * Construct a scroll pane containing the list of tablespaces not used by
	 * this segment.
	 */
	private void initAllTablespacesList() {
		JLabel label = new JLabel(Messages.getString("RollbackSegmentPropertyDialogOracle.AllTablespaces")); //$NON-NLS-1$
		tablespaces.add(label);

		allTablespacesModel = new DefaultListModel();
		allTablespacesList = new JList(allTablespacesModel);

		// selections
		allTablespacesList.getSelectionModel().addListSelectionListener(
				new AllTablespacesListSelectionHandler());
		JScrollPane allTablespacesListScrollPane = new JScrollPane(
				allTablespacesList);
		// The two lists sit side by side with the add and remove buttons between them: this one
		// starts at x=10 and is 144 wide, so it ends at 154, leaving room for the buttons at x=175
		// before the second list at x=290.
		allTablespacesListScrollPane.setPreferredSize(new java.awt.Dimension(
				144, 310));
		allTablespacesListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(0));
		tablespaces.add(allTablespacesListScrollPane);
		setLabelConstraints(getTablespacesLayout(), label, 12, 14);
		setObjectConstraints(getTablespacesLayout(), allTablespacesListScrollPane,
				10, 34);
	}

	/**
	 * Construct a list of tablespaces used by this segment.
	 */
	private void initSelectedTablespacesList() {
		JLabel label = new JLabel(Messages.getString("RollbackSegmentPropertyDialogOracle.SelectedTablespaces"));  //$NON-NLS-1$
		tablespaces.add(label);

		selectedTablespacesModel = new DefaultListModel();
		selectedTablespacesList = new JList(selectedTablespacesModel);

		// selections
		selectedTablespacesList.getSelectionModel().addListSelectionListener(
				new SelectedTablespacesListSelectionHandler());
		JScrollPane selectedTablespacesListScrollPane = new JScrollPane(
				selectedTablespacesList);
		selectedTablespacesListScrollPane
				.setPreferredSize(new Dimension(145, 310));
		selectedTablespacesListScrollPane.setBorder(BorderFactory
				.createEtchedBorder(0));
		tablespaces.add(selectedTablespacesListScrollPane);
		setLabelConstraints(getTablespacesLayout(), label, 292, 14);
		setObjectConstraints(getTablespacesLayout(), selectedTablespacesListScrollPane,
				290, 34);
	}

	/**
	 * Construct buttons to move tablespaces between lists.
	 */
	private void initTablespacesButtons() {
		bnAddTablespaces = new JButton(ADD_CAPTION);
		bnAddTablespaces.addActionListener(new AddTablespacesActionListener());
		// Both buttons start disabled and become enabled only through the selection listeners,
		// which act only while the dialog is editable; a read-only dialog therefore never enables
		// them.
		bnAddTablespaces.setEnabled(false);
		tablespaces.add(bnAddTablespaces);
		setObjectConstraints(getTablespacesLayout(), bnAddTablespaces, 175, 145);
		bnRemoveTablespaces = new JButton(REMOVE_CAPTION);
		bnRemoveTablespaces.setEnabled(false);
		bnRemoveTablespaces.addActionListener(new RemoveTablespacesActionListener());
		tablespaces.add(bnRemoveTablespaces);
		setObjectConstraints(getTablespacesLayout(), bnRemoveTablespaces, 175, 175);
		equalizeButtonSizes(bnAddTablespaces, bnRemoveTablespaces);
	}

	/**
	 * Construct the public/private fields of the panel.
	 */
	private void initPublic() {
		JLabel label = new JLabel(Messages.getString("RollbackSegmentPropertyDialogOracle.Public"));  //$NON-NLS-1$
		general.add(label);
		cbPublic = new JComboBox(YES_NO);
		setBG(cbPublic);
		cbPublic.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPublic);
		setLabelConstraints(label, 50);
		setObjectConstraints(cbPublic, 50);
	}

	/**
	 * Construct the initial extents fields of the panel.
	 */
	private void initSCInitialExtent() {
		JLabel label = new JLabel(Messages.getString("RollbackSegmentPropertyDialogOracle.SCInitialExtent")); //$NON-NLS-1$
		general.add(label);
		// Initial and next extents use a narrower field (16 columns) than min extents (26),
		// leaving space for the 50-pixel unit combo placed to their right.
		ifSCInitialExtent = new JIntegerField(0, 16);
		general.add(ifSCInitialExtent);
		setLabelConstraints(label, 80);
		// Right-aligns the number field so that it ends 15 pixels short of the dialog edge, at the
		// same width as tfName.
		setObjectConstraints(ifSCInitialExtent,
				getDialogWidth() - 15 - tfName.getPreferredSize().width, 80);
		cbInitialSizeUnit = new JComboBox(RollbackSegmentOracle
				.getSizeUnitChoices());
		general.add(cbInitialSizeUnit);
		cbInitialSizeUnit.setPreferredSize(new Dimension(50, tfName
				.getPreferredSize().height));
		setObjectConstraints(cbInitialSizeUnit, 80);
	}

	/**
	 * Construct the next extents fields of the panel.
	 */
	private void initSCNextExtent() {
		JLabel label = new JLabel(Messages.getString("RollbackSegmentPropertyDialogOracle.SCNextExtent")); //$NON-NLS-1$
		general.add(label);
		ifSCNextExtent = new JIntegerField(0, 16);
		general.add(ifSCNextExtent);
		setLabelConstraints(label, 110);
		setObjectConstraints(ifSCNextExtent,
				getDialogWidth() - 15 - tfName.getPreferredSize().width, 110);
		cbNextSizeUnit = new JComboBox(RollbackSegmentOracle.getSizeUnitChoices());
		general.add(cbNextSizeUnit);
		cbNextSizeUnit.setPreferredSize(new Dimension(50, tfName
				.getPreferredSize().height));
		setObjectConstraints(cbNextSizeUnit, 110);
	}

	/**
	 * Construct the minimum extents field of the panel.
	 */
	private void initSCMinExtents() {
		JLabel label = new JLabel(Messages.getString("RollbackSegmentPropertyDialogOracle.SCMinExtents")); //$NON-NLS-1$
		general.add(label);
		ifSCMinExtents = new JIntegerField(0, 26);
		general.add(ifSCMinExtents);
		setLabelConstraints(label, 140);
		setObjectConstraints(ifSCMinExtents, 140);
	}

	/**
	 * Construct the maximum extents field of the panel.
	 */
	private void initSCMaxExtents() {
		JLabel label = new JLabel(Messages.getString("RollbackSegmentPropertyDialogOracle.SCMaxExtents")); //$NON-NLS-1$
		general.add(label);
		// Max extents is free text rather than an integer field, so the keyword UNLIMITED can be
		// entered; it is also the default shown before the model values are loaded.
		tfSCMaxExtents = new JTextField("UNLIMITED", 26); //$NON-NLS-1$
		general.add(tfSCMaxExtents);
		setLabelConstraints(label, 170);
		setObjectConstraints(tfSCMaxExtents, 170);
	}

	/**
	 * Construct the optimal field of the panel.
	 */
	private void initSCOptimal() {
		JLabel label = new JLabel(Messages.getString("RollbackSegmentPropertyDialogOracle.SCOptimal")); //$NON-NLS-1$
		general.add(label);
		tfSCOptimal = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfSCOptimal);
		setLabelConstraints(label, 200);
		setObjectConstraints(tfSCOptimal, 200);
	}

	/**
	 * Display the properties of the model in this window.
	 */
	public void initProperties() {
		initCaption(segment.getName());
		tfName.setText(segment.getName());
		// general
		cbPublic.setSelectedItem(translateYesNoForDisplay(segment.getPub()));
		cbInitialSizeUnit.setSelectedItem(segment.getInitialSizeUnit());
		cbNextSizeUnit.setSelectedItem(segment.getNextSizeUnit());
		ifSCInitialExtent.setValue(segment.getSCInitialExtent());
		ifSCNextExtent.setValue(segment.getSCNextExtent());
		ifSCMinExtents.setValue(segment.getSCMinExtents());
		tfSCMaxExtents.setText(segment.getSCMaxExtents());
		tfSCOptimal.setText(segment.getScOptimal());
		// tablespaces
		TableSpaceOracle[] spaces = (TableSpaceOracle[]) getStorageDesign()
				.getTableSpaceSet().toArray();
		for (int i = 0; i < spaces.length; i++) {
			TableSpaceOracle aSpace = spaces[i];
			if (segment.getTablespaceSet().contains(aSpace.getObjectID())) {
				selectedTablespacesModel.addElement(aSpace);
			} else {
				allTablespacesModel.addElement(aSpace);
			}
		}
		// comments
		getCommentsList().insert(segment.getComment(), 0);
	}

	/**
	 * Read the properties from the property sheet and set them in the model.
	 */
	protected void setProperties() {
		if (segment != null) {
			segment.setName(tfName.getText());
			// general
			segment.setPub(translateYesNoForStorage((String) cbPublic
					.getSelectedItem()));
			segment.setInitialSizeUnit((String) cbInitialSizeUnit
					.getSelectedItem());
			segment.setNextSizeUnit((String) cbNextSizeUnit.getSelectedItem());
			segment.setSCInitialExtent(ifSCInitialExtent.getIntValue());
			segment.setSCNextExtent(ifSCNextExtent.getIntValue());
			segment.setSCMinExtents(ifSCMinExtents.getIntValue());
			segment.setSCMaxExtents(tfSCMaxExtents.getText());
			// Writes the stored value back into the field, so the dialog shows the model's form of
			// the max extents text after saving.
			tfSCMaxExtents.setText(segment.getSCMaxExtents());
			segment.setScOptimal(tfSCOptimal.getText());
			// tablespaces
			segment.clear();
			Object[] os = selectedTablespacesModel.toArray();
			for (int i = 0; i < os.length; i++) {
				// Elements that are not TableSpaceOracle are skipped instead of causing a
				// ClassCastException.
				if (os[i] instanceof TableSpaceOracle) {
					segment.setTablespaces(((TableSpaceOracle) os[i])
							.getObjectID());
				}
			}
			// comments
			segment.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Listener responding to selection of values on the tablespaces selection
	 * list.
	 */
	private class AllTablespacesListSelectionHandler implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Changes are ignored while a selection is still being adjusted, such as during a
			// drag, so the button state is updated once for the final selection.
			if (isEditable() && !e.getValueIsAdjusting()) {
				// Enable adding only while a tablespace is selected.
				if (allTablespacesList.getSelectedIndex() == -1) {
					bnAddTablespaces.setEnabled(false);
				} else {
					bnAddTablespaces.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Listener responding to selection of values on the tablespaces selection
	 * list.
	 */
	private class SelectedTablespacesListSelectionHandler implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				// Enable removal only while a tablespace is selected.
				if (selectedTablespacesList.getSelectedIndex() == -1) {
					bnRemoveTablespaces.setEnabled(false);
				} else {
					bnRemoveTablespaces.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Process addition from all tablespaces list to the used tablespaces list.
	 */
	private class AddTablespacesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Every selected value moves from the all list to the selected list; the contains
			// check keeps a tablespace from showing up twice in the selected list.
			if (!allTablespacesModel.isEmpty()) {
				Object[] os = allTablespacesList.getSelectedValues();
				for (int i = 0; i < os.length; i++) {
					if (!selectedTablespacesModel.contains(os[i])) {
						selectedTablespacesModel.addElement(os[i]);
						allTablespacesModel.removeElement(os[i]);
					}
				}
			}
		}
	}

	/**
	 * Process removal from the used tablespaces list to the all tablespaces
	 * list.
	 */
	private class RemoveTablespacesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Mirror of the add action: selected values return to the all list, and no tablespace
			// is ever held in both lists.
			if (!selectedTablespacesModel.isEmpty()) {
				Object[] os = selectedTablespacesList.getSelectedValues();
				for (int i = 0; i < os.length; i++) {
					if (!allTablespacesModel.contains(os[i])) {
						allTablespacesModel.addElement(os[i]);
						selectedTablespacesModel.removeElement(os[i]);
					}
				}
			}
		}
	}
}
