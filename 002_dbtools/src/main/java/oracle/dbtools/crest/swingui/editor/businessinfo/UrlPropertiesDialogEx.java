/*
 * Edits a BIResourceLocator in a property dialog with a general page holding the URL field, a
 * contacts list, comments, dynamic properties and a summary. getContactsPanel creates cList when
 * it builds the contacts page, and initProperties then appends the locator's contacts to it, so
 * that page must exist first. setProperties writes back the name, comment, URL and dynamic
 * properties. The contacts page has no add or remove controls; it opens each contact through that
 * contact's own property dialog.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.awt.BorderLayout;
import java.awt.Dialog;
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
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

@SuppressWarnings("serial")
public class UrlPropertiesDialogEx extends AbstractPropertiesDialog {

	private JTextField tfUrl;
	private BIResourceLocator url;
	
	private JTable cTable;
	/**
	 * Contacts of the locator as shown in cTable; filled by initProperties and not modified
	 * anywhere else in this class.
	 */
	private List cList;
	private JPanel pnContacts;

	public UrlPropertiesDialogEx(ApplicationView appView, DesignObject o) {
		super(appView, o);
		initGeneral();
	}
	public UrlPropertiesDialogEx(Dialog dialog, ApplicationView appView, DesignObject o) {
		super(dialog, appView, o);
		initGeneral();
	}

	/**
	 * Adds the URL row to the general page, enabled only when the dialog is editable.
	 */
	private void initGeneral() {
		JLabel lb = new JLabel(LB_URL);
		lb.setPreferredSize(getDefaultSize());
		tfUrl = new JTextField();
		tfUrl.setPreferredSize(getDefaultSize());
		tfUrl.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lb, tfUrl));
	}
	
	public String getCaption() {
		return Messages.getString("UrlPropertiesDialogEx.ResourceLocatorProperties"); //$NON-NLS-1$
	}

	public void initProperties(DesignObject o) {
		if (o instanceof BIResourceLocator) {
			url = (BIResourceLocator) o;
			tfName.setText(url.getName());
			tfUrl.setText(url.getUrl());

			// Appends to the list created by getContactsPanel, so the contacts page must already
			// be built.
			cList.addAll(url.getContacts());
			taComments.setText(url.getComment());
			tfObjectID.setText(url.getObjectID());
			tfCreationTime.setText(url.getCreationTime());
			tfCreator.setText(url.getCreator().getName());
			tfDesign.setText(url.getOwnerDesignName());
			if (url.getGenerator() != null) {
				tfGeneratorName.setText(url.getGeneratorLongName());
			} else {
				tfGeneratorName.setText(NONE);
			}
			tfLastChangedBy.setText(url.getChanger().getName());
			tfLastChangedTime.setText(url.getChangeTime());
			// Rebuilt from the locator's named properties on each call so repeated calls do not
			// duplicate rows.
			dynamicPropertiesList.clear();
			Iterator propertNames = url.getPropertyNames();
			while (propertNames.hasNext()) {
				String propName = (String) propertNames.next();
				String propValue = url.getProperty(propName);
				DynamicProperty dp = new DynamicProperty(propName, propValue);
				dynamicPropertiesList.add(dp);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * Copies the general and comment fields, then replaces the dynamic properties from the table's
	 * list.
	 */
	protected void setProperties() {
		url.setName(tfName.getText());
		url.setComment(taComments.getText());
		url.setUrl(tfUrl.getText());
		
		// Commits a cell still being edited so its typed value is included in the copy below.
		stopCellEditing(dynamicPropertiesTable);
		// Clearing first makes rows deleted in the table disappear from the locator as well.
		url.clearProperties();
		Iterator dppIt = dynamicPropertiesList.iterator();
		while (dppIt.hasNext()) {
			DynamicProperty dp = (DynamicProperty) dppIt.next();
			url.setProperty(dp.getName(), dp.getValue());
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
		return "URL_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}


	/**
	 * Builds the contacts page once and caches it in pnContacts; later calls return the same
	 * panel.
	 */
	private JPanel getContactsPanel() {
		if (pnContacts == null) {
			pnContacts = createPage(Messages.getString("UrlPropertiesDialogEx.Contacts")); //$NON-NLS-1$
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
							// Opens the contact through its own showPropertyDialog instead of a
							// nested dialog built here.
							p.showPropertyDialog();
						}
					}
				}
			});
			JScrollPane sp = new JScrollPane(cTable);
			JPanel pTop1 = new JPanel(new GridLayout(1, 2));
			pTop1.setPreferredSize(new Dimension(325, 30));
			GUIConfiguration guiConf = GUIConfiguration.getInstance();
			JButton btEditProp = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btEditProp.setToolTipText(Messages.getString("UrlPropertiesDialogEx.Properties")); //$NON-NLS-1$
			btEditProp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int index = cTable.getSelectedRow();
					if (index != -1 && cList.size() > 0 && index < cList.size()) {
						DesignObject p = (DesignObject) cList.get(index);
						p.showPropertyDialog();
					}
				}
			});
			// The toolbar holds only the edit button, whatever isEditable returns.
			JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btEditProp);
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
	 * with no cell being edited both are -1 and nothing happens.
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
				return Messages.getString("UrlPropertiesDialogEx.Contacts"); //$NON-NLS-1$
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
