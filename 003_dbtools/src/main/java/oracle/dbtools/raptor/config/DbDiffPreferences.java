/*
 * Builds the database diff preferences page from two panels: DDL options driven by a DDLFormat,
 * and target options shown in a titled pane. The constructor sets up the format and options panel
 * before jbInit lays out both panels. onEntry does nothing, so the panels keep the state they were
 * built with. onExit validates the target options first and saves both formats only when that
 * passes.
 */
package oracle.dbtools.raptor.config;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JLabel;

import oracle.bali.ewt.border.TitledPane;
import oracle.dbtools.raptor.dbdiff.ui.DbDiffDdlOptionsPanel;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.export.wizard.TargetOptionsPanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class DbDiffPreferences
 extends DefaultTraversablePanel
  {
    private static DbDiffDdlOptionsPanel _ddlOptions = null;
    private TargetOptionsPanel _targetOptions = null;

    private static final long serialVersionUID = -2739487292165944123L;

    /**
     * Constructor
     */
    public DbDiffPreferences() {
      setHelpID("f1_dbworksheetExportparam_html");
      
      try {
        DDLFormat format = new DDLFormat();
        format.setDDLOptionsEnabled(true);
        format.setShowDDLOptionsEnabled(false);
        format.isExtractEnabled(true);
        format.setShowGenerateOptionsEnabled(true);
        _ddlOptions = new DbDiffDdlOptionsPanel(format);
        // The panel is marked for preferences use before layout adds it; if construction throws,
        // the error is logged and layout is skipped.
        _ddlOptions.setUsage(DbDiffDdlOptionsPanel.PREFERENCES);
        jbInit();
      } catch (Exception e) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
    }

    /**
     * Initialize the dialog
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception {
      this.setLayout(new GridBagLayout());
      int row = 0;
      // Three rows: DDL options at row 0, the titled target pane at row 1, and at row 2 glue with
      // weights of 1.0 that takes the spare space, keeping both panels at the top.
      this.add(_ddlOptions.getPanel(), new GridBagConstraints(0, row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0),
                                                                 0, 0));
      _targetOptions = new TargetOptionsPanel(this, 0, 2);
      JLabel _jlblWorkspace = new JLabel(PreferencesArb.getString("DIFF_OPTIONS"));
      TitledPane _targetPane = new TitledPane(_jlblWorkspace, _targetOptions.getPanel());
      row++;
      this.add(_targetPane, new GridBagConstraints(0, row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.HORIZONTAL, new Insets(16, 0, 0, 0),
                                                                 0, 0));
      Component _glue = Box.createGlue();
      row++;
      this.add(_glue, new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public void onEntry(TraversableContext ctx) {

    }
    

    @Override
    public void onExit(TraversableContext ctx) throws TraversalException {
      // A non-zero result means the target options failed validation
      if (_targetOptions.getFormat().validateSaveAs(this) != 0) {
        // Throwing here stops onExit before either save, so a failed validation writes neither
        // format.
        throw new TraversalException(_targetOptions.getFormat().getValidationMessage());
      }
      // The target format is saved before the DDL format; both go to the same context.
      _targetOptions.getFormat().saveFormat(ctx);
      _ddlOptions.getFormat().saveFormat(ctx);
    }
  }
