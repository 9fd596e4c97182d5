/*
 * Provides a Swing editor for one Glossary: a header with name, description and option controls, a
 * filterable table of the glossary's words, and buttons to import, export, save and close. The
 * constructor takes the glossary's word list into allWords and copies it into a sorted
 * selectedWords list; WordsModel reads and writes rows of selectedWords directly, so table edits
 * change GlossaryWord objects at once, while the header fields reach the glossary only on save or
 * saveAs. Before filtering, adding, removing, saving or exporting, stopEditing must succeed, so a
 * duplicate name pending in the name column blocks all of them. The separator controls are
 * compared against the glossary's separator and, when applied, rewrite multiword names. The panel
 * itself becomes the content pane of a modeless JDialog built on first use by getDialog.
 */
package oracle.dbtools.crest.swingui.glossary;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.glossary.GlossaryWord;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.editor.StringEditor;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JCharField;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class GlossaryDialog extends CustomDialog {
	private Glossary glossary;
	private ApplicationView appView;
	/**
	 * Raw list holding what glossary.getWords() returned; it is the source that filterWords,
	 * addToList and importGlossary rebuild selectedWords from.
	 */
	private List allWords;
	/**
	 * The table's rows in display order. Every row index used by WordsModel, the cell editors and
	 * the add and remove actions is an index into this list, so any change to it must be followed
	 * by a table refresh.
	 */
	private List<GlossaryWord> selectedWords = new ArrayList<GlossaryWord>();
	/**
	 * Created lazily by getDialog and reused for the life of this panel.
	 */
	private JDialog dialog;
	private JButton bnClose;
	private JButton bnSave;
	private JButton bnSaveAs;
	private JButton bnImport;
	private JButton bnExportToCSV;
	private WordJTable wordsTable;
	/**
	 * Set by NameCellEditor when an entered name duplicates another word's; while it is true
	 * WordsModel.isCellEditable returns false for every cell.
	 */
	private boolean badWordName = false;
	/**
	 * Orders elements by comparing String.valueOf of each one, so the word order follows whatever
	 * each GlossaryWord's toString returns.
	 */
	private static final Comparator COMPARATOR = new StringComparator();
	private JComboBox cbFilter;
	private JTextField tfName;
	private JTextField tfDescription;
	/**
	 * These four labels are also the toString of the chooser filters built in importGlossary,
	 * which later identifies the chosen filter by comparing its toString to them, so the labels
	 * must stay distinct from one another.
	 */
	public static String CWD_GLOSS_DESC = Messages.getString("GlossaryDialog.CWDGlossaryFiles"); //$NON-NLS-1$ 
	public static String ERWIN_TXT_GLOSS_DESC = Messages.getString("GlossaryDialog.ERwinExportedNamesTXT"); //$NON-NLS-1$
	public static String ERWIN_CSV_GLOSS_DESC = Messages.getString("GlossaryDialog.ERwinExportedNamesCSV"); //$NON-NLS-1$
	public static String RDA7_GLOSS_DESC = Messages.getString("GlossaryDialog.RDA7GlossaryFiles"); //$NON-NLS-1$
	/**
	 * Display labels for the separator and filter combo boxes; mapSeparator and mapFilter
	 * translate them back to the keys the code compares against.
	 */
	private static String CHARACTER_L = Messages.getString("GlossaryDialog.Character"); //$NON-NLS-1$
	private static String SPACE_L = Messages.getString("GlossaryDialog.Space"); //$NON-NLS-1$
	private static String ALL_L = Messages.getString("GlossaryDialog.ALL"); //$NON-NLS-1$
	private static String PRIME_WORD_L = Messages.getString("GlossaryDialog.PrimeWord"); //$NON-NLS-1$
	private static String CLASS_WORD_L = Messages.getString("GlossaryDialog.ClassWord"); //$NON-NLS-1$
	private static String MODIFIER_L = Messages.getString("GlossaryDialog.Modifier"); //$NON-NLS-1$
	private static String QUALIFIER_L = Messages.getString("GlossaryDialog.Qualifier"); //$NON-NLS-1$
	private static String UNCLASSIFIED_L = Messages.getString("GlossaryDialog.Unclassified"); //$NON-NLS-1$
	/**
	 * The option check boxes are loaded from the glossary in initProperties and written back only
	 * in save and saveAs.
	 */
	private JCheckBox chbIncomplete = new JCheckBox(Messages.getString("GlossaryDialog.IncompleteModifiers")); //$NON-NLS-1$
	private JCheckBox chbCaseSensitive = new JCheckBox(Messages.getString("GlossaryDialog.CaseSensitive")); //$NON-NLS-1$
	private JComboBox cbSeparator;
	private JLabel lbSeparator = new JLabel(Messages.getString("GlossaryDialog.Separator")); //$NON-NLS-1$
	/**
	 * Only the first character of this field is used as the separator; an empty field counts as
	 * character 0.
	 */
	private JCharField tfSeparator = new JCharField();
	private JLabel lbCharSep = new JLabel(Messages.getString("GlossaryDialog.SepChar")); //$NON-NLS-1$
	private JCheckBox chbUniqueAbbreviations = new JCheckBox(Messages.getString("GlossaryDialog.UniqueAbbreviations")); //$NON-NLS-1$
	/**
	 * Kept enabled only while the chosen separator differs from the glossary's and the character
	 * field is not empty; see SeparatorUpdate and the separator combo listener.
	 */
	private JButton bnSeparator = new JButton(Messages.getString("GlossaryDialog.ApplyNewSeparator")); //$NON-NLS-1$
	private JButton removeButton;
	
	/**
	 * Static, so the last export and import folders are shared by every GlossaryDialog instance in
	 * the JVM and are reused on each chooser opening.
	 */
	private static File lastExpFolder = null;
	private static File lastImpFolder = null;
	/**
	 * Maps Glossary separator keys to their labels; insertion order gives the combo order, and
	 * reverse lookups loop over the entries comparing values with the selected label.
	 */
	private LinkedHashMap mapSeparator = new LinkedHashMap();
	/**
	 * Keys are the type strings addToList tests for; ALL_L and UNCLASSIFIED_L map to themselves,
	 * so their label is also their key.
	 */
	private LinkedHashMap mapFilter = new LinkedHashMap();

	/**
	 * Order matters here: mapSeparator must be filled before cbSeparator is built from its values,
	 * mapFilter before initWordsPanel fills cbFilter, and selectedWords before the table model
	 * starts reading it.
	 */
	public GlossaryDialog(ApplicationView appView, Glossary glossary) {
		super(appView);
		this.appView = appView;

		this.glossary = glossary;

		mapSeparator.put(Glossary.CHARACTER, CHARACTER_L);
		mapSeparator.put(Glossary.SPACE, SPACE_L);
		cbSeparator = new JComboBox(mapSeparator.values().toArray());

		mapFilter.put(ALL_L, ALL_L);
		mapFilter.put("Prime Word", PRIME_WORD_L); //$NON-NLS-1$
		mapFilter.put("Class Word", CLASS_WORD_L); //$NON-NLS-1$
		mapFilter.put("Modifier", MODIFIER_L); //$NON-NLS-1$
		mapFilter.put("Qualifier", QUALIFIER_L); //$NON-NLS-1$
		mapFilter.put(UNCLASSIFIED_L, UNCLASSIFIED_L);
				
		// selectedWords starts as a sorted copy of every word, matching the ALL filter that
		// initWordsPanel selects.
		allWords = glossary.getWords();
		selectedWords.addAll(allWords); 
		Collections.sort(selectedWords, COMPARATOR);

		// initWordsPanel creates tfName, tfDescription, cbFilter and wordsTable, which the save,
		// filter and button actions all depend on.
		add(initWordsPanel(), BorderLayout.CENTER);
		add(initButtonsPanel(), BorderLayout.SOUTH);
		
		// Runs last and may open a report and a yes/no prompt before the dialog is ever shown,
		// possibly replacing spaces in multiword names with the current separator character.
		validateMultiwords(glossary.getMW_SeparatorChar());
		
	}
	
	/**
	 * Commits any open cell edit first; if the name editor rejects a duplicate the method returns
	 * false without touching the glossary, which lets close keep the window open. Otherwise it
	 * copies the header fields and check boxes into the glossary, saves, clears the dirty flag and
	 * refreshes the title with the file name.
	 */
	private boolean save() {
		if (stopEditing()) {
			glossary.setName(tfName.getText());
			glossary.setDescription(tfDescription.getText());
			glossary.setIncompleteModifiers(chbIncomplete.isSelected());
			glossary.setUniqueAbbreviations(chbUniqueAbbreviations.isSelected());
			glossary.setCaseSensitive(chbCaseSensitive.isSelected());	
			this.glossary.save();
			this.glossary.clearDirtyFlag();
			((JDialog)this.getDialog()).setTitle(Messages.getString("GlossaryDialog.GlossaryEditor") + this.glossary.getFileName()); //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	/**
	 * Same steps as save, but glossary.saveAs(appView) handles the target file, so the title is
	 * rebuilt afterwards to show the file name the glossary now reports.
	 */
	private boolean saveAs() {
		if (stopEditing()) {
			glossary.setName(tfName.getText());
			glossary.setDescription(tfDescription.getText());
			glossary.setIncompleteModifiers(chbIncomplete.isSelected());
			glossary.setUniqueAbbreviations(chbUniqueAbbreviations.isSelected());
			glossary.setCaseSensitive(chbCaseSensitive.isSelected());		
			this.glossary.saveAs(appView);
			this.glossary.clearDirtyFlag();
			((JDialog)this.getDialog()).setTitle(Messages.getString("GlossaryDialog.GlossaryEditor") + this.glossary.getFileName()); //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
	/**
	 * Commits any open edit, asks for a target file, and exports the whole glossary as CSV. Any
	 * Throwable, including one from the chooser, is caught, shown in an error box, and turns into
	 * a false result; a rejected edit also returns false.
	 */
	private boolean exportToCSVFile() {
		if (stopEditing()) {
			try {
				// Accepts names ending in .csv in any letter case, and directories so the user can
				// still navigate into folders.
				URLFilter csvFilter = new URLFilter() {

					public boolean accept(URL url) {
						File f = new File(url.getPath());
						return (f.getName().toLowerCase().endsWith(".csv") || f.isDirectory()); //$NON-NLS-1$
					}

					public String toString() {
						return Messages.getString("GlossaryDialog.CSVFile"); //$NON-NLS-1$
					}
				};

				URLChooser chooser = DialogUtil.newURLChooser();

				chooser.clearChooseableURLFilters();

				chooser.setSelectionScope(0);
				chooser.setSelectionMode(0);
				chooser.setShowJarsAsDirs(false);
				chooser.setURLFilter(csvFilter);
				//Remember last exported folder
				if (lastExpFolder != null) {
					chooser.setSelectedURL(URLFactory.newDirURL(lastExpFolder));
				} else {
					String defaultSavePath = appView.getSettings().getDefaultSavePath();
					if (defaultSavePath != null && defaultSavePath.length() > 0) {
						chooser.setSelectedURL(URLFactory.newDirURL(defaultSavePath));
					} else {
						URL userHomeDirectory = appView.getUserHomeDirectory();
						if (userHomeDirectory != null)
							chooser.setSelectedURL(userHomeDirectory);
					}
				}		
				// Suggests the trimmed glossary name plus .csv as the file name, for example
				// "Finance " becomes "Finance.csv"; a blank name leaves the file name unset.
				String fileName = tfName.getText().trim();
				if (!"".equalsIgnoreCase(fileName)) { //$NON-NLS-1$
					ApplicationView.waitLoadFilesThreadToComplete();
					chooser.setFileNameURL(fileName + ".csv");	 //$NON-NLS-1$
				}

				if (chooser.showSaveDialog(Ide.getMainWindow(),
						Messages.getString("GlossaryDialog.ExportCWDGlossaryToCSVFile")) == 0) { //$NON-NLS-1$
					File fileForWrite = new File(chooser.getSelectedURL().getPath());
					if(fileForWrite != null) {
						//Remember last exported folder
						lastExpFolder = fileForWrite.getParentFile();
						// Exports from the glossary object, not from selectedWords, so the current
						// filter does not limit the output.
						this.glossary.exportAsCSVFile(fileForWrite, appView);
						
						MessageDialogs.showMessage(Messages.getString("GlossaryDialog.GlossaryExportedOK")); //$NON-NLS-1$
					}
				}
			} catch (Throwable e) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] {
						Messages.getString("GlossaryDialog.UnexpectedError"), e.getMessage() }, //$NON-NLS-1$
						Messages.getString("GlossaryDialog.WriteError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
			return true;
		} 
		return false;
	}
	
	/**
	 * Asks the active cell editor, if any, to stop; when no cell is being edited the row or column
	 * is -1 and the result is true. A false result comes from an editor that refused, such as
	 * NameCellEditor on a duplicate name, and callers abort their action on it.
	 */
	private boolean stopEditing() {
		int editingRow = this.wordsTable.getEditingRow();
		int editingColumn = this.wordsTable.getEditingColumn();
		if(editingColumn > -1 && editingRow > -1) {
			TableCellEditor cellEditor = this.wordsTable.getCellEditor(editingRow, editingColumn);
			boolean stopped = cellEditor.stopCellEditing();
			if(!stopped) {
				return false;
			}
		}
		return true;
	}

	/**
	 * When the glossary is dirty, asks whether to save: Yes saves and keeps the window open if
	 * save returns false; No or closing the prompt disposes without saving.
	 */
	protected void close() {
		if (this.glossary.isDirty()) {
			int answer = JOptionPane
					.showConfirmDialog(
							Ide.getMainWindow(),
							MessageFormat
									.format(
											Messages.getString("GlossaryDialog.Glossary"), //$NON-NLS-1$
											this.glossary.getName()),
							Messages.getString("GlossaryDialog.Warning"), //$NON-NLS-1$
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, getConfiguration().getIcon(
									"SAVE_ICON", 32)); //$NON-NLS-1$

			if (answer == JOptionPane.YES_OPTION) {
				if (!save())
					return;
			}
		}
		getDialog().dispose();
	}

	/**
	 * Builds the modeless dialog once, owned by the application frame, titled with the glossary's
	 * file name, with this panel as content and Save as the Enter default button; 2 is the Swing
	 * DISPOSE_ON_CLOSE constant.
	 */
	protected Window getDialog() {
		if (this.dialog == null) {
			this.dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("GlossaryDialog.GlossaryEditor") + this.glossary.getFileName(), false); //$NON-NLS-1$
			this.dialog.setDefaultCloseOperation(2);
			this.dialog.setContentPane(this);
			this.dialog.getRootPane().setDefaultButton(bnSave);
			setDefaultActions(this.dialog);
			// Enforces the minimum size by resizing back after each resize; for example a drag to
			// 800x500 is reset to 1050x600. The setSize call raises another resize event, but by
			// then both values already meet the minimums, so it stops there.
			this.dialog.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					int currWidth = GlossaryDialog.this.dialog.getWidth();
					int currHeigth = GlossaryDialog.this.dialog.getHeight();

					int newWidth = Math.max(getMinimumWidth(),currWidth);
					int newHeight = Math.max(getMinimumHeight(),currHeigth);

					GlossaryDialog.this.dialog.setSize(newWidth,newHeight);
				}
			});
			this.dialog.pack();
			this.dialog.setModal(false);
			CommonUtil.centerOnScreen(this.dialog);
		}
		return this.dialog;
	}
	
	/**
	 * Minimum width and height used by the resize listener in getDialog; overriding these changes
	 * the clamp.
	 */
	protected int getMinimumWidth() {
		return 1050;
	}
	
	protected int getMinimumHeight() {
		return 600;
	}
	
	/**
	 * Builds the right-aligned button row in the order Import, Export, Save, Save As, Close, Help,
	 * each with a mnemonic taken from its localized label and the same preferred size.
	 */
	private JPanel initButtonsPanel() {
		JPanel ppanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bnImport = new JButton(MenuUtils.getMnemonicStr(Messages.getString("GlossaryDialog.Import"))); //$NON-NLS-1$
		bnImport.setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("GlossaryDialog.Import"))); //$NON-NLS-1$
		bnImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					importGlossary(appView);
			}
		});
		
		bnExportToCSV = new JButton(MenuUtils.getMnemonicStr(Messages.getString("GlossaryDialog.Export"))); //$NON-NLS-1$
		bnExportToCSV.setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("GlossaryDialog.Export"))); //$NON-NLS-1$
		bnExportToCSV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					exportToCSVFile();
			}
		});
					
		bnSave = new JButton(MenuUtils.getMnemonicStr(Messages.getString("GlossaryDialog.Save"))); //$NON-NLS-1$
		bnSave.setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("GlossaryDialog.Save"))); //$NON-NLS-1$
		bnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		bnSaveAs = new JButton(MenuUtils.getMnemonicStr(Messages.getString("GlossaryDialog.SaveAs"))); //$NON-NLS-1$
		bnSaveAs.setMnemonic(MenuUtils.getMnemonicChar(Messages.getString("GlossaryDialog.SaveAs"))); //$NON-NLS-1$
		bnSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAs();
			}
		});
		bnClose = new JButton(MenuUtils.getMnemonicStr(Messages.getString("GlossaryDialog.Close"))); //$NON-NLS-1$
		bnClose.setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("GlossaryDialog.Close"))); //$NON-NLS-1$
		bnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		
		ppanel.add(bnImport);
		ppanel.add(bnExportToCSV);
		ppanel.add(bnSave);
		ppanel.add(bnSaveAs);
		ppanel.add(bnClose);
		
		// Help calls showHelp, which this class does not define; getHelpIndex supplies the topic
		// key.
		JButton bnHelp = new JButton(MenuUtils.getMnemonicStr(Messages.getString("GlossaryDialog.Help"))); //$NON-NLS-1$
		bnHelp.setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("GlossaryDialog.Help"))); //$NON-NLS-1$
		bnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showHelp();
			}
		});
		bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		ppanel.add(bnHelp);
		
		bnImport.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		bnExportToCSV.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		bnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		bnSaveAs.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		
		return ppanel;
	}
	
	/**
	 * Builds the upper area: a header panel with name, description and an options row, and below
	 * it the words panel with add and remove buttons, the filter combo and the table. It ends by
	 * loading the glossary's option values and fixing the enable state of the separator character
	 * field.
	 */
	private JPanel initWordsPanel() {
		Dimension cbDim = new Dimension(100,22);
		Dimension charFieldDim = new Dimension(10,22);
		final JPanel wpanel = new JPanel(new BorderLayout());

		final GUIConfiguration guiConfig = GUIConfiguration.getInstance();
		final TitledBorder etchedBorder = new TitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("GlossaryDialog.GlossaryProperties")); //$NON-NLS-1$
		final TitledBorder wordsBorder = new TitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("GlossaryDialog.Words")); //$NON-NLS-1$
		final TitledBorder propsBorder = new TitledBorder(BorderFactory.createEtchedBorder(), Messages.getString("GlossaryDialog.Options")); //$NON-NLS-1$

		JPanel jPanel1 = new JPanel();
		// Preferred size of the main panel; getDialog's pack takes this into account.
		jPanel1.setPreferredSize(new Dimension(900, 600));
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		jPanel1.setLayout(new GridBagLayout());
		JPanel jPanel2 = new JPanel();

		JLabel jLabel1 = new JLabel();

		tfName = new JTextField(glossary.getName());
		JLabel jLabel2 = new JLabel();

		tfDescription = new JTextField(glossary.getDescription());

		final JPanel pnWords = new JPanel();
		BorderLayout borderLayout1 = new BorderLayout();
		
		cbFilter = new JComboBox();

		// Items are added in mapFilter insertion order; the raw map forces the cast of its values.
		for (String filterName : (Collection<String>) mapFilter.values()) {
			cbFilter.addItem(filterName);
		}
		// ALL is selected before the action listener is attached, so building the combo does not
		// trigger filterWords.
		cbFilter.setSelectedItem(mapFilter.get(ALL_L));
		cbFilter.setMaximumSize(cbDim);
		cbFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterWords();
			}
		});
		final JButton addButton = new JButton(guiConfig.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
		addButton.addActionListener(new AddWordAction());
		
		removeButton = new JButton(guiConfig.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$

		removeButton.addActionListener(new RemoveWordAction());

		// Stays disabled until a row is clicked or the add action finds a selected row.
		removeButton.setEnabled(false);

		JLabel jLabel3 = new JLabel();
		JLabel jLabel4 = new JLabel();
		JPanel pnWordsCenter = new JPanel(new BorderLayout());

		FlowLayout propertyGrid = new FlowLayout();
		propertyGrid.setAlignment(FlowLayout.LEFT);
		JPanel propertyPanel = new JPanel(propertyGrid);
		propertyPanel.setBorder(propsBorder);
		propertyPanel.add(chbIncomplete);
		//EnableToolTipText
		String tipText = Messages.getString("GlossaryDialog.HTMLTip1.0") + "\n" + Messages.getString(Messages.getString("GlossaryDialog.5")); //Incomplete //$NON-NLS-1$
		chbIncomplete.setToolTipText(tipText);
		propertyPanel.add(chbCaseSensitive);
		propertyPanel.add(chbUniqueAbbreviations);
		// Ticking the box shows the report of words with non-unique abbreviations at once;
		// unticking shows nothing.
		chbUniqueAbbreviations.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkAndShowWordsWithNoneUniqueAbbreviations();
			}
		});
		chbUniqueAbbreviations.setToolTipText(Messages.getString("GlossaryDialog.ShowReportAboutWords")); //$NON-NLS-1$
		propertyPanel.add(lbSeparator);
		propertyPanel.add(cbSeparator);
		propertyPanel.add(lbCharSep);
		// Recomputes the Apply button and disables the character field when the selected label
		// maps to Glossary.SPACE, since a space separator has no character to edit. A label with
		// no match leaves the key empty, which keeps the field enabled.
		cbSeparator.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bnSeparator.setEnabled(isDifferentSeparator() && !"".equalsIgnoreCase(tfSeparator.getText())); //$NON-NLS-1$
				String selectedSeparator = ""; //$NON-NLS-1$
				for(Map.Entry entry : ((Set<Map.Entry>)mapSeparator.entrySet())) {
					if(entry.getValue().equals(cbSeparator.getSelectedItem().toString())) {
						selectedSeparator = (String) entry.getKey();
						break;
					}
				}
				if(Glossary.SPACE.equalsIgnoreCase(selectedSeparator)) {
					tfSeparator.setEnabled(false);
				} else {
					tfSeparator.setEnabled(true);
				}
			}
		});
		tipText = Messages.getString("GlossaryDialog.HTMLTip12.0") + "\n" + Messages.getString("GlossaryDialog.HTMLTip12.1"); //$NON-NLS-1$ //$NON-NLS-2$
		cbSeparator.setToolTipText(tipText);
		// Keeps the combo's own preferred height and fixes its width at 100.
		cbSeparator.setPreferredSize(new Dimension(100, (int)cbSeparator.getPreferredSize().getHeight()));

		// Computed before the field and combo hold the glossary's values; it is recomputed at the
		// later call below and again through the listeners once initProperties loads them.
		bnSeparator.setEnabled(isDifferentSeparator());
		
		
		tfSeparator.setPreferredSize(charFieldDim);
		propertyPanel.add(tfSeparator);
		propertyPanel.add(bnSeparator);
		// Concatenating the char onto an empty String makes a one-character text, for example '_'
		// becomes "_".
		tfSeparator.setText(new String()+glossary.getMultiWordSeparator());
		tfSeparator.setToolTipText(tipText);
		jPanel2.setBorder(etchedBorder);
		// Caps the header's height at 82 so extra vertical space goes to the words panel.
		jPanel2.setMaximumSize(new Dimension(Integer.MAX_VALUE, 82));
		jPanel2.setLayout(gridBagLayout1);

		jLabel1.setText(Messages.getString("GlossaryDialog.Name")); //$NON-NLS-1$

		jLabel2.setText(Messages.getString("GlossaryDialog.Description")); //$NON-NLS-1$
		pnWords.setLayout(borderLayout1);
		pnWords.setBorder(wordsBorder);
		pnWordsCenter.setBorder(BorderFactory.createEtchedBorder());
		jLabel3.setText(Messages.getString("GlossaryDialog.Filter")); //$NON-NLS-1$
		jLabel4.setText(Messages.getString("GlossaryDialog.DefaultType")); //$NON-NLS-1$
		
		wpanel.add(jPanel1, BorderLayout.CENTER);
		// The header row takes weight 1.0 horizontally and 0.0 vertically, while the words panel
		// below takes 1.0 both ways and so absorbs all resizing.
		jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(5, 11, 0, 11), 0, -1));
		jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						11, 0, 10), 29, 7));
		// Fill NONE with an internal horizontal padding of 176 and a right inset of 274 gives the
		// name field a fixed width instead of stretching like the description.
		jPanel2.add(tfName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						11, 0, 274), 176, 3));
		jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						12, 11, 10, 0), 13, 4));
		jPanel2.add(tfDescription, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(12, 11, 10, 11), 428, 1));
		jPanel2.add(propertyPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(8, 11, 10, 11), 428, 1));
		jPanel1.add(pnWords, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(
						6, 11, 16, 11), 309, 197));

		FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);
		JPanel pnWordsNorth = new JPanel(flowLayout1);
		pnWords.add(pnWordsNorth, BorderLayout.NORTH);		
		pnWordsNorth.add(addButton);
		pnWordsNorth.add(removeButton);
		JPanel pnWordsNorthFiller = new JPanel();
		pnWordsNorth.add(pnWordsNorthFiller);
		pnWordsNorth.add(jLabel3);
		pnWordsNorth.add(cbFilter);
		bnSeparator.setEnabled(isDifferentSeparator());
		pnWords.add(pnWordsCenter, BorderLayout.CENTER);
		// Applies the separator change and disables the button; caret moves and combo changes turn
		// it back on when the values differ again.
		bnSeparator.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				replaceSeparators();
				bnSeparator.setEnabled(false);
			}
		});
		bnSeparator.setToolTipText(Messages.getString("GlossaryDialog.ApplyNewSeparatorForMultiwordTerms")); //$NON-NLS-1$
		// The model reads selectedWords on every call, so later list changes only need a repaint
		// of the table.
		wordsTable = new WordJTable(new WordsModel());
		tuneWordsTable(wordsTable);

		// Only enables the remove button; nothing here disables it again when the selection is
		// cleared.
		wordsTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (wordsTable.getSelectedRow() > -1) {
					removeButton.setEnabled(true);
				}
			}
		});

		pnWordsCenter.add(new JScrollPane(wordsTable));
		// Loads the check boxes and separator controls from the glossary and attaches the caret
		// listeners.
		initProperties();
		
		// Sets the character field's enable state on open with the same rule as the combo
		// listener.
		String selectedSeparator = ""; //$NON-NLS-1$
		for(Map.Entry entry : ((Set<Map.Entry>)mapSeparator.entrySet())) {
			if(entry.getValue().equals(cbSeparator.getSelectedItem().toString())) {
				selectedSeparator = (String) entry.getKey();
				break;
			}
		}
		if(Glossary.SPACE.equalsIgnoreCase(selectedSeparator)) {
			tfSeparator.setEnabled(false);
		} else {
			tfSeparator.setEnabled(true);
		}
		return wpanel;
	}

	/**
	 * Returns false only when the combo's key equals the glossary's separator type and either that
	 * type is not Glossary.CHARACTER, or the field's first character equals the glossary's.
	 * Example: glossary CHARACTER with '_'; Character selected and "-" typed gives true, "_" gives
	 * false, an empty field gives character 0 and so true.
	 */
	private boolean isDifferentSeparator() {
		String glSeparatorType = glossary.getSeparatorType();
		char glMultiWordSeparator = glossary.getMultiWordSeparator();
		
		String selectedSeparator = ""; //$NON-NLS-1$
		for(Map.Entry entry : ((Set<Map.Entry>)mapSeparator.entrySet())) {
			if(entry.getValue().equals(cbSeparator.getSelectedItem().toString())) {
				selectedSeparator = (String) entry.getKey();
				break;
			}
		}
		
		String sepChar = tfSeparator.getText();
		char selectedChar = 0;
		if(!"".equals(sepChar)) { //$NON-NLS-1$
			selectedChar = sepChar.charAt(0);
		}
		
		if(glSeparatorType.equals(selectedSeparator)) {
			if(!glSeparatorType.equals(Glossary.CHARACTER)) {
				return false;
			} else {
				
				if(glMultiWordSeparator == selectedChar) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Applies the selected separator only when it differs from the glossary's, then rewrites
	 * names, checks multiwords and refreshes the table.
	 */
	private void replaceSeparators() {
		if(isDifferentSeparator()) {
			// Read before the setters below change the glossary, so replaceSeparator still knows
			// which character to replace.
			char oldSeparatorChar = glossary.getMW_SeparatorChar();
			
			String newSeparator = ""; //$NON-NLS-1$
			for(Map.Entry entry : ((Set<Map.Entry>)mapSeparator.entrySet())) {
				if(entry.getValue().equals(cbSeparator.getSelectedItem().toString())) {
					newSeparator = (String) entry.getKey();
					break;
				}
			}
			glossary.setSeparatorType(newSeparator);
			String sepChar = tfSeparator.getText();
			char char_tmp = 0;
			if(!"".equals(sepChar)) { //$NON-NLS-1$
				char_tmp = sepChar.charAt(0);
			}
			// An empty field stores character 0.
			glossary.setMultiWordSeparator(char_tmp);
			// Read back from the glossary rather than taken from the field, so it reflects
			// whatever getMW_SeparatorChar derives from the new type and character.
			char newSeparatorChar = glossary.getMW_SeparatorChar();
			glossary.replaceSeparator(oldSeparatorChar, newSeparatorChar);
			validateMultiwords(newSeparatorChar);
			wordsTable.updateUI();
		}
	}
	
	/**
	 * Loads the option controls from the glossary, then attaches the caret listeners; because they
	 * are added after setText, loading the text raises no caret event.
	 */
	private void initProperties() {
		chbCaseSensitive.setSelected(glossary.isCaseSensitive());
		
		chbUniqueAbbreviations.setSelected(glossary.isUniqueAbbreviations());
	
		chbIncomplete.setSelected(glossary.isIncompleteModifiers());
		
		// Selects the label mapped to the glossary's separator type; a type missing from
		// mapSeparator maps to null.
		cbSeparator.setSelectedItem(mapSeparator.get(glossary.getSeparatorType()));

		tfSeparator.setText(new String() + glossary.getMultiWordSeparator());

		tfSeparator.addCaretListener(this.new SeparatorUpdate());
		
		// Caret moves in the name field also recompute the Apply button through the same
		// SeparatorUpdate rule.
		tfName.addCaretListener(this.new SeparatorUpdate());
	}

	/**
	 * Column reordering is turned off, so a view column index here is always the model column
	 * index that WordsModel hard-codes.
	 */
	private void tuneWordsTable(JTable wordsTable) {
		final TableColumnModel columnModel;
		columnModel = wordsTable.getColumnModel();
		wordsTable.getTableHeader().setReorderingAllowed(false);
		wordsTable.setCellSelectionEnabled(true);
		
		// Column 0 uses NameCellEditor for the duplicate check and columns 1 to 3 a plain
		// TextCellEditor. Columns 4 to 7 get no editor here, so JTable picks one from
		// getColumnClass, and column 8 opens the description dialog.
		columnModel.getColumn(0).setCellEditor(
				new NameCellEditor(new JTextField()));
		TableColumn nameColumn = columnModel.getColumn(0);
		nameColumn.setPreferredWidth(140);
		nameColumn.setMinWidth(40);
		
		columnModel.getColumn(1).setCellEditor(new TextCellEditor(new JTextField()));
		TableColumn pluralColumn = columnModel.getColumn(1);
		pluralColumn.setPreferredWidth(110);
		pluralColumn.setMinWidth(40);
		pluralColumn.setMaxWidth(120);
					
		columnModel.getColumn(2).setCellEditor(new TextCellEditor(new JTextField()));
		TableColumn abbrColumn = columnModel.getColumn(2);
		abbrColumn.setPreferredWidth(80);
		abbrColumn.setMinWidth(40);
		abbrColumn.setMaxWidth(90);
		
		columnModel.getColumn(3).setCellEditor(new TextCellEditor(new JTextField()));
		TableColumn altAbbrColumn = columnModel.getColumn(3);
		altAbbrColumn.setPreferredWidth(140);
		altAbbrColumn.setMinWidth(140);
		altAbbrColumn.setMaxWidth(180);
		
		// Columns 4 to 7 hold the word-type flags: primary, class, modifier and qualifier.
		TableColumn columnPrimaryWords = columnModel.getColumn(4);
		columnPrimaryWords.setPreferredWidth(60);
		columnPrimaryWords.setMinWidth(60);
		columnPrimaryWords.setMaxWidth(90);
		TableColumn columnClassWords = columnModel.getColumn(5);
		columnClassWords.setPreferredWidth(40);
		columnClassWords.setMinWidth(20);
		columnClassWords.setMaxWidth(40);
		
		TableColumn columnModifiers = columnModel.getColumn(6);
		columnModifiers.setPreferredWidth(70);
		columnModifiers.setMinWidth(70);
		columnModifiers.setMaxWidth(120);
		TableColumn columnQualifiers = columnModel.getColumn(7);
		columnQualifiers.setPreferredWidth(70);
		columnQualifiers.setMinWidth(70);
		columnQualifiers.setMaxWidth(120);

		TableColumn columnDescriptions = columnModel.getColumn(8);
		columnDescriptions.setCellEditor(new DescriptionCellEditor());
		columnDescriptions.setPreferredWidth(200);
		
	}

	protected int getPreferredIconSize() {
		return 16;
	}

	protected String getHelpIndex() {
		return "GLOSSARY_EDITOR"; //$NON-NLS-1$
	}

	/**
	 * Builds the dialog on first call; the dialog is modeless, so this returns as soon as it is
	 * visible.
	 */
	public void showDialog() {
		getDialog().setVisible(true);
	}
	
	/**
	 * Commits any open edit, maps the combo label back to its mapFilter key, rebuilds
	 * selectedWords from allWords for that key, sorts it and repaints. The commit comes first
	 * because rebuilding the list moves rows under an open editor.
	 */
	private void filterWords() {
		if(stopEditing()) {
			String selectedFilter = ""; //$NON-NLS-1$
			for(Map.Entry entry : ((Set<Map.Entry>)mapFilter.entrySet())) {
				if(entry.getValue().equals(cbFilter.getSelectedItem().toString())) {
					selectedFilter = (String) entry.getKey();
					break;
				}
			}
			
			selectedWords.clear();
			if (ALL_L.equals(selectedFilter)) {
				selectedWords.addAll(allWords);
				
			} else {
				addToList(selectedFilter, selectedWords);
			}	 
			Collections.sort(selectedWords, COMPARATOR);  
			wordsTable.updateUI();
		}
	} 
	
	/**
	 * Tests each word against the one requested type key, which must be a mapFilter key. A word
	 * with several flags set, for example primary and modifier, appears under each matching
	 * filter; UNCLASSIFIED_L matches only words with none of the four flags set.
	 */
	private void addToList(String type, List list) {
		for (GlossaryWord word : ((List<GlossaryWord>)allWords)) {
			if (type.equals("Prime Word") && word.isPrimaryWord()) { //$NON-NLS-1$
				list.add(word);
			} else if (type.equals("Class Word") && word.isClassWord()) { //$NON-NLS-1$
				list.add(word);
			} else if (type.equals("Modifier") && word.isModifier()) { //$NON-NLS-1$
				list.add(word);
			} else if (type.equals("Qualifier") && word.isQualifier()) { //$NON-NLS-1$
				list.add(word);
			} else if (type.equals(UNCLASSIFIED_L) && !word.isPrimaryWord() && !word.isClassWord() && !word.isQualifier() && !word.isModifier() ) {
				list.add(word);
			}
		}
	}
	
	 /**
	  * Lets the user pick a file and a format, parses the file into a temporary Glossary, then
	  * opens ImportGlossaryDialog to merge it into this glossary and refreshes the table if the
	  * word count changed. Any Throwable is caught and shown as an import error.
	  */
	 public void importGlossary(ApplicationView appView) {
			
		try {
			URLFilter cwd_filter = new URLFilter() {
	
				public boolean accept(URL url) {
					File f = new File(url.getPath());
					// Accepts names ending in .glossary in any letter case, checked on the URL's
					// file part, plus directories for navigation.
					return (url.getFile().toLowerCase().endsWith(".glossary") || f.isDirectory()); //$NON-NLS-1$
				}
	
				public String toString() {
					return CWD_GLOSS_DESC; 
				}
			};
			
			URLFilter csv_filter = new URLFilter() {

				public boolean accept(URL url) {
					File f = new File(url.getPath());
					return (f.getName().toLowerCase().endsWith(".csv") || f.isDirectory()); //$NON-NLS-1$
				}

				public String toString() {
					return ERWIN_CSV_GLOSS_DESC; 
				}
			};
			
			// filter for text file from ERWIN
			URLFilter txt_filter = new URLFilter() {

				public boolean accept(URL url) {
					File f = new File(url.getPath());
					return (f.getName().toLowerCase().endsWith(".txt") || f.isDirectory()); //$NON-NLS-1$
				}

				public String toString() {
					return ERWIN_TXT_GLOSS_DESC; 
				}
			};

			URLChooser chooser = DialogUtil.newURLChooser();

			chooser.clearChooseableURLFilters();

			chooser.setSelectionScope(0);
			chooser.setSelectionMode(0);
			chooser.setShowJarsAsDirs(false);
			chooser.setURLFilter(csv_filter);
			chooser.setURLFilter(txt_filter);
			chooser.setURLFilter(cwd_filter);
			// Blocks until ApplicationView's file-loading thread has finished before the chooser
			// opens.
			ApplicationView.waitLoadFilesThreadToComplete();
			//Remember last imported folder
			if (lastImpFolder != null) {
				chooser.setSelectedURL(URLFactory.newDirURL(lastImpFolder));
			} else {
				String defaultImportPath = this.getApplicationView().getSettings().getDefaultImportPath();
				if (defaultImportPath != null && defaultImportPath.length() > 0) {
					chooser.setSelectedURL(URLFactory.newDirURL(defaultImportPath));
				} else {
					URL userHomeDirectory = this.getApplicationView().getUserHomeDirectory();
					if (userHomeDirectory != null)
						chooser.setSelectedURL(userHomeDirectory);
				}
			}
			
			if (chooser.showOpenDialog(Ide.getMainWindow(),
					Messages.getString("GlossaryDialog.SelectTypeAndGlossaryFile")) == 0) { //$NON-NLS-1$
				File fileForLoad = new File(chooser.getSelectedURL().getPath());
				if(fileForLoad != null) {
					//Remember last imported folder
					lastImpFolder = fileForLoad.getParentFile();
					// The parser is chosen by comparing the filter's toString to the description
					// constants, not by the file's extension.
					URLFilter selectedFilter = chooser.getSelectedFilter();
					Glossary tempGloss = null;
					String selectedFilterTXT = selectedFilter.toString();						
				// Text and CSV files under the ERWIN_TXT_GLOSS_DESC or ERWIN_CSV_GLOSS_DESC
				// filters go through the same importERwinGlossaryFile call.
				if(selectedFilterTXT.equals(ERWIN_TXT_GLOSS_DESC)||selectedFilterTXT.equals(ERWIN_CSV_GLOSS_DESC)) {	
					tempGloss = new Glossary(new File(" ")); //$NON-NLS-1$
					String log = tempGloss.importERwinGlossaryFile(fileForLoad);					
					// Resets the table to this glossary's full word list, sorted, while the filter
					// combo keeps its previous label.
					selectedWords.clear();
					selectedWords.addAll(allWords);
					Collections.sort(selectedWords, COMPARATOR);
					wordsTable.updateUI();
					// A non-empty parse log is shown in a modal report of 750x550 before the merge
					// dialog opens.
					if(!"".equalsIgnoreCase(log)) { //$NON-NLS-1$
						LogReport reportDlg = new LogReport(appView);
						reportDlg.setName(Messages.getString("GlossaryDialog.Errors")); //$NON-NLS-1$
						reportDlg.setLog(log);
						reportDlg.showModalDialog(new Dimension(750,550));
					}				
				} else if(selectedFilterTXT.equals(CWD_GLOSS_DESC)) {
					tempGloss = new Glossary(new File(" ")); //$NON-NLS-1$
					String log = tempGloss.importGlossary(fileForLoad,appView);
					selectedWords.clear();
					selectedWords.addAll(allWords);
					Collections.sort(selectedWords, COMPARATOR);
					wordsTable.updateUI();
					if(!"".equalsIgnoreCase(log)) { //$NON-NLS-1$
						LogReport reportDlg = new LogReport(appView);
						reportDlg.setName(Messages.getString("GlossaryDialog.Errors")); //$NON-NLS-1$
						reportDlg.setLog(log);
						reportDlg.showModalDialog(new Dimension(750,550));
					}
				}else {
						// Any other filter leaves tempGloss null, so the merge and the success
						// message below are skipped.
						JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] {Messages.getString("GlossaryDialog.ImportIsNotImplemented")}, Messages.getString("GlossaryDialog.ImportError"), //$NON-NLS-1$ //$NON-NLS-2$
								JOptionPane.WARNING_MESSAGE);
					}
					if(tempGloss != null) {	
						// Example: 120 words before and 125 after the merge dialog resets the
						// filter to ALL and refilters; if the count is unchanged, no refilter
						// happens.
						int wordsCount = this.allWords.size();
						ImportGlossaryDialog importDialog = new ImportGlossaryDialog(this.getApplicationView(), tempGloss, this.glossary);
						importDialog.setModal(true);
						importDialog.show();
						if(!(wordsCount == this.allWords.size())) {
							cbFilter.setSelectedItem(mapFilter.get(ALL_L));
							filterWords();
							wordsTable.updateUI();
						}
						
						// Shown after the merge dialog closes whenever a file was parsed, whether
						// or not the count changed.
						MessageDialogs.showMessage(Messages.getString("GlossaryDialog.GlossaryImportedOK")); //$NON-NLS-1$
					}
				}
			}
		} catch (Throwable e) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] {
					Messages.getString("GlossaryDialog.UnexpectedError"), e.getMessage() }, //$NON-NLS-1$
					Messages.getString("GlossaryDialog.ImportError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}
	 
	 /**
	  * Does nothing for a space separator, since spaces are then the legitimate separator.
	  * Otherwise it asks the glossary for a log of multiword names containing spaces and, if the
	  * log is not empty, shows it and offers to replace every space with newSep; it does not
	  * repaint the table itself.
	  */
	 private void validateMultiwords(char newSep) {
		 
		 if(' ' == newSep) {//Spaces are separators
			 return;
		 }
		String validateLog = glossary.validateMultiWordsForSpaces(newSep);
		if(!"".equals(validateLog)) { //$NON-NLS-1$
			LogReport reportDlg = new LogReport(appView);
			reportDlg.setName(Messages.getString("GlossaryDialog.WordsContainingSPACECharacter")); //$NON-NLS-1$
			reportDlg.setLog(validateLog);
			reportDlg.showModalDialog(new Dimension(750,550));

			int answer=JOptionPane.showConfirmDialog(Ide.getMainWindow(), new Object[]{MessageFormat.format(Messages.getString("GlossaryDialog.WouldYouLikeSPACEToBeReplacedWith"), newSep)},Messages.getString("GlossaryDialog.MultiwordsValidationError"),JOptionPane.YES_NO_OPTION); //$NON-NLS-1$ //$NON-NLS-2$
			if ( JOptionPane.YES_OPTION ==  answer  ) {
				glossary.replaceSeparator(' ', newSep);
			}
		}	
	}
	  
	 /**
	  * Runs only while the check box is ticked. Words with a blank abbreviation are listed by name
	  * under a single heading, added at most once because the flag flips to false after it is
	  * written, and preceded by three newlines only when earlier lines exist. Every other word
	  * gets a fixed-width line, and the report opens only when something was added.
	  */
	 private void checkAndShowWordsWithNoneUniqueAbbreviations() {// Abbreviation, AltAbbreviation
		if(chbUniqueAbbreviations.isSelected()) {
			List<GlossaryWord> shorts = glossary.getWordsWithNoneUniqueAbbreviations();
			StringBuffer shortsReport = new StringBuffer();
			boolean wordsWithoutAbbreviationTitleAdded = true;
			for (GlossaryWord w : shorts) {
				if("".equals(w.getAbbreviation().trim())) { //$NON-NLS-1$
					if(wordsWithoutAbbreviationTitleAdded) {
						wordsWithoutAbbreviationTitleAdded = false;
						
						if(shortsReport.length()> 0) {
							shortsReport.append("\n\n\n"); //$NON-NLS-1$
						}
						shortsReport.append(Messages.getString("GlossaryDialog.WordsWithoutAbbreviation")); //$NON-NLS-1$
					}
					shortsReport.append(w.getName()).append("\n"); //$NON-NLS-1$
				} else {
					// Name, abbreviation and alternate abbreviation are padded or cut to 40, 15
					// and 15 characters with three spaces between them, so the columns line up in
					// the report.
					shortsReport.append(getStringWithLingth(w.getName(), 40)).append("   ").append(getStringWithLingth(w.getAbbreviation(), 15)).append("   ").append(getStringWithLingth(w.getAltAbbrevation(), 15)).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
			}
			
			if(shortsReport.length()>0) {
				LogReport reportDlg = new LogReport(appView);
				reportDlg.setName( Messages.getString("GlossaryDialog.WordsWithNoneUniqueAbbreviation")); //$NON-NLS-1$
				reportDlg.setLog(shortsReport.toString());
				reportDlg.showModalDialog(new Dimension(750,550));			
			}
		}		
	}
	 
	/**
	 * Returns exactly maxLength characters: longer text is cut, shorter is padded on the right
	 * with spaces. For example "CUSTOMER" (8) at 15 gets 7 spaces, and a 50-character name at 40
	 * keeps its first 40.
	 */
	private String getStringWithLingth(String strToFill, int maxLength) {
		int currentLegth = strToFill.length();
		if(currentLegth>maxLength) {
			return strToFill.substring(0, maxLength);
		}
		String fillerStr = ""; //$NON-NLS-1$
		for(int i=currentLegth;i < maxLength;i++) {
			fillerStr += ' ';
		}
		return strToFill + fillerStr;
	} 
	  
	/**
	 * Plain String.compareTo on String.valueOf, so the order is case-sensitive by UTF-16 code unit
	 * ("Zeta" before "alpha") and a null sorts as the text "null".
	 */
	public static class StringComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			String val1 = String.valueOf(o1);
			String val2 = String.valueOf(o2);
			return val1.compareTo(val2);
		}

	}
	
	/**
	 * Commits any open edit, asks the glossary for a new word and appends it to the end of
	 * selectedWords without re-sorting, scrolls to it and opens its name cell for editing with
	 * focus in the editor.
	 */
	private class AddWordAction implements ActionListener {

		public void actionPerformed(ActionEvent ae) {
			if(stopEditing()) {
				GlossaryWord word = glossary.createGlossaryWordWithID();
				selectedWords.add(word);
				wordsTable.updateUI();
				Rectangle editCellRect = wordsTable.getCellRect(
						selectedWords.size() - 1, 0, true);
				wordsTable.scrollRectToVisible(editCellRect);

				// Enables removal only if some row is already selected at this point.
				if (wordsTable.getSelectedRow() > -1) {
					removeButton.setEnabled(true);
				}
				int lastWordPos = selectedWords.size() - 1;
				// editCellAt returns false when the cell is not editable, for example while
				// badWordName is set; selection and focus are then left alone.
				if (wordsTable.editCellAt(lastWordPos, 0)) {
					wordsTable.changeSelection(lastWordPos, 0, false, false);
					wordsTable.getEditorComponent().requestFocusInWindow();
				}
			}
		}
	}
	
	/**
	 * Commits any open edit, then removes each selected word from the glossary and from
	 * selectedWords. Rows are walked from last to first so lower indices stay valid: for rows 2
	 * and 5, row 5 goes first, whereas removing row 2 first would shift the old row 5 to 4.
	 */
	private class RemoveWordAction implements ActionListener { 

		public void actionPerformed(ActionEvent ae) {
			if(stopEditing()) {
				int[] selectedWordRows = wordsTable.getSelectedRows();
				GlossaryWord word = null;
				for (int i = selectedWordRows.length - 1; i >= 0; i--) {
					word = selectedWords.get(selectedWordRows[i]);
					glossary.removeWord(word);
					selectedWords.remove(word);
				}
				wordsTable.updateUI();
				removeButton.setEnabled(false);
				// Skipped on an empty list because the interval 0 to -1 is not a valid range.
				if (selectedWords.size() > 0)
					wordsTable.removeRowSelectionInterval(0, selectedWords.size() - 1);
			}
		}
	}
	
	/**
	 * Table that, while a duplicate name is pending, undoes every selection change by reselecting
	 * the editing row, so the user stays on the bad cell.
	 */
	class WordJTable extends JTable {

		/**
		 * Set and cleared together with badWordName by NameCellEditor, and cleared in
		 * removeEditor.
		 */
		boolean badName = false;

		public WordJTable(TableModel model) {
			super(model);
		}

		public void valueChanged(ListSelectionEvent e) {
			if (!badName) {
				super.valueChanged(e);
			} else {
				// wordsTable refers to this same table instance, so these calls act on this table.
				int row = wordsTable.getEditingRow();
				if (row != wordsTable.getSelectedRow()) {
					wordsTable.clearSelection();
					wordsTable.setRowSelectionInterval(row, row);
				}
			}
		}

		/**
		 * Escape cancels an edit by removing the editor, so a pending duplicate name ends here.
		 */
		public void removeEditor() {
			badWordName = false;
			badName = false;
			super.removeEditor();
		}
	}
	
	/**
	 * Table model with a fixed nine columns whose rows are the current contents of selectedWords;
	 * reads and writes go straight to the GlossaryWord objects.
	 */
	public class WordsModel extends AbstractTableModel {

		public WordsModel() {
		}

		public int getColumnCount() {
	
			return 9;
		}

		public int getRowCount() {
			return selectedWords.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return Messages.getString("GlossaryDialog.Name"); //$NON-NLS-1$
			} else if (columnIndex == 1) {
				return Messages.getString("GlossaryDialog.Plural"); //$NON-NLS-1$
			} else if (columnIndex == 2) {
				return Messages.getString("GlossaryDialog.Abbreviation"); //$NON-NLS-1$
			} else if (columnIndex == 3) {
				return Messages.getString("GlossaryDialog.AltAbbreviation"); //$NON-NLS-1$
			} else if (columnIndex == 4) {
				return Messages.getString("GlossaryDialog.Primary"); //$NON-NLS-1$
			} else if (columnIndex == 5) {
				return Messages.getString("GlossaryDialog.Class"); //$NON-NLS-1$
			} else if (columnIndex == 6) {
				return Messages.getString("GlossaryDialog.Modifier"); //$NON-NLS-1$
			} else if (columnIndex == 7) {
				return Messages.getString("GlossaryDialog.Qualifier"); //$NON-NLS-1$
			} else if (columnIndex == 8) {
				return Messages.getString("GlossaryDialog.ShortDescription"); //$NON-NLS-1$
			} else {
				return ""; //$NON-NLS-1$
			}
		}

		/**
		 * All-or-nothing: while a duplicate name is pending, no cell at all can be edited.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return !badWordName;
		}

		/**
		 * The class comes from row 0's value, so columns 4 to 7 report Boolean from autoboxing and
		 * get JTable's check-box renderer and editor; this relies on row 0 existing.
		 */
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			GlossaryWord word = (GlossaryWord) selectedWords
					.get(rowIndex);
			if (columnIndex == 0) {
				return word.getName();
			} else if (columnIndex == 1) {
				return word.getPlural();
			} else if (columnIndex == 2) {
				return word.getAbbreviation();
			} else if (columnIndex == 3) {
				return word.getAltAbbrevation();
			} else if (columnIndex == 4) {
				return word.isPrimaryWord();
			} else if (columnIndex == 5) {
				return word.isClassWord();
			} else if (columnIndex == 6) {
				return word.isModifier();
			} else if (columnIndex == 7) {
				return word.isQualifier();
			} else if (columnIndex == 8) {
				return word.getShortDescription();
			} else {
				return new Integer(rowIndex * columnIndex);
			}
		}

		/**
		 * Text columns store String.valueOf(aValue), so a null arrives as the text "null"; the
		 * flag columns ignore any value that is not a Boolean.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			GlossaryWord word = (GlossaryWord) selectedWords
					.get(rowIndex);

			String strVal = String.valueOf(aValue);

			if (columnIndex == 0) {
				word.setName(strVal);
			} else if (columnIndex == 1) {
				word.setPlural(strVal);
			} else if (columnIndex == 2) {
				word.setAbbreviation(strVal);
			} else if (columnIndex == 3) {
				word.setAltAbbrevation(strVal);
			} else if (columnIndex == 4) {
				if(aValue instanceof Boolean ) {
					word.setPrimaryWord((Boolean)aValue);	
				}
			} else if (columnIndex == 5) {
				if(aValue instanceof Boolean ) {
					word.setClassWord((Boolean)aValue);	
				}
			} else if (columnIndex == 6) {
				if(aValue instanceof Boolean ) {
					word.setModifier((Boolean)aValue);	
				}
			} else if (columnIndex == 7) {
				if(aValue instanceof Boolean ) {
					word.setQualifier((Boolean)aValue);	
				}
			} else if(columnIndex == 8) {
				word.setShortDescription(strVal);
			}
		}
	}
	
	/**
	 * Remembers the edited row from getTableCellEditorComponent so stopCellEditing can look up the
	 * word being renamed.
	 */
	class NameCellEditor extends DefaultCellEditor {

		JTextField textField;

		int row = -1;
		
		public NameCellEditor(JTextField textField) {
			super(textField);
			this.textField = (JTextField) getComponent();
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// Shows the current name without the text field's border.
			textField.setText((String) value);
			this.row = row;
			textField.setBorder(null);
			return textField;
		}
		
		/**
		 * Rejects a name already used by a different word in the glossary. On rejection both
		 * badWordName and wordsTable.badName are set, which makes every cell non-editable and pins
		 * the row selection to the editing row, so the user cannot leave the bad cell until the
		 * name is changed. Both flags are cleared together only when the name is accepted, the
		 * row is out of range, or the edit is cancelled.
		 */
		public boolean stopCellEditing() {
			// A row outside selectedWords skips the duplicate check and is accepted.
			if(this.row > -1 && this.row < selectedWords.size()) {
				String enteredName = textField.getText();
				GlossaryWord currentWord = (GlossaryWord) selectedWords
				.get(this.row);
				
				// Comparing by identity as well ensures the word's own current name never counts
				// as a duplicate.
				GlossaryWord anotherWord = glossary.getDifferentWordByName(enteredName, currentWord);
				if(anotherWord != null && anotherWord != currentWord) {//exist word with entered Name
					badWordName = true;
					wordsTable.badName = true;
					// The error box is parented to the window holding the text field, so it
					// appears over the glossary dialog.
					JOptionPane.showMessageDialog(SwingUtilities
							.getWindowAncestor(textField),
							Messages.getString("GlossaryDialog.ThereIsWordWithTheSameName"), //$NON-NLS-1$
							Messages.getString("GlossaryDialog.DuplicatedName"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			badWordName = false;
			wordsTable.badName = false;
			return super.stopCellEditing();
		}
	}
	
	/**
	 * Plain text editor for the plural and abbreviation columns; it accepts any text without
	 * checks.
	 */
	class TextCellEditor extends DefaultCellEditor {

		JTextField textField;

		public TextCellEditor(JTextField textField) {
			super(textField);
			this.textField = (JTextField) getComponent();
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			textField.setText((String) value);
			textField.setBorder(null);
			return textField;
		}
	}
	
	/**
	 * Add actions for Description
	 */
	class DescriptionCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		/**
		 * The button both displays the description and opens the editing dialog when clicked.
		 */
		JButton button; 
		JButton temp = new JButton();
		/**
		 * Holds the most recent StringEditor so its cancel flag and text can be read after it
		 * closes.
		 */
		StringEditor datatypeDialog;
		
		DescriptionCellEditor() {
			button = new JButton();
			button.setOpaque(true);
			button.addActionListener(this);
			button.setBorderPainted(false);
		}
		
		/**
		 * Opens a modal StringEditor seeded with the button's text and copies the result back
		 * unless cancelled. Editing stops either way, so the table then stores getCellEditorValue
		 * through setValueAt; after a cancel that is the unchanged text.
		 */
		public void actionPerformed(ActionEvent e) {
			datatypeDialog = new StringEditor(appView, button.getText(), Messages.getString("GlossaryDialog.ShortDescription")); //$NON-NLS-1$
			datatypeDialog.setModal(true);
			datatypeDialog.show();
			if(!datatypeDialog.cancel) {
				button.setText(datatypeDialog.getText());
			}
			super.fireEditingStopped();
		}
		
		public Object getCellEditorValue() {
			return button.getText();
		}
		
		/**
		 * Seeds the button with the cell's current description text.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column){
			String label= (String)value;
			button.setText(label);
			return button;
		}
		
	}
	
	/**
	 * Caret listener shared by the separator field and the name field; each caret move recomputes
	 * whether Apply should be enabled.
	 */
	class SeparatorUpdate implements CaretListener {

		public void caretUpdate(CaretEvent e) {
			bnSeparator.setEnabled(isDifferentSeparator() && !"".equalsIgnoreCase(tfSeparator.getText())); //$NON-NLS-1$
		}
	}
	
}
