/*
 * Options panel with a single text field for the default UDB owner, inside a titled GridBag box.
 * onEntry fills the field from the inherited settings object, and onExit writes the text both to
 * that settings object and to ModelPhysicalUDBPreferences in the context's property storage.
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
final class ModelPhysicalUDBPP extends AbstractPP {


  private static final long serialVersionUID = -7817875659635446538L;
	/**
   * layout.
   */
  private JPanel pn;
  
  /**
   * Holds the value shown on entry and read back on exit.
   */
  private JTextField defaultUDBOwner;
  
  
  public ModelPhysicalUDBPP() {
    setHelpID("MODEL_PHYSICAL_UDB_PREFS_PANEL");
    this.pn = new JPanel(new GridBagLayout());

    JLabel lbGU = new JLabel(Messages.getString("OptionsDialog.DefaultOwner"));
    // Label 200 by 20 and field 260 by 20 keep the two columns at fixed widths.
    lbGU.setPreferredSize(new Dimension(200, 20));
    this.pn.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.Defaults")));

    addItem(this.pn, lbGU, 0, 0, 1, 1, GridBagConstraints.WEST, 0, 100);
    this.defaultUDBOwner = new JTextField();
    this.defaultUDBOwner.setPreferredSize(new Dimension(260, 20));
    addItem(this.pn, this.defaultUDBOwner, 1, 0, 1, 1, GridBagConstraints.WEST, 100, 100);

    // Weights of 1.0 with NORTH anchor and HORIZONTAL fill stretch the box across the width while
    // keeping it at the top, with a 5-pixel margin.
    super.add(this.pn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
  }

  @Override
  public void onEntry(final TraversableContext _traversableContext) {
    this.defaultUDBOwner.setText(this.settings.getDefaultUDBOwner());
  }

  @Override
  public void onExit(final TraversableContext _traversableContext) {
    // The owner goes both to the in-memory settings and to the stored preferences fetched below.
    this.settings.setDefaultUDBOwner(this.defaultUDBOwner.getText());
    
    
    getModelPhysicalUDBPreferences(_traversableContext).setDefaultUDBOwner(this.defaultUDBOwner.getText());
  }
  
  private ModelPhysicalUDBPreferences getModelPhysicalUDBPreferences(final TraversableContext _traversableContext) {
    // A fresh wrapper per call over the structure kept in the context's storage.
    return ModelPhysicalUDBPreferences.getInstance(_traversableContext.getPropertyStorage());
  }
  


}
