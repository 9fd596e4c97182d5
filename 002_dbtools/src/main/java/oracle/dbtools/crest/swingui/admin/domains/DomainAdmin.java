/*
 * Runs a modal Swing dialog for browsing, adding, copying, removing and editing domains. The
 * domains come from one of three sources: the current design's domain set, a standalone XML
 * domains file read through ReadStAlDomains, or, when a repository is connected or the design was
 * loaded from it, the design's set split by radio buttons into default and non-default domains.
 * Selecting a domain loads it into the property fields and keeps a working copy that the check,
 * range and value-list editors change. The Apply/Modify button switches edit mode, and
 * setProperties writes the fields back. Save writes either the design's domains or the XML file,
 * and closing reverts the design additions and removals still recorded in lsAdded and lsDeleted.
 */
package oracle.dbtools.crest.swingui.admin.domains;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.imports.domains.DomainPropertiesComparator;
import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignUtilities;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFileWrapper;
import oracle.dbtools.crest.model.design.DomainSet;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.CompareModelToModel;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.xml.standalone_domains.ReadStAlDomains;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.admin.Messages;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.JTextFieldLimited;
import oracle.dbtools.crest.util.gui.swing.SortedJComboBoxModel;
import oracle.dbtools.crest.util.gui.swing.SortedJListModel;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

import org.w3c.dom.Document;

/**
 * Administer Domains!
 */
public  class DomainAdmin extends CustomDialog implements ActionListener {
	/**
	 * First entry of the default-value combo when the selected domain has a value list, so the
	 * user can choose to have no default value.
	 */
	private static final String EMPTY_VALUE = "";

	/**
	 * editableAll puts this label on btnApply while the fields are editable, and MODIFY_TXT while
	 * they are read-only.
	 */
	private final static String APPLY_TXT   = Messages.getString("DomainAdmin.Apply");  //$NON-NLS-1$
	private final static String MODIFY_TXT  = Messages.getString("DomainAdmin.Modify"); //$NON-NLS-1$

	/**
	 * Filled by getLogDataTypes, and the same array backs cbLogDataType. getIndexOfLogType's
	 * result can therefore be used directly as a combo index.
	 */
	private LogicalDatatype[] logicalDatatypes = new LogicalDatatype[0];

    /**
     * It says if the domain are saved or not
     */
    private boolean isSaved = true; 

    /**
     * Set to the opened file's name without its extension. setProperties later overwrites it with
     * the file-name combo's selection. addDomain and setProperties compare it, ignoring case, with
     * "defaultdomains" to decide whether new domains are owned by "System".
     */
    private String fileName;

    private JDialog dialog;

    private JButton btnAdd;
    private JButton btnRemove;
    private JButton btnApply;
    private JButton btnSave;
    private JButton btnClose;
    private JButton btnOpen;
    private JButton bnCheckConstraint, bnRanges, bnValueList;

    private JPanel general;
    private JPanel addPanel;
    private JPanel listPanel;
	private JPanel propPanel;
	private JPanel buttonPanel;

    private JTextField tfSize;
    private JTextField tfName;
    private JTextField tfFileName;
    private JTextField tfComment;
    private JTextField tfSynonym;
    /**
     * Holds the previous file-field text, and oldtfFileNameTooltip the previous tooltip. The open
     * action restores both when the chosen file yields no domains.
     */
    private String oldtfFileName;
    private String oldtfFileNameTooltip;
    private JComboBox cbDomainFileName;
    private JIntegerField tfPrecision;
    private JIntegerField tfScale;
    private JTextField tfUnitOfMeasure;
    private JComboBox cbDefaultValue;
    private JTextField tfDefaultValue;

    private DefaultListModel allDomainsModel;
    private SortedJListModel sortedAllDomainsModel;
    private JList allDomainsList;

    private JPanel openPanel;
    private JPanel domainButtonsPanel;
	private JPanel propSubPanel1;
	private JPanel propSubPanel5;

	private JPanel pnDomainType;

	private JComboBox cbLogDataType;
    private JComboBox cbUnits;


    /**
     * Full path of the opened domains file. Save writes the XML document back to this path when
     * not in system mode.
     */
    private String path = ""; //$NON-NLS-1$
    /**
     * Extension-less name of the opened file. It is used as the standalone design's name and as
     * the owner design name and file name of domains created in file mode.
     */
    private String designName = ""; //$NON-NLS-1$

    /**
     * Working copy of the selected domain, replaced on each selection. The check, range and
     * value-list editors change this copy, and setProperties copies those three constraints into
     * the listed domain only when Apply succeeds.
     */
    private Domain currentEditDomain;

    /**
     * True until a domains file is opened with at least one domain. It chooses whether the list,
     * Add, Remove and Save use the design's domain set or readStAlDomains' set.
     */
    private boolean system = true;
    /**
     * Fixed in the constructor. It switches the dialog between repository mode (radio buttons,
     * checkout icons, no Save button) and file mode (file chooser panel).
     */
    private boolean isDBRepos = false;
    
    private JRadioButton rbRepositoryBased;
    private JRadioButton rbDesignBased;

    private JPopupMenu   puMenu;
    private JMenuItem miCheckOut;
    private JMenuItem miCheckIn;
    private JMenuItem miCopy;
    private JMenuItem miPaste;
    
    /**
     * Domains removed from, and lsAdded domains added to, the design's domain set since the last
     * save. close adds back every entry of lsDeleted and removes every entry of lsAdded, and Save
     * clears both lists.
     */
    private java.util.List lsDeleted = new ArrayList();
    private java.util.List lsAdded = new ArrayList();

    /**
     * Attribute and column references that use removed domains, collected by checkIfUsed.
     * saveCurrentDesignDomains sets their domain to null. They accumulate over several removals,
     * and a declined removal trims back only what that call appended.
     */
    private java.util.List<DesignUtilities.AttributeRef> allAttrListForDomainChange = new ArrayList<DesignUtilities.AttributeRef>();
    private java.util.List<DesignUtilities.ColumnRef>    allColListForDomainChange = new ArrayList<DesignUtilities.ColumnRef>();
    private java.util.List<DesignUtilities.AttributeRef> usedInAttributesList;
    private java.util.List<DesignUtilities.ColumnRef>    usedInColumnsList;
    /**
     * Scratch list of the domains selected for one Remove action. allCopiedDomains holds the
     * domain references taken by Copy, and newCopiedDomains holds the copies made by the last
     * Paste so they can be selected.
     */
    private java.util.List<Domain>                       allSelectedDomains = new ArrayList<Domain>();
    private java.util.List<Domain>                       allCopiedDomains = new ArrayList<Domain>();
    private java.util.List<Domain>                       newCopiedDomains = new ArrayList<Domain>();

    //use to remember the folder
	private static File lastFolder = null;

	/**
	 * Mirrors the last flag passed to editableAll. The selection listener, the Apply button and
	 * the constraint editors read it to tell edit mode from view mode.
	 */
	private boolean applyMode;
	/**
	 * The domain whose values are shown in the fields, set by the selection listener.
	 * setProperties writes into it, or creates a new domain when it is null.
	 */
	private Domain lastSelectedDomain;
	/**
	 * Last file name that passed isValidFileName. When a later name fails, it is reused, falling
	 * back to "defaultdomains" if no name has passed yet.
	 */
	private String lastUsedDomainsFileName = null;
	/**
	 * Reader for the standalone domains file. It is non-null only after the open action has run,
	 * and supplies the file-mode domain set for listing, adding, removing and saving.
	 */
	private ReadStAlDomains readStAlDomains;

    /**
     * Repository mode is decided once here, from a live repository connection or a design loaded
     * from the database. The panels built later depend on it.
     */
    public DomainAdmin(ApplicationView view) {
		super(view);
		// getDesign and the repository manager must already be available when the dialog is
		// constructed, since both are dereferenced here.
		isDBRepos = getApplicationView().getDBPersistenceManager().getDBRepositoryManager().isConnected() || this.getDesign().isLoadFromDB();
	}

	/**
	 * Builds the dialog on first call and returns the same instance afterwards. The build order
	 * matters: the button panel must exist so btnSave exists, initAddPanel creates the list and
	 * the Add/Remove/Apply buttons, and only then can initPropPanel call editableAll, which reads
	 * the list selection and relabels btnApply.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("DomainAdmin.DomainsAdministration"), true); //$NON-NLS-1$
            // The window's own close control does nothing by itself. Closing goes through code
            // such as the Close button, which first asks canClose.
            dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            general = new JPanel();
            general.setLayout(new BorderLayout());
            general.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            dialog.getContentPane().add(general);

            addPanel = new JPanel(new BorderLayout());
            addPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("DomainAdmin.ChooseDomain"))); //$NON-NLS-1$
			
			JPanel panel = new JPanel(new BorderLayout());
			propPanel = new JPanel(new GridLayout(1,3));
			panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("DomainAdmin.DomainProperties"))); //$NON-NLS-1$
			panel.add(propPanel, BorderLayout.NORTH);

			// Created before initAddPanel and initPropPanel because their listeners enable and
			// disable btnSave.
			buttonPanel = getButtonPanel();
			
            // Must precede initPropPanel, because initPropPanel calls editableAll, which reads
            // allDomainsList and btnApply, both created inside initAddPanel.
            initAddPanel();
            initPropPanel();

            general.add(addPanel, BorderLayout.WEST);
            general.add(panel, BorderLayout.CENTER);
            general.add(buttonPanel, BorderLayout.SOUTH);

            setDefaultActions(dialog);

            dialog.pack();

            // Fills the list from the current source after packing. refreshDomainList also calls
            // clear, which needs the property fields built above.
            refreshDomainList();
            enableButtons(true);
            dialog.setResizable(true);
        }
		return dialog;
	}
	
	protected String getHelpIndex() {
		return "DOMAINS_ADMINISTRATION_DIALOG"; //$NON-NLS-1$
	}
	
    /**
     * Builds the popup once. Only Copy and Paste are added to the menu. Each item's enabled state
     * is recomputed on every call from the current selection and clipboard.
     */
    private JPopupMenu getPopupMenu() {
        if (puMenu == null) {
            puMenu = new JPopupMenu();
            miCheckOut = new JMenuItem(Messages.getString("DomainAdmin.CheckOut")); //$NON-NLS-1$
            miCheckOut.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    checkOut();
                }
            });
            
            miCheckIn = new JMenuItem(Messages.getString("DomainAdmin.CheckIn")); //$NON-NLS-1$
            miCheckIn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    checkIn();
                }
            });
            
            miCopy= new JMenuItem(Messages.getString("DomainAdmin.Copy"), //$NON-NLS-1$
            		GUIConfiguration.getInstance().getIcon("COPY_ICON")); //$NON-NLS-1$
            miCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
            miCopy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    copyDomains();
                }
            });
            puMenu.add(miCopy);

            miPaste= new JMenuItem(Messages.getString("DomainAdmin.Paste")
            		,GUIConfiguration.getInstance().getIcon("PASTE_ICON")); //$NON-NLS-1$
            miPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
            miPaste.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                	pasteDomains();
                }
            });
            puMenu.add(miPaste);
        }

        // Evaluated against the current selection each time the menu is requested, so the state
        // matches the row that was right-clicked.
        miCheckOut.setEnabled(canShowCheckOutFor());
        miCheckIn.setEnabled(canShowCheckInFor());
        
        // Copy needs at least one selected row.
        if((allDomainsList != null) && !allDomainsList.isSelectionEmpty()) {
        	miCopy.setEnabled(true);
        }  else  {
        	miCopy.setEnabled(false);
        }
        
        // Paste needs something previously copied. The clipboard keeps its contents after a paste,
        // so the same domains can be pasted again.
        if (allCopiedDomains.size() != 0) {
        	miPaste.setEnabled(true);
        } else {
        	miPaste.setEnabled(false);
        }
        
        return puMenu;
    }
	
	public void showDialog() {
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
	}
	
	protected void close() {
	    close(getDialog());
	}

	protected boolean canClose() {
		return closeConfirmed(getDialog());
	}
	
	/**
	 * Repository mode shows the repository/design radio buttons at the top of the left panel.
	 * Otherwise a domains-file field and a Select button are shown there. Both modes then get the
	 * domain list and the Add/Remove/Apply row.
	 */
	private void initAddPanel() {
		if (isDBRepos) {
			initDomainTypePanel();
		} else {
			initAddSubPanels();
			initOpenPanel();
		}

		domainButtonsPanel = new JPanel();
		domainButtonsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		listPanel = new JPanel(new BorderLayout());
		listPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("DomainAdmin.AvailableDomains"))); //$NON-NLS-1$
		listPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		addPanel.add(domainButtonsPanel, BorderLayout.SOUTH);
        addPanel.add(listPanel);
        initDomainButtons();
        initDomainsPanel();
	}

	private void initAddSubPanels() {
		openPanel   = new JPanel();
		openPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("DomainAdmin.DomainsFile"))); //$NON-NLS-1$
		openPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		addPanel.add(openPanel, BorderLayout.NORTH);
	}


	/**
	 * Repository mode only. Both radio buttons rebuild the list: the repository-level button shows
	 * domains whose isDefault is true, and the design-level button shows the rest. addDomain reads
	 * the same selection to assign owner and file name.
	 */
	private void initDomainTypePanel() {
		pnDomainType = new JPanel();
		rbRepositoryBased = new JRadioButton(Messages.getString("DomainAdmin.RepositoryLevel")); //$NON-NLS-1$
		rbRepositoryBased.setSelected(true);
		// Switching level discards the current field contents, because refreshDomainList clears
		// them.
		rbRepositoryBased.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refreshDomainList();
			}});
		rbDesignBased = new JRadioButton(Messages.getString("DomainAdmin.DesignLevel")); //$NON-NLS-1$
		rbDesignBased.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				refreshDomainList();
			}});
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbRepositoryBased);
		bg.add(rbDesignBased);
		pnDomainType.add(rbRepositoryBased);
		pnDomainType.add(rbDesignBased);
		addPanel.add(pnDomainType, BorderLayout.NORTH);
	}

    /**
     * Opens a URL chooser for a single XML file. It returns the chosen file and stores its parent
     * folder in lastFolder for the next call, or returns null when the user cancels.
     */
    private File selectDomainsFile() {
    	// Accepts entries whose name ends in ".xml" in any letter case, plus directories so the
    	// user can navigate.
    	URLFilter filter = new URLFilter() {
    		public boolean accept(URL url) {
    			File f = new File(url.getPath());
    			return f.getName().toLowerCase().endsWith(".xml") || f.getName().toLowerCase().endsWith("defaultdomains".concat(".xml")) ||  //$NON-NLS-1$ //$NON-NLS-2$
    			                                                     f.isDirectory();
    		}
    		public String toString() {
    			return Messages.getString("DomainAdmin.OracleSQLDeveloperModelingDomainsFiles"); //$NON-NLS-1$
    		}
    	};

    	// Selection scope and mode are set to 0, a single file, as the chooser's constants define
    	// them.
    	URLChooser chooser = DialogUtil.newURLChooser();
	    chooser.clearChooseableURLFilters();
		chooser.setSelectionScope(0);
		chooser.setSelectionMode(0);
		chooser.setShowJarsAsDirs(false);
		chooser.setURLFilter(filter);
        // Set the last folder if not null
	    if (lastFolder != null) {
	    	// A folder remembered from an earlier selection takes precedence over the configured
	    	// paths. It is static, so it is shared by all dialog instances.
	    	chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
        } else {
        	// or fall back to the configured default paths, then the user home directory
        	String path = getApplicationView().getSettings().getDefaultDesignsPath();
		   	// Only an exact empty string moves on to the next setting. Example: design path "" and
		   	// save path "/data" gives "/data". A null returned at any step stays null, skips the
		   	// rest of the chain, and ends at the user home directory.
		   	if ("".equals(path)) //$NON-NLS-1$
		   		path = getApplicationView().getSettings().getDefaultSavePath();
			if ("".equals(path)) //$NON-NLS-1$
				path = getApplicationView().getSettings().getDefaultSystemTypesPath();
			if ("".equals(path)) //$NON-NLS-1$
				path = getApplicationView().getSettings().getDefaultImportPath();
			if ("".equals(path)) //$NON-NLS-1$
				path = getApplicationView().getCurrentDesign().getDesignPath();
        	if ((path != null) && (path.length() > 0)) {
        		chooser.setSelectedURL(URLFactory.newDirURL(path));
        	} else {
        		URL homeDir = getApplicationView().getUserHomeDirectory();
        		if (homeDir != null)
        			chooser.setSelectedURL(homeDir);
        	}
        }
	    
	    // Blocks until the application's file-loading thread finishes before the modal chooser
	    // opens.
	    ApplicationView.waitLoadFilesThreadToComplete();
	    
	    // The chosen URL's path is turned into a File. The filter does not force an extension, so
	    // the open action adds ".xml" itself.
	    if (chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("DomainAdmin.SelectDomains")) == JFileChooser.APPROVE_OPTION) { //$NON-NLS-1$
	    	File domainFile  = new File(chooser.getSelectedURL().getPath());
	      	if (domainFile != null) {
	      		lastFolder = domainFile.getParentFile(); 
	      	   	return domainFile;
	      	}
	    }
	    
	    return null;
	}

    /**
     * Creates the read-only file-name field and the Select button. Selecting a file replaces the
     * file-mode domain source and switches the dialog out of system mode when the file holds
     * domains.
     */
    private void initOpenPanel() {
        tfFileName = new JTextField();
        btnOpen = new JButton(Messages.getString("DomainAdmin.Select")); //$NON-NLS-1$
		btnOpen.setMnemonic('L');
		btnOpen.setEnabled(true);
		btnOpen.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// canClose returns true when nothing is unsaved. Otherwise it asks whether to
				// discard the pending changes, and a "No" aborts the whole open action.
				if (canClose()) { // Ask for saving if we read already a file
					File file = selectDomainsFile();
					if (file != null) {
						// Adds the missing extension. Example: "mydoms." becomes "mydoms.xml",
						// "mydoms" becomes "mydoms.xml", and "mydoms.XML" is kept as is.
						String fileNameWithoutExt = file.getName().toLowerCase();
						if (!fileNameWithoutExt.endsWith(".xml")) { //$NON-NLS-1$
							if (fileNameWithoutExt.endsWith(".")) {
								file = new File(file.getPath() + "xml"); //$NON-NLS-1$
							} else {
								file = new File(file.getPath() + ".xml"); //$NON-NLS-1$
							}
						}
						// The field shows the name with its extension, while fileName and
						// designName keep the name without it. Example: "/x/mydoms.xml" shows
						// "mydoms.xml", and fileName becomes "mydoms".
						fileName = file.getName();
						String fileNameWithoutExtension = FileUtils.removeExt(file.getName());
						designName = fileNameWithoutExtension;
						oldtfFileName = tfFileName.getText();
						tfFileName.setText(fileName);
						fileName = fileNameWithoutExtension;
						path = file.getPath();
						
						oldtfFileNameTooltip = tfFileName.getToolTipText();
						tfFileName.setToolTipText(path);
						
						// A new reader bound to the current design. Its own design takes the
						// file's base name so that domains read from the file carry it.
						readStAlDomains = new ReadStAlDomains(getApplicationView(), null, getDesign());
						readStAlDomains.getDesign().setName(designName);
						readStAlDomains.getDesign().setFileName(designName);
						
						List domainList = readStAlDomains.readDomains(file);
						// An empty result is reported as not a domains file, and the previous
						// field text and tooltip are restored. system is left unchanged in that
						// case.
						if (domainList.size() == 0) {
							JOptionPane.showMessageDialog(dialog,
									MessageFormat.format(Messages.getString("DomainAdmin.NotADomainFile"), tfFileName.getText())  //$NON-NLS-1$
									, Messages.getString("DomainAdmin.Error"), JOptionPane.ERROR_MESSAGE, null); //$NON-NLS-1$
							
							tfFileName.setText(oldtfFileName);
							tfFileName.setToolTipText(oldtfFileNameTooltip);
						} else {
							// Leaving system mode makes the list, Add, Remove and Save work on
							// readStAlDomains' set instead of the design's set.
							system = false;
							refreshDomainList();
							enableButtons(true);
						}
					}
					// Runs after any completed selection attempt, including a cancelled chooser.
					// The user already agreed through canClose to drop unsaved changes.
					isSaved = true;
					btnSave.setEnabled(false);
				}
			}
		});
        tfFileName.setPreferredSize(new Dimension(180, 20));
        openPanel.add(tfFileName); openPanel.add(btnOpen);
        tfFileName.setEditable(false);
    }

	/**
	* Enables or disables the domain buttons.
	* 
	* @param flag
	*/
	protected void enableButtons(boolean flag) {
		// Turns Add, Remove and Apply on or off together. The selection listener later overrides
		// Remove and Apply individually for read-only domains.
		btnAdd.setEnabled(flag);
		btnRemove.setEnabled(flag);
		btnApply.setEnabled(flag);
	}
	
    /**
     * The property fields start read-only. editableAll(false) also gives btnApply its initial
     * "Modify" text, since the button is created without any text.
     */
    private void initPropPanel() {
    	initPropSubPanels();
		editableAll(false);
    }
    
    private void initPropSubPanels() {
    	propSubPanel1 = new JPanel();
		propSubPanel1.setLayout(new GridLayout(0,1));
		propSubPanel1.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
		propPanel.add(propSubPanel1);
		
    	propSubPanel5 = new JPanel();
		propSubPanel5.setLayout(new GridLayout(0,1));
		propSubPanel5.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
		propPanel.add(propSubPanel5);
		
		initSubPanel1(); initSubPanel5();
    }
    /**
     * Builds the left property column as alternating label/control rows in a one-column grid. The
     * logical-type combo is filled from getLogDataTypes, so its item positions match the
     * logicalDatatypes array.
     */
    private void initSubPanel1() {
		JLabel lbName = new JLabel(Messages.getString("DomainAdmin.Name"));//$NON-NLS-1$
		propSubPanel1.add(lbName);
		tfName = new JTextField();
		tfName.setPreferredSize(new Dimension(180, 20));
		setBG(tfName);
		propSubPanel1.add(tfName);
		
		JLabel lbLogDataType = new JLabel(Messages.getString("DomainAdmin.LogicalType")); //$NON-NLS-1$
		propSubPanel1.add(lbLogDataType);
		// Up to 20 entries are visible before the drop-down scrolls.
		cbLogDataType = new JComboBox(getLogDataTypes());
		cbLogDataType.setPreferredSize(tfName.getPreferredSize());
		cbLogDataType.setMaximumRowCount(20);
		cbLogDataType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			}
		});
		setBG(cbLogDataType);
		propSubPanel1.add(cbLogDataType);
		
		JLabel lbSize = new JLabel(Messages.getString("DomainAdmin.Size")); //$NON-NLS-1$
		propSubPanel1.add(lbSize);
		tfSize = new JTextField();
		setBG(tfSize);
		tfSize.setPreferredSize(tfName.getPreferredSize());
		propSubPanel1.add(tfSize);
		
		JLabel lbUnits = new JLabel(Messages.getString("DomainAdmin.Units")); //$NON-NLS-1$
		propSubPanel1.add(lbUnits);
		// The units entry is joined to the size text as "size unit" by setProperties and split
		// back on the space when a domain is selected.
		cbUnits = new JComboBox(LogicalDatatype.UNITS);
		cbUnits.setPreferredSize(tfName.getPreferredSize());
		setBG(cbUnits);

		propSubPanel1.add(cbUnits);
		
		JLabel lbPrecision = new JLabel(Messages.getString("DomainAdmin.Precision")); //$NON-NLS-1$
		propSubPanel1.add(lbPrecision);
		tfPrecision = new JIntegerField();
		setBG(tfPrecision);
		tfPrecision.setPreferredSize(tfName.getPreferredSize());
		propSubPanel1.add(tfPrecision);

		JLabel lbScale = new JLabel(Messages.getString("DomainAdmin.Scale"));  //$NON-NLS-1$
		propSubPanel1.add(lbScale);
		tfScale = new JIntegerField();
		setBG(tfScale);
		tfScale.setPreferredSize(tfName.getPreferredSize());
		propSubPanel1.add(tfScale);
		
        JLabel lbDomainFileName = new JLabel(Messages.getString("DomainAdmin.DomainsFile")); //$NON-NLS-1$
        propSubPanel1.add(lbDomainFileName);
        // The sorted model keeps file names ordered. clear resets it to a single empty entry
        // before each selection fills it.
        SortedJComboBoxModel cbDomainFileModel = new SortedJComboBoxModel();
        cbDomainFileName = new JComboBox(cbDomainFileModel);
        cbDomainFileName.setPreferredSize(tfName.getPreferredSize());
		setBG(cbDomainFileName);
        propSubPanel1.add(cbDomainFileName);
    }
    
    /**
     * Builds the right property column: synonym, comment, unit of measure (at most 30 characters),
     * default value and the three constraint editor buttons.
     */
    private void initSubPanel5() {
		Dimension TF_PREFERRED_SIZE = new Dimension(170,20);
		
		JLabel lbSynonym = new JLabel(Messages.getString("DomainAdmin.Synonym")); //$NON-NLS-1$
		propSubPanel5.add(lbSynonym);
		tfSynonym = new JTextField();
		tfSynonym.setPreferredSize(TF_PREFERRED_SIZE);
		setBG(tfSynonym);
		propSubPanel5.add(tfSynonym);
		
		JLabel lbSpace0 = new JLabel(Messages.getString("DomainAdmin.Comments")); //$NON-NLS-1$
		propSubPanel5.add(lbSpace0);
		tfComment = new JTextField();
		tfComment.setPreferredSize(TF_PREFERRED_SIZE);
		setBG(tfComment);
		propSubPanel5.add(tfComment);
		
		JLabel lbSpace1 = new JLabel(Messages.getString("DomainAdmin.UnitOfMeasure")); //$NON-NLS-1$
		propSubPanel5.add(lbSpace1);
		tfUnitOfMeasure = new JTextFieldLimited(30);
		tfUnitOfMeasure.setPreferredSize(TF_PREFERRED_SIZE);
		setBG(tfUnitOfMeasure);
		propSubPanel5.add(tfUnitOfMeasure);
		
		JLabel lbSpace2 = new JLabel(Messages.getString("DomainAdmin.DefaultValue")); //$NON-NLS-1$
		propSubPanel5.add(lbSpace2);
		// OverlayLayout stacks the default-value combo and text field in one cell.
		// setDefaultValueUI keeps exactly one of them visible, and setProperties reads whichever
		// is visible.
		JPanel pnDefaultValue = new JPanel();
		pnDefaultValue.setLayout(new OverlayLayout(pnDefaultValue));
		cbDefaultValue = new JComboBox();
		cbDefaultValue.setPreferredSize(TF_PREFERRED_SIZE);
		cbDefaultValue.setMaximumRowCount(20);
		setBG(cbDefaultValue);
		cbDefaultValue.setVisible(false);
		pnDefaultValue.add(cbDefaultValue);
		tfDefaultValue = new JTextField();
		tfDefaultValue.setPreferredSize(TF_PREFERRED_SIZE);
		setBG(tfDefaultValue);
		tfDefaultValue.setVisible(true);
		pnDefaultValue.add(tfDefaultValue);
		propSubPanel5.add(pnDefaultValue);
		// Empty labels fill grid rows so each constraint button lines up beneath the default-value
		// control in the one-column grid.
		propSubPanel5.add(new JLabel("")); //$NON-NLS-1$
		
		bnCheckConstraint = new JButton(Messages.getString("DomainAdmin.CheckConstraint")); //$NON-NLS-1$
		bnCheckConstraint.setMnemonic('E');
		propSubPanel5.add(bnCheckConstraint);
		bnCheckConstraint.setPreferredSize(TF_PREFERRED_SIZE);
		// Opens the check-constraint editor on the working copy, not on the listed domain. Changes
		// reach the listed domain only through setProperties after Apply.
		bnCheckConstraint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentEditDomain != null) {
					// A missing check is created empty so the editor always has an object to edit.
					// setProperties drops it again if it is still empty.
					if (currentEditDomain.getCheck() == null) {
						CheckConstraint chk = new CheckConstraint();
						currentEditDomain.setCheck(chk);
					}
					// A new check has no design yet, so it takes the design of the selected list
					// entry.
					if (currentEditDomain.getCheck().getDesign() == null) {
						currentEditDomain.getCheck().setDesign(getSelectedDomain().getDesign());
					}
					// The editor receives the inverse of applyMode, so the flag differs between
					// view mode and edit mode.
					final CECheckConstraint ccc = new CECheckConstraint((JDialog)getDialog(), getApplicationView(), !applyMode);
					ccc.configureEditComponentFor(currentEditDomain.getCheck());
					ccc.doEditing(currentEditDomain.getCheck());
				}
			}
		});
		propSubPanel5.add(new JLabel("")); //$NON-NLS-1$
		
		bnRanges = new JButton(Messages.getString("DomainAdmin.Ranges"));  //$NON-NLS-1$
		propSubPanel5.add(bnRanges);
		bnRanges.setMnemonic('N');
		bnRanges.setPreferredSize(TF_PREFERRED_SIZE);
		// Opens the range editor on the working copy, not on the listed domain.
		bnRanges.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentEditDomain != null) {
					final AVTEditor avt = new AVTEditor((JDialog)getDialog(), !applyMode);
					// Uses the logical type currently chosen in the combo, which may differ from
					// the one saved on the domain if the user has just changed it.
					avt.configureEditComponentFor(currentEditDomain, (LogicalDatatype)cbLogDataType.getSelectedItem());
					avt.doEditing(currentEditDomain);
				}
			}
		});
		propSubPanel5.add(new JLabel("")); //$NON-NLS-1$
		bnValueList = new JButton(Messages.getString("DomainAdmin.ValueList")); //$NON-NLS-1$
		bnValueList.setMnemonic('V');
		propSubPanel5.add(bnValueList);
		bnValueList.setPreferredSize(TF_PREFERRED_SIZE);
		// Opens the value-list editor on the working copy. A missing list is created empty first,
		// and setProperties discards it if it stays empty.
		bnValueList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentEditDomain != null) {
					if (currentEditDomain.getValueList() == null) {
						ConstraintEnumeration list = new ConstraintEnumeration();
						currentEditDomain.setValueList(list);
					}
					final ValueListEditorEx vlee = new ValueListEditorEx((JDialog)getDialog(), !applyMode);
					vlee.configureEditComponentFor(currentEditDomain.getValueList());
					vlee.doEditing(currentEditDomain);
				}
			}
		});
    }
    
    /**
     * Chooses how the default value is shown for the selected listed domain (not the working
     * copy). A non-empty value list gives a combo of its values, and otherwise the text field is
     * shown. With no selection, the text field is shown without changing its text.
     */
    private void setDefaultValueUI() {
    	Domain domain = (Domain)allDomainsList.getSelectedValue();
    	if (domain != null) {
        	Object[] vls = null;
        	if (domain.getValueList() != null && !(domain.getValueList().isEmpty())) {
        		vls = domain.getValueList().getElements();
        	}
        	// Example: list [A, B] with default "B" gives the model ["", A, B] and selects index
        	// 2. A default that matches no element leaves index 0, the empty entry, selected.
        	if (vls != null) {
        		Object[] values = new Object[vls.length + 1];
        		values[0] = EMPTY_VALUE;
        		int selectedIndex = 0;
        		// Elements are compared through toString, because the default value is stored as a
        		// string.
        		String defaultValue = domain.getDefaultValue();
        		for (int i = 0; i < vls.length; i++) {
					values[i + 1] = vls[i];
					if (defaultValue != null && defaultValue.equals(vls[i].toString())) {
						selectedIndex = i + 1;
					}
				}
        		cbDefaultValue.setModel(new DefaultComboBoxModel(values));
        		cbDefaultValue.setSelectedIndex(selectedIndex);
        		cbDefaultValue.setVisible(true);
        		tfDefaultValue.setVisible(false);
        	} else {
        		// Without a value list, the stored default is shown as free text, which may be
        		// null.
        		tfDefaultValue.setText(domain.getDefaultValue());
        		tfDefaultValue.setVisible(true);
        		cbDefaultValue.setVisible(false);
        	}
        	
    	} else {
    		tfDefaultValue.setVisible(true);
    		cbDefaultValue.setVisible(false);
    	}
    }

    /**
     * True only when a domain is selected, is not checked out, the repository is connected, and
     * the domain has a repository OID.
     */
    private boolean canShowCheckOutFor()  {
        boolean retval = false;
        Object o = allDomainsList.getSelectedValue();
        if (o != null) {
            Domain domain = (Domain)o;
            AbstractRepositoryManager rm = getApplicationView().getDBPersistenceManager().getDBRepositoryManager();            
            // A domain that was never stored in the repository has no OID and cannot be checked
            // out.
            if ((!domain.isCheckedOut()) && rm.isConnected()) {
                retval = domain.getRepositoryOID() != null;
            }
        }
        return retval;
    }


    /**
     * True only when the selected domain is checked out by this user over a live connection and
     * has a repository OID.
     */
    private boolean canShowCheckInFor()  {
        boolean retval = false;
        Object o = allDomainsList.getSelectedValue();
        if (o != null) {
            Domain domain = (Domain)o;
            AbstractRepositoryManager rm = getApplicationView().getDBPersistenceManager().getDBRepositoryManager();            
            // A domain checked out by someone else fails isCheckedOutByMe and so cannot be checked
            // in from here.
            if (domain.isCheckedOut() && rm.isConnected()
                   && domain.isCheckedOutByMe()) {
                retval = domain.getRepositoryOID() != null;
            }
        }
        return retval;
    }

    /**
     * Checks out the selected domain. If the repository reports another user holding it, the
     * domain is marked as checked out by someone else after an error message. The fields become
     * editable only when checkOutObject returns true.
     */
    public void checkOut() {
        //retrieve the selected domain
        Object o = allDomainsList.getSelectedValue();
        if (o != null) {
            Domain domain = (Domain)o;
            AbstractRepositoryManager rm = getApplicationView().getDBPersistenceManager().getDBRepositoryManager();
            int answer =0;
            if (rm.isConnected()) {
                String byUser=null;
                // An SQLException is shown to the user and leaves byUser null, so the code
                // continues straight to the checkout attempt.
                try {
                    byUser = rm.getCheckoutByUser(domain);
                } catch (SQLException sqlex) {
                    JOptionPane.showMessageDialog
                        (Ide.getMainWindow(),
                        new Object[]{Messages.getString("DomainAdmin.ErrorInCheckout"),sqlex.getMessage()}, //$NON-NLS-1$
                         Messages.getString("DomainAdmin.CheckoutError"),
                         JOptionPane.ERROR_MESSAGE);
                } 
                // The local flags are updated so the renderer shows the other user's checkout
                // icon.
                if (byUser != null ) {
                    JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                                  MessageFormat.format(Messages.getString("DomainAdmin.CheckoutBy"),  //$NON-NLS-1$
                                                                       domain.getName(), 
                                                                       byUser), 
                                                  Messages.getString("DomainAdmin.CheckoutError"), //$NON-NLS-1$
                                                  JOptionPane.ERROR_MESSAGE);
                    domain.setCheckedOut(true);
                    domain.setCheckedOutByMe(false);

                } 
                // The repository's result alone decides whether this user now holds the domain.
                boolean checkOutOK = rm.checkOutObject(domain);
                if (checkOutOK) {
                    domain.setCheckedOutByMe(true);
                    editableAll(true);
                }
            }
        }
    }
    /**
     * Checks in the selected domain over a live connection, writing it first if it is dirty. The
     * checkout flags are cleared only when checkInObject succeeds.
     */
    public void checkIn() {
        //retrieve the selected domain
        Object o = allDomainsList.getSelectedValue();
        if (o != null) {
            Domain domain = (Domain)o;
            AbstractRepositoryManager rm = getApplicationView().getDBPersistenceManager().getDBRepositoryManager();
            int answer = 0;
            if (rm.isConnected()) {
                // Pending edits are written before the check-in so the repository receives the
                // current state.
                if (domain.isDirty()) {
		    rm.writeObject(domain);
                    domain.setDirty(false);
                }
		// A failed check-in leaves the domain marked as checked out by this user.
		boolean checkInOK = rm.checkInObject(domain);
                if (checkInOK) {
                    domain.setCheckedOut(false);
                    domain.setCheckedOutByMe(false);
                }
            }
        }
    }
    
    /**
     * Replaces the clipboard with the selected domains, in view order. It stores references, not
     * copies, so later edits to those domains affect what a later paste produces.
     */
    public void copyDomains() {
    	allCopiedDomains.clear();
    	Object o;
    	Domain d;
    	int[] selInd = allDomainsList.getSelectedIndices();
        for (int i = 0; i < selInd.length; i++) {
            o = allDomainsList.getModel().getElementAt(selInd[i]);
            d = (Domain) o;
            allCopiedDomains.add(d);
        }
    }
    
    /**
     * Creates one copy of every clipboard domain with a unique "_n" name, adds each copy to the
     * current source and to the list, then selects exactly the pasted copies and marks the dialog
     * unsaved.
     */
    public void pasteDomains() {
    	Domain newDomain;
    	String newDomainName;
    	newCopiedDomains.clear();
    	for (int i = 0; i < allCopiedDomains.size(); i++) {
    		// Passing false keeps the whole name as the base. Example: "Price" becomes "Price_1",
    		// or "Price_2" if "Price_1" is listed, and "Price_1" becomes "Price_1_1".
    		newDomainName = createNewDomainName(allCopiedDomains.get(i).getName(), false);
    		newDomain = getDesign().getDomainSet().createDomain();
    		allCopiedDomains.get(i).copyTo(newDomain);
    		// The file name is copied first. addDomain may then overwrite it with "defaultdomains"
    		// or the design name in system and repository modes.
    		newDomain.setFileName(allCopiedDomains.get(i).getFileName());
                newDomain.setName(newDomainName);
                // An empty file field means no domains file is open, so the copy goes to the
                // design through addDomain. Otherwise it goes to the file's domain set.
                if (tfFileName.getText().equals("")) addDomain(newDomain);
                else if (readStAlDomains != null) readStAlDomains.getDomainSet().add(newDomain);
            allDomainsModel.addElement(newDomain);
                newCopiedDomains.add(newDomain);
    	}
    	
        // Positions in the underlying model differ from the sorted positions the JList shows, so
        // each index is converted before the selection is set.
        int[] arrCpNewDomains = new int[newCopiedDomains.size()];
        for (int i = 0; i < newCopiedDomains.size(); i++) {
            arrCpNewDomains[i] = sortedAllDomainsModel.toSortedModelIndex(allDomainsModel.indexOf(newCopiedDomains.get(i)));
        }
        allDomainsList.setSelectedIndices(arrCpNewDomains);
    	
    	isSaved = false;
		btnSave.setEnabled(true);
    }
 
    /**
     * Reads the logical datatypes of the current design, or of a new empty Design when there is
     * none, and caches them in logicalDatatypes for getIndexOfLogType.
     */
    private Object[] getLogDataTypes() {
       	if(this.getDesign() != null) {
    		logicalDatatypes = (LogicalDatatype[])getDesign().getLogicalDatatypeSet().toArray();
    	} else {
    		logicalDatatypes = (LogicalDatatype[])new Design(getApplicationView()).getLogicalDatatypeSet().toArray();
    	}
    	return logicalDatatypes;
    } 
    
    /**
     * Returns the first selected domain, or null when nothing is selected.
     */
    private Domain getSelectedDomain() {
    	return ((Domain)allDomainsList.getSelectedValue());
    }
    
	/**
	 * Function to set properties to the Domain object
	 */
    protected void setProperties() {
		// Copies the property fields into lastSelectedDomain. When nothing is selected, a new
		// domain is created in the file's set or the design's set and appended to the list. The
		// file name, size text, default value and constraints are then validated or normalised as
		// described below.
		Domain currentDomain = lastSelectedDomain;
			// A new domain is owned by "System" when the current file name is "defaultdomains" in
			// any letter case. Otherwise it is owned by the opened design and filed under that
			// name.
			if (currentDomain == null) {
				currentDomain = (readStAlDomains != null) ? readStAlDomains.getDomainSet().createDomain() : getDesign().getDomainSet().createDomain();
				if ("defaultdomains".equalsIgnoreCase(fileName)) { //$NON-NLS-1$
					currentDomain.setOwnerDesignName("System"); //$NON-NLS-1$
				} else {
					currentDomain.setOwnerDesignName(designName);
					currentDomain.setFileName(fileName);
				}
	       	allDomainsModel.addElement(currentDomain);
        	allDomainsList.updateUI();
			}
		// The field is refreshed from the domain after setName, so it shows what the domain
		// actually stored.
		currentDomain.setName(tfName.getText());
      tfName.setText(currentDomain.getName());
		currentDomain.setSynonym(tfSynonym.getText()); 
		currentDomain.setComment(tfComment.getText());
		currentDomain.setUnitOfMeasure(tfUnitOfMeasure.getText());
		// This also overwrites the fileName field, so domains added later in file mode take the
		// file name chosen here.
		fileName = (String)cbDomainFileName.getSelectedItem();
    // The name is checked by actually creating and deleting a file with that relative name. A name
    // that cannot be created is replaced by the last valid name, or by "defaultdomains" when none
    // has passed yet.
    boolean isFileNameValid = isValidFileName(fileName);
    if (isFileNameValid) {
    	currentDomain.setFileName((String)cbDomainFileName.getSelectedItem());
    	lastUsedDomainsFileName = (String)cbDomainFileName.getSelectedItem();
    } else {
    	if (lastUsedDomainsFileName == null) {
    		lastUsedDomainsFileName = "defaultdomains";
    	}
    	JOptionPane.showMessageDialog(dialog,
			MessageFormat.format(Messages.getString("DomainAdmin.InvalidFileName"), lastUsedDomainsFileName)  //$NON-NLS-1$
			, Messages.getString("DomainAdmin.Error"), JOptionPane.ERROR_MESSAGE, null); //$NON-NLS-1$
			// The fallback name is added to the combo so it can be selected and shown.
			cbDomainFileName.addItem(lastUsedDomainsFileName);
			cbDomainFileName.setSelectedItem(lastUsedDomainsFileName);
			currentDomain.setFileName(lastUsedDomainsFileName);
    }
		allDomainsList.updateUI();
      currentDomain.setOwnerDesignName(currentDomain.getOwnerDesignName());
		// Marks the domain as persisted once its fields have been written.
		currentDomain.setPersisted(true);

		LogicalDatatype newLogicalDataType = (LogicalDatatype)cbLogDataType.getSelectedItem();
		String sizeText = tfSize.getText().trim();
		// The size and unit are stored as one parameter. Example: size " 20 " with unit "CHAR"
		// becomes "20 CHAR". An empty unit leaves "20", and an empty size stores "" with no unit.
		if (sizeText.length() > 0) {
			String unit = (String)cbUnits.getSelectedItem();
			if (unit.length() > 0) {
				sizeText += " " + unit; //$NON-NLS-1$
			}
		}
		currentDomain.setDataTypeParameter("size", sizeText); //$NON-NLS-1$
		currentDomain.setDataTypeParameter("precision", tfPrecision.getText()); //$NON-NLS-1$
		currentDomain.setDataTypeParameter("scale", tfScale.getText()); //$NON-NLS-1$
		currentDomain.setLogicalDatatype(newLogicalDataType);
		// The visible control holds the default. A combo set to the leading empty entry stores "".
		if (cbDefaultValue.isVisible()) {
			currentDomain.setDefaultValue((String)cbDefaultValue.getSelectedItem());
		} else {
			currentDomain.setDefaultValue(tfDefaultValue.getText());
		}
		
		editableAll(false);
		// Carries over the check, value-list and range edits made in the constraint editors on the
		// working copy.
		if (currentEditDomain != null) {
			DomainPropertiesComparator.copyCheckConstrant(currentEditDomain, currentDomain);
			DomainPropertiesComparator.copyLOVConstrant(currentEditDomain, currentDomain);
			DomainPropertiesComparator.copyRangeConstrant(currentEditDomain, currentDomain);
		}
		// Empty constraints are dropped, so opening an editor without entering anything leaves the
		// domain without that constraint.
		if (currentDomain.getCheck() != null && currentDomain.getCheck().isEmpty()) {
			currentDomain.setCheck(null);
		}
		if (currentDomain.getValueList() != null && currentDomain.getValueList().isEmpty()) {
			currentDomain.setValueList(null);
		}
		// In system mode the domain is flagged dirty and the design is told to save its default
		// domains.
		if(system) {
			currentDomain.setDirty(true);
		    ((Design)getDesign()).setSaveDefaultDomains(true);
		}
    }
	
    private void initDomainsPanel() {
        initDomains();
    }

    /**
     * Resets the unsaved add/remove records and builds the list. The JList shows a sorted wrapper
     * around allDomainsModel, so selected indices and getElementAt refer to the sorted view, and
     * only allDomainsModel positions need converting.
     */
    private void initDomains() {
   	   lsDeleted.clear();
       lsAdded.clear();

       allDomainsModel = new DefaultListModel();
       sortedAllDomainsModel = new SortedJListModel(allDomainsModel);
        allDomainsList = new JList(sortedAllDomainsModel);
        allDomainsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        allDomainsList.setCellRenderer(new DomainCellRenderer());
        // Runs on every selection change. It first offers to apply pending edits, then reloads the
        // fields, makes a new working copy and sets editability.
        allDomainsList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
            	// Leaving edit mode: lastSelectedDomain still refers to the previously shown
            	// domain at this point, so a "Yes" applies the edits to that domain before the new
            	// selection replaces it.
            	if(currentEditDomain != null && applyMode) {
        	    	if(JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
            			Messages.getString("DomainAdmin.ModifiedDomainMessage"), //$NON-NLS-1$
        	    		Messages.getString("DomainAdmin.ModifiedDomain"), //$NON-NLS-1$
        	    		JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            			applyButtonClicked();
            		}
            		applyMode = false;
            	}            	
				// With several rows selected, the first one is shown. An empty selection leaves
				// the fields as they were.
				lastSelectedDomain = (Domain)allDomainsList.getSelectedValue();
				if(lastSelectedDomain != null) {
					clear();
	                tfName.setText(lastSelectedDomain.getName());
	                tfSynonym.setText(lastSelectedDomain.getSynonym());
	                cbLogDataType.setSelectedIndex(getIndexOfLogType(lastSelectedDomain.getLogicalDatatype()));
	                // clear left a single "" entry at index 0, so the domain's file name is
	                // inserted at index 1 and selected.
	                cbDomainFileName.insertItemAt(lastSelectedDomain.getFileName(), 1);
	                cbDomainFileName.setSelectedIndex(1);
	                		
					// Example: "20 CHAR" puts "20" in the size field and selects "CHAR". A plain
					// "20" leaves the units combo at the first entry that clear set.
					String sizeText = lastSelectedDomain.getDataTypeParameter("size"); //$NON-NLS-1$
					if (sizeText != null && sizeText.length() > 0) {
						String[] sizeElems = sizeText.split(" "); //$NON-NLS-1$
						tfSize.setText(sizeElems[0]);
						if (sizeElems.length == 2) {
							cbUnits.setSelectedItem(sizeElems[1]);
						}
					}
					
					// A domain whose datatype parameter lookup throws leaves the field read-only
					// rather than failing the selection.
					try {
						tfPrecision.setText(lastSelectedDomain.getDataTypeParameter("precision"));  //$NON-NLS-1$
					} catch (RuntimeException e2) {
						tfPrecision.setEditable(false);
					}
					try {
						tfScale.setText(lastSelectedDomain.getDataTypeParameter("scale")); //$NON-NLS-1$
					} catch (RuntimeException e2) {
						tfScale.setEditable(false);
					}
					setDefaultValueUI();
					tfUnitOfMeasure.setText(lastSelectedDomain.getUnitOfMeasure());
					tfComment.setText(lastSelectedDomain.getComment());
					tfComment.setCaretPosition(0);
					// Edits made through the constraint buttons go to this copy, so the listed
					// domain changes only when Apply succeeds.
					currentEditDomain = new Domain(lastSelectedDomain.getDesignPart());
					lastSelectedDomain.copyTo(currentEditDomain);
					// In repository mode the fields are editable only for domains this user has
					// checked out. In file or system mode they start read-only, and read-only
					// domains cannot be removed or applied.
					if(isDBRepos) {
						if(lastSelectedDomain.isCheckedOutByMe()) {
							editableAll(true);
						} else {
							editableAll(false);  
						}
					} else {
						editableAll(false);
						if(lastSelectedDomain.isReadOnly()) { 
							btnRemove.setEnabled(false);
		                	btnApply.setEnabled(false);
						} else {
							btnRemove.setEnabled(true);
		                	btnApply.setEnabled(true);
						}
					}
				}
            }
        });
		
        // A double click presses Apply, which enters edit mode or applies the pending edits. A
        // right click opens the copy/paste popup at the pointer.
        allDomainsList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					btnApply.doClick();
				} else if (SwingUtilities.isRightMouseButton(e)) {
                    getPopupMenu().show(allDomainsList, e.getX(), e.getY());
                }
			}
		});
        JScrollPane scrollPane = new JScrollPane(allDomainsList);
        scrollPane.setPreferredSize(new Dimension(100, 300));
        listPanel.add(scrollPane);
    }

    /**
     * Creates Add, Remove and Apply. Add starts disabled until enableButtons turns it on.
     */
    protected void initDomainButtons() {
        btnAdd = new JButton(Messages.getString("DomainAdmin.Add"));
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// addDomain assigns owner and file name by mode. In file mode the new domain also
            	// goes into the file's set, because addDomain only uses the design's set.
            	Domain newDomain = addDomain(null);
            	if (!system && readStAlDomains != null) readStAlDomains.getDomainSet().add(newDomain);
            	allDomainsModel.addElement(newDomain);
            	// Selecting the new row fires the selection listener, which fills the fields and
            	// makes the working copy, before the fields are made editable for it.
            	allDomainsList.setSelectedIndex(sortedAllDomainsModel.toSortedModelIndex(allDomainsModel.indexOf(newDomain)));
				editableAll(allDomainsList, true);
            }
        });
        btnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnAdd.setMnemonic('A');
        btnAdd.setEnabled(false);
        btnRemove = new JButton(Messages.getString("DomainAdmin.Remove")); //$NON-NLS-1$
        // Removes the selected domains after checkIfUsed has confirmed removal of any that
        // attributes or columns still use. Removal from the design is recorded so close can revert
        // it until the next save.
        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	Object o;
            	Domain d;
            	boolean canRemove = false;
            	allSelectedDomains.clear();
            	int[] selInd = allDomainsList.getSelectedIndices();
                for (int i = 0; i < selInd.length; i++) {
                    o = allDomainsList.getModel().getElementAt(selInd[i]);
                    d = (Domain) o;
                    allSelectedDomains.add(d);
                }
                // The whole selection is removed or kept together. One declined in-use domain
                // blocks the unused ones too.
                if (checkIfUsed(allSelectedDomains)) {
                    for (int i = 0; i < selInd.length; i++) {
                        o = allDomainsList.getModel().getElementAt(selInd[i]);
                        d = (Domain) o;
                        // Read-only domains are kept but still count toward canRemove, so the list
                        // is refreshed anyway.
                        if (!d.isReadOnly()) {
                        	Design aDesign = getDesign();
                    		if(aDesign != null) {
                    			DomainSet domainSet = aDesign.getDomainSet();
                    			if (domainSet.contains(d)) {
                    				domainSet.remove(d);
                    				// A domain added and removed within the same unsaved session
                    				// is simply forgotten. Only domains that existed before are
                    				// recorded for restoring.
                    				if (!lsAdded.remove(d)) {
                    					lsDeleted.add(d);
                    				}

                    			}
                    		}
                    		if (system) {
                    			aDesign.setSaveDefaultDomains(true);
                    		} else if (readStAlDomains != null) {
                    			readStAlDomains.getDomainSet().remove(d);
                    		}
                        }
                        // Set for every selected domain, whether it was removed or not.
                        canRemove = true;
                    }

                    // The list is rebuilt from its source, and the fields are cleared and locked.
                    if (canRemove) {
                    	btnSave.setEnabled(true);
    		    		isSaved = false;
                    	refreshDomainList();
                    	clear();
                    	editableAll(false);
                    }   
                }
            }           
        });
        btnRemove.setMnemonic('R');
        btnRemove.setPreferredSize(btnAdd.getPreferredSize());
        // The label comes from editableAll, which initPropPanel calls after this button exists.
        btnApply = new JButton();// Actual text is set during call to editableAll(boolean)
        btnApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	applyButtonClicked();
            }
        });
        btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnApply.setMnemonic('M');

        domainButtonsPanel.add(btnAdd);
        domainButtonsPanel.add(btnRemove);
        domainButtonsPanel.add(btnApply);
    }
    /**
     * Triggered in response to the "Apply"/"Modify" button being pressed.
     */
	private void applyButtonClicked() {
		// In edit mode, leaves edit mode and then validates. A blank name stops there. A size that
		// parseSize rejects (returns -1) shows an error and writes nothing. Otherwise the fields
		// are written and Save is enabled. In view mode, makes the fields editable.
		if(applyMode) {
			applyMode = false;
	    	// applyMode is cleared before validation, so a failed check still leaves the dialog
	    	// out of apply mode.
	    	if(canApply()) {
	    		//check if size text is ok or not
				if (AbstractDataType.parseSize(tfSize.getText()) != -1) {
					setProperties();
					isSaved = false;
					btnSave.setEnabled(true);
				} else {
					// An invalid size keeps the domain unchanged and only reports the error.
					okConfirmed(dialog);
				}
				setDefaultValueUI();
	    	}
		} else {
			// The mnemonic switches to 'Y' while the button reads Apply.
			editableAll(true);
			btnApply.setMnemonic('Y');
		}
	}

    /**
     * Decides whether the given domains may be removed. It gathers, for each domain, the
     * attributes and columns that use it and asks the user once if any are used. It returns true
     * when none are used or the user agrees, and false when the user declines or the list is
     * empty.
     */
    private boolean checkIfUsed(java.util.List lsDeleted) {
        boolean canWork = false;
        int returnVal = 1;
        Domain domain;
        String trueUsedDomainsList = "";
        String falseUsedDomainsList = "";
        
        // Current sizes are remembered so a refusal removes only the references appended by this
        // call.
        int attrStart = allAttrListForDomainChange.size();
        int colStart = allColListForDomainChange.size();
        // Each name is prefixed with ",\n". Example: used domains A and B give ",\nA,\nB", and
        // substring(1) below leaves "\nA,\nB" for the message.
        Iterator iterator = lsDeleted.iterator();
    	while (iterator.hasNext()) {
    		domain = (Domain)iterator.next();
			//check whether used in columns or attributes
			usedInAttributesList = DesignUtilities.extractUsedInAttributes(domain.getDesign(), domain, (short) 0);
			usedInColumnsList = DesignUtilities.extractUsedInColumns(domain.getDesign(), domain, (short) 0);
			// The third argument, 0, is passed unchanged to both DesignUtilities lookups.
			if (usedInAttributesList.size() > 0 || usedInColumnsList.size() > 0) {
				allAttrListForDomainChange.addAll(usedInAttributesList);
				allColListForDomainChange.addAll(usedInColumnsList);
				trueUsedDomainsList += ",\n" + domain.getName(); //$NON-NLS-1$
    		} else {
    			falseUsedDomainsList += ",\n" + domain.getName(); //$NON-NLS-1$
    		}
    	}
    	
        // Drops only the leading comma. The newline stays, so the names start on a new line in the
        // message.
        if (trueUsedDomainsList.length() > 0) {
        	trueUsedDomainsList = trueUsedDomainsList.substring(1, trueUsedDomainsList.length());
        }
    	
        // The prompt appears only when at least one domain is in use, and only a "Yes" allows
        // removal.
        if (!trueUsedDomainsList.equals("")) {
        	returnVal = JOptionPane.showConfirmDialog(this,
    				MessageFormat.format(Messages.getString("DomainAdmin.TheDomainsAreUsed"), trueUsedDomainsList), //$NON-NLS-1$
    				Messages.getString("DomainAdmin.SelectOption"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
        	canWork = returnVal == JOptionPane.YES_OPTION;
        	if (!canWork) {
        		// Declining rolls back the references added above, so a later save does not clear
        		// domains that were kept.
        		allAttrListForDomainChange.subList(attrStart, allAttrListForDomainChange.size()).clear();
        		allColListForDomainChange.subList(colStart, allColListForDomainChange.size()).clear();
        	}
        }
        
        // Unused domains alone give true. Mixed with used ones, the user's answer decides for all
        // of them.
        if (!falseUsedDomainsList.equals("")) {
        	if (trueUsedDomainsList.equals("") || canWork) {
        		canWork = true;
        	} else {
        		canWork = false;
        	}
        }
        
        return canWork;
    }

	/**
	 * Function to refresh the domain list based on the selected file
	 */
	protected void refreshDomainList() {
		// Rebuilds the list from the current source and clears the fields. The source is the
		// design's set split by the radio buttons in repository mode, the whole design set in
		// system mode, and the file's set otherwise.
		allDomainsModel.clear();
		clear();
		// The repository-level button shows only domains whose isDefault is true, and the
		// design-level button shows the others.
		if (isDBRepos) {
			if (getDesign() != null) {
				Domain[] domains = (Domain[])getDesign().getDomainSet().toArray();
				for (int i = 0; i < domains.length; i++) {
					final Domain side = domains[i];
					// rbRepositoryBased exists only in repository mode, which is the only branch
					// that reads it.
					if (rbRepositoryBased.isSelected() ) {
						if (side.isDefault()) {
							allDomainsModel.addElement(side);
						}
					} else {
						if (!side.isDefault()) {
							allDomainsModel.addElement(side);
						}
					}
				}
			}
		} else if (system) {
			if(getDesign() != null) {
				Domain[] domains = (Domain[])getDesign().getDomainSet().toArray();
				for (int i = 0; i < domains.length; i++) {
					final Domain side = domains[i];
					allDomainsModel.addElement(side);
				}
			}
		} else {
			if (readStAlDomains != null) {
				Domain[] domains = (Domain[])readStAlDomains.getDomainSet().toArray();
				for (int i = 0; i < domains.length; i++) {
					final Domain side = domains[i];
					allDomainsModel.addElement(side);
				}
			}
		}
		allDomainsList.updateUI();
	}

    /**
     * Enables or disables every property control together, and records the flag in applyMode,
     * which drives the Apply/Modify label. The constraint buttons follow the selected domain
     * instead: they are enabled only for a selected domain that is not read-only, whatever the
     * flag.
     */
    protected void editableAll(boolean flag) {
		tfName.setEnabled(flag);
		tfName.setEditable(flag);
		tfSynonym.setEnabled(flag);
		tfSynonym.setEditable(flag);
		tfComment.setEnabled(flag);
		tfComment.setEditable(flag);
		tfUnitOfMeasure.setEnabled(flag);
		tfUnitOfMeasure.setEditable(flag);
		cbLogDataType.setEnabled(flag);
		cbUnits.setEnabled(flag);
		tfSize.setEnabled(flag);
		tfSize.setEditable(flag);
		tfPrecision.setEnabled(flag);
		tfPrecision.setEditable(flag);
		tfScale.setEnabled(flag);
		tfScale.setEditable(flag);
		tfDefaultValue.setEnabled(flag);
		tfDefaultValue.setEditable(flag);
		cbDefaultValue.setEnabled(flag);

		// When entering edit mode with a file name selected, the file combo is unlocked only if
		// that name is not "defaultdomains" and no domains file is open. In all other cases it
		// follows the flag.
		if (flag && (cbDomainFileName.getSelectedItem() != null)) {
			if (!((String)cbDomainFileName.getSelectedItem()).equals("defaultdomains") && tfFileName.getText().isEmpty()) {
				cbDomainFileName.setEditable(flag);
				cbDomainFileName.setEnabled(flag);
			} else {
				cbDomainFileName.setEditable(false);
				cbDomainFileName.setEnabled(false);
			}
		} else {
			cbDomainFileName.setEditable(flag);
			cbDomainFileName.setEnabled(flag);			
		}

		// Uses the first selected domain, as the selection listener does.
		Domain domain = (Domain)allDomainsList.getSelectedValue();
		if (domain != null && !domain.isReadOnly()) {
			bnCheckConstraint.setEnabled(true);
			bnRanges.setEnabled(true);
			bnValueList.setEnabled(true);
		} else {
			bnCheckConstraint.setEnabled(false);
			bnRanges.setEnabled(false);
			bnValueList.setEnabled(false);
		}
		// toggle the button text between Apply and Modify
		btnApply.setText(flag ? APPLY_TXT : MODIFY_TXT);
		applyMode = flag;
    }

    /**
     * Applies editableAll(flag), then, for saved designs, prepares the file-name combo. With no
     * file open it offers every distinct file name used by the listed domains and preselects the
     * last valid one. With a file open it shows only that file's name and stays locked.
     */
    protected void editableAll(JList list, boolean flag) {
    	editableAll(flag);
    	// New designs skip the file-name preparation and keep what editableAll set.
    	if (!getDesign().isNewDesign()) {
    		if (tfFileName.getText().isEmpty()) {
    			int size = list.getModel().getSize();
    			for (int i = 0; i < size; i++) {
    				// contains stops at the first null item, so duplicate names are not added
    				// twice.
    				if (contains(cbDomainFileName, ((Domain)list.getModel().getElementAt(i)).getFileName()) == false) {
    					cbDomainFileName.insertItemAt(((Domain)list.getModel().getElementAt(i)).getFileName(),cbDomainFileName.getComponentCount());
    				}
    			}
    			if (lastUsedDomainsFileName != null) {
    				cbDomainFileName.setSelectedItem(lastUsedDomainsFileName);
    			}
    			cbDomainFileName.setEditable(flag);
				cbDomainFileName.setEnabled(flag);
    		} else {
	    		// With a file open every domain belongs to that file, so the combo holds only its
	    		// name.
	    		cbDomainFileName.removeAllItems();
	    		cbDomainFileName.insertItemAt(tfFileName.getText(),0);
	    		cbDomainFileName.setSelectedItem(tfFileName.getText());
				cbDomainFileName.setEditable(false);
				cbDomainFileName.setEnabled(false);
    		}
    	}
    }
    /**
     * Returns true when some item in the combo equals obj2 as a string. It scans indexes until
     * getItemAt returns null, which happens past the last item. Items must be Strings, or the cast
     * throws.
     */
    public boolean contains( JComboBox obj, Object obj2)
   {
      for (int i = 0; obj.getItemAt(i) != null; i++) {
         if (((String)obj.getItemAt(i)).equals((String)obj2))
            return true;
      }
      return false;
   }
    /**
     * Empties the list and every text field, including the opened file name, but leaves the combos
     * and the domain sources unchanged.
     */
    protected void clearAll() {
        allDomainsModel.clear();
    	tfFileName.setText(""); //$NON-NLS-1$
		tfName.setText(""); //$NON-NLS-1$
		tfSynonym.setText(""); //$NON-NLS-1$
		tfComment.setText(""); //$NON-NLS-1$
		tfUnitOfMeasure.setText(""); //$NON-NLS-1$
    	tfSize.setText(""); //$NON-NLS-1$
    	tfPrecision.setText(""); //$NON-NLS-1$
    	tfScale.setText(""); //$NON-NLS-1$
    	tfDefaultValue.setText(""); //$NON-NLS-1$
    }
    
	/**
	 * Builds the bottom button row once and caches it. Save is added only outside repository mode.
	 */
	protected JPanel getButtonPanel() {
				
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new BorderLayout());
			buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			JPanel pnButtons = new JPanel(new GridLayout(1, 4, 5, 5));
			btnSave = new JButton(Messages.getString("DomainAdmin.Save")); //$NON-NLS-1$ 
					btnSave.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
				// System mode saves the design's domains. File mode writes all listed domains to
				// the opened file's path, then copies the file's default domains into the other
				// open designs.
				if(system) {
					saveCurrentDesignDomains(getDesign());
				} else {
					final XMLTransformationManager manager = ApplicationView.getInstance().getXMLTransformationManager();
					// The design name is the file name up to its last dot. Example:
					// "/x/my.doms.xml" gives "my.doms", while ".xml" keeps its full name because
					// idx is 0.
					String designName = new File(path).getName();
					final int idx = designName.lastIndexOf('.');
					if(idx > 0) {
						designName = designName.substring(0, idx);
					}
					// Writes what the list shows: every entry of allDomainsModel is added to the
					// wrapper's domain list.
					final DomainFileWrapper dFW = new DomainFileWrapper(getDesign(), designName, false);
					List dList = dFW.getDomains();
					final Object[] arr = allDomainsModel.toArray();
					for(int i = 0 ; i < arr.length ; i++) {
						dList.add(arr[i]);
					}
					Document doc = manager.getXMLContent(dFW);
					// Nothing is written when the transformation returns no document. The dialog
					// is still marked as saved afterwards.
					if (doc != null) {
						XMLTransformationManager.saveDocument(path, doc, false);
					}
					// Propagates the file's default domains into the other open designs.
					refreshSystemDomains();
				}
				ApplicationView.log(Messages.getString("DomainAdmin.DomainsSaved")); //$NON-NLS-1$
				isSaved = true;
				btnSave.setEnabled(false);
				editableAll(false);
				// Clearing the records makes the saved additions and removals permanent, so close
				// no longer reverts them.
				lsDeleted.clear();
				lsAdded.clear();
				}				
			});

		btnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnSave.setMnemonic('S');
		btnSave.setEnabled(false);

		btnClose = new JButton(Messages.getString("DomainAdmin.Close")); //$NON-NLS-1$
		btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if (canClose()) {
            		close(getDialog());
            	}
            }
		});
		btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnClose.setMnemonic('C');
        
		JButton btnHelp = new JButton(getHelpAction());
		btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnHelp.setMnemonic('H');
        
        // Repository mode has no Save button, and closeConfirmed does not prompt there either.
        if (!isDBRepos) {
			pnButtons.add(btnSave);
		}

        pnButtons.add(btnClose);
        pnButtons.add(btnHelp);

        buttonPanel.add(pnButtons, BorderLayout.EAST);
		}
		return buttonPanel;
	}

	/**
	 * Returns the panel's layout as a SpringLayout. The cast throws ClassCastException for any
	 * other layout.
	 */
	protected SpringLayout getPanelLayout(JPanel pnButtons){
		return (SpringLayout)pnButtons.getLayout();
	}	

	/**
	 * Only replaces a bold or italic font with a plain font of the same name and size. Colours are
	 * left unchanged.
	 */
	public void setBG(Component component){
		// OK, just make the default font PLAIN, which what we really wanted				
		if (!component.getFont().isPlain()){
			component.setFont(new Font(component.getFont().getName(), Font.PLAIN, component.getFont().getSize()));
		}	
	}
	
	public void actionPerformed(ActionEvent e) {
	}
	
	public void close(Window alog) {
		// undo the unsaved additions and restore the unsaved removals before closing
		if(getDesign() != null) {
			Iterator it = lsAdded.iterator();
			while(it.hasNext()) {
				Domain domain = (Domain)it.next();
				getDesign().getDomainSet().remove(domain);
			}
			it = lsDeleted.iterator();
			while(it.hasNext()) {
				Domain domain = (Domain)it.next();
				getDesign().getDomainSet().add(domain);
			}
		}
		// The window is disposed after the domain set has been reverted, whether or not a design
		// exists.
		alog.dispose();
	}

	/**
	 * Asks before closing only outside repository mode and with unsaved changes. The buttons carry
	 * custom Yes/No labels, and only the first one (YES_OPTION) allows closing. Dismissing the
	 * prompt returns CLOSED_OPTION, which keeps the dialog open.
	 */
	private boolean closeConfirmed(Window alog) {
		if (!isDBRepos && !isSaved) {
            String[] options = new String[] {Messages.getString("DomainAdmin.Yes"), Messages.getString("DomainAdmin.No")}; //$NON-NLS-1$ //$NON-NLS-2$
            int result = JOptionPane.showOptionDialog(alog,
                  Messages.getString("DomainAdmin.DomainsNotSaved"), Messages.getString("DomainAdmin.QuitConfirmation"), //$NON-NLS-1$ //$NON-NLS-2$
  	            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			return (result == JOptionPane.YES_OPTION);
		}
		return true;
	}

    /**
     * Resets every property field to empty and both combos to their first entries. The file-name
     * combo is left with one "" item at index 0, which the selection listener relies on when it
     * inserts the domain's file name at index 1.
     */
    private void clear() {
		tfName.setText(""); //$NON-NLS-1$
		tfSynonym.setText(""); //$NON-NLS-1$
		cbLogDataType.setSelectedIndex(0);
		tfSize.setText(""); //$NON-NLS-1$
		cbUnits.setSelectedIndex(0);
		tfPrecision.setText(""); //$NON-NLS-1$
		tfScale.setText(""); //$NON-NLS-1$
		tfDefaultValue.setText(""); //$NON-NLS-1$
		tfComment.setText(""); //$NON-NLS-1$
		tfUnitOfMeasure.setText(""); //$NON-NLS-1$
		cbDomainFileName.removeAllItems();
		cbDomainFileName.insertItemAt("",0);
    }
    
    /**
     * Compares names ignoring case, and the last match wins. It returns -1 when no type matches,
     * and setSelectedIndex(-1) then clears the combo. A null type throws NullPointerException.
     */
    public int getIndexOfLogType(LogicalDatatype type) {
		int rVal = -1;
		for (int i = 0; i < logicalDatatypes.length; i++) {
			if (logicalDatatypes[i].getName().equalsIgnoreCase(type.getName())) {
				rVal = i;
			}
		}		
		return rVal;
	}

	/**
	 * Shows the invalid-size error. Despite the name, it asks nothing and returns nothing.
	 */
	private void okConfirmed(JDialog aDialog) {
		JOptionPane.showMessageDialog(aDialog,
				Messages.getString("DomainAdmin.InvalidSizeFormat") //$NON-NLS-1$
				, Messages.getString("DomainAdmin.Error"), JOptionPane.ERROR_MESSAGE, null); //$NON-NLS-1$
	}

    /**
     * Saves the design's domains through the XML manager, then detaches every recorded attribute
     * and column from the removed domains and marks them dirty so the change is saved with them.
     */
    private void saveCurrentDesignDomains(Design currDesign) {
       	final Collection collection = currDesign.getStorableDesignObjects();

    	final Map map = new HashMap();
    	// The map groups storable domains by file name, with an empty "defaultdomains" group when
    	// the design is flagged to save default domains.
    	if (currDesign.isSaveDefaultDomains()) {
    		map.put("defaultdomains", new ArrayList()); //$NON-NLS-1$
    	}
       	final Iterator it = collection.iterator();
    	while (it.hasNext()) {
    		DesignObject designObject = (DesignObject)it.next();
    		handleDesignObject(designObject, map);
    	}
        
        XMLTransformationManager xmlManager = ApplicationView.getInstance().getXMLTransformationManager();
        xmlManager.saveDomains(currDesign);
        //Set Domain to null on the attributes and columns that used the removed domains
        final Iterator iterator = allAttrListForDomainChange.iterator();
        // References whose attribute is gone are skipped.
        while (iterator.hasNext()) {
        	DesignUtilities.AttributeRef attributeRef = (DesignUtilities.AttributeRef)iterator.next();
        	if (attributeRef.getAttribute() != null) {
        		attributeRef.getAttribute().setDomain(null);
        		attributeRef.getAttribute().setDirty(true);
        	}
        }
        // Same treatment for columns: their domain is cleared and they are marked dirty.
        final Iterator iterator2 = allColListForDomainChange.iterator();
        while (iterator2.hasNext()) {
        	DesignUtilities.ColumnRef columnRef = (DesignUtilities.ColumnRef)iterator2.next();
        	if (columnRef.getColumn() != null) {
        		columnRef.getColumn().setDomain(null);
        		columnRef.getColumn().setDirty(true);
        	}
        }
    }

    /**
     * Adds a domain to the list for its file name in the map, creating that list on first use.
     * Other design objects are ignored. A domain with a null file name is grouped under the null
     * key.
     */
    private void handleDesignObject(final DesignObject designObject,
			final Map map) {
		if (designObject instanceof Domain) {
			final Domain d = (Domain)designObject;
			final String fileName = d.getFileName();
			java.util.List tempList = null;
			if (map.containsKey(fileName)) {
				tempList = (java.util.List) map.get(fileName);
                tempList.add(designObject);
			} else {
				tempList = new ArrayList();
				tempList.add(designObject);
				map.put(fileName, tempList);
			}			
		}
	}
    
    /**
     * Accepts only a name with at least one non-space character. Example: "   " is rejected, the
     * error is shown and focus returns to the name field.
     */
    protected boolean canApply() {
    	// Parameter Validation
    	if ("".equalsIgnoreCase(tfName.getText()) || tfName.getText() == null || tfName.getText().trim().length() <= 0) { //$NON-NLS-1$
    		MessageDialogs.showErrorMessage(this,Messages.getString("DomainAdmin.NameCanNotBeEmpty")); //$NON-NLS-1$
    		tfName.requestFocus();
    		return false;
    	}
    	// Validation Ends
    	
    	return true;
    }
    
    /**
     * Copies the opened file's default domains into every other open design. A domain with the
     * same name is reused or a new one is created, its properties are copied, and its logical type
     * is remapped to the design's own equivalent. That design's default domains not present in the
     * file are then removed.
     */
    private void refreshSystemDomains() {
    	if (readStAlDomains != null) {
    		Domain[] sDomains = (Domain[])readStAlDomains.getDomainSet().toArray();
    		Iterator it = getApplicationView().getDesigns().iterator();
    		Design design;
    		while (it.hasNext()) {
    			design = (Design)it.next();
    			// The current design is skipped. Only the other open designs receive the copies.
    			if (design != getDesign()) {
    				java.util.List tempList = new ArrayList();
    				for (int i = 0 ; i < sDomains.length ; i++) {
						final Domain side = sDomains[i];
						if (side.isDefault()) {
							Domain newDomain = null;
							//check if the design already has this domain
							newDomain = (Domain)design.getDomainSet().getByName(side.getName());
							// A design without a domain of that name gets a new one bound to it,
							// and the source domain's owner is set to "System".
							if (newDomain == null) {
								newDomain = (Domain)design.getDomainSet().createDomain();
								newDomain.setDesign(design);
						side.setOwnerDesignName("System");
							newDomain.setFileName(side.getFileName());
                                                        }
							side.copyTo(newDomain);
							// The copied logical type belongs to the source design, so it is
							// swapped for the matching type of the target design when one exists.
							LogicalDatatype dType = (LogicalDatatype)CompareModelToModel.getCorrespondingObject(design.getLogicalDatatypeSet(),side.getLogicalDatatype());
							if(dType != null) {
								newDomain.setLogicalDatatype(dType);
							}
							tempList.add(newDomain);
						}
					}
    				// Iterates over an array snapshot, from the end, so removing domains does not
    				// disturb the loop.
    				Object[] os = design.getDomainSet().toArray();
    				for(int i = os.length - 1 ; i >= 0 ; i--) {
    					Domain side = (Domain) os[i];
    					if (side.isDefault()) {
    						if (!tempList.contains(side)) {
                                                        design.getDomainSet().remove(side);
    						}
    					}
    				}
    			}
    		}
    	}    	
    }

    /**
     * Treats a name as valid when a file with it can be created, resolved against the working
     * directory, or already exists. A newly created test file is deleted again. Only IOException
     * marks the name invalid, and a null name throws.
     */
    public boolean isValidFileName(String path) { //Create an empty file to test the validity of the path
	boolean isValid = true;
	File f = new File(path);
		try {
		// createNewFile returns false for an existing file, which is then left untouched and still
		// counts as valid.
		if(f.createNewFile()) {
			f.delete();
		}
		} catch (IOException e) {
			isValid = false;
		}
		return isValid;
	}
    
	/**
	 * Appends "_n" to a base name and increases n until no listed domain has that name. A true
	 * isNew uses the text before the first underscore as base and starts n at the list size.
	 * Otherwise the whole name is the base, starting at 1.
	 */
	private String createNewDomainName(String copyName, Boolean isNew) {
		int i = 1;
		String domainName = null;
		String copyDomainName = null;
		// An underscore at position 0 or none at all keeps the whole name. Example: "Domain_3"
		// gives the base "Domain" in new mode.
		int underlineTagPosition = copyName.indexOf("_");
		
		if (underlineTagPosition > 0) {
			copyDomainName = copyName.substring(0, underlineTagPosition);
		} else {
			copyDomainName = copyName;
		}
		// Copies keep the full source name, so pasted copies of "A_1" become "A_1_1".
		if (!isNew) {
			copyDomainName = copyName;
		}
		// Example: with 5 listed domains, a new domain is tried as "Domain_5", then "Domain_6" if
		// that is taken.
		if (isNew) {
			i = allDomainsList.getModel().getSize();
		}
			
		// Ends at the first free name. Each attempt scans the whole list.
		while (true) {
			domainName = copyDomainName + "_" + i;
			i++;
			if (!domainNameExists(domainName)) {
				break;
			}
		}
		
		return domainName;
	}
	
	/**
	 * True when any listed domain's name equals the given name exactly, with letter case counted.
	 */
	private boolean domainNameExists(String domainName) {
		for (int j = 0; j < allDomainsList.getModel().getSize(); j++) {
			if (((Domain)allDomainsList.getModel().getElementAt(j)).getName().equals(domainName)) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Returns null when there is no design. Otherwise it clears the fields, uses the given domain
	 * or creates one from the design's domain set, and sets owner and file name by mode. Only
	 * repository mode records the domain in lsAdded and refreshes the list. The dialog is marked
	 * unsaved.
	 */
	private Domain addDomain(Domain domain) {
		Domain newDomain = null;
		if(getDesign() != null) {
			clear();
			if(domain == null) {
				newDomain = getDesign().getDomainSet().createDomain();
			} else {
				newDomain = domain;
			}
			
			// The radio buttons decide between a "System" domain filed in "defaultdomains" and a
			// domain of the current design.
			if (isDBRepos) {
				if (rbRepositoryBased.isSelected()) {
					newDomain.setOwnerDesignName("System");		 //$NON-NLS-1$
					newDomain.setFileName("defaultdomains");
				} else {
					newDomain.setOwnerDesignName(designName);
					newDomain.setFileName(designName);
				}

				lsAdded.add(newDomain);
				refreshDomainList();
			} else if (system) {
				newDomain.setOwnerDesignName("System");		 //$NON-NLS-1$
				newDomain.setFileName("defaultdomains");
				((Design)getDesign()).setSaveDefaultDomains(true);
			} else {
				// In file mode the owner follows the opened file, and only "defaultdomains" (in
				// any letter case) gives "System".
				if ("defaultdomains".equalsIgnoreCase(fileName)) { //$NON-NLS-1$
					newDomain.setOwnerDesignName("System"); //$NON-NLS-1$
				} else {
					newDomain.setOwnerDesignName(designName);
				}
				newDomain.setFileName(fileName);
				// New domains in file mode get a unique "Domain_n" name, while other modes leave
				// the name to the caller or the user.
				newDomain.setName(createNewDomainName("Domain",true));
			}
			isSaved = false;
		}
		return newDomain;
	}
	
	/**
	 * Renders each list row as the domain's name, with a tooltip showing its name and file. In
	 * repository mode the icon marks domains checked out by this user differently from those
	 * checked out by others.
	 */
	class DomainCellRenderer extends JLabel implements ListCellRenderer {
        public Component getListCellRendererComponent(JList theList, Object value, int index, boolean isSelected, boolean hasFocus) {
        	// One label instance is reused for every row, so each call must reset colours, font,
        	// icon and tooltip.
        	final Domain domain = (Domain)value;
        	setText(domain.getName());
            if(isSelected) {
                setBackground(theList.getSelectionBackground());
                setForeground(theList.getSelectionForeground());
            } else {
                setBackground(theList.getBackground());
                setForeground(theList.getForeground());
            }
            setEnabled(theList.isEnabled());
            setFont(theList.getFont());
            setOpaque(true);
            setToolTipText("<html><body>Domain - <b>" + domain.getName() + "</b>" + "<p>" + "File - " + "<b>" + domain.getFileName() + "</b>" + "</body>" + "</html>");
            Icon domainIcon = GUIConfiguration.getInstance().getIcon("DOMAIN_ICON"); //$NON-NLS-1$
            // Outside repository mode every row shows the plain domain icon, whatever its checkout
            // flags.
            if (isDBRepos) {
                if(domain.isCheckedOut()) {
                    if(domain.isCheckedOutByMe()) {
                        setIcon(GUIConfiguration.getInstance().getCheckOutIcon(domainIcon));
                    } else {
                        setIcon(GUIConfiguration.getInstance().getCheckOutIconRed(domainIcon));
                    }
                } else {
                    setIcon(domainIcon);
                }
            } else {
            	setIcon(domainIcon);
            }
            return this;
        }
    }
	
}
