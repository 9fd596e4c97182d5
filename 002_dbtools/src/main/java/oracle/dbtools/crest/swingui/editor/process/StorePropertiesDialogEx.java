/*
 * Edits one information store in a multi-page Swing properties dialog. The page getters called
 * from initTree build each page once and create the lists that back the page tables.
 * initProperties then copies the store's values into the controls and lists, and setProperties
 * writes them back. The type combo is the main switch. Its listener turns the RDBMS, object-type,
 * implementation-name and scope fields on or off, and enableControls turns the file-specification
 * and data-element controls on only for the File type. setProperties then clears whatever those
 * disabled fields stand for. The entity page is rebuilt from the attribute list, with one
 * implementation combo per entity.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.util.gui.swing.JCharField;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.JLNComboBox;
import oracle.dbtools.crest.util.gui.swing.LNComboTableCellRenderer;

public class StorePropertiesDialogEx extends AbstractPropertiesDialog {

	/**
	 * The store being edited; set only by initProperties, so setProperties and the data-element
	 * buttons rely on initProperties having run with an InfoStore.
	 */
	private InfoStore store;
	private JTextField tfSynonym;
	/**
	 * Shows the display labels; its selected index is also used to look up the matching entry in
	 * INFOSTORE_TYPES_INTERNAL, so the two arrays must stay in the same order.
	 */
	private JComboBox cbType;
	private JComboBox cbRDBMS;
	private JTextField tfObjectType;
	private JTextField tfImplementationName;
	private JTextField tfScope;
	private List aList; // attributes of the store
	private List eList; // entities of the store's attributes
	private List ifList; // incoming and outgoing flows
	private JPanel pnAttributes; // attributes panel
	private JTable aTable; // attribute list
	private EntityTable eTable; // entity table panel
	private JPanel pnEntity; // entity panel
	private JPanel pnProcess;
	/**
	 * Processes of the store, filled from store.getProcesses() and shown read-only in pTable.
	 */
	private List pList;
	private JTable pTable;
	private JTable iftable; // information flow table
	private JPanel pnInfoFlow; // infoflow panel
	private JPanel pnSystemObjective;
	private JEditorPane editorPane;
	private JTextField tfOwner;
	private JPanel pnDataFile;
	private JPanel pnDataFileGrid;
	private JTextField tfSource;
	private JTextField tfFileName;
	private JTextField tfLocation;
	private JComboBox cbFileType;
	private JCharField tfFieldSeparator;
	private JComboBox cbTransferType;
	private JCheckBox chSelfDescribing;
	private JIntegerField tfSkipRecords;
	private JCharField tfTextDelimiter;
	private JPanel pnDataElement;
	private List dList; // modified datas of the store
	private JTable edTable; // table for datas
	/**
	 * Collects each ExternalData made by the Add button; cleared at the end of setProperties.
	 */
	private List newExtDatas;
	/**
	 * Add and Remove buttons exist only when the dialog is editable; enableControls also runs only
	 * in that case, so it never sees them null.
	 */
	private JButton btnDEAdd;
	private JButton btnDERemove;
	private JButton btnDEProperties;

	/**
	 * The superclass receives the view and object first, because initGeneral uses
	 * getDesignObject() and the superclass row helpers.
	 */
	public StorePropertiesDialogEx(ApplicationView pView, DesignObject pObject) {
		super(pView, pObject);
		initGeneral();
	}

	/**
	 * Builds the six rows added to the general page. The RDBMS site, object type, implementation
	 * name and scope fields start disabled, and the type listener below enables the ones that fit
	 * the chosen type.
	 */
	private void initGeneral() {
		final JLabel labelSynonym = new JLabel(LB_SYNOMYM);
		labelSynonym.setPreferredSize(getDefaultSize());
		tfSynonym = new JTextField();
		tfSynonym.setPreferredSize(getDefaultSize());
		JPanel row = createRow(labelSynonym, tfSynonym);
		addRowToGeneralPanel(row);

		final JLabel labelType = new JLabel(LB_TYPE);
		labelType.setPreferredSize(getDefaultSize());
		// The plain font is set on each combo here, apparently so it matches the text fields
		// rather than using the combo's default font.
		cbType = new JComboBox(InfoStore.INFOSTORE_TYPES_DISPLAY);
		cbType.setFont(cbType.getFont().deriveFont(Font.PLAIN));
		cbType.setPreferredSize(getDefaultSize());
		row = createRow(labelType, cbType);
		addRowToGeneralPanel(row);

		final JLabel labelRdbmsType = new JLabel(LB_RDBMS_TYPE);
		labelRdbmsType.setPreferredSize(getDefaultSize());
		cbRDBMS = new JComboBox(getRDBMSSites());
		cbRDBMS.setFont(cbRDBMS.getFont().deriveFont(Font.PLAIN));
		cbRDBMS.setPreferredSize(getDefaultSize());
		cbRDBMS.setEnabled(false);
		row = createRow(labelRdbmsType, cbRDBMS);
		addRowToGeneralPanel(row);

		final JLabel labelObjectType = new JLabel(LB_OBJECT_TYPE);
		labelObjectType.setPreferredSize(getDefaultSize());
		tfObjectType = new JTextField();
		tfObjectType.setPreferredSize(getDefaultSize());
		tfObjectType.setEnabled(false);
		row = createRow(labelObjectType, tfObjectType);
		addRowToGeneralPanel(row);

		final JLabel labelImplementationName = new JLabel(LB_IMPLEMENTATION_NAME);
		labelImplementationName.setPreferredSize(getDefaultSize());
		tfImplementationName = new JTextField();
		tfImplementationName.setPreferredSize(getDefaultSize());
		tfImplementationName.setEnabled(false);
		row = createRow(labelImplementationName, tfImplementationName);
		addRowToGeneralPanel(row);

		final JLabel labelScope = new JLabel(LB_SCOPE);
		labelScope.setPreferredSize(getDefaultSize());
		tfScope = new JTextField();
		tfScope.setPreferredSize(getDefaultSize());
		tfScope.setEnabled(false);
		row = createRow(labelScope, tfScope);
		addRowToGeneralPanel(row);

		// Runs on every action event of cbType, including the one fired by setSelectedItem in
		// initProperties. For example, choosing the entry whose internal value is Temporary leaves
		// only scope enabled. A type not among the four names changes nothing here and skips
		// enableControls.
		cbType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				final JComboBox comboBox = (JComboBox) evt.getSource();
				final int pos = comboBox.getSelectedIndex();
				// The display list and the internal list are read by the same index, so a display
				// entry at position 2 maps to internal entry 2.
				final String selectedType = InfoStore.INFOSTORE_TYPES_INTERNAL[pos];

				if (selectedType.equalsIgnoreCase("RDBMS")) {
					// Preselects the design's current RDBMS site; initProperties later sets the
					// store's own site over this.
					cbRDBMS.setSelectedItem(getDesignObject().getDesign().getSelectedRDBMSSite());
					cbRDBMS.setEnabled(true);
					tfImplementationName.setEnabled(true);
					tfObjectType.setEnabled(false);
					tfScope.setEnabled(false);
					enableControls();
				} else if (selectedType.equalsIgnoreCase("Object")) {
					cbRDBMS.setEnabled(false);
					tfObjectType.setEnabled(true);
					tfImplementationName.setEnabled(true);
					tfScope.setEnabled(false);
					enableControls();
				} else if (selectedType.equalsIgnoreCase("Temporary")) {
					cbRDBMS.setEnabled(false);
					tfObjectType.setEnabled(false);
					tfImplementationName.setEnabled(false);
					tfScope.setEnabled(true);
					enableControls();
				} else if (selectedType.equalsIgnoreCase("File")) {
					cbRDBMS.setEnabled(false);
					tfObjectType.setEnabled(false);
					tfImplementationName.setEnabled(false);
					tfScope.setEnabled(false);
					enableControls();
				}
			}
		});
	}

	/**
	 * Collects the names, not the objects, of the design's RDBMS sites in the set's iteration
	 * order, so the combo items are plain strings that match store.getRdbmsSite() and the cast in
	 * setProperties. An empty site set gives an empty combo.
	 */
	private Object[] getRDBMSSites() {
		List vector = new ArrayList();
		Iterator iter = getDesignObject().getDesign().getRDBMSSiteSet().iterator();
		while (iter.hasNext()) {
			RDBMSSite site = (RDBMSSite) iter.next();
			vector.add(site.getName());
		}
		return vector.toArray();
	}

	public String getCaption() {
		return Messages.getString("StorePropertiesDialogEx.InformationStoreProperties");
	}

	/**
	 * Objects that are not an InfoStore are ignored, leaving store unset. The lists filled here
	 * are created by the page getters, so those getters must have run first or the addAll calls
	 * find null lists.
	 */
	public void initProperties(DesignObject pObject) {
		if (pObject instanceof InfoStore) {
			store = (InfoStore) pObject;
			initDefaults(false);

			tfSynonym.setText(store.getSynonym());
			// The stored internal type is translated to its display label, and selecting it fires
			// the cbType listener, which sets the enabled state of the dependent fields before
			// their text is filled.
			cbType.setSelectedItem(translate(store.getType(), InfoStore.INFOSTORE_TYPES_INTERNAL, InfoStore.INFOSTORE_TYPES_DISPLAY));
			// Set after the type so the store's own site replaces the design default that the
			// RDBMS branch of the listener selects.
			cbRDBMS.setSelectedItem(store.getRdbmsSite());
			tfObjectType.setText(store.getObjectType());
			tfImplementationName.setText(store.getImplementationName());
			tfScope.setText(store.getScope());
			aList.addAll(store.getAttributes());
			// Incoming flows are listed first and outgoing flows after them, and table rows follow
			// that order.
			ifList.addAll(store.getIncomingFlows());
			ifList.addAll(store.getOutgoingFlows());
			pList.addAll(store.getProcesses());
			editorPane.setText(store.getSystemObjective());
			tfOwner.setText(store.getOwner());
			tfSource.setText(store.getSource());
			tfFileName.setText(store.getFileName());
			tfLocation.setText(store.getLocation());
			cbFileType.setSelectedItem(translate(store.getFileType(), InfoStore.FILE_TYPES_INTERNAL, InfoStore.FILE_TYPES_DISPLAY));
			tfFieldSeparator.setText(store.getFieldSeparator());
			cbTransferType.setSelectedItem(translate(store.getTransferType(), InfoStore.TRANSFER_TYPES_INTERNAL,
					InfoStore.TRANSFER_TYPES_DISPLAY));
			// Disabled fields still receive their values, so switching the type to File later
			// shows what the store already holds.
			tfSkipRecords.setValue(store.getSkipRecords());
			tfTextDelimiter.setText(store.getTextDelimiter());
			chSelfDescribing.setSelected(store.isSelfDescribing());

			// dList is a working copy; Add and Remove in the data-element page change only this
			// list until setProperties copies it back.
			dList.addAll(store.getDatas());

			// Must follow the attribute load, because the entity rows are derived from aList.
			updateEntityList();

			initMeasurements();
			initChangeRequests();
			initResponsibleParties();
			initDocuments();

			// The inherited dynamic property list is refilled with one DynamicProperty per store
			// property name, and the table is redrawn to show them.
			dynamicPropertiesList.clear();
			Iterator iterator = store.getPropertyNames();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = store.getProperty(key);
				DynamicProperty prop = new DynamicProperty(key, value);
				dynamicPropertiesList.add(prop);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * Copies the controls back into the store. The enabled state left by the type listener decides
	 * whether each type-specific field is saved or cleared. For example, with type Object the
	 * object type and implementation name are saved and scope is set to empty text.
	 */
	protected void setProperties() {
		store.setName(tfName.getText());
		store.setNotes(taNotes.getText());
		store.setComment(taComments.getText());
		store.setSynonym(tfSynonym.getText());
		store.setSystemObjective(editorPane.getText());

		// info store type
		store.setType(translate((String) cbType.getSelectedItem(), InfoStore.INFOSTORE_TYPES_DISPLAY, InfoStore.INFOSTORE_TYPES_INTERNAL));
		// The site is written only for RDBMS stores; for any other type the store keeps the site
		// it already had.
		if ("RDBMS".equalsIgnoreCase(InfoStore.INFOSTORE_TYPES_INTERNAL[cbType.getSelectedIndex()])) {
			store.setRdbmsSite((String) cbRDBMS.getSelectedItem());
		}
		if (tfObjectType.isEnabled()) {
			store.setObjectType(tfObjectType.getText());
		} else {
			store.setObjectType("");
		}
		if (tfImplementationName.isEnabled()) {
			store.setImplementationName(tfImplementationName.getText());
		} else {
			store.setImplementationName("");
		}
		if (tfScope.isEnabled()) {
			store.setScope(tfScope.getText());
		} else {
			store.setScope("");
		}
		// For File stores every file-specification field is saved and the store's data list is
		// replaced by the contents of dList. For any other type those fields are reset to empty
		// text, false or 0 and the data list is emptied.
		if ("File".equalsIgnoreCase(InfoStore.INFOSTORE_TYPES_INTERNAL[cbType.getSelectedIndex()])) {
			store.setOwner(tfOwner.getText());
			store.setSource(tfSource.getText());
			store.setFileName(tfFileName.getText());
			store.setLocation(tfLocation.getText());
			store.setFileType(translate((String) cbFileType.getSelectedItem(), InfoStore.FILE_TYPES_DISPLAY,
					InfoStore.FILE_TYPES_INTERNAL));
			store.setFieldSeparator(tfFieldSeparator.getText());
			store.setTransferType(translate((String) cbTransferType.getSelectedItem(), InfoStore.TRANSFER_TYPES_DISPLAY,
					InfoStore.TRANSFER_TYPES_INTERNAL));
			store.setSelfDescribing(chSelfDescribing.isSelected());
			store.setSkipRecords(tfSkipRecords.getIntValue());
			store.setTextDelimiter(tfTextDelimiter.getText());
			store.getDatas().clear();
			for (ExternalData data : (List<ExternalData>) dList) {
				store.addData(data);
			}
		} else {
			store.setOwner("");
			store.setSource("");
			store.setFileName("");
			store.setLocation("");
			store.setFileType("");
			store.setFieldSeparator("");
			store.setTransferType("");
			store.setSelfDescribing(false);
			store.setSkipRecords(0);
			store.setTextDelimiter("");
			store.getDatas().clear();
		}

		// Entity implementations are rebuilt from scratch. Row i of the entity table always
		// matches eList element i, because updateEntityList adds them together, and column 1 holds
		// the JLNComboBox itself, so its current selection is the chosen implementation.
		store.getEntityImplementations().clear();
		for (int i = 0; i < eList.size(); i++) {
			Entity te = (Entity) eList.get(i);
			Object value = ((JComboBox) eTable.getModel().getValueAt(i, 1)).getSelectedItem();
			store.addEntityImpl(te, value);
		}

		// Rebuilds the entity rows so that their combos are preselected from the implementations
		// just stored.
		updateEntityList();

		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();

		newExtDatas.clear();
		// Commits any cell still being edited in the dynamic property table, so that a value typed
		// but not yet confirmed is in the list before the store's properties are cleared and
		// rewritten.
		stopCellEditing(dynamicPropertiesTable);
		store.clearProperties();
		for (DynamicProperty prop : dynamicPropertiesList) {
			store.setProperty(prop.getName(), prop.getValue());
		}
	}

	/**
	 * The page getters run in this order, which sets the order of the pages in the tree. They also
	 * create the lists and controls that initProperties fills.
	 */
	protected void initTree(DefaultMutableTreeNode pNode) {
		addToTree(pNode, getGeneralPanel());
		addToTree(pNode, getAttributesPanel());
		addToTree(pNode, getEntityPanel());
		addToTree(pNode, getProcessPanel());
		addToTree(pNode, getInformationFlowsPanel());
		addToTree(pNode, getSystemObjectivePanel());
		addToTree(pNode, getDataFileSpecPanel());
		addToTree(pNode, getDataElementsPanel());
		addToTree(pNode, getCommentsPanel());
		addToTree(pNode, getNotesPanel());
		addToTree(pNode, getMeasurementsPanel());
		addToTree(pNode, getChangeRequestsPanel());
		addToTree(pNode, getResPartiesPanel());
		addToTree(pNode, getDocumentsPanel());
		addToTree(pNode, getDynamicPropertiesPanel());
		addToTree(pNode, getSummaryPanel());
	}

	protected String getHelpIndex() {
		return "INFORMATION_STORE_PROPERTIES_DIALOG";
	}

	/**
	 * Built once and cached in pnAttributes. A double click on a row or the edit button opens that
	 * attribute's own property dialog. The index check skips the case of no selection (-1) and any
	 * row past the end of aList.
	 */
	private JPanel getAttributesPanel() {
		if (pnAttributes == null) {
			pnAttributes = createPage(Messages.getString("StorePropertiesDialogEx.Attributes"));
			aList = new ArrayList();

			aTable = new JTable(new AttributesModel());
			aTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // only one row
			aTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = aTable.getSelectedRow(); // at any time
						// only one row can be selected
						if (index > -1 && aList.size() > 0 && index < aList.size()) {
							Attribute attr = (Attribute) aList.get(index);
							attr.showPropertyDialog();
						}
					}
				}
			});
			JScrollPane scroller = new JScrollPane(aTable);
			JPanel panelBtns = new JPanel(new GridLayout(1, 2));
			panelBtns.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration config = GUIConfiguration.getInstance();
			final JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); // NOI18N
			btnProperties.setToolTipText(Messages.getString("StorePropertiesDialogEx.Properties"));
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					int index = aTable.getSelectedRow(); // at any time
					// only one row can be
					// selected
					if (index > -1 && aList.size() > 0 && index < aList.size()) {
						Attribute attr = (Attribute) aList.get(index);
						attr.showPropertyDialog();
					}
				}
			});
			final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			panelBtns.add(toolBar);

			scroller.setPreferredSize(new Dimension(325, 300));
			JPanel pnlTmp = new JPanel(new BorderLayout());
			pnlTmp.add(panelBtns, BorderLayout.NORTH);
			pnlTmp.add(scroller);
			pnAttributes.add(pnlTmp);
		}
		return pnAttributes;
	}

	/**
	 * Same pattern as the attribute page, over eList. The table model is filled by
	 * updateEntityList, not here.
	 */
	private JPanel getEntityPanel() {
		if (pnEntity == null) {
			pnEntity = createPage(Messages.getString("StorePropertiesDialogEx.Entities"));
			eList = new ArrayList();

			eTable = new EntityTable();
			eTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // only one row
			eTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = eTable.getSelectedRow(); // at any time
						// only one row can be selected
						if (index != -1 && eList.size() > 0 && index < eList.size()) {
							Entity item = (Entity) eList.get(index);
							item.showPropertyDialog();
						}
					}
				}
			});
			JScrollPane scroller = new JScrollPane(eTable);
			JPanel panelBtns = new JPanel(new GridLayout(1, 2));
			panelBtns.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration config = GUIConfiguration.getInstance();
			final JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); // NOI18N
			btnProperties.setToolTipText(Messages.getString("StorePropertiesDialogEx.Properties"));
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					int index = eTable.getSelectedRow(); // at any time
					// only one row can be
					// selected
					if (index != -1 && eList.size() > 0 && index < eList.size()) {
						Entity item = (Entity) eList.get(index);
						item.showPropertyDialog();
					}
				}
			});
			final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			panelBtns.add(toolBar);

			scroller.setPreferredSize(new Dimension(325, 300));
			JPanel pnlTmp = new JPanel(new BorderLayout());
			pnlTmp.add(panelBtns, BorderLayout.NORTH);
			pnlTmp.add(scroller);

			pnEntity.add(pnlTmp);
		}
		return pnEntity;
	}

	/**
	 * Read-only list of the store's processes, with name, synonym and type columns. A double click
	 * or the edit button opens the selected process's property dialog.
	 */
	private JPanel getProcessPanel() {
		if (pnProcess == null) {
			pnProcess = createPage(Messages.getString("StorePropertiesDialogEx.Processes"));
			pList = new ArrayList();

			pTable = new JTable(new ProcessTableModel());
			pTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = pTable.getSelectedRow();
						if (index != -1 && pList.size() > 0 && index < pList.size()) {
							// The model type is written out in full, which keeps it apart from
							// java.lang.Process.
							oracle.dbtools.crest.model.design.process.Process item = (oracle.dbtools.crest.model.design.process.Process) pList
									.get(index);
							item.showPropertyDialog();
						}
					}
				}
			});

			JScrollPane scroller = new JScrollPane(pTable);
			JPanel panelBtns = new JPanel(new GridLayout(1, 2));
			panelBtns.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration config = GUIConfiguration.getInstance();
			final JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); // NOI18N
			btnProperties.setToolTipText(Messages.getString("StorePropertiesDialogEx.Properties"));
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					int index = pTable.getSelectedRow(); // at any time
					// only one row can be
					// selected
					if (index != -1 && pList.size() > 0 && index < pList.size()) {
						oracle.dbtools.crest.model.design.process.Process item = (oracle.dbtools.crest.model.design.process.Process) pList
								.get(index);
						item.showPropertyDialog();
					}
				}
			});
			final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			panelBtns.add(toolBar);

			scroller.setPreferredSize(new Dimension(325, 300));
			JPanel pnlTmp = new JPanel(new BorderLayout());
			pnlTmp.add(panelBtns, BorderLayout.NORTH);
			pnlTmp.add(scroller);

			pnProcess.add(pnlTmp);
		}
		return pnProcess;
	}

	/**
	 * Lists the store's incoming and outgoing flows in one table; a double click or the edit
	 * button opens the selected flow's property dialog.
	 */
	private JPanel getInformationFlowsPanel() {
		if (pnInfoFlow == null) {
			pnInfoFlow = createPage(Messages.getString("StorePropertiesDialogEx.InformationFlows"));
			ifList = new ArrayList();

			iftable = new JTable(new InformationFlowsModel());
			iftable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // only one row
			iftable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = iftable.getSelectedRow(); // at any time
						// only one row can be selected
						if (index != -1 && ifList.size() > 0 && index < ifList.size()) {
							Flow flow = (Flow) ifList.get(index);
							flow.showPropertyDialog();
						}
					}
				}
			});
			JScrollPane scroller = new JScrollPane(iftable);
			JPanel panelBtns = new JPanel(new GridLayout(1, 2));
			panelBtns.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration config = GUIConfiguration.getInstance();
			final JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); // NOI18N
			btnProperties.setToolTipText(Messages.getString("StorePropertiesDialogEx.Properties"));
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					int index = iftable.getSelectedRow(); // at any time
					// only one row can be
					// selected
					if (index != -1 && ifList.size() > 0 && index < ifList.size()) {
						oracle.dbtools.crest.model.design.process.Flow flow = (oracle.dbtools.crest.model.design.process.Flow) ifList
								.get(index);
						flow.showPropertyDialog();
					}
				}
			});
			final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			panelBtns.add(toolBar);

			scroller.setPreferredSize(new Dimension(325, 300));
			JPanel pnlTmp = new JPanel(new BorderLayout());
			pnlTmp.add(panelBtns, BorderLayout.NORTH);
			pnlTmp.add(scroller);
			pnInfoFlow.add(pnlTmp);
		}
		return pnInfoFlow;
	}

	/**
	 * Holds the free-text system objective, shown as plain text and saved as it stands by
	 * setProperties.
	 */
	private JPanel getSystemObjectivePanel() {
		if (pnSystemObjective == null) {
			pnSystemObjective = createPage(Messages.getString("StorePropertiesDialogEx.SystemObjective"));

			editorPane = new JEditorPane();
			editorPane.setContentType("text/plain"); // NOI18N
			editorPane.setPreferredSize(new Dimension(340, 140));
			JScrollPane scrollPane = new JScrollPane(editorPane);
			scrollPane.setPreferredSize(new Dimension(335, 343));
			JPanel panelLeft = new JPanel(new BorderLayout());
			panelLeft.add(scrollPane);
			pnSystemObjective.add(panelLeft);
		}
		return pnSystemObjective;
	}

	/**
	 * One-column grid with a row per file setting. These controls are enabled only when the type
	 * is File, and only then does setProperties save them.
	 */
	private JPanel getDataFileSpecPanel() {
		if (pnDataFile == null) {
			pnDataFile = createPage(Messages.getString("StorePropertiesDialogEx.DataFileSpecification"));
			JPanel contentPanel = new JPanel(new BorderLayout());
			pnDataFileGrid = new JPanel(new GridLayout(0, 1, 10, 10));

			final JLabel labelOwner = new JLabel(LB_OWNER);
			labelOwner.setPreferredSize(getDefaultSize());
			tfOwner = new JTextField();
			tfOwner.setPreferredSize(getDefaultSize());
			pnDataFileGrid.add(createRow(labelOwner, tfOwner));

			final JLabel labelSource = new JLabel(LB_SOURCE);
			labelSource.setPreferredSize(getDefaultSize());
			tfSource = new JTextField();
			tfSource.setPreferredSize(getDefaultSize());
			pnDataFileGrid.add(createRow(labelSource, tfSource));

			final JLabel labelFileName = new JLabel(LB_FILE_NAME);
			labelFileName.setPreferredSize(getDefaultSize());
			tfFileName = new JTextField();
			tfFileName.setPreferredSize(getDefaultSize());
			pnDataFileGrid.add(createRow(labelFileName, tfFileName));

			final JLabel labelLocation = new JLabel(LB_LOCATION);
			labelLocation.setPreferredSize(getDefaultSize());
			tfLocation = new JTextField();
			tfLocation.setPreferredSize(getDefaultSize());
			pnDataFileGrid.add(createRow(labelLocation, tfLocation));

			final JLabel labelFileType = new JLabel(LB_FILE_TYPE);
			labelFileType.setPreferredSize(getDefaultSize());
			cbFileType = new JComboBox(InfoStore.FILE_TYPES_DISPLAY);
			cbFileType.setFont(cbFileType.getFont().deriveFont(Font.PLAIN));
			cbFileType.setPreferredSize(getDefaultSize());
			pnDataFileGrid.add(createRow(labelFileType, cbFileType));

			final JLabel labelFieldSeparator = new JLabel(LB_FIELD_SEPARATOR);
			labelFieldSeparator.setPreferredSize(getDefaultSize());
			tfFieldSeparator = new JCharField();
			// The single-character and integer fields are placed in the WEST of a small
			// BorderLayout panel so that they keep their 20-pixel width instead of stretching
			// across the grid cell.
			tfFieldSeparator.setPreferredSize(new Dimension(20, 20));
			JPanel panel = new JPanel(new BorderLayout());
			panel.setPreferredSize(new Dimension(30, 20));
			panel.add(tfFieldSeparator, BorderLayout.WEST);
			pnDataFileGrid.add(createRow(labelFieldSeparator, panel));

			final JLabel labelTransferType = new JLabel(LB_TRANSFER_TYPE);
			labelTransferType.setPreferredSize(getDefaultSize());
			cbTransferType = new JComboBox(InfoStore.TRANSFER_TYPES_DISPLAY);
			cbTransferType.setFont(cbTransferType.getFont().deriveFont(Font.PLAIN));
			cbTransferType.setPreferredSize(getDefaultSize());
			pnDataFileGrid.add(createRow(labelTransferType, cbTransferType));

			final JLabel labelSelfDescribing = new JLabel(LB_SELF_DESCRIBING);
			labelSelfDescribing.setPreferredSize(getDefaultSize());
			chSelfDescribing = new JCheckBox();
			pnDataFileGrid.add(createRow(labelSelfDescribing, chSelfDescribing));

			final JLabel labelSkipRecords = new JLabel(LB_SKIP_RECORDS);
			labelSkipRecords.setPreferredSize(getDefaultSize());
			tfSkipRecords = new JIntegerField();
			tfSkipRecords.setPreferredSize(new Dimension(20, 20));
			panel = new JPanel(new BorderLayout());
			panel.setPreferredSize(new Dimension(30, 20));
			panel.add(tfSkipRecords, BorderLayout.WEST);
			pnDataFileGrid.add(createRow(labelSkipRecords, panel));

			final JLabel labelTextDelimiter = new JLabel(LB_TEXT_DELIMITER);
			labelTextDelimiter.setPreferredSize(getDefaultSize());
			tfTextDelimiter = new JCharField();
			tfTextDelimiter.setPreferredSize(new Dimension(20, 20));
			panel = new JPanel(new BorderLayout());
			panel.setPreferredSize(new Dimension(20, 20));
			panel.add(tfTextDelimiter, BorderLayout.WEST);
			pnDataFileGrid.add(createRow(labelTextDelimiter, panel));

			contentPanel.add(pnDataFileGrid, BorderLayout.NORTH);
			pnDataFile.add(contentPanel, BorderLayout.CENTER);
		}
		return pnDataFile;
	}

	/**
	 * Data elements of a File store. Properties opens a modal ExternalDataPropertiesDialog, so
	 * show() returns only after it closes, and updateUI then repaints the edited row. Add and
	 * Remove exist only in an editable dialog, and they change only dList.
	 */
	private JPanel getDataElementsPanel() {
		if (pnDataElement == null) {

			pnDataElement = createPage(Messages.getString("StorePropertiesDialogEx.DataElements"));
			dList = new ArrayList();
			newExtDatas = new ArrayList();

			edTable = new JTable(new ExternalDataModel());
			edTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // only one row
			edTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = edTable.getSelectedRow(); // at any time
						// only one row can be selected
						if (index > -1 && dList.size() > 0 && index < dList.size()) {
							ExternalData data = (ExternalData) dList.get(index);
							// The dialog is built around the same ExternalData object held in
							// dList, so the table shows its changes once the modal dialog returns.
							ExternalDataPropertiesDialog edpd = new ExternalDataPropertiesDialog(store.getDesign().getAppView(), data);
							edpd.initProperties(data);
							edpd.setModal(true);
							edpd.show();
							edTable.updateUI();
						}
					}
				}
			});
			JScrollPane scroller = new JScrollPane(edTable);
			JPanel panelBtns = new JPanel(new GridLayout(1, 2));
			panelBtns.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration config = GUIConfiguration.getInstance();

			btnDEProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); // NOI18N
			btnDEProperties.setToolTipText(BTN_PROPERTIES);
			btnDEProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					int index = edTable.getSelectedRow(); // at any time
					// only one row can be
					// selected
					if (index > -1 && dList.size() > 0 && index < dList.size()) {
						ExternalData data = (ExternalData) dList.get(index);
						ExternalDataPropertiesDialog edpd = new ExternalDataPropertiesDialog(store.getDesign().getAppView(), data);
						edpd.initProperties(data);
						edpd.setModal(true);
						edpd.show();
						edTable.updateUI();
					}
				}
			});

			final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnDEProperties);

			if (isEditable()) {
				btnDEAdd = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize())); // NOI18N
				btnDEAdd.setToolTipText(BTN_ADD);
				btnDEAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						// A new element is created through the design's process model and given
						// the logical datatype of the default domain. It is added to dList only,
						// so it reaches the store when setProperties copies dList over.
						ExternalData newData = store.getDesign().getProcessModel().createExternalData();
						newData.setType(store.getDesign().getDomainSet().getDefaultDomain().getLogicalDatatype());
						newExtDatas.add(newData);
						dList.add(newData);
						edTable.updateUI();
					}
				});

				btnDERemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize())); // NOI18N
				btnDERemove.setToolTipText(BTN_REMOVE);
				btnDERemove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						int index = edTable.getSelectedRow(); // at any time
						// only one row can be
						// selected
						if (index != -1 && dList.size() > 0 && index < dList.size()) {
							// Removing only drops the row from the working list; the store keeps
							// the element until setProperties replaces its data list.
							dList.remove(index);
							edTable.updateUI();
						}
					}
				});

				toolBar.addSeparator();
				toolBar.add(btnDEAdd);
				toolBar.add(btnDERemove);
			}

			panelBtns.add(toolBar);

			scroller.setPreferredSize(new Dimension(325, 300));
			JPanel pnlTmp = new JPanel(new BorderLayout());
			pnlTmp.add(panelBtns, BorderLayout.NORTH);
			pnlTmp.add(scroller);

			pnDataElement.add(pnlTmp);
		}
		return pnDataElement;
	}

	/**
	 * Enables the file-specification fields, the data-element buttons and the data-element table
	 * only when the selected internal type is File, and disables them for any other type.
	 */
	private void enableControls() {
		// if this dialog is not editable there is no need to enable / disable any
		// component
		if (isEditable()) {
			final String selectedType = InfoStore.INFOSTORE_TYPES_INTERNAL[cbType.getSelectedIndex()];
			boolean test = "File".equalsIgnoreCase(selectedType);
			tfOwner.setEnabled(test);
			tfSource.setEnabled(test);
			tfFileName.setEnabled(test);
			tfLocation.setEnabled(test);
			cbFileType.setEnabled(test);
			tfFieldSeparator.setEnabled(test);
			cbTransferType.setEnabled(test);
			chSelfDescribing.setEnabled(test);
			tfSkipRecords.setEnabled(test);
			tfTextDelimiter.setEnabled(test);
			tfOwner.repaint();
			// These buttons are created by getDataElementsPanel under the same isEditable() check,
			// so that page must be built before the type combo fires.
			btnDEProperties.setEnabled(test);
			btnDEAdd.setEnabled(test);
			btnDERemove.setEnabled(test);
			edTable.setEnabled(test);
		}
	}

	/**
	 * Rebuilds one entity row per distinct container of the store's attributes, in order of first
	 * appearance. For example, attributes A1 in E1, A2 in E2 and A3 in E1 give rows E1 and E2.
	 * eList and the table are cleared together so that row i always matches eList element i.
	 */
	private void updateEntityList() {
		eList.clear();
		eTable.clearTable();
		Iterator ia = aList.iterator();
		while (ia.hasNext()) {
			Attribute at = (Attribute) ia.next();
			// contains() drops repeated containers, so an entity that owns several of the store's
			// attributes appears once.
			if (!eList.contains(at.getContainer())) {
				eList.add(at.getContainer());
				Vector row = new Vector();
				row.addElement(at.getContainer());
				// The combo lists the implementations the store offers for this entity and
				// preselects the one now recorded, so it starts on the saved choice.
				JLNComboBox cbox = new JLNComboBox();
				Iterator ib = store.getImplementationsForEntity((Entity) at.getContainer()).iterator();
				while (ib.hasNext()) {
					cbox.addItem(ib.next());
				}
				cbox.setSelectedItem(store.getEntityImpl((Entity) at.getContainer()));
				row.addElement(cbox);
				// Each row holds the entity object in column 0 and the combo itself in column 1;
				// setProperties reads the selection back from that combo.
				Object[] arrayObject = (Object[]) row.toArray();
				((ComboModel) eTable.getModel()).addRow(arrayObject);
			}
		}
		eTable.updateUI();
	}

	/**
	 * Minimum dialog height in pixels.
	 */
	protected int getMinimumHeight() {
		return 420;
	}

	/**
	 * Ends an edit still in progress so that its value is committed to the model. getEditingColumn
	 * and getEditingRow return -1 when no cell is being edited, and then nothing happens.
	 */
	private static void stopCellEditing(JTable table) {
		final int colIndex = table.getEditingColumn();
		final int rowIndex = table.getEditingRow();

		if (colIndex > -1 && rowIndex > -1) {
			TableCellEditor cellEditor = table.getCellEditor(rowIndex, colIndex);
			cellEditor.stopCellEditing();
		}
	}

	/**
	 * Entity table whose second column shows and edits the combo stored in each row, using a fresh
	 * renderer and editor for each request.
	 */
	class EntityTable extends JTable {
		ComboModel dm;

		public EntityTable() {
			dm = new ComboModel();
			setModel(dm);
		}

		public void clearTable() {
			// Rows are removed from last to first, so each removal leaves the lower indexes that
			// are still to be removed where they were.
			for (int i = dm.getRowCount() - 1; i > -1; i--) {
				dm.removeRow(i);
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		/**
		 * Column 1 gets a combo renderer, since its values are combo boxes rather than text.
		 */
		public TableCellRenderer getCellRenderer(int row, int column) {
			if (column == 0) {
				return super.getCellRenderer(row, column);
			}
			else {
				return new LNComboTableCellRenderer();
			}
		}

		/**
		 * Column 0 goes back to the superclass editor, but the model marks it read-only, so only
		 * column 1 ever starts an edit.
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			if (column == 0) {
				return super.getCellEditor();
			}
			else {
				return new ComboTableCellEditor();
			}
		}
	}

	/**
	 * Edits a cell by showing the combo box already stored in it and returning that same combo as
	 * the new value, so the selection made in the cell lives on the row's own combo.
	 */
	class ComboTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		JComboBox combo;

		public Object getCellEditorValue() {
			return combo;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			combo = (JComboBox) value;
			// Made opaque so that the combo paints its own background over the table cell while
			// editing.
			combo.setOpaque(true);
			return combo;
		}

	}

	/**
	 * Two-column model for the entity table: column 0 holds the entity and is read-only, column 1
	 * holds its implementation combo and is editable.
	 */
	public class ComboModel extends DefaultTableModel {
		public int getColumnCount() {
			return 2;
		}

		/**
		 * Returns 0 while dataVector is still null.
		 */
		public int getRowCount() {
			if (dataVector == null)
				return 0;
			return dataVector.size();
		}

		public String getColumnName(int col) {
			if (col == 0)
				return Messages.getString("StorePropertiesDialogEx.Entity");
			else if (col == 1)
				return Messages.getString("StorePropertiesDialogEx.Table");
			else
				return "";
		}

		public boolean isCellEditable(int row, int col) {
			if (col == 0) {
				return false;
			}
			else {
				return true;
			}
		}

		public Vector getData() {
			return dataVector;
		}

		/**
		 * Replaces the row vector directly; no table model event is fired, so the table must be
		 * repainted by the caller.
		 */
		public void setData(Vector data) {
			this.dataVector = data;
		}

		/**
		 * Takes the class of the value in row 0, so it gives a usable answer only when at least
		 * one row exists.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();

		}
	}

	/**
	 * Read-only one-column view of aList showing each attribute's long name; it reads the list on
	 * each call, so updateUI is enough to show changes.
	 */
	private class AttributesModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return aList.size();
		}

		public String getColumnName(int col) {
			if (col == 0)
				return Messages.getString("StorePropertiesDialogEx.Attributes");
			else
				return "";
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();

		}

		public Object getValueAt(int row, int col) {
			Attribute attr = (Attribute) aList.get(row);
			if (col == 0) {
				return attr.getLongName();
			}
			else {
				return new Integer(row * col);
			}
		}
	}

	/**
	 * Read-only view of ifList showing each flow's name and synonym.
	 */
	private class InformationFlowsModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return ifList.size();
		}

		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("StorePropertiesDialogEx.InformationFlows");
			}
			else
				if (col == 1) {
					return Messages.getString("StorePropertiesDialogEx.Synonym");
				}
				else
					return "";
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			Flow flow = (Flow) ifList.get(row);
			if (col == 0) {
				return flow.getName();
			}
			else
				if (col == 1) {
					return flow.getSynonym();
				}
				else {
					return new Integer(row * col);
				}
		}
	}

	/**
	 * Read-only view of pList with the process name, synonym and process type name.
	 */
	private class ProcessTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return pList.size();
		}

		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("StorePropertiesDialogEx.Processes");
			}
			else
				if (col == 1) {
					return Messages.getString("StorePropertiesDialogEx.Synonym");
				}
				else
					if (col == 2) {
						return Messages.getString("StorePropertiesDialogEx.Type");
					}
					else
						return "";
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			oracle.dbtools.crest.model.design.process.Process pro = (oracle.dbtools.crest.model.design.process.Process) pList.get(row);
			if (col == 0) {
				return pro.getName();
			}
			else
				if (col == 1) {
					return pro.getSynonym();
				}
				else
					if (col == 2) {
						return pro.getProcessTypeName();
					}
					else {
						return new Integer(row * col);
					}
		}
	}

	/**
	 * Read-only view of the working list dList with name, type and starting position, so Add and
	 * Remove show up after updateUI without touching the store.
	 */
	private class ExternalDataModel extends AbstractTableModel {

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return dList.size();
		}

		public String getColumnName(int col) {
			if (col == 0)
				return Messages.getString("StorePropertiesDialogEx.ExternalDatas");
			else
				if (col == 1)
					return Messages.getString("StorePropertiesDialogEx.Type");
				else
					if (col == 2)
						return Messages.getString("StorePropertiesDialogEx.StartingPosition");
					else
						return "";
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			ExternalData data = (ExternalData) dList.get(row);
			if (col == 0) {
				return data.getName();
			}
			else
				if (col == 1) {
					// A structured element shows its record structure's name, or empty text when
					// it has none; any other element shows its own type.
					if (data.isStructured()) {
						return (data.getRecordStructure() != null) ? data.getRecordStructure().getName() : "";
					}
					return data.getType();
				}
				else
					if (col == 2) {
						// Returned as a string, so all three columns report a string class from
						// getColumnClass.
						return Integer.toString(data.getStartingPos());
					}
					else {
						return new Integer(row * col);
					}
		}
	}
}
