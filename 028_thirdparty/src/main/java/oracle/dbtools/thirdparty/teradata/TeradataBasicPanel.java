/*
 * Swing panel that edits a Teradata connection as a host name plus an ordered set of named
 * parameters, each backed by its own editor component that keeps its value for the panel's life.
 * Every parameter with an editor sits in either usedParameters, shown as label and editor rows, or
 * availableParameters, offered by the Add dialog. addParameter and deleteParameter move keys
 * between the two and call refreshPanel to rebuild the grid. populateComponent reads the shown
 * editors into Properties and a jdbc:teradata URL, while setDefaultPrompts and updatePrompts go
 * the other way, each starting from clear.
 */
package oracle.dbtools.thirdparty.teradata;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;

public class TeradataBasicPanel extends JPanel implements CDComponentView {

    /**
     * Parameter keys double as the labels shown in the grid and as the names written to Properties
     * and the URL; PARAM_UTF16 has no editor, so addParameter ignores it.
     */
    public final static String PARAM_ACCOUNT = "ACCOUNT";
    public final static String PARAM_CHARSET = "CHARSET";
    public final static String PARAM_UTF16 = "UTF16";
    public final static String PARAM_COMPAT_DBS = "COMPAT_DBS";
    public final static String PARAM_COMPAT_ISAUTOINC = "COMPAT_ISAUTOINC";
    public final static String PARAM_COMPAT_ISCURRENCY = "COMPAT_ISCURRENCY";
    public final static String PARAM_COMPAT_ISSIGNED = "COMPAT_ISSIGNED";
    public final static String PARAM_COMPAT_ISSEARCH = "COMPAT_ISSEARCH";
    public final static String PARAM_COMPAT_ISREADONLY = "COMPAT_ISREADONLY";
    public final static String PARAM_COMPAT_ISWRITABLE = "COMPAT_ISWRITABLE";
    public final static String PARAM_COMPAT_ISDEFWRIT = "COMPAT_ISDEFWRIT";
    public final static String PARAM_COMPAT_GETSCHEMA = "COMPAT_GETSCHEMA";
    public final static String PARAM_COMPAT_GETTABLE = "COMPAT_GETTABLE";
    public final static String PARAM_DATABASE = "DATABASE";
    public final static String PARAM_DBS_PORT = "DBS_PORT";
    public final static String PARAM_ENCRYPTDATA = "ENCRYPTDATA";
    public final static String PARAM_GOVERN = "GOVERN";
    public final static String PARAM_LOB_SUPPORT = "LOB_SUPPORT";
    public final static String PARAM_LOB_TEMP_TABLE = "LOB_TEMP_TABLE";
    public final static String PARAM_LOG = "LOG";
    public final static String PARAM_LOGDATA = "LOGDATA";
    public final static String PARAM_LOGMECH = "LOGMECH";
    public final static String PARAM_NEW_PASSWORD = "NEW_PASSWORD";
    public final static String PARAM_PARTITION = "PARTITION";
    public final static String PARAM_SESSIONS = "SESSIONS";
    public final static String PARAM_SP_SPL = "SP_SPL";
    public final static String PARAM_TMODE = "TMODE";
    public final static String PARAM_TSNANO = "TSNANO";
    public final static String PARAM_TYPE = "TYPE";
    public final static String PARAM_USEXVIEWS = "USEXVIEWS";
    /**
     * Start values for parameters; in this class only the DATABASE, DBS_PORT, CHARSET and TMODE
     * entries are read, by setDefaultPrompts and updatePrompts.
     */
    private Map<String, Object> parameterDefaults = new TreeMap<String, Object>() {
        {
            put(PARAM_DATABASE, "");
            put(PARAM_CHARSET, "UTF16");
            put(PARAM_TMODE, "ANSI");
            put(PARAM_DBS_PORT, 1025);
            put(PARAM_GOVERN, "ON");
            put(PARAM_LOB_SUPPORT, "ON");
            put(PARAM_LOG, "ERROR");
            put(PARAM_PARTITION, "DBC/SQL");
            put(PARAM_SESSIONS, 8);
            put(PARAM_SP_SPL, "SPL");
            put(PARAM_TYPE, "DEFAULT");
            put(PARAM_USEXVIEWS, "OFF");

        }
    };
    /**
     * One editor per parameter, and a key with no entry here is ignored by addParameter. The
     * components are reused across rebuilds, so a parameter that is deleted and added again shows
     * its last value.
     */
    private Map<String, JComponent> parameterEditors = new TreeMap<String, JComponent>() {
        {
            put(PARAM_ACCOUNT, new JTextField());
            put(PARAM_CHARSET, new JComboBox<>(new String[]{
                        "ASCII",
                        "LATIN1_0A",
                        "KANJISJIS_0S",
                        "KANJIEUC_0U",
                        "LATIN9_0A",
                        "LATIN1252_0A",
                        "HANGULKSC5601_2R4",
                        "SCHGB2312_1T0",
                        "TCHBIG5_1R0",
                        "UTF8",
                        "UTF16"
                    }));
            // Port spinner starts at 1025 and steps by 1 from 1 up to Integer.MAX_VALUE; the "#0"
            // pattern shows the number without grouping separators, e.g. 1025 rather than 1,025.
            JSpinner port = new JSpinner(new SpinnerNumberModel(1025, 1, Integer.MAX_VALUE, 1));
            port.setEditor(new JSpinner.NumberEditor(port, "#0"));
            put(PARAM_DBS_PORT, port);
            put(PARAM_TMODE, new JComboBox<>(new String[]{
                        "ANSI",
                        "TERA",
                        "DEFAULT"
                    }));
            put(PARAM_COMPAT_DBS, new JComboBox<>(new String[]{
                        "TRUE",
                        "FALSE"
                    }));
            put(PARAM_COMPAT_ISAUTOINC, new JComboBox<>(new String[]{
                        "TRUE",
                        "FALSE"
                    }));
            put(PARAM_COMPAT_ISCURRENCY, new JComboBox<>(new String[]{
                        "TRUE",
                        "FALSE"
                    }));
            put(PARAM_COMPAT_ISSIGNED, new JComboBox<>(new String[]{
                        "TRUE",
                        "FALSE"
                    }));
            put(PARAM_COMPAT_ISSEARCH, new JComboBox<>(new String[]{
                        "TRUE",
                        "FALSE"
                    }));
            put(PARAM_COMPAT_ISREADONLY, new JComboBox<>(new String[]{
                        "TRUE",
                        "FALSE"
                    }));
            put(PARAM_COMPAT_ISWRITABLE, new JComboBox<>(new String[]{
                        "TRUE",
                        "FALSE"
                    }));
            put(PARAM_COMPAT_ISDEFWRIT, new JComboBox<>(new String[]{
                        "TRUE",
                        "FALSE"
                    }));
            put(PARAM_COMPAT_GETSCHEMA, new JTextField());
            put(PARAM_COMPAT_GETTABLE, new JTextField());
            put(PARAM_DATABASE, new JTextField());
            put(PARAM_ENCRYPTDATA, new JComboBox<>(new String[]{
                        "ON",
                        "OFF"
                    }));
            put(PARAM_GOVERN, new JComboBox<>(new String[]{
                        "ON",
                        "OFF"
                    }));
            put(PARAM_LOB_SUPPORT, new JComboBox<>(new String[]{
                        "ON",
                        "OFF"
                    }));
            put(PARAM_LOB_TEMP_TABLE, new JTextField());
            put(PARAM_LOG, new JComboBox<>(new String[]{
                        "ERROR",
                        "INFO",
                        "DEBUG"
                    }));
            put(PARAM_LOGDATA, new JTextField());
            put(PARAM_LOGMECH, new JComboBox<>(new String[]{
                        "TD1",
                        "TD2",
                        "KRB5",
                        "LDAP"
                    }));
            put(PARAM_NEW_PASSWORD, new JTextField());
            put(PARAM_PARTITION, new JComboBox<>(new String[]{
                        "DBC/SQL",
                        "MONITOR"
                    }));
            put(PARAM_SESSIONS, new JTextField());
            put(PARAM_SP_SPL, new JComboBox<>(new String[]{
                        "SPL",
                        "NOSPL"
                    }));
            // TSNANO accepts whole numbers 0 through 6.
            put(PARAM_TSNANO, new JSpinner(new SpinnerNumberModel(0, 0, 6, 1)));
            put(PARAM_TYPE, new JComboBox<>(new String[]{
                        "DEFAULT",
                        "FASTLOAD",
                        "FASTEXPORT"
                    }));
            put(PARAM_USEXVIEWS, new JComboBox<>(new String[]{
                        "OFF",
                        "ON"
                    }));
        }
    };
    /**
     * Shown parameters in insertion order, which sets both the row order in the grid and the pair
     * order in the generated URL; the four basic keys start here and are therefore absent from
     * availableParameters.
     */
    private List<String> usedParameters = new Vector<String>() {
        {
            add(PARAM_DATABASE);
            add(PARAM_DBS_PORT);
            add(PARAM_CHARSET);
            add(PARAM_TMODE);
        }
    };
    /**
     * Parameters not yet shown, kept sorted so the Add dialog lists them alphabetically.
     */
    private Set<String> availableParameters = new TreeSet<String>() {
        {
            add(PARAM_ACCOUNT);
            add(PARAM_COMPAT_DBS);
            add(PARAM_COMPAT_ISAUTOINC);
            add(PARAM_COMPAT_ISCURRENCY);
            add(PARAM_COMPAT_ISSIGNED);
            add(PARAM_COMPAT_ISSEARCH);
            add(PARAM_COMPAT_ISREADONLY);
            add(PARAM_COMPAT_ISWRITABLE);
            add(PARAM_COMPAT_ISDEFWRIT);
            add(PARAM_COMPAT_GETSCHEMA);
            add(PARAM_COMPAT_GETTABLE);
            add(PARAM_ENCRYPTDATA);
            add(PARAM_GOVERN);
            add(PARAM_LOB_SUPPORT);
            add(PARAM_LOB_TEMP_TABLE);
            add(PARAM_LOG);
            add(PARAM_LOGDATA);
            add(PARAM_LOGMECH);
            add(PARAM_NEW_PASSWORD);
            add(PARAM_PARTITION);
            add(PARAM_SESSIONS);
            add(PARAM_SP_SPL);
            add(PARAM_TSNANO);
            add(PARAM_TYPE);
            add(PARAM_USEXVIEWS);
        }
    };
    //
    // declare UI components
    //
    private JLabel hostNameLabel = new JLabel();
    private JTextField hostNameTextField = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel connectionParametersPanel = new JPanel();
    private JPanel jPanel1 = new JPanel();
    private JButton addButton = new JButton();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JButton deleteButton = new JButton();
    private JLabel connectionParametersLabel = new JLabel();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private JPanel fillerPanel = new JPanel();

    /**
     * Builds the static layout only; refreshPanel is not called, so the grid shows just the filler
     * until a prompt method or a button rebuilds it.
     */
    public TeradataBasicPanel() {
        try {
            jbInit();
        } catch (Exception e) {
        }
    }

    private void jbInit() throws Exception {
        // set GBL Layout
        setLayout(gridBagLayout1);
        //
        // localize user interface labels
        //
        ResourceUtils.resLabel(hostNameLabel, hostNameTextField, Messages.getString("TeradataBasicPanel.hostNameLabel"));

        ResourceUtils.resButton(addButton, Messages.getString("TeradataBasicPanel.addButton"));

        ResourceUtils.resButton(deleteButton, Messages.getString("TeradataBasicPanel.deleteButton"));

        ResourceUtils.resLabel(connectionParametersLabel, connectionParametersPanel, Messages.getString("TeradataBasicPanel.connectionParametersLabel"));
        connectionParametersPanel.setLayout(gridBagLayout3);

        jPanel1.setLayout(gridBagLayout2);
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed(e);
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteButton_actionPerformed(e);
            }
        });

        // Rows: host label and field on row 0, parameter label on row 1, the scrolling grid on row
        // 2 with both weights 1.0 so it takes spare space, and the button strip on row 3 from
        // column 1.
        add(hostNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        add(hostNameTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        // A filler with vertical weight 1.0 below all rows pushes the parameter rows to the top;
        // refreshPanel later places it at row usedParameters.size().
        connectionParametersPanel.add(fillerPanel, new GridBagConstraints(0, 200, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(connectionParametersPanel, null);
        add(jScrollPane1, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        jPanel1.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        jPanel1.add(deleteButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        add(jPanel1, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        add(connectionParametersLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    }

    /**
     * Reads an editor as trimmed text: the selected combo item, the field text, or the spinner
     * value (the Integer 1025 gives "1025"); a null component or any other type yields null.
     */
    private String getValue(JComponent component) {
        if (component instanceof JComboBox) {
            return ((JComboBox) component).getSelectedItem().toString().trim();
        }

        if (component instanceof JTextField) {
            return ((JTextField) component).getText().trim();
        }

        if (component instanceof JSpinner) {
            return ((JSpinner) component).getValue().toString().trim();
        }

        return null;
    }

    /**
     * A null component or value leaves the editor untouched. On these non-editable combo boxes a
     * value not in the list keeps the current selection. Spinner text must parse with
     * Integer.valueOf, so "abc" throws NumberFormatException.
     */
    private void setValue(JComponent component, String value) {
        if ((component == null) || (value == null)) {
            return;
        }

        if (component instanceof JComboBox) {
            ((JComboBox) component).setSelectedItem(value);
        }

        if (component instanceof JTextField) {
            ((JTextField) component).setText(value);
        }

        if (component instanceof JSpinner) {
            ((JSpinner) component).setValue(Integer.valueOf(value));
        }
    }

    /**
     * Row i gets the key as a label in column 0 and its editor in column 1; text fields stretch
     * horizontally while combos and spinners keep their preferred width. The work runs directly on
     * the event dispatch thread, otherwise invokeAndWait blocks until it has finished there.
     */
    private void refreshPanel() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Everything is removed first because the same editor instances are re-added at
                // new row positions each time.
                connectionParametersPanel.removeAll();

                for (int i = 0; i < usedParameters.size(); i++) {
                    String key = usedParameters.get(i);
                    JComponent value = parameterEditors.get(key);
                    JLabel labelComponent = new JLabel(key);
                    int style = GridBagConstraints.NONE;

                    if (value instanceof JTextField) {
                        style = GridBagConstraints.HORIZONTAL;
                    }


                    connectionParametersPanel.add(labelComponent, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
                    connectionParametersPanel.add(value, new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, style, new Insets(4, 4, 4, 4), 0, 0));
                }

                connectionParametersPanel.add(fillerPanel, new GridBagConstraints(0, usedParameters.size(), 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

                connectionParametersPanel.validate();
                jScrollPane1.validate();
                connectionParametersPanel.repaint();
            }
        };


        try {
            if (EventQueue.isDispatchThread()) {
                r.run();
            } else {
                EventQueue.invokeAndWait(r);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Puts a value into a parameter's editor and, if the key is still available, moves it to the
     * end of usedParameters and rebuilds. A null value leaves the editor's current content, and a
     * key already shown only has its value updated, with no rebuild. Example: after clear, adding
     * DBS_PORT with 1025 sets the spinner to 1025 and makes DBS_PORT the next row.
     */
    private void addParameter(String key, Object value) {
        if (parameterEditors.get(key) == null) {
            return;
        }
        setValue(parameterEditors.get(key), (value == null) ? null : value.toString());

        if ((!usedParameters.contains(key)) && availableParameters.contains(key)) {
            availableParameters.remove(key);
            usedParameters.add(key);
            refreshPanel();
        }
    }

    /**
     * The editor keeps its value after the key moves back; a key that is not shown is ignored.
     */
    private void deleteParameter(String key) {
        if (usedParameters.contains(key) && !availableParameters.contains(key)) {
            availableParameters.add(key);
            usedParameters.remove(key);
            refreshPanel();
        }
    }

    @Override
    public void populateComponent(Properties saveProps) {
        //
        // populate properties
        //
        saveProps.setProperty("hostname", hostNameTextField.getText().trim());

        for (int iCounter = 0; iCounter < usedParameters.size(); iCounter++) {
            String key = usedParameters.get(iCounter);
            String value = getValue(parameterEditors.get(key));

            if ((value == null) || (value.length() == 0)) {
                continue;
            }

            saveProps.setProperty(key, value);
        }
        String customUrl = "jdbc:teradata://" + hostNameTextField.getText().trim();

        if (usedParameters.size() > 0) {
            customUrl += "/";

            for (int i = 0; i < usedParameters.size(); i++) {
                String key = usedParameters.get(i);
                String value = getValue(parameterEditors.get(key));

                if (value.length() == 0) {
                    continue;
                }
                // The first written pair follows "/" directly; each later one is preceded by a
                // comma.
                if (!customUrl.endsWith("/")) {
                    customUrl += ",";
                }
                if (value.contains(",")) {
                    value = "'" + value + "'";
                }
                customUrl += key + "=" + value;
            }
        }
        saveProps.setProperty("customUrl", customUrl);
    }



    @Override
    public void clear() {
        hostNameTextField.setText("");
        availableParameters.addAll(usedParameters);
        usedParameters.clear();

        refreshPanel();
    }
    
    @Override
    public void setDefaultPrompts() {
        clear();
        addParameter(PARAM_DATABASE,parameterDefaults.get(PARAM_DATABASE));
        addParameter(PARAM_DBS_PORT,parameterDefaults.get(PARAM_DBS_PORT));
        addParameter(PARAM_CHARSET,parameterDefaults.get(PARAM_CHARSET));
        addParameter(PARAM_TMODE,parameterDefaults.get(PARAM_TMODE));
    }

    /**
     * A "port" entry brings back the four basic parameters with their defaults and that port,
     * whose text must be a number for the spinner. Then every property naming a parameter is added
     * or, if already shown, updated, so stored values override the defaults; extra parameters
     * appear in the iteration order of stringPropertyNames.
     */
    public void updatePrompts(Properties p) {
        clear();

        if (p.containsKey("hostname")) {
            hostNameTextField.setText(p.getProperty("hostname"));
        }
        if (p.containsKey("port")) {
            addParameter(PARAM_DATABASE,parameterDefaults.get(PARAM_DATABASE));
            addParameter(PARAM_DBS_PORT,p.getProperty("port"));
            addParameter(PARAM_CHARSET,parameterDefaults.get(PARAM_CHARSET));
            addParameter(PARAM_TMODE,parameterDefaults.get(PARAM_TMODE));
        }

        // Keys in neither set, such as hostname or customUrl, are skipped; for a shown key
        // addParameter only updates the editor, for an available one it also adds the row.
        for (String key : p.stringPropertyNames()) {
            if (availableParameters.contains(key)) {
                addParameter(key, p.getProperty(key));
            } else {
                if (usedParameters.contains(key)) {
                    addParameter(key, p.getProperty(key));
                }
            }
        }
    }

    /**
     * Offers the sorted available keys in a multi-select list; on OK each chosen key is shown with
     * a null value, so its editor keeps whatever it last held. Cancel changes nothing.
     */
    private void addButton_actionPerformed(ActionEvent e) {
        e.getSource();

        AddDeletePanel selector = new AddDeletePanel(Messages.getString("TeradataBasicPanel.addParametersMessage"), availableParameters.toArray(new String[availableParameters.size()]));

        if (MessageDialog.confirm(this, selector, Messages.getString("TeradataBasicPanel.addParametersTitle"), "f1_adddeleteteradataparam_html", false, Messages.getString("TeradataBasicPanel.OK"), Messages.getString("TeradataBasicPanel.Cancel"))) {
            String[] items = selector.getSelection();

            for (String item : items) {
                addParameter(item, null);
            }
        }
    }

    /**
     * Offers the shown keys in row order; on OK each chosen key moves back, with one rebuild per
     * key.
     */
    private void deleteButton_actionPerformed(ActionEvent e) {
        e.getSource();

        AddDeletePanel selector = new AddDeletePanel(Messages.getString("TeradataBasicPanel.deleteParametersMessage"), usedParameters.toArray(new String[usedParameters.size()]));

        if (MessageDialog.confirm(this, selector, Messages.getString("TeradataBasicPanel.deleteParametersTitle"), "f1_adddeleteteradataparam_html", false, Messages.getString("TeradataBasicPanel.OK"), Messages.getString("TeradataBasicPanel.Cancel"))) {
            String[] items = selector.getSelection();

            for (String item : items) {
                deleteParameter(item);
            }
        }
    }

    private static class AddDeletePanel extends JPanel {
        private BorderLayout borderLayout1 = new BorderLayout();
        private JLabel messageLabel = new JLabel();
        private JScrollPane scrollPane = new JScrollPane();
        private JList propertyList = new JList<>();
        private String[] propertyValues;
        private String message;
        private DefaultListModel propertyModel = new DefaultListModel<>();

        public AddDeletePanel(String message, String[] propertyValues) {
            super();

            try {

                this.propertyValues = propertyValues;
                this.message = message;
                jbInit();
            } catch (Exception e) {
            }
        }

        /**
         * The model is filled in array order, so list index i refers to propertyValues[i], which
         * getSelection relies on.
         */
        private void jbInit() throws Exception {
            this.setLayout(borderLayout1);
            messageLabel.setText(message);
            add(messageLabel, BorderLayout.NORTH);

            for (String propertyValue : propertyValues) {
                propertyModel.addElement(propertyValue);
            }

            propertyList.setModel(propertyModel);
            scrollPane.getViewport().add(propertyList, null);
            add(scrollPane, BorderLayout.CENTER);
        }

        /**
         * With nothing selected the result is an empty array. Example: keys {ACCOUNT, GOVERN, LOG}
         * with rows 0 and 2 selected give {ACCOUNT, LOG}.
         */
        public String[] getSelection() {
            int[] indices = propertyList.getSelectedIndices();

            if (indices == null) {
                return new String[0];
            }

            String[] selection = new String[indices.length];

            for (int i = 0; i < indices.length; i++) {
                selection[i] = propertyValues[indices[i]];
            }

            return selection;
        }
    }
}
