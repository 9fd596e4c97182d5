/*
 * Shows the backup model's summary text and its RMAN script in two read-only tabs. The model is
 * looked up in the traversable context on every entry, so the text always reflects the choices
 * made on the earlier pages.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

/**
 * The backup wizard's last page: what the backup does, and the RMAN script it runs or saves.
 */
public class BasicBackupSummaryWizardPanel extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;
    private JTextArea _summary = new JTextArea();
    private JTextArea _script = new JTextArea();

    public BasicBackupSummaryWizardPanel() {
        setLayout(new BorderLayout());
        _summary.setEditable(false);
        _script.setEditable(false);
        // A fixed-width font keeps the script's columns lined up as RMAN text.
        _script.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JTabbedPane tabs = new JTabbedPane();
        tabs.add(DbaNavigatorResources.getString("BACKUP_WIZ_SUMMARY_PAGE_TITLE"), new JScrollPane(_summary));
        tabs.add("RMAN", new JScrollPane(_script));
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Unlike a page that builds its controls only on first entry, this one refills both texts
     * every time, so going back and changing a setting shows up on return.
     */
    public void onEntry(TraversableContext tc) {
        BasicBackupModel model = (BasicBackupModel)tc.get(AbstractWizardAction.MODEL);
        _summary.setText(model.getBackupSummary());
        _script.setText(model.getRMANScript());
        // setText leaves the caret at the end of the text, so it is moved back to the start so the
        // scroll pane shows the script's first line.
        _script.setCaretPosition(0);
    }
}
