/*
 * A single page with a directory name field. On every exit, forward or back, its trimmed text is
 * stored in the context under ORACLEDIRNAME, and an empty field is not checked.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.DataWizard;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * The database directory a file loaded through an external table is read from.
 */
public class ExternalOptions extends DefaultTraversablePanel {
  private final JTextField _directory = new JTextField(30);

  public ExternalOptions() {
    super();
    setLayout(new GridBagLayout());
    Insets insets = new Insets(5, 5, 5, 5);
    add(new JLabel(DataImportArb.getString("EXTERNAL_DIRECTORY")),
        gbc(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets));
    add(_directory, gbc(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets));
    add(new JLabel(), gbc(0, 1, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets));
  }

  @Override
  public void onExit(TraversableContext context) throws TraversalException {
    context.put(DataWizard.ORACLEDIRNAME, _directory.getText().trim());
  }

  @Override
  public Object getExitTransition() {
    // Always false, the same answer the load-method page gives.
    return Boolean.FALSE;
  }
}
