/*
 * Shows and edits one BIContact in a paged properties dialog: its name, comment, audit fields,
 * free-form dynamic properties, and five lists of linked objects (emails, locations, responsible
 * parties, phones and URLs). Each list page is built lazily by its getter. The getter also creates
 * the page's backing ArrayList and a one-column table model that reads that list by row index.
 * initTree must run before initProperties, because initProperties copies the contact's collections
 * into those lists, and the user then views, adds or removes entries in the working lists.
 * setProperties clears the contact's email, location, phone and URL collections, refills them from
 * the lists, and then replaces the contact's dynamic properties.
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

/**
 * Supplies the contact-specific pages and commit logic; generic widgets such as tfName,
 * taComments, dynamicPropertiesList and dynamicPropertiesTable come from AbstractPropertiesDialog.
 */
public class ContactPropertiesDialogEx extends AbstractPropertiesDialog {
	
	/**
	 * The contact being edited. Only initProperties sets it, and setProperties, the add buttons
	 * and the modality rule for nested dialogs all read it, so it must be assigned before any of
	 * those run.
	 */
	private BIContact contact;
	/**
	 * One table per list page, each created inside its page getter and bound to the table model of
	 * the same letter: eTable to EmailTableModel, lTable to LocationTableModel, and so on.
	 */
	private JTable eTable, lTable, pTable, tTable, uTable;
	/**
	 * Working copies of the contact's collections, held as raw Lists of design objects. They are
	 * created empty in the page getters, filled in initProperties and written back in
	 * setProperties, so add and remove stay local until commit.
	 */
	private List eList, lList, pList, tList, uList;
	/**
	 * Cached page panels; null means the page is not built yet, which is what makes each getter
	 * create its list and table only once.
	 */
	private JPanel pnEmails, pnLocations, pnParties, pnPhones, pnUrls;
	
	// Constructors
	public ContactPropertiesDialogEx(ApplicationView owner, DesignObject dObject){
        super(owner, dObject);
	}
    /**
     * Variant owned by another dialog, with the application view passed in separately.
     */
    public ContactPropertiesDialogEx(Dialog owner, ApplicationView appView, DesignObject dObject){
        super(owner, appView, dObject);
    }
    
    /**
     * Get this dialog's caption
     * 
     * @return A non-null String representing the caption
     */
	public String getCaption() {
		// Caption text is looked up in the localized message bundle.
		return Messages.getString("ContactPropertiesDialogEx.ContactProperties");
	}
	
	/** Initialise the fields in the properties dialog from a specific design
	 * object. The design object must be an instance of a contact, which is a 'BIContact'
     * 
     * @param dObject
     *                  The contact whose properties are to be visible in the
     *                  dialog.
	 */
	public void initProperties(DesignObject dObject) {
		// Any other design object type leaves every field untouched, and contact stays null.
		if(dObject instanceof BIContact){
			contact = (BIContact)dObject;

	        tfName.setText(contact.getName());
			// addAll needs lList and the other list fields to exist already; the page getters
			// called from initTree create them, so calling this first would dereference null
			// lists.
			lList.addAll(contact.getLocations());
			eList.addAll(contact.getEmails());
			// Parties are loaded for display only: their page has no add or remove buttons, and
			// setProperties does not copy pList back to the contact.
			pList.addAll(contact.getParties());
			tList.addAll(contact.getPhones());
			uList.addAll(contact.getUrls());
			taComments.setText(contact.getComment());
	        
			tfObjectID.setText(contact.getObjectID());
	        tfCreationTime.setText(contact.getCreationTime());
		    // getCreator and getChanger are dereferenced directly, so the contact is expected to
		    // have both set.
		    tfCreator.setText(contact.getCreator().getName());
	        tfDesign.setText(contact.getOwnerDesignName());
	        // With no generator the field shows the NONE placeholder rather than a generator name.
	        if(null != contact.getGenerator()){
	            tfGeneratorName.setText(contact.getGeneratorLongName());
	        }else{
	            tfGeneratorName.setText(NONE);
	        }
	        tfLastChangedBy.setText(contact.getChanger().getName());
	        tfLastChangedTime.setText(contact.getChangeTime());
	
	        // Clearing first means a repeated call does not stack the same property rows twice.
	        dynamicPropertiesList.clear();
	        // Each property name yields one DynamicProperty row holding its current value;
	        // updateUI afterwards makes the table show the rebuilt list.
	        Iterator it0 = contact.getPropertyNames();
	        while(it0.hasNext()){
	            String name = (String)it0.next();
	            String value = contact.getProperty(name);
	            DynamicProperty dp = new DynamicProperty(name, value);
	            dynamicPropertiesList.add(dp);
	        }
	        dynamicPropertiesTable.updateUI();
		}
	}
	
    /**
     * Add the various dialog pages to the dialog
     */
    protected void initTree(DefaultMutableTreeNode root){
        // Pages go into the navigation tree in this order, and calling each list getter here is
        // also what creates the list fields that initProperties fills.
        addToTree(root, getGeneralPanel());

        // The five list pages; each getter creates its own list and table the first time it runs.
        addToTree(root, getEmailsPanel());
        addToTree(root, getLocationsPanel());
        addToTree(root, getPartiesPanel());
        addToTree(root, getPhonesPanel());
        addToTree(root, getUrlsPanel());

        // Comments, dynamic properties and summary pages come from inherited getters.
        addToTree(root, getCommentsPanel());
        addToTree(root, getDynamicPropertiesPanel());
        addToTree(root, getSummaryPanel());
    }
    
	/**
	 * Commit changes to all pages of the dialog to the underlying design
	 * object.
	 */
	protected void setProperties() {
		// Name and comment are copied straight from the general-page field and the comments text
		// area.
		contact.setName(tfName.getText());
		
		contact.setComment(taComments.getText());
		
		// Clearing and then re-adding makes removals in the dialog take effect and makes list
		// order the contact's order. For example, a contact with emails A and B, where B was
		// removed, ends with only A.
		contact.clearEmails();
		for (Iterator iter = eList.iterator(); iter.hasNext();) {
			BIEmail u = (BIEmail) iter.next();
			contact.addEmail(u);
		}

		// Locations, phones and URLs use the same clear-and-refill; pList is not written back.
		contact.clearLocations();
		for (Iterator iter = lList.iterator(); iter.hasNext();) {
			BILocation l = (BILocation) iter.next();
			contact.addLocation(l);
		}

		contact.clearPhones();
		for (Iterator iter = tList.iterator(); iter.hasNext();) {
			BIPhone u = (BIPhone) iter.next();
			contact.addPhone(u);
		}

		contact.clearUrls();
		for (Iterator iter = uList.iterator(); iter.hasNext();) {
			BIResourceLocator u = (BIResourceLocator) iter.next();
			contact.addUrl(u);
		}

		// Commits a dynamic-property cell that is still being edited, so its typed text reaches
		// dynamicPropertiesList before the list is copied below.
		stopCellEditing(dynamicPropertiesTable);
		// All existing properties are dropped first, so a row deleted in the table leaves the
		// contact, and a renamed row does not keep its old name as well.
		contact.clearProperties();
		Iterator it0 = dynamicPropertiesList.iterator();
		while (it0.hasNext()) {
			DynamicProperty dp = (DynamicProperty) it0.next();
			contact.setProperty(dp.getName(), dp.getValue());
		}
	}
	
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog#getHelpIndex()
     */
    protected String getHelpIndex() {
        // Help key this dialog hands to the base dialog.
        return "CONTACT_PROPERTIES_DIALOG";
    }
	
    /*
     * Get or create the contact dialog's 'Emails' page
     * 
     * @return A non-null JPanel representing the 'Emails' page
     */
	private JPanel getEmailsPanel(){
        // Built only on the first call; later calls return the cached panel with its list and
        // table intact.
        if (pnEmails == null) {
            pnEmails = createPage(Messages.getString("ContactPropertiesDialogEx.Emails")); //$NON-NLS-1$
           
			// Fresh empty list; it must exist before initProperties runs, since that method
			// appends the contact's emails to it.
			eList = new ArrayList();
			// The model reads eList on every call, so any change to the list shows once the table
			// is repainted.
			eTable = new JTable(new EmailTableModel());
			// Single selection means each action below works on exactly one row index.
			eTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			eTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only a double click opens the selected email; a single click just moves the
					// selection.
					if (e.getClickCount() == 2) {
						int sRow = eTable.getSelectedRow();
						// getSelectedRow returns -1 with no selection; the checks keep the index
						// inside the list. For example, with 2 emails only rows 0 and 1 pass.
						if (sRow != -1 && eList.size() > 0 && sRow < eList.size()) {
							DesignObject dObject = (DesignObject) eList.get(sRow);

							// Passes modality down to the selected email: it is flagged modal when
							// the contact is modal or when the contact is being shown for the
							// first time.
							dObject.showModal = ContactPropertiesDialogEx.this.contact.showModal ||
								ContactPropertiesDialogEx.this.contact.showForFirstTime();
							// The child dialog is owned by this dialog and receives the same
							// object instance held in eList, not a copy.
							final EmailPropertiesDialogEx epd = new EmailPropertiesDialogEx(ContactPropertiesDialogEx.this, getAppView(), dObject);
							epd.initProperties(dObject);
							epd.show();
						}
					}
				}
			});
			JScrollPane jsp = new JScrollPane(eTable);

			// Add toolbar to dialog
			JPanel toolBarPanel = new JPanel(new GridLayout(1, 2));
			// GridLayout(1, 2) splits the strip into two cells, though only the toolbar is placed
			// in it.
			toolBarPanel.setPreferredSize(new Dimension(325, 30));
			GUIConfiguration config = GUIConfiguration.getInstance();
			// The properties button repeats the double-click path for a row that is already
			// selected.
			JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize()));//$NON-NLS-1$
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int sRow = eTable.getSelectedRow();
					if (sRow != -1 && eList.size() > 0 && sRow < eList.size()) {

						DesignObject dObject = (DesignObject) eList.get(sRow);
						dObject.showModal = ContactPropertiesDialogEx.this.contact.showModal ||
							ContactPropertiesDialogEx.this.contact.showForFirstTime();
						final EmailPropertiesDialogEx vpd = new EmailPropertiesDialogEx(ContactPropertiesDialogEx.this, getAppView(), dObject);
						vpd.initProperties(dObject);
						vpd.show();
					}
				}
			});

			JToolBar jtb = new JToolBar(JToolBar.HORIZONTAL);
			jtb.setFloatable(false);
			jtb.add(btnProperties);
			// Add and remove buttons exist only when the dialog is editable; otherwise the page is
			// view-only with just the properties button.
			if (isEditable()) {
				JButton jbAdd = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize()));//$NON-NLS-1$
				jbAdd.setToolTipText(BTN_ADD);
				jbAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The add dialog is handed eList itself along with the contact's design,
						// and the table is repainted once show returns.
						final AddEmailDialog au = new AddEmailDialog(getAppView(), contact.getDesign(), eList);
						au.show();
						// updateUI rebuilds the table view so that a changed row count appears.
						eTable.updateUI();
					}
				});

				JButton jbRemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize()));//$NON-NLS-1$
				jbRemove.setToolTipText(BTN_REMOVE);
				jbRemove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int sRow = eTable.getSelectedRow();
						if (sRow != -1 && eList.size() > 0 && sRow < eList.size()) {
							// Removal only touches the working list; the contact keeps the email
							// until setProperties commits.
							eList.remove(sRow);
							eTable.updateUI();
						}
					}
				});
				jtb.addSeparator();
				jtb.add(jbAdd);
				jtb.add(jbRemove);
			}
			toolBarPanel.add(jtb);

			// Fixed preferred sizes give every list page the same shape: 325 by 30 for the toolbar
			// strip and 325 by 180 for the table.
			jsp.setPreferredSize(new Dimension(325, 180));
	
	        // Toolbar strip at the top (NORTH), with the scrolling table filling the rest of the
	        // panel.
	        JPanel panel = new JPanel(new BorderLayout());
			panel.add(toolBarPanel, BorderLayout.NORTH);
			panel.add(jsp);
	        
	        pnEmails.add(panel);
		}

        return pnEmails;
	}
	
    /*
     * Get or create the contact dialog's 'Locations' page
     * 
     * @return A non-null JPanel representing the 'Locations' page
     */
	private JPanel getLocationsPanel(){
        // Same lazy build as the emails page, using LocationPropertiesDialogEx to open an entry
        // and AddLocationDialog to add one over lList.
        if (pnLocations == null) {
            pnLocations = createPage(Messages.getString("ContactPropertiesDialogEx.Locations")); //$NON-NLS-1$
           
            
			lList = new ArrayList();
			lTable = new JTable(new LocationTableModel());
			lTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {

						int sRow = lTable.getSelectedRow();
						// Same bounds check as the other pages: -1 or an index past the end opens
						// nothing.
						if (sRow != -1 && lList.size() > 0 && sRow < lList.size()) {
							DesignObject dObject = (DesignObject) lList.get(sRow);

							dObject.showModal = ContactPropertiesDialogEx.this.contact.showModal ||
								ContactPropertiesDialogEx.this.contact.showForFirstTime();
							final LocationPropertiesDialogEx lpd = new LocationPropertiesDialogEx(ContactPropertiesDialogEx.this, getAppView(), dObject);
							lpd.initProperties(dObject);
							lpd.show();
						}
					}
				}
			});
			JScrollPane jsp = new JScrollPane(lTable);

			// Add toolbar to dialog
			JPanel toolBarPanel = new JPanel(new GridLayout(1, 2));
			toolBarPanel.setPreferredSize(new Dimension(325, 30));
			GUIConfiguration config = GUIConfiguration.getInstance();
			// On this page and the later ones, tooltips use localized message keys, while the
			// emails page uses the base dialog's BTN_ constants.
			JButton jbProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize()));//$NON-NLS-1$
			jbProperties.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Properties")); //$NON-NLS-1$
			jbProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int sRow = lTable.getSelectedRow();
					if (sRow != -1 && lList.size() > 0 && sRow < lList.size()) {
						DesignObject dObject = (DesignObject) lList.get(sRow);
						dObject.showModal = ContactPropertiesDialogEx.this.contact.showModal ||
							ContactPropertiesDialogEx.this.contact.showForFirstTime();
						final LocationPropertiesDialogEx lpd = new LocationPropertiesDialogEx(ContactPropertiesDialogEx.this, getAppView(), dObject);
						lpd.initProperties(dObject);
						lpd.show();
					}
				}
			});

			JToolBar jtb = new JToolBar(JToolBar.HORIZONTAL);
			jtb.setFloatable(false);
			jtb.add(jbProperties);
			if (isEditable()) {
				JButton jbAdd = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize()));//$NON-NLS-1$
				jbAdd.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Add")); //$NON-NLS-1$
				jbAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Like the email case, the add dialog is given the working list and the
						// design rather than the contact, and the table is repainted after show
						// returns.
						final AddLocationDialog au = new AddLocationDialog(getAppView(), contact.getDesign(), lList);
						au.show();
						lTable.updateUI();
					}
				});

				JButton jbRemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize()));//$NON-NLS-1$
				jbRemove.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Remove")); //$NON-NLS-1$
				jbRemove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int sRow = lTable.getSelectedRow();
						if (sRow != -1 && lList.size() > 0 && sRow < lList.size()) {
							// Deleting by index works because table rows map one to one onto lList
							// positions.
							lList.remove(sRow);
							lTable.updateUI();
						}
					}
				});
				jtb.addSeparator();
				jtb.add(jbAdd);
				jtb.add(jbRemove);
			}
			toolBarPanel.add(jtb);

			jsp.setPreferredSize(new Dimension(325, 180));
	
	        JPanel panel = new JPanel(new BorderLayout());
			panel.add(toolBarPanel, BorderLayout.NORTH);
			panel.add(jsp);
	        
	        pnLocations.add(panel);
		}
        return pnLocations;
	}
	
    /*
     * Get or create the contact dialog's 'Responsible Parties' page
     * 
     * @return A non-null JPanel representing the 'Responsible Parties' page
     */
	private JPanel getPartiesPanel(){
        // The parties page has a properties button but no add or remove, even when the dialog is
        // editable.
        if (pnParties == null) {
            pnParties = createPage(Messages.getString("ContactPropertiesDialogEx.ResponsibleParties")); //$NON-NLS-1$
           
			pList = new ArrayList();
			pTable = new JTable(new PartyTableModel());
			pTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int sRow = pTable.getSelectedRow();
						if (sRow != -1 && pList.size() > 0 && sRow < pList.size()) {
							DesignObject dObject = (DesignObject) pList.get(sRow);
							// Parties open through the object's own showPropertyDialog rather than
							// a dialog built here, so no modality flag is copied to them.
							dObject.showPropertyDialog();
						}
					}
				}
			});
			JScrollPane jsp = new JScrollPane(pTable);

			// Add toolbar to dialog
			JPanel toolBarPanel = new JPanel(new GridLayout(1, 2));
			toolBarPanel.setPreferredSize(new Dimension(325, 30));
			GUIConfiguration config = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize()));//$NON-NLS-1$
			btnProperties.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Properties")); //$NON-NLS-1$
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int sRow = pTable.getSelectedRow();
					if (sRow != -1 && pList.size() > 0 && sRow < pList.size()) {
						DesignObject dObject = (DesignObject) pList.get(sRow);
                        dObject.showPropertyDialog();
					}
				}
			});

			JToolBar jtb = new JToolBar(JToolBar.HORIZONTAL);
			jtb.setFloatable(false);
			jtb.add(btnProperties);
			// The toolbar holds only the properties button, so no separator is added.
			toolBarPanel.add(jtb);

			jsp.setPreferredSize(new Dimension(325, 180));
	
	        JPanel panel = new JPanel(new BorderLayout());
			panel.add(toolBarPanel, BorderLayout.NORTH);
			panel.add(jsp);
	        
	        pnParties.add(panel);
		}
        return pnParties;
	}
	
    /*
     * Get or create the contact dialog's 'Telephones' page
     * 
     * @return A non-null JPanel representing the 'Telephones' page
     */
	private JPanel getPhonesPanel(){
        // Same lazy build as the emails page, using PhonePropertiesDialogEx and AddPhoneDialog
        // over tList.
        if (pnPhones == null) {
            pnPhones = createPage(Messages.getString("ContactPropertiesDialogEx.Telephones")); //$NON-NLS-1$
           
			// tList backs the telephones page; setProperties copies it into the contact's phones.
			tList = new ArrayList();
			tTable = new JTable(new PhoneTableModel());
			tTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
                        int sRow = tTable.getSelectedRow();
                        if (sRow != -1 && tList.size() > 0 && sRow < tList.size()) {
							DesignObject dObject = (DesignObject) tList.get(sRow);
                            // Same modality rule as the other nested dialogs: modal if the contact
                            // dialog is modal or shown for the first time.
                            dObject.showModal = ContactPropertiesDialogEx.this.contact.showModal ||
                                ContactPropertiesDialogEx.this.contact.showForFirstTime();
							final PhonePropertiesDialogEx vpd = new PhonePropertiesDialogEx(ContactPropertiesDialogEx.this, getAppView(), dObject);
							vpd.initProperties(dObject);
							vpd.show();
						}
					}
				}
			});
			JScrollPane jsp = new JScrollPane(tTable);

			// Add toolbar to dialog
			JPanel toolBarPanel = new JPanel(new GridLayout(1, 2));
			toolBarPanel.setPreferredSize(new Dimension(325, 30));
			GUIConfiguration config = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize()));//$NON-NLS-1$
            btnProperties.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Properties")); //$NON-NLS-1$
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                    int sRow = tTable.getSelectedRow();
                    if (sRow != -1 && tList.size() > 0 && sRow < tList.size()) {
						DesignObject dObject = (DesignObject) tList.get(sRow);
                        dObject.showModal = ContactPropertiesDialogEx.this.contact.showModal ||
                            ContactPropertiesDialogEx.this.contact.showForFirstTime();
						final PhonePropertiesDialogEx vpd = new PhonePropertiesDialogEx(ContactPropertiesDialogEx.this, getAppView(), dObject);
						vpd.initProperties(dObject);
						vpd.show();
					}
				}
			});

			JToolBar jtb = new JToolBar(JToolBar.HORIZONTAL);
			jtb.setFloatable(false);
			jtb.add(btnProperties);
			if (isEditable()) {
				JButton jbAdd = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize()));//$NON-NLS-1$
                jbAdd.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Add")); //$NON-NLS-1$
				jbAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						final AddPhoneDialog au = new AddPhoneDialog(getAppView(), contact.getDesign(), tList);
						au.show();
						tTable.updateUI();
					}
				});

				JButton jbRemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize()));//$NON-NLS-1$
                jbRemove.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Remove")); //$NON-NLS-1$
				jbRemove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
                        int sRow = tTable.getSelectedRow();
						if (sRow != -1 && tList.size() > 0 && sRow < tList.size()) {
                            // Removes only from tList; the contact's phones change when
                            // setProperties runs.
                            tList.remove(sRow);
                            tTable.updateUI();
                        }
					}
				});
				jtb.addSeparator();
				jtb.add(jbAdd);
				jtb.add(jbRemove);
			}
			toolBarPanel.add(jtb);

			jsp.setPreferredSize(new Dimension(325, 180));
	
	        JPanel panel = new JPanel(new BorderLayout());
			panel.add(toolBarPanel, BorderLayout.NORTH);
			panel.add(jsp);
	        
	        pnPhones.add(panel);
		}
        return pnPhones;
	}
	
    /*
     * Get or create the contact dialog's 'URLs' page
     *
     * @return A non-null JPanel representing the 'URLs' page
     */
	private JPanel getUrlsPanel(){
        // Same lazy build again, for URLs held as BIResourceLocator objects in uList.
        if (pnUrls == null) {
            pnUrls = createPage(Messages.getString("ContactPropertiesDialogEx.Urls")); //$NON-NLS-1$
           

			uList = new ArrayList();
			uTable = new JTable(new UrlTableModel());
			uTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			uTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int sRow = uTable.getSelectedRow();
						if (sRow != -1 && uList.size() > 0 && sRow < uList.size()) {
							DesignObject dObject = (DesignObject) uList.get(sRow);

							dObject.showModal = ContactPropertiesDialogEx.this.contact.showModal ||
								ContactPropertiesDialogEx.this.contact.showForFirstTime();
							// The URL dialog is owned by this dialog and edits the instance held
							// in uList.
							final UrlPropertiesDialogEx upd = new UrlPropertiesDialogEx(ContactPropertiesDialogEx.this, getAppView(), dObject);
							upd.initProperties(dObject);
							upd.show();
						}
					}
				}
			});
			JScrollPane jsp = new JScrollPane(uTable);

			// Add toolbar to dialog
			JPanel toolBarPanel = new JPanel(new GridLayout(1, 2));
			toolBarPanel.setPreferredSize(new Dimension(325, 30));
			GUIConfiguration config = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize()));//$NON-NLS-1$
			btnProperties.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Properties")); //$NON-NLS-1$
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int sRow = uTable.getSelectedRow();
					if (sRow != -1 && uList.size() > 0 && sRow < uList.size()) {

						DesignObject dObject = (DesignObject) uList.get(sRow);
						dObject.showModal = ContactPropertiesDialogEx.this.contact.showModal ||
							ContactPropertiesDialogEx.this.contact.showForFirstTime();
						final UrlPropertiesDialogEx upd = new UrlPropertiesDialogEx(ContactPropertiesDialogEx.this, getAppView(), dObject);
						upd.initProperties(dObject);
						upd.show();
					}
				}
			});

			JToolBar jtb = new JToolBar(JToolBar.HORIZONTAL);
			jtb.setFloatable(false);
			jtb.add(btnProperties);
			if (isEditable()) {
				JButton jbAdd = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize()));//$NON-NLS-1$
				jbAdd.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Add")); //$NON-NLS-1$
				jbAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Given uList and the design like the other add dialogs; the table is
						// repainted after show returns.
						final AddUrlDialog au = new AddUrlDialog(getAppView(), contact.getDesign(), uList);
						au.show();
						uTable.updateUI();
					}
				});

				JButton jbRemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize()));//$NON-NLS-1$
				jbRemove.setToolTipText(Messages.getString("ContactPropertiesDialogEx.Remove")); //$NON-NLS-1$
				jbRemove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int sRow = uTable.getSelectedRow();
						if (sRow != -1 && uList.size() > 0 && sRow < uList.size()) {
							// Removes only from uList; the contact's URLs change on commit.
							uList.remove(sRow);
							uTable.updateUI();
						}
					}
				});
				jtb.addSeparator();
				jtb.add(jbAdd);
				jtb.add(jbRemove);
			}
			toolBarPanel.add(jtb);

			jsp.setPreferredSize(new Dimension(325, 180));

	        JPanel panel = new JPanel(new BorderLayout());
			panel.add(toolBarPanel, BorderLayout.NORTH);
			panel.add(jsp);

	        pnUrls.add(panel);
		}

        return pnUrls;
	}
	
	/**
	 * Model for the emails page: one read-only column headed with the localized label, with one
	 * row per entry in eList showing that object's name.
	 */
	private class EmailTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}

		/**
		 * Row count is read from eList on every call, which is why repainting after a list change
		 * is enough to show it.
		 */
		public int getRowCount() {
			return eList.size();
		}

		public String getColumnName(int col) {
			if (col == 0)
				return Messages.getString("ContactPropertiesDialogEx.Emails"); //$NON-NLS-1$
			else
				return ""; //$NON-NLS-1$
		}

		/**
		 * Cells are read-only; entries change only through the nested dialogs and the add and
		 * remove buttons.
		 */
		public boolean isCellEditable(int iRow, int iCol) {
			return false;
		}

		/**
		 * The column type is taken from row 0's value, so the single column reports the class of
		 * the first entry's name.
		 */
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Row index maps straight to the list position; column 0 is the only column this model
		 * declares.
		 */
		public Object getValueAt(int row, int col) {
			DesignObject dObject = (DesignObject) eList.get(row);
			if (col == 0){
				return dObject.getName();
			}else{
				return new Integer(row * col);
			}
		}
	}

	/**
	 * Same single-column model, over lList for the locations page.
	 */
	private class LocationTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return lList.size();
		}

		public String getColumnName(int col) {
			if (col == 0)
				return Messages.getString("ContactPropertiesDialogEx.Locations"); //$NON-NLS-1$
			else
				return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int iRow, int iCol) {
			return false;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int row, int col) {
			DesignObject dObject = (DesignObject) lList.get(row);
			if (col == 0){
				return dObject.getName();
			}else{
				return new Integer(row * col);
			}
		}
	}

	/**
	 * Same single-column model, over pList for the responsible parties page.
	 */
	private class PartyTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return pList.size();
		}

		public String getColumnName(int col) {
			if (col == 0)
				return Messages.getString("ContactPropertiesDialogEx.ResponsibleParties"); //$NON-NLS-1$
			else
				return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int iRow, int iCol) {
			return false;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int row, int col) {
			DesignObject dObject = (DesignObject) pList.get(row);
			if (col == 0){
				return dObject.getName();
			}else{
				return new Integer(row * col);
			}
		}
	}
	
	/**
	 * Same single-column model, over tList for the telephones page.
	 */
	private class PhoneTableModel extends AbstractTableModel {
        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return tList.size();
        }

        public String getColumnName(int col) {
            if (col == 0){
                return Messages.getString("ContactPropertiesDialogEx.Telephones"); //$NON-NLS-1$
            }else{
                return ""; //$NON-NLS-1$
            }
        }

        public boolean isCellEditable(int iRow, int iCol) {
            return false;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int row, int col) {
            DesignObject dObject = (DesignObject) tList.get(row);
            if (col == 0){
                return dObject.getName();
            }else{
                return new Integer(row * col);
            }
        }
    }
	
	/**
	 * Same single-column model, over uList for the URLs page.
	 */
	private class UrlTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return uList.size();
		}

		public String getColumnName(int col) {
			if (col == 0)
				return Messages.getString("ContactPropertiesDialogEx.Urls"); //$NON-NLS-1$
			else
				return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int iRow, int iCol) {
			return false;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int row, int col) {
			DesignObject dObject = (DesignObject) uList.get(row);
			if (col == 0){
				return dObject.getName();
			}else{
				return new Integer(row * col);
			}
		}
	}

	/**
	 * Ends any in-progress cell edit through the cell's editor, so the edited value is stored in
	 * the table model.
	 */
	private static void stopCellEditing(JTable table) {
		int col = table.getEditingColumn();
		int row = table.getEditingRow();
		// getEditingRow and getEditingColumn are -1 when no cell is being edited, and then there
		// is nothing to stop.
		if (col > -1 && row > -1) {
			TableCellEditor ce = table.getCellEditor(row, col);
			// stopCellEditing saves the editor's current value into the model; cancelling would
			// discard it instead.
			ce.stopCellEditing();
		}
	}
}
