/*
 * A modal picker in which the user gathers columns, attributes and structured-type elements, and
 * on OK binds each of them to one domain. The design combo box fills containersList with the
 * entities, tables or structured types of the chosen design. Selecting a container fills
 * availableItems with its elements that are not yet chosen. The Add and Remove buttons move rows
 * between availableItems and selectedItems, and OK calls setDomain and then closes. The three
 * lists are read directly by the table models, so each change to them is followed by updateUI, and
 * initDesigns must run before the panels are built.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectUsedInDialog extends CustomDialog {

	private static final long serialVersionUID = 5298361036380201769L;
	private JButton buttonOK;
	private JButton buttonCancel;
	private JButton buttonHelp;
	private JButton buttonAdd;
	private JButton buttonRemove;
	private JPanel generalPanel;
	private JPanel leftPanel;
	private JPanel rightPanel;
	private JPanel containerPanel;
	/**
	 * The window that hosts this panel, created on first use by getDialog.
	 */
	private JDialog dialog;

	private JComboBox cbDesign;

	/**
	 * Rows of the containers table: the entities, tables or structured types of the design
	 * currently selected in the combo box.
	 */
	private List containersList = new ArrayList();
	/**
	 * Elements of selectedContainer that are not in selectedItems, so one item never appears in
	 * both lists.
	 */
	private List availableItems = new ArrayList();
	/**
	 * Items chosen so far. The design listener never clears this list, so it can mix items from
	 * several containers and designs.
	 */
	private List selectedItems = new ArrayList();

	/**
	 * The container whose elements are listed on the right, or null when no container row is
	 * selected.
	 */
	private Object selectedContainer;

	private JTable containersTable;
	private JTable availableItemsTable;
	private JTable selectedItemsTable;
	
	/**
	 * Combo box entries in this order: the logical design, each relational design, then the data
	 * types design.
	 */
	private List<DesignPart> designs;
	private Domain domain;
	/**
	 * Index into designs that is selected when the panels are built.
	 */
	private int selectModel;

	/**
	 * Initialises designs before building the panels, because initLeftPanel creates the combo box
	 * from that list.
	 */
	public SelectUsedInDialog(ApplicationView view, Domain domain, int selectModel) {
		super(view);

		this.domain = domain;
		this.selectModel = selectModel;

		// Besides building designs, this preloads containersList with the logical entities. That
		// matters when selectModel is 0, because no item event fires then.
		initDesigns(view);
		initGeneralPanel();
	}

	private void initGeneralPanel() {
		generalPanel = new JPanel(new BorderLayout());
		initLeftPanel();
		initRightPanel();

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonOK = new JButton(createButtonOK());
		buttonOK.setMnemonic(KeyEvent.VK_O);
		buttonCancel = new JButton(createCancelButton());
		buttonCancel.setMnemonic(KeyEvent.VK_C);
		buttonHelp = new JButton(getHelpAction());
		buttonHelp.setMnemonic(KeyEvent.VK_H);
		buttonsPanel.add(buttonOK);
		buttonsPanel.add(buttonCancel);
		buttonsPanel.add(buttonHelp);
		buttonOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		generalPanel.add(leftPanel, BorderLayout.WEST);
		generalPanel.add(rightPanel, BorderLayout.CENTER);
		generalPanel.add(buttonsPanel, BorderLayout.SOUTH);

		this.add(generalPanel, BorderLayout.CENTER);

		generalPanel.setPreferredSize(new Dimension(700, 500));
		
		// A nonzero index fires a DESELECTED event and then a SELECTED event. The listener reloads
		// on both, so the SELECTED event, which comes last, leaves the chosen design's containers
		// in place. Index 0 is already selected, so nothing fires and the list preloaded by
		// initDesigns stays.
		cbDesign.setSelectedIndex(selectModel);
		
		// Selecting the first row fires the containers selection listener, which fills the
		// available items. This is why initRightPanel has to create the item tables before this
		// point.
		if (!containersList.isEmpty()) {
			this.containersTable.changeSelection(0, 0, false, false);
			this.containersTable.updateUI();
		}

	}

	/**
	 * Registers the designs in a fixed order, so selectModel 0 always means the logical design and
	 * the last index means the data types design.
	 */
	private void initDesigns(ApplicationView view) {
		designs = new ArrayList<DesignPart>();
		LogicalDesign logicalDesign = domain.getDesign().getLogicalDesign();
		designs.add(logicalDesign);
		initLogicalDesign(logicalDesign);
		designs.addAll(domain.getDesign().getRelationalDesigns().getElementsList());
		designs.add(domain.getDesign().getDataTypesDesign());
	}

	private void initLeftPanel() {
		leftPanel = new JPanel(new BorderLayout());

		containerPanel = new JPanel(new BorderLayout());
		JPanel tablesPanel = new JPanel(new BorderLayout(10, 10));
		tablesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectUsedInDialog.TablesEntities")));

		containersTable = new JTable(new ContainersModel());
		// Adjusting events are skipped, so the available items are rebuilt once per finished
		// selection change rather than on every drag step.
		containersTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					initAvailableItems();
				}
			}
		});

		JPanel designPanel = new JPanel(new BorderLayout(10, 10));

		designPanel.add(new JLabel(Messages.getString("SelectUsedInDialog.Model")), BorderLayout.WEST);
		cbDesign = new JComboBox(designs.toArray());
		cbDesign.addItemListener(new ItemListener() {

			// Runs for both deselect and select events without checking the state change, so each
			// run rebuilds containersList from the item the event carries.
			public void itemStateChanged(ItemEvent e) {
				containersList.clear();
				availableItems.clear();
				Object item = e.getItem();
				
				if (item instanceof LogicalDesign) {
					initLogicalDesign((LogicalDesign) item);
				} else if (item instanceof RelationalDesign) {
					initRelationalDesign((RelationalDesign) item);
				} else if (item instanceof DataTypesDesign) {
					initDataTypesDesign((DataTypesDesign) item);
				}
				// When a row was selected, clearing it fires the selection listener, which resets
				// selectedContainer to null.
				SelectUsedInDialog.this.containersTable.clearSelection();
				containersTable.updateUI();
				availableItemsTable.updateUI(); 
			}
		});

		designPanel.add(cbDesign);
		tablesPanel.add(designPanel, BorderLayout.NORTH);
		
		JScrollPane scrollPane = new JScrollPane(containersTable);
		scrollPane.setPreferredSize(new Dimension(220, 500));
		tablesPanel.add(scrollPane);

		containerPanel.add(tablesPanel, BorderLayout.CENTER);
		leftPanel.add(containerPanel);
	}

	/**
	 * Maps the selected row straight to containersList, because the table has no sorter. The
	 * container's elements are then copied, minus those already chosen, so an item moved back by
	 * Remove reappears here when its container is shown again.
	 */
	private void initAvailableItems() {
		int id = containersTable.getSelectedRow();
		availableItems.clear();
		if (id > -1) {
			selectedContainer = containersList.get(id);
			if (selectedContainer instanceof Table) {
				Column[] columns;
				// The cast relies on getElements returning an array whose runtime type is
				// Column[], not Object[].
				columns = (Column[]) ((ContainerWithKeyObject) selectedContainer).getElements();
				for (int i = 0; i < columns.length; i++) {
					Column column = columns[i];
					if (!selectedItems.contains(column)) {
						availableItems.add(column);
					}
				}
			} else if (selectedContainer instanceof Entity) {
				Attribute[] attributes = (Attribute[]) ((ContainerWithKeyObject) selectedContainer).getElements();
				for (int i = 0; i < attributes.length; i++) {
					Attribute attribute = attributes[i];
					if (!selectedItems.contains(attribute)) {
						availableItems.add(attribute);
					}
				}
			} else if (selectedContainer instanceof StructuredType) {
				TypeElement[] elements = (TypeElement[]) ((StructuredType) selectedContainer).getElements();
				for (int i = 0; i < elements.length; i++) {
					TypeElement element = elements[i];
					if (!selectedItems.contains(element)) {
						availableItems.add(element);
					}
				}

			}
		} else {
			// With no row selected, availableItems stays empty and Remove will not return items to
			// it.
			selectedContainer = null;
		}

		selectedItemsTable.updateUI();
		availableItemsTable.updateUI();
	}

	private void initRightPanel() {
		rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(createAvailableItemsPanel(), BorderLayout.NORTH);

		JPanel rightmidPanel = new JPanel(new BorderLayout());
		rightmidPanel.add(createAddRemoveButtonsPanel(),BorderLayout.NORTH);
		rightmidPanel.add(createSelectedItemsPanel(), BorderLayout.CENTER);
		rightPanel.add(rightmidPanel, BorderLayout.CENTER);

	}

	private JPanel createAvailableItemsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		// Read-only view over availableItems. Its third, unnamed column shows a short code for how
		// each item uses its type.
		availableItemsTable = new JTable(new AbstractTableModel() {

			public int getColumnCount() {
				return 3;
			}

			public String getColumnName(int column) {
				if (column == 0) {
					return Messages.getString("SelectUsedInDialog.Name");
				} else if (column == 1) {
					return Messages.getString("SelectUsedInDialog.Type");
				}
				return "";
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public int getRowCount() {
				return availableItems.size();
			}

			// Column 0 is the name, and column 1 is the data type for type elements or the generic
			// datatype string otherwise. Column 2 shows D for a type element with a domain and L
			// without one. For other items, use values 0 to 4 map to D, L, Ds, S and C, and any
			// other value leaves the cell empty. setDomain sets use to 0, so a bound item shows D.
			public Object getValueAt(int rowIndex, int columnIndex) {
				Object column = availableItems.get(rowIndex);
				if (availableItems != null) {
					if (columnIndex == 0) {
						if (column instanceof TypeElement) {
							return ((TypeElement) column).getName();
						} else {
							return ((ContainedObjectWithDomain) column).getName();
						}
					} else if (columnIndex == 1) {
						if (column instanceof TypeElement) {
							return ((TypeElement) column).getDataType();
						} else {
							return ((ContainedObjectWithDomain) column).getGenericDatatypeString();
						}
					} else {
						if (column instanceof TypeElement) {
							if (((TypeElement) column).getDomain() != null) {
								return "D";
							}
							return "L";
						} else {
							short use = ((ContainedObjectWithDomain) column).getUse();
							if (use == 0)
								return "D";
							if (use == 1)
								return "L";
							if (use == 2)
								return "Ds";
							if (use == 3)
								return "S";
							if (use == 4)
								return "C";
							return null;
						}
					}
				}
				return null;
			}

		});

		// Add is enabled only while at least one available row is selected.
		availableItemsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {

				if (SelectUsedInDialog.this.availableItemsTable.getSelectedRow() == -1) {
					buttonAdd.setEnabled(false);
				} else {
					buttonAdd.setEnabled(true);
				}
			}
		});
		// The code column is fixed at 20 pixels because it holds only one or two letters.
		TableColumn column = availableItemsTable.getColumnModel().getColumn(2);
		column.setPreferredWidth(20);
		column.setMaxWidth(20);
		column.setMinWidth(20);

		JScrollPane scrollPane = new JScrollPane(availableItemsTable);
		scrollPane.setPreferredSize(new Dimension(280, 180));
		panel.add(scrollPane);
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectUsedInDialog.ColumnsAttributes")));
	
		return panel;
	}

	private JPanel createSelectedItemsPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		// Read-only view over selectedItems, showing design name, container and item name. The
		// container column holds the container object itself for columns and attributes, but the
		// structured type's name for type elements.
		selectedItemsTable = new JTable(new AbstractTableModel() {

			public int getColumnCount() {
				return 3;
			}

			public String getColumnName(int column) {
				if (column == 0) {
					return Messages.getString("SelectUsedInDialog.Model");
				} else if (column == 1) {
					return Messages.getString("SelectUsedInDialog.TableEntity");
				} else if (column == 2) {
					return Messages.getString("SelectUsedInDialog.Name");
				}

				return "";
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public int getRowCount() {
				return selectedItems.size();
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				if (selectedItems != null) {
					Object column = selectedItems.get(rowIndex);
					if (columnIndex == 0) {
						if (column instanceof TypeElement) {
							return ((TypeElement) column).getDesignPart().getName();
						} else {
							return ((ContainedObjectWithDomain) column).getDesignPart().getName();
						}
					} else if (columnIndex == 1) {
						if (column instanceof TypeElement) {
							return ((TypeElement) column).getStructuredType().getName();
						}
						return ((ContainedObjectWithDomain) column).getContainer();
					} else if (columnIndex == 2) {
						if (column instanceof TypeElement) {
							return ((TypeElement) column).getName();
						} else {
							return ((ContainedObjectWithDomain) column).getName();
						}
					}
				}
				return null;
			}
		});

		selectedItemsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				if (SelectUsedInDialog.this.selectedItemsTable.getSelectedRow() == -1) {
					buttonRemove.setEnabled(false);
				} else {
					buttonRemove.setEnabled(true);
				}
			}
		});

		// A narrower preferred width for the model column leaves more room for the container and
		// name columns.
		selectedItemsTable.getColumnModel().getColumn(0).setPreferredWidth(40);

		JScrollPane scrollPane = new JScrollPane(selectedItemsTable);
		scrollPane.setPreferredSize(new Dimension(280, 180));
		panel.add(scrollPane);
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectUsedInDialog.SelectedItems")));
		
		return panel;
	}

	/**
	 * Appends without clearing, so callers clear containersList first. The item listener does
	 * this, while initDesigns relies on the list still being empty.
	 */
	private void initLogicalDesign(LogicalDesign logicalDesign) {

		Iterator entityIterator = logicalDesign.getEntitySet().iterator();
		while (entityIterator.hasNext()) {
			containersList.add(entityIterator.next());
		}
	}

	private void initRelationalDesign(RelationalDesign relationalDesign) {
		Iterator tableIterator = relationalDesign.getTableSet().iterator();
		while (tableIterator.hasNext()) {
			containersList.add(tableIterator.next());
		}
	}

	private void initDataTypesDesign(DataTypesDesign dataTypesDesign) {
		Iterator structuredTypeIterator = dataTypesDesign.getStructuredTypeSet().iterator();
		while (structuredTypeIterator.hasNext()) {
			containersList.add(structuredTypeIterator.next());
		}

	}

	/**
	 * Both buttons start disabled and are enabled by the selection listeners of the two item
	 * tables.
	 */
	private JPanel createAddRemoveButtonsPanel() {
		JPanel addRemovePanel = new JPanel();

		GUIConfiguration guiConf = GUIConfiguration.getInstance();
		// Add uses the down-arrow icon because the selected items table sits below the available
		// items table.
		buttonAdd = new JButton(guiConf.getIcon("MOVE_DOWN_ICON", 16)); //$NON-NLS-1$
		buttonAdd.addActionListener(new AddItemActionListener());
		buttonAdd.setEnabled(false);
		buttonAdd.setToolTipText(Messages.getString("SelectUsedInDialog.Add"));
		buttonRemove = new JButton(guiConf.getIcon("MOVE_UP_ICON", 16)); //$NON-NLS-1$
		buttonRemove.setEnabled(false);
		buttonRemove.addActionListener(new RemoveObjectActionListener());
		buttonRemove.setToolTipText(Messages.getString("SelectUsedInDialog.Remove"));

		buttonAdd.setPreferredSize(new Dimension(32, 32));
		buttonRemove.setPreferredSize(buttonAdd.getPreferredSize());

		addRemovePanel.add(buttonAdd, BorderLayout.WEST);
		addRemovePanel.add(buttonRemove, BorderLayout.CENTER);

		return addRemovePanel;
	}

	/**
	 * Help topic key passed to the help action inherited from CustomDialog.
	 */
	protected String getHelpIndex() {
		return "CLASSIFICATION_TYPES_DIALOG";
	}
	
	/**
	 * Creates a single modal JDialog on first call and returns the same one afterwards, with this
	 * panel as its content. OK is set as the default button, so Enter applies the selection.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("SelectUsedInDialog.AddDomainColumnsAttributes"), true);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setContentPane(this);
			dialog.getRootPane().setDefaultButton(buttonOK);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
		}
		return dialog;
	}

	/**
	 * setVisible blocks here until the modal dialog is closed.
	 */
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	/**
	 * Disposes the shared window. Because the field still references it, any later showDialog
	 * reuses that same window.
	 */
	protected void close() {
		getDialog().dispose();
	}
	
	public Action createCancelButton() {
		Action action = new AbstractAction(Messages.getString("SelectUsedInDialog.Cancel")) {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		};
		return action;
	}

	/**
	 * Applies setDomain before closing. Cancel only closes, so nothing is written to the model
	 * unless OK is pressed.
	 */
	public Action createButtonOK() {
		Action action = new AbstractAction(Messages.getString("SelectUsedInDialog.OK")) {
			public void actionPerformed(ActionEvent e) {
				setDomain();				
				close();
			}
		};
		return action;
	}

	/**
	 * Writes the binding only for chosen items. Columns and attributes get use 0 and the domain,
	 * while type elements receive the domain as their type. Objects of any other class are
	 * skipped.
	 */
	public void setDomain() {
		for (Object o : selectedItems) {
			if (o instanceof ContainedObjectWithDomain) {
				((ContainedObjectWithDomain) o).setUse((short) 0);
				((ContainedObjectWithDomain) o).setDomain(domain);
			} else if (o instanceof TypeElement) {
				((TypeElement) o).setType(domain);
		
			}
		}
	}

	/**
	 * Walks the selected rows from the last to the first, so each removal leaves the lower indices
	 * still valid. For example, with rows 1 and 3 selected, row 3 is removed first and then row 1.
	 */
	private class RemoveObjectActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int[] indices = selectedItemsTable.getSelectedRows();
			for (int j = indices.length - 1; j >= 0; j--) {
				int i = indices[j];
				Object removedItem = selectedItems.remove(i);
				// type elements belong to their structured type, other items to their container
				Object container = removedItem instanceof TypeElement
						? ((TypeElement) removedItem).getStructuredType()
						: ((ContainedObjectWithDomain) removedItem).getContainer();
				// An item goes back to the available list only when its container is the one
				// currently shown. Otherwise it reappears when initAvailableItems next rebuilds
				// that container.
				if (container.equals(selectedContainer)) {
					availableItems.add(removedItem);
				}
			}
			selectedItemsTable.clearSelection();
			selectedItemsTable.updateUI();
			availableItemsTable.updateUI();
		}
	}

	/**
	 * Moves rows in descending index order for the same reason as Remove. With rows 0 and 2
	 * selected, item 2 is appended before item 0, and the sort below then fixes the final order.
	 */
	private class AddItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int[] indices = availableItemsTable.getSelectedRows();
			for (int j = indices.length - 1; j >= 0; j--) {
				int i = indices[j];
				selectedItems.add(availableItems.remove(i));
			}
			// Alphabetical sorting
			Collections.sort(selectedItems, new Comparator() {

				public int compare(Object o1, Object o2) {
					String firstLetter = "";
					String secondLetter = "";
					if (o1 instanceof ContainedObjectWithDomain) {
						ContainedObjectWithDomain containedObject = (ContainedObjectWithDomain) o1;
						firstLetter = containedObject.getDesignPart().getName() + containedObject.getContainer().getName() + containedObject.getName();
					} else if (o1 instanceof TypeElement) {
						TypeElement typeElement = (TypeElement) o1;
						firstLetter = typeElement.getDesignPart().getName() + typeElement.getStructuredType().getName() + typeElement.getName();
					}

					if (o2 instanceof ContainedObjectWithDomain) {
						ContainedObjectWithDomain containedObject = (ContainedObjectWithDomain) o2;
						secondLetter = containedObject.getDesignPart().getName() + containedObject.getContainer().getName() + containedObject.getName();
					} else if (o2 instanceof TypeElement) {
						TypeElement typeElement = (TypeElement) o2;
						secondLetter = typeElement.getDesignPart().getName() + typeElement.getStructuredType().getName() + typeElement.getName();
					}
					return firstLetter.compareTo(secondLetter);
				}

			});
			availableItemsTable.clearSelection();
			availableItemsTable.updateUI();
			selectedItemsTable.updateUI();
		}
	}

	
	/**
	 * Single-column model over containersList. Each cell holds the container object itself,
	 * rendered by the table's renderer for its class.
	 */
	public class ContainersModel extends AbstractTableModel {

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return containersList.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return Messages.getString("SelectUsedInDialog.Name");
			}
			return "";
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Chooses the renderer from the class of the object in row 0, so every row is drawn as
		 * that class.
		 */
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object column = containersList.get(rowIndex);
			return column;
		}

	}

}
