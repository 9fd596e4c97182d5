/*
 * Runs a dialog for editing script libraries: a table of libraries on top, and below it the
 * selected library's function names, its script text and a row of Save, Import, Export, Close and
 * Help buttons. The constructor fills a working list with copy() results of the application view's
 * shared libraries, and the tables and editor work only on that list until Save validates it and
 * replaces the shared list's contents with it. Changing the selected library first flushes the
 * editor text and function list into the library that was selected (stopCellediting), then loads
 * the new one. Every edit clears the saved flag, which Close and Export check; Import parses an
 * XML file and adds only libraries whose id is new, while Export writes the working list as XML.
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
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.designrules.DRCustomScript;
import oracle.dbtools.crest.model.designrules.DRLibrary;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CustomLibrariesManager extends CustomDialog
{
	
	private static final long serialVersionUID = 1284535107187895237L;

	/**
	 * Prefix for generated names; generateLibraryName appends "_" and a number, giving names such
	 * as "Lib_3".
	 */
	private final String LIB_NAME = "Lib";

	
	private GUIConfiguration configuration = GUIConfiguration.getInstance();

	/**
	 * Built once on the first getDialog call and reused after that; close() disposes this same
	 * instance.
	 */
	private JDialog dialog;
	private JSplitPane mainPanel;
	
	/**
	 * Working list behind the library table: CustomRuleModel reads it on every call, and a view
	 * row index is used directly as an index into it.
	 */
	public List<DRLibrary> customLibrariesContainerList;
	/**
	 * Function names of the selected library, backing FunctionModel; they reach the library's own
	 * function list only when stopCellediting copies them back.
	 */
	public ArrayList<String> methodsList;
	
	private JTable librariesTable, methodsTable;
	private JButton btnAddLib, btnRemoveLib, btnAddMethod, btnRemoveMethod;
	/**
	 * Last number handed out by generateLibraryName; it is kept between calls, so it can run ahead
	 * of the list size after libraries are removed.
	 */
	private int cgCounter = 0;
	private JTextArea scriptEditor;
	private ApplicationView appView;
	private JButton bnSave; 
	private JButton bnClose;
	private JButton bnImport;
	private JButton bnExport;
	/**
	 * The library whose script and functions are on screen, and the target every time
	 * stopCellediting writes the editor state back.
	 */
	private DRLibrary currentLibrary;
	/**
	 * False after any edit; canClose asks before discarding, export refuses to run, and only
	 * SaveAction sets it back to true.
	 */
	private boolean saved = true;
	/**
	 * The file last chosen by import or export; exportLib writes to whatever this holds when it is
	 * called.
	 */
	private File file;
	private JComboBox engCombo;
	/**
	 * Set when the selection is cleared while still adjusting; while it is true stopCellediting
	 * does not copy the cleared methodsList into currentLibrary, so that library's functions are
	 * not emptied.
	 */
	private boolean noRowSelectedState;
	private JPanel np, sp;
	/**
	 * Names of the available script engines; they fill the engine combo and decide the "ok"/"err"
	 * state in CustomRuleModel column 3.
	 */
	private ArrayList allEngines;
	/**
	 * Static, so every instance of the dialog opens its import and export choosers in the folder
	 * used last.
	 */
	private static File lastImpFolder = null;
	private static File lastExpFolder = null;
	/**
	 * The application view's shared library list: copied from on load, replaced on save and
	 * appended to directly on import.
	 */
	ArrayList<DRLibrary> allLibraries;
	
	private static final Logger LOGGER = new Logger(CustomLibrariesManager.class);
	/**
	 * 
	 * @param appView the application view
	 */
	public CustomLibrariesManager(ApplicationView appView)
	{
		super(appView);
		this.appView = appView;
		this.allEngines = appView.getScriptEngines();
		this.allLibraries = appView.getCustomLibraries();		
		// init must run before loadLibraries: selecting row 0 in loadLibraries fires the selection
		// listener, which needs methodsTable, scriptEditor and the buttons that init creates; the
		// engine combo in turn needs allEngines set above.
		init();
		loadLibraries();
		
	}
	/**
	 * Initialize Customize Library Manager environment.
	 */
	private void init()
	{
		// np holds the library toolbar and table, sp the function list, script editor and buttons;
		// the listeners added in initNorthPanel read fields that initSouthPanel creates, which
		// they only do when events fire after all three init steps.
		np = new JPanel(new BorderLayout());
		sp = new JPanel(new BorderLayout());
		mainPanel= new JSplitPane(JSplitPane.VERTICAL_SPLIT, np, sp);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		mainPanel.setDividerLocation(200);
		initNorthPanel();
		initSouthPanel();
		initButtonsPanel();
	}
	/**
	 * Initialize North Panel.
	 */
	private void initNorthPanel()
	{
		// Created before the table so that CustomRuleModel.getRowCount has a list to read when the
		// table first asks for its size.
		customLibrariesContainerList = new ArrayList<DRLibrary>();
		
		librariesTable = new JTable(new CustomRuleModel());
		librariesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Registered for Object.class, so every column goes through SelectedDRRenderer and rows
		// whose engine state is "err" are painted red.
		librariesTable.setDefaultRenderer(Object.class, new SelectedDRRenderer());
	
		JScrollPane spLibraries= new JScrollPane(librariesTable);
		spLibraries.setPreferredSize(new Dimension(300, 100));
		
		TableColumn numberCol = librariesTable.getColumnModel().getColumn(0);
		numberCol.setWidth(30);
		numberCol.setMaxWidth(30);
	
		final JTextField tfLibName = new JTextField();
		TableColumn nameCol = librariesTable.getColumnModel().getColumn(1);
		nameCol.setWidth(220);
		nameCol.setMaxWidth(1000);
		// Library names are edited through TFCellEditor, which refuses a blank name or one already
		// used by another row.
		nameCol.setCellEditor(new TFCellEditor(tfLibName));
		
		this.engCombo=new JComboBox(new DefaultComboBoxModel(this.allEngines.toArray()));

		TableColumn engineCol= librariesTable.getColumnModel().getColumn(2);
		engineCol.setWidth(120);
		engineCol.setMaxWidth(120);
		engineCol.setCellEditor(new DefaultCellEditor(engCombo));
		
		TableColumn stateCol= librariesTable.getColumnModel().getColumn(3);
		// The state column leaves the view but stays in the model; the renderer, isCellEditable
		// and loadLibraries read it with model index 3.
		librariesTable.getColumnModel().removeColumn(stateCol);
		
		// Each typed character in the name editor marks the dialog unsaved and enables Save.
		tfLibName.addKeyListener(new KeyListener()
		{
			@Override
			public void keyTyped(KeyEvent e)
			{
				saved = false;
				bnSave.setEnabled(true);
			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
			}
			
			@Override
			public void keyPressed(KeyEvent e)
			{
			}
		});
		
		// Compares the engine still stored in the model for the selected row with the combo's
		// choice, so only picking a different engine marks the dialog unsaved; choosing the same
		// one again changes nothing.
		engCombo.addItemListener(new ItemListener()
		{
			
			@Override
			public void itemStateChanged(ItemEvent e)
			{ 
				String engineFoEditor = (String) librariesTable.getValueAt(librariesTable.getSelectedRow(), 2);
				String selectedEngine = (String) engCombo.getSelectedItem();
				if(engineFoEditor != null && selectedEngine != null && !engineFoEditor.equals(selectedEngine))
				{ 
					bnSave.setEnabled(true);
					saved = false;
				}
			}
		});
		
		librariesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				int i = librariesTable.getSelectedRow();
				// A cleared selection disables the library-dependent buttons; only the adjusting
				// event flushes the previous library and empties the function list, then
				// noRowSelectedState stops the next flush from writing that empty list back.
				if(i == -1)
				{
					btnRemoveLib.setEnabled(false);
					btnAddMethod.setEnabled(false);
					btnRemoveMethod.setEnabled(false);
					if(e.getValueIsAdjusting())
					{
						stopCellediting();					
						methodsList.clear();
						methodsTable.updateUI();

						noRowSelectedState = true;
					}
					return;
				}
				else
				{
					btnRemoveLib.setEnabled(true);
					btnAddMethod.setEnabled(true);
				}
				// Before switching, the previous library's script and function names are written
				// back into it; after a cleared selection this is skipped, because the flush
				// already happened in the branch above.
				if(currentLibrary != null && !noRowSelectedState)
				{	
					stopCellediting();
				}
				currentLibrary = ((CustomRuleModel)librariesTable.getModel()).getCustomRulesContainerList().get(i);
				methodsList.clear();
				// methodsList receives the names, not the library's list itself, so additions and
				// removals in the function table stay out of the library until the next flush.
				methodsList.addAll(currentLibrary.getFunctions());	
				
				// The first function row is selected on every switch, which also sets the
				// remove-function button through the methods selection listener.
				methodsTable.getSelectionModel().setSelectionInterval(0, 0);
				
				btnRemoveMethod.setEnabled(methodsList.size() > 0 ? true : false);
				methodsTable.updateUI();
				
				scriptEditor.setText("");
				// Index i points at the same entry as currentLibrary, because the view row is used
				// directly as the list index.
				scriptEditor.setText(customLibrariesContainerList.get(i).getScript());
				scriptEditor.setEnabled(true);
				
				noRowSelectedState = false;
			}
		});
		
		np.add(createScriptToolbarPanel(), "North");
		np.add(spLibraries, "Center");
	}
	/**
	 * Initialize South Panel.
	 */
	private void initSouthPanel()
	{
		this.scriptEditor = new JTextArea();
		this.scriptEditor.setLineWrap(true);
		this.scriptEditor.setWrapStyleWord(true);
		// Disabled until a library is selected or added, so text cannot be typed with no library
		// to receive it.
		this.scriptEditor.setEnabled(false);
		this.scriptEditor.addKeyListener(new KeyListener()
		{
			@Override
			public void keyTyped(KeyEvent e)
			{

			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
				
			}
			
			// keyPressed fires for every key, including arrows and modifiers, so even moving the
			// caret marks the dialog unsaved.
			@Override
			public void keyPressed(KeyEvent e)
			{
				bnSave.setEnabled(true);
				saved = false;
			}
		});
		
		JScrollPane spEditor = new JScrollPane(this.scriptEditor);
		spEditor.setBorder(BorderFactory.createTitledBorder(Messages.getString("CustomLibrariesManager.Script")));
		spEditor.setPreferredSize(new Dimension(300, 620));
		sp.add(spEditor, "Center");


		JPanel functionPanel = new JPanel(new BorderLayout());
		functionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("CustomLibrariesManager.Functions")));

		// Created here, after the north panel's listeners were registered; those listeners only
		// read it when a selection event fires.
		methodsList = new ArrayList<String>();
		methodsTable = new JTable(new FunctionModel());
		// Several function rows may be selected so that one click of the remove button can delete
		// all of them.
		methodsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scroll = new JScrollPane(methodsTable);
		scroll.setPreferredSize(new Dimension(80, 100));
		
		TableColumn numberColumn = methodsTable.getColumnModel().getColumn(0);
		numberColumn.setWidth(30);
		numberColumn.setMaxWidth(30);
		
		final JTextField tfFunName = new JTextField();
		TableColumn nameCol = methodsTable.getColumnModel().getColumn(1);
		nameCol.setWidth(50);
		nameCol.setMaxWidth(1000);
		nameCol.setCellEditor(new TFCellEditor(tfFunName));

		tfFunName.addKeyListener(new KeyListener()
		{
			@Override
			public void keyTyped(KeyEvent e)
			{
				saved = false;
				bnSave.setEnabled(true);
			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
			}
			
			@Override
			public void keyPressed(KeyEvent e)
			{
			}
		});
		
		// Keeps the remove-function button in step with whether any function row is selected.
		methodsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if(methodsTable.getSelectedRow() == -1)
				{
					btnRemoveMethod.setEnabled(false);
				}
				else
				{
					btnRemoveMethod.setEnabled(true);
				}
			}
		});

		functionPanel.add(createFunctionsToolbarPanel(), "North");
		functionPanel.add(scroll, "Center");

		// Layout of sp: the function list sits on the West side, the script editor in the Center
		// and the button row in the South.
		sp.add(functionPanel, "West");
	}
	/**
	 * Initialize Button Panel.
	 */
	private void initButtonsPanel()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		this.bnSave = new JButton(Messages.getString("CustomLibrariesManager.Save"));
		this.bnSave.setToolTipText(Messages.getString("CustomLibrariesManager.SaveTooltip"));
		// Save starts disabled and is enabled by the first edit in any of the listeners.
		this.bnSave.setEnabled(false);
		this.bnSave.addActionListener(new SaveAction());
		this.bnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		this.bnSave.setMnemonic('S');
		buttonPanel.add(this.bnSave);

		this.bnImport = new JButton(createImportButton());
		this.bnImport.setToolTipText(Messages.getString("CustomLibrariesManager.ImportTooltip"));
		this.bnImport.setMnemonic('I');
		this.bnImport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonPanel.add(this.bnImport);
		
		this.bnExport = new JButton(createExportButton());
		this.bnExport.setToolTipText(Messages.getString("CustomLibrariesManager.ExportTooltip"));
		this.bnExport.setMnemonic('E');
		this.bnExport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonPanel.add(this.bnExport);
		
		this.bnClose = new JButton(closeAction());
		this.bnClose.setToolTipText(Messages.getString("CustomLibrariesManager.CloseDialogTooltip"));
		this.bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		this.bnClose.setMnemonic('C');
		buttonPanel.add(this.bnClose);

		// The Help button uses the dialog's help action; the topic comes from getHelpIndex.
		JButton help = new JButton(getHelpAction());
		help.setToolTipText(Messages.getString("CustomLibrariesManager.HelpTooltip"));
		help.setMnemonic('H');
		help.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonPanel.add(help);

		sp.add(buttonPanel, "South");
	}
	/**
	 * Creates the toolbar (Add/Remove Library).
	 */
	protected JPanel createScriptToolbarPanel()
	{
		
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);

		btnAddLib = new JButton(configuration.getIcon("ADD_ICON", 16));
		btnAddLib.setToolTipText(Messages.getString("CustomLibrariesManager.AddLibrary"));
		btnAddLib.addActionListener(new ActionListener()
		{

			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A new library gets a generated name, with null in the place where importLib
				// passes the file's id attribute, plus an empty function list.
				DRLibrary drLibrary = new DRLibrary(generateLibraryName(), null);

				drLibrary.setScriptEngineManager(appView.getScriptEngineManager());
				drLibrary.setFunctions(new ArrayList<String>());
				

				customLibrariesContainerList.add(drLibrary);
				librariesTable.updateUI();	
				// Selecting the appended last row fires the selection listener, which flushes the
				// previous library and loads this new one into the editor.
				librariesTable.getSelectionModel().setSelectionInterval(librariesTable.getRowCount()-1, librariesTable.getRowCount()-1);
				// The rectangle is one cell of column width and row height, placed at selected row
				// × row height; with rows 16 pixels high, row 4 starts at y = 64.
				librariesTable.scrollRectToVisible(new Rectangle(librariesTable.getColumnModel().getColumn(1).getWidth()*librariesTable.getSelectedColumn(),librariesTable.getRowHeight()*librariesTable.getSelectedRow(),librariesTable.getColumnModel().getColumn(1).getWidth(),librariesTable.getRowHeight()));

				btnRemoveLib.setEnabled(true);
				btnAddMethod.setEnabled(true);
				scriptEditor.setEnabled(true);
				bnSave.setEnabled(true);
				saved = false;
			}
		});

		btnRemoveLib = new JButton(configuration.getIcon("REMOVE_ICON", 16));
		btnRemoveLib.setToolTipText(Messages.getString("CustomLibrariesManager.RemoveLibrary"));
		btnRemoveLib.setEnabled(false);
		btnRemoveLib.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = librariesTable.getSelectedRow();
				
				// The button is only enabled while a row is selected, so row is a valid index into
				// the working list.
				customLibrariesContainerList.remove(row);
				
				// After a removal the first row is selected and scrolled to, whichever row was
				// removed.
				librariesTable.getSelectionModel().setSelectionInterval(0, 0);
				librariesTable.scrollRectToVisible(new Rectangle(librariesTable.getColumnModel().getColumn(1).getWidth()*librariesTable.getSelectedColumn(),librariesTable.getRowHeight()*librariesTable.getSelectedRow(),librariesTable.getColumnModel().getColumn(1).getWidth(),librariesTable.getRowHeight()));
				
				librariesTable.updateUI();
				
				btnRemoveLib.setEnabled(customLibrariesContainerList.size() > 0 ? true: false);

				// With no libraries left, the editor and function list are emptied and the
				// function buttons disabled, because there is no library to add functions to.
				if(customLibrariesContainerList.size() == 0)
				{

					scriptEditor.setText("");
					methodsList.clear();

					methodsTable.updateUI();
					btnAddMethod.setEnabled(false);
					btnRemoveMethod.setEnabled(false);
				}
				else if(customLibrariesContainerList.size() > 0)
				{

					// Otherwise the library now at the selected row (row 0) becomes current, and
					// its script and function names are loaded directly.
					currentLibrary = ((CustomRuleModel)librariesTable.getModel()).getCustomRulesContainerList().get(librariesTable.getSelectedRow());
					scriptEditor.setText("");
					scriptEditor.setText(currentLibrary.getScript());
					methodsList.clear();
					methodsList.addAll(currentLibrary.getFunctions());

					methodsTable.updateUI();

				}
				bnSave.setEnabled(true);
				saved = false;
			}
		});

		toolBar.add(btnAddLib);
		toolBar.add(btnRemoveLib);

		JPanel tablePanel = new JPanel(new GridLayout(1,2));
		tablePanel.setPreferredSize(new Dimension(325,35));
		tablePanel.add(toolBar);

		return tablePanel;
	}
	/**
	 * Creates the toolbar (Add/Remove methods).
	 */
	protected JPanel createFunctionsToolbarPanel()
	{
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);

		this.btnAddMethod = new JButton(configuration.getIcon("ADD_ICON", 16));
		this.btnAddMethod.setEnabled(false);
		this.btnAddMethod.setToolTipText(Messages.getString("CustomLibrariesManager.AddFunction"));
		this.btnAddMethod.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// A new function starts with an empty name; canSave refuses to save while any name
				// is still empty.
				methodsList.add("");
				methodsTable.getSelectionModel().setSelectionInterval(methodsTable.getRowCount()-1, methodsTable.getRowCount()-1);
				methodsTable.scrollRectToVisible(new Rectangle(methodsTable.getColumnModel().getColumn(1).getWidth()*methodsTable.getSelectedColumn(),methodsTable.getRowHeight()*methodsTable.getSelectedRow(),methodsTable.getColumnModel().getColumn(1).getWidth(),methodsTable.getRowHeight()));
				methodsTable.updateUI();
				btnRemoveMethod.setEnabled(true);

				bnSave.setEnabled(true);
				saved = false;
			}
		});

		this.btnRemoveMethod = new JButton(configuration.getIcon("REMOVE_ICON", 16));
		this.btnRemoveMethod.setToolTipText(Messages.getString("CustomLibrariesManager.RemoveFunction"));
		this.btnRemoveMethod.setEnabled(false);
		this.btnRemoveMethod.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				String functionName = "";
				int[] selectedRows = methodsTable.getSelectedRows();
				// The names at the selected rows are collected first and removed afterwards, so
				// removing one entry does not shift the indexes of the rest.
				ArrayList<String> tmpList = new ArrayList<String>();
				for(int i=0; i<selectedRows.length; i++)
				{
					functionName = methodsList.get(selectedRows[i]);
					tmpList.add(functionName);
				}

				// removeAll drops every entry equal to a collected name, so with two blank rows,
				// selecting one removes both.
				methodsList.removeAll(tmpList);

				btnRemoveMethod.setEnabled(methodsList.size() > 0 ? true : false);
				// Selects the first remaining row so the remove button state follows the list.
				methodsTable.getSelectionModel().setSelectionInterval(0, 0);
				methodsTable.updateUI();
				bnSave.setEnabled(true);
				saved = false;
			}
		});

		toolBar.add(btnAddMethod);
		toolBar.add(btnRemoveMethod);

		JPanel tablePanel = new JPanel(new GridLayout(1,2));
		tablePanel.setPreferredSize(new Dimension(325,35));
		tablePanel.add(toolBar);

		return tablePanel;
	}
	/**
	 * @return Auto-generated name for the library, with convention
	 */
	protected String generateLibraryName()
	{
		int i;

		int cgListCounter = customLibrariesContainerList.size();
		if(cgListCounter != 0)
			this.cgCounter = cgListCounter + 1;
		else
			this.cgCounter++;

		i = this.cgCounter;

		String libraryName = this.LIB_NAME.concat("_").concat(Integer.toString(i));
		while (xists(libraryName))
		{	
			this.cgCounter++;
			i = this.cgCounter;
			libraryName = this.LIB_NAME.concat("_").concat(Integer.toString(i));
		}

		return libraryName;
	}
	/**
	 * @param name
	 * @return Whether customLibrariesContainerList contains any library with same name 
	 */
	private boolean xists(String name)
	{
		for(int i=0; i<customLibrariesContainerList.size(); i++)
		{
			if(name.equalsIgnoreCase(customLibrariesContainerList.get(i).getName()))
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Window getDialog()
	{
		if (this.dialog == null) 
		{
			// Built with this panel as the content pane, sized 800×600, made modal and centered on
			// the screen; DO_NOTHING_ON_CLOSE leaves closing to code, and the Close button only
			// closes after canClose agrees.
			this.dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("CustomLibrariesManager.Libraries"), false);
			this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			this.dialog.setContentPane(this);
			this.dialog.setSize(800, 600);
			this.dialog.setModal(true);
			setDefaultActions(this.dialog);
			this.dialog.getContentPane().add(mainPanel);
			CommonUtil.centerOnScreen(this.dialog);
		}
		return this.dialog;
	}
	 /*
	  * Help index-key for custom libraries dialog
	  * 
	  * (non-Javadoc)
	  * @see oracle.dbtools.crest.util.CustomDialog#getHelpIndex()
	  */
	@Override
	protected String getHelpIndex()
	{
		return "CUSTOM_LIBRARIES_DIALOG";
	}
	/*
	 * 
	 * Closes the Custom Libraries Manager.
	 */
	@Override
	protected void close()
	{
		// Disposes the cached dialog; the saved flag and the working lists are left as they are.
		getDialog().dispose();
	}
	/**
	 * Closes the Custom Libraries Manager.
	 */
	public Action closeAction() 
	{
		return new AbstractAction(Messages.getString("CustomLibrariesManager.Close")) 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// canClose may ask the user first; close only runs after it returns true.
				if (canClose())
					close();
			}
		};
	}
	
	/**
	 * Checks, in this order, the selected row's engine, the editor text, the current function
	 * names and then every working library's engine, script and function names; the first failure
	 * shows a warning and returns false, and an empty library list passes. SaveAction flushes the
	 * editor into currentLibrary before calling this, so the per-library loop sees current text.
	 */
	protected boolean canSave()
	{
		if(customLibrariesContainerList.size() > 0)
		{
			// The engine of the selected row is checked only when a row is selected.
			if(librariesTable.getSelectedRow() != -1 && librariesTable.getModel().getValueAt(librariesTable.getSelectedRow(), 2) == null)
			{
				JOptionPane.showMessageDialog(null, Messages.getString("CustomLibrariesManager.NoEngineChosen"), Messages.getString("CustomLibrariesManager.Warning"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			else if(scriptEditor.getText().trim().length() == 0 || scriptEditor.getText() == null)
			{
				JOptionPane.showMessageDialog(null, Messages.getString("CustomLibrariesManager.NoScript"), Messages.getString("CustomLibrariesManager.Warning"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			for(String s: methodsList)
			{
				if(s == null || s.length() == 0)
				{
					JOptionPane.showMessageDialog(null, Messages.getString("CustomLibrariesManager.NoFunctionName"), Messages.getString("CustomLibrariesManager.Warning"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			
			for(DRLibrary lib: customLibrariesContainerList)
			{
				boolean showError = false;
				List<String> funList = lib.getFunctions();
				
				for(String name: funList)
				{
					if(name == null || name.length() == 0)
						showError = true;
				}
				
				// The message is formatted with the library's name, so the user learns which
				// library is missing its engine, script or a function name.
				if(lib.getEngine() == null || lib.getScript().trim().length() == 0 || showError == true)
				{
					JOptionPane.showMessageDialog(null, MessageFormat.format(Messages.getString("CustomLibrariesManager.NoEngineScriptFN"),lib.getName()), Messages.getString("CustomLibrariesManager.NoScript"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Load saved libraries in main DR prefs.
	 *
	 */
	private void loadLibraries()
	{
		
		// Refills the working list with copy() results of the shared libraries, so the table edits
		// those objects and not the shared ones.
		Iterator<DRLibrary> it = this.allLibraries.iterator();
		customLibrariesContainerList.clear();
		DRLibrary lib= null;
		while(it.hasNext())
		{
			lib = it.next();


			DRLibrary newLib = lib.copy();

			customLibrariesContainerList.add(newLib);
		}

		if(customLibrariesContainerList.size() > 0)
			librariesTable.getSelectionModel().setSelectionInterval(0, 0);

		librariesTable.updateUI();

		// Deferred to the event queue; it scans the rows and shows the missing-engine warning at
		// most once, returning at the first row whose state is "err".
		SwingUtilities.invokeLater(new Runnable() { 
			public void run() 
			{
				for(int i=0; i<librariesTable.getRowCount(); i++)
				{
					if (librariesTable.getModel().getValueAt(i, 3).equals("err"))
					{
						JOptionPane.showMessageDialog(null,
								Messages.getString("CustomLibrariesManager.MissingEngine"),
								Messages.getString("CustomDesignRulesManager.Warning"),
								JOptionPane.WARNING_MESSAGE);

						return;
					}
				}
			}

		});
	}
	
	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.util.CustomDialog#canClose()
	 */
	@Override
	protected boolean canClose() 
	{
		
		// With unsaved edits the user chooses Yes or No; only option index 0 (Yes) allows closing,
		// and dismissing the question returns -1 (CLOSED_OPTION), which keeps the dialog open.
		if (!saved)
		{	
			String[] args = {Messages.getString("CustomLibrariesManager.Yes"),Messages.getString("CustomLibrariesManager.No")};
			int result;
			result = JOptionPane.showOptionDialog(this.dialog, Messages.getString("CustomLibrariesManager.NotSaved"), Messages.getString("CustomLibrariesManager.CloseConfirmation"), 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, args, args[0]);
			
			return result == 0;
			 
		}
		return true;
		
	}
	/**
	 * Stop cell editing and store the edited script and functions in the current library.
	 */
	private void stopCellediting()
	{
		// Requires currentLibrary to be set; the editor text is stored first, then any open name
		// cell edit is committed, and TFCellEditor may refuse that commit and leave the cell in
		// edit mode.
		currentLibrary.setScript(scriptEditor.getText());
		 
		 if(librariesTable.getCellEditor() != null)
			 librariesTable.getCellEditor().stopCellEditing();
		 
		 if(methodsTable.getCellEditor() != null)
			 methodsTable.getCellEditor().stopCellEditing();
		 
		 
		 if(!noRowSelectedState)
		 {
			 // Clears and refills the list returned by getFunctions() from methodsList, so the
			 // library keeps the same list object with the new names.
			 currentLibrary.getFunctions().clear();
			 Iterator<String> it = methodsList.iterator();
			 while(it.hasNext())
			 {
				 currentLibrary.getFunctions().add(it.next());
			 }
		 }
	}
	
	public Action createImportButton()
	{
		return new AbstractAction(Messages.getString("CustomLibrariesManager.Import"))
		{
			public void actionPerformed(ActionEvent event)
			{
				// Accepts files ending in ".xml" in any letter case, and directories so the user
				// can browse into them.
				URLFilter xmlFilter = new URLFilter()
				{

					@Override
					public boolean accept(final URL url)
					{
						File f = new File(url.getPath());
						return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
					}
					
					public String toString()
					{
						return Messages.getString("CustomLibrariesManager.XMLFiles");
					}
				};
				
				URLChooser chooser = DialogUtil.newURLChooser();
				chooser.clearChooseableURLFilters();
				
		
				chooser.setSelectionScope(0);
				chooser.setSelectionMode(0);
				chooser.setShowJarsAsDirs(false);
				chooser.setURLFilter(xmlFilter);
				// Starting folder: the folder of the last import, else the default import path
				// setting, else the user's home directory.
				if (lastImpFolder != null)
				{
					chooser.setSelectedURL(URLFactory.newDirURL(lastImpFolder));
				}
				else
				{
					String defaultImportPath = getApplicationView().getSettings().getDefaultImportPath();
					if (defaultImportPath != null && defaultImportPath.length() > 0)
					{
						chooser.setSelectedURL(URLFactory.newDirURL(defaultImportPath));
					}
					else
					{
						URL userhome = getApplicationView().getUserHomeDirectory();
						if (userhome != null)
							chooser.setSelectedURL(userhome);
					}
				}
				if (chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("CustomLibrariesManager.ImportLibraries")) == 0)			
				{			
					// The chosen file's folder is remembered for the next import before reading
					// begins.
					file = new File(chooser.getSelectedURL().getPath());
					if(file != null)
					{
						CustomLibrariesManager.lastImpFolder = file.getParentFile();
						
						try
						{
							StringBuffer sb = new StringBuffer();
							FileInputStream fis = new FileInputStream(file);
							
							
							// Read as UTF-8, matching the encoding exportLib writes, and collected
							// character by character into one string for importLib.
							InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
							
							Reader in = new BufferedReader(isr);
							int ch;
							
							while ((ch = in.read()) > -1)
							{
								sb.append((char)ch);
							}
							
							in.close();
							importLib(sb.toString());
						}
						catch(Exception exception)
						{
							// Any read or parse failure is only logged; the user sees no message.
							LOGGER.error("Unable to load libraries from imported file: ", exception);
						}
					}
				}		
			}
		};
	
	}
	/**
	 * Sets a parser feature, ignoring parsers that do not support it.
	 */
	private static void setParserFeature(DocumentBuilderFactory dbf, String feature, boolean value)
	{
		try
		{
			dbf.setFeature(feature, value);
		}
		catch (ParserConfigurationException e)
		{
			// feature not supported by this parser
		}
	}
	public void importLib(String input)
	{
		ArrayList<DRLibrary> libs= null;
		try
		{
			StringReader reader = new StringReader(input);
			// The parser features are set one at a time through setParserFeature, so a parser that
			// lacks one of them still gets the others.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// external entities are not resolved from imported files
			setParserFeature(dbf, "http://xml.org/sax/features/external-general-entities", false);
			setParserFeature(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
			setParserFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setXIncludeAware(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(new InputSource(reader));

			libs = new ArrayList<DRLibrary>();
			// getElementsByTagName finds every "lib" element at any depth, in document order.
			NodeList libraries = document.getElementsByTagName("lib");
			
			for (int i = 0; i < libraries.getLength(); i++) 
			{
				Element libNode = (Element) libraries.item(i);
				
				// getAttribute returns "" for a missing attribute, so a lib element without an id
				// gets "" as its id.
				DRLibrary lib = new DRLibrary(StringUtilities.decodeAttributeValue(libNode.getAttribute("name")), libNode.getAttribute("id"));
				 
				lib.setEngine(libNode.getAttribute("engine"));
				lib.setFunctions(new ArrayList<String>());
				lib.setScriptEngineManager(appView.getScriptEngineManager());
				
				String val = StringUtilities.decodeAttributeValue(libNode.getAttribute("methods"));
				
				// StringTokenizer skips empty tokens, so "a,,b" gives two functions and an empty
				// methods attribute gives none.
				StringTokenizer st = new StringTokenizer(val, ",");


				while (st.hasMoreTokens())
				{
					String token = st.nextToken();
					lib.getFunctions().add(token);
				}
				
				// The script is the text of all child nodes joined, including the whitespace
				// around the script element, and trim removes that whitespace; a script exported
				// as CDATA comes back without its surrounding newlines and tabs.
				NodeList scriptNodes = libNode.getChildNodes();

				StringBuffer sb = new StringBuffer();
				for(int k=0; k<scriptNodes.getLength(); k++)
				{
					Node scriptNode = scriptNodes.item(k);
					sb.append(scriptNode.getTextContent());
				}
			
				lib.setScript(sb.toString().trim());
				libs.add(lib);
			}
			
			boolean needToSave = false;
			Iterator<DRLibrary> it = libs.iterator();
			while(it.hasNext())
			{
				boolean exist = false;
				DRLibrary lib = it.next();
				String libId = lib.getLibraryId();

				// exist ends true only if some shared library has the same id; the match is
				// case-sensitive here, while SaveAction compares ids ignoring case.
				for(DRLibrary li: this.allLibraries)
				{
					if(libId.equals(li.getLibraryId()))
					{
						exist = true;
						break;
					}
					else
					{
						exist = false;
					}
				}
				if(!exist)
				{
					// The same object goes into both the shared and the working list, and the
					// shared libraries are persisted at once through saveCustomDRScripts.
					allLibraries.add(lib);	
					customLibrariesContainerList.add(lib);
					needToSave = true;
				}
			}
			if(needToSave)
			{
				appView.saveCustomDRScripts();
			}
			librariesTable.updateUI();
		}
		catch (RuntimeException re)
		{
			LOGGER.error("Unable to export libraries: ", re);
		}
		catch (Exception e)
		{
			LOGGER.error("Unable to import custom libraries: ", e);
		}
	}

	public Action createExportButton()
	{
		return new AbstractAction(Messages.getString("CustomLibrariesManager.Export"))
		{
			public void actionPerformed(ActionEvent event)
			{
				// Export refuses while there are unsaved edits, so the file holds the libraries as
				// they were last saved.
				if(!saved)
				{
					JOptionPane.showMessageDialog(null, Messages.getString("CustomLibrariesManager.NotSavedBeforeExport"), Messages.getString("CustomLibrariesManager.Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				URLFilter xmlFilter = new URLFilter()
				{

					@Override
					public boolean accept(final URL url)
					{
						File f = new File(url.getPath());
						return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
					}
					
					public String toString()
					{
						return Messages.getString("CustomLibrariesManager.XMLFiles");
					}
				};
				
				
				URLChooser chooser= DialogUtil.newURLChooser();
				chooser.clearChooseableURLFilters();
				
				
				chooser.setSelectionScope(0);
				chooser.setSelectionMode(0);
				chooser.setShowJarsAsDirs(false);
				chooser.setURLFilter(xmlFilter);
				// Starting folder: the folder of the last export, else the default save path
				// setting, else the user's home directory.
				if (lastExpFolder != null)
				{
					chooser.setSelectedURL(URLFactory.newDirURL(lastExpFolder));
				}
				else
				{
					String defaultSavePath = getApplicationView().getSettings().getDefaultSavePath();
					if (defaultSavePath != null && defaultSavePath.length() > 0)
					{
						chooser.setSelectedURL(URLFactory.newDirURL(defaultSavePath));
					}
					else
					{
						URL userhome = getApplicationView().getUserHomeDirectory();
						if (userhome != null)
							chooser.setSelectedURL(userhome);
					}
				}
				if (chooser.showSaveDialog(Ide.getMainWindow(), Messages.getString("CustomLibrariesManager.ExportLibraries")) == 0)			
				{			
					String path = chooser.getSelectedURL().getPath();
					// Any extension is replaced with ".xml", e.g. "libs.txt" -> "libs.xml". A dot
					// in a folder name is not taken as an extension.
					file = new File(FileUtils.removeFileExt(path)+".xml");
					
					if(file != null)
					{
						// The folder is remembered for the next export; exportLib writes to the
						// file field set just above.
						CustomLibrariesManager.lastExpFolder = file.getParentFile();
						exportLib();
					}
				}		
			}
		};
	}
	/**
	 * Builds the whole document in memory before checking for an existing file: the document-type
	 * header from the configuration, a custom_libraries root, and for each working library a lib
	 * element with id, name, engine and methods attributes and its script wrapped in CDATA.
	 */
	public void exportLib()
	{

		boolean write = true;
		
		try
		{
			StringBuffer sb = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype"));
			
			sb.append("\n");
			sb.append("<!-- File contains Custom Libraries Scripts -->");
			sb.append("\n");
			sb.append("<").append("custom_libraries").append(">");
			for(DRLibrary lib: customLibrariesContainerList)
			{

				sb.append("\n");
				sb.append("\t").append("<").append("lib").append(' ');

				sb.append("id=\"").append(lib.getLibraryId()).append("\"").append(' ');
				sb.append("name=\"").append(StringUtilities.encodeAttributeValue(lib.getName())).append("\"").append(' ');
				sb.append("engine=\"").append(lib.getEngine()).append("\"").append(' ');

				List<String> l = lib.getFunctions();
				Iterator<String> it = l.iterator();

				StringBuffer sbMethods = new StringBuffer();

				while(it.hasNext())
				{
					// Every name is prefixed with a comma and replaceFirst then drops the first
					// comma: ["f","g"] gives ",f,g" and then "f,g"; an empty list gives "".
					sbMethods.append(","+(String) it.next());
				}

				sb.append("methods=\"").append(StringUtilities.encodeAttributeValue(sbMethods.toString()).replaceFirst(",", "")).append("\"").append(' ');

				sb.append(">");
				sb.append("\n");
				sb.append("\t\t").append("<").append("script").append(">");
				sb.append("\n");
				sb.append("\t\t\t").append("<![CDATA[").append(lib.getScript()).append("]]>");
				sb.append("\n");
				sb.append("\t\t").append("</").append("script").append(">");
				sb.append("\n");
				sb.append("\t").append("</").append("lib").append(">");
			}
			sb.append("\n");
			sb.append("</").append("custom_libraries").append(">");


			// An existing file is only overwritten after the user answers Yes; any other answer
			// skips writing without a message.
			if(file.exists())
			{
				int result = JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
						MessageFormat.format(Messages.getString("CustomLibrariesManager.FileExists"),file),
						Messages.getString("CustomLibrariesManager.Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
						getConfiguration().getIcon("SAVE_ICON", 32));		

				if (result != JOptionPane.YES_OPTION)
				{
					write = false;
				}
			}
			if(write)
			{
				FileOutputStream fos = new FileOutputStream(file);
				// Written as UTF-8, the encoding the import action reads with.
				OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
				osw.write(sb.toString());
				osw.close();
			}
		}
		catch (RuntimeException re)
		{
			LOGGER.error("Unable to export libraries: ", re);
		}
		catch (Exception e)
		{
			LOGGER.error("Unable to export libraries: ", e);
		}
	}
	/**
	 * One editor class serves both library names and function names; it remembers the value at
	 * edit start in val, and stopCellEditing refuses a blank name or one already held by another
	 * row. A refusal restores val, draws a black border, requests focus and returns false, so the
	 * table stays in edit mode.
	 */
	class TFCellEditor extends DefaultCellEditor implements FocusListener
	{
	
		private static final long serialVersionUID = 5665190670341352527L;
		private JTextField tf;
		private String val;
		private JTable tab;
		public TFCellEditor(JTextField tf)
		{
			super(tf);
			this.tf =  tf;
			tf.addFocusListener(this);
			// A single click starts editing, instead of the double click DefaultCellEditor uses
			// for text fields.
			super.setClickCountToStart(1);
		}
		public Component getTableCellEditorComponent(JTable tab, Object value, boolean isSelected, int row, int column)
		{
			// Configure the component with the specified value
			tf.setText(value.toString());
			tf.selectAll();
			// Removing the border also clears the black error border left by an earlier refusal.
			tf.setBorder(null);
			val = tf.getText();
			this.tab = tab;
			// Return the configured component
			return tf;
		}
		/*
		 * (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
		 */
		@Override
		public void focusGained(FocusEvent e)
		{
			// Selecting all text on focus means typing replaces the old name.
			tf.selectAll(); 
		}
		/*
		 * (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
		 */
		@Override
		public void focusLost(FocusEvent e)
		{
			
		}
		/*
		 * (non-Javadoc)
		 * @see javax.swing.DefaultCellEditor#stopCellEditing()
		 */
		@Override
		public boolean stopCellEditing() 
		{
			JTextField t = (JTextField)getComponent();
			// Only the checks use the trimmed text; super.stopCellEditing commits the field's
			// untrimmed text, so " a " is checked as "a" but stored as " a ".
			String tfText = t.getText().trim();
			
			if (tfText.length() == 0)
			{
				JOptionPane.showMessageDialog(null,Messages.getString("DesignRuleView.NameEmpty"),Messages.getString("CustomDesignRulesManager.Warning"),JOptionPane.WARNING_MESSAGE);
				t.setText(val);
				t.setBorder(new LineBorder(Color.black));
				t.requestFocusInWindow();
				return false;
			}
			int i = 0;

			List<?> cList;
			TableModel tModel = (TableModel)tab.getModel();
			if(tModel instanceof CustomRuleModel)
			{
				cList = ((CustomRuleModel)tModel).getCustomRulesContainerList();
				Iterator<DRLibrary> it = ((List<DRLibrary>) cList).iterator();

				while(it.hasNext())
				{
					DRLibrary cg = it.next();


					i++;
					// The edited row still holds val, so keeping the original name passes;
					// renaming "f" to "g" while another row has "g" is refused. The comparison is
					// case-sensitive, unlike xists.
					if(cg.getName().equals(tfText))
					{
						if(!tfText.equals(val))
						{

							JOptionPane.showMessageDialog(null,Messages.getString("DesignRuleView.NameExists"),Messages.getString("CustomDesignRulesManager.Warning"),JOptionPane.WARNING_MESSAGE);
							t.setText(val);
							t.setBorder(new LineBorder(Color.black));
							t.requestFocusInWindow();
							return false;
						}
					}
				}
			}
			else if(tModel instanceof FunctionModel)
			{
				cList = ((FunctionModel)tModel).getFunctionsContainerList();
				Iterator<String> it = ((List<String>) cList).iterator();

				while(it.hasNext())
				{
					String functionName = it.next();


					i++;
					if(functionName.equals(tfText))
					{
						if(!tfText.equals(val))
						{

							JOptionPane.showMessageDialog(null,Messages.getString("DesignRuleView.NameExists"),Messages.getString("CustomDesignRulesManager.Warning"),JOptionPane.WARNING_MESSAGE);
							t.setText(val);
							t.setBorder(new LineBorder(Color.black));
							t.requestFocusInWindow();
							return false;
						}
					}
				}
			}
			
			// Each accepted commit, in either table, also stores the editor text in
			// currentLibrary.
			currentLibrary.setScript(scriptEditor.getText());
			
			// Pass the return value on to the superclass
			return super.stopCellEditing();
		}

	}
	private class SaveAction implements ActionListener
	{

			
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The flush happens before validation, so currentLibrary holds the editor state even
			// when canSave then refuses.
			stopCellediting();
			if(canSave())
			{ 
				
				
				for(DRLibrary library: customLibrariesContainerList)
				{
					
					String libId = library.getLibraryId();
					
					// Each design-rule script whose library has the same id, ignoring case, is
					// pointed at the working library object, which is about to become the entry in
					// the shared list.
					for (DRCustomScript drscript: appView.getCustomDesignRules())
					{
						if(drscript.getLibrary() != null && drscript.getLibrary().getLibraryId().equalsIgnoreCase(libId))
						{
							drscript.setLibrary(library);
						}
					}
					
				}
				
				// The shared list keeps its identity and only its contents change, so other
				// holders of the application view's list see the saved libraries.
				allLibraries.clear();
				allLibraries.addAll(customLibrariesContainerList);
				
				bnSave.setEnabled(false);
				saved = true;

				appView.saveCustomDRScripts();	
			}
			
		}
		
	}
	/**
	 * Columns are row number, name, engine and a hidden state; rows come straight from the working
	 * list.
	 */
	private class CustomRuleModel extends AbstractTableModel 
	{
		private static final long serialVersionUID = -5810038160110518939L;
		final String[] COL_NAMES = new String[] {" ",Messages.getString("CustomDesignRulesManager.Name"),Messages.getString("CustomDesignRulesManager.Engine"),"state"};

		@Override
		public int getColumnCount() 
		{
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() 
		{
			return customLibrariesContainerList.size();
		}
		public List<DRLibrary> getCustomRulesContainerList() 
		{
			return customLibrariesContainerList;
		}
		public String getColumnName(int column) 
		{
			return COL_NAMES[column];
		}
		public void dataChanged() 
		{
			fireTableDataChanged();
		}
		
		public boolean isCellEditable(int row, int column) 
		{
			// Only the row number is read-only, plus the engine of a row whose engine is not
			// available; the hidden state column is never shown for editing.
			if (column == 0)
				return false;
			else if(column == 2 && getValueAt(row,3).equals("err"))
				return false;
			else
				return true;
		}
		/*
		 * (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
		 */
		@Override
		public Object getValueAt(int row, int col) 
		{
			Object object = null;
			DRLibrary lib = customLibrariesContainerList.get(row);
			if (col == 0)
				object =  (row + 1);
			else if(col == 1)
				object = lib.getName();
			else if(col == 2)
				object = lib.getEngine();
			else if(col == 3)
			{
				// A set engine is "ok" only if one of allEngines equals it exactly; with an empty
				// engine list it stays "err". A library with no engine counts as "ok" here, though
				// canSave rejects it.
				if(lib.getEngine() != null)
				{
					object = "err";
					for(String s:(ArrayList<String>) allEngines)
					{
				
						if(s.equals(lib.getEngine()))
						{
							object = "ok";
							break;
						}
						else
						{
							object = "err";
						}
					}
				}
				else
					object = "ok";
			}
			else
				object = "";
			
			return object;
		}
		/*
		 * (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
		 */
		@Override
		public void setValueAt(Object value, int row, int col) 
		{
			DRLibrary lib = customLibrariesContainerList.get(row);
			// Only name and engine are written; other columns ignore the value.
			if (col == 1)
				lib.setName(value.toString());
			else if(col == 2)
				lib.setEngine((String) value);
		}
	}
	/**
	 * Table model over methodsList: a row number column and an editable name column.
	 */
	private class FunctionModel extends AbstractTableModel 
	{
		private static final long serialVersionUID = -5810038160110518939L;
		final String[] COL_NAMES = new String[] {" ",Messages.getString("CustomDesignRulesManager.Name")};

		@Override
		public int getColumnCount() 
		{
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() 
		{
			return methodsList.size();
		}
		public List<String> getFunctionsContainerList() 
		{
			return methodsList;
		}
		public String getColumnName(int column) 
		{
			return COL_NAMES[column];
		}
		public void dataChanged() 
		{
			fireTableDataChanged();
		}
		
		public boolean isCellEditable(int row, int column) 
		{
			if (column == 1)
				return true;
			else
				return false;
			
		}
		/*
		 * (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
		 */
		@Override
		public Object getValueAt(int row, int col) 
		{
			Object object = null;
			String lib = methodsList.get(row);
			if (col == 0)
				object =  (row + 1);
			else if(col == 1)
				object = lib;
			else
				object = "";
			
			return object;
		}
		/*
		 * (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
		 */
		@Override
		public void setValueAt(Object value, int row, int col) 
		{
			// Replaces the name at that index in methodsList; the library sees it only after the
			// next flush.
			if (col == 1)
				methodsList.set(row, (String) value);
		}
	}	
	
	public class SelectedDRRenderer extends DefaultTableCellRenderer
	{

		private static final long serialVersionUID = -3166272761720379941L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
		{
	
			Component c = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
			Color color = null;
			
			// Reads the state through the model with the view row as the model row; the chosen
			// color replaces the selection foreground as well, so an "err" row stays red when
			// selected, and null lets the cell inherit its parent's foreground.
			if (table.getModel().getValueAt(row,3).equals("err"))
				color = Color.RED;
			
			c.setForeground(color);
	
			return c;
		}
	}
}
