/*
 * Builds a preferences page for logical-model relation defaults: four check boxes in three titled
 * groups. Their states move between the shared settings object and the stored
 * ModelLogicalPreferences. The constructor lays the groups out once. onEntry copies the current
 * settings into the boxes, and onExit writes the boxes back to both the settings and the property
 * storage of the traversable context. Turning FK name synchronization on also rewrites the names
 * of existing FK attributes in the current logical design.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

/**
 *         ModelLogicalPP
 */
final class ModelLogicalPP extends AbstractPP {
    private static final long serialVersionUID = 6864529153340657983L;
    /**
     * Each box maps to one boolean in settings and one entry in ModelLogicalPreferences; the
     * pairing is fixed by onEntry and onExit.
     */
    private JCheckBox chbSourceOptional;
    private JCheckBox chbTargetOptional;
    private JCheckBox chbFirstUniqueForIdentifyingRelation;
    private JCheckBox chbKeepFKNamesSynchronized;

    /**
     * Each group sets its own gridy (0, 1 and 2), so the vertical order comes from the constraints
     * rather than from the order of these calls.
     */
    public ModelLogicalPP() {
        this.setHelpID("MODEL_LOGICAL_PREFS_PANEL");
        createRelationCardinality();
        createIdentifyingRelationships();
        createFKAttributeNameSychronization();
    }

    /**
     * Reads only from the shared settings object, not from the stored preferences, so the page
     * shows whatever the settings hold at entry.
     */
    public void onEntry(TraversableContext traversableContext) {
        chbSourceOptional.setSelected(this.settings.isSourceOptional());
        chbTargetOptional.setSelected(this.settings.isTargetOptional());
        chbFirstUniqueForIdentifyingRelation.setSelected(this.settings.isUseFirstUniqueForIdentifyingRelation());
        chbKeepFKNamesSynchronized.setSelected(this.settings.isKeepFKNamesSynchronized());
    }

    /**
     * Each value is written twice: once to the in-memory settings and once to the preferences hash
     * kept in the context's property storage.
     */
    public void onExit(TraversableContext traversableContext) {
        this.settings.setSourceOptional(chbSourceOptional.isSelected());
        this.settings.setTargetOptional(chbTargetOptional.isSelected());
        this.settings.setUseFirstUniqueForIdentifyingRelation(chbFirstUniqueForIdentifyingRelation.isSelected());
        
        // The adapter is built fresh around the stored hash, so the writes below go into the
        // property storage itself.
        ModelLogicalPreferences sp = getModelLogicalPreferences(traversableContext);
        sp.setSourceOptional(chbSourceOptional.isSelected());
        sp.setTargetOptional(chbTargetOptional.isSelected());
        sp.setUseFirstUniqueForIdentifyingRelation(chbFirstUniqueForIdentifyingRelation.isSelected());
        
        // SynchroniseFKAttributes: reflect attribute changes to its children fk attributes
        if (chbKeepFKNamesSynchronized.isSelected() && !settings.isKeepFKNamesSynchronized()){
        	// The test reads settings before they are overwritten, so synchronization runs only
        	// when the box goes from unchecked to checked. For example, stored false with the box
        	// true triggers it, while true with true does not.
        	settings.setKeepFKNamesSynchronized(chbKeepFKNamesSynchronized.isSelected());
        	sp.setKeepFKNamesSynchronized(chbKeepFKNamesSynchronized.isSelected());
        	
        	// bring existing FK attribute names in line with their originating attributes
        	getCurrentDesign().getLogicalDesign().synchronizeFKAttributesName();
        } else {
        	// Turning the option off, or leaving it unchanged, only records the value; existing FK
        	// attribute names stay as they are.
        	settings.setKeepFKNamesSynchronized(chbKeepFKNamesSynchronized.isSelected());
        	sp.setKeepFKNamesSynchronized(chbKeepFKNamesSynchronized.isSelected());
        }
        
        this.settings.setKeepFKNamesSynchronized(chbKeepFKNamesSynchronized.isSelected());
        sp.setKeepFKNamesSynchronized(chbKeepFKNamesSynchronized.isSelected());
         
    }

    /*********************************************************************************
     * Relation Cardinality methods
     *********************************************************************************/

    private void createRelationCardinality() {
        // Each group is its own GridBagLayout panel, and addItem places the boxes inside it before
        // the panel is added to this page.
        JPanel panelRelationCardinality = new JPanel(new GridBagLayout());
        panelRelationCardinality.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("OptionsDialog.RelationCardinality")));

        chbSourceOptional = new JCheckBox(Messages.getString("OptionsDialog.SourceOptional"));
        addItem(panelRelationCardinality, chbSourceOptional, 0, 0, 1, 1, GridBagConstraints.WEST, 1, 100);

        chbTargetOptional = new JCheckBox(Messages.getString("OptionsDialog.TargetOptional"));
        addItem(panelRelationCardinality, chbTargetOptional, 0, 1, 1, 1, GridBagConstraints.WEST, 1, 100);

        // A weightx of 1.0 with HORIZONTAL fill stretches the group across the page width, while a
        // weighty of 0.0 keeps it at its preferred height.
        this.add(panelRelationCardinality, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    }

    /*********************************************************************************
     * Primary Key Options for Identifying Relationships methods
     *********************************************************************************/

    private void createIdentifyingRelationships() {
        JPanel panelIdentifyingRelationships = new JPanel(new GridBagLayout());
        panelIdentifyingRelationships.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("OptionsDialog.PKOptionForIdentifyingRelationships")));

        chbFirstUniqueForIdentifyingRelation = new JCheckBox(Messages.getString("OptionsDialog.UseAndSetfirstUKAsPK"));
        addItem(panelIdentifyingRelationships, chbFirstUniqueForIdentifyingRelation, 0, 0, 1, 1, GridBagConstraints.WEST,
                1, 100);

        this.add(panelIdentifyingRelationships, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    }

    /*********************************************************************************
     * FK Attribute Name Synchronization methods
     *********************************************************************************/

    private void createFKAttributeNameSychronization() {
        JPanel panelAttributeNameSychronization = new JPanel(new GridBagLayout());
        panelAttributeNameSychronization.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("OptionsDialog.FKAttributeNameSynchronization")));

        chbKeepFKNamesSynchronized = new JCheckBox(Messages.getString("OptionsDialog.KeepAsNameOfOriginatingAttribute"));
        addItem(panelAttributeNameSychronization, chbKeepFKNamesSynchronized, 0, 0, 1, 1, GridBagConstraints.WEST,
                1, 100);

        // Only this last group has a weighty of 1.0, so it absorbs the leftover vertical space;
        // with NORTH anchoring and horizontal-only fill, the groups stay packed at the top.
        this.add(panelAttributeNameSychronization, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    }

    /**
     * Returns a new wrapper on each call around the structure that findOrCreate supplies for the
     * preferences key.
     */
    private ModelLogicalPreferences getModelLogicalPreferences(TraversableContext traversableContext){
        return ModelLogicalPreferences.getInstance(traversableContext.getPropertyStorage());
    }
    
    
}
