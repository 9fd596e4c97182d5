/*
 * Shows a label about the completion key and a checkbox tied to the static
 * CompletionInsight.timing flag. onEntry copies the flag into the box, and onExit writes the box
 * back, so the flag changes only when onExit runs.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.dbtools.raptor.insight.CompletionInsight;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Preferences page of code completion: how it is invoked, and whether the time of its dictionary
 * lookups is logged.
 */
public class CodeCompletionOptionsPanel extends DefaultTraversablePanel {
    private JCheckBox m_timing = new JCheckBox(PreferencesArb.getString("CODE_COMPLETION_TIMING"));

    public CodeCompletionOptionsPanel() {
        setLayout(new GridBagLayout());
        add(new JLabel(PreferencesArb.getString("CODE_COMPLETION_KEY")),
            gbc(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0)));
        // A vertical weight of 1.0 on the last row takes all spare height below the checkbox,
        // which keeps both rows at the top of the page.
        add(m_timing, gbc(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0)));
    }

    @Override
    public void onEntry(TraversableContext dataContext) {
        m_timing.setSelected(CompletionInsight.timing);
    }

    @Override
    public void onExit(TraversableContext dataContext) throws TraversalException {
        CompletionInsight.timing = m_timing.isSelected();
    }
}
