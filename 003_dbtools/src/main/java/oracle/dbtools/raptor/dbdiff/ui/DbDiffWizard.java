/*
 * Builds a one-page dialog whose grid holds the connection pickers on rows 0 and 1, the type boxes
 * across row 3 and the options panel below. On acceptance, finish stores the picks under the keys
 * DbDiffEditorNode reads, writes them to a temporary file and opens that file's node. getPanel
 * must run before finish, since finish reads the fields it fills.
 */
package oracle.dbtools.raptor.dbdiff.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dbdiff.editor.DbDiffEditorNode;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.editor.EditorManager;
import oracle.ide.wizard.Wizard;

/**
 * The start of a schema diff: the source and destination connections, the object types and the
 * DDL and comparison options. The choices are written to a diff file, which opens in the diff
 * editor.
 */
public class DbDiffWizard extends Wizard {
  /**
   * The boxes are labelled with these names and finish writes the labels, so they must match what
   * DbDiffEditorNode looks for.
   */
  private static final String[] TYPES = { DDLTypes.TABLE, DDLTypes.VIEW, DDLTypes.INDEX, DDLTypes.SEQUENCE };

  JComboBox _source = new JComboBox();
  JComboBox _destination = new JComboBox();
  JCheckBox[] _types = new JCheckBox[TYPES.length];
  DbDiffDdlOptionsPanel _options;

  public boolean invoke(Context context) {
    JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(getPanel(), null, DBDiffWizArb.getString("DIFF_WIZARD_TITLE"));
    dialog.pack();
    // finish either returns the file or throws, so false means the dialog was cancelled.
    return dialog.runDialog() && finish() != null;
  }

  JPanel getPanel() {
    // Both pickers list the same connection names in the same order.
    for (String name : Connections.getInstance().getConnNames()) {
      _source.addItem(name);
      _destination.addItem(name);
    }
    _options = new DbDiffDdlOptionsPanel(new DDLFormat(DDLFormat.DIFF));
    _options.setUsage(DbDiffDdlOptionsPanel.WIZARD);
    JPanel panel = new JPanel(new GridBagLayout());
    Insets insets = new Insets(4, 0, 0, 8);
    panel.add(new JLabel(DBDiffWizArb.getString("SOURCE_CONNECTION")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    // Spans columns 1 to 3 (TYPES.length - 1 wide), ending where the four type boxes in row 3 end.
    panel.add(_source, new GridBagConstraints(1, 0, TYPES.length - 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, insets, 0, 0));
    panel.add(new JLabel(DBDiffWizArb.getString("DESTINATION_CONNECTION")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    panel.add(_destination, new GridBagConstraints(1, 1, TYPES.length - 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, insets, 0, 0));
    panel.add(new JLabel(DBDiffWizArb.getString("OBJECT_TYPES")), new GridBagConstraints(0, 2, TYPES.length, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    for (int i = 0; i < TYPES.length; i++) {
      // Only the first type, the table, starts checked.
      _types[i] = new JCheckBox(TYPES[i], i == 0);
      panel.add(_types[i], new GridBagConstraints(i, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          insets, 0, 0));
    }
    panel.add(_options.getPanel(), new GridBagConstraints(0, 4, TYPES.length, 1, 1, 1, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, insets, 0, 0));
    return panel;
  }

  /**
   * Writes the choices to a diff file and opens it with the options chosen; returns the file.
   */
  File finish() {
    Properties diff = new Properties();
    diff.setProperty(DbDiffEditorNode.SOURCE, (String) _source.getSelectedItem());
    diff.setProperty(DbDiffEditorNode.DESTINATION, (String) _destination.getSelectedItem());
    StringBuilder types = new StringBuilder();
    for (JCheckBox type : _types) {
      if (type.isSelected()) {
        // Joins the checked labels with commas, e.g. "first,third". With no box checked the value
        // is empty rather than missing, so the editor's table default does not apply and no type
        // is compared.
        types.append(types.length() > 0 ? "," : "").append(type.getText()); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    diff.setProperty(DbDiffEditorNode.TYPES, types.toString());
    try {
      // The file name starts with the source connection's name and a dash, and ends with the
      // bundle's diff file type.
      File file = File.createTempFile(Connections.getConnectionName(diff.getProperty(DbDiffEditorNode.SOURCE)) + "-",
          DBDiffWizArb.getString("DIFF_FILE_TYPE"));
      try (OutputStream out = new FileOutputStream(file)) {
        diff.store(out, null);
      }
      DbDiffEditorNode node = new DbDiffEditorNode(file.toURI().toURL());
      // Set before the editor opens, so openImpl compares with the wizard's options instead of the
      // stored ones.
      node.setDDLFormat(_options.getFormat());
      EditorManager.getEditorManager().openEditors(node);
      return file;
    } catch (IOException | ReflectiveOperationException e) {
      // Write and open failures reach the dialog's caller unchecked.
      throw new IllegalStateException(e);
    }
  }
}
