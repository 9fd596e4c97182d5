/*
 * Builds a preferences page for naming rules: a separator choice for logical names, a separator
 * and an abbreviated-only flag for relational names, a separator for domain names, and a table of
 * glossary files. onEntry copies the stored naming rule from settings into the widgets and reloads
 * each glossary from its file. onExit writes the widget values back into settings. When the
 * current design is named "Untitled_1" and is the only design, onExit also writes them into the
 * preferences held in the traversable context. The glossary list is shared state: the table model,
 * the add and remove buttons and the double-click handler all read or change it.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.glossary.GlossaryDialog;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.gui.swing.JCharField;
import oracle.dbtools.crest.util.options.namingstandards.GlossaryFile;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;
import oracle.ide.panels.TraversableContext;

/**
 * Naming standard preference property panel
 */
final class NamingStandardPP extends AbstractPP implements NamingConstants {

    private static final long serialVersionUID = 6672726956522996312L;
    private JComboBox separatorBox;
    private JTextField separatorText;
    private JTextField characterField;
    private JTextField dmsSeparator;
    private JCheckBox abbreviatedOnly;
    private JTable glossaryTable;
    private static final String separator = Messages.getString("OptionsDialog.SeparatorL");  //$NON-NLS-1$
    private static final String BTN_ADD = Messages.getString("OptionsDialog.Add"); //$NON-NLS-1$
    private static final String BTN_REMOVE = Messages.getString("OptionsDialog.Remove"); //$NON-NLS-1$
    private static final String space = Messages.getString("NamingStandardPP.Space"); //$NON-NLS-1$
    private static final String titleCase = Messages.getString("NamingStandardPP.TitleCase"); //$NON-NLS-1$
    private static final String character = Messages.getString("NamingStandardPP.Character"); //$NON-NLS-1$
    /**
     * Backing list for the glossary table, holding GlossaryFile objects. Table row i is list
     * element i, so a selected row index can be used directly as a list index.
     */
    private final List glossariesList = new ArrayList();
    private JPanel mainPanel;
    private JPanel northPanel;
    private JPanel southPanel;
    /**
     * Static, so it is shared by every instance of this panel. It remembers the parent folder of
     * the last glossary added, and the next file chooser opens there.
     */
    private static File lastFolder = null;
    /**
     * Maps the key stored in the naming rule to the localized label shown in the combo box.
     * Insertion order fixes the combo order: Space, Title Case, Character. onEntry looks up a
     * label by key, and onExit finds a key by label.
     */
    private LinkedHashMap map = new LinkedHashMap();

    /**
     * Builds the whole widget tree once. The widgets start with default values, and onEntry later
     * overwrites them from settings.
     */
    public NamingStandardPP() {
        setHelpID("NAMING_STANDARD_PREFS_PANEL");  //$NON-NLS-1$

        mainPanel = new JPanel(new GridBagLayout());
        northPanel = new JPanel(new GridBagLayout());
        southPanel = new JPanel(new GridBagLayout());

        JPanel logicalModelPanel = new JPanel(new GridBagLayout());
        logicalModelPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.LogicalModel"))); //$NON-NLS-1$
        JPanel logicalSepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel separatorLabel = new JLabel(separator);
        addItem(logicalSepPanel, separatorLabel, 0, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);

        map.put("Space", space);
        map.put("Title Case", titleCase);
        map.put("Character", character);
        // The combo holds only the labels, never the keys. Saving must therefore translate the
        // selected label back through map.
        separatorBox = new JComboBox(map.values().toArray());
        separatorBox.setEditable(false);
        separatorBox.setSelectedItem(space);
        // Only the Character choice lets the user type a custom separator. Any other choice resets
        // the field to a single space and disables it, so onExit then saves a space as the logical
        // character.
        separatorBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String selectedString = (String) separatorBox.getSelectedItem();

                if (character.equals(selectedString)) {
                    characterField.setEnabled(true);
                    characterField.setEditable(true);
                } else {
                    characterField.setText(" ");
                    characterField.setEnabled(false);
                }
            }
        });
        addItem(logicalSepPanel, separatorBox, 1, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);

        characterField = new JCharField();
        characterField.setText(" ");
        addItem(logicalSepPanel, characterField, 2, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);

        addItem(logicalModelPanel, logicalSepPanel, 0, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);
        northPanel.add(logicalModelPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        JPanel relationalModelPanel = new JPanel(new GridBagLayout());
        relationalModelPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.RelationalModel"))); //$NON-NLS-1$
        JPanel relationalSepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel separatorLabelRel = new JLabel(separator);
        addItem(relationalSepPanel, separatorLabelRel, 0, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);

        separatorText = new JCharField();
        // Default relational separator, used only until onEntry loads the stored value.
        separatorText.setText("_");
        separatorText.setEditable(true);
        addItem(relationalSepPanel, separatorText, 1, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);

        abbreviatedOnly = new JCheckBox(Messages.getString("OptionsDialog.AbbreviatedOnly"));
        addItem(relationalSepPanel, abbreviatedOnly, 2, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);

        addItem(relationalModelPanel, relationalSepPanel, 0, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);
        northPanel.add(relationalModelPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));


        JPanel dmsModelPanel = new JPanel(new GridBagLayout());
        dmsModelPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.Domain"))); //$NON-NLS-1$
        JPanel dmsSepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel separatorLabelDms = new JLabel(separator);
        addItem(dmsSepPanel, separatorLabelDms, 0, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);

        dmsSeparator = new JCharField();
        dmsSeparator.setText(" ");
        dmsSeparator.setEditable(true);
        addItem(dmsSepPanel, dmsSeparator, 1, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);
        addItem(dmsModelPanel, dmsSepPanel, 0, 0, 1, 1, GridBagConstraints.WEST,
                100, 100);
        northPanel.add(dmsModelPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        JPanel glossaryPanel = new JPanel(new GridBagLayout());
        glossaryPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.Glossary"))); //$NON-NLS-1$
        JPanel glossaryPanel2 = new JPanel(new GridBagLayout());
        glossaryPanel2.setBackground(Color.WHITE);
        glossaryTable = new JTable(new GlossaryTableModel());
        // On a double click, reads the selected row's file path, loads a fresh Glossary from that
        // file and opens it in a GlossaryDialog. The dialog works on the file, not on the list
        // entry.
        glossaryTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {

                    GlossaryFile gf = (GlossaryFile) glossariesList.get((int) glossaryTable.getSelectedRow());
                    String fileName = gf.getFilePath();
                    File file = new File(fileName);
                    Glossary glossary = new Glossary(file);
                    GlossaryDialog dialog = new GlossaryDialog(getApplicationView(), glossary);
                    dialog.showDialog();
                }
            }
        });

        // Column reordering and resizing are turned off, so the on-screen columns stay in the
        // index order that getValueAt and getColumnName assume.
        JTableHeader header = glossaryTable.getTableHeader();
        header.setReorderingAllowed(false);
        header.setResizingAllowed(false);

        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.addSeparator();

        GUIConfiguration guic = GUIConfiguration.getInstance();
        JButton button = new JButton(guic.getIcon("ADD_ICON", 16));

        button.setToolTipText(BTN_ADD);
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {

                    // Accepts names that end in ".glossary" in any letter case, and also accepts
                    // directories so the user can move through folders in the chooser.
                    URLFilter myFilter = new URLFilter() {

                        public boolean accept(URL url) {
                            File f = new File(url.getPath());
                            return f.getName().toLowerCase().endsWith(".glossary") || f.isDirectory();
                        }

                        public String toString() {
                            return Messages.getString("OptionsDialog.CWDGlossaryFiles");
                        }
                    };
                    URLChooser chooser = DialogUtil.newURLChooser();
                    chooser.clearChooseableURLFilters();
                    chooser.setSelectionScope(0);
                    chooser.setSelectionMode(0);

                    chooser.setShowJarsAsDirs(false);

                    chooser.setURLFilter(myFilter);
                    // Picks the chooser's starting folder in priority order. First the folder of
                    // the previously added glossary, then the default import path if it is
                    // non-empty, and otherwise the user home directory when one is known.
                    if (lastFolder != null) {
                        chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
                    } else {
                        String selectedPath = getApplicationView().getSettings().getDefaultImportPath();
                        if (selectedPath != null && selectedPath.length() > 0) {
                            chooser.setSelectedURL(URLFactory.newDirURL(selectedPath));
                        } else {
                            URL path = getApplicationView().getUserHomeDirectory();
                            if (path != null) {
                                chooser.setSelectedURL(path);
                            }
                        }
                    }

                    int question = chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("OptionsDialog.SelectGlossaryFile"));

                    // The chosen URL is read only when the dialog result is 0. Any other result
                    // leaves the list unchanged.
                    if (question == 0) {

                        String fileName = chooser.getSelectedURL().getPath();
                        File glossaryFile = new File(fileName);
                        if (glossaryFile != null) {
                            // Saved before the glossary is loaded, so the next Add opens in this
                            // file's folder.
                            lastFolder = glossaryFile.getParentFile();
                            // Add glossary to table
                            Glossary glossary = new Glossary(glossaryFile);

                            // The row stores the name and description read from the glossary file,
                            // plus the file's absolute path. That path is what the double-click
                            // handler and onEntry later use to reload the file.
                            GlossaryFile gf = new GlossaryFile(glossary.getName(), glossary.getDescription(), glossaryFile.getAbsolutePath());
                            glossariesList.add(gf);
                            // Forces the table to re-read row count and cell values from the model
                            // after the list changes.
                            glossaryTable.updateUI();
                        }

                    }
                } catch (Exception ex) {
                    // Ignore
                }
            }
        });

        toolBar.add(button);

        JButton removeButton = new JButton(guic.getIcon("REMOVE_ICON", 16));

        removeButton.setToolTipText(BTN_REMOVE);
        removeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow returns -1 when nothing is selected. The three checks make sure
                // the index points at an existing list element before it is removed.
                int selectedRow = glossaryTable.getSelectedRow();
                if (selectedRow != -1
                        && glossariesList.size() > 0
                        && selectedRow < glossariesList.size()) {
                    // The entry is fetched by index and then removed as an object.
                    GlossaryFile gf = (GlossaryFile) glossariesList.get(selectedRow);
                    glossariesList.remove(gf);
                    glossaryTable.updateUI();
                }
            }
        });

        toolBar.add(removeButton);
        JScrollPane jscrollpane = new JScrollPane(glossaryTable);

        glossaryPanel.add(toolBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        glossaryPanel.add(jscrollpane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(2, 2, 2, 2), 0, 0));

        southPanel.add(glossaryPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));

        mainPanel.add(northPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        mainPanel.add(southPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));

        this.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));

        getApplicationView();
        // In viewer mode, every control in the three separator rows, both toolbar buttons and the
        // table are disabled. The separator settings and the glossary list therefore cannot be
        // changed from this page.
        if (ApplicationView.IS_VIEWER) {
            Component[] components = logicalSepPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                components[i].setEnabled(false);
            }
            logicalModelPanel.validate();
            Component[] relComponents = relationalSepPanel.getComponents();
            for (int i = 0; i < relComponents.length; i++) {
                relComponents[i].setEnabled(false);
            }
            relationalModelPanel.validate();
            Component[] dmsComponents = dmsSepPanel.getComponents();
            for (int i = 0; i < dmsComponents.length; i++) {
                dmsComponents[i].setEnabled(false);
            }
            dmsModelPanel.validate();
            Component[] toolbarComponents = toolBar.getComponents();
            for (int i = 0; i < toolbarComponents.length; i++) {
                toolbarComponents[i].setEnabled(false);
            }
            toolBar.validate();
            glossaryTable.setEnabled(false);
        }
    }

    @Override
    public void onEntry(TraversableContext tc) {
        // Turns the stored separator key, for example "Title Case", into its localized label so
        // the combo can select the matching item.
        String key = (String) map.get(settings.getNamingStandardRule().getLogicalSep());
        separatorBox.setSelectedItem(key);

        characterField.setText(settings.getNamingStandardRule().getLogicalChar());

        separatorText.setText(settings.getNamingStandardRule().getRelSep());

        abbreviatedOnly.setSelected(settings.getNamingStandardRule().isAbbreviatedOnly());

        dmsSeparator.setText(settings.getNamingStandardRule().getDomainsSep());

        // get the glossaries
        glossariesList.clear();
        // Each stored entry is replaced by one built from the glossary file as it is now. Name and
        // description are re-read from disk rather than taken from settings, and the path comes
        // from the loaded Glossary.
        for (GlossaryFile gf : (List<GlossaryFile>) settings.getNamingStandardRule().getGlossariesList()) {
            File glossaryFile = new File(gf.getFilePath());
            Glossary glossary = new Glossary(glossaryFile);
            gf = new GlossaryFile(glossary.getName(), glossary.getDescription(), glossary.getFileName());
            glossariesList.add(gf);
        }
        glossaryTable.updateUI();

    }

    @Override
    public void onExit(TraversableContext tc) {
        // Look up the key of the selected separator label
        String key = "";
        // Reverse lookup from the selected label to its key. If no label matches, key stays the
        // empty string and that value is saved.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry.getValue().equals(separatorBox.getSelectedItem())) {
                key = (String) entry.getKey();
                break;
            }
        }
        settings.getNamingStandardRule().setLogicalSep(key);
        settings.getNamingStandardRule().setLogicalChar(characterField.getText());
        settings.getNamingStandardRule().setRelSep(separatorText.getText());
        settings.getNamingStandardRule().setAbbreviatedOnly(abbreviatedOnly.isSelected());
        settings.getNamingStandardRule().setDomainsSep(dmsSeparator.getText());
        // Add glossaries
        settings.getNamingStandardRule().getGlossariesList().clear();
        settings.getNamingStandardRule().getGlossariesList().addAll(glossariesList);

        // Only when the current design is named "Untitled_1" and exactly one design is open are
        // the same values also written into the context's naming standard preferences. Otherwise
        // only settings is updated.
        if (getCurrentDesign().getName().equals("Untitled_1")
                && getApplicationView().getDesigns().size() == 1) {

            NamingStandardPreferences nsp = getNamingStandardPreferences(tc);
            nsp.getNamingStandardRule().setLogicalSep(key);
            nsp.getNamingStandardRule().setLogicalChar(characterField.getText());
            nsp.getNamingStandardRule().setRelSep(separatorText.getText());
            nsp.getNamingStandardRule().setAbbreviatedOnly(abbreviatedOnly.isSelected());
            nsp.getNamingStandardRule().setDomainsSep(dmsSeparator.getText());
            // Add glossaries
            nsp.getNamingStandardRule().getGlossariesList().clear();
            nsp.getNamingStandardRule().getGlossariesList().addAll(glossariesList);

            // Rebuild the naming standard rules in the context
            nsp.rebuildHashStructure();

        }
    }

    /**
     * Linear scan of the table's list that compares stored file paths by exact string equality.
     * Returns false for an empty list.
     */
    private boolean fileExists(String filePath) {
        for (Object o : glossariesList) {
            GlossaryFile gf = (GlossaryFile) o;
            if (gf.getFilePath().equals(filePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Obtains the naming standard preferences tied to the property storage of the given
     * traversable context.
     */
    private NamingStandardPreferences getNamingStandardPreferences(TraversableContext tc) {
        NamingStandardPreferences p = NamingStandardPreferences.getInstance(tc.getPropertyStorage());
        return p;
    }

    /**
     * Read-only, three-column view over glossariesList. The row count is the list size, so the
     * table must be refreshed whenever the list changes.
     */
    public class GlossaryTableModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int getRowCount() {
            return glossariesList.size();
        }

        /**
         * Column headers are localized: Name, Description and File. Any index outside 0 to 2
         * returns null.
         */
        @Override
        public String getColumnName(int col) {
            if (col == 0) {
                return Messages.getString("OptionsDialog.Name"); //$NON-NLS-1$
            } else if (col == 1) {
                return Messages.getString("OptionsDialog.Description"); //$NON-NLS-1$
            } else if (col == 2) {
                return Messages.getString("OptionsDialog.File"); //$NON-NLS-1$
            }

            return null;
        }

        /**
         * Column 0 shows the first value the GlossaryFile was built with, column 1 the description
         * and column 2 the file path. The last branch is reached only for column indexes of 3 or
         * more, which this three-column table does not request.
         */
        @Override
        public Object getValueAt(int row, int col) {
            GlossaryFile gf = (GlossaryFile) glossariesList.get(row);

            if (col == 0) {
                return gf.getFileName();
            } else if (col == 1) {
                return gf.getDescription();
            } else if (col == 2) {
                return gf.getFilePath();
            } else {
                return row * col;
            }
        }

        /**
         * No cell is editable in place. The list changes only through the Add and Remove buttons
         * and through onEntry.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }
}
