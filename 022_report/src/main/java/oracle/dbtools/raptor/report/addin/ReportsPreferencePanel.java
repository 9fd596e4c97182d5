/*
 * Preferences page with one check box bound to the REPORTCLOSE boolean in DBConfig. The
 * constructor builds the layout through jbInit. The panel framework then calls onEntry to copy the
 * stored value into the box and onExit to write the box state back, so the box is the only state
 * carried between those two calls.
 */
package oracle.dbtools.raptor.report.addin;

import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.config.PreferencesArb;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class ReportsPreferencePanel  extends DefaultTraversablePanel {
    private static final long serialVersionUID = 0L;
    /**
     * Only control on the page; its label comes from the PreferencesArb resource with the same key
     * as the stored setting.
     */
    private JCheckBox m_closeReports = new JCheckBox();

    public ReportsPreferencePanel() {
        setHelpID("f1_dbreportsparams_html");
        try {
            jbInit();
        } catch (Exception ex) {
            // A failure while building the layout is logged at WARNING with its first stack frame
            // as the message, and the panel is still constructed, possibly with an incomplete
            // layout.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),ex);
        }
    }

    public void onEntry(TraversableContext traversableContext) {
        DBConfig config = DBConfig.getInstance(traversableContext);
        
        // DBConfig is looked up for the given context, so the box shows the value held for the
        // context the page is entered with.
        m_closeReports.setSelected(config.getBoolean("REPORTCLOSE"));
    }

    public void onExit(TraversableContext traversableContext) throws TraversalException {
        DBConfig config = DBConfig.getInstance(traversableContext);
        config.putBoolean("REPORTCLOSE", m_closeReports.isSelected());
    }

    private void jbInit() throws Exception {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        ResourceUtils.resButton(m_closeReports, PreferencesArb.getString("REPORTCLOSE"));
        this.add(m_closeReports);
        // A fixed 0-by-5 spacer goes below the check box in the vertical BoxLayout.
        this.add(Box.createRigidArea(new Dimension(0, 5)));//5px spacer
    }
}
