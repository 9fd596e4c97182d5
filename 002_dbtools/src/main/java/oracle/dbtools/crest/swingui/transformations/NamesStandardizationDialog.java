/*
 * Shows a modal dialog that loads name/abbreviation pairs from a separator-delimited text file and
 * rewrites names or abbreviations of objects in the currently selected relational design. On OK,
 * standardize reads the file into the names map through getNames and addName. It then runs the
 * rename methods that the scope radio buttons and object checkboxes select. Each rename passes the
 * current text through convertName, which uses getKey and containsKey for lookups that ignore some
 * letter case. Every change is recorded in one of the log maps, and showLog turns those maps into
 * a report. The radio buttons and checkboxes are read both while parsing and while renaming, so
 * their state when OK is pressed decides the direction, scope and letter case.
 */
package oracle.dbtools.crest.swingui.transformations;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.exceptions.InvalidSeparatorException;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

/**
 * Swing panel that getDialog places inside its own JDialog. The fields below hold the controls
 * that standardize, addName and getKey read when OK is pressed, and the maps those steps fill.
 */
public class NamesStandardizationDialog  extends CustomDialog {

	private static final long serialVersionUID = -551787120478846367L;
	/**
	 * Platform line separator, so the report's lines break the way the host system expects.
	 */
	private static final String NEWLINE = System.getProperty("line.separator");
	private static final String TAB = "\t";
	/**
	 * Printed between the old and new text on each detail line of the report, padded by formatText
	 * like the old text, so the new names line up in one column.
	 */
	private static final String ARROW = "-->";

	private JPanel general;
	
	private JTextField tfCSVFile;
	private JTextField tfSeparator;
	
	private JCheckBox chbCase;
	private JCheckBox chbTables;
	private JCheckBox chbColumns;
	private JCheckBox chbIndices;
	private JCheckBox chbViews;
	private JCheckBox chbPKUKConstraints;
	private JCheckBox chbFKConstraints;
	
	private JRadioButton rbNameToAbbreviation;
	private JRadioButton rbAbbreviationToName;
	private JRadioButton rbAllObjects;
	private JRadioButton rbAbbreviations;

	/**
	 * Lookup table built from the file: the key is the text to find and the value is its
	 * replacement. With Name to Abbreviation the full name is the key, otherwise the abbreviation
	 * is. As a map, a later file line with the same key replaces the earlier value.
	 */
	private Map<String,String> names = new TreeMap<String,String>();
	
	/**
	 * Change logs filled by the rename methods and read by showLog. Most are keyed by the old
	 * text, while the column-abbreviation log is keyed by the new abbreviation. As TreeMaps, they
	 * keep each report section sorted by key.
	 */
	private Map<String,String> logTables = new TreeMap<String,String>();
	private Map<String,Column> logColumns = new TreeMap<String,Column>();
	private Map<String,Index> logIndices = new TreeMap<String,Index>();
	private Map<String,Index> logPKUK = new TreeMap<String,Index>();
	private Map<String,FKIndexAssociation> logForeignKeys = new TreeMap<String,FKIndexAssociation>();
	private Map<String,String> logViews = new TreeMap<String,String>();
	private Map<String,String> logTableAbbreviations = new TreeMap<String,String>();
	private Map<String,Column> logColumnAbbreviations = new TreeMap<String,Column>();

	private RelationalDesign design;

	private JDialog dialog;
	/**
	 * Static, so the folder of the last chosen file is shared by every instance of this dialog for
	 * the rest of the session and reused as the chooser's start folder.
	 */
	private static File lastFolder = null;
	
	private static final Logger LOGGER = new Logger(NamesStandardizationDialog.class);
		
	/**
	 * Letter-case categories that getKey assigns to a looked-up text; only UPPER_CASE and
	 * LOWER_CASE change the returned value.
	 */
	int MIXED_CASE = 0;
	int LOWER_CASE = 1;
	int UPPER_CASE = 2;

	/**
	 * Builds the whole form at once: the SpringLayout panel with absolutely placed controls in the
	 * centre, and OK, Cancel and Help along the bottom. The window itself is created on the first
	 * getDialog call, not here.
	 */
	public NamesStandardizationDialog(ApplicationView applicationView) {
		
		super(applicationView);
		this.setLayout(new BorderLayout());
		
		// Fixed preferred size, because children placed only by x/y constraints in a SpringLayout
		// give the panel no size of its own.
		general = new JPanel(new SpringLayout());
		general.setPreferredSize(new Dimension(646, 250));
		initGeneralView();
		add(general, BorderLayout.CENTER);
		
		JPanel panelActions = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelActions.setBorder(BorderFactory.createEtchedBorder());
		
		JButton btnOk = new JButton(Messages.getString("NamesStandardizationDialog.OK"));
		// OK closes the window only when standardize succeeds; otherwise the dialog stays open so
		// the user can correct the file or the separator.
		btnOk.addActionListener(new OKAction());
		btnOk.setMnemonic('O');
		
		JButton btnCancel = new JButton(Messages.getString("NamesStandardizationDialog.Cancel"));
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new CancelAction());
		
		JButton btnHelp = new JButton(getHelpAction());
		btnHelp.setMnemonic('H');
		
		btnOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		
		panelActions.add(btnOk);
		panelActions.add(btnCancel);
		panelActions.add(btnHelp);
		
		add(panelActions, BorderLayout.SOUTH);
	}

	@Override
	protected void close() {
		getDialog().dispose();
	}

	@Override
	protected Window getDialog() {
		// Creates the modal JDialog once and caches it. pack runs after this panel is added, so
		// the window takes the panel's preferred size, and resizing is then turned off to keep the
		// absolutely placed controls in place.
		if (dialog == null) {
			dialog = new JDialog(this.getApplicationView().getFrame(), Messages.getString("NamesStandardizationDialog.NameAbbreviations"), true);
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
		}
		return dialog;
	}

	public void showDialog() {
		// Centering needs the packed size that getDialog provides. setVisible on a modal dialog
		// blocks until the window is closed.
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	@Override
	protected String getHelpIndex() {
		return "NAME_STANDARDIZATION_DIALOG";
	}

	// The method provides constraints for objects in the spring-panel.
	// Parameters: result panel, object, x,y coordinates.
	private void setObjectConstraints(JPanel panel, Component object, int x, int y){
		// Pins only the west and north edges to fixed pixel offsets; width and height stay at the
		// component's preferred size.
		SpringLayout.Constraints cons = ((SpringLayout)panel.getLayout()).getConstraints(object);
		cons.setX(Spring.constant(x));
		cons.setY(Spring.constant(y));
	}
	
	private void initGeneralView() {
		initCSVFile();
		initScope();
		initDirection();
		
		initLetterCase();
		initSeparator();
	}
	
	private void initCSVFile() {
		JLabel selectCSV = new JLabel(Messages.getString("NamesStandardizationDialog.SelectCSVWithPredifinedNames"));
		general.add(selectCSV);
		
		tfCSVFile = new JTextField("");
		tfCSVFile.setPreferredSize(new Dimension(525, 23));
		general.add(tfCSVFile);
		
		JButton btnBrowse = new JButton(Messages.getString("NamesStandardizationDialog.Browse"));
		btnBrowse.setMnemonic('B');
		btnBrowse.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnBrowse.addActionListener(new BrowseAction());
		general.add(btnBrowse);
		
		setObjectConstraints(general, selectCSV, 14, 8);
		setObjectConstraints(general, tfCSVFile, 11, 27);
		setObjectConstraints(general, btnBrowse, 545, 27);
	}
	
	private File getCSVFile() {
		try {
			// Lets directories through so the user can navigate, and otherwise accepts only file
			// names ending in .csv, in any letter case.
			URLFilter filter = new URLFilter() {
				public boolean accept(URL url) {
					File fileName = new File(url.getPath());
					return fileName.getName().toLowerCase().endsWith(".csv") || fileName.isDirectory();
				}
	
				@Override
				public String toString() {
					return Messages.getString("NamesStandardizationDialog.NamesAbbreviationsFiles");
				}
			};
			URLChooser urlChooser = DialogUtil.newURLChooser();
			urlChooser.clearChooseableURLFilters();
			urlChooser.setSelectionScope(0);
			urlChooser.setSelectionMode(0);
			urlChooser.setShowJarsAsDirs(false);
			urlChooser.setURLFilter(filter);
	
			// Start folder: the folder of the previous pick in this session, otherwise the
			// templates folder under the application base path.
			if (lastFolder != null) 
				urlChooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
			else {
				String templatesPath = ApplicationView.basePath + "/templates";
				if (templatesPath != null && templatesPath.length() > 0) 
					urlChooser.setSelectedURL(URLFactory.newDirURL(templatesPath));
				else {
					URL defaultDir = getApplicationView().getUserHomeDirectory();
					if (defaultDir != null)
						urlChooser.setSelectedURL(defaultDir);
				}
			}
	
			// Any return value other than 0 counts as cancelled and yields null, which leaves the
			// text field unchanged.
			if (urlChooser.showOpenDialog(Ide.getMainWindow(),
					Messages.getString("NamesStandardizationDialog.SelectNamesAbbreviations")) != 0)
				return null;

			File selectedFile =  new File(urlChooser.getSelectedURL().getPath());
			if (selectedFile == null) 
				return null;
			
			// Remembered for the next Browse, in this instance or in any later one.
			lastFolder = selectedFile.getParentFile();
			return selectedFile;
		} catch (Throwable t) {
			// Any failure while choosing is logged and reported to the caller as no selection.
			LOGGER.error("Unexpected write error: " + "NamesStandardizationDialog.getCSVFile()");
		}
		return null;
	}

	private void initScope() {
		JPanel panelResult = new JPanel(new SpringLayout());
		// The empty inner border, not the children, gives this titled box its size, because the
		// children are placed with fixed offsets only.
		panelResult.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(Messages.getString("NamesStandardizationDialog.Scope")), BorderFactory.createEmptyBorder(0, 0, 165, 375)));
		general.add(panelResult);
		setObjectConstraints(general, panelResult, 8, 60);

		// radio buttons All Objects and Abbreviations
		rbAllObjects = new JRadioButton(Messages.getString("NamesStandardizationDialog.AllObjects"));
		// Both scope buttons reset the object checkboxes when clicked: All Objects checks and
		// enables all six, and Abbreviations leaves only Tables and Columns.
		rbAllObjects.addActionListener(new RadioAllObjectsListener());
		rbAllObjects.setSelected(true);
		rbAllObjects.setToolTipText(Messages.getString("NamesStandardizationDialog.ApplyToAllObjects"));
		rbAbbreviations = new JRadioButton(Messages.getString("NamesStandardizationDialog.Abbreviations"));
		rbAbbreviations.addActionListener(new RadioAbbreviationsListener());
		rbAbbreviations.setSelected(false);
		rbAbbreviations.setToolTipText(Messages.getString("NamesStandardizationDialog.ApplyToAbbreviations"));
		ButtonGroup directionGroup = new ButtonGroup();
		directionGroup.add(rbAllObjects);
		directionGroup.add(rbAbbreviations);

		panelResult.add(rbAllObjects);
		panelResult.add(rbAbbreviations);
		setObjectConstraints(panelResult, rbAllObjects, 4, 0);
		setObjectConstraints(panelResult, rbAbbreviations, 130, 0);
		
		JPanel panelConvert = new JPanel(new SpringLayout());
		panelConvert.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(Messages.getString("NamesStandardizationDialog.AllOf")), BorderFactory.createEmptyBorder(0, 0, 115, 355)));
		general.add(panelConvert);
		setObjectConstraints(general, panelConvert, 40, 180);
		
		// checkboxes for All objects
		chbTables = new JCheckBox(Messages.getString("NamesStandardizationDialog.Tables"));
		chbColumns = new JCheckBox(Messages.getString("NamesStandardizationDialog.Columns"));
		chbIndices = new JCheckBox(Messages.getString("NamesStandardizationDialog.Indexes"));
		chbViews = new JCheckBox(Messages.getString("NamesStandardizationDialog.Views"));
		chbPKUKConstraints = new JCheckBox(Messages.getString("NamesStandardizationDialog.PKUKConstraint"));
		chbFKConstraints = new JCheckBox(Messages.getString("NamesStandardizationDialog.FKConstraint"));
		
		// Must run after all six checkboxes exist, because it sets each of them. It sets the
		// initial state that matches the preselected All Objects button.
		initObjectsCheckboxes();
		
		panelConvert.add(chbTables);
		panelConvert.add(chbColumns);
		panelConvert.add(chbIndices);
		panelConvert.add(chbViews);
		panelConvert.add(chbPKUKConstraints);
		panelConvert.add(chbFKConstraints);
		
		// Two-column grid at x 4 and 160 with rows 30 pixels apart; FK and PK/UK each sit alone on
		// the third and fourth rows.
		setObjectConstraints(panelConvert, chbTables, 4, 0);
		setObjectConstraints(panelConvert, chbColumns, 160, 0);
		setObjectConstraints(panelConvert, chbViews, 4, 30);
		setObjectConstraints(panelConvert, chbIndices, 160, 30);
		setObjectConstraints(panelConvert, chbFKConstraints, 4, 60);
		setObjectConstraints(panelConvert, chbPKUKConstraints, 4, 90);
		
		// Places the object checkboxes just below the two scope radio buttons inside the scope
		// box.
		setObjectConstraints(panelResult, panelConvert, 5, 25);

		panelResult.add(panelConvert);
	}

	private void initDirection() {
		JPanel panel = new JPanel(new SpringLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(Messages.getString("NamesStandardizationDialog.Direction")), BorderFactory.createEmptyBorder(0, 0, 55, 237)));
		general.add(panel);
		setObjectConstraints(general, panel, 400, 60);

		// radio buttons Name to Abbreviation and Abbreviation to Name
		rbNameToAbbreviation = new JRadioButton(Messages.getString("NamesStandardizationDialog.NameToAbbreviation"));
		// Name to Abbreviation is the default. addName reads this button while parsing, so the
		// direction decides which side of each file line becomes the map key.
		rbNameToAbbreviation.setSelected(true);
		rbNameToAbbreviation.setToolTipText(Messages.getString("NamesStandardizationDialog.FullNamesWillBeReplacedWithAbbreviations"));
		rbAbbreviationToName = new JRadioButton(Messages.getString("NamesStandardizationDialog.AbbreviationToName"));
		rbAbbreviationToName.setSelected(false);
		rbAbbreviationToName.setToolTipText(Messages.getString("NamesStandardizationDialog.AbbreviatedNamesWillBeReplacedWithFullNames"));
		ButtonGroup directionGroup = new ButtonGroup();
		directionGroup.add(rbNameToAbbreviation);
		directionGroup.add(rbAbbreviationToName);

		panel.add(rbNameToAbbreviation);
		panel.add(rbAbbreviationToName);
		setObjectConstraints(panel, rbNameToAbbreviation, 4, 0);
		setObjectConstraints(panel, rbAbbreviationToName, 4, 30);
	}
	
	private void initLetterCase() {
		chbCase = new JCheckBox(Messages.getString("NamesStandardizationDialog.KeepLetterCase"));
		// Checked by default. getKey then gives the replacement the same case as an original that
		// is all upper or all lower case.
		chbCase.setSelected(true);
		general.add(chbCase);
		setObjectConstraints(general, chbCase, 403, 145);
	}

	private void initSeparator() {
		JLabel lbSeparator = new JLabel(Messages.getString("NamesStandardizationDialog.Separator"));
		setObjectConstraints(general, lbSeparator, 403, 180);
		general.add(lbSeparator);
		
		// Comma by default; addName searches each file line for this text.
		tfSeparator = new JTextField(",", 1);
		tfSeparator.setToolTipText(Messages.getString("NamesStandardizationDialog.EnterSeparatorSymbol"));
		setObjectConstraints(general, tfSeparator, 480, 175);
		general.add(tfSeparator);
	}
	
	private class BrowseAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// A null result means the chooser was cancelled or failed, so the path typed so far is
			// kept.
			File file = getCSVFile();
			if (file != null) 
				tfCSVFile.setText(file.getAbsolutePath());
			
		}
	}

	private class RadioAllObjectsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			initObjectsCheckboxes();
		}
	}

	private class RadioAbbreviationsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// In abbreviation scope, standardize acts only on tables and columns, so the other
			// four boxes are cleared and disabled to match.
			chbTables.setSelected(true);
			chbTables.setEnabled(true);
			chbColumns.setSelected(true);
			chbColumns.setEnabled(true);
			
			chbIndices.setSelected(false);
			chbIndices.setEnabled(false);
			chbViews.setSelected(false);
			chbViews.setEnabled(false);
			
			chbPKUKConstraints.setSelected(false);
			chbPKUKConstraints.setEnabled(false);
			chbFKConstraints.setSelected(false);
			chbFKConstraints.setEnabled(false);
		}
	}
	
	private void initObjectsCheckboxes() {
		// Default All Objects state: every object type is checked and enabled.
		chbTables.setSelected(true);
		chbTables.setEnabled(true);
		chbColumns.setSelected(true);
		chbColumns.setEnabled(true);
		
		chbIndices.setSelected(true);
		chbIndices.setEnabled(true);
		chbViews.setSelected(true);
		chbViews.setEnabled(true);
		
		chbPKUKConstraints.setSelected(true);
		chbPKUKConstraints.setEnabled(true);
		chbFKConstraints.setSelected(true);
		chbFKConstraints.setEnabled(true);
	}

	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (standardize()) {
				showLog();
				close();
			}
		}
	}

	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}

	private boolean standardize() {
	    // Returns true once at least one pair has been loaded, even if nothing in the design
	    // matched. Returns false when no design is selected or the file gave no pairs, which keeps
	    // the dialog open.
	    design = (RelationalDesign) this.getApplicationView().selectRelationalDesign();

		if (design != null) {
			// getNames reports its own problems in message boxes, so an empty map here only leads
			// to a silent false.
			getNames();
			if (names.size() > 0) {
				// Scope and checkbox state are read now, when OK is pressed. Each rename method
				// handles its own object kind, so the order of the calls does not change the
				// results.
				if (rbAllObjects.isSelected()) {
					if (chbTables.isSelected())
						renameTables();
					if (chbColumns.isSelected())
						renameColumns();
					if (chbIndices.isSelected())
						renameIndices();
					if (chbPKUKConstraints.isSelected())
						renamePKUK();
					if (chbFKConstraints.isSelected())
						renameFK();
					if (chbViews.isSelected())
						renameViews();
				}
				else if (rbAbbreviations.isSelected()) {
					if (chbTables.isSelected()) 	
						renameTableAbbreviations(rbNameToAbbreviation.isSelected());
					if (chbColumns.isSelected()) 
						renameColumnAbbreviations(rbNameToAbbreviation.isSelected());
				}
				return true;
			}
		}
		return false;
	}

	private void getNames() {
		// Trimmed so stray spaces around a typed path do not make the file look missing.
		File f = new File(tfCSVFile.getText().trim());
		if (f.exists()) {
			if (tfSeparator.getText().length() > 0) {
				try {
					// FileReader decodes the file with the platform's default character set.
					BufferedReader inputBufferFile = new BufferedReader(new FileReader(f.getAbsolutePath()));
					int iScanedLines = 0;
					try {
						String line = "";
						line = inputBufferFile.readLine();
						while (line != null) {
							// Counted before addName, so on a bad line iScanedLines holds its
							// 1-based line number for the warning. Pairs from earlier lines stay
							// in names, and reading stops at that line.
							iScanedLines += 1;
							addName(line);
							line = inputBufferFile.readLine();
						}
					} catch (IOException e) {
						LOGGER.error("Error: " + this.getName() + ": getNames()", e);
					} catch (InvalidSeparatorException e) {
						// A line without the separator, including an empty line, ends the read
						// with this warning. standardize still runs on the pairs loaded before it.
						String message = Messages.getString("NamesStandardizationDialog.SpecifiedSeparatorNotFoundInFileAtLine");
						JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(message, iScanedLines), Messages.getString("NamesStandardizationDialog.NamesAbbreviations"), JOptionPane.WARNING_MESSAGE);
						StringBuffer sbMessage = new StringBuffer("Invalid separator found at line: {0}" + iScanedLines);
						LOGGER.error(sbMessage.toString(), e);
					}
					finally {
						try {
							// Closed in finally, so the file is released whether reading finished,
							// stopped at a bad line or failed.
							inputBufferFile.close();
						} catch (IOException e) {
							StringBuffer sbMessage = new StringBuffer("Cannot close file in NamesStandardizationDialog.standardize: ");
							sbMessage.append(f.getAbsolutePath());
							LOGGER.error(sbMessage.toString());
						}
					}
				}
				catch (FileNotFoundException e) {
					StringBuffer sbMessage = new StringBuffer("Can not open file: ");
					sbMessage.append(f.getAbsolutePath());
					LOGGER.error(sbMessage.toString(), e);
				}
			}
			else
				JOptionPane.showMessageDialog(Ide.getMainWindow(), 
						Messages.getString("NamesStandardizationDialog.PleaseSpecifySeparator"),
						Messages.getString("NamesStandardizationDialog.NamesAbbreviations"), JOptionPane.WARNING_MESSAGE);
		}
		else
			JOptionPane.showMessageDialog(Ide.getMainWindow(), 
					Messages.getString("NamesStandardizationDialog.PleaseSelectExistingCSVFile"),
					Messages.getString("NamesStandardizationDialog.NamesAbbreviationsFiles"), JOptionPane.WARNING_MESSAGE);
	}

	private void addName(String line) throws InvalidSeparatorException {
		// Example with the separator ",": the line "CUSTOMER, CUST" gives left "CUSTOMER" and
		// right "CUST". The longer part is the name, so Name to Abbreviation stores CUSTOMER->CUST
		// and the reverse direction stores CUST->CUSTOMER.
		int separatorIndex = line.indexOf(tfSeparator.getText());
		if (separatorIndex > -1) {
			String name = "";
			String abbreviation = "";
			
			String left = line.substring(0, separatorIndex).trim();
			String right = line.substring(separatorIndex + 1, line.length()).trim();
			// the longer part is taken as the full name
			if (left.length() > right.length()) {
				name = left;
				abbreviation = right;
			} else {
				name = right;
				abbreviation = left;
			}
			// The two direction buttons share a ButtonGroup and one starts selected, so exactly
			// one of these puts runs.
			if (rbNameToAbbreviation.isSelected()) {
				names.put(name, abbreviation);
			}
			if (rbAbbreviationToName.isSelected()) {
				names.put(abbreviation, name);				
			}
		}
		else if (separatorIndex == -1)
				throw new InvalidSeparatorException(Messages.getString("NamesStandardizationDialog.SpecifiedSeparatorNotFoundInFile"));
	}
	
	/**
	 * Renames each table whose converted name differs from its current name, marks it dirty and
	 * logs old->new. A null result from convertName leaves the table untouched.
	 */
	private void renameTables() {
		Table[] tables = (Table[]) design.getTableSet().toArray();
		String newName = null;
		for (int i = 0; i < tables.length; i++) {
			Table table = tables[i];
			String oldName = table.getName();
			newName = convertName(oldName);
			if (newName != null && !newName.equals(oldName)) {
					table.setName(newName);
					table.setDirty(true);
					logTables.put(oldName, newName);
			}
		}
	}

	private void renameTableAbbreviations(boolean isNameToAbbreviation) {
		Table[] tables = (Table[]) design.getTableSet().toArray();
		String oldName = null;
		String newName = null;
		for (int i = 0; i < tables.length; i++) {
			Table table = tables[i];
			// The converted text is logged under the source text. In abbreviate mode the log shows
			// table name -> abbreviation, and in expand mode old abbreviation -> new abbreviation.
			if (isNameToAbbreviation)
				oldName = table.getName();
			else
				oldName = table.getAbbreviation();
			
			newName = convertName(oldName);
			if (newName != null && !newName.equals(oldName)) {
				table.setAbbreviation(newName);
				table.setDirty(true);
				logTableAbbreviations.put(oldName, newName);
			}
		}		
	}
	
	private void renameColumnAbbreviations(boolean isNameToAbbreviation) {
		Column[] columns = (Column[]) design.getColumnSet().toArray();
		String oldName = null;
		String newName = null;
		for (int i = 0; i < columns.length; i++) {
			Column column = columns[i];			
			if (isNameToAbbreviation)
				oldName = column.getName();
			else
				oldName = column.getAbbreviation();
			
			newName = convertName(oldName);
			if (newName != null && !newName.equals(oldName)) {
				column.setAbbreviation(newName);
				column.setDirty(true);
				// Keyed by the new abbreviation, and showLog prints each column's name and table
				// from the stored Column, so two columns given the same abbreviation share one log
				// entry.
				logColumnAbbreviations.put(newName, column);
			}
		}
	}
	
	private void renameColumns() {
		// Works over every column of the design at once, not table by table. The log keeps the
		// Column itself so that showLog can print its table and new name.
		Column[] columns = (Column[]) design.getColumnSet().toArray();
		String oldName = null;
		String newName = null;
		for (int i = 0; i < columns.length; i++) {
			Column column = columns[i];			
			oldName = column.getName();
			newName = convertName(oldName);
			if (newName != null && !newName.equals(oldName)) {
				column.setName(newName);
				column.setDirty(true);
				// Keyed by the old name, so columns in different tables that had the same old name
				// share one log entry, and the later one replaces the earlier.
				logColumns.put(oldName, column);
			}
		}
	}
	
	/**
	 * Each entry of a table's index list is a holder, and the Index is taken from it through
	 * getObject.
	 */
	private void renameIndices() {
		Table[] tables = (Table[]) design.getTableSet().toArray();
		String oldName = null;
		String newName = null;
		for (int iTables = 0; iTables < tables.length; iTables++) {
			Table table = tables[iTables];
			for (Iterator iIndexes = table.getIndexes().iterator(); iIndexes.hasNext();) {
				ContainerObjectPlaceHolder holderIndex = (ContainerObjectPlaceHolder) iIndexes.next();
				Index index = (Index) holderIndex.getObject();
				oldName = index.getName();
				newName = convertName(oldName);
				
				if (newName != null && !newName.equals(oldName)) {
					index.setName(newName);
					index.setDirty(true);
					logIndices.put(oldName, index);
				}
			}
		}
	}

	/**
	 * Same walk as renameIndices, but over each table's primary and unique key list, logging into
	 * the PK/UK map.
	 */
	private void renamePKUK() {
		Table[] tables = (Table[]) design.getTableSet().toArray();
		String oldName = null;
		String newName = null;
		for (int iTables = 0; iTables < tables.length; iTables++) {
			Table table = tables[iTables];
			for (Iterator iIndexes = table.getPKeys().iterator(); iIndexes.hasNext();) {
				ContainerObjectPlaceHolder holderIndex = (ContainerObjectPlaceHolder) iIndexes.next();
				Index index = (Index) holderIndex.getObject();
				oldName = index.getName();
				newName = convertName(oldName);
				
				if (newName != null && !newName.equals(oldName)) {
					index.setName(newName);
					index.setDirty(true);
					logPKUK.put(oldName, index);
				}
			}
		}
	}
	
	/**
	 * Walks each table's FK association list. showLog later names the owning table through
	 * getContainerWithKeyObject.
	 */
	private void renameFK() {
		Table[] tables = (Table[]) design.getTableSet().toArray();
		String oldName = null;
		String newName = null;
		for (int iTables = 0; iTables < tables.length; iTables++) {
			Table table = tables[iTables];
			for (FKIndexAssociation foreignKey: table.getFKAssociationsList()) {
				oldName = foreignKey.getName();
				newName = convertName(oldName);
				
				if (newName != null && !newName.equals(oldName)) {
					foreignKey.setName(newName);
					foreignKey.setDirty(true);
					logForeignKeys.put(oldName, foreignKey);
				}
			}
		}
	}

	/**
	 * Renames views the same way renameTables handles tables, logging old->new as strings.
	 */
	private void renameViews() {
		TableView[] views = (TableView[]) design.getTableViewSet().toArray();
		String oldName = null;
		String newName = null;
		for (int i = 0; i < views.length; i++) {
			TableView view = (TableView) views[i];			
			oldName = view.getName();
			newName = convertName(oldName);
			
			if (newName != null && !newName.equals(oldName)) {
				view.setName(newName);
				view.setDirty(true);
				logViews.put(oldName, newName);
			}
		}
	}
	
	/**
	 * Report layout: a header, per-kind counts, then a sorted detail section for each non-empty
	 * log, with one "old --> new" line per entry. The scope button picks which set of sections
	 * appears, matching what standardize did. In All Objects scope the counts cover tables,
	 * columns, indexes and views, and the key changes appear only as detail lists.
	 */
	private void showLog() {
		StringBuffer log = new StringBuffer();
		log.append(MDConfiguration.getDefaultInstance().get("appName"));
		log.append(Messages.getString("NamesStandardizationDialog.NamesAbbreviationsLog"));
		log.append(NEWLINE);
		log.append(Messages.getString("NamesStandardizationDialog.DateAndTime")).append(MDConfiguration.timeToString(System.currentTimeMillis()));
		log.append(NEWLINE).append(Messages.getString("NamesStandardizationDialog.DesignName")).append(
				this.getApplicationView().getDesignName());
		log.append(NEWLINE).append(NEWLINE);
		log.append(TAB).append(Messages.getString("NamesStandardizationDialog.StandardizedObjects"));
		log.append(NEWLINE);
		
		if (rbAbbreviations.isSelected()) {
			log.append(TAB).append(TAB).append(Messages.getString("NamesStandardizationDialog.TableAabbreviations")).append('\t').append(
					logTableAbbreviations.size());
			log.append(NEWLINE);
			
			log.append(TAB).append(TAB).append(Messages.getString("NamesStandardizationDialog.ColumnAbbreviations")).append('\t').append(
					logColumnAbbreviations.size());
			log.append(NEWLINE);
			
			if (logTableAbbreviations.size() > 0) {
				log.append(NEWLINE);
				log.append("<<<<< TABLE ABBREVIATIONS >>>>>");
				log.append(NEWLINE);
				
				for (String oldAbbreviation : logTableAbbreviations.keySet()) {
					String newAbbreviation = logTableAbbreviations.get(oldAbbreviation);
					log.append(TAB).append(formatText(oldAbbreviation)).append(formatText(ARROW)).append(newAbbreviation).append(NEWLINE);
				}
			}
			
			if (logColumnAbbreviations.size() > 0) {
				log.append(NEWLINE);
				log.append("<<<<< COLUMN ABBREVIATIONS >>>>>");
				log.append(NEWLINE);
				
				for (Map.Entry<String, Column> entry : logColumnAbbreviations.entrySet()) {
					String abbreviation = entry.getKey(); 
					Column column = entry.getValue();
					// Column abbreviations print as "column (table) --> abbreviation", using the
					// column's current name.
					log.append(TAB).append(formatText(column.getName() + " (" + column.getContainer().getName() + ")")).append(formatText(ARROW)).append(abbreviation).append(NEWLINE);
				}
			}
			
		} else if (rbAllObjects.isSelected()) {
			log.append(TAB).append(TAB).append(Messages.getString("NamesStandardizationDialog.TablesL")).append('\t').append(
					logTables.size());
			log.append(NEWLINE);
			
			log.append(TAB).append(TAB).append(Messages.getString("NamesStandardizationDialog.ColumnsL")).append('\t').append(
					logColumns.size());
			log.append(NEWLINE);
			
			log.append(TAB).append(TAB).append(Messages.getString("NamesStandardizationDialog.IndexesL")).append('\t').append(
					logIndices.size());
			log.append(NEWLINE);
			
			log.append(TAB).append(TAB).append(Messages.getString("NamesStandardizationDialog.ViewsL")).append('\t').append(
					logViews.size());
			log.append(NEWLINE);
			
			if (logTables.size() > 0) {
				log.append(NEWLINE);
				log.append("<<<<< TABLES >>>>>");
				log.append(NEWLINE);
				
				for (String oldTableName : logTables.keySet()) {
					String newTableName = logTables.get(oldTableName);
					log.append(TAB).append(formatText(oldTableName)).append(formatText(ARROW)).append(newTableName).append(NEWLINE);
				}
			}
			
			if (logColumns.size() > 0) {
				log.append(NEWLINE);
				log.append("<<<<< COLUMNS >>>>>");
				log.append(NEWLINE);
				
				for (Map.Entry<String, Column> entry : logColumns.entrySet()) {
					String oldName = entry.getKey(); 
					Column column = entry.getValue();
					// The new name is read back from the Column at report time, so it shows the
					// rename just applied, with the table name in parentheses.
					log.append(TAB).append(formatText(oldName + " (" + column.getContainer().getName() + ")")).append(formatText(ARROW)).append(column.getName()).append(NEWLINE);
				}
			}
			
			if (logIndices.size() > 0) {
				log.append(NEWLINE);
				log.append("<<<<< INDEXES >>>>>");
				log.append(NEWLINE);
				
				for (Map.Entry<String, Index> entry : logIndices.entrySet()) {
					String oldName = entry.getKey(); 
					Index index = entry.getValue();
					// Indexes and keys are labelled with their top-level container so that
					// same-named entries in different tables can be told apart.
					log.append(TAB).append(formatText(oldName + " (" + index.getTopLevelContainer().getName() + ")")).append(formatText(ARROW)).append(index.getName()).append(NEWLINE);
				}
			}

			if (logPKUK.size() > 0) {
				log.append(NEWLINE);
				log.append("<<<<< PRIMARY KEYS & UNIQUE KEYS >>>>>");
				log.append(NEWLINE);
				
				for (Map.Entry<String, Index> entry : logPKUK.entrySet()) {
					String oldName = entry.getKey(); 
					Index index = entry.getValue();
					log.append(TAB).append(formatText(oldName + " (" + index.getTopLevelContainer().getName() + ")")).append(formatText(ARROW)).append(index.getName()).append(NEWLINE);
				}
			}

			if (logForeignKeys.size() > 0) {
				log.append(NEWLINE);
				log.append("<<<<< FOREIGN KEYS >>>>>");
				log.append(NEWLINE);
				
				for (Map.Entry<String, FKIndexAssociation> entry : logForeignKeys.entrySet()) {					
					String oldName = entry.getKey(); 
					FKIndexAssociation fk = entry.getValue();
					log.append(TAB).append(formatText(oldName + " (" + fk.getContainerWithKeyObject().getName() + ")")).append(formatText(ARROW)).append(fk.getName()).append(NEWLINE);
				}
			}

			if (logViews.size() > 0) {
				log.append(NEWLINE);
				log.append("<<<<< VIEWS >>>>>");
				log.append(NEWLINE);
				
				for (String oldViewName : logViews.keySet()) {
					String newViewName = logViews.get(oldViewName);
					log.append(TAB).append(formatText(oldViewName)).append(formatText(ARROW)).append(newViewName).append(NEWLINE);
				}
			}
		}
		
		LogReport logReport = new LogReport(this.getApplicationView());
		logReport.setLog(log.toString());
		logReport.showDialog();
	}
	
	// pads the text with spaces to a width of at least 40 characters
	private String formatText(String s) {
		// Always adds at least one space, so long text stays separated from what follows. For
		// example, "EMP" becomes 40 characters, while a 45-character name becomes 46.
		StringBuffer newString = new StringBuffer(s);
		newString.append(' ');
		
		while (newString.length() < 40)
			newString.append(' ');
		
		return newString.toString();
	}
	
	private boolean containsKey(String text) {
		// Makes the same three lookups as getKey (exact, then upper case, then lower case), so
		// true here means getKey returns a value for that text. A key stored in mixed case matches
		// only text spelled exactly the same way.
		return names.containsKey(text) || names.containsKey(text.toUpperCase()) || names.containsKey(text.toLowerCase());
	}
	
	private Object getKey(String text) {
		// Example with CUSTOMER->CUST and Keep letter case on: "customer" misses the exact lookup,
		// hits after toUpperCase, and because it is all lower case it returns "cust". "Customer"
		// is mixed case, so it returns "CUST" as stored. Text with no letters counts as upper
		// case.
		boolean keepCase = chbCase.isSelected();
		int caseType = MIXED_CASE;
		
		if (keepCase) {
			if (text.toUpperCase().equals(text))
				caseType = UPPER_CASE;
			else
				if (text.toLowerCase().equals(text))
					caseType = LOWER_CASE;
		}
		
		// The looked-up value, not the key, is what this method returns; it returns null when none
		// of the three spellings is a key.
		Object key = names.get(text);
		
		if (key == null) 
			key = names.get(text.toUpperCase());
		
		if (key == null) 
			key = names.get(text.toLowerCase());
		
		if (key != null && keepCase) {
			if (caseType == LOWER_CASE)
				return ((String)key).toLowerCase();
			if (caseType == UPPER_CASE)
				return ((String)key).toUpperCase();
		}

		return key;
	}
	
	// Looks up the whole name first, then converts each "_"-separated part on its own.
	private String convertName(String oldName) {
		// Example with CUSTOMER->CUST and ADDRESS->ADDR: "CUSTOMER_ADDRESS" is not a key as a
		// whole, so its tokens give "CUST_ADDR", and "CUSTOMER_ID" gives "CUST_ID".
		// StringTokenizer skips empty tokens, so doubled, leading or trailing underscores are
		// dropped from the result.
		int iToken = 0;
		String newName = null;
		String keyword;
		
		newName = (String) getKey(oldName); 
		
		if (newName == null) {
			// With no whole-name match, the result is null only when the name has no tokens at
			// all, such as an empty string or one made only of underscores.
			StringTokenizer tokenizer = new StringTokenizer(oldName, "_");

			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();

				if (containsKey(token)) {
					keyword = (String) getKey(token);
					if (iToken == 0)
						newName = keyword;
					else
						newName = newName + "_" + keyword;
				} else
					if (iToken == 0)
						newName = token;
					else
						newName = newName + "_" + token;
				iToken++;
			}
		}
		
		// A name with no matching parts and no extra underscores comes back equal to oldName,
		// which the rename methods treat as nothing to change.
		return newName;
	}
}
