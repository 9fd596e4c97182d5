/*
 * Options panel with a single text field for the default SQL Server database, laid out in a titled
 * GridBag box. onEntry fills the field from the inherited settings object, and onExit writes the
 * text both to that settings object and to ModelPhysicalSQLServerPreferences in the context's
 * property storage.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

/**
 * Instances should always be manipulated on event dispatching thread.
 */
final class ModelPhysicalSQLServerPP extends AbstractPP {


  private static final long serialVersionUID = 6356580008848944227L;
  /**
   * layout.
   */
  private JPanel pn;
  
  /**
   * Holds the value shown on entry and read back on exit.
   */
  private JTextField defaultSqlServerDatabase;
  
  
  public ModelPhysicalSQLServerPP() {
    setHelpID("MODEL_PHYSICAL_SQLSERVER_PREFS_PANEL");
    this.pn = new JPanel(new GridBagLayout());

    JLabel lbGS = new JLabel(Messages.getString("OptionsDialog.DefaultDatabase"));
    // Fixed preferred sizes of 200 by 20 for the label and 260 by 20 for the field keep the two
    // columns aligned.
    lbGS.setPreferredSize(new Dimension(200, 20));
    this.pn.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.Defaults")));

    addItem(this.pn, lbGS, 0, 0, 1, 1, GridBagConstraints.WEST, 0, 100);
    this.defaultSqlServerDatabase = new JTextField();
    this.defaultSqlServerDatabase.setPreferredSize(new Dimension(260, 20));
    addItem(this.pn, this.defaultSqlServerDatabase, 1, 0, 1, 1, GridBagConstraints.WEST, 100, 100);

    // Weights of 1.0 with NORTH anchor and HORIZONTAL fill let the box stretch across the width
    // but stay at the top; the insets leave a 5-pixel margin.
    super.add(this.pn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
  }

  @Override
  public void onEntry(final TraversableContext _traversableContext) {
    this.defaultSqlServerDatabase.setText(this.settings.getDefaultSqlServerDatabase());
  }

  @Override
  public void onExit(final TraversableContext _traversableContext) {
    // The same text goes to two places: the settings object used while the dialog runs, and the
    // stored preferences obtained below.
    this.settings.setDefaultSqlServerDatabase(this.defaultSqlServerDatabase.getText());
    
    
    getModelPhysicalSQLServerPreferences(_traversableContext).setDefaultSqlServerDatabase(this.defaultSqlServerDatabase.getText());
  }
  
  private ModelPhysicalSQLServerPreferences getModelPhysicalSQLServerPreferences(final TraversableContext _traversableContext) {
    // Looked up on each call from the context's storage, so the value written lands in that
    // storage's shared structure.
    return ModelPhysicalSQLServerPreferences.getInstance(_traversableContext.getPropertyStorage());
  }
  


}
