/*
 * Builds a form, on the first getPanel call, that edits a TargetFormat: the save-as type, the
 * path, the encoding, zipping and opening the target once written. Each public method calls
 * getPanel first, so every control exists before it is read or changed. The wizard calls
 * adjustSaveAs, saveAsTypeChanged and enableOpen as the export format or type changes, and each of
 * these ends by relabelling and enabling the controls through showSaveAs. getFormat writes the
 * controls back into the same TargetFormat object the constructor received; before the panel is
 * built, it returns that object as it came in.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ddl.DDLResources;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.ide.util.ResourceUtils;

/**
 * The target of an export, a diff or a cart: how the output is split (save-as type), the file or
 * directory, its encoding, whether it is zipped, and whether it is opened once written. The
 * panel is built once; getFormat reads it back into the target format.
 */
public class TargetOptionsPanel {

    /**
     * Owner of the file chooser dialog opened by browse.
     */
    private Component _parent;
    private TargetFormat _format;
    private JPanel _panel;
    private JComboBox _saveAsType;
    private JLabel _saveAsLabel;
    private JTextField _saveAs;
    private JButton _browse;
    private JComboBox _encoding;
    private JCheckBox _compressed;
    private JCheckBox _openTarget;

    public TargetOptionsPanel(Component parent) {
        this(parent, 1, 1);
    }

    public TargetOptionsPanel(Component parent, int fileType, int usage) {
        this(parent, new TargetFormat(fileType, usage));
    }

    public TargetOptionsPanel(Component parent, TargetFormat format) {
        _parent = parent;
        _format = format;
        // Gives the path a value up front, so the text field and getFormat never start from a null
        // path.
        if (_format.getSaveAs() == null) {
            _format.setSaveAs(_format.getDefaultSaveAs());
        }
    }

    public JPanel getPanel() {
        if (_panel == null) {
            _panel = new JPanel(new GridBagLayout());
            int row = 0;
            JLabel label = new JLabel();
            _saveAsType = new JComboBox();
            // Items follow the order of SAVE_AS_TYPES, so a selected index is the save-as type
            // code itself; getFormat and the TargetFormat constants rely on this.
            for (String key : TargetFormat.SAVE_AS_TYPES) {
                _saveAsType.addItem(DDLResources.getString(key));
            }
            // JComboBox throws IllegalArgumentException for an index outside the items, so the
            // format's type must be one of SAVE_AS_TYPES.
            _saveAsType.setSelectedIndex(_format.getSaveAsType());
            ResourceUtils.resLabel(label, _saveAsType, DDLResources.getString(DDLResources.SAVE_AS));
            addRow(row++, label, _saveAsType, null);
            // The row is still added when hidden, so the rows that follow keep their grid
            // positions.
            label.setVisible(_format.isShowSaveAsType());
            _saveAsType.setVisible(_format.isShowSaveAsType());

            _saveAsLabel = new JLabel();
            _saveAs = new JTextField(_format.getSaveAs(), 30);
            ResourceUtils.resLabel(_saveAsLabel, _saveAs, DDLResources.getString(DDLResources.FILE_LABEL));
            _browse = new JButton("...");
            _browse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browse();
                }
            });
            addRow(row++, _saveAsLabel, _saveAs, _browse);

            label = new JLabel();
            // Items are canonical charset names; for a name not in the list, setSelectedItem
            // changes nothing and the combo keeps its first entry.
            _encoding = new JComboBox(Charset.availableCharsets().keySet().toArray());
            _encoding.setSelectedItem(_format.getEncoding());
            ResourceUtils.resLabel(label, _encoding, DDLResources.getString(DDLResources.ENCODING));
            addRow(row++, label, _encoding, null);
            label.setVisible(_format.isShowEncoding());
            _encoding.setVisible(_format.isShowEncoding());

            _compressed = new JCheckBox();
            ResourceUtils.resButton(_compressed, DDLResources.getString(DDLResources.COMPRESSION));
            _compressed.setSelected(_format.isCompressed());
            _compressed.setVisible(_format.isShowCompression());
            // Check boxes span the field and button columns, under the path field.
            _panel.add(_compressed, constraints(1, row++, 2));

            _openTarget = new JCheckBox();
            ResourceUtils.resButton(_openTarget, DDLResources.getString(DDLResources.OPEN_FILE));
            _openTarget.setSelected(_format.isOpenTarget());
            _panel.add(_openTarget, constraints(1, row++, 2));
            // Sets the path label and the enabling for the type chosen at startup, before any
            // change event.
            showSaveAs();
        }
        return _panel;
    }

    public JComboBox getSaveAsTypeComponent() {
        getPanel();
        return _saveAsType;
    }

    /**
     * Reads the panel into the target format.
     */
    public TargetFormat getFormat() {
        // Nothing is read from unbuilt controls; the format keeps the values it was given.
        if (_panel != null) {
            _format.setSaveAsType(_saveAsType.getSelectedIndex());
            _format.setSaveAs(_saveAs.getText().trim());
            // An empty selection keeps the encoding the format already had.
            if (_encoding.getSelectedItem() != null) {
                _format.setEncoding((String)_encoding.getSelectedItem());
            }
            _format.isCompressed(_compressed.isSelected());
            _format.isOpenTarget(_openTarget.isSelected());
        }
        return _format;
    }

    /**
     * A new save-as type names a file (one file, zipped or not) or a directory (split output); the
     * worksheet and the clipboard need neither.
     */
    public void saveAsTypeChanged(String fileExtension) {
        getPanel();
        int type = _saveAsType.getSelectedIndex();
        String current = _saveAs.getText().trim();
        // A zipped target is one file, even for a split type. For example, with zip ticked,
        // "/out/export.sql" becomes "/out/export.zip".
        if (type == TargetFormat.SINGLE_FILE || _compressed.isSelected()) {
            File f = new File(current);
            // An empty path or an existing directory gets the default file name appended, under
            // the default directory when empty, before the extension is set.
            if (current.length() == 0 || f.isDirectory()) {
                _saveAs.setText(new File(current.length() == 0 ? _format.getDefaultDirectory() : current,
                                         DDLResources.getString(DDLResources.DEFAULT_EXPORT_FILENAME)).getPath());
            }
            _saveAs.setText(withExtension(_saveAs.getText().trim(), _compressed.isSelected() ? "zip" : fileExtension));
        } else if (type < TargetFormat.WORKSHEET) {
            File f = new File(current);
            // A dot at index 0 (".profile") does not count, so such a name is kept as a directory.
            if (current.length() > 0 && !f.isDirectory() && f.getName().indexOf('.') > 0) {
                _saveAs.setText(f.getParent() == null ? _format.getDefaultDirectory() : f.getParent());
            }
        }
        showSaveAs();
    }

    /**
     * Gives the file the extension of what is exported, and refuses the worksheet and clipboard
     * for a format no text editor can read.
     */
    public void adjustSaveAs(String fileExtension, ExtractDataFormat dataFormat) {
        getPanel();
        // A missing format, or one with data export off, puts no limit on the target.
        boolean textOnly = dataFormat == null || !dataFormat.isExportEnabled() || dataFormat.isTextEditorReadable();
        // Types from WORKSHEET upward are not files, so a format a text editor can't read moves
        // the selection to a single file before the path is recomputed.
        if (!textOnly && _saveAsType.getSelectedIndex() >= TargetFormat.WORKSHEET) {
            _saveAsType.setSelectedIndex(TargetFormat.SINGLE_FILE);
        }
        saveAsTypeChanged(fileExtension);
        enableOpen(fileExtension, dataFormat);
    }

    /**
     * Only a SQL script is opened in an editor once written.
     */
    public void enableOpen(String fileExtension, ExtractDataFormat dataFormat) {
        getPanel();
        // Also off for the worksheet and clipboard types, which have no file to open.
        _openTarget.setEnabled("sql".equalsIgnoreCase(fileExtension) &&
                               _saveAsType.getSelectedIndex() < TargetFormat.WORKSHEET);
    }

    /**
     * A format with encodings of its own offers only those.
     */
    public void setEncodings(ExtractDataFormat dataFormat) {
        getPanel();
        // The earlier choice is restored after the items are replaced, and the first entry is used
        // if the new list lacks it.
        Object selected = _encoding.getSelectedItem();
        String[] encodings = (dataFormat != null && dataFormat.isExportEnabled() && !dataFormat.isStandardEncodings()) ?
                             dataFormat.getEncodings() : null;
        _encoding.removeAllItems();
        Object[] items = (encodings != null) ? encodings : Charset.availableCharsets().keySet().toArray();
        for (Object item : items) {
            _encoding.addItem(item);
        }
        _encoding.setSelectedItem(selected);
        if (_encoding.getSelectedIndex() < 0 && _encoding.getItemCount() > 0) {
            _encoding.setSelectedIndex(0);
        }
    }

    private void showSaveAs() {
        int type = _saveAsType.getSelectedIndex();
        // Same file-or-directory rule as in saveAsTypeChanged and browse; keep all three in step.
        boolean file = type == TargetFormat.SINGLE_FILE || _compressed.isSelected();
        _saveAsLabel.setText(DDLResources.getString(file ? DDLResources.FILE_LABEL : DDLResources.DIR_LABEL));
        // The worksheet and clipboard types turn off the path, browse and zip controls.
        boolean enabled = type < TargetFormat.WORKSHEET;
        _saveAs.setEnabled(enabled);
        _browse.setEnabled(enabled);
        _compressed.setEnabled(enabled);
    }

    private void browse() {
        boolean file = _saveAsType.getSelectedIndex() == TargetFormat.SINGLE_FILE || _compressed.isSelected();
        // The chooser opens where the current path points.
        JFileChooser chooser = new JFileChooser(_saveAs.getText());
        chooser.setFileSelectionMode(file ? JFileChooser.FILES_ONLY : JFileChooser.DIRECTORIES_ONLY);
        if (file) {
            // Fills in the current file name, so confirming without typing keeps it.
            chooser.setSelectedFile(new File(_saveAs.getText()));
        }
        // Cancel leaves the path as it was.
        if (chooser.showSaveDialog(_parent) == JFileChooser.APPROVE_OPTION) {
            _saveAs.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Replaces whatever follows the last dot of the name. For example, ("/out/a.sql","zip") gives
     * "/out/a.zip", ("data","csv") gives "data.csv", and ".profile" keeps its leading dot, giving
     * ".profile.zip".
     */
    private static String withExtension(String fileName, String extension) {
        File f = new File(fileName);
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String base = (dot > 0) ? name.substring(0, dot) : name;
        String newName = base + "." + extension;
        return (f.getParent() == null) ? newName : new File(f.getParent(), newName).getPath();
    }

    /**
     * Column 0 holds the label, column 1 the field (the only one given extra width), and column 2
     * an optional button.
     */
    private void addRow(int row, JLabel label, Component field, Component button) {
        _panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE, new Insets(6, 0, 0, 8), 0, 0));
        _panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
        if (button != null) {
            _panel.add(button, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
        }
    }

    private static GridBagConstraints constraints(int x, int y, int width) {
        return new GridBagConstraints(x, y, width, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(4, 0, 0, 0), 0, 0);
    }
}
