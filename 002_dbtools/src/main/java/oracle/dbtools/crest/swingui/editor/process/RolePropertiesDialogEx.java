/*
 * Builds a properties dialog for a Role. Its general page gains synonym and description fields,
 * and it adds a page listing the role's processes and a read-only page of the entities those
 * processes handle, alongside the shared pages from the base dialog. initProperties copies the
 * role's processes into pList, derives eList from them, and loads the text fields and dynamic
 * properties; setProperties writes the edited values back. pList and eList, with their tables, are
 * created lazily by getProcessPanel and getEntityPanel, so initTree must have built those pages
 * before initProperties runs. Both table models read their rows straight from these lists, and
 * each change to a list is followed by updateUI on its table.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.Role;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class RolePropertiesDialogEx extends AbstractPropertiesDialog {
	private JTextField tfSynonym, tfDescription;
	private Role role;
	// process
	private List pList;
	private JPanel pnProcess;
	private JTable pTable;
	// entities
	private List eList;
	private JTable eTable;
	private JPanel pnEntity;

	/**
	 * Constructor
	 */
	public RolePropertiesDialogEx(ApplicationView view, DesignObject object) {
		super(view, object);
		initGeneral();
	}

	public String getCaption() {
		return Messages.getString("RolePropertiesDialogEx.RoleProperties");
	}

	/**
	 * Initialise the dialog with the role properties.
	 * 
	 * @param object the role to show
	 */
	public void initProperties(DesignObject object) {
		// Objects other than a Role are ignored, leaving every field and table as it was.
		if (object instanceof Role) {
			this.role = (Role) object;
			// general
			initDefaults(false);
			// pList only exists once getProcessPanel has run, so the process page must already be
			// built when this is called.
			pList.addAll(role.getProcesses());
			// Entities are rebuilt after the processes are loaded because they are collected from
			// those processes.
			updateEntityList();
			tfSynonym.setText(role.getSynonym());
			tfDescription.setText(role.getDescription());
			// add panels
			initMeasurements();
			initChangeRequests();
			initResponsibleParties();
			initDocuments();
			// Dynamic properties
			dynamicPropertiesList.clear();
			Iterator it = role.getPropertyNames();
			while (it.hasNext()) {
				String name = (String) it.next();
				String value = role.getProperty(name);
				DynamicProperty dp = new DynamicProperty(name, value);
				dynamicPropertiesList.add(dp);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * Update the role properties with the values entered
	 */
	protected void setProperties() {
		// general
		role.setName(tfName.getText());
		role.setNotes(taNotes.getText());
		role.setComment(taComments.getText());
		role.setSynonym(tfSynonym.getText());
		role.setDescription(tfDescription.getText());
		// processes
		role.setAllProcesses(pList);
		// add panels
		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();
		// Stop Cell editing mode of Dynamic properties table
		stopCellEditing(dynamicPropertiesTable);
		// Dynamic Properties
		role.clearProperties();
		// A value still open in a cell editor has just been committed by stopCellEditing,
		// otherwise the last typed value would be missing here. Because the role's properties were
		// cleared first, a row deleted from the table is also gone from the role.
		for (DynamicProperty dp : dynamicPropertiesList) {
			role.setProperty(dp.getName(), dp.getValue());
		}
	}

	/**
	 * Pages are added to the tree in this order; the process and entity pages must be created here
	 * because their getters also create pList and eList, which initProperties needs.
	 */
	protected void initTree(DefaultMutableTreeNode root) {
		addToTree(root, getGeneralPanel());
		addToTree(root, getProcessPanel());
		addToTree(root, getEntityPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel());
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}

	protected String getHelpIndex() {
		return "ROLE_PROPERTIES_DIALOG";
	}

	private void initGeneral() {
		// synonym
		JLabel lb = new JLabel(LB_SYNOMYM);
		lb.setPreferredSize(getDefaultSize());
		tfSynonym = new JTextField();
		tfSynonym.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lb, tfSynonym));
		// description
		lb = new JLabel(LB_DESCRIPTION);
		lb.setPreferredSize(getDefaultSize());
		tfDescription = new JTextField();
		tfDescription.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lb, tfDescription));
	}

	/**
	 * The page is built once, and later calls return the same panel. Building it also creates
	 * pList, which initProperties, setProperties and the table model depend on.
	 */
	private JPanel getProcessPanel() {
		if (pnProcess == null) {
			pnProcess = createPage(Messages.getString("RolePropertiesDialogEx.Processes")); //$NON-NLS-1$
			pList = new ArrayList();
			pTable = new JTable(new ProcessTableModel());
			pTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A double-click opens the selected process's own property dialog; the row
					// checks guard against no selection and against a row past the end of the
					// list.
					if (e.getClickCount() == 2) {
						int row = pTable.getSelectedRow();
						if (row != -1) {
							if (pList.size() > 0 && row < pList.size()) {
								Process p = (Process) pList.get(row);
								p.showPropertyDialog();
							}
						}
					}
				}
			});
			JScrollPane sp = new JScrollPane(pTable);
			JPanel row = new JPanel(new GridLayout(1, 2));
			row.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration config = GUIConfiguration.getInstance();
			// Properties Button
			JButton btn = new JButton(config.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btn.setToolTipText(BTN_PROPERTIES);
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int row = pTable.getSelectedRow();
					if (row != -1) {
						if (pList.size() > 0 && row < pList.size()) {
							Process p = (Process) pList.get(row);
							p.showPropertyDialog();
						}
					}
				}
			});
			JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
			tb.setFloatable(false);
			tb.add(btn);
			// Add and Remove exist only when the dialog is editable; a read-only dialog keeps just
			// the Properties button.
			if (isEditable()) {
				// Add Button
				JButton btnAdd = new JButton(config.getIcon("ADD_ICON",
						getPreferredIconSize()));
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// SelectProcessesDialog is modal, so show blocks until it closes. Its OK
						// action rewrites pList in place, and updateUI then redraws the table with
						// the result; Cancel leaves pList unchanged.
						SelectProcessesDialog dlg = new SelectProcessesDialog(
								getAppView(), pList);
						dlg.show();
						pTable.updateUI();
					}
				});
				// add Remove Button
				btn = new JButton(config.getIcon("REMOVE_ICON",
						getPreferredIconSize()));
				btn.setToolTipText(BTN_REMOVE);
				btn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int row = pTable.getSelectedRow();
						if (row != -1) {
							if (pList.size() > 0 && row < pList.size()) {
								// Rows map one to one onto pList indexes, so the selected row is
								// removed from the list directly by index.
								pList.remove(row);
								pTable.updateUI();
							}
						}
					}
				});
				tb.addSeparator();
				tb.add(btnAdd);
				tb.add(btn);
			}
			row.add(tb);
			sp.setPreferredSize(new Dimension(325, 175));
			JPanel result = new JPanel(new BorderLayout());
			result.add(row, BorderLayout.NORTH);
			result.add(sp);
			pnProcess.add(result);
		}
		return pnProcess;
	}
	private JPanel getEntityPanel() {
		if (pnEntity == null) {
			pnEntity = createPage(Messages
					.getString("RolePropertiesDialogEx.Entities")); //$NON-NLS-1$
			eList = new ArrayList();
			eTable = new JTable(new EntityModel());
			eTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Only the first column, which holds the entity name, is widened; this page offers no
			// add or remove, only the Properties button.
			eTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			eTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int row = eTable.getSelectedRow();
						if (row != -1) {
							if (eList.size() > 0 && row < eList.size()) {
								// Each row is a Process.ProcessedObject; the dialog opened belongs
								// to the wrapped object, not to the wrapper.
								Process.ProcessedObject po = (Process.ProcessedObject) eList
										.get(row);
								po.getObject().showPropertyDialog();
							}
						}
					}
				}
			});
			JScrollPane sp = new JScrollPane(eTable);
			JPanel row = new JPanel(new GridLayout(1, 2));
			row.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration config = GUIConfiguration.getInstance();
			// Properties Button
			JButton btn = new JButton(config.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btn.setToolTipText(
					Messages.getString("RolePropertiesDialogEx.Properties"));
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int row = eTable.getSelectedRow();
					if (row != -1) {
						if (eList.size() > 0 && row < eList.size()) {
							Process.ProcessedObject po = (Process.ProcessedObject) eList
									.get(row);
							po.getObject().showPropertyDialog();
						}
					}
				}
			});
			JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
			tb.setFloatable(false);
			tb.add(btn);
			row.add(tb);
			sp.setPreferredSize(new Dimension(325, 175));
			JPanel result = new JPanel(new BorderLayout());
			result.add(row, BorderLayout.NORTH);
			result.add(sp);
			pnEntity.add(result);
		}
		return pnEntity;
	}

	/**
	 * Clears eList and refills it by letting each process in pList append its processed entities,
	 * in process order, then redraws the entity table.
	 */
	private void updateEntityList() {
		eList.clear();
		for (Iterator i = pList.iterator(); i.hasNext();) {
			Process p = (Process) i.next();
			p.addProcessedEntitiesToList(eList, true);
		}
		eTable.updateUI();
	}


	/**
	 * Model of entity table
	 * 
	 */
	private class EntityModel extends AbstractTableModel {

		/**
		 * Five columns: the entity name, then one flag each for create, read, update and delete.
		 */
		public int getColumnCount() {
			return 5;
		}

		public int getRowCount() {
			return eList.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return Messages.getString("RolePropertiesDialogEx.Entity");
			} else if (columnIndex == 1) {
				return Messages.getString("RolePropertiesDialogEx.Create");
			} else if (columnIndex == 2) {
				return Messages.getString("RolePropertiesDialogEx.Read");
			} else if (columnIndex == 3) {
				return Messages.getString("RolePropertiesDialogEx.Update");
			} else if (columnIndex == 4) {
				return Messages.getString("RolePropertiesDialogEx.Delete");
			}
			return "";
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * The class comes from the first row's value, so columns holding Boolean flags are drawn
		 * as check boxes by JTable's default renderer.
		 */
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Process.ProcessedObject po = (Process.ProcessedObject) eList
					.get(rowIndex);
			if (columnIndex == 0) {
				return po.getObject().getName();
			} else if (columnIndex == 1) {
				return po.isOpCreate();
			} else if (columnIndex == 2) {
				return po.isOpRead();
			} else if (columnIndex == 3) {
				return po.isOpUpdate();
			} else if (columnIndex == 4) {
				return po.isOpDelete();
			}
			// Reached only for a column index outside 0 to 4.
			return new Integer(rowIndex * columnIndex);
		}
	}

	/**
	 * Model of process table
	 * 
	 */
	private class ProcessTableModel extends AbstractTableModel {
		/**
		 * Three columns: a label built from number and name, the synonym, and the process type
		 * name.
		 */
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return pList.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return Messages.getString("RolePropertiesDialogEx.Processes");
			} else if (columnIndex == 1) {
				return Messages.getString("RolePropertiesDialogEx.Synonym");
			} else if (columnIndex == 2) {
				return Messages.getString("RolePropertiesDialogEx.Type");
			}
			return "";
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Process p = (Process) pList.get(rowIndex);
			if (columnIndex == 0) {
				// The label is "number - name", with "  @" and the top-level design's name
				// appended when there is one. For example, process 2 named Load in a design whose
				// top level is Main shows "2 - Load  @Main".
				DataFlowDesign dfd = (DataFlowDesign) p.getDesignPart();
				DataFlowDesign top = dfd.getTopLevelDataFlowDesign();
				if (top == null) {
					return p.getProcessNumber() + " - " + p.getName();
				} else {
					return p.getProcessNumber() + " - " + p.getName() + "  @"
							+ top.getName();
				}
			} else if (columnIndex == 1) {
				return p.getSynonym();
			} else if (columnIndex == 2) {
				return p.getProcessTypeName();
			}
			return new Integer(rowIndex * columnIndex);
		}
	}


	/**
	 * JTable reports -1 for the editing row and column when no cell is being edited, so the editor
	 * is fetched and stopped only while an edit is in progress; stopping it pushes the edited
	 * value into the table model.
	 */
	private static void stopCellEditing(JTable table) {
		int col = table.getEditingColumn();
		int row = table.getEditingRow();
		if (col > -1 && row > -1) {
			TableCellEditor ce = table.getCellEditor(row, col);
			ce.stopCellEditing();
		}
	}
}
