/*
 * Edits a Transformation design object in a properties dialog whose pages are chosen from a tree.
 * initProperties copies the object's values into text fields, read-only tables (information
 * structures, processed attributes, processed entities) and an editable source-target mapping
 * page, and setProperties writes them back. The page getters called from initTree create the
 * backing lists and tables, and initProperties fills those, so the pages must be built first. In
 * the mapping page, row i of the target table and element i of the targets list describe the same
 * target. The source table shows the sources of the selected target, and its add and remove
 * buttons rewrite that target's sources.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.TargetElement;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

/**
 * Pages are added in initTree. The general page gets its extra rows (synonym, filter and join
 * conditions, primary flag) from initGeneral, which the constructor runs after the base dialog is
 * set up.
 */
public class TransformationPropertiesDialogEx extends AbstractPropertiesDialog  {
	private JTextField tfSynonym;
	private JTextField tfFilterCondition;
	private JTextField tfJoinCondition;
	private JCheckBox chbPrimary;
	/**
	 * The Transformation being edited. It is set only in initProperties, so setProperties and the
	 * mapping buttons expect initProperties to have run with a Transformation.
	 */
	private Transformation process;
	private JPanel pnInfoStructures;
	/**
	 * Rows of the information structures table, in the order given by process.getInfoStructures();
	 * table row index equals list index.
	 */
	private ArrayList isList;
	private JTable istable;
	private JPanel pnAttributes;
	/**
	 * ProcessedObject rows for the attributes table, from getProcessedAttributes(false).
	 */
	private ArrayList attrList;
	private JTable attrTable;
	private JPanel pnEntity;
	/**
	 * ProcessedObject rows for the entities table, from getProcessedEntities(false).
	 */
	private ArrayList entList;
	private JTable entTable;
	private JPanel pnSourceTargetMapping;
	private JTable tbTarget;
	private JTable sTable;
	private JButton btnProperties;
	/**
	 * Sources of the currently selected target row, shown by sTable; it is refilled on each
	 * selection change and read back into the target when sources are added or removed.
	 */
	private List sList;
	private JButton btnAdd;
	/**
	 * One TargetElement per target table row, in the same order, so a row index picks the matching
	 * element; setSourceTargetInfo hands this list to the process.
	 */
	private List targets = new ArrayList();
	private JButton btnRemove;
	private JComboBox cbTransformationTypes;

	public TransformationPropertiesDialogEx(final ApplicationView avw, final DesignObject obj) {
		super(avw, obj);

		initGeneral();
	}

	private void initGeneral() {
		// Each row pairs a label and an editor with the same default size and is appended to the
		// general page in the order built here.
		JLabel label = new JLabel(LB_SYNOMYM);
		label.setPreferredSize(getDefaultSize());
		tfSynonym = new javax.swing.JTextField();
		tfSynonym.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(label, tfSynonym));

		label = new JLabel(Messages.getString("TransformationPropertiesDialogEx.SourcesFilterCondition")); // $NON-NLS-1$
		label.setPreferredSize(getDefaultSize());
		tfFilterCondition = new javax.swing.JTextField();
		tfFilterCondition.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(label, tfFilterCondition));

		label = new JLabel(Messages.getString("TransformationPropertiesDialogEx.SourcesJoinCondition")); // $NON-NLS-1$
		label.setPreferredSize(getDefaultSize());
		tfJoinCondition = new javax.swing.JTextField();
		tfJoinCondition.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(label, tfJoinCondition));

		label = new JLabel(Messages.getString("TransformationPropertiesDialogEx.Primary")); // $NON-NLS-1$
		label.setPreferredSize(getDefaultSize());
		chbPrimary = new javax.swing.JCheckBox();
		chbPrimary.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(label, chbPrimary));
	}

	public String getCaption() {
		return Messages.getString("TransformationPropertiesDialogEx.TransformationProperties"); // $NON-NLS-1$
	}

	/**
	 * Objects that are not Transformations are ignored and leave every field empty. The lists
	 * filled here are appended to, not cleared, so they start empty from their page getters.
	 */
	public void initProperties(final DesignObject obj) {
		if (obj instanceof Transformation) {
			process = (Transformation) obj;
			initDefaults(false);

			tfSynonym.setText(process.getSynonym());
			tfFilterCondition.setText(process.getFilterCondition());
			tfJoinCondition.setText(process.getJoinCondition());
			
			chbPrimary.setSelected(process.isPrimary());

			isList.addAll(process.getInfoStructures());
			attrList.addAll(process.getProcessedAttributes(false));
			entList.addAll(process.getProcessedEntities(false));
			// The mapping must be loaded after process is set, because it reads the process's
			// target elements and adds rows to tbTarget.
			initSourceTargetMapping();
			initMeasurements();
			initChangeRequests();
			initResponsibleParties();
			initDocuments();
			// The dynamic property rows are rebuilt from the object's property names, one
			// DynamicProperty per name. updateUI then makes the table show the new row count.
			dynamicPropertiesList.clear();
			for (Iterator iter = process.getPropertyNames(); iter.hasNext();) {
				String name = (String) iter.next();
				String value = process.getProperty(name);
				DynamicProperty dp = new DynamicProperty(name, value);
				dynamicPropertiesList.add(dp);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * Writes the dialog back into process: plain fields first, then the target mapping, then the
	 * shared base-class sections, then dynamic properties.
	 */
	protected void setProperties() {
		process.setName(tfName.getText());
		process.setNotes(taNotes.getText());
		process.setComment(taComments.getText());

		process.setSynonym(tfSynonym.getText());
		process.setFilterCondition(tfFilterCondition.getText());
		process.setJoinCondition(tfJoinCondition.getText());
		process.setPrimary(chbPrimary.isSelected());

		setSourceTargetInfo();
		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();
		// An unfinished cell edit would otherwise not reach dynamicPropertiesList before it is
		// copied.
		stopCellEditing(dynamicPropertiesTable);
		// Clearing first means a property row deleted in the dialog also disappears from the
		// object, because only listed rows are set again.
		process.clearProperties();
		for (DynamicProperty dp : dynamicPropertiesList) {
			process.setProperty(dp.getName(), dp.getValue());
		}
	}

	/**
	 * Copies the editable columns of each target row into the matching element of targets, then
	 * replaces the process's target element list with targets.
	 */
	private void setSourceTargetInfo() {
		stopCellEditing(tbTarget);
		// Column 2 holds the display label chosen in the combo box, and column 3 holds the
		// free-text description. Row i is paired with targets.get(i), which relies on the rows
		// having been added in targets order.
		for (int i = 0; i < tbTarget.getRowCount(); i++) {
			final String tt = (String) tbTarget.getModel().getValueAt(i, 2);
			final String td = (String) tbTarget.getModel().getValueAt(i, 3);
			TargetElement te = (TargetElement) targets.get(i);
			// The arrays are passed in the reverse order of the call in initSourceTargetMapping,
			// so the display label is turned back into the model's transformation type.
			te.setTransformationType(translate(tt, Transformation.TRANSFORMATION_TYPES_DISPLAY, Transformation.TRANSFORMATION_TYPES));
			te.setDescription(td);
		}
		// Clearing and refilling keeps the process's list object and swaps its contents for the
		// edited targets.
		process.getTargetElements().clear();
		process.getTargetElements().addAll(targets);
	}

	/**
	 * Each page getter creates its page only on first call, so this order is both the tree order
	 * and the order in which the lists and tables come into being.
	 */
	protected void initTree(final DefaultMutableTreeNode root) {
		addToTree(root, getGeneralPanel());
		addToTree(root, getInfoStructuresPanel());
		addToTree(root, getAttributesPanel());
		addToTree(root, getEntityPanel());
		addToTree(root, getSourceTargetMappingPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel());
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}

	@Override
	protected String getHelpIndex() {
		return "TRANSFORMATION_PROPERTIES_DIALOG";
	}

	/**
	 * Builds the information structures page once. Its list and table are created together so the
	 * model always has a list to read.
	 */
	private JPanel getInfoStructuresPanel() {
		if (pnInfoStructures == null) {
			pnInfoStructures = createPage(Messages.getString("TransformationPropertiesDialogEx.InformationStructures")); // $NON-NLS-1$
			isList = new ArrayList();
			istable = new JTable(new InfoStructuresModel());
			istable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			// A double click opens the property dialog of the selected structure. The bounds check
			// covers no selection (-1) and a selected row beyond the list.
			istable.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = istable.getSelectedRow();
						if (index != -1 && isList.size() > 0 && index < isList.size()) {
							InfoStructure is = (InfoStructure) isList.get(index);
							is.showPropertyDialog();
						}
					}
				}
			});
			JScrollPane pane = new JScrollPane(istable);
			JPanel panel = new JPanel(new java.awt.GridLayout(1, 2));
			panel.setPreferredSize(new java.awt.Dimension(325, 35));
			GUIConfiguration cfg = GUIConfiguration.getInstance();
			JButton button = new JButton(cfg.getIcon("EDIT_ICON", getPreferredIconSize())); // $NON-NLS-1$
			button.setToolTipText(Messages.getString("TransformationPropertiesDialogEx.Properties")); // $NON-NLS-1$
			// The toolbar edit button performs the same action as the double click.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					int index = istable.getSelectedRow();
					if (index != -1 && isList.size() > 0 && index < isList.size()) {
						InfoStructure is = (InfoStructure) isList.get(index);
						is.showPropertyDialog();
					}
				}
			});
			JToolBar toolBar = new JToolBar(javax.swing.JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(button);
			panel.add(toolBar);
			pane.setPreferredSize(new java.awt.Dimension(325, 320));

			JPanel pn = new JPanel(new BorderLayout());
			pn.add(panel, BorderLayout.NORTH);
			pn.add(pane);
			pnInfoStructures.add(pn);
		}
		return pnInfoStructures;
	}

	private JPanel getAttributesPanel() {
		if (pnAttributes == null) {
			pnAttributes = createPage(Messages.getString("TransformationPropertiesDialogEx.ProcessedAttributes")); // $NON-NLS-1$
			attrList = new ArrayList();
			attrTable = new JTable(new AttributesModel());
			attrTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			attrTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			// A double click opens the property dialog of the wrapped design object returned by
			// getObject(), not of the ProcessedObject itself.
			attrTable.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = attrTable.getSelectedRow();
						if (index != -1 && attrList.size() > 0 && index < attrList.size()) {
							oracle.dbtools.crest.model.design.process.Process.ProcessedObject o = (oracle.dbtools.crest.model.design.process.Process.ProcessedObject) attrList.get(index);
							o.getObject().showPropertyDialog();
						}
					}
				}
			});
			JScrollPane pane = new JScrollPane(attrTable);
			JPanel panel = new JPanel(new java.awt.GridLayout(1, 2));
			panel.setPreferredSize(new java.awt.Dimension(325, 35));
			GUIConfiguration cfg = GUIConfiguration.getInstance();
			JButton button = new JButton(cfg.getIcon("EDIT_ICON", getPreferredIconSize())); // $NON-NLS-1$
			button.setToolTipText(Messages.getString("TransformationPropertiesDialogEx.Properties")); // $NON-NLS-1$
			button.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					int index = attrTable.getSelectedRow();
					if (index != -1 && attrList.size() > 0 && index < attrList.size()) {
						oracle.dbtools.crest.model.design.process.Process.ProcessedObject o = (oracle.dbtools.crest.model.design.process.Process.ProcessedObject) attrList.get(index);
						o.getObject().showPropertyDialog();
					}
				}
			});
			JToolBar toolBar = new JToolBar(javax.swing.JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(button);
			panel.add(toolBar);
			pane.setPreferredSize(new java.awt.Dimension(325, 320));

			JPanel pn = new JPanel(new BorderLayout());
			pn.add(panel, BorderLayout.NORTH);
			pn.add(pane);
			pnAttributes.add(pn);
		}

		return pnAttributes;
	}

	private JPanel getEntityPanel() {
		if (pnEntity == null) {
			pnEntity = createPage(Messages.getString("TransformationPropertiesDialogEx.ProcessedEntities")); // $NON-NLS-1$
			entList = new ArrayList();
			entTable = new JTable(new EntityModel());
			entTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			entTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			// Entities behave like attributes: the selected ProcessedObject's wrapped object shows
			// its dialog.
			entTable.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = entTable.getSelectedRow();
						if (index != -1 && entList.size() > 0 && index < entList.size()) {
							oracle.dbtools.crest.model.design.process.Process.ProcessedObject o = (oracle.dbtools.crest.model.design.process.Process.ProcessedObject) entList.get(index);
							o.getObject().showPropertyDialog();
						}
					}
				}
			});
			JScrollPane pane = new JScrollPane(entTable);
			JPanel panel = new JPanel(new java.awt.GridLayout(1, 2));
			panel.setPreferredSize(new java.awt.Dimension(325, 35));
			GUIConfiguration cfg = GUIConfiguration.getInstance();
			JButton button = new JButton(cfg.getIcon("EDIT_ICON", getPreferredIconSize())); // $NON-NLS-1$
			button.setToolTipText(Messages.getString("TransformationPropertiesDialogEx.Properties")); // $NON-NLS-1$
			button.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					int index = entTable.getSelectedRow();
					if (index != -1 && entList.size() > 0 && index < entList.size()) {
						oracle.dbtools.crest.model.design.process.Process.ProcessedObject o = (oracle.dbtools.crest.model.design.process.Process.ProcessedObject) entList.get(index);
						o.getObject().showPropertyDialog();
					}
				}
			});
			JToolBar toolBar = new JToolBar(javax.swing.JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(button);
			panel.add(toolBar);
			pane.setPreferredSize(new java.awt.Dimension(325, 320));

			JPanel pn = new JPanel(new BorderLayout());
			pn.add(panel, BorderLayout.NORTH);
			pn.add(pane);
			pnEntity.add(pn);
		}

		return pnEntity;
	}

	/**
	 * Builds the mapping page once: a target table at the top and a source table with its toolbar
	 * below. The add and remove buttons exist only when the dialog is editable.
	 */
	private JPanel getSourceTargetMappingPanel() {
		if (pnSourceTargetMapping == null) {
			pnSourceTargetMapping = createPage(Messages.getString("TransformationPropertiesDialogEx.SourceTargetMapping")); // $NON-NLS-1$
			sList = new ArrayList();
			JPanel pn = new JPanel(new BorderLayout());

			// sTable reads sList directly, so any change to sList needs updateUI to show it.
			sTable = new JTable(new SourceElementsModel());
			JScrollPane pane = new JScrollPane(sTable);

			JPanel panel = new JPanel(new java.awt.GridLayout(1, 2));
			panel.setPreferredSize(new java.awt.Dimension(325, 30));
			GUIConfiguration cfg = GUIConfiguration.getInstance();
			btnProperties = new JButton(cfg.getIcon("EDIT_ICON", getPreferredIconSize())); // $NON-NLS-1$
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					int index = sTable.getSelectedRow();
					if (index != -1 && sList.size() > 0 && index < sList.size()) {
						DesignObject o = (DesignObject) sList.get(index);
						o.showPropertyDialog();
					}
				}
			});
			JToolBar toolBar = new JToolBar(javax.swing.JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);

			if (isEditable()) {
				btnAdd = new JButton(cfg.getIcon("ADD_ICON", getPreferredIconSize())); // $NON-NLS-1$
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new ActionListener() {
					public void actionPerformed(final ActionEvent e) {
						// The dialog is given sList and is expected to change it in place; sTable
						// is refreshed whether or not the user cancelled.
						SelectSourceElementsDialog dlg = new SelectSourceElementsDialog(getAppView(), process, sList);
						dlg.show();
						sTable.updateUI();
						int index = tbTarget.getSelectedRow();
						// Only a confirmed choice with a target row selected changes a target.
						// That target's sources are cleared and then re-added from sList, so their
						// order follows sList.
						if (index != -1 && !dlg.cancel) {
							if (index != -1) {
								final TargetElement te = (TargetElement) targets.get(index);
								te.getSources().clear();
								for (final DesignObject obj : (List<DesignObject>) sList) {
									te.addSource(obj);
								}
							}
						}
					}
				});

				btnRemove = new JButton(cfg.getIcon("REMOVE_ICON", getPreferredIconSize())); // $NON-NLS-1$
				btnRemove.setToolTipText(BTN_REMOVE);
				btnRemove.addActionListener(new ActionListener() {
					public void actionPerformed(final ActionEvent e) {
						int index = sTable.getSelectedRow();
						if (index != -1 && sList.size() > 0 && index < sList.size()) {
							// The source row is removed from sList first. The selected target's
							// sources are then rebuilt from the shortened list; for example,
							// removing row 1 of three sources leaves the target with the former
							// rows 0 and 2.
							sList.remove(index);
							sTable.updateUI();
							index = tbTarget.getSelectedRow();
							if (index != -1) {
								final TargetElement te = (TargetElement) targets.get(index);
								te.getSources().clear();
								for (final DesignObject obj : (List<DesignObject>) sList) {
									te.addSource(obj);
								}
							}
						}
					}
				});
				toolBar.addSeparator();
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
			}
			JPanel pnTarget = new JPanel(new BorderLayout());
			pnTarget.setBorder(BorderFactory.createTitledBorder(Messages.getString("TransformationPropertiesDialogEx.Targets"))); // $NON-NLS-1$
			pn.add(pnTarget, BorderLayout.NORTH);
			// Selecting a row here drives the source table through SelectionListener. The listener
			// reads targets by the row index, so rows and targets must keep the same order.
			tbTarget = new JTable(new TargetTableModel());
			tbTarget.setPreferredScrollableViewportSize(new Dimension(325, 120));
			SelectionListener sl = new SelectionListener(tbTarget);
			tbTarget.getSelectionModel().addListSelectionListener(sl);

			String[] headers = null;
			// Column widths: target name 100, type 50, transformation 75. The description column
			// keeps the table's default width.
			for (int col = 0; col < 3; col++) {
				TableColumn column = tbTarget.getColumnModel().getColumn(col);
				switch (col) {
				case 0:
					column.setPreferredWidth(100);
					break;
				case 1:
					column.setPreferredWidth(50);
					break;
				case 2:
					column.setPreferredWidth(75);
					break;
				case 3:
					column.setPreferredWidth(100);
					break;
				}
			}

			// The combo box lists display labels, so cells in column 2 hold display strings.
			// setSourceTargetInfo casts them to String and translates them back.
			cbTransformationTypes = new javax.swing.JComboBox(Transformation.TRANSFORMATION_TYPES_DISPLAY);
			tbTarget.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cbTransformationTypes));
			pnTarget.add(new JScrollPane(tbTarget));

			sTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			sTable.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = sTable.getSelectedRow();
						if (index != -1 && sList.size() > 0 && index < sList.size()) {
							DesignObject o = (DesignObject) sList.get(index);
							o.showPropertyDialog();
						}
					}
				}
			});
			// Source buttons stay disabled until a target row is selected, because they act on the
			// selected target.
			enableButtons(false);
			panel.add(toolBar);
			pane.setPreferredSize(new java.awt.Dimension(325, 130));
			JPanel pnSources = new JPanel(new BorderLayout());
			pnSources.setBorder(BorderFactory.createTitledBorder(Messages.getString("TransformationPropertiesDialogEx.Sources"))); // $NON-NLS-1$
			pnSources.add(panel, BorderLayout.NORTH);
			pnSources.add(pane);
			pn.add(pnSources);
			pnSourceTargetMapping.add(pn);
		}

		return pnSourceTargetMapping;
	}

	/**
	 * Replaces sList with the given target's sources in their iteration order and refreshes
	 * sTable.
	 */
	private void updateSourceElements(final TargetElement te) {
		sList.clear();
		for (final Iterator iter = te.getSources().iterator(); iter.hasNext();) {
			sList.add(iter.next());
		}
		sTable.updateUI();
	}

	/**
	 * In read-only mode btnAdd and btnRemove are never created, so the whole call is skipped, and
	 * btnProperties keeps the enabled state it had when created.
	 */
	private void enableButtons(final boolean enable) {
		if (isEditable()) {
			btnProperties.setEnabled(enable);
			btnAdd.setEnabled(enable);
			btnRemove.setEnabled(enable);
		}
	}

	/**
	 * process.updateTargetElements() runs before the element list is read. Each element is then
	 * wrapped in a new TargetElement kept in targets, so edits stay in the dialog until
	 * setSourceTargetInfo puts targets into the process.
	 */
	private void initSourceTargetMapping() {
		process.updateTargetElements();
		for (final Iterator iter = process.getTargetElements().iterator(); iter.hasNext();) {
			final TargetElement te = (TargetElement) iter.next();
			final TargetElement clonete = new TargetElement(te);
			targets.add(clonete);
		}

		// The row shows the target's long name, its object type name, the transformation type
		// translated to its display label, and the description, matching columns 0 to 3 of
		// TargetTableModel.
		for (final Iterator iter = targets.iterator(); iter.hasNext();) {
			final TargetElement te = (TargetElement) iter.next();
			((DefaultTableModel) tbTarget.getModel()).addRow(new Object[] { te.getTarget().getLongName(), te.getTarget().getObjectTypeName(),
					translate(te.getTransformationType(), Transformation.TRANSFORMATION_TYPES, Transformation.TRANSFORMATION_TYPES_DISPLAY), te.getDescription() });

		}
	}

	// Commits a cell edit still in progress so that its value reaches the object model.
	private static void stopCellEditing(final JTable table) {
		// JTable reports -1 for both values when no cell is being edited, so the editor is asked
		// to stop only while an edit is active.
		final int colEdit = table.getEditingColumn();
		final int rowEdit = table.getEditingRow();
		if (colEdit >= 0) {
			if (rowEdit >= 0) {
				final TableCellEditor editor = table.getCellEditor(rowEdit, colEdit);
				editor.stopCellEditing(); // Force stopping at current contents.
			}
		}
	}

	// --TARGET TABLE-----------------------------------------------------------------Begin--
	// Shows the sources of the target element selected in the target table.
	public class SelectionListener implements ListSelectionListener {
		/**
		 * The table this listener was created for. valueChanged reads the selection from the event
		 * source instead.
		 */
		JTable table;

		SelectionListener(final JTable table) {
			this.table = table;
		}

		public void valueChanged(final ListSelectionEvent e) {
			// Intermediate events, such as those during a mouse drag, are skipped, so sList is
			// refilled once per final selection.
			if (e.getValueIsAdjusting()) {
				return;
			}
			// The anchor index is used as the row. For example, clicking row 2 loads
			// targets.get(2)'s sources and enables the buttons, while clearing the selection gives
			// -1 and disables them.
			final int index = ((ListSelectionModel) e.getSource()).getAnchorSelectionIndex();
			if (index != -1) {
				TargetElement te = (TargetElement) targets.get(index);
				updateSourceElements(te);
				enableButtons(true);
			} else {
				enableButtons(false);
			}
		}
	}

	/**
	 * Read-only two-column view of sList: long name and object type name of each source.
	 */
	private class SourceElementsModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return sList.size();
		}

		public String getColumnName(final int column) {
			if (column == 0) {
				return Messages.getString("TransformationPropertiesDialogEx.SourceElements"); // $NON-NLS-1$
			} else if (column == 1) {
				return Messages.getString("TransformationPropertiesDialogEx.Type"); // $NON-NLS-1$
			} else {
				return ""; // $NON-NLS-1$
			}
		}

		public boolean isCellEditable(final int row, final int col) {
			return false;
		}

		/**
		 * The column class is taken from row 0's value, so both columns report String here.
		 */
		public Class getColumnClass(final int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(final int row, final int column) {
			DesignObject o = (DesignObject) sList.get(row);
			if (column == 0) {
				return o.getLongName();
			} else if (column == 1) {
				return o.getObjectTypeName();
			} else {
				return new Integer(row * column);
			}
		}
	}

	/**
	 * Holds the target rows in DefaultTableModel's dataVector. Rows are added by
	 * initSourceTargetMapping and read back by row index in setSourceTargetInfo.
	 */
	class TargetTableModel extends DefaultTableModel {
		// Target Elements model
		String[] cNames = { Messages.getString("TransformationPropertiesDialogEx.TargetElement"), // $NON-NLS-1$ 
		Messages.getString("TransformationPropertiesDialogEx.Type"), // $NON-NLS-1$
		Messages.getString("TransformationPropertiesDialogEx.Transformation"), // $NON-NLS-1$
		Messages.getString("TransformationPropertiesDialogEx.Description") }; // $NON-NLS-1$

		public TargetTableModel() {
		}

		/**
		 * Only the transformation (column 2) and description (column 3) cells can be edited, and
		 * only in an editable dialog. For example, column 1 gives false and column 3 gives true.
		 */
		public boolean isCellEditable(final int row, final int column) {
			if (!isEditable()) {
				return false;
			}
			return (column > 1) ? true : false;
		}

		public String getColumnName(final int column) {
			return cNames[column];
		}

		public int getColumnCount() {
			return cNames.length;
		}

		/**
		 * Returns 0 while dataVector is still null instead of dereferencing it.
		 */
		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			} else {
				return dataVector.size();
			}
		}

		/**
		 * Replaces the row storage directly, without the change events that DefaultTableModel's
		 * own setters fire.
		 */
		public void setData(final Vector dv) {
			dataVector = dv;
		}

		public Vector getData() {
			return dataVector;
		}

		public Class getColumnClass(final int c) {
			return getValueAt(0, c).getClass();
		}

		/**
		 * Collects one column's values from every row, top to bottom, into an array sized to the
		 * current row count.
		 */
		public Object[] getColumnData(final int col) {
			final int rowcount = getRowCount();
			Object[] obj = new Object[rowcount];
			for (int row = 0; row < rowcount; row++) {
				obj[row] = getValueAt(row, col);
			}
			return obj;
		}
	}

	// --TARGET TABLE-----------------------------------------------------------------End--

	// --ENTITY TABLE-----------------------------------------------------------------Begin--
	private class EntityModel extends AbstractTableModel {
		public EntityModel() {
		}

		public int getColumnCount() {
			return 5;
		}

		public int getRowCount() {
			return entList.size();
		}

		public String getColumnName(final int column) {
			if (column == 0) {
				return Messages.getString("TransformationPropertiesDialogEx.Entity"); // $NON-NLS-1$
			} else if (column == 1) {
				return Messages.getString("TransformationPropertiesDialogEx.Create"); // $NON-NLS-1$
			} else if (column == 2) {
				return Messages.getString("TransformationPropertiesDialogEx.Read"); // $NON-NLS-1$
			} else if (column == 3) {
				return Messages.getString("TransformationPropertiesDialogEx.Update"); // $NON-NLS-1$
			} else if (column == 4) {
				return Messages.getString("TransformationPropertiesDialogEx.Delete"); // $NON-NLS-1$
			} else {
				return ""; // $NON-NLS-1$
			}
		}

		public boolean isCellEditable(final int row, final int col) {
			return false;
		}

		/**
		 * Row 0's values decide each column's class. The operation columns therefore carry the
		 * flags' boxed type, which JTable shows as check boxes when they are Boolean.
		 */
		public Class getColumnClass(final int c) {
			return getValueAt(0, c).getClass();
		}

		/**
		 * Column 0 is the entity's name. Columns 1 to 4 are the create, read, update and delete
		 * flags of the ProcessedObject.
		 */
		public Object getValueAt(final int row, final int column) {
			Transformation.ProcessedObject o = (Transformation.ProcessedObject) entList.get(row);
			if (column == 0) {
				return o.getObject().getName();
			} else if (column == 1) {
				return o.isOpCreate();
			} else if (column == 2) {
				return o.isOpRead();
			} else if (column == 3) {
				return o.isOpUpdate();
			} else if (column == 4) {
				return o.isOpDelete();
			} else {
				return new Integer(row * column);
			}
		}
	}

	// --ENTITY TABLE-----------------------------------------------------------------End--

	// --ATTRIBUTES TABLE-----------------------------------------------------------------Begin--
	private class AttributesModel extends AbstractTableModel {
		public AttributesModel() {
		}

		public int getColumnCount() {
			return 5;
		}

		public int getRowCount() {
			return attrList.size();
		}

		public String getColumnName(final int column) {
			if (column == 0) {
				return Messages.getString("TransformationPropertiesDialogEx.Attribute"); // $NON-NLS-1$
			} else if (column == 1) {
				return Messages.getString("TransformationPropertiesDialogEx.Create"); // $NON-NLS-1$
			} else if (column == 2) {
				return Messages.getString("TransformationPropertiesDialogEx.Read"); // $NON-NLS-1$
			} else if (column == 3) {
				return Messages.getString("TransformationPropertiesDialogEx.Update"); // $NON-NLS-1$
			} else if (column == 4) {
				return Messages.getString("TransformationPropertiesDialogEx.Delete"); // $NON-NLS-1$
			} else {
				return ""; // $NON-NLS-1$
			}
		}

		public boolean isCellEditable(final int row, final int col) {
			return false;
		}

		public Class getColumnClass(final int c) {
			return getValueAt(0, c).getClass();
		}

		/**
		 * The same layout as the entity model, taken from attrList: attribute name, then the
		 * create, read, update and delete flags.
		 */
		public Object getValueAt(final int row, final int column) {
			Transformation.ProcessedObject o = (Transformation.ProcessedObject) attrList.get(row);
			if (column == 0) {
				return o.getObject().getName();
			} else if (column == 1) {
				return o.isOpCreate();
			} else if (column == 2) {
				return o.isOpRead();
			} else if (column == 3) {
				return o.isOpUpdate();
			} else if (column == 4) {
				return o.isOpDelete();
			} else {
				return new Integer(row * column);
			}
		}
	}

	// --ATTRIBUTES TABLE-----------------------------------------------------------------End--

	// --INFORMATION STRUCTURES TABLE-----------------------------------------------------------------Begin--
	private class InfoStructuresModel extends AbstractTableModel {
		/**
		 * Read-only view of isList with the structure's name in column 0 and its synonym in column
		 * 1.
		 */
		public InfoStructuresModel() {
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return isList.size();
		}

		public String getColumnName(final int column) {
			if (column == 0) {
				return Messages.getString("TransformationPropertiesDialogEx.InformationStructures"); // $NON-NLS-1$
			} else if (column == 1) {
				return Messages.getString("TransformationPropertiesDialogEx.Synonym"); // $NON-NLS-1$
			} else {
				return ""; // $NON-NLS-1$
			}
		}

		public boolean isCellEditable(final int row, final int col) {
			return false;
		}

		public Class getColumnClass(final int c) {
			return getValueAt(0, c).getClass();
		}

		/**
		 * Rows come straight from isList by index, so the table and the double-click handler
		 * address the same structure.
		 */
		public Object getValueAt(final int row, final int column) {
			InfoStructure o = (InfoStructure) isList.get(row);
			if (column == 0) {
				return o.getName();
			} else if (column == 1) {
				return o.getSynonym();
			} else {
				return new Integer(row * column);
			}
		}
	}

	// --INFORMATION STRUCTURES TABLE-----------------------------------------------------------------End--
}
