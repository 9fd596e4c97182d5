/*
 * Preference panel that shows the general pane of a compare mappings dialog inside a titled,
 * bordered panel filling the whole panel area, and links the panel to compare mappings preferences
 * stored under their own key.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.compare.CompareMappingDialog;
import oracle.ide.panels.TraversableContext;

final class CompareMappingsPP extends AbstractPP {

    private static final long serialVersionUID = -7981976760107512345L;
   
    public CompareMappingsPP() {
        setHelpID("COMPARE_MAPPINGS_PREFS_PANEL");     // NOI18N
        
        JPanel panel1 = new CompareMappingDialog(getApplicationView()).getGeneralPane();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder( Messages.getString("OptionsDialog.CompareMappings")));
        
        // Both the inner and the outer constraints stretch in both directions with weight 1 and a
        // 5-pixel margin.
        panel.add(panel1, 
				  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, 
										 GridBagConstraints.BOTH, 
										 new Insets(5, 5, 5, 5), 
										 1, -1));

		this.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, 
											   GridBagConstraints.BOTH, 
											   new Insets(5, 5, 5, 5), 
											   1, -1));
    }

    
    public void onExit(TraversableContext context) {
        // The preferences object that is returned is not used; any effect comes from looking it up
        // in the context's property storage.
        getCompareMappingsPreferences(context);
    }

    private CompareMappingsPreferences getCompareMappingsPreferences(TraversableContext context) {
        return CompareMappingsPreferences.getInstance(context.getPropertyStorage());
    }

}
