/*
 * Shows and edits a transformation flow's properties in a multi-page dialog. initTree builds each
 * page through a lazy getter, and those getters create the widgets and the working lists that
 * initProperties later fills, so the pages must exist before initProperties runs. initProperties
 * copies the flow into the widgets and enables or disables the CRUD checkboxes and table controls
 * according to what the flow connects. Information structures and external data are shown from the
 * working lists isList and edList through two read-only table models. setProperties writes the
 * widgets and isList back into the flow; edList is never written back.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.TransformationFlow;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.process.TVFlow;

/**
 * Transformation Flow properties
 *
 */
public class TransformationFlowPropertiesDialogEx extends AbstractPropertiesDialog {
	//pages
	private JPanel pnGeneral;
	private JPanel pnGeneralGrid;

	//General page properties:
	private JTextField          tfSynonym;
	private JButton             bnSource;
	/**
	 * Set only by initProperties when it receives a TransformationFlow; setProperties and the
	 * button listeners dereference it without a check.
	 */
	private TransformationFlow  flow;
	private JButton             bnDestination;
	private JLabel              lbLoggingFlow;
	private JCheckBox           chbLoggingFlow;
	private JCheckBox           chbCRUDCreate;
	private JCheckBox           chbCRUDRead;
	private JCheckBox           chbCRUDUpdate;
	private JCheckBox           chbCRUDDelete;



	//Information Structures page properties:
	private JPanel pnInfoStructure;
	/**
	 * Working copy of the flow's InfoStructure objects, created by getInfoStructuresPanel and
	 * filled by initProperties. It is shared by InfoStructuresModel, the toolbar buttons and
	 * AddStructureDialog, and it replaces the flow's list only in setProperties.
	 */
	private ArrayList isList;
	private JTable istable;
	private JButton btnProperties;
	private JButton btnAdd;
	private JButton btnRemove;

	//External Data page poperties:
	private JPanel pnExternalData;
	/**
	 * Working copy of the flow's ExternalData objects; it backs ExternalDataModel and is only
	 * viewed, never copied back to the flow.
	 */
	private ArrayList edList;
	private JTable edtable;
	private JButton btnExProperties;

	private JPanel pnSystemObjective;
	private JTextArea taSystemObjective;

	public TransformationFlowPropertiesDialogEx(ApplicationView view, DesignObject object) {
		super(view, object);
	}


	@Override
	public String getCaption() {
		return Messages.getString("TransformationFlowPropertiesDialogEx.TransformationFlowProperties");
	}

	/**
	 * Init General page fields
	 * */
	@Override
	public void initProperties(DesignObject object) {
		if (object instanceof TransformationFlow) {
			flow = (TransformationFlow) object;
			initDefaults(false);
			tfSynonym.setText(flow.getSynonym());
			// A missing source or destination shows the localized NONE label, and its button then
			// does nothing when clicked.
			String src = flow.getSource() != null ? flow.getSource().getName(): Messages.getString("TransformationFlowPropertiesDialogEx.NONE");
			bnSource.setText(src);
			String dest = flow.getDestination() != null ? flow.getDestination().getName() : Messages.getString("TransformationFlowPropertiesDialogEx.NONE");
			bnDestination.setText(dest);
			chbLoggingFlow.setSelected(flow.isLogging());
			taSystemObjective.setText(flow.getSystemObjective());
			chbCRUDCreate.setSelected(flow.isOpCreate());
			chbCRUDRead.setSelected(flow.isOpRead());
			chbCRUDUpdate.setSelected(flow.isOpUpdate());
			chbCRUDDelete.setSelected(flow.isOpDelete());


			//disable check box
			if (flow.isConnecedTotCompositeProc() || !flow.isConnectedToInfoStore()) {
				disableCRUD();
			}

			//disable add, delete buttons for flow inside composite process
			if (flow.isConnecedTotCompositeProc() && this.isEditable()) {
				btnAdd.setEnabled(false);
				btnRemove.setEnabled(false);
			}

			//disable crud Read if destination is Information Store
			if (flow.getTargetProcessObject() instanceof InfoStore) {
				chbCRUDRead.setEnabled(false);
			}

			//source is Info Store
			if (flow.getSourceProcessObject() instanceof InfoStore) {
				// With an InfoStore source only Read is allowed: it is forced on even if the flow
				// had it off, and setProperties will then save opRead as true.
				chbCRUDCreate.setEnabled(false);  // -- create
				chbCRUDUpdate.setEnabled(false);  // -- update
				chbCRUDDelete.setEnabled(false);  // -- delete
				chbCRUDRead.setSelected(true);
				chbCRUDRead.setEnabled(false);    // -- read is always "on" if source is Info Store
			}


			//enabled/disabled External Data/Information Structures components
			if (!flow.getExternalData().isEmpty()) {
				enableComponents(true);
			} else {
				enableComponents(false);
			}

			// Both lists are appended to rather than replaced; the table models read them
			// directly, so no model needs rebuilding.
			isList.addAll(flow.getInfoStructures());
			edList.addAll(flow.getExternalData());

			// update Dynamic Properties
			dynamicPropertiesList.clear();
			// Rebuilds the dynamic property rows from scratch, one DynamicProperty per property
			// name, each with the flow's current value for that name.
			Iterator <String>it = flow.getPropertyNames();
			while (it.hasNext()) {
				String name = it.next();
				String value = flow.getProperty(name);
				DynamicProperty dp = new DynamicProperty(name, value);
				dynamicPropertiesList.add(dp);
			}
			// Repaints the table so it shows the rows just rebuilt.
			dynamicPropertiesTable.updateUI();
		}
	}


	@Override
	protected void setProperties() {
		// Copies widget values back in one pass; the flow is updated only here, so closing the
		// dialog without this call leaves it unchanged.
		flow.setName(tfName.getText());
		flow.setNotes(taNotes.getText());
		flow.setComment(taComments.getText());
		flow.setSynonym(tfSynonym.getText());
		flow.setLogging(chbLoggingFlow.isSelected());
		flow.setOpCreate(chbCRUDCreate.isSelected());
		flow.setOpRead(chbCRUDRead.isSelected());
		flow.setOpUpdate(chbCRUDUpdate.isSelected());
		flow.setOpDelete(chbCRUDDelete.isSelected());
		flow.setSystemObjective(taSystemObjective.getText());

		//information structure
		flow.getInfoStructures().clear();
		// The flow's list was cleared just above, so structures removed in the dialog disappear
		// and the flow ends up with exactly the entries in isList, in the same order.
		for (Object o : isList) {
			InfoStructure is = (InfoStructure) o;
			flow.addInfoStructure(is);
		}

		//update top view
		if (flow.getTopView() != null) {
			((TVFlow)flow.getTopView()).displayLabels();
		}

		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();
		// Commits any cell still being edited, so its value reaches the table before the dynamic
		// properties are copied below.
		stopCellEditing(dynamicPropertiesTable);

		// update dynamic properties
		flow.clearProperties();
		// Clearing first makes properties deleted in the dialog disappear from the flow instead of
		// keeping their old values.
		for (DynamicProperty dp : dynamicPropertiesList) {
			flow.setProperty(dp.getName(), dp.getValue());
		}
	}


	@Override
	protected void initTree(DefaultMutableTreeNode top) {
		// The order of these calls sets the order of the pages in the navigation tree; building
		// the pages here also creates the widgets and lists that initProperties needs.
		addToTree(top, getGeneralPanel());
		addToTree(top, getInfoStructuresPanel());
		addToTree(top, getExternalDataPanel());
		addToTree(top, getSystemObjectivePanel());
		addToTree(top, getCommentsPanel());
		addToTree(top, getNotesPanel());
		addToTree(top, getMeasurementsPanel());
		addToTree(top, getChangeRequestsPanel());
		addToTree(top, getResPartiesPanel());
		addToTree(top, getDocumentsPanel());
		addToTree(top, getDynamicPropertiesPanel());
		addToTree(top, getSummaryPanel());
	}



	@Override
	protected String getHelpIndex() {
		return "TRANSFORMATION_FLOW_PROPERTIES_DIALOG";
	}


	@Override
	protected JPanel getGeneralPanel() {
		// Built only once; later calls return the same panel. It also creates the inherited tfName
		// field that setProperties reads.
		if (pnGeneral == null) {
			pnGeneral = createPage(Messages.getString("TransformationFlowPropertiesDialogEx.General"));
			JPanel general_internal = new JPanel(new BorderLayout(10, 10));
			pnGeneralGrid = new JPanel(new GridLayout(0, 1, 10, 10));

			//name
			JLabel lb = new JLabel(LB_NAME);
			lb.setPreferredSize(getDefaultSize());
			tfName = new JTextField();
			tfName.setPreferredSize(getDefaultSize());
			pnGeneralGrid.add(createRow(lb, tfName));

			//synonym
			JLabel lb0 = new JLabel(LB_SYNOMYM);
			lb0.setPreferredSize(getDefaultSize());
			tfSynonym = new JTextField();
			tfSynonym.setPreferredSize(getDefaultSize());
			pnGeneralGrid.add(createRow(lb0, tfSynonym));

			//source
			JLabel lb1 = new JLabel(LB_SOURCE);
			lb1.setPreferredSize(getDefaultSize());
			bnSource = new JButton();
			bnSource.setPreferredSize(getDefaultSize());
			// Plain font makes the source and destination buttons read like field values rather
			// than bold actions.
			bnSource.setFont(bnSource.getFont().deriveFont(Font.PLAIN));
			// Opens the source object's own properties dialog; nothing happens when the flow has
			// no source.
			bnSource.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					if (flow.getSource() != null) flow.getSource ().showPropertyDialog();
				}
			});
			pnGeneralGrid.add (createRow (lb1, bnSource));

			//destination
			JLabel lb2 = new JLabel(LB_DESTINATION);
			lb2.setPreferredSize(getDefaultSize());
			bnDestination = new JButton();
			bnDestination.setPreferredSize(getDefaultSize());
			bnDestination.setFont(bnDestination.getFont().deriveFont(Font.PLAIN));
			bnDestination.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (flow.getDestination() != null) flow.getDestination().showPropertyDialog();

				}
			});
			pnGeneralGrid.add(createRow(lb2, bnDestination));

			//logging flow
			lbLoggingFlow = new JLabel(Messages.getString("TransformationFlowPropertiesDialogEx.LoggingFlow"));
			lbLoggingFlow.setPreferredSize(getDefaultSize());
			chbLoggingFlow = new JCheckBox();
			chbLoggingFlow.setPreferredSize(getDefaultSize());
			pnGeneralGrid.add(createRow(lbLoggingFlow, chbLoggingFlow));

			JPanel general_internal_flow = new JPanel(new BorderLayout());
			// Two columns place the four operation checkboxes in a two-by-two grid: Create and
			// Read, then Update and Delete.
			JPanel flowGrid = new JPanel(new GridLayout(0, 2, 10, 10));
			String title = Messages.getString("TransformationFlowPropertiesDialogEx.Operations");
			Border b = BorderFactory.createTitledBorder(title);
			flowGrid.setBorder(b);
			chbCRUDCreate = new JCheckBox(Messages.getString("TransformationFlowPropertiesDialogEx.Create"));
			chbCRUDRead = new JCheckBox(Messages.getString("TransformationFlowPropertiesDialogEx.Read"));
			chbCRUDUpdate = new JCheckBox(Messages.getString("TransformationFlowPropertiesDialogEx.Update"));
			chbCRUDDelete = new JCheckBox(Messages.getString("TransformationFlowPropertiesDialogEx.Delete"));
			flowGrid.add(chbCRUDCreate);
			flowGrid.add(chbCRUDRead);
			flowGrid.add(chbCRUDUpdate);
			flowGrid.add(chbCRUDDelete);
			general_internal_flow.add(flowGrid, BorderLayout.NORTH);


			general_internal.add(pnGeneralGrid, BorderLayout.NORTH);
			general_internal.add(general_internal_flow, BorderLayout.CENTER);

			pnGeneral.add(general_internal, BorderLayout.CENTER);
		}
		return pnGeneral;
	}

	private JPanel getInfoStructuresPanel() {
		if (pnInfoStructure == null) {
			pnInfoStructure = createPage(Messages.getString("TransformationFlowPropertiesDialogEx.InformationStructures"));
			// isList is created here, so this page must be built before initProperties adds to it.
			isList = new ArrayList();
			istable = new JTable(new InfoStructuresModel());
			istable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// A double-click opens the properties of the selected structure. getSelectedRow
			// returns -1 with no selection, and the size checks keep the index inside isList.
			istable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(final MouseEvent e) {
					if (e.getClickCount() == 2) {
						final int index = istable.getSelectedRow();
						if ((index != -1) && (isList.size() > 0)) {
							if (index < isList.size()) {
								((InfoStructure) isList.get(index)).showPropertyDialog();
							}
						}
					}
				}
			});
			final JScrollPane scrollPane = new JScrollPane(istable);

			JPanel bp = new JPanel(new GridLayout(1, 2));
			bp.setPreferredSize(new Dimension(325, 35));

			GUIConfiguration conf = GUIConfiguration.getInstance();
			btnProperties = new JButton(conf.getIcon("EDIT_ICON", this.getPreferredIconSize()));//$NON-NLS-1$
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
						final int index = istable.getSelectedRow();
						if ((index != -1) && (isList.size() > 0)) {
							if (index < isList.size()) {
								((InfoStructure) isList.get(index)).showPropertyDialog();
							}
						}
				}
			});

			final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);

			toolBar.add(btnProperties);
			// Add and Remove are created only for an editable dialog; in a read-only one they stay
			// null, which is why later code checks isEditable before using them.
			if (this.isEditable()) {
				btnAdd = new JButton(conf.getIcon("ADD_ICON", this.getPreferredIconSize()));//$NON-NLS-1$
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new ActionListener() {
					public void actionPerformed(final ActionEvent e) {
							// The dialog is given isList itself; refreshing the table after show
							// returns makes any entries it placed there appear.
							AddStructureDialog dialog = new AddStructureDialog(getAppView(), flow.getDesignPart(), isList);
							dialog.show();
							istable.updateUI();
					}
				});
				btnRemove = new JButton(conf.getIcon("REMOVE_ICON", this.getPreferredIconSize()));//$NON-NLS-1$
				btnRemove.setToolTipText(BTN_REMOVE);
				btnRemove.addActionListener(new ActionListener() {
					public void actionPerformed(final ActionEvent e) {
						final int index = istable.getSelectedRow();
						if ((index != -1) && (isList.size() > 0)) {
							if (index < isList.size()) {
								// Removes the entry only from the working list; the flow loses it
								// when setProperties replaces its list.
								isList.remove(index);
								istable.updateUI();
							}
						}
					}
				});
				toolBar.addSeparator();
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
			}
			bp.add(toolBar);
			scrollPane.setPreferredSize(new Dimension(325, 300));
			final JPanel centerContent = new JPanel(new BorderLayout());
			centerContent.add(bp, BorderLayout.NORTH);
			centerContent.add(scrollPane);
			pnInfoStructure.add(centerContent);
		}
		return pnInfoStructure;
	}

	private JPanel getExternalDataPanel() {
		if (pnExternalData == null) {
			pnExternalData = createPage(Messages.getString("TransformationFlowPropertiesDialogEx.ExternalData"));
			// edList is created here, so this page must be built before initProperties fills it.
			edList = new ArrayList();

			edtable = new JTable(new ExternalDataModel());
			edtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Same double-click handling as the structures table: with one item, a double-click on
			// row 0 opens its dialog, while -1 (no selection) is ignored.
			edtable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(final MouseEvent e) {
					if (e.getClickCount() == 2) {
						final int index = edtable.getSelectedRow();
						if ((index != -1) && (edList.size() > 0)) {
							if (index < edList.size()) {
								((ExternalData) edList.get(index)).showPropertyDialog();
							}
						}
					}
				}
			});


			final JScrollPane scrollPane = new JScrollPane(edtable);
			JPanel bp = new JPanel(new GridLayout(1, 2));
			bp.setPreferredSize(new Dimension(325, 30));

			GUIConfiguration conf = GUIConfiguration.getInstance();
			// The page has only a properties button; external data cannot be added or removed
			// here.
			btnExProperties = new JButton(conf.getIcon("EDIT_ICON", this.getPreferredIconSize()));//$NON-NLS-1$
			btnExProperties.setToolTipText(Messages.getString("TransformationFlowPropertiesDialogEx.Properties"));
			btnExProperties.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					final int index = edtable.getSelectedRow();
					if ((index != -1) && (edList.size() > 0)) {
						if (index < edList.size()) {
							((ExternalData) edList.get(index)).showPropertyDialog();
						}
					}
				}
			});
			final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);

			toolBar.add(btnExProperties);
			bp.add(toolBar);

			scrollPane.setPreferredSize(new Dimension(325, 305));
			final JPanel centerContent = new JPanel(new BorderLayout());
			centerContent.add(bp, BorderLayout.NORTH);
			centerContent.add(scrollPane);
			pnExternalData.add(centerContent);
		}
		return pnExternalData;
	}

	private JPanel getSystemObjectivePanel() {
		if (pnSystemObjective == null) {
			pnSystemObjective = createPage(Messages.getString("TransformationFlowPropertiesDialogEx.SystemObjective"));
			// initProperties and setProperties use this text area, so this page must also be built
			// before them.
			taSystemObjective = new JTextArea();
			pnSystemObjective.add(new JScrollPane(taSystemObjective));
		}
		return pnSystemObjective;
	}


	/**
	 * Information Structures Table model
	 */
	private class InfoStructuresModel extends AbstractTableModel {
		/**
		 * Shows the name and synonym of each structure in isList; the row count follows the list
		 * at all times, so adds and removes only need a repaint.
		 */
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return isList.size();
		}

		public String getColumnName(final int col) {
			if (col == 0) {
				return Messages.getString("TransformationFlowPropertiesDialogEx.InformationStructures");
			} else if (col == 1) {
				return Messages.getString("TransformationFlowPropertiesDialogEx.Synonym");
			}
			return ""; //$NON-NLS-1$//$NON-NLS-2$
		}

		public boolean isCellEditable(final int row, final int col) {
			return false;
		}

		public Class getColumnClass(final int c) {
			// Takes the column type from the value in row 0.
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(final int row, final int col) {
			InfoStructure is = (InfoStructure) isList.get(row);
			if (col == 0) {
				return is.getName(); //$NON-NLS-1$
			} else if (col == 1) {
				return is.getSynonym();//$NON-NLS-1$
			}
			return new Integer(row * col);
		}
	}


	/**
	 * External Data Table model
	 */
	private class ExternalDataModel extends AbstractTableModel {
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return edList.size();
		}

		public String getColumnName(final int col) {
			if (col == 0) {
				return Messages.getString("TransformationFlowPropertiesDialogEx.ExternalDatas");
			} else if (col == 1) {
				return Messages.getString("TransformationFlowPropertiesDialogEx.Synonym");
			} else if (col == 2) {
				return Messages.getString("TransformationFlowPropertiesDialogEx.Type");
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(final int row, final int col) {
			return false;
		}

		public Class getColumnClass(final int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(final int row, final int col) {
			ExternalData ed = (ExternalData) edList.get(row);
			if (col == 0) {
				return ed.getName(); //$NON-NLS-1$
			} else if (col == 1) {
				return ed.getSynonym();//$NON-NLS-1$
			} else if (col == 2) {
				// Shows an empty cell when the external data item has no type.
				return (ed.getType()!= null) ? ed.getType().getName() : "";
			}
			return new Integer(row * col);
		}
	}

	/**Disable CRUD checkboxes when
	 * the flow is connected to a composite process or
	 * is not connected to an Information Store */
	private void disableCRUD() {
		// Only disables the boxes and leaves their checked state alone, so setProperties still
		// writes back whatever the flow already had.
		chbCRUDCreate.setEnabled(false);                  // -- create
		chbCRUDRead.setEnabled(false);                    // -- read
		chbCRUDUpdate.setEnabled(false);                  // -- update
		chbCRUDDelete.setEnabled(false);                  // -- delete
	}


	//enable/disable Information Structures/External Data components
	private void enableComponents(boolean external) {
		// Acts only in an editable dialog, where the Add and Remove buttons exist. Example:
		// external true gives an active External Data table and button and disabled structure
		// controls; external false in a flow linked to a composite process gives an active
		// structures table and properties button while Add and Remove stay off.
		if (this.isEditable()) {
			edtable.setEnabled(external);
			btnExProperties.setEnabled(external);
			istable.setEnabled(!external);
			btnProperties.setEnabled(!external);
			btnAdd.setEnabled(!external && !flow.isConnecedTotCompositeProc());
			btnRemove.setEnabled(!external && !flow.isConnecedTotCompositeProc());
		}
	}

	private static void stopCellEditing(JTable jTable){
		// getEditingColumn and getEditingRow return -1 when no cell is being edited, and then
		// nothing is done.
		final int i=jTable.getEditingColumn();
		final int j=jTable.getEditingRow();
		if(i>-1&&j>-1){
			jTable.getCellEditor(j,i).stopCellEditing();
		}
	}

}
