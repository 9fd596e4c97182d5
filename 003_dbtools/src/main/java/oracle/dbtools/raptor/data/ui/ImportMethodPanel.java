/*
 * Asks for the name of a new table and proposes one from the file name. On leaving it stores the
 * trimmed name and the INSERT load method in the context. A forward move with a blank name is
 * refused.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.DataWizard;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * The load method when no table was chosen: insert the rows into a new table of the name given.
 */
public class ImportMethodPanel extends DefaultTraversablePanel {
  private final JTextField _table = new JTextField(30);

  public ImportMethodPanel() {
    super();
    setLayout(new GridBagLayout());
    Insets insets = new Insets(5, 5, 5, 5);
    add(new JLabel(DataImportArb.getString("METHOD_NEW_TABLE")),
        gbc(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets));
    add(_table, gbc(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets));
    add(new JLabel(), gbc(0, 1, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets));
  }

  @Override
  public void onEntry(TraversableContext context) {
    // Proposes a name only while the field is empty, so a name the user typed survives moving back
    // and forth.
    if (_table.getText().length() == 0) {
      String file = new File((String)context.get(DataWizard.FILENAME)).getName();
      // Drops everything from the last dot when that dot is not the first character, then
      // uppercases: emp.csv gives EMP, a.b.csv gives A.B, and .csv becomes .CSV.
      _table.setText(file.substring(0, file.lastIndexOf('.') > 0 ? file.lastIndexOf('.') : file.length()).toUpperCase());
    }
  }

  @Override
  public void onExit(TraversableContext context) throws TraversalException {
    if (context.getDirection() == TraversableContext.FORWARD_TRAVERSAL && _table.getText().trim().length() == 0) {
      throw new TraversalException(DataImportArb.getString("METHOD_NO_TABLE"));
    }
    context.put(DataWizard.TABLE_NAME, _table.getText().trim());
    context.put(DataWizard.LOAD_METHOD, "INSERT");
  }

  @Override
  public Object getExitTransition() {
    return Boolean.FALSE;
  }
}
