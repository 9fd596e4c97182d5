/*
 * Provides a modal dialog for editing RDBMS sites in two tabs: the site set of the open design,
 * and an external sites XML file the user picks. The constructor records whether the design is
 * tied to a database repository and snapshots the sites already used by storage designs. getDialog
 * builds the whole window once, and showDialog reuses it. In each tab a list model mirrors a site
 * set. Apply copies the selected site's name and type back, then rebuilds the set from the model;
 * Save writes the file set to fileName. In repository mode, check-out state decides which
 * current-design controls are enabled.
 */
package oracle.dbtools.crest.swingui.admin.rdbms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.xml.RXMLDefaultRDBMSSiteSet;
import oracle.dbtools.crest.model.persistence.xml.WXMLRDBMSSiteSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.admin.Messages;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

import org.w3c.dom.Document;

/**
 * Relies on the inherited getDesign and getApplicationView for the design being edited and for the
 * application services (ID generator, persistence and repository managers).
 */
public class RDBMSSiteEditor extends CustomDialog {
	private static final Logger LOGGER = new Logger(RDBMSSiteEditor.class);

	/**
	 * Starts true. File-tab Add, Remove and Apply set it false, and only a successful Save sets it
	 * true again. close(Window) reads it to decide whether to ask before disposing. Current-design
	 * edits never change it.
	 */
	private boolean isSaved = true;
	/**
	 * Stays null until the first getDialog call builds the window; isDialogVisible reports false
	 * until then.
	 */
	private JDialog dialog;
	private JTabbedPane tpane;
	private JPanel currentDesignPanel, rdbmsFilePanel;

	/*
	 * controls and panels for open rdbms file
	 */
	private JButton btnFileAdd, btnFileRemove, btnFileSave, btnFileApply,
			btnFileClose, btnOpen;
	private JPanel general, addFilePanel, listFilePanel, propFilePanel,
			buttonFilePanel, openPanel, typesFileButtonsPanel;
	private DefaultListModel allFileRDBMSSiteModel;
	private JList allFileSitesList;
	private JTextField tfFileName, tfNameFile;
	private JComboBox cbRDBMSTypeFile;
	/**
	 * Absolute path chosen through the Select button; Save writes currentRDBMSSites back to this
	 * same path.
	 */
	private String fileName;
	/**
	 * Starts as an empty set for the design in initRDBMSFilePanel and is replaced by the set read
	 * from the chosen file. File-tab Apply rebuilds it from the list model, and Save serialises
	 * it.
	 */
	private RDBMSSiteSet currentRDBMSSites;
	/**
	 * Filled once in the constructor. A non-default site in this set is shown read-only in the
	 * current-design tab and cannot be removed there, because storage designs refer to it.
	 */
	private Set<RDBMSSite> storageDesignsSites;

	/*
	 * controls and panels for current design, repository
	 */
	private JButton btnCurrentAdd, btnCurrentRemove, btnCurrentApply,
			btnCurrentOK, btnCurrentClose;
	private JPanel addCurrentPanel, listCurrentPanel, propCurrentPanel,
			buttonCurrentPanel, typesCurrentButtonsPanel;
	private DefaultListModel allCurrentRDBMSSiteModel;
	private JList allCurrentSitesList;
	private JTextField tfNameCurrent;
	private JComboBox cbRDBMSTypeCurrent;
	
	/*
	 * repository buttons
	 */
	private boolean isDBRepos=false;
	private JButton bnCheckOut, bnCheckIn;
	/**
	 * Static, so every editor instance shares it; holds the parent folder of the last chosen file
	 * and is the first choice for the chooser's starting folder.
	 */
	private static File lastFolder = null;
	/**
	 * 
	 * @param view
	 */
	public RDBMSSiteEditor(ApplicationView view) {
		// Must run first so getApplicationView and getDesign are usable for the repository check
		// and the storage-design scan below.
		super(view);
		this.isDBRepos = getApplicationView().getDBPersistenceManager()
		.getDBRepositoryManager().isConnected()
		|| getDesign().isLoadFromDB();
		storageDesignsSites = new HashSet<RDBMSSite>();
		// Collects each storage design's site; the HashSet keeps one entry when several storage
		// designs share a site.
		for (Iterator storageDesignIter = getDesign()
				.getStorageDesignFactory().getSorageDesigns().iterator(); storageDesignIter
				.hasNext();) {
			storageDesignsSites
					.add(((StorageDesign) storageDesignIter.next())
							.getRDBMSSite());
		}
	}

	@Override
	protected String getHelpIndex() {
		return "RDBMS_SITE_EDITOR";
	}
	/**
	 * Returns false before the dialog has been built instead of forcing it to be created.
	 */
	public boolean isDialogVisible(){
		if(dialog!=null) return dialog.isVisible();
		return false;
	}
	/**
	 * Built on the first call only; later calls return the same dialog, so the panels, models and
	 * buttons are created exactly once per editor.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),
					Messages.getString("RDBMSSiteEditor.RDBMSSiteEditor"),
					true);
			general = new JPanel();
			general.setLayout(new BorderLayout());
			general.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			dialog.getContentPane().add(general);

			currentDesignPanel = new JPanel();
			currentDesignPanel.setLayout(new BorderLayout());
			rdbmsFilePanel = new JPanel();
			rdbmsFilePanel.setLayout(new BorderLayout());

			tpane = new JTabbedPane();
			general.add(tpane, BorderLayout.CENTER);

			tpane.addTab(Messages
					.getString("RDBMSSiteEditor.CurrentDesign"), currentDesignPanel);
			tpane.addTab(Messages
					.getString("RDBMSSiteEditor.ExternalRDBMSFile"), rdbmsFilePanel);

			initCurrentDesignPanel();
			initRDBMSFilePanel();
			// The panel setup above ends with editableCurrentAll(false), which disables Add, so
			// Add is re-enabled here. In repository mode it is enabled only while the site set is
			// checked out by this user; otherwise it is always on.
			if(isDBRepos){
				enableButtons(canDoCheckIn());
			}else{
				btnCurrentAdd.setEnabled(true);
			}
			// The frame's close box disposes the window, while the Close buttons go through
			// close(Window) and its unsaved-changes check.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(true);
		}
		return dialog;
	}

	/**
	 * getDialog is called twice but returns the same cached window; as the dialog is modal,
	 * setVisible(true) blocks until it closes.
	 */
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}
	
	@Override
	protected void close() {
		// Routes the inherited close request through close(Window) so the unsaved check applies.
		close(getDialog());		
	}
	/**
	 * The order is needed. getCurrentButtonPanel creates OK and Apply, and initCurrentAddPanel
	 * creates Add and Remove. Only then can initCurrentPropPanel call editableCurrentAll(false),
	 * which touches all four buttons.
	 */
	private void initCurrentDesignPanel() {
		// all rdbms sites
		addCurrentPanel = new JPanel(new BorderLayout());
		addCurrentPanel.setPreferredSize(new Dimension(350, 400));
		addCurrentPanel.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("RDBMSSiteEditor.RDBMSSites")));

		// specified rdbms site properties
		propCurrentPanel = new JPanel(new SpringLayout());
		propCurrentPanel.setPreferredSize(new Dimension(350, 400));
		propCurrentPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("RDBMSSiteEditor.RDBMSSiteProperties")));

		// The field is still null here, so this call builds the panel; a later call would return
		// the same one.
		buttonCurrentPanel = getCurrentButtonPanel();
		buttonCurrentPanel.setBorder(BorderFactory.createEmptyBorder());

		initCurrentAddPanel();
		initCurrentPropPanel();

		currentDesignPanel.add(addCurrentPanel, BorderLayout.WEST);
		currentDesignPanel.add(propCurrentPanel, BorderLayout.CENTER);
		currentDesignPanel.add(buttonCurrentPanel, BorderLayout.SOUTH);
	}

	/**
	 * Follows the same order as the current-design tab. The bottom buttons are created first, Add
	 * and Remove next, and the property panel last, because editableFileAll(false) there disables
	 * all four.
	 */
	private void initRDBMSFilePanel() {

		// all rdbms sites
		addFilePanel = new JPanel(new BorderLayout());
		addFilePanel.setPreferredSize(new Dimension(350, 400));
		addFilePanel.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("RDBMSSiteEditor.ChooseRDBMSSite")));

		// specified rdbms site properties
		propFilePanel = new JPanel(new SpringLayout());
		propFilePanel.setPreferredSize(new Dimension(350, 400));
		propFilePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("RDBMSSiteEditor.RDBMSSiteProperties")));

		buttonFilePanel = getFileButtonPanel();
		buttonFilePanel.setBorder(BorderFactory.createEmptyBorder());

		// An empty set, so the file tab has a valid set before any file is opened.
		currentRDBMSSites = new RDBMSSiteSet(getDesign());

		initFileAddPanel();
		initFilePropPanel();

		rdbmsFilePanel.add(addFilePanel, BorderLayout.WEST);
		rdbmsFilePanel.add(propFilePanel, BorderLayout.CENTER);
		rdbmsFilePanel.add(buttonFilePanel, BorderLayout.SOUTH);
	}

	/**
	 * The sub-panels must exist first, because the open field, the Add/Remove buttons and the site
	 * list are added into them.
	 */
	private void initFileAddPanel() {

		initFileAddSubPanels();
		initFileOpenPanel();
		initFileSitesButtons();
		initFileSitesPanel();
	}

	/**
	 * initCurrentAddSubPanels creates listCurrentPanel, which initCurrentSitesPanel then fills
	 * with the design's sites.
	 */
	private void initCurrentAddPanel() {
		initCurrentAddSubPanels();
		initCurrentSitesPanel();
	}

	private void initFileAddSubPanels() {

		openPanel = new JPanel();
		openPanel.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("RDBMSSiteEditor.RDBMSSitesFile")));
		openPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

		typesFileButtonsPanel = new JPanel();
		typesFileButtonsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

		listFilePanel = new JPanel(new BorderLayout());
		listFilePanel.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("RDBMSSiteEditor.RDBMSSites")));
		listFilePanel.setAlignmentX(Component.CENTER_ALIGNMENT);

		addFilePanel.add(openPanel, BorderLayout.NORTH);
		addFilePanel.add(typesFileButtonsPanel, BorderLayout.SOUTH);
		addFilePanel.add(listFilePanel);
	}

	private void initCurrentAddSubPanels() {
		// One column with as many rows as components added, so the repository row, when present,
		// sits above the Add/Remove row.
		typesCurrentButtonsPanel = new JPanel(new GridLayout(0, 1));
		// Built in every mode so bnCheckIn and bnCheckOut always exist; the row is only placed in
		// the panel in repository mode.
		JPanel dbPnl = initDBSitesButtons();
		if (isDBRepos) {
			typesCurrentButtonsPanel.add(dbPnl);
			bnCheckIn.setEnabled(canDoCheckIn());
			bnCheckOut.setEnabled(canDoCheckOut());			
		}
		JPanel currentPanel = initCurrentSitesButtons();
		typesCurrentButtonsPanel.add(currentPanel);

		listCurrentPanel = new JPanel(new BorderLayout());
		listCurrentPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

		addCurrentPanel.add(typesCurrentButtonsPanel, BorderLayout.SOUTH);
		addCurrentPanel.add(listCurrentPanel);
	}

	/**
	 * Returns the absolute path of the chosen file, or null when the chooser is not confirmed. The
	 * start folder is lastFolder first, then the design's path when non-empty, then the user's
	 * home directory.
	 */
	private String selectRDBMSTypes() {
		URLFilter uf = new URLFilter() {
			public boolean accept(URL url) {
				File f = new File(url.getPath());

				// Shows directories so the user can navigate, and files whose name ends in
				// RDBMSSites.xml, such as MyRDBMSSites.xml.
				return (f.getName().endsWith("RDBMSSites.xml") || f
						.isDirectory());
			}

			public String toString() {
				StringBuffer sb = new StringBuffer(MessageFormat.format(
						Messages.getString("RDBMSSiteEditor.OracleSQLDeveloperModelingRDBMSSiteFiles"),
						".xml"));

				return sb.toString();
			}
		};

		URLChooser uc = DialogUtil.newURLChooser();
		uc.clearChooseableURLFilters();
		uc.setSelectionScope(0);
		uc.setSelectionMode(0);
		uc.setShowJarsAsDirs(false);
		uc.setURLFilter(uf);

		if(lastFolder!=null) {
			uc.setSelectedURL(URLFactory.newDirURL(lastFolder));
		} else {
		    String projDirPath = getApplicationView().getCurrentDesign()
			    .getDesignPath();
	     	if (projDirPath != null && projDirPath.length() > 0) {
	     	    uc.setSelectedURL(URLFactory.newDirURL(projDirPath));	    
	     	} else {
				URL home = getApplicationView().getUserHomeDirectory();
				if(home!=null) {
					uc.setSelectedURL(home);
				} 
		    }
		}
		
		// Only a result of 0 is taken as a confirmed choice; any other result falls through to
		// return null.
		if (uc.showOpenDialog(Ide.getMainWindow(), Messages.getString("RDBMSSiteEditor.SelectRDBMSSites")) == 0) {
			File selfil = new File(uc.getSelectedURL().getPath());
			if (selfil != null) {
				// Remembered so the next chooser, in this or any other editor instance, opens in
				// the same folder.
				lastFolder = selfil.getParentFile();
				return selfil.getAbsolutePath();
			}
		}

		return null;
	}

	private void initFileOpenPanel() {
		tfFileName = new JTextField();

		btnOpen = new JButton(Messages.getString("RDBMSSiteEditor.Select"));
		btnOpen.setMnemonic(KeyEvent.VK_L);
		btnOpen.setEnabled(true);
		btnOpen.setPreferredSize(new Dimension(120, 23));
		// On a confirmed choice this reads the file into currentRDBMSSites and replaces the file
		// list with its sites. Nothing changes when the chooser is cancelled.
		btnOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String rdbmsTypesFileName = selectRDBMSTypes();
				if (rdbmsTypesFileName != null) {
					fileName = rdbmsTypesFileName;
					tfFileName.setText(fileName);

					RXMLDefaultRDBMSSiteSet rsr = new RXMLDefaultRDBMSSiteSet();
					currentRDBMSSites = (RDBMSSiteSet) rsr
							.readDefaultRDBMSSites(fileName,
									getDesign());

					allFileRDBMSSiteModel.clear();

					if (getDesign() != null) {
						RDBMSSite[] sites = (RDBMSSite[]) currentRDBMSSites
								.toArray();

						for (int i = 0; i < sites.length; i++) {
							RDBMSSite site = sites[i];
							// Clearing the default flag lets the file list's selection listener
							// enable the name, type, Remove and Apply controls for every site read
							// from the file.
							site.setIsDefault(false);

							allFileRDBMSSiteModel.addElement(site);
						}
					}

					enableFileButtons(true);
					// Clearing the model also cleared the selection, so there is nothing to remove
					// until a site is picked.
					btnFileRemove.setEnabled(false);
				}
			}
		});

		tfFileName.setPreferredSize(new Dimension(180, 20));

		openPanel.add(tfFileName);
		openPanel.add(btnOpen);

		// The path can change only through the Select button, which keeps fileName and the shown
		// text in step.
		tfFileName.setEditable(false);
	}

	/**
	 * Toggles the four file-tab edit buttons together; Select and Close are not touched.
	 */
	private void enableFileButtons(boolean enable) {
		btnFileAdd.setEnabled(enable);
		btnFileRemove.setEnabled(enable);
		btnFileApply.setEnabled(enable);
		btnFileSave.setEnabled(enable);
	}

	private void enableCurrentButtons(boolean enable) {
		btnCurrentAdd.setEnabled(enable);
		btnCurrentRemove.setEnabled(enable);
		btnCurrentOK.setEnabled(enable);
		btnCurrentApply.setEnabled(enable);
	}
	/**
	 * Only Add is switched; repository mode uses this to follow check-out state.
	 */
	private void enableButtons(boolean enable) {
		btnCurrentAdd.setEnabled(enable);
	}
	private void initFilePropPanel() {
		initNameFile();
		initRDBMSTypeFile();

		// Fields and buttons stay off until a file is opened or a site is selected.
		editableFileAll(false);
	}

	private void initCurrentPropPanel() {
		initNameCurrent();
		initRDBMSTypeCurrent();

		editableCurrentAll(false);
	}

	private void initNameFile() {
		JLabel lblName = new JLabel(Messages.getString("RDBMSSiteEditor.Name"));
		propFilePanel.add(lblName);
		// The type combo below copies this field's preferred size so both property rows line up.
		tfNameFile = new JTextField("", 17);
		propFilePanel.add(tfNameFile);

		CommonUtil.setLabelConstraints((SpringLayout) propFilePanel.getLayout(),
				lblName, 20);
		CommonUtil.setObjectConstraints((SpringLayout) propFilePanel.getLayout(),
				tfNameFile, 20);
	}

	private void initNameCurrent() {
		JLabel lblName = new JLabel(Messages.getString("RDBMSSiteEditor.Name"));
		propCurrentPanel.add(lblName);
		tfNameCurrent = new JTextField("", 20);
		propCurrentPanel.add(tfNameCurrent);

		CommonUtil.setLabelConstraints((SpringLayout) propCurrentPanel.getLayout(),
				lblName, 20);
		CommonUtil.setObjectConstraints((SpringLayout) propCurrentPanel.getLayout(),
				tfNameCurrent, 20);
	}

	private void initRDBMSTypeFile() {
		JLabel lblRDBMSType = new JLabel(Messages
				.getString("RDBMSSiteEditor.RBDMSType"));
		lblRDBMSType.setPreferredSize(tfNameFile.getPreferredSize());
		propFilePanel.add(lblRDBMSType);

		cbRDBMSTypeFile = new JComboBox();
		cbRDBMSTypeFile.setPreferredSize(tfNameFile.getPreferredSize());
		// Lists the design's RDBMS types, so setSelectedItem(site.getType()) in the selection
		// listener can pick the matching entry.
		fillComboItems(getDesign().getRDBMSTypeSet().toArray(),
				cbRDBMSTypeFile);
		cbRDBMSTypeFile.setMaximumRowCount(10);
		propFilePanel.add(cbRDBMSTypeFile);
		// White background with a plain font, to match the text field.
		setBG(cbRDBMSTypeFile);

		cbRDBMSTypeFile.setPreferredSize(tfNameFile.getPreferredSize());

		CommonUtil.setLabelConstraints((SpringLayout) propFilePanel.getLayout(),
				lblRDBMSType, 50);
		CommonUtil.setObjectConstraints((SpringLayout) propFilePanel.getLayout(),
				cbRDBMSTypeFile, 50);
	}

	private void initRDBMSTypeCurrent() {
		JLabel lblRDBMSType = new JLabel(Messages
				.getString("RDBMSSiteEditor.RBDMSType"));
		lblRDBMSType.setPreferredSize(tfNameCurrent.getPreferredSize());
		propCurrentPanel.add(lblRDBMSType);

		cbRDBMSTypeCurrent = new JComboBox<RDBMSType>();
		cbRDBMSTypeCurrent.setPreferredSize(tfNameCurrent.getPreferredSize());
		fillComboItems(getDesign().getRDBMSTypeSet().toArray(), cbRDBMSTypeCurrent);
		cbRDBMSTypeCurrent.setMaximumRowCount(10);
		propCurrentPanel.add(cbRDBMSTypeCurrent);
		setBG(cbRDBMSTypeCurrent);

		CommonUtil.setLabelConstraints((SpringLayout) propCurrentPanel.getLayout(),
				lblRDBMSType, 50);
		CommonUtil.setObjectConstraints((SpringLayout) propCurrentPanel.getLayout(),
				cbRDBMSTypeCurrent, 50);
	}

	/**
	 * Writes the name and type into the selected site and moves it to the end of the model; for
	 * example [A, B, C] with B selected becomes [A, C, B]. Then it rebuilds currentRDBMSSites from
	 * the model in that order. Removing the element fires the selection listener with no
	 * selection, which disables the fields but keeps their text, so the typed name is still read
	 * afterwards.
	 */
	protected void setFileProperties() {
		RDBMSSite site = (RDBMSSite) allFileSitesList.getSelectedValue();
		allFileRDBMSSiteModel.removeElement(site);
		if (site != null) {
			site.setName(tfNameFile.getText());
			site.setType((RDBMSType) cbRDBMSTypeFile.getSelectedItem());
		}
		allFileRDBMSSiteModel.addElement(site);

		// After this loop the set holds exactly the model's non-null entries, in model order.
		currentRDBMSSites.removeAll();

		Object[] sites = allFileRDBMSSiteModel.toArray();

		for (int i = 0; i < sites.length; i++) {
			RDBMSSite site1 = (RDBMSSite) sites[i];

			if (site1 != null) {
				currentRDBMSSites.add(site1);
				currentRDBMSSites.updateMaxIndex(site1.getPathID());
			}
		}

		// Also reloads the current-design tab from the design, discarding any adds or removals
		// there that were not applied.
		refreshCurrentRDBMSSiteList();

		tfNameFile.setText("");

		tfNameFile.setEnabled(false);
		cbRDBMSTypeFile.setEnabled(false);
	}

	/**
	 * Mirrors setFileProperties for the design's own site set. Current-tab Add and Remove change
	 * only the list model, so this rebuild is where they reach the design.
	 */
	protected void setCurrentProperties() {
		RDBMSSite site = (RDBMSSite) allCurrentSitesList.getSelectedValue();
		allCurrentRDBMSSiteModel.removeElement(site);
		if (site != null) {
			site.setName(tfNameCurrent.getText());
			site.setType((RDBMSType) cbRDBMSTypeCurrent.getSelectedItem());
		}
		allCurrentRDBMSSiteModel.addElement(site);

		getDesign().getRDBMSSiteSet().removeAll();

		Object[] sites = allCurrentRDBMSSiteModel.toArray();

		for (int i = 0; i < sites.length; i++) {
			RDBMSSite site1 = (RDBMSSite) sites[i];

			if (site1 != null) {
				getDesign().getRDBMSSiteSet().add(site1);
				getDesign().getRDBMSSiteSet().updateMaxIndex(site1.getPathID());
			}
		}

		tfNameCurrent.setText("");

		tfNameCurrent.setEnabled(false);
		cbRDBMSTypeCurrent.setEnabled(false);
		// The site-set dirty flag is what checkIn later tests to offer writing the set before
		// check-in.
		getDesign().setDirty(true);
		if(isDBRepos)
		  getDesign().getRDBMSSiteSet().setDirty(true);
	}

	private void initFileSitesPanel() {
		allFileRDBMSSiteModel = new DefaultListModel();
		allFileSitesList = new JList(allFileRDBMSSiteModel);
		allFileSitesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A selected default site is shown read-only with Remove and Apply off. A cleared
		// selection disables the fields and Remove but leaves Apply as it was.
		allFileSitesList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (allFileSitesList.getSelectedValue() != null) {
					tfNameFile.setText("");

					RDBMSSite site = (RDBMSSite) allFileSitesList
							.getSelectedValue();
					tfNameFile.setText(site.getName());
					cbRDBMSTypeFile.setSelectedItem(site.getType());

					if (!site.getIsDefault()) {

						tfNameFile.setEnabled(true);
						cbRDBMSTypeFile.setEnabled(true);
						btnFileRemove.setEnabled(true);
						btnFileApply.setEnabled(true);
					} else {
						tfNameFile.setEnabled(false);
						cbRDBMSTypeFile.setEnabled(false);
						btnFileRemove.setEnabled(false);
						btnFileApply.setEnabled(false);
					}
				} else {
					tfNameFile.setEnabled(false);
					cbRDBMSTypeFile.setEnabled(false);
					btnFileRemove.setEnabled(false);
				}
			}
		});
		JScrollPane fileScrollPane = new JScrollPane(allFileSitesList);
		listFilePanel.add(fileScrollPane);
	}
	/**
	 * Sets the current-tab fields, Remove and Apply from the selection. All of them stay off when
	 * nothing is selected, when the site is a default, or when a storage design uses it. In
	 * repository mode they follow canDoCheckIn; otherwise they are on. It runs on each selection
	 * change and after a check-out.
	 */
	private void enableCurrentSiteControls() {
	    if (allCurrentSitesList.getSelectedValue() != null) {
		tfNameCurrent.setText("");
		RDBMSSite site = (RDBMSSite) allCurrentSitesList
			.getSelectedValue();
		tfNameCurrent.setText(site.getName());
		cbRDBMSTypeCurrent.setSelectedItem(site.getType());

		if (!site.getIsDefault()) {
		    if (storageDesignsSites.contains(site)) {
			tfNameCurrent.setEnabled(false);
			cbRDBMSTypeCurrent.setEnabled(false);
			btnCurrentRemove.setEnabled(false);
			btnCurrentApply.setEnabled(false);
		    } else {
			if(isDBRepos){
			    boolean canDo=canDoCheckIn();
			    tfNameCurrent.setEnabled(canDo);
			    cbRDBMSTypeCurrent.setEnabled(canDo);
			    btnCurrentRemove.setEnabled(canDo);
			    btnCurrentApply.setEnabled(canDo);				
			}else{
	    		tfNameCurrent.setEnabled(true);
	    		cbRDBMSTypeCurrent.setEnabled(true);
	    		btnCurrentRemove.setEnabled(true);
	    		btnCurrentApply.setEnabled(true);
			}
		    }
		} else {
		    tfNameCurrent.setEnabled(false);
		    cbRDBMSTypeCurrent.setEnabled(false);
		    btnCurrentRemove.setEnabled(false);
		    btnCurrentApply.setEnabled(false);
		}
	    } else {
		tfNameCurrent.setEnabled(false);
		cbRDBMSTypeCurrent.setEnabled(false);
		btnCurrentRemove.setEnabled(false);
		btnCurrentApply.setEnabled(false);
	    }
   
	}
	private void initCurrentSitesPanel() {
		allCurrentRDBMSSiteModel = new DefaultListModel();
		allCurrentSitesList = new JList(allCurrentRDBMSSiteModel);
		allCurrentSitesList
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		allCurrentSitesList
				.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						enableCurrentSiteControls();
					}
				});

		JScrollPane curScrollPane = new JScrollPane(allCurrentSitesList);
		listCurrentPanel.add(curScrollPane);
		// Loads the design's sites when the tab is built.
		refreshCurrentRDBMSSiteList();
	}

	protected void initFileSitesButtons() {
		btnFileAdd = new JButton(Messages.getString("RDBMSSiteEditor.AddSite"));
		btnFileAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Generates a name SITE_n. n starts at the current-design list size plus one and
				// grows while the name is taken in the design set or the file list. Example: a
				// design with 3 sites and SITE_4 in the file list gives SITE_5. The site is only
				// added to the model; it reaches currentRDBMSSites, and so Save, once Apply
				// rebuilds the set.
				if (getDesign() != null) {
					String id = getApplicationView().getIDGenerator()
							.createNewID();

					String defaultSiteName = "SITE_";
					int startIndex = allCurrentRDBMSSiteModel.size() + 1;

					defaultSiteName = defaultSiteName + startIndex;

					// A throwaway set used only for getByName lookups over the file list's current
					// entries.
					RDBMSSiteSet fileSet = new RDBMSSiteSet(getDesign());
					for (int z = 0; z < allFileRDBMSSiteModel.getSize(); z++) {
						fileSet.add((RDBMSSite) allFileRDBMSSiteModel
								.getElementAt(z));
					}
					while (getDesign().getRDBMSSiteSet()
							.getByName(defaultSiteName) != null
							|| fileSet.getByName(defaultSiteName) != null) {
						startIndex++;
						defaultSiteName = "SITE_" + startIndex;
					}

					RDBMSSite site = new RDBMSSite(defaultSiteName, getDesign().getRDBMSSiteSet().getDefaultType(),
							getDesign());
					site.setObjectID(id);

					tfNameFile.setText(defaultSiteName);
					cbRDBMSTypeFile.setSelectedItem(getDesign().getRDBMSSiteSet().getDefaultType());

					allFileRDBMSSiteModel.addElement(site);
					// Selecting the new site fires the list listener, which refills the fields
					// from it.
					allFileSitesList.setSelectedValue(site, true);

					isSaved = false;
					editableFileAll(true);
				}
			}
		});
		btnFileAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		btnFileAdd.setMnemonic(KeyEvent.VK_A);
		btnFileAdd.setEnabled(false);

		typesFileButtonsPanel.add(btnFileAdd);

		btnFileRemove = new JButton(Messages
				.getString("RDBMSSiteEditor.RemoveSite"));
		btnFileRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes the site from both the model and currentRDBMSSites, so the next Save
				// omits it without an Apply.
				RDBMSSite site = (RDBMSSite) allFileSitesList.getSelectedValue();
				allFileRDBMSSiteModel.removeElement(site);
				currentRDBMSSites.remove(site);
				tfNameFile.setText("");

				btnFileSave.setEnabled(true);
				isSaved = false;
				btnFileRemove.setEnabled(false);
			}
		});

		btnFileRemove.setMnemonic(KeyEvent.VK_R);
		btnFileRemove.setEnabled(false);
		btnFileRemove.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);

		typesFileButtonsPanel.add(btnFileRemove);
	}

	protected JPanel initCurrentSitesButtons() {
		JPanel panel = new JPanel();
		btnCurrentAdd = new JButton(Messages
				.getString("RDBMSSiteEditor.AddSite"));
		// Uses the same SITE_n naming as the file tab but only checks the design's set. The new
		// site lives in the model until OK or Apply runs setCurrentProperties.
		btnCurrentAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getDesign() != null) {
					String id = getApplicationView().getIDGenerator()
							.createNewID();

					String defaultSiteName = "SITE_";
					int startIndex = allCurrentRDBMSSiteModel.size() + 1;

					defaultSiteName = defaultSiteName + startIndex;

					while (getDesign().getRDBMSSiteSet()
							.getByName(defaultSiteName) != null) {
						startIndex++;
						defaultSiteName = "SITE_" + startIndex;
					}

					RDBMSSite site = new RDBMSSite(defaultSiteName, getDesign().getRDBMSSiteSet().getDefaultType(),
							getDesign());
					site.setObjectID(id);

					tfNameCurrent.setText(defaultSiteName);
					cbRDBMSTypeCurrent.setSelectedItem(getDesign()
							.getRDBMSSiteSet().getDefaultType());

					allCurrentRDBMSSiteModel.addElement(site);
					allCurrentSitesList.setSelectedValue(site, true);
					editableCurrentAll(true);
				}
			}
		});
		btnCurrentAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		btnCurrentAdd.setMnemonic(KeyEvent.VK_A);

		panel.add(btnCurrentAdd);

		btnCurrentRemove = new JButton(Messages
				.getString("RDBMSSiteEditor.RemoveSite"));
		// Drops the site from the list model only; OK is enabled so the removal can be committed
		// through setCurrentProperties.
		btnCurrentRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RDBMSSite site = (RDBMSSite) allCurrentSitesList.getSelectedValue();
				allCurrentRDBMSSiteModel.removeElement(site);
				tfNameCurrent.setText("");

				btnCurrentOK.setEnabled(true);
				btnCurrentRemove.setEnabled(false);
			}
		});

		btnCurrentRemove.setMnemonic(KeyEvent.VK_R);
		btnCurrentRemove.setEnabled(false);
		btnCurrentRemove.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);

		panel.add(btnCurrentRemove);
		return panel;
	}
	
	/**
	 * Add, Check In and Check Out follow the real repository state of the site set.
	 */
	private void refreshCheckButtons() {
		enableButtons(canDoCheckIn());
		bnCheckIn.setEnabled(canDoCheckIn());
		bnCheckOut.setEnabled(canDoCheckOut());
	}

	/**
	 * Returns the check-out/check-in row; the caller adds it to the window only in repository
	 * mode.
	 */
	protected JPanel initDBSitesButtons() {
		JPanel panel = new JPanel();
		bnCheckOut = new JButton(Messages.getString("RDBMSSiteEditor.CheckOut"));
		
		// The buttons and the site controls are set from the real state after checkOut, so a
		// refused check-out leaves Add and Check In off.
		bnCheckOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkOut();
				refreshCheckButtons();
				enableCurrentSiteControls();
			}
		});
		bnCheckOut.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panel.add(bnCheckOut);
		
		bnCheckIn = new JButton(Messages.getString("RDBMSSiteEditor.CheckIn"));
		
		// Clears and locks editing before checkIn shows its prompts. refreshCheckButtons then
		// applies the real state, so a cancelled or failed check-in turns Add and Check In back
		// on. The site fields stay disabled until the selection changes.
		bnCheckIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableButtons(false);
				bnCheckIn.setEnabled(false);
				bnCheckOut.setEnabled(true);
				tfNameCurrent.setText("");
				tfNameCurrent.setEnabled(false);
				cbRDBMSTypeCurrent.setEnabled(false);
				checkIn();
				refreshCheckButtons();
			}
		});
		bnCheckIn.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panel.add(bnCheckIn);
		
		
		return panel;

	}

	/**
	 * Replaces the current-design list with the design's site set, dropping edits in that list
	 * that were not applied.
	 */
	public void refreshCurrentRDBMSSiteList() {
		allCurrentRDBMSSiteModel.clear();

		if (getDesign() != null) {
			RDBMSSite[] sites = (RDBMSSite[]) getDesign()
					.getRDBMSSiteSet().toArray();

			for (int i = 0; i < sites.length; i++) {
				RDBMSSite site = sites[i];
				allCurrentRDBMSSiteModel.addElement(site);
			}
		}
	}

	/**
	 * Rebuilds the file list from currentRDBMSSites in the set's array order.
	 */
	protected void refreshRDBMSSiteList() {
		allFileRDBMSSiteModel.clear();

		for (int i = 0; i < currentRDBMSSites.toSiteArray().length; i++) {
			RDBMSSite site = currentRDBMSSites.toSiteArray()[i];
			allFileRDBMSSiteModel.addElement(site);
		}
	}

	protected void editableFileAll(boolean editable) {
		tfNameFile.setEnabled(editable);
		cbRDBMSTypeFile.setEnabled(editable);

		enableFileButtons(editable);
	}

	protected void editableCurrentAll(boolean editable) {
		tfNameCurrent.setEnabled(editable);
		cbRDBMSTypeCurrent.setEnabled(editable);

		enableCurrentButtons(editable);
	}

	/**
	 * Built once: the first call creates Save, Apply, Close and Help in a single row with 5-pixel
	 * gaps; later calls return the same panel.
	 */
	protected JPanel getFileButtonPanel() {
		if (buttonFilePanel == null) {
			buttonFilePanel = new JPanel(new BorderLayout());
			buttonFilePanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			JPanel panel = new JPanel(new GridLayout(1, 0, 5, 5));
			btnFileSave = new JButton(Messages
					.getString("RDBMSSiteEditor.Save"));
			btnFileSave.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					WXMLRDBMSSiteSet rxml = new WXMLRDBMSSiteSet(
							getApplicationView()
									.getPersistenceManager());
					// A null document is treated like a failed write: the error dialog is shown
					// and isSaved stays false.
					Document doc = rxml.writeDocument(currentRDBMSSites);
					boolean written = false;
					if (doc != null) {
						StringBuffer sb = new StringBuffer();
						// Formats the document into text, which is written to fileName as UTF-8,
						// replacing the file's contents.
						rxml.prettyPrint(doc, sb);

						try {
							OutputStreamWriter writer = null;
							File file = new File(fileName);
							// The writer is closed only when nothing fails; if a write throws, the
							// stream stays open and the error is logged and shown below.
							FileOutputStream fos = new FileOutputStream(file);
							writer = new OutputStreamWriter(fos, "UTF-8");
							writer.write(sb.toString());
							writer.close();
							written = true;
						} catch (Exception ex) {
							LOGGER.warn(ex.getMessage(), ex);
						}
					}
					// isSaved becomes true only when the file was written.
					if (!written) {
						JOptionPane.showMessageDialog(dialog,
								Messages.getString("RDBMSSiteEditor.SitesNotWritten"),
								Messages.getString("RDBMSSiteEditor.ObjectNotSaved"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
					isSaved = true;
					tfNameFile.setEnabled(false);
					cbRDBMSTypeFile.setEnabled(false);

					btnFileRemove.setEnabled(false);
				}
			});

			btnFileApply = new JButton(Messages
					.getString("RDBMSSiteEditor.Apply"));
			btnFileApply.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Applies the edit to currentRDBMSSites; the file on disk changes only on
					// Save.
					setFileProperties();

					isSaved = false;
					btnFileSave.setEnabled(true);
				}
			});
			btnFileApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnFileApply.setMnemonic(KeyEvent.VK_P);
			btnFileApply.setEnabled(false);

			btnFileSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnFileSave.setMnemonic(KeyEvent.VK_S);
			btnFileSave.setEnabled(false);

			btnFileClose = new JButton(Messages
					.getString("RDBMSSiteEditor.Close"));
			btnFileClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Goes through close(Window), so unsaved file edits prompt before disposal
					// outside repository mode.
					close(getDialog());
				}
			});
			btnFileClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnFileClose.setMnemonic(KeyEvent.VK_C);

			JButton btnHelp = new JButton(getHelpAction());
			btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnHelp.setMnemonic(KeyEvent.VK_H);

			panel.add(btnFileSave);
			panel.add(btnFileApply);
			panel.add(btnFileClose);
			panel.add(btnHelp);

			buttonFilePanel.add(panel, BorderLayout.EAST);
		}
		return buttonFilePanel;
	}

	/**
	 * Built once, like the file tab's panel. OK applies and closes, Apply applies and keeps the
	 * dialog open, and Close goes through the unsaved check.
	 */
	protected JPanel getCurrentButtonPanel() {
		if (buttonCurrentPanel == null) {
			buttonCurrentPanel = new JPanel(new BorderLayout());
			buttonCurrentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			JPanel panel = new JPanel(new GridLayout(1, 4, 5, 5));
			btnCurrentOK = new JButton(Messages
					.getString("RDBMSSiteEditor.OK"));
			btnCurrentOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCurrentProperties();

					// Disposes directly after applying; no unsaved prompt runs on this path.
					dialog.dispose();
				}
			});

			btnCurrentApply = new JButton(Messages
					.getString("RDBMSSiteEditor.Apply"));
			btnCurrentApply.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCurrentProperties();

					
					btnCurrentOK.setEnabled(true);
				}
			});
			btnCurrentApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnCurrentApply.setMnemonic(KeyEvent.VK_P);
			btnCurrentApply.setEnabled(false);

			btnCurrentOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnCurrentOK.setMnemonic(KeyEvent.VK_S);
			btnCurrentOK.setEnabled(false);

			btnCurrentClose = new JButton(Messages
					.getString("RDBMSSiteEditor.Close"));
			btnCurrentClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close(dialog);
				}
			});
			btnCurrentClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnCurrentClose.setMnemonic(KeyEvent.VK_C);

			JButton btnHelp = new JButton(getHelpAction());
			btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnHelp.setMnemonic(KeyEvent.VK_H);

			panel.add(btnCurrentOK);
			panel.add(btnCurrentApply);
			panel.add(btnCurrentClose);
			panel.add(btnHelp);

			buttonCurrentPanel.add(panel, BorderLayout.EAST);
		}
		return buttonCurrentPanel;
	}

	/**
	 * Works only for panels built with a SpringLayout; any other layout makes the cast throw.
	 */
	protected SpringLayout getPanelLayout(JPanel panel) {
		return (SpringLayout) panel.getLayout();
	}

	/**
	 * The font is rebuilt only when it is bold or italic, keeping name and size; for example a
	 * bold 12-point font becomes the same font, plain and 12-point.
	 */
	public void setBG(Component com) {
		com.setBackground(Color.WHITE);
		if (!com.getFont().isPlain()) {
			com.setFont(new Font(com.getFont().getName(), Font.PLAIN, com
					.getFont().getSize()));
		}
	}

	/**
	 * Disposes at once when isSaved is true; otherwise only after closeConfirmed agrees.
	 */
	public void close(Window window) {
		if (!isSaved) {
			if (closeConfirmed(window)) {
				window.dispose();
			}
		} else {
			window.dispose();
		}
	}

	/**
	 * Repository mode always agrees. Otherwise Yes is the first option and the default, and only
	 * YES_OPTION closes, so No or dismissing the prompt keeps the dialog open.
	 */
	private boolean closeConfirmed(Window window) {
		if(isDBRepos)
			return true;

		Object[] options = { Messages.getString("RDBMSSiteEditor.Yes"), 
				Messages.getString("RDBMSSiteEditor.No") };

		int choice = JOptionPane.showOptionDialog(window, Messages
				.getString("RDBMSSiteEditor.RDBMSSitesAreNotSaved"), Messages
				.getString("RDBMSSiteEditor.QuitConfirmation"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		return (choice == JOptionPane.YES_OPTION);
	}

	/**
	 * Appends the items in array order without clearing the box, so a second call would list each
	 * item twice.
	 */
	public void fillComboItems(Object[] items, JComboBox cbBox) {
		for (int i = 0; i < items.length; i++) {
			cbBox.addItem(items[i]);
		}
	}

 
	
	/**
	 * Works only while the repository is connected. If another user holds the set, the user is
	 * told and the set is marked checked out but not by this user. A failed lookup shows an error
	 * and leaves the holder unknown. A check-out is attempted in all these cases, and the set
	 * counts as the current user's only when it succeeds.
	 */
	public void checkOut() {
		RDBMSSiteSet siteSet = getDesign().getRDBMSSiteSet();
		AbstractRepositoryManager rmgr = getApplicationView()
				.getDBPersistenceManager().getDBRepositoryManager();
		int selectedchoice = 0;
		if (rmgr.isConnected()) {
			String usr = null;
			try {
				usr = rmgr.getCheckoutByUser(siteSet);
			} catch (SQLException e) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] {
		                Messages.getString("RDBMSSiteEditor.ErrorInCheckout"), e.getMessage() },
						Messages.getString("RDBMSSiteEditor.CheckoutError"),
						JOptionPane.ERROR_MESSAGE);
			}
			if (usr != null) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(),
						MessageFormat.format(Messages.getString("RDBMSSiteEditor.Checkoutby"),
								siteSet.getName(), usr),
						Messages.getString("RDBMSSiteEditor.CheckoutError"),
						JOptionPane.ERROR_MESSAGE);
				siteSet.setCheckedOut(true);
				siteSet.setCheckedOutByMe(false);
			}
			if (rmgr.checkOutObject(siteSet)) {
				siteSet.setCheckedOutByMe(true);
			}
		}
 
	}

 
	/**
	 * Works only while connected; a dirty set may first be written, depending on the prompt. A
	 * successful checkInObject clears both check-out flags, which turns canDoCheckOut on and
	 * canDoCheckIn off.
	 */
	public void checkIn() {

		RDBMSSiteSet siteSet = getDesign().getRDBMSSiteSet();
		AbstractRepositoryManager rmgr = getApplicationView()
				.getDBPersistenceManager().getDBRepositoryManager();

		int selectedchoice = 0;
		if (rmgr.isConnected()) {
			if (siteSet.isDirty()) {
				selectedchoice = JOptionPane.showConfirmDialog(Ide.getMainWindow(),
						MessageFormat.format(Messages.getString("RDBMSSiteEditor.NotSaved"), 
								siteSet.getName()),
						Messages.getString("RDBMSSiteEditor.ObjectNotSaved"),
						JOptionPane.YES_NO_CANCEL_OPTION);
				// CANCEL stops the check-in; only YES writes the set, while NO falls through to
				// check-in without writing.
				if (selectedchoice == JOptionPane.CANCEL_OPTION) {
					return;
				}
				if (selectedchoice != JOptionPane.CANCEL_OPTION
						&& selectedchoice == JOptionPane.YES_OPTION) {
					rmgr.writeObject(siteSet);
					siteSet.setDirty(false);
				}
			}
			// Reached after NO, after YES and its write, or directly when the set was not dirty.
			if (rmgr.checkInObject(siteSet)) {
				siteSet.setCheckedOut(false);
				siteSet.setCheckedOutByMe(false);
			}
		}
	}
	/**
	 * True only when the set is not checked out, the repository is connected and the set has a
	 * repository OID; a set never stored in the repository has a null OID and gets false.
	 */
	private boolean canDoCheckOut() {
		  boolean canDoCheck=false;
		  RDBMSSiteSet siteSet=getDesign().getRDBMSSiteSet();
		  AbstractRepositoryManager rmgr=getApplicationView().
		  getDBPersistenceManager().getDBRepositoryManager();
		  
		  boolean canDo=(!siteSet.isCheckedOut()&&
		          rmgr.isConnected());
		  if(canDo){
		      canDoCheck=siteSet.getRepositoryOID()!=null;
		  }
		  return canDoCheck;
	}      
	/**
	 * True only when the set is checked out by this user, the repository is connected and the set
	 * has a repository OID; this one check also gates Add and the site fields.
	 */
	private boolean canDoCheckIn() {
		  boolean canDoCheck=false;
		  RDBMSSiteSet siteSet=getDesign().getRDBMSSiteSet();
		  AbstractRepositoryManager rmgr=getApplicationView().
		  getDBPersistenceManager().getDBRepositoryManager();
		  
		  boolean canDo=(siteSet.isCheckedOut() &&
		           rmgr.isConnected() && siteSet.isCheckedOutByMe());
		  if(canDo){
		      canDoCheck=siteSet.getRepositoryOID()!=null;
		  }
		  return canDoCheck;
	}      

}
