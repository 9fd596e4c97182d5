/*
 * Builds a preferences page with three mutually exclusive radio buttons that choose what happens
 * to generated foreign key columns on delete, plus a combo box for the default foreign key delete
 * rule. onEntry pushes the values held in the inherited settings object into the controls, and
 * onExit reads the controls back into settings and into the IDE property storage through
 * ModelRelationalPreferences. The strategy travels as an int that is the position of the selected
 * button's model in modelArray. Because of that, the order in which the constructor adds the
 * buttons fixes what each stored number means.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

final class ModelRelationalPP extends AbstractPP {

    private static final long serialVersionUID = 2780455164472102593L;

    private JRadioButton rbDeleteFKcolumns;
    private JRadioButton rbNotDeleteFKcolumns;
    private JRadioButton rbAskBeforeDelete;
    private JComboBox defaultFKRule;
    /**
     * Button models in constructor order: index 0 is delete, 1 is do not delete, 2 is ask before
     * delete. The stored strategy int is read and written as an index into this list.
     */
    private final List modelArray = new ArrayList();
    private ButtonGroup group;

    public ModelRelationalPP() {
        setHelpID("MODEL_RELATIONAL_PREFS_PANEL");
        JPanel panel1 = new JPanel(new GridBagLayout());
        panel1.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.DeleteFKColumnsStrategy")));
        // The ButtonGroup keeps at most one button selected, so group.getSelection() yields a
        // single model to look up in modelArray.
        group = new ButtonGroup();
        rbDeleteFKcolumns = new JRadioButton(Messages.getString("OptionsDialog.DeleteGenerateFKColumns"));
        addItem(panel1, rbDeleteFKcolumns, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        group.add(rbDeleteFKcolumns);
        modelArray.add(rbDeleteFKcolumns.getModel());

        rbNotDeleteFKcolumns = new JRadioButton(Messages.getString("OptionsDialog.DoNotDeleteGenerateFKColumns"));
        addItem(panel1, rbNotDeleteFKcolumns, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        group.add(rbNotDeleteFKcolumns);
        modelArray.add(rbNotDeleteFKcolumns.getModel());

        rbAskBeforeDelete = new JRadioButton(Messages.getString("OptionsDialog.AskBeforeDelete"));
        addItem(panel1, rbAskBeforeDelete, 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        group.add(rbAskBeforeDelete);
        modelArray.add(rbAskBeforeDelete.getModel());

        // 2-nd part
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel2.add(new JLabel(Messages.getString("OptionsDialog.DefaultForeignKeyDeleteRule")));
        // The choices come from FKIndexAssociation.DELETE_RULES. For a non-editable JComboBox,
        // setSelectedItem leaves the selection unchanged when given a value not in that list.
        defaultFKRule = new JComboBox(FKIndexAssociation.DELETE_RULES);
        panel2.add(defaultFKRule);
        setBG(defaultFKRule);

        // On top level:
        add(panel1, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
        // Weight y of 1 lets this panel absorb the extra vertical space, which keeps both panels
        // anchored at the top.
        add(panel2, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    }

    @Override
    public void onEntry(TraversableContext traversableContext) {
        defaultFKRule.setSelectedItem(settings.getDefaultFKDeleteRule());
        // The stored strategy selects a button by index. For example, 1 selects the do-not-delete
        // button, while a value outside 0 to 2 makes modelArray.get throw
        // IndexOutOfBoundsException.
        group.setSelected((ButtonModel) modelArray.get(settings.getDeleteFKColumnStrategy()), true);

    }

    @Override
    public void onExit(TraversableContext traversableContext) {
        // update public Settings
        settings.setDefaultFKDeleteRule((String) defaultFKRule.getSelectedItem());
        // indexOf turns the selected model back into 0, 1 or 2. It returns -1 when getSelection()
        // is null, meaning no button is selected.
        settings.setDeleteFKColumnStrategy(modelArray.indexOf(group.getSelection()));

        // Update IDE PropertyStore
        ModelRelationalPreferences r = getModelRelationalPreferences(traversableContext);
        // The same two values are also written to the property-storage copy so that they persist
        // beyond the in-memory settings.
        r.setDefaultFKDeleteRule((String) defaultFKRule.getSelectedItem());
        r.setDeleteFKColumnStrategy(modelArray.indexOf(group.getSelection()));
    }

    /**
     * Wraps the property storage of the current dialog context, which is why onExit needs the
     * traversable context.
     */
    private ModelRelationalPreferences getModelRelationalPreferences(TraversableContext traversableContext) {
        return ModelRelationalPreferences.getInstance(traversableContext.getPropertyStorage());
    }

}
