/*
 * Preferences page for the cart, holding a single label laid out with GridBagLayout. Construction
 * sets the help topic and builds the layout, and a layout error is logged. Entering the page does
 * nothing. Leaving it looks up the config for the page's storage without changing any value.
 */
package oracle.dbtools.dbcart.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class DbCartConfigPanel extends DefaultTraversablePanel {
  private static final long serialVersionUID = 0L;


  public DbCartConfigPanel() {
    this.setHelpID("f1_dbcartpreferences_html");

    try {
      // Any exception from the layout is logged, so the page is still created.
      this.jbInit();
    } catch (Exception e) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
          e.getStackTrace()[0].toString(), e);
    }
  }

  private void jbInit() throws Exception {

    this.setLayout(new GridBagLayout());
    // placeholder label until real controls are added
    JLabel jlblDUMMY = new JLabel("DUMMY HOLDER");
    // Anchor 18 is NORTHWEST and fill 0 is NONE, so the label keeps its size at the top left.
    this.add(jlblDUMMY, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 10,
                                                                                          0, 0), 0, 0));


    JLabel spacer = new JLabel();
    // The spacer has weight 1.0 on both axes with fill BOTH, so it takes all spare space and keeps
    // the label at the top left.
    this.add(spacer, new GridBagConstraints(0, 15, 2, 1, 1.0D, 1.0D, 18, 1, new Insets(0, 0, 0,
                                                                                        0), 0, 0));

  }

  public void onEntry(TraversableContext envContext) {
    // Intentionally left blank
  }

  public void onExit(TraversableContext envContext) throws TraversalException {
    DbCartConfig dPrefs = DbCartConfig.getInstance(envContext);
  }
}
