/*
 * Options page that chooses the direction of foreign-key arrows in relational diagrams with two
 * grouped radio buttons. onEntry selects the button matching settings and remembers that value.
 * onExit stores whether the FK-to-PK button is selected, both in settings and in
 * DiagramRelationalModelPreferences. apply then compares settings with the remembered value and,
 * only when they differ, refreshes the foreign-key views of every relational design in the current
 * design.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.TraversableContext;

final class DiagramRelationalModelPP extends AbstractPP {
    private static final long serialVersionUID = -988773740717759657L;

    private JRadioButton rbFK2PK;
    private JRadioButton rbPK2FK;

    /**
     * Arrow direction as it was when the page was entered or last applied; apply uses it to skip
     * the refresh when nothing changed.
     */
    private boolean oldFK2PKArrow;

    public DiagramRelationalModelPP() {
        super();
        this.setHelpID("DIAGRAM_RELATIONAL_MODEL_PREFS_PANEL"); //$NON-NLS-1$

        JPanel jPanel = new JPanel(new GridBagLayout());

        JPanel jpDirection = new JPanel(new GridBagLayout());
        jpDirection.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.ForeignKeyArrowDirection"))); //$NON-NLS-1$
        this.rbFK2PK = new JRadioButton(Messages.getString("OptionsDialog.FromForeignKeyToPrimaryKey")); //$NON-NLS-1$
        this.rbPK2FK = new JRadioButton(Messages.getString("OptionsDialog.FromPrimaryKeyToForeignKey")); //$NON-NLS-1$
        // Grouping makes the two buttons exclusive, so isSelected on rbFK2PK alone tells the
        // direction.
        ButtonGroup bgDirection = new ButtonGroup();
        bgDirection.add(this.rbFK2PK);
        bgDirection.add(this.rbPK2FK);
        this.addItem(jpDirection, this.rbFK2PK, 0, 0, 1, 1, GridBagConstraints.WEST, 1, 100);
        this.addItem(jpDirection, this.rbPK2FK, 0, 1, 1, 1, GridBagConstraints.WEST, 1, 100);
        this.addItem(jPanel, jpDirection, 0, 0, 1, 1, GridBagConstraints.WEST, 1, 100);
        this.add(jPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    }

    @Override
    public void onEntry(TraversableContext tc) {
        this.oldFK2PKArrow = this.settings.isFk2pkArrow();
        if (this.settings.isFk2pkArrow()) {
            this.rbFK2PK.setSelected(true);
        }
        else {
            this.rbPK2FK.setSelected(true);
        }
    }

    @Override
    public void onExit(TraversableContext tc) {
        // True means FK-to-PK; false covers the PK-to-FK button.
        this.settings.setFk2pkArrow(this.rbFK2PK.isSelected());
        getDiagramRelationalModelPreferences(tc).setFk2pkArrow(this.rbFK2PK.isSelected());
    }

    public void apply(ApplyEvent paramApplyEvent) {
        super.apply(paramApplyEvent);
        boolean r = this.settings.isFk2pkArrow();
        // Example: the page is entered with true, the user picks PK-to-FK, and settings now hold
        // false. The values differ, so the snapshot becomes false and each relational design
        // refreshes its FK views. A second apply with no change finds them equal and does nothing.
        if (this.oldFK2PKArrow != r) {
            this.oldFK2PKArrow = r;

            for (Iterator it = getCurrentDesign().getRelationalDesigns().iterator(); it.hasNext();) {
                ((RelationalDesign) it.next()).updateFKViews();
            }
        }
    }

    private DiagramRelationalModelPreferences getDiagramRelationalModelPreferences(final TraversableContext tc) {
        return DiagramRelationalModelPreferences.getInstance(tc.getPropertyStorage());
    }
}
