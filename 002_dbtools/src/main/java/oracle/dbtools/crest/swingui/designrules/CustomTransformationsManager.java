/*
 * Runs a modal Swing dialog for editing the custom scripts whose purpose is "transformation". The
 * constructor builds the widgets in init and then loadCustomTS fills a working list from the
 * application's shared custom-script list; an inner table model shows that working list directly.
 * Selecting a row first writes the editor text, library and method back into the previously
 * current script, then loads the new one. Save replaces every transformation entry of the shared
 * list and persists it, Apply runs the selected script on the design part, and Import and Export
 * read and write an XML file of scr elements. All editing listeners share the saved flag and the
 * state of bnSave.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.script.ScriptEngineManager;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.designrules.DRCustomScript;
import oracle.dbtools.crest.model.designrules.DRLibrary;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.transformations.ApplyCustomTransformation;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The Class CustomTransformationsManager is used to create, modify and delete
 * custom transformation scripts. It also enables imports and exports of custom
 * transformation scripts.
 */
@SuppressWarnings("serial")
public class CustomTransformationsManager extends CustomDialog {
	private static final long serialVersionUID = 908911503909816768L;
	public static final int MR_CANCEL = 0;
	public static final int MR_OK = 1;
	/**
	 * Prefix for generated names: generateName produces names such as Tr_1, Tr_2.
	 */
	private final String NAME = "Tr";
	/**
	 * Variable name that loadCustomTS and setValueAt store on scripts, and that the model always
	 * reports in column 4.
	 */
	String MODEL = "model";

	/**
	 * Created on first call to getDialog and reused after that.
	 */
	private JDialog dialog;

	/**
	 * The design part the Apply button hands to ApplyCustomTransformation.
	 */
	private DesignPart dp;
	/** The list for storing the custom transformations used in the table */
	public List<DRCustomScript> customTransformationsContainerList;

	/** The table which lists and shows the properties of the transformations */
	private JTable customTransformationsTable;
	/** The button for saving the scripts */
	public JButton bnSave;
	/** The button for running the scripts */
	public JButton bnApply;
	/** The button for closing the dialog */
	public JButton bnClose;
	/** The button for importing the scripts */
	private JButton bnImport;
	/** The button for exporting the scripts */
	private JButton bnExport;
	/**
	 * The button which adds a new script to the list
	 */
	private JButton btnAddCustomTransformation;
	/** The button which removes a selected script from the list */
	private JButton btnRemoveCustomTransformation;
	/**
	 * The container with the current transformation which is being currently
	 * displayed
	 */
	private DRCustomScript currentTransformation;
	/**
	 * cgCounter is used to auto-generate the name of a custom transformation
	 * script
	 */
	private int cgCounter = 0;
	/**
	 * configuration stores the GUI configuration, used for the icons
	 */
	private GUIConfiguration configuration = GUIConfiguration.getInstance();

	/**
	 * The Panel with two views: one is for the list with scripts and the other
	 * for the code editor
	 */
	private JSplitPane mainPanel;

	/** Whether all changes have been saved */
	private boolean saved = true;

	/**
	 * Shows the current transformation's own script, or, while a library is chosen, that library's
	 * script with editing disabled; saveSelected copies the text back only while it is enabled.
	 */
	private JTextArea scriptEditor;

	private ApplicationView appView;
	private ScriptEngineManager scriptEngineManager;
	/**
	 * Holds the function names of the library chosen in cbLibrary and is refilled each time a
	 * library is picked.
	 */
	private JComboBox cbMethod = new JComboBox();
	/**
	 * Its entries come from getLibraries, so the first entry is the empty string meaning no
	 * library.
	 */
	private JComboBox cbLibrary;
	/**
	 * Target of the last import or export; exportTS writes to this file, so the export action must
	 * set it first.
	 */
	private File file;

	/***
	 * Set while the combo box selections are changed by the program, so that
	 * they are not treated as user changes
	 */
	private boolean autoChanged = false;

	/***
	 * The comboBox from where to choose the object to be transformed
	 */
	private JComboBox obCombo;

	/***
	 * The comboBox from where to choose the scripting engine used
	 */
	private JComboBox engCombo;

	/**
	 * Names of the available script engines; a script whose engine name is not in here gets "err"
	 * in the hidden state column.
	 */
	private ArrayList allEngines;

	/**
	 * Static, so the last import and export folders are remembered across dialog instances for the
	 * life of the class.
	 */
	private static File lastImpFolder = null;
	private static File lastExpFolder = null;
	/**
	 * The application's shared list of custom scripts of every purpose; Save and import change it,
	 * while edits go to customTransformationsContainerList until Save.
	 */
	private ArrayList<DRCustomScript> allCR;

	/** The Application logger */
	private static final Logger LOGGER = new Logger(
			CustomTransformationsManager.class);

	/**
	 * Instantiates a new CustomTransformationsManager
	 *
	 * @param appView
	 *            the application view
	 * @param dp
	 *            the DesignPart to be transformed
	 * @param scriptEngineManager
	 *            the script engine manager
	 */
	public CustomTransformationsManager(ApplicationView appView, DesignPart dp,
			ScriptEngineManager scriptEngineManager) {
		super(appView);
		this.appView = appView;
		this.dp = dp;
		this.scriptEngineManager = scriptEngineManager;

		// A global look-and-feel default, so text areas such as the disabled script editor show
		// black text instead of the greyed inactive colour.
		UIManager.put("TextArea.inactiveForeground", Color.BLACK);

		allEngines = appView.getScriptEngines();
		allCR = appView.getCustomDesignRules();

		// init must run first because loadCustomTS uses the table and bnSave that init creates.
		init();
		loadCustomTS();
	}

	/**
	 * Creates the components
	 */
	private void init() {
		JPanel leftPanel = new JPanel(new BorderLayout());
		JPanel rightPanel = new JPanel(new BorderLayout());

		rightPanel.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("CustomTransformationsManager.Script")));

		// Vertical split: the script table and its toolbar on top, the library/method selectors,
		// editor and buttons below.
		mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftPanel,
				rightPanel);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setDividerLocation(200);

		customTransformationsContainerList = new ArrayList<DRCustomScript>();
		// The model reads customTransformationsContainerList directly, which is why the list is
		// created just above.
		customTransformationsTable = new JTable(new CustomTransformationModel());
		customTransformationsTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		customTransformationsTable.setDefaultRenderer(Object.class,
				new SelectedDRRenderer());

		// Column 0 shows the 1-based row number, so it is kept narrow.
		TableColumn indexColumn = customTransformationsTable.getColumnModel()
				.getColumn(0);
		indexColumn.setWidth(30);
		indexColumn.setMaxWidth(30);

		JTextField nameBox = new JTextField();
		TableColumn nameColumn = customTransformationsTable.getColumnModel()
				.getColumn(1);
		nameColumn.setWidth(220);
		nameColumn.setMaxWidth(1000);
		// Name edits go through TFCellEditor, which rejects empty and duplicate names.
		nameColumn.setCellEditor(new TFCellEditor(nameBox));

		// Column 2 offers the two object types from getObjecTypes.
		obCombo = new JComboBox(new DefaultComboBoxModel(getObjecTypes()
				.toArray()));
		TableColumn obColumn = customTransformationsTable.getColumnModel()
				.getColumn(2);
		obColumn.setWidth(120);
		obColumn.setMaxWidth(120);
		obColumn.setCellEditor(new DefaultCellEditor(obCombo));

		engCombo = new JComboBox(new DefaultComboBoxModel(appView
				.getScriptEngines().toArray()));

		TableColumn engColumn = customTransformationsTable.getColumnModel()
				.getColumn(3);
		engColumn.setWidth(300);
		engColumn.setMaxWidth(300);
		engColumn.setCellEditor(new DefaultCellEditor(engCombo));

		TableColumn varColumn = customTransformationsTable.getColumnModel()
				.getColumn(4);
		varColumn.setWidth(100);
		varColumn.setMaxWidth(100);

		// The state column is removed only from the view; the model still answers column 5, which
		// the renderer, isCellEditable and loadCustomTS read to spot unavailable engines.
		TableColumn stateColumn = customTransformationsTable.getColumnModel()
				.getColumn(5);
		customTransformationsTable.getColumnModel().removeColumn(stateColumn);

		nameBox.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent event) {
				saved = false;
				bnSave.setEnabled(true);
			}
		});

		// Item events fire for both deselection and selection; the change is counted only when the
		// combo value differs from the selected row's stored object and both are non-null.
		obCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				String s1 = (String) customTransformationsTable
						.getValueAt(customTransformationsTable
								.getSelectedRow(), 2);
				String s2 = (String) obCombo.getSelectedItem();
				if (s1 != null && s2 != null && !s1.equals(s2)) {
					bnSave.setEnabled(true);
					saved = false;
				}
			}
		});

		// Same rule as the object combo, comparing against the engine stored in column 3.
		engCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				String s1 = (String) customTransformationsTable
						.getValueAt(customTransformationsTable
								.getSelectedRow(), 3);
				String s2 = (String) engCombo.getSelectedItem();
				if (s1 != null && s2 != null && !s1.equals(s2)) {
					bnSave.setEnabled(true);
					saved = false;
				}
			}
		});

		customTransformationsTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent event) {
						int selected = customTransformationsTable
								.getSelectedRow();
						if (selected == -1) {
							btnRemoveCustomTransformation.setEnabled(false);
							scriptEditor.setEnabled(false);
						} else {
							saveSelected();
							currentTransformation = ((CustomTransformationModel) customTransformationsTable
									.getModel())
									.getCustomTransformationsContainerList()
									.get(selected);
							scriptEditor.setText("");
							scriptEditor.setText(currentTransformation
									.getScript());
							// Raised so that the library and method listeners fired by the next
							// two calls do not mark the dialog unsaved.
							autoChanged = true;
							// Choosing a named library makes the cbLibrary listener show that
							// library's script read-only; choosing "" when it was not already
							// chosen restores currentTransformation's own script, which is why
							// currentTransformation is assigned first.
							cbLibrary
									.setSelectedItem((currentTransformation
											.getLibrary() == null) ? ""
											: currentTransformation
													.getLibrary().getName());
							// Set after the library because the library listener refills
							// cbMethod's items.
							cbMethod.setSelectedItem(currentTransformation
									.getFunction());
							autoChanged = false;
							btnRemoveCustomTransformation.setEnabled(true);

							bnApply.setEnabled(true);
						}
					}
				});

		leftPanel.add(createCustomTransformationsToolbarPanel(),
				BorderLayout.NORTH);
		JScrollPane leftTb = new JScrollPane(customTransformationsTable);
		leftTb.setPreferredSize(new Dimension(300, 100));
		leftPanel.add(leftTb, BorderLayout.CENTER);

		final int panelHeight = 20;
		JPanel panelPropertiesTop = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel labLibrary = new JLabel(Messages
				.getString("CustomTransformationsManager.Library"));
		labLibrary.setPreferredSize(new Dimension(70, panelHeight));
		cbLibrary = new JComboBox(getLibraries().toArray());
		cbLibrary.setPreferredSize(new Dimension(250, panelHeight));
		// Picking a non-empty library refills cbMethod with that library's functions and shows its
		// script read-only; picking "" empties the methods and gives back the transformation's own
		// editable script.
		cbLibrary.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					String itemSelected = (String) itemEvent.getItem();
					if (itemSelected != "") {
						cbMethod.removeAllItems();
						for (DRLibrary library : appView.getCustomLibraries()) {
							if (library.getName().equals(itemSelected)) {
								for (String func : library.getFunctions()) {
									cbMethod.addItem(func);
								}
								scriptEditor.setText("");
								scriptEditor.setText(library.getScript());
								scriptEditor.setEnabled(false);
								break;
							}
						}
						cbMethod.updateUI();
						bnApply.setEnabled(true);
					} else if (itemSelected == "") {
						cbMethod.removeAllItems();
						cbMethod.updateUI();
						scriptEditor.setText("");
						// Leaving library mode restores the transformation's own script, if one
						// is current.
						if (currentTransformation != null)
							scriptEditor.setText(currentTransformation.getScript());
						scriptEditor.setEnabled(true);
					}
					// Changes made from the selection listener run with autoChanged set and do not
					// count as user edits.
					if (!autoChanged) {
						saved = false;
						bnSave.setEnabled(true);
					}
				} else if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
					System.out.println("");
				}
			}
		});
		// A newly selected method counts as an edit unless the program set it.
		cbMethod.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (!autoChanged) {
						saved = false;
						bnSave.setEnabled(true);
					}
				}
			}
		});

		JLabel labMethod = new JLabel(Messages
				.getString("CustomTransformationsManager.Method"));
		labMethod.setPreferredSize(new Dimension(70, panelHeight));
		cbMethod.setPreferredSize(new Dimension(250, panelHeight));

		panelPropertiesTop.add(labLibrary);
		panelPropertiesTop.add(cbLibrary);
		panelPropertiesTop.add(labMethod);
		panelPropertiesTop.add(cbMethod);
		rightPanel.add(panelPropertiesTop, BorderLayout.NORTH);

		scriptEditor = new JTextArea();
		scriptEditor.setLineWrap(true);
		scriptEditor.setWrapStyleWord(true);
		// Any key press in the editor, including navigation keys, marks the dialog unsaved.
		scriptEditor.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				saved = false;
				bnSave.setEnabled(true);
			}
		});
		JScrollPane scroll = new JScrollPane(scriptEditor);
		scroll.setPreferredSize(new Dimension(300, 550));
		rightPanel.add(scroll, BorderLayout.CENTER);

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));

		// Stays disabled until a row is selected or a library is chosen.
		bnApply = new JButton(Messages
				.getString("CustomTransformationsManager.Apply"));
		bnApply.setToolTipText(Messages
				.getString("CustomTransformationsManager.ApplyTooltip"));
		bnApply.setEnabled(false);
		bnApply.setMnemonic(KeyEvent.VK_A);
		// Enabled only after an edit; Save and loadCustomTS disable it again.
		bnSave = new JButton(Messages.getString("CustomTransformationsManager.Save"));
		bnSave.setToolTipText(Messages
				.getString("CustomTransformationsManager.SaveTooltip"));
		bnSave.setEnabled(false);
		
		bnApply.addActionListener(new ApplyAction());
		bnSave.addActionListener(new SaveAction());

		bnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panelButtons.add(bnSave);
		bnSave.setMnemonic(KeyEvent.VK_S);
		bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panelButtons.add(bnApply);

		// The button takes its label and behaviour from the Action returned by createImportButton.
		bnImport = new JButton(createImportButton());
		bnImport.setToolTipText(Messages
				.getString("CustomTransformationsManager.ImportTooltip"));
		bnImport.setMnemonic(KeyEvent.VK_I);
		bnImport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panelButtons.add(bnImport);

		bnExport = new JButton(createExportButton());
		bnExport.setToolTipText(Messages
				.getString("CustomTransformationsManager.ExportTooltip"));
		bnExport.setMnemonic(KeyEvent.VK_E);
		bnExport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panelButtons.add(bnExport);

		// Closing goes through canClose, so unsaved edits need confirmation.
		bnClose = new JButton(closeAction());
		bnClose.setToolTipText(Messages
				.getString("CustomTransformationsManager.CloseDialogTooltip"));
		bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnClose.setMnemonic(KeyEvent.VK_C);
		panelButtons.add(bnClose);

		JButton bnHelp = new JButton(getHelpAction());
		bnHelp.setToolTipText(Messages
				.getString("CustomTransformationsManager.HelpTooltip"));
		bnHelp.setMnemonic(KeyEvent.VK_H);
		bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panelButtons.add(bnHelp);

		rightPanel.add(panelButtons, BorderLayout.SOUTH);
	}

	/**
	 * Load custom transformation scripts for displaying in the list
	 */
	private void loadCustomTS() {
		// Each shared entry is passed through copy() and the copy goes into the working list, so
		// edits act on the copies until Save writes copies back.
		Iterator<DRCustomScript> itCR = allCR.iterator();
		customTransformationsContainerList.clear();
		while (itCR.hasNext()) {
			DRCustomScript dcr = itCR.next().copy();
			// Only scripts with purpose "transformation" are listed; every listed one gets MODEL
			// as its variable.
			if (dcr.getPurpose().equals("transformation")) {
				dcr.setVariable(MODEL);
				customTransformationsContainerList.add(dcr);
			}
		}
		// The model fires no events when the list changes, so the table is refreshed with updateUI
		// here and after every list change.
		customTransformationsTable.updateUI();
		saved = true;
		bnSave.setEnabled(false);
		
		//check for unsupported engines
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				for (int i = 0; i < customTransformationsTable.getRowCount(); i++) {
					if (customTransformationsTable.getModel().getValueAt(i, 5).equals("err")) {
						JOptionPane.showMessageDialog(null,
								Messages.getString("CustomLibrariesManager.MissingEngine"),
								Messages.getString("CustomDesignRulesManager.Warning"),
								JOptionPane.WARNING_MESSAGE);
						break;
					}
				}
			}
		});
	}

	/**
	 * Creates the custom transformations toolbar panel.
	 *
	 * @return the toolbar panel
	 */
	protected JPanel createCustomTransformationsToolbarPanel() {

		JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setFloatable(false);
		btnAddCustomTransformation = new JButton(
				configuration.getIcon("ADD_ICON", 16));
		btnAddCustomTransformation
				.setToolTipText(Messages
						.getString("CustomTransformationsManager.AddTransformation"));
		// Adds a script with a generated name, no id and purpose "transformation", then selects it
		// as the last row, which fires the selection listener to save the previous row and load
		// the new one.
		btnAddCustomTransformation.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DRCustomScript drCustomScript = new DRCustomScript(
						generateName(), null, "transformation");
				drCustomScript
						.setScriptEngineManager(CustomTransformationsManager.this.scriptEngineManager);
				customTransformationsContainerList.add(drCustomScript);
				customTransformationsTable.updateUI();
				customTransformationsTable.getSelectionModel().setSelectionInterval(
						customTransformationsTable.getRowCount() - 1,
						customTransformationsTable.getRowCount() - 1);
				// Scrolls the new row into view: y is row height times row index, e.g. rows 16
				// pixels high and row 4 give y = 64.
				customTransformationsTable
						.scrollRectToVisible(new Rectangle(
								customTransformationsTable
										.getColumnModel().getColumn(1)
										.getWidth()
										* customTransformationsTable
												.getSelectedColumn(),
								customTransformationsTable.getRowHeight()
										* customTransformationsTable
												.getSelectedRow(),
								customTransformationsTable
										.getColumnModel().getColumn(1)
										.getWidth(),
								customTransformationsTable.getRowHeight()));
				btnRemoveCustomTransformation
						.setEnabled(customTransformationsContainerList.size() > 0);
				scriptEditor.setEnabled(true);
				bnSave.setEnabled(true);
				saved = false;
			}
		});
		btnRemoveCustomTransformation = new JButton(
				configuration.getIcon("REMOVE_ICON", 16));
		btnRemoveCustomTransformation
				.setToolTipText(Messages
						.getString("CustomTransformationsManager.RemoveTransformation"));
		btnRemoveCustomTransformation.setEnabled(false);
		// Removes the selected row from the working list only; the shared list changes on the next
		// Save.
		btnRemoveCustomTransformation.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = customTransformationsTable.getSelectedRow();
				customTransformationsContainerList.remove(selectedRow);
				// Clearing first makes the following selection of row 0 fire a selection event
				// even when row 0 was already selected, so the editor reloads for the row now at
				// index 0.
				if (customTransformationsContainerList.size() > 0)
					customTransformationsTable.clearSelection();
				customTransformationsTable.getSelectionModel().setSelectionInterval(
						0, 0);
				// Editing is allowed only when the now-current script uses no library, since
				// otherwise the editor shows a library's script.
				scriptEditor.setEnabled(currentTransformation.getLibrary() == null);
				customTransformationsTable.updateUI();
				customTransformationsTable
						.scrollRectToVisible(new Rectangle(
								customTransformationsTable
										.getColumnModel().getColumn(1)
										.getWidth()
										* customTransformationsTable
												.getSelectedColumn(),
								customTransformationsTable.getRowHeight()
										* customTransformationsTable
												.getSelectedRow(),
								customTransformationsTable
										.getColumnModel().getColumn(1)
										.getWidth(),
								customTransformationsTable.getRowHeight()));
				// With no rows left, the library, method, editor and buttons go back to their
				// empty state.
				if (customTransformationsContainerList.size() == 0) {
					cbLibrary.setSelectedItem("");
					cbMethod.removeAllItems();
					scriptEditor.setText("");
					scriptEditor.setEnabled(false);
					bnApply.setEnabled(false);
					btnRemoveCustomTransformation.setEnabled(false);
				}
				bnSave.setEnabled(true);
				saved = false;
			}
		});
		toolbar.add(btnAddCustomTransformation);
		toolbar.add(btnRemoveCustomTransformation);
		JPanel panelToolbar = new JPanel(new GridLayout(1, 2));
		panelToolbar.setPreferredSize(new Dimension(325, 35));

		panelToolbar.add(toolbar);
		return panelToolbar;
	}

	/**
	 * Generates name for transformations.
	 *
	 * @return the auto name
	 */
	protected String generateName() {
		// Starts at list size plus one, or from the running counter when the list is empty, then
		// steps up until the name is free. Example: three rows named Tr_1, Tr_2 and Tr_4 give size
		// 3, so the first try is Tr_4, which is taken, and the result is Tr_5.
		String newName = NAME;
		int counter = 0;
		int size = customTransformationsContainerList.size();
		if (size != 0) {
			cgCounter = size + 1;
			counter = cgCounter;
		} else {
			cgCounter++;
			counter = cgCounter;
		}
		newName = newName.concat("_").concat(Integer.toString(counter));
		while (exists(newName)) {
			cgCounter++;
			counter = cgCounter;
			newName = NAME.concat("_").concat(Integer.toString(counter));
		}
		return newName;
	}

	/**
	 * Check the name of transformation already exists in the list.
	 *
	 * @param name
	 *            the name of the custom transformation
	 * @return true, if successful
	 */
	private boolean exists(String name) {

		// The match ignores case, so an existing "tr_5" also blocks "Tr_5".
		for (int i = 0; i < customTransformationsContainerList.size(); i++) {
			if (name.equalsIgnoreCase(customTransformationsContainerList.get(i)
					.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void close() {
		getDialog().dispose();
	}

	@Override
	public Window getDialog() {
		// The window is built once and holds this panel as its content pane; its own close button
		// does nothing by itself because of DO_NOTHING_ON_CLOSE.
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),
					Messages.getString("CustomTransformationsManager.CustomTransformations"), false);
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dialog.setContentPane(this);
			dialog.setSize(800, 600);
			// The dialog is constructed non-modal and then made modal, so it blocks its owner
			// while shown.
			dialog.setModal(true);
			setDefaultActions(dialog);
			dialog.getContentPane().add(mainPanel);
			CommonUtil.centerOnScreen(dialog);
		}
		return dialog;
	}

	@Override
	protected String getHelpIndex() {
		return "CUSTOM_TRANSFORMATIONS_DIALOG";
	}

	/**
	 * Stores the editor contents, library and method in the current transformation, if there is one
	 */
	private void saveSelected() {
		// Does nothing when no row has been current yet.
		if (currentTransformation != null) {
			// The editor text is copied only while enabled, because a disabled editor shows a
			// library's script, not this transformation's.
			if (scriptEditor.isEnabled())
				currentTransformation.setScript(scriptEditor.getText());
			// If the empty library entry is selected, no library matches and the script keeps no
			// library.
			currentTransformation.setLibrary(null);
			// The script is linked to the library whose name matches the combo entry; the empty
			// entry matches none and leaves it with no library.
			for (DRLibrary library : appView.getCustomLibraries()) {
				if (library.getName().equals(cbLibrary.getSelectedItem())) {
					currentTransformation.setLibrary(library);
					break;
				}
			}
			currentTransformation.setFunction((String) cbMethod.getSelectedItem());
		}
	}

	/**
	 * Stores the editor contents in the current transformation and stops the
	 * editing of a cell
	 */
	private void stopCellediting() {
		// Pending editor and combo values, and any cell edit in progress, must reach the script
		// objects before canSave inspects them.
		saveSelected();

		if (customTransformationsTable.getCellEditor() != null)
			customTransformationsTable.getCellEditor().stopCellEditing();
	}

	/**
	 * Creates the action which closes the dialog
	 *
	 * @return the close action
	 */
	public Action closeAction() {
		return new AbstractAction(
				Messages
						.getString("CustomTransformationsManager.Close")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog closes only if there are no unsaved changes or the user confirms.
				if (canClose()) {
					close();
				}
			}
		};
	}

	/**
	 * Gets the supported object types.
	 *
	 * @return list with supported object types
	 */
	private ArrayList<String> getObjecTypes() {
		// The two object types a transformation can target, offered in the object column.
		ArrayList<String> al = new ArrayList<String>();
		al.add("logical");
		al.add("relational");
		return al;
	}

	/**
	 * Checks if there are empty fields before saving
	 *
	 * @return boolean true/false if field content is correct or not
	 */
	protected boolean canSave() {
		// An empty list can always be saved.
		if (customTransformationsContainerList.size() > 0) {
			// With a selected row, its object, engine and the editor text are checked first, then
			// every row is checked.
			if (customTransformationsTable.getSelectedRow() > -1) {
				if (customTransformationsTable.getModel().getValueAt(
						customTransformationsTable.getSelectedRow(), 2) == null) {
					JOptionPane
							.showMessageDialog(
									null,
									Messages
											.getString("CustomTransformationsManager.NoObjectChosen"),
									Messages
											.getString("CustomTransformationsManager.Warning"),
									JOptionPane.WARNING_MESSAGE);
					return false;
				}
				if (customTransformationsTable.getModel().getValueAt(
						customTransformationsTable.getSelectedRow(), 3) == null) {
					JOptionPane
							.showMessageDialog(
									null,
									Messages
											.getString("CustomTransformationsManager.NoEngineChosen"),
									Messages
											.getString("CustomTransformationsManager.Warning"),
									JOptionPane.WARNING_MESSAGE);
					return false;
				}
				// The editor text of the selected row must hold more than whitespace.
				if (scriptEditor.getText().trim().length() == 0
						|| scriptEditor.getText() == null) {
					JOptionPane
							.showMessageDialog(
									null,
									Messages
											.getString("CustomTransformationsManager.NoScript"),
									Messages
											.getString("CustomTransformationsManager.Warning"),
									JOptionPane.WARNING_MESSAGE);
					return false;
				}
				// A row fails when it lacks an object or an engine, or has neither a library nor a
				// script.
				for (DRCustomScript dcr : customTransformationsContainerList) {
					if (dcr.getObject() == null || dcr.getEngineName() == null
							|| (dcr.getLibrary() == null && dcr.getScript().equals(""))) {
						JOptionPane
								.showMessageDialog(
										null,
										Messages
												.getString("CustomTransformationsManager.NoObjectEngineScript"),
										Messages
												.getString("CustomTransformationsManager.Warning"),
										JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
			} else if (customTransformationsTable.getSelectedRow() == -1) {
				for (DRCustomScript dcr : customTransformationsContainerList) {
					if (dcr.getObject() == null || dcr.getEngineName() == null
							|| (dcr.getLibrary() == null && dcr.getScript().equals(""))) {
						JOptionPane
								.showMessageDialog(
										null,
										Messages
												.getString("CustomTransformationsManager.NoObjectEngineScript"),
										Messages
												.getString("CustomTransformationsManager.Warning"),
										JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Check for changes and unsaved scripts before closing.
	 *
	 * @return true, if successful
	 */
	@Override
	protected boolean canClose() {
		// With unsaved changes the user is asked; only the first option, yes, allows closing,
		// while no or closing the question keeps the dialog open.
		if (!saved) {
			final String yes = Messages
					.getString("CustomTransformationsManager.Yes");
			final String no = Messages
					.getString("CustomTransformationsManager.No");
			final Object[] options = new Object[] { yes, no };
			final int ret = JOptionPane
					.showOptionDialog(
							dialog,
							Messages
									.getString("CustomTransformationsManager.TransformationsNotSaved"),
							Messages
									.getString("CustomTransformationsManager.CloseConfirmation"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options, yes);
			return ret == 0;
		}
		return true;
	}

	/**
	 * Name cell editor that starts on one click, selects all text on focus, and refuses to commit
	 * an empty name or one already used by another row.
	 */
	class TFCellEditor extends DefaultCellEditor implements FocusListener {
		private static final long serialVersionUID = 5665190670341352527L;
		private JTextField tf;
		private String val;
		private JTable tab;

		public TFCellEditor(JTextField textField) {
			super(textField);
			tf = textField;
			tf.addFocusListener(this);
			super.setClickCountToStart(1);
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// val keeps the name as it was when editing began, used both to restore a rejected
			// entry and to allow keeping the same name.
			tf.setText(value.toString());
			tf.selectAll();
			tf.setBorder(null);
			val = tf.getText();
			// The table is kept so stopCellEditing can reach the model's list.
			tab = table;
			return tf;
		}

		public void focusGained(FocusEvent e) {
			tf.selectAll();
		}

		public void focusLost(FocusEvent e) {
		}

		@Override
		public boolean stopCellEditing() {
			JTextField tf = (JTextField) getComponent();
			// Leading and trailing spaces do not count when checking for an empty name.
			String text = tf.getText().trim();
			// check for an empty name
			if (text.length() == 0) {
				JOptionPane.showMessageDialog(
						null,
						Messages
								.getString("CustomTransformationsManager.NameEmpty"),
						Messages
								.getString("CustomTransformationsManager.Warning"),
						JOptionPane.WARNING_MESSAGE);
				tf.setText(val);
				tf.setBorder(new LineBorder(Color.black));
				tf.requestFocusInWindow();
				return false;
			}

			// check if already exists
			for (DRCustomScript dcr : ((CustomTransformationModel) tab
					.getModel()).getCustomTransformationsContainerList())
				if (dcr.getName().equals(text) && !text.equals(val)) {
					JOptionPane.showMessageDialog(
							null,
							Messages
									.getString("CustomTransformationsManager.NameExists"),
							Messages
									.getString("CustomTransformationsManager.Warning"),
							JOptionPane.WARNING_MESSAGE);
					tf.setText(val);
					tf.setBorder(new LineBorder(Color.black));
					tf.requestFocusInWindow();
					return false;
				}
			currentTransformation.setScript(scriptEditor.getText());
			// The superclass commits the value, which reaches setValueAt for column 1.
			return super.stopCellEditing();
		}
	}

	/**
	 * Table model of the custom transformations
	 */
	private class CustomTransformationModel extends AbstractTableModel {
		private static final long serialVersionUID = -362794593669886434L;

		/** The names of the columns */
		final String[] COL_NAMES = { " ",
				Messages.getString("CustomTransformationsManager.Name"),
				Messages.getString("CustomTransformationsManager.Object"),
				Messages.getString("CustomTransformationsManager.Engine"),
				Messages.getString("CustomTransformationsManager.Variable"),
				"state" };

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public int getRowCount() {
			return customTransformationsContainerList.size();
		}

		public List<DRCustomScript> getCustomTransformationsContainerList() {
			return customTransformationsContainerList;
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		public void dataChanged() {
			fireTableDataChanged();
		}

		/**
		 * Row number and variable are fixed; the engine column is locked for rows whose engine is
		 * unavailable.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col == 0 || col == 4)
				return false;
			if (col == 3 && getValueAt(row, 5).equals("err"))
				return false;
			return true;
		}

		public Object getValueAt(int row, int col) {
			DRCustomScript drCustomScript = customTransformationsContainerList
					.get(row);
			String object = drCustomScript.getObject();
			if (col == 0) {
				return row + 1;
			} else if (col == 1) {
				return drCustomScript.getName();
			} else if (col == 2) {
				return object;
			} else if (col == 3) {
				return drCustomScript.getEngineName();
			} else if (col == 4) {
				return MODEL;
			} else if (col == 5) {
				// "ok" when no engine is set or the name is among allEngines, otherwise "err".
				// Example: engine "X" absent from allEngines gives "err", so the row is drawn red
				// and its engine cannot be edited.
				if (drCustomScript.getEngineName() != null) {
					for (String s : (ArrayList<String>) allEngines) {
						if (s.equals(drCustomScript.getEngineName()))
							return "ok";
					}
					return "err";
				} else
					return "ok";
			}
			return "";
		}

		public void setValueAt(Object value, int row, int col) {
			DRCustomScript drCustomScript = customTransformationsContainerList
					.get(row);
			if (col == 1) {
				drCustomScript.setName(value.toString());
			} else if (col == 2) {
				// Choosing an object also resets the variable to MODEL.
				drCustomScript.setObject((String) value);
				drCustomScript.setVariable(MODEL);
			} else if (col == 3) {
				drCustomScript.setEngineName((String) value);
			}
		}
	}

	/**
	 * Gets the libraries.
	 *
	 * @return the libraries
	 */
	public ArrayList<String> getLibraries() {
		ArrayList<String> al = new ArrayList<String>();
		Iterator<DRLibrary> libraries = appView.getCustomLibraries().iterator();
		// The leading empty entry stands for no library and is what cbLibrary shows for scripts
		// without one.
		al.add("");
		while (libraries.hasNext()) {
			al.add(libraries.next().getName());
		}
		return al;
	}

	/**
	 * Creates the import action
	 *
	 * @return the import action
	 */
	public Action createImportButton() {
		return new AbstractAction(
				Messages
						.getString("CustomTransformationsManager.Import")) {
			public void actionPerformed(ActionEvent ev) {
				// The chooser lists only .xml files and directories.
				URLFilter filter = new URLFilter() {

					public boolean accept(URL url) {
						File file = new java.io.File(url.getPath());
						return file.getName().toLowerCase().endsWith(".xml")
								|| file.isDirectory();
					}

					public String toString() {
						return Messages
								.getString("CustomTransformationsManager.XMLFiles");
					}
				};
				URLChooser chooser = DialogUtil.newURLChooser();
				chooser.clearChooseableURLFilters();
				chooser.setSelectionScope(0);
				chooser.setSelectionMode(0);
				chooser.setShowJarsAsDirs(false);
				chooser.setURLFilter(filter);
				// Start folder: the last import folder, else the configured default import path,
				// else the user home directory if known.
				if (lastImpFolder != null) {
					chooser.setSelectedURL(URLFactory.newDirURL(lastImpFolder));
				} else {
					String path = getApplicationView().getSettings()
							.getDefaultImportPath();
					if (path != null && path.length() > 0) {
						chooser.setSelectedURL(URLFactory.newDirURL(path));
					} else {
						URL url = getApplicationView().getUserHomeDirectory();
						if (url != null) {
							chooser.setSelectedURL(url);
						}
					}
				}
				int returnVal = chooser.showOpenDialog(Ide.getMainWindow(),
						Messages
								.getString("CustomTransformationsManager.ImportS"));
				// Any result other than 0 is treated as cancel.
				if (returnVal != 0)
					return;
				file = new File(chooser.getSelectedURL().getPath());
				if (file == null)
					return;
				lastImpFolder = file.getParentFile();
				// The file is read as UTF-8 one character at a time into a string, then parsed by
				// importTS; any failure is only logged.
				try {
					StringBuffer tcContent = new StringBuffer();
					FileInputStream fis = new FileInputStream(file);
					InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
					Reader in = new BufferedReader(isr);
					int ch;
					while ((ch = in.read()) > -1) {
						tcContent.append((char) ch);
					}
					in.close();
					importTS(tcContent.toString());
				} catch (Exception e) {
					LOGGER.error("Unable to load custom transformation scripts from imported file: ",
							e);
				}
			}
		};
	}

	/**
	 * Imports Scripts
	 * 
	 * @param value
	 *            the XML content with the scripts
	 */
	public void importTS(String value) {

		try {
			StringReader _newValueSReader = new StringReader(value);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not loaded
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document parentDoc = factory
					.newDocumentBuilder().parse(new InputSource(_newValueSReader));
			ArrayList<DRCustomScript> importedTS = new ArrayList<DRCustomScript>();
			// Every scr element in the document is read, at any depth.
			NodeList nl = parentDoc.getElementsByTagName("scr");
			int dcrLength = nl.getLength();
			for (int i = 0; i < dcrLength; i++) {
				DRLibrary dl = null;
				Element tsElement = (Element) nl.item(i);
				// Name is decoded from its attribute form; id and purpose are taken as written,
				// and imported entries are kept whatever their purpose says.
				DRCustomScript dcr = new DRCustomScript(StringUtilities.decodeAttributeValue(tsElement.getAttribute("name"))
						, tsElement.getAttribute("id"), tsElement.getAttribute("purpose"));
				dcr.setObject(tsElement.getAttribute("object"));
				dcr.setEngineName(tsElement.getAttribute("engine"));
				dcr.setVariable(tsElement.getAttribute("var"));
				dcr.setScriptEngineManager(appView.getScriptEngineManager());
				NodeList cl = tsElement.getChildNodes();
				StringBuffer tcContent = new StringBuffer();
				// The script is the concatenated text of all child nodes, such as the CDATA inside
				// script that exportTS writes, trimmed below.
				for (int j = 0; j < cl.getLength(); j++) {
					tcContent.append(cl.item(j).getTextContent());
				}
				String lib = tsElement.getAttribute("library");
				// A non-blank library attribute links the script to the library of that decoded
				// name, adding the method to the library's functions when it is not already
				// listed.
				if (lib != null && lib.trim().length() > 0) {
					String function = tsElement
							.getAttribute("method");
					for (DRLibrary library : appView.getCustomLibraries()) {
						if (library.getName().equals(StringUtilities.decodeAttributeValue(lib))) {
							dcr.setLibrary(library);
							if (library.getFunctions().contains(function))
								dcr.setFunction(function);
							else {
								library.getFunctions().add(function);
								dcr.setFunction(function);
							}
							dl = library;
							break;
						}
					}
					// An unknown library is created from this element: its engine, the decoded
					// method and the element's text as its script. It is added to the
					// application's libraries, and the combo is rebuilt with the same selection so
					// the new name can be chosen.
					if (dl == null) {
						DRLibrary d = new DRLibrary(StringUtilities.decodeAttributeValue(tsElement.getAttribute("library"))
								, null);
						d.setFunctions(new ArrayList<String>());
						d.setEngine(tsElement.getAttribute("engine"));
						d.getFunctions().add(StringUtilities.decodeAttributeValue(function));
						d.setScript(tcContent.toString().trim());
						dcr.setFunction(function);
						dcr.setLibrary(d);
						appView.getCustomLibraries().add(d);
						// The combo keeps its selected entry, which Save stores as the selected
						// row's library.
						DefaultComboBoxModel libModel = new DefaultComboBoxModel(getLibraries().toArray());
						libModel.setSelectedItem(cbLibrary.getSelectedItem());
						cbLibrary.setModel(libModel);
					}
				}
				dcr.setScript(tcContent.toString().trim());
				importedTS.add(dcr);
			}
			
			boolean saveAll = false;
			// An imported script is added to both the shared and working lists only if no shared
			// entry has the same id; entries with a known id are skipped.
			for (DRCustomScript cri : importedTS) {
				boolean found = false;
				String id = cri.getRuleId();
				for (DRCustomScript aCR : allCR) {
					found = false;
					if (id.equals(aCR.getRuleId())) {
						found = true;
						break;
					}
				}
				if (!found) {
					allCR.add(cri);
					customTransformationsContainerList.add(cri);
					saveAll = true;
				}
			}
			// New entries are persisted at once, without the Save button, and the saved flag is
			// left as it was.
			if(saveAll) appView.saveCustomDRScripts();
			customTransformationsTable.updateUI();
		}catch (RuntimeException ex) { 
			LOGGER.error("Unable to import custom transformation scripts: ", ex);
		} catch (Exception e) {
			LOGGER.error("Unable to import custom transformation scripts: ", e);
		}
	}

	/**
	 * Creates the export action
	 *
	 * @return the export action
	 */
	public Action createExportButton() {
		return new AbstractAction(
				Messages
						.getString("CustomTransformationsManager.Export")) {
			public void actionPerformed(ActionEvent ev) {
				// Export is refused while there are unsaved changes, so the file matches what was
				// last saved.
				if (saved) {
					URLFilter filter = new URLFilter() {

						public boolean accept(URL url) {
							File file = new java.io.File(url.getPath());
							return file.getName().toLowerCase().endsWith(".xml")
									|| file.isDirectory();
						}

						public String toString() {
							return Messages
									.getString("CustomTransformationsManager.XMLFiles");
						}
					};
					URLChooser chooser = DialogUtil.newURLChooser();
					chooser.clearChooseableURLFilters();
					chooser.setSelectionScope(0);
					chooser.setSelectionMode(0);
					chooser.setShowJarsAsDirs(false);
					chooser.setURLFilter(filter);
					// Start folder: the last export folder, else the default save path, else the
					// user home directory if known.
					if (lastExpFolder != null) {
						chooser.setSelectedURL(URLFactory.newDirURL(lastExpFolder));
					} else {
						String path = getApplicationView().getSettings()
								.getDefaultSavePath();
						if (path != null && path.length() > 0) {
							chooser.setSelectedURL(URLFactory.newDirURL(path));
						} else {
							URL url = getApplicationView().getUserHomeDirectory();
							if (url != null) {
								chooser.setSelectedURL(url);
							}
						}
					}
					int returnVal = chooser.showSaveDialog(Ide.getMainWindow(),
							Messages
									.getString("CustomTransformationsManager.ExportS"));
					if (returnVal != 0)
						return;

					String path = chooser.getSelectedURL().getPath();

					// Any extension in the chosen path is replaced by .xml; with no dot in the file
					// name, .xml is appended.
					file = new File(FileUtils.removeFileExt(path) + ".xml");

					if (file == null)
						return;

					lastExpFolder = file.getParentFile();
					exportTS();
				}
				else{
					JOptionPane.showMessageDialog(null, Messages
							.getString("CustomTransformationsManager.NotSaved"), Messages
									.getString("CustomTransformationsManager.Error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		};
	}

	/**
	 * Exports Scripts
	 */
	public void exportTS() {
		boolean export = true;
		try {
			// The text starts with the document-type header taken from the model configuration.
			StringBuffer buffer = new StringBuffer(MDConfiguration
					.getDefaultInstance().get("xml.documenttype"));
			// Add in a comment to explain what is contained in the file
			buffer.append("\n");
			buffer.append("<!-- File contains Custom Transformation scripts -->");
			// Open the custom script block node
			buffer.append("\n");
			buffer.append("<").append("custom_transformation_scripts").append(">");

			// One scr element per row of the working list; name, library, method and purpose are
			// encoded as attribute values, while id, object, engine and variable are written as
			// they are.
			for (DRCustomScript dcr : customTransformationsContainerList) {
				buffer.append("\n");
				// Open the custom script definition node
				buffer.append("\t").append("<").append("scr").append(' ');

				buffer.append("id=\"").append(dcr.getRuleId()).append("\"")
						.append(' ');
				buffer.append("name=\"").append(StringUtilities.encodeAttributeValue(dcr.getName())).append("\"")
						.append(' ');
				buffer.append("object=\"").append(dcr.getObject()).append("\"")
						.append(' ');
				buffer.append("engine=\"").append(dcr.getEngineName())
						.append("\"").append(' ');
				buffer.append("var=\"").append(dcr.getVariable())
				.append("\"").append(' ');
				buffer.append("library=\"").append(StringUtilities.encodeAttributeValue(dcr.getLibrary() != null? dcr.getLibrary().getName() : "")).append("\"")
						.append(' ');
				buffer.append("method=\"").append(StringUtilities.encodeAttributeValue(dcr.getFunction() != null? dcr.getFunction() : "")).append("\"")
						.append(' ');
				buffer.append("purpose=\"").append(StringUtilities.encodeAttributeValue(dcr.getPurpose())).append("\"").append(' ');

				buffer.append(">");
				// Append the custom script content as a complete CData node.
				buffer.append("\n");
				buffer.append("\t\t").append("<").append("script").append(">");
				buffer.append("\n");
				// For a script linked to a library the library's script is written instead of its
				// own, which is what importTS turns back into a library script when the library is
				// unknown.
				buffer.append("\t\t\t").append("<![CDATA[")
						.append(dcr.getLibrary() != null ? dcr.getLibrary()
								.getScript() : dcr.getScript()).append("]]>");
				// Close the custom script definition node
				buffer.append("\n");
				buffer.append("\t\t").append("</").append("script").append(">");
				buffer.append("\n");
				buffer.append("\t").append("</").append("scr").append(">");
			}

			// Close the custom script block node
			buffer.append("\n");
			buffer.append("</").append("custom_transformation_scripts")
					.append(">");
			// An existing file is overwritten only after the user confirms.
			if (file.exists()) {
				int localIndex = JOptionPane
						.showConfirmDialog(
								Ide.getMainWindow(),
								MessageFormat
										.format(Messages
												.getString("CustomTransformationsManager.FileExists"),
												file),
								Messages
										.getString("CustomTransformationsManager.Warning"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								getConfiguration().getIcon("SAVE_ICON", 32));
				// Only the first option, yes, overwrites the file; no or closing the question
				// cancels.
				if (localIndex != JOptionPane.YES_OPTION)
					export = false;
			}
			if (export) {
				// The whole text is written as UTF-8; any failure is only logged.
				FileOutputStream fos = new FileOutputStream(file);
				// Save the buffer to the file
				OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
				writer.write(buffer.toString());
				writer.close();
			}
		} catch (RuntimeException ex) {
			LOGGER.error("Unable to export libraries: ", ex);
		} catch (Exception e) {
			LOGGER.error("Unable to export custom transformation scripts: ", e);
		}
	}

	/**
	 * Renders the rows whose script engine is not available in red
	 *
	 */
	public class SelectedDRRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 2737192443575947005L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			Component component = super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			Color textColor = null;
			if (table.getModel().getValueAt(row, 5).equals("err"))
				textColor = Color.RED;

			// Rows with "err" get red text even when selected; other rows get a null foreground,
			// which drops the explicit colour.
			component.setForeground(textColor);

			return component;
		}

	}
		/**
		 * Runs the selected row's script against the design part, only when everything is saved
		 * and the editor holds non-blank text.
		 */
		private class ApplyAction implements
				ActionListener {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (saved) {

					if (customTransformationsTable.getSelectedRow() > -1
							&& scriptEditor.getText() != null
							&& !scriptEditor.getText().trim().equals("")) {
						DRCustomScript dcr = customTransformationsContainerList
								.get(customTransformationsTable.getSelectedRow());
						try {
							// The transformation gets the row's object type, the design part and a
							// one-element list holding just this script.
							ApplyCustomTransformation act = new ApplyCustomTransformation(dcr.getObject(), dp, new ArrayList<DRCustomScript>(Arrays.asList(dcr)));
							// The finished message is shown only when runTransformation returns
							// false; exceptions are logged instead.
							if(!act.runTransformation())
								JOptionPane.showMessageDialog(
									Ide.getMainWindow(),
									Messages.getString("CustomTransformationsManager.Finished"),
									Messages
											.getString("CustomTransformationsManager.CustomTransformations"),
									JOptionPane.INFORMATION_MESSAGE);
						} catch (Exception e1) {
							LOGGER.error(
									"Error during execution of custom transformation script : ",
									e1);
						}
					}
				} else {
					JOptionPane
							.showMessageDialog(
									null,
									Messages
											.getString("CustomTransformationsManager.NotSavedBeforeApply"),
									Messages
											.getString("CustomTransformationsManager.Warning"),
									JOptionPane.WARNING_MESSAGE);
				}
			}

		}

		/**
		 * Writes the working list into the shared list and persists it once every row passes
		 * canSave.
		 */
		private class SaveAction implements
				ActionListener {

			@Override
			public void actionPerformed(ActionEvent e) {
				stopCellediting();
				if (canSave()) {
					ArrayList<DRCustomScript> oldContent = new ArrayList<DRCustomScript>();
					// Old transformation entries are gathered first and removed afterwards,
					// because removing from allCR while iterating it would throw
					// ConcurrentModificationException.
					for (DRCustomScript dcr : allCR) {
						if (dcr.getPurpose().equals("transformation"))
							oldContent.add(dcr);
					}
					// Each working entry's compiledScript is cleared before its copy is stored.
					for (DRCustomScript dcr : customTransformationsContainerList) {
						dcr.compiledScript = null;
					}
					allCR.removeAll(oldContent);
					// Entries of other purposes stay in place; the result of copy() for each
					// working entry is appended, so the dialog keeps editing its own objects.
					for (DRCustomScript dcr : customTransformationsContainerList)
						allCR.add(dcr.copy());
					bnSave.setEnabled(false);
					bnApply.setEnabled(true);
					saved = true;
					appView.saveCustomDRScripts();
				}
			}

		}
}
