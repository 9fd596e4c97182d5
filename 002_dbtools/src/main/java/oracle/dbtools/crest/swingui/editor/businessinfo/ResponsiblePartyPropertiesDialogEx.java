/*
 * Edits a BIResponsibleParty in a property dialog whose pages are a general page (responsibility
 * and parent party), contacts, comments, dynamic properties and a summary. The contacts list cList
 * is created only when getContactsPanel builds its page, so that page must exist before
 * initProperties copies the party into the widgets. Edits stay in the widgets, cList and
 * dynamicPropertiesList until setProperties writes them back, replacing the party's contacts and
 * properties wholesale. Contacts open in nested ContactPropertiesDialogEx dialogs, and a caller's
 * table passed to the four-argument constructor is redrawn after saving.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.awt.BorderLayout;
import java.awt.Dialog;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

@SuppressWarnings("serial")
public class ResponsiblePartyPropertiesDialogEx extends AbstractPropertiesDialog {

	private JTextField tfResponsibility;
	private BIResponsibleParty party;
	
	private JComboBox cbParent;
	
	private JTable cTable;
	/**
	 * Working copy of the party's contacts shown by cTable; it is created with the contacts page
	 * and copied back into the party by setProperties.
	 */
	private List cList;
	private JPanel pnContacts;

	/**
	 * Table of an enclosing dialog, set only by the four-argument constructor; when present it is
	 * redrawn after setProperties so its rows show the new values.
	 */
	private JTable refTable = null;

	public ResponsiblePartyPropertiesDialogEx(ApplicationView appView, DesignObject o) {
		super(appView, o);
		initGeneral();
	}

	public ResponsiblePartyPropertiesDialogEx(Dialog dialog, ApplicationView appView, DesignObject o, JTable t) {
		super(dialog, appView, o);
		this.refTable = t;
		initGeneral();
	}

	/**
	 * Adds the responsibility and parent rows to the general page; the text field follows
	 * isEditable, while the parent combo is not disabled here.
	 */
	private void initGeneral() {
		JLabel lb = new JLabel(LB_RESPONSIBILITY);
		lb.setPreferredSize(getDefaultSize());
		tfResponsibility = new JTextField();
		tfResponsibility.setPreferredSize(getDefaultSize());
		tfResponsibility.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lb, tfResponsibility));

		lb = new JLabel(LB_PARENT_DOCUMENT);
		lb.setPreferredSize(getDefaultSize());
		cbParent = new javax.swing.JComboBox();
		cbParent.setFont(cbParent.getFont().deriveFont(Font.PLAIN));
		cbParent.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lb, cbParent));
	}
	
	public String getCaption() {
		return Messages.getString("ResponsiblePartyPropertiesDialogEx.ResponsiblePartyProperties"); //$NON-NLS-1$
	}

	public void initProperties(DesignObject o) {
		if (o instanceof BIResponsibleParty) {
			party = (BIResponsibleParty) o;
			tfName.setText(party.getName());
			tfResponsibility.setText(party.getResponsibility());

			// Offers as parents only parties that are neither this one nor its descendants, so
			// choosing a parent cannot make the party its own ancestor.
			List available = new ArrayList();
			Iterator it = party.getDesign().getBusinessInfoDesign().getResPartySet().iterator();
			while (it.hasNext()) {
				BIResponsibleParty ancestor = (BIResponsibleParty) it.next();
				if (ancestor != this.party && !hasThisPartyAsAncestor(ancestor)) {
					available.add(ancestor);
				}
			}
			fillComboItems(available.toArray(), cbParent, true);
			// Preselects the current parent among the filtered choices.
			cbParent.setSelectedItem(party.getParentParty());
			// Appends rather than replaces, so cList must already have been created by
			// getContactsPanel and should hold no earlier rows.
			cList.addAll(party.getContacts());
			taComments.setText(party.getComment());
			tfObjectID.setText(party.getObjectID());
			tfCreationTime.setText(party.getCreationTime());
			tfCreator.setText(party.getCreator().getName());
			tfDesign.setText(party.getOwnerDesignName());
			if (party.getGenerator() != null) {
				tfGeneratorName.setText(party.getGeneratorLongName());
			} else {
				tfGeneratorName.setText(NONE);
			}
			tfLastChangedBy.setText(party.getChanger().getName());
			tfLastChangedTime.setText(party.getChangeTime());
			// Rebuilt from the party's named properties on each call so repeated calls do not
			// duplicate rows; the table is then refreshed to show them.
			dynamicPropertiesList.clear();
			Iterator propertNames = party.getPropertyNames();
			while (propertNames.hasNext()) {
				String propName = (String) propertNames.next();
				String propValue = party.getProperty(propName);
				DynamicProperty dp = new DynamicProperty(propName, propValue);
				dynamicPropertiesList.add(dp);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * Walks up the candidate's parent chain one level per call. Example: if C's parent is B and
	 * B's parent is this party, the call for C checks B, recurses on B and finds this party,
	 * returning true. A candidate with no parent returns false.
	 */
	private boolean hasThisPartyAsAncestor(BIResponsibleParty ancestor) {
		BIResponsibleParty p = ancestor.getParentParty();
		if (p == null) {
			return false;
		} else if (p == this.party) {
			return true;
		}
		return hasThisPartyAsAncestor(p);
	}
	

	protected void setProperties() {
		party.setName(tfName.getText());
		party.setComment(taComments.getText());
		party.setResponsibility(tfResponsibility.getText());
		
		party.setParentParty((BIResponsibleParty) cbParent.getSelectedItem());
		
		// Contacts are replaced from cList, so additions and removals made on the contacts page
		// reach the party only here.
		party.clearContacts();
		Iterator cIt = cList.iterator();
		while (cIt.hasNext()) {
			BIContact contact = (BIContact) cIt.next();
			party.addContact(contact);
		}
		if (refTable != null) {
			refTable.updateUI();
		}
		// Commits a cell still being edited, otherwise the value typed into it would be missing
		// from dynamicPropertiesList when it is copied below.
		stopCellEditing(dynamicPropertiesTable);
		// Clearing first means property rows deleted in the table are removed from the party too.
		party.clearProperties();
		Iterator dppIt = dynamicPropertiesList.iterator();
		while (dppIt.hasNext()) {
			DynamicProperty dp = (DynamicProperty) dppIt.next();
			party.setProperty(dp.getName(), dp.getValue());
		}
	}

	protected void initTree(DefaultMutableTreeNode root) {
		addToTree(root, getGeneralPanel());
		addToTree(root, getContactsPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}

	protected String getHelpIndex() {
		return "RESPONSIBLE_PARTY_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}


	/**
	 * Builds the contacts page once and caches it in pnContacts; later calls return the same panel
	 * and keep the same cList.
	 */
	private JPanel getContactsPanel() {
		if (pnContacts == null) {
			pnContacts = createPage(Messages.getString("ResponsiblePartyPropertiesDialogEx.Contacts")); //$NON-NLS-1$
			cList = new ArrayList();
			cTable = new JTable(new ContactTableModel());
			cTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			cTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = cTable.getSelectedRow();
						// getSelectedRow gives -1 with no selection; the bounds check also keeps
						// the index inside cList.
						if (index != -1 && cList.size() > 0 && index < cList.size()) {
							DesignObject p = (DesignObject) cList.get(index);
							// The contact dialog is modal when this party is shown modally or for
							// the first time.
							p.showModal = ResponsiblePartyPropertiesDialogEx.this.party.showModal || ResponsiblePartyPropertiesDialogEx.this.party.showForFirstTime();
							ContactPropertiesDialogEx dialog = new ContactPropertiesDialogEx(ResponsiblePartyPropertiesDialogEx.this, getAppView(), p);
							dialog.initProperties(p);
							dialog.show();
						}
					}
				}
			});
			JScrollPane sp = new JScrollPane(cTable);
			JPanel pTop1 = new JPanel(new GridLayout(1, 2));
			pTop1.setPreferredSize(new Dimension(325, 30));
			GUIConfiguration guiConf = GUIConfiguration.getInstance();
			JButton btEditProp = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btEditProp.setToolTipText(Messages.getString("ResponsiblePartyPropertiesDialogEx.Properties")); //$NON-NLS-1$
			btEditProp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int index = cTable.getSelectedRow();
					if (index != -1 && cList.size() > 0 && index < cList.size()) {
						DesignObject p = (DesignObject) cList.get(index);
						p.showModal = ResponsiblePartyPropertiesDialogEx.this.party.showModal || ResponsiblePartyPropertiesDialogEx.this.party.showForFirstTime();
						ContactPropertiesDialogEx dialog = new ContactPropertiesDialogEx(ResponsiblePartyPropertiesDialogEx.this, getAppView(), p);
						dialog.initProperties(p);
						dialog.show();
					}
				}
			});
			JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btEditProp);
			// Add and remove buttons appear only when the dialog is editable; the edit button is
			// always present.
			if (isEditable()) {
				JButton btAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btAdd.setToolTipText(Messages.getString("ResponsiblePartyPropertiesDialogEx.Add")); //$NON-NLS-1$
				btAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// AddContactDialog is handed cList itself, and the table is redrawn
						// afterwards so any rows it appended become visible.
						new AddContactDialog(getAppView(), party.getDesign(), cList).show();
						cTable.updateUI();
					}
				});
				JButton btRemove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btRemove.setToolTipText(Messages.getString("ResponsiblePartyPropertiesDialogEx.Remove")); //$NON-NLS-1$
				btRemove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int index = cTable.getSelectedRow();
						if (index != -1 && cList.size() > 0 && index < cList.size()) {
							// Only cList changes here; the party loses the contact when
							// setProperties runs.
							cList.remove(index);
							cTable.updateUI();
						}
					}
				});
				toolBar.addSeparator();
				toolBar.add(btAdd);
				toolBar.add(btRemove);
			}
			pTop1.add(toolBar);
			sp.setPreferredSize(new Dimension(325, 180));
			JPanel p = new JPanel(new BorderLayout());
			p.add(pTop1, BorderLayout.NORTH);
			p.add(sp);
			pnContacts.add(p);
		}
		return pnContacts;
	}

	/**
	 * r holds the editing column and c the editing row, so getCellEditor receives row then column;
	 * both are -1 when no cell is being edited, and then nothing happens.
	 */
	private static void stopCellEditing(JTable table) {
		int r = table.getEditingColumn();
		int c = table.getEditingRow();
		if (r > -1 && c > -1) {
			TableCellEditor tce = table.getCellEditor(c, r);
			tce.stopCellEditing();
		}
	}

	/** Table model listing the contacts. */
	private class ContactTableModel extends AbstractTableModel {

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return cList.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("ResponsiblePartyPropertiesDialogEx.Contacts"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		/**
		 * Column 0 shows the contact's name; the model reports a single column, so that is the
		 * column the table requests.
		 */
		public Object getValueAt(int row, int column) {
			DesignObject o = (DesignObject) cList.get(row);
			if (column == 0) {
				return o.getName();
			} else {
				return new Integer(row * column);
			}
		}
	}
}
