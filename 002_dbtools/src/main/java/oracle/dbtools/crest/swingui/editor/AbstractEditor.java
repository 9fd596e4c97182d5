/*
 * Builds the base Swing dialog for viewing and editing the properties of one design object;
 * subclasses supply the General fields, the caption and the write-back step. The shared init
 * stores the object and application view, builds a tabbed pane whose first tab is General, adds
 * OK, Apply, Cancel or Close, and Help buttons depending on isEditable, and binds Escape and F1.
 * Subclasses add more tabs with the add*Tab methods, and the order of those calls sets the tab
 * order. The measurement, change request, responsible party and document tabs each edit a local
 * list shown by a one-column table model and changed through a Properties/Add/Remove toolbar.
 * Nothing reaches the design object until setProperties runs from Apply or OK, which can call
 * setChangeRequests, setResParties or setDocuments to replace the object's collections. The
 * object's dialog-visible flag is set in show and cleared when the window closes.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Measurement;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.businessinfo.AddDocumentDialog;
import oracle.dbtools.crest.swingui.editor.businessinfo.AddPartyDialog;
import oracle.dbtools.crest.util.HelpManager;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;

/**
 * Dialog base class; BTN_OK and the LB_ label constants used below are not declared in this class,
 * so they are inherited from the implemented interfaces.
 */
public abstract class AbstractEditor extends JDialog implements AbstractEditorConstants, CommonEditor {

	/**
	 * Localized toolbar tooltips for the measurement tab; the other tabs look up the same message
	 * keys directly.
	 */
	public static final String BTN_PROPERTIES=Messages.getString("AbstractEditor.Properties");  //$NON-NLS-1$
	public static final String BTN_ADD=Messages.getString("AbstractEditor.Add");  //$NON-NLS-1$
	public static final String BTN_REMOVE=Messages.getString("AbstractEditor.Remove");  //$NON-NLS-1$
	
	/**
	 * Owner passed to every child dialog opened from the tabs.
	 */
	private ApplicationView appView;
	/**
	 * Holds every tab; getPane exposes it so subclasses and the add*Tab methods can append tabs.
	 */
	private JTabbedPane tpane;
	/**
	 * generalPanel and summaryPanel use a one-column GridLayout so each row added to them takes a
	 * full line.
	 */
	protected JPanel generalPanel, summaryPanel, mPanel, reqPanel, rpPanel, docPanel;
	protected JLabel lbName;
	protected JTextField tfName;
	/**
	 * Preferred width and height of each label; the matching field in the same row copies the
	 * label's size so the rows line up.
	 */
	protected static final int FIELD_WIDTH = 150;
	protected static final int FIELD_HEIGHT = 20;
	protected StorageDesign storageDesign;
	// Summary panel fields -------------------
	protected JLabel lbComment, lbObjectID, lbCreator, lbCreationTime, lbLastChangedBy, lbLastChangedTime, lbGeneratorName, lbDesign;
	/**
	 * The summary fields are created non-editable in initSummaryView, and this class never sets
	 * their text.
	 */
	protected JTextField tfComment, tfObjectID, tfCreator, tfCreationTime, tfLastChangedBy, tfLastChangedTime, tfGeneratorName, tfDesign;
	/**
	 * Only btnComment is created here (in initGeneralView); btnNotes and btnSynonym must be
	 * created by a subclass before setNotesField or setSynonymField is called.
	 */
	protected JButton btnComment, btnCommentInRDBMS, btnDefaultValue, btnNotes, btnSynonym;

	//--------------------------------------------
	private DesignObject desObject;
	/**
	 * Kept as a field because the Escape action clicks it.
	 */
	private JButton bnCancel;
	// Measurements tab ---------------------
	protected JTable mtable;
	/**
	 * Rows of the measurement table; this class does not load it from the design object, so it
	 * starts empty.
	 */
	protected List mList = new ArrayList();
	protected JScrollPane mpane;
	/**
	 * Last number used by generateMeasurementName; it persists across calls so a cleared list
	 * still gets new numbers.
	 */
	private int counter = 0;

	// Change Request tab -------------------
	protected JTable reqTable;
	/**
	 * Working copy of the object's change requests; edits here reach the object only through
	 * setChangeRequests.
	 */
	protected List reqList = new ArrayList();
	protected JScrollPane reqPane;
	
	/**
	 * The empty string here means "not loaded yet": each getter fetches from the design object
	 * while its field is still empty.
	 */
	public String commentField = "";
	public String notesField = "";
	public String synonymField = "";
	// Responsible Party tab ----------------
	protected JTable rpTable;
	/**
	 * Working copy of the object's responsible parties, written back by setResParties.
	 */
	protected List rpList = new ArrayList();
	protected JScrollPane rpPane;

	// Documents tab ------------------------
	protected JScrollPane docPane;
	protected JTable docTable;
	/**
	 * Working copy of the object's documents, written back by setDocuments.
	 */
	protected List docList = new ArrayList();
	
	/**
	 * Checked by OK after setProperties; a subclass can set it to false there so the dialog stays
	 * open and the object is not marked dirty.
	 */
	protected boolean canExit = true;	
	
	/**
	 * Handle event and close dialog.
	 */
	private Action escape = new AbstractAction() {
		// Clicking the button instead of disposing directly makes Escape run the same CancelAction
		// hooks as the button.
		public void actionPerformed(final ActionEvent evt) {
			// call Cancel button
			bnCancel.doClick();
		}
	};
	
	/**
	 * Bound to F1 in init; runs the same help as the Help button.
	 */
	private Action actF1 = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			// call help
			showHelp();
		}
	};

	/**
	 * Variant owned by another dialog, for editors opened from within an editor.
	 */
	public AbstractEditor(Dialog dialog, ApplicationView appView, DesignObject desObject) {
		super(dialog);
		init(appView, desObject);
	
	}
	

	/**
	 * Variant owned by the application's main frame.
	 */
	public AbstractEditor(ApplicationView appView, DesignObject desObject) {
        super(appView.getFrame());
        init(appView, desObject);
	}
	
	/**
	 * Shared constructor body; desObject must be stored first because getCaption, isEditable and
	 * initGeneralView may read it. Since it runs inside the superclass constructor, subclass
	 * overrides of those methods execute before the subclass's own field initializers and
	 * constructor body.
	 */
	private void init(ApplicationView appView, DesignObject desObject){
		// store DesignObject
		this.desObject = desObject;
		// store ApplicationView
		this.appView = appView;
        
		// The title comes from getCaption, which subclasses may override.
		setTitle(getCaption());
        // Register a listener for windowClosing events.
        addWindowListener(new WindowAdapter() {
            // Reached after dispose, which is how OK and Cancel close the dialog; clearing the
            // flag lets the object open an editor again.
            public void windowClosed(final WindowEvent evt) {
            	AbstractEditor.this.desObject.setDialogVisible(false, null);
            }
            
            // Reached when the user closes the window from its title bar, a path that does not go
            // through dispose's buttons.
            public void windowClosing(final WindowEvent evt) {
            	AbstractEditor.this.desObject.setDialogVisible(false, null);
            }
        });
        
        // The measurement, request, party and document panels are created here but only filled and
        // shown when the matching add*Tab method is called.
        tpane = new JTabbedPane();
        generalPanel = new JPanel(new GridLayout(0, 1));
        summaryPanel = new JPanel(new GridLayout(0, 1));
        mPanel = new JPanel();
        reqPanel = new JPanel();
        rpPanel = new JPanel();
        docPanel = new JPanel();
        
        // General is added first so it is always the first tab; the summary panel is built next
        // but stays hidden until addSummaryTab.
        prepareTab(tpane, generalPanel, Messages.getString("AbstractEditor.General"),Messages.getString("AbstractEditor.GeneraPpropertiesForObject")); //$NON-NLS-1$ //$NON-NLS-2$
        initGeneralView();
        initSummaryView();
        
        getContentPane().add(tpane, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        
        String cancel_string=Messages.getString("AbstractEditor.Close");  //$NON-NLS-1$
        // Editable dialogs get OK, Apply and a button labelled Cancel; read-only dialogs get only
        // the same button labelled Close.
        if (isEditable()) {
        	JButton btnOK = new JButton(BTN_OK);
        	btnOK.addActionListener(new OKAction());
        	btnOK.setMnemonic(KeyEvent.VK_O);
	        // Enter anywhere in the dialog triggers OK.
	        getRootPane().setDefaultButton(btnOK);
	        JButton btnApply = new JButton(BTN_APPLY);
	        btnApply.addActionListener(new ApplyAction());
	        btnApply.setMnemonic(KeyEvent.VK_A);
	        btnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	        btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	        buttonPanel.add(btnOK);
	        buttonPanel.add(btnApply);
            cancel_string=Messages.getString("AbstractEditor.Cancel");  //$NON-NLS-1$
        }
        // Always created, even for read-only dialogs, because the Escape binding clicks it.
        bnCancel = new JButton(cancel_string);
        bnCancel.setMnemonic(KeyEvent.VK_C);
        bnCancel.addActionListener(new CancelAction());
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonPanel.add(bnCancel);
        
        //Help
        JButton btnHelp = new JButton(new AbstractAction(Messages.getString("AbstractEditor.Help")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        });
        btnHelp.setMnemonic(KeyEvent.VK_H);
        btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonPanel.add(btnHelp);
        
		// key bindings are registered on the content pane
		int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
		JComponent rootComponent = (JComponent) getContentPane();  
				
		// Escape key
		rootComponent.getInputMap(condition).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");  //$NON-NLS-1$//$NON-NLS-2$
		rootComponent.getActionMap().put("ESCAPE", escape); //$NON-NLS-1$
		// F1 key
		KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);
		rootComponent.getInputMap(condition).put(f1, "KEY_F1");  //$NON-NLS-1$
		rootComponent.getActionMap().put("KEY_F1", actF1); //$NON-NLS-1$

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack runs after all components are in place so the size fits them, and centering needs
        // that final size; the window is then fixed at that size.
        pack();
        CommonUtil.centerOnScreen(this);
        setResizable(false);
	}
	public DesignObject getDesignObject() {
		return desObject;
	}
	
	/**
	 * Opens the topic named by getHelpIndex with the IDE main window as parent.
	 */
	protected void showHelp() {
		HelpManager.showTopic(Ide.getMainWindow(), getHelpIndex());
	}
	/**
	 * Default help key is empty; subclasses override it to name their topic.
	 */
	protected String getHelpIndex()
	{
		return ""; 
	}
	/**
	 * Empty hook for subclasses.
	 */
	protected void initTabs() {
		
	}
	/**
	 * Builds seven label-and-field rows (object ID, creator, creation time, last changed by, last
	 * changed time, generator name, design), each field read-only and sized like the first label.
	 */
	private void initSummaryView() {
		lbObjectID = new JLabel(LB_OBJECT_ID);
		lbObjectID.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
		tfObjectID = new JTextField();
		tfObjectID.setPreferredSize(lbObjectID.getPreferredSize());
		JPanel objectIDPanel = newRow(lbObjectID, tfObjectID);
		tfObjectID.setEditable(false);
		summaryPanel.add(objectIDPanel);

		lbCreator = new JLabel(LB_CREATOR);
		lbCreator.setPreferredSize(lbObjectID.getPreferredSize());
		tfCreator = new JTextField();
		tfCreator.setPreferredSize(lbObjectID.getPreferredSize());
		JPanel creatorPanel = newRow(lbCreator, tfCreator);
		tfCreator.setEditable(false);
		summaryPanel.add(creatorPanel);

		lbCreationTime = new JLabel(LB_CREATION_TIME);
		lbCreationTime.setPreferredSize(lbObjectID.getPreferredSize());
		tfCreationTime = new JTextField();
		tfCreationTime.setPreferredSize(lbObjectID.getPreferredSize());
		JPanel creationTimePanel = newRow(lbCreationTime, tfCreationTime);
		tfCreationTime.setEditable(false);
		summaryPanel.add(creationTimePanel);

		lbLastChangedBy = new JLabel(LB_LAST_CHANGED_BY);
		lbLastChangedBy.setPreferredSize(lbObjectID.getPreferredSize());
		tfLastChangedBy = new JTextField();
		tfLastChangedBy.setPreferredSize(lbObjectID.getPreferredSize());
		JPanel lastChangedByPanel = newRow(lbLastChangedBy, tfLastChangedBy);
		tfLastChangedBy.setEditable(false);
		summaryPanel.add(lastChangedByPanel);

		lbLastChangedTime = new JLabel(LB_LAST_CHANGED_TIME);
		lbLastChangedTime.setPreferredSize(lbObjectID.getPreferredSize());
		tfLastChangedTime = new JTextField();
		tfLastChangedTime.setPreferredSize(lbObjectID.getPreferredSize());
		JPanel lastChangedTimePanel = newRow(lbLastChangedTime, tfLastChangedTime);
		tfLastChangedTime.setEditable(false);
		summaryPanel.add(lastChangedTimePanel);

		lbGeneratorName = new JLabel(LB_GENERATOR_NAME);
		lbGeneratorName.setPreferredSize(lbObjectID.getPreferredSize());
		tfGeneratorName = new JTextField();
		tfGeneratorName.setPreferredSize(lbObjectID.getPreferredSize());
		JPanel generatorNamePanel = newRow(lbGeneratorName, tfGeneratorName);
		tfGeneratorName.setEditable(false);
		summaryPanel.add(generatorNamePanel);

		lbDesign = new JLabel(LB_DESIGN);
		lbDesign.setPreferredSize(lbObjectID.getPreferredSize());
		tfDesign = new JTextField();
		tfDesign.setPreferredSize(lbObjectID.getPreferredSize());
		JPanel designPanel = newRow(lbDesign, tfDesign);
		tfDesign.setEditable(false);
		summaryPanel.add(designPanel);
	}
	
	/**
	 * Builds the measurement tab: a single-selection table over mList and a toolbar to open, add
	 * and remove measurements.
	 */
	private void initMeasurementsView() {
		MeasurementModel ml = new MeasurementModel();
        mtable = new JTable(ml);
        mtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mtable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click does the same as the Properties button.
				if (e.getClickCount() == 2) {
					int index = mtable.getSelectedRow();
					if (index != -1) {
						// The bounds check keeps a stale selection from indexing past the list.
						if (mList.size() > 0 && index < mList.size()) {
							Measurement m = (Measurement) mList.get(index);
							// Skips opening when that measurement already has a dialog showing.
							if (!m.isDialogVisible()) {
								MeasurementPropertiesDialog dlg = new MeasurementPropertiesDialog(
										getAppView(), m);
								dlg.initProperties(m);
								dlg.show();
								// Repaints after show returns so an edited name appears in the
								// row.
								mtable.updateUI();
							}
						}
					}
				}
			}
		});
        mpane = new JScrollPane(mtable);
        JPanel filler = new JPanel(new GridLayout(1, 2));
		// A 325x35 strip that holds the toolbar above the table.
		filler.setPreferredSize(new Dimension(325, 35));

		// create the toolbars
		GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		JButton btnProperties = new JButton(guiConfiguration.getIcon(
				"PROPERTIES_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnProperties.setToolTipText(BTN_PROPERTIES);
		btnProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = mtable.getSelectedRow();
				if (index != -1) {
					if (mList.size() > 0 && index < mList.size()) {
						Measurement m = (Measurement) mList.get(index);
						if (!m.isDialogVisible()) {
							MeasurementPropertiesDialog dlg = new MeasurementPropertiesDialog(
									getAppView(), m);
							dlg.initProperties(m);
							dlg.show();
							mtable.updateUI();
						}
					}
				}
			}
		});

		JButton btnAdd = new JButton(guiConfiguration.getIcon(
				"ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnAdd.setToolTipText(BTN_ADD);
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The new measurement is linked to this object, its design and design part, but is
				// only placed in mList; nothing is added to the object here.
				Measurement m = new Measurement(desObject.getDesignPart());
				m.setName(generateMeasurementName());
				m.setDesign(desObject.getDesign());
				m.setObject(desObject);
				mList.add(m);
				mtable.updateUI();

			}
		});

		JButton btnRemove = new JButton(guiConfiguration.getIcon(
				"REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnRemove.setToolTipText(BTN_REMOVE);
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = mtable.getSelectedRow();
				if (index != -1) {
					if (mList.size() > 0 && index < mList.size()) {
						// Removes from the local list only.
						mList.remove(index);
						mtable.updateUI();
					}
				}
			}
		});
		JToolBar tb = new JToolBar(javax.swing.SwingConstants.HORIZONTAL);
		tb.setFloatable(false);
		tb.add(btnProperties);
		tb.addSeparator();
		tb.add(btnAdd);
		tb.add(btnRemove);
		filler.add(tb);
		mPanel.add(filler, BorderLayout.NORTH);
		mPanel.add(mpane);
	}

	/**
	 * Picks the next free name. With 2 measurements counter becomes 3 and the name
	 * "Measurement_3"; if that name is taken, counter rises until a free one is found. With an
	 * empty list counter continues from its last value, so after "Measurement_4" was issued and
	 * every row removed, the next name is "Measurement_5".
	 */
	protected String generateMeasurementName() {
		String baseName = "Measurement";
		int count = 0;
		
		int size = mList.size();
		if (size != 0) {
			counter = size + 1;
			count = counter;
		} else {
			counter = counter + 1;
			count = counter;
		}
		String temp = baseName.concat("_").concat(Integer.toString(count));
		while (measurementExists(temp)) {
			counter = counter + 1;
			count = counter;
			temp =  baseName.concat("_").concat(Integer.toString(count));
		}
		return temp;
	}
	
	/**
	 * Case-insensitive, so "measurement_3" blocks "Measurement_3".
	 */
	private boolean measurementExists(String name) {
		for (int i = 0; i < mList.size(); i++) {
			Measurement m = (Measurement) mList.get(i);
			if (name.equalsIgnoreCase(m.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return the String that should be displayed as dialog title.
	 * 
	 * @return <tt>String</tt>
	 */
	public String getCaption() {
		// Base caption; initCaption appends a suffix to whatever this returns.
		return Messages.getString("AbstractEditor.Properties"); //$NON-NLS-1$
	}

	/**
	 * Copies the object's change requests into reqList and builds their tab with the same
	 * table-and-toolbar layout as measurements.
	 */
	private void initChangeRequestsView() {
		
		this.reqList.addAll(desObject.getRequests());
		this.reqTable = new JTable(new ChangeRequestModel());
		
		this.reqTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.reqTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int index = reqTable.getSelectedRow();
					if (index != -1) {
						if (reqList.size() > 0 && index < reqList.size()) {
							ChangeRequest cr = (ChangeRequest) reqList.get(index);
							
							ChangeRequestPropertiesDialog dlg = new ChangeRequestPropertiesDialog(getAppView(), cr);
							dlg.initProperties(cr);
							dlg.show();
							reqTable.updateUI();
						}
					}
				}
			}
		});
		this.reqPane = new JScrollPane(this.reqTable);
		
		JPanel filler = new JPanel(new GridLayout(1, 2));
		filler.setPreferredSize(new Dimension(325, 35));

		// create the toolbars
		GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		JButton btnProperties = new JButton(guiConfiguration.getIcon(
				"PROPERTIES_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnProperties.setToolTipText(Messages.getString("AbstractEditor.Properties")); //$NON-NLS-1$
		btnProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = reqTable.getSelectedRow();
				if (index != -1) {
					if (reqList.size() > 0 && index < reqList.size()) {
						ChangeRequest cr = (ChangeRequest) reqList.get(index);
						
						ChangeRequestPropertiesDialog dlg = new ChangeRequestPropertiesDialog(getAppView(), cr);
						dlg.initProperties(cr);
						dlg.show();
						reqTable.updateUI();
					}
				}
			}
		});

		JButton btnAdd = new JButton(guiConfiguration.getIcon(
				"ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnAdd.setToolTipText(Messages.getString("AbstractEditor.Add")); //$NON-NLS-1$
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is handed reqList itself, and the table is repainted once setVisible
				// returns.
				AddChangeRequestDialog addDialog = new AddChangeRequestDialog(getAppView(), desObject, reqList);
				addDialog.setVisible(true);
				reqTable.updateUI();
			}
		});

		JButton btnRemove = new JButton(guiConfiguration.getIcon(
				"REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnRemove.setToolTipText(Messages.getString("AbstractEditor.Remove")); //$NON-NLS-1$
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = reqTable.getSelectedRow();
				if (index != -1) {
					if (reqList.size() > 0 && index < reqList.size()) {
						// Removes from reqList only; the object changes when setChangeRequests
						// runs.
						reqList.remove(index);
						reqTable.updateUI();
					}
				}
			}
		});
		JToolBar tb = new JToolBar(javax.swing.SwingConstants.HORIZONTAL);
		tb.setFloatable(false);
		tb.add(btnProperties);
		tb.addSeparator();
		tb.add(btnAdd);
		tb.add(btnRemove);
		filler.add(tb);
		reqPanel.add(filler, BorderLayout.NORTH);
		reqPanel.add(this.reqPane);
	}

	/**
	 * Copies the object's responsible parties into rpList; opening a row calls that party's own
	 * showPropertyDialog rather than a dialog built here.
	 */
	private void initResPartiesView() {
		rpList.addAll(desObject.getResponsibleParties());
		rpTable = new JTable(new ResPartyModel());
		rpTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rpTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int index = rpTable.getSelectedRow();
					if (index != -1) {
						if (rpList.size() > 0 && index < rpList.size()) {
							DesignObject bp = (DesignObject) rpList.get(index);
							bp.showPropertyDialog();
						}
					}
				}
			}
		});
		rpPane = new JScrollPane(rpTable);
		JPanel filler = new JPanel(new GridLayout(1, 2));
		filler.setPreferredSize(new Dimension(325, 35));

		// create the toolbars
		GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		JButton btnProperties = new JButton(guiConfiguration.getIcon(
				"PROPERTIES_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnProperties.setToolTipText(Messages.getString("AbstractEditor.Properties")); //$NON-NLS-1$
		btnProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = rpTable.getSelectedRow();
				if (index != -1) {
					if (rpList.size() > 0 && index < rpList.size()) {
						DesignObject bp = (DesignObject) rpList.get(index);
						bp.showPropertyDialog();
					}
				}
			}
		});

		JButton btnAdd = new JButton(guiConfiguration.getIcon(
				"ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnAdd.setToolTipText(Messages.getString("AbstractEditor.Add")); //$NON-NLS-1$
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The add dialog gets the design and rpList itself; the table repaints when it
				// returns.
				AddPartyDialog addPartyDialog = new AddPartyDialog(getAppView(), desObject.getDesign(), rpList);
				addPartyDialog.setVisible(true);
				rpTable.updateUI();
			}
		});

		JButton btnRemove = new JButton(guiConfiguration.getIcon(
				"REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnRemove.setToolTipText(Messages.getString("AbstractEditor.Remove")); //$NON-NLS-1$
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = rpTable.getSelectedRow();
				if (index != -1) {
					if (rpList.size() > 0 && index < rpList.size()) {
						rpList.remove(index);
						rpTable.updateUI();
					}
				}
			}
		});
		// A fresh panel replaces the one created in init, and addResPartyTab adds this new one to
		// the tabs.
		rpPanel = new JPanel();
		JToolBar tb = new JToolBar(javax.swing.SwingConstants.HORIZONTAL);
		tb.setFloatable(false);
		tb.add(btnProperties);
		tb.addSeparator();
		tb.add(btnAdd);
		tb.add(btnRemove);
		filler.add(tb);
		rpPanel.add(filler, BorderLayout.NORTH);
		rpPanel.add(rpPane);

	}

	/**
	 * Copies the object's documents into docList and builds the documents panel, which this method
	 * also adds as a tab.
	 */
	private void initDocumentsTab() {
		docList.addAll(desObject.getDocuments());
		docTable = new JTable(new DocumentTableModel());
		docTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		docTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int index = docTable.getSelectedRow();
					if (index != -1) {
						if (docList.size() > 0 && index < docList.size()) {
							DesignObject bd = (DesignObject) docList.get(index);
							bd.showPropertyDialog();
						}
					}
				}
			}
		});
		docPane = new JScrollPane(docTable);
		JPanel filler = new JPanel(new GridLayout(1, 2));
		filler.setPreferredSize(new Dimension(325, 35));

		// create the toolbars
		GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		JButton btnProperties = new JButton(guiConfiguration.getIcon(
				"PROPERTIES_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnProperties.setToolTipText(Messages.getString("AbstractEditor.Properties")); //$NON-NLS-1$
		btnProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = docTable.getSelectedRow();
				if (index != -1) {
					if (docList.size() > 0 && index < docList.size()) {
						DesignObject bd = (DesignObject) docList.get(index);
						bd.showPropertyDialog();
					}
				}
			}
		});

		JButton btnAdd = new JButton(guiConfiguration.getIcon(
				"ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnAdd.setToolTipText(Messages.getString("AbstractEditor.Add")); //$NON-NLS-1$
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The add dialog gets the design and docList itself; the table repaints when it
				// returns.
				AddDocumentDialog addDialog = new AddDocumentDialog(getAppView(), desObject.getDesign(), docList);
				addDialog.setVisible(true);
				docTable.updateUI();
			}
		});

		JButton btnRemove = new JButton(guiConfiguration.getIcon(
				"REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnRemove.setToolTipText(Messages.getString("AbstractEditor.Remove")); //$NON-NLS-1$
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = docTable.getSelectedRow();
				if (index != -1) {
					if (docList.size() > 0 && index < docList.size()) {
						docList.remove(index);
						docTable.updateUI();
					}
				}
			}
		});
		JToolBar tb = new JToolBar(javax.swing.SwingConstants.HORIZONTAL);
		tb.setFloatable(false);
		tb.add(btnProperties);
		tb.addSeparator();
		tb.add(btnAdd);
		tb.add(btnRemove);
		filler.add(tb);
		// Default size of the document list; addDocumentsTab then sets it to the size it is given.
		docPane.setPreferredSize(new Dimension(325, 180));
		docPanel = new JPanel();
		docPanel.add(filler, BorderLayout.NORTH);
		docPanel.add(docPane);
		getPane().addTab(Messages.getString("AbstractEditor.Documents"), docPanel); //$NON-NLS-1$
	}

	/**
	 * Initialize this Editor with a DesignObject properties.
	 * 
	 * @param obj
	 *            DesignObject that is initializing it's properties.
	 */
	public abstract void initProperties(DesignObject obj);
	/**
	 * Writes the dialog's values back to the design object; called by Apply and OK before the
	 * object is marked dirty.
	 */
	protected abstract void setProperties();
	
	/**
	 * Hook run by Cancel before dispose; empty by default.
	 */
	protected void removeIndexElements(){
		
	}

	/**
	 * Could be overwritten in subclasses
	 */
	protected void initGeneralView() {

		// Default General content: a name row, enabled only when isEditable is true, and a comment
		// row whose button shows the comment text.
		lbName = new JLabel(LB_NAME);
		lbName.setPreferredSize(new Dimension(FIELD_WIDTH, FIELD_HEIGHT));
		tfName = new JTextField();
		tfName.setPreferredSize(lbName.getPreferredSize());
		tfName.setEnabled(isEditable());
		JPanel namePanel = newRow(lbName, tfName);
		generalPanel.add(namePanel);

		lbComment = new JLabel(LB_COMMENT);
		lbComment.setPreferredSize(lbName.getPreferredSize());
		btnComment = new JButton();
		btnComment.setPreferredSize(lbName.getPreferredSize());
		btnComment.setHorizontalAlignment(JButton.LEFT);
		// Copies the button font in plain style so the comment text is not shown bold.
		btnComment.setFont(new Font(btnComment.getFont().getName(), Font.PLAIN, btnComment.getFont().getSize()));
		JPanel commentPanel = newRow(lbComment, btnComment);
		generalPanel.add(commentPanel);
	}

	/**
	 * Build a <tt>JPanel</tt> with two components on one row.
	 * 
	 * @param lb
	 *            <tt>JLabel</tt> to be placed on the left side of the row.
	 * @param c
	 *            <tt>Component</tt> to be placed on the right side of the
	 *            row.
	 * @return <tt>JPanel</tt> that contains the given components.
	 */
	protected JPanel newRow(JLabel lb, Component c) {
		// JPanel's default flow layout puts the label first, then the component, left to right.
		JPanel row = new JPanel();
		row.add(lb);
		row.add(c);
		return row;
	}

	/**
	 * Return the JTabbedPane used as a container for all the tabs in this
	 * Editor.
	 * 
	 * @return the JTabbedPane that contains all the tabs of the Editor.
	 */
	public JTabbedPane getPane() {
		return tpane;
	}

	/**
	 * Gets the ApplicationView object instance.
	 * 
	 * @return the ApplicationView object instance.
	 */
	public ApplicationView getAppView() {
		return appView;
	}

	/**
	 * Utility method for adding items in a combo box.
	 * 
	 * @param items -
	 *            <tt>Object</tt> Objects that will be added in the
	 *            combobox.
	 * @param cb -
	 *            ComboBox that needs adding of items.
	 * @see JComboBox
	 */
	public void fillComboItems(Object[] items, JComboBox cb) {
		// A null first entry gives the box a "none" choice ahead of the items, which keep their
		// array order.
		cb.addItem(null);
		for (int i = 0; i < items.length; i++) {
			cb.addItem(items[i]);
		}
	}
	
	public void fillComboItems(Object[] items, JComboBox cb, Object excluded) {
		cb.addItem(null);
		for (int i = 0; i < items.length; i++) {
			// Each item is compared with equals, so a null element in items would throw.
			if (!items[i].equals(excluded)){
				cb.addItem(items[i]);
			}
		}
	}

	/**
	 * Set a Component's background to white and make its font plain.
	 * 
	 * @param c
	 */
	public void setBG(Component c) {
		c.setBackground(Color.WHITE);
		// Replaces the font only when it is not already plain, keeping its name and size.
		if (!c.getFont().isPlain()) {
			c.setFont(new Font(c.getFont().getName(), Font.PLAIN, c.getFont().getSize()));
		}		
	}
	
	/**
	 * Select the Object in a combo box.
	 * @param jComboBox combo box.
	 * @param storageObject object to be selected.
	 */
	public void selectObject(JComboBox jComboBox, StorageObject storageObject) {
		jComboBox.setSelectedItem(storageObject);
	}
	
	protected void initCaption(String caption) {
		StringBuffer sb = new StringBuffer();
		// Given "Orders", the title becomes getCaption() followed by " - Orders".
		sb.append(getCaption()).append(" - ").append(caption); //$NON-NLS-1$
		setTitle(sb.toString());
	}

	protected void setHeight(int height) {
		// Width is fixed at 350; only the height comes from the caller.
		getPane().setPreferredSize(new Dimension(350, height));
	}

	/**
	 * Places panel in the top row across the full width, anchored top-left, then adds an empty
	 * panel with weight 1.0 in both directions that takes up all extra space, so the panel stays
	 * at its preferred size in the corner. The whole container goes into a scroll pane as a new
	 * tab.
	 */
	protected void prepareTab(JTabbedPane parent, JPanel panel, String name, String tip) {
		JPanel generalContainer = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		generalContainer.add(panel, c);

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		generalContainer.add(new JPanel(), c);
		parent.addTab(name, null, new JScrollPane(generalContainer), tip);
	}
	
	/**
	 * Size passed to the icon lookup for every toolbar button; subclasses may override it.
	 */
	protected int getPreferredIconSize() {
		int size = 16;
		return size;
	}

	/**
	 * Appended after whatever tabs exist when it is called.
	 */
	public void addSummaryTab() {
		prepareTab(tpane, summaryPanel, Messages.getString("AbstractEditor.Summary"), Messages.getString("AbstractEditor.SummaryPropertiesForObject")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds the tab, sizes its table area to dim and appends it; tab order follows call order.
	 */
	public void addMeasurementTab(Dimension dim) {
		initMeasurementsView();
		this.mpane.setPreferredSize(dim);
		getPane().addTab(Messages.getString("AbstractEditor.Measurements"), mPanel); //$NON-NLS-1$
	}

	public void addChangeRequestsTab(Dimension dim) {
		this.initChangeRequestsView();
		
		this.reqPane.setPreferredSize(dim);
		this.getPane().addTab(Messages.getString("AbstractEditor.ChangeRequests"), this.reqPanel); //$NON-NLS-1$
	}

	/**
	 * Clears the object's requests and re-adds reqList in order, so removals made in the tab take
	 * effect; meant to be called from setProperties.
	 */
	protected void setChangeRequests() {
		desObject.clearRequests();
		for (Iterator it = reqList.iterator(); it.hasNext();) {
			ChangeRequest cr = (ChangeRequest) it.next();
			desObject.addRequest(cr);
		}
	}

	
	public void addResPartyTab(Dimension dim) {
		initResPartiesView();
		rpPane.setPreferredSize(dim);
		getPane().addTab(Messages.getString("AbstractEditor.ResponsibleParties"), rpPanel); //$NON-NLS-1$
	}

	/**
	 * Same clear-and-refill as setChangeRequests; each rpList entry must be a BIResponsibleParty
	 * or the cast throws.
	 */
	protected void setResParties() {
		desObject.clearResponsibleParties();
		for (Iterator it = rpList.iterator(); it.hasNext();) {
			BIResponsibleParty rp = (BIResponsibleParty) it.next();
			desObject.addResponsibleParty(rp);
		}
	}

	public void addDocumentsTab(Dimension dim) {
		initDocumentsTab();
		docPane.setPreferredSize(dim);
		getPane().addTab(Messages.getString("AbstractEditor.Documents"), docPanel); //$NON-NLS-1$
	}

	/**
	 * Same clear-and-refill; each docList entry must be a BIDocument or the cast throws.
	 */
	protected void setDocuments() {
		desObject.clearDocuments();
		for (Iterator it = docList.iterator(); it.hasNext();) {
			BIDocument doc = (BIDocument) it.next();
			desObject.addDocument(doc);
		}
	}

	/**
	 * Loads lazily: while commentField is "" it is replaced by the object's comment. After
	 * setCommentField(""), the next call reloads the object's value instead of returning "".
	 */
	public String getCommentField() {
		if (this.commentField.equalsIgnoreCase("")) {
			this.commentField = this.desObject.getComment();
		}
		return this.commentField;
	}

	/**
	 * Also shows the text on btnComment, so initGeneralView must have run.
	 */
	public void setCommentField(String comment) {
		this.commentField = comment;
		this.btnComment.setText(comment);
	}

	public String getNotesField() {
		if (this.notesField.equalsIgnoreCase("")) {
			this.notesField = this.desObject.getNotes();
		}
		return this.notesField;
	}

	/**
	 * Needs btnNotes to have been created by a subclass.
	 */
	public void setNotesField(String notes) {
		this.notesField = notes;
		this.btnNotes.setText(notes);
	}

	/**
	 * Only process objects and entities carry a synonym; for any other object type the field stays
	 * "".
	 */
	public String getSynonymField() {
		if (this.synonymField.equalsIgnoreCase("")) {
			
			if(this.desObject instanceof AbstractProcessObject) {
				this.synonymField = ((AbstractProcessObject) desObject).getSynonym();
			} else if(this.desObject instanceof Entity) {
				this.synonymField = ((Entity) desObject).getSynonym();
			}
		}
		return this.synonymField;
	}

	public void setSynonymField(String synonym) {
		this.synonymField = synonym;
		this.btnSynonym.setText(synonym);
	}
	
	protected void cleanGenerated(){}
	
	/**
	 * Puts the cursor in the name field with its text selected.
	 */
	protected void selectName() {
		tfName.requestFocus();
		tfName.selectAll();
	}
	
	/**
	 * Use that method from outside to execute correctly display of the dialog window.
	 */
	public void show() {
		// check if modal execution is needed
		if (desObject.showModal) {
			//notify swing for the modality
			setModal(true);
		}
		// notify for display of the dialog window; this comes first because a modal show blocks
		// until the dialog is closed, and closing it clears the flag
		desObject.setDialogVisible(true, this);
		super.show();
		selectName();
	}
	
	/**
	 * Example: a writable object in an ordinary session is editable; in logical-model-only mode
	 * only objects whose design part is a LogicalDesign are; read-only objects and viewer mode are
	 * never editable.
	 */
	protected boolean isEditable() {
		// if read only no change allowed
		if (desObject.isReadOnly()) {
			return false;
		}
		if (ApplicationView.IS_VIEWER) {
			return false;
		}
		
		// if logical model only AND NOT logical object then output read only
		if (ApplicationView.LOGICAL_MODEL_ONLY) {
			return desObject.getDesignPart() instanceof LogicalDesign; 
		}
		// all right editable
		return true;
	}

	/**
	 * Maps s through two parallel arrays: the first index where descritized equals s picks
	 * translated at that index. For s "B", {"A","B"} and {"x","y"} the result is "y"; with no
	 * match it is "". translated must be at least as long as descritized.
	 */
	protected String translate(String s, String[] descritized, String [] translated) {
		for (int i = 0; i < descritized.length; i++) {
			if (descritized[i].equals(s)) {
				return translated[i];
			}
		}
		return (""); //$NON-NLS-1$
	}

    /**
     * Cancel button listener.
     */
    private class CancelAction implements ActionListener {
        /**
         * Runs both hooks, then disposes without calling setProperties, so nothing is written
         * back; dispose leads to windowClosed, which clears the visibility flag.
         */
        public void actionPerformed(ActionEvent evt) {
        	removeIndexElements();
        	cleanGenerated();
            dispose();
        }
    }

    /**
     * Apply button listener.
     */
    private class ApplyAction implements ActionListener {
        /**
         * Writes and marks dirty but keeps the dialog open; canExit plays no part here.
         */
        public void actionPerformed(ActionEvent evt) {
            setProperties();
            desObject.setDirty(true);
        }
    }

    /**
     * Ok button listener.
     */
    private class OKAction implements ActionListener {
        /**
         * If setProperties leaves canExit false, the dialog stays open and the object is not
         * marked dirty.
         */
        public void actionPerformed(ActionEvent evt) {
            setProperties();
            if (canExit) { 
            	desObject.setDirty(true);
            	dispose();
            } 
        }
    }

	// -------------------------------------------------------------

	private class DocumentTableModel extends AbstractTableModel {

		/**
		 * Reads docList live, so a repaint after the list changes shows the new rows.
		 */
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return docList.size();
		}

		public String getColumnName(int c) {
			if (c == 0) {
				return Messages.getString("AbstractEditor.Documents"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/*
		 * The column class is taken from the value in the first row.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			DesignObject desObj = (DesignObject) docList.get(row);
			if (col == 0) {
				return desObj.getName();
			} 
			return new Integer(row*col);
		}

	}

	// -------------------------------------------------------------

	private class ResPartyModel extends AbstractTableModel {

		/**
		 * Reads rpList live; column 0 shows each party's name.
		 */
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return rpList.size();
		}

		public String getColumnName(int c) {
			if (c == 0) {
				return Messages.getString("AbstractEditor.ResponsibleParties"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/*
		 * The column class is taken from the value in the first row.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			DesignObject desObj = (DesignObject) rpList.get(row);
			if (col == 0) {
				return desObj.getName();
			} 
			return new Integer(row*col);
		}
	}

	// -------------------------------------------------------------

	private class ChangeRequestModel extends AbstractTableModel {

		/**
		 * Reads reqList live; column 0 shows each request's name.
		 */
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return reqList.size();
		}

		public String getColumnName(int c) {
			if (c == 0) {
				return Messages.getString("AbstractEditor.ChangeRequest"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/*
		 * The column class is taken from the value in the first row.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			ChangeRequest desObj = (ChangeRequest) reqList.get(row);
			if (col == 0) {
				return desObj.getName();
			} 
			return new Integer(row*col);
		}
		
	}
	
	/**
	 * Reads mList live; column 0 shows each measurement's name.
	 */
	public class MeasurementModel extends AbstractTableModel {

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return mList.size();
		}

		public String getColumnName(int c) {
			if (c == 0) {
				return Messages.getString("AbstractEditor.Measurement"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/*
		 * The column class is taken from the value in the first row.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			Measurement msr = (Measurement) mList.get(row);
			if (col == 0) {
				return msr.getName();
			} 
			return null;
		}
	}
}// AbstractEditor
