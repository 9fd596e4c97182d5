/*
 * Options page with one checkbox for synchronizing the diagram with the tree. onEntry shows the
 * current value from the shared settings. onExit writes the checkbox state to settings and then to
 * DiagramPreferences in the context's property storage, so both hold the same value after leaving
 * the page.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

final class DiagramPP extends AbstractPP {
	private static final long serialVersionUID = -6009897543848041925L;

	private JCheckBox chbSynchronizeTree;

    public DiagramPP() {
        super();
        this.setHelpID("DIAGRAM_PREFS_PANEL"); //$NON-NLS-1$

        JPanel jpGeneral = new JPanel(new GridBagLayout());
        jpGeneral.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.General"))); //$NON-NLS-1$

        // An empty label fills column 2, to the right of the checkbox in column 1 of the titled
        // panel.
        this.addItem(jpGeneral, new JLabel(""), 2, 0, 1, 1, //$NON-NLS-1$
                GridBagConstraints.WEST, 1, 100);
        this.chbSynchronizeTree = new JCheckBox(Messages.getString("OptionsDialog.SynchronizeWithTree")); //$NON-NLS-1$
        this.addItem(jpGeneral, this.chbSynchronizeTree, 1, 0, 1, 1,
                GridBagConstraints.WEST, 0, 100);

        JPanel jpMain;
		getApplicationView();
		jpMain = new JPanel(new GridBagLayout());

        this.addItem(jpMain, jpGeneral, 0, 0, 1, 1, GridBagConstraints.WEST, 1, 100);
        // Anchored at the top and stretched only horizontally, with 5-pixel insets on each side.
        this.add(jpMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    }

    @Override
    public void onEntry(TraversableContext tc) {
        this.chbSynchronizeTree.setSelected(this.settings.synchronizeTree());
    }

    @Override
    public void onExit(TraversableContext tc) {
        // Settings is written before persistent storage, and both get the same isSelected value.
        this.settings.setSynchronizeTree(this.chbSynchronizeTree.isSelected());
        getDiagramPreferences(tc).setSynchronizeWithTree(this.chbSynchronizeTree.isSelected());
    }

    private DiagramPreferences getDiagramPreferences(final TraversableContext tc) {
        return DiagramPreferences.getInstance(tc.getPropertyStorage());
    }
}
