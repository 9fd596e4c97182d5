/*
 * Preferences page for the workflow editor with one checkbox that decides whether wizards and node
 * editors open when nodes are created or connected. onEntry reads autoNodeAssist from
 * WorkflowPreferencesPanelSettings bound to the context's property storage, and onExit writes the
 * checkbox state back. The link layout settings that the same settings class holds are not shown
 * or changed here.
 */
package oracle.dmt.dataminer.workflow.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class WorkflowPreferencesPanel extends DefaultTraversablePanel
                                      implements ChangeListener
{
    public WorkflowPreferencesPanel()
    {
        super();
        this.initComponents();
        this.initRes();
        this.initUI();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        this.smartNodeAssist = new JCheckBox();
        this.smartNodeAssistHint = new JLabel();

        // English placeholder text; initRes applies the localized text.
        this.smartNodeAssist.setText("Display wizards and node editors when creating new nodes, or connecting existing nodes");
        this.smartNodeAssist.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Delegates to an empty handler, so toggling the box has no immediate effect; only
                // onExit reads its state.
                WorkflowPreferencesPanel.this.smartNodeAssistActionPerformed(evt);
            }
        });

        this.smartNodeAssistHint.setText("(when available)");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(this.smartNodeAssistHint, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE))
                    .addComponent(this.smartNodeAssist, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.smartNodeAssist)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.smartNodeAssistHint)
                .addContainerGap(254, Short.MAX_VALUE))
        );
    }    // </editor-fold>
                        

    private void smartNodeAssistActionPerformed(ActionEvent evt)
    {
    }

    public void initRes()
    {
        // Keys are resource strings and values the components they label. If both resources
        // returned the same text, the second put would replace the first and only the hint label
        // would be handed on.
        HashMap resourceMap = new HashMap();
        resourceMap.put(PreferencesLrb.get("SMART_EDIT_ASSIST"),
                                                   this.smartNodeAssist);
        resourceMap.put(PreferencesLrb.get("SMART_EDIT_ASSIST_HINT"),
                                                   this.smartNodeAssistHint);
        UIResourceHelper.setComponentText(resourceMap);
        this.setHelpID("preferences_workflow_editor");
    }

    public void initUI()
    {
    }

    // ------------------------------------------------------------------------
    public void stateChanged(ChangeEvent event)
    {
    }

    // ------------------------- Properties --------------------------------
    private JCheckBox smartNodeAssist;
    private JLabel smartNodeAssistHint;

    @Override
    public void onEntry(TraversableContext traversableContext)
    {
        WorkflowPreferencesPanelSettings settings = getPreferences(traversableContext);
        
        // isAutoNodeAssist returns true when nothing is stored, so the box starts checked.
        this.smartNodeAssist.setSelected(settings.isAutoNodeAssist());
    }

    @Override
    public void onExit(TraversableContext traversableContext)
    {
        WorkflowPreferencesPanelSettings settings = getPreferences(traversableContext);
        
        // Stored on every exit, whether or not the user changed the box.
        settings.setAutoNodeAssist(this.smartNodeAssist.isSelected());
    }

    private static WorkflowPreferencesPanelSettings 
    getPreferences(TraversableContext traversableContext)
    {
         // Returns a new wrapper over the context's property storage on each call, so onEntry and
         // onExit work on whatever storage the context supplies at that moment.
         return WorkflowPreferencesPanelSettings.getInstance(
                                                    traversableContext.getPropertyStorage());
    }
}
