/*
 * Provides the controller for the storage menus, which, when editable, registers one action that
 * saves the storage designs with unsaved changes of a relational design the user picks.
 * initializeActions creates that StoreDesign action and adds it to the controller, and
 * configureActions disables each registered action that needs a selected object. getSelectedSite
 * prefers the physical design's selected site and falls back to the main design's, and
 * getSelectedStorageDesign maps that site to its storage design. The save action gathers the sites
 * of open storage designs that are dirty or hold dirty storable objects, lets the user choose when
 * there is more than one, and saves each chosen design that is not a temporary model.
 */
package oracle.dbtools.crest.swingui.storage;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.SelectableObject;
import oracle.ide.Ide;

/**
 * Controls the storage menus
 */

public class ControllerStorage extends AbstractController 
{

    /**
     * Set only when isEditable() is true at the time initializeActions runs; otherwise it stays
     * null, and getStoreDesign returns null.
     */
    private StoreDesign storeDesign;
    
    private final String STORAGE_PATH[] = {STORAGE_CAPTION};
    /**
     * FILE_PATH is the very same array as STORAGE_PATH, so the save action is placed under the
     * storage caption menu.
     */
    private final String FILE_PATH[] = STORAGE_PATH;
    
    public String getToolBarName()
    {
        return Messages.getString("ControllerStorage.PhysicalModel"); //$NON-NLS-1$
    }

    public StoreDesign getStoreDesign ()
    {
        return this.storeDesign;
    }
    public ControllerStorage(ApplicationView applicationView)
    {
        super(applicationView);
    }

    public void initializeActions()
    {
        // A non-editable controller gets no save action at all.
        if (isEditable())
        {
            storeDesign = new StoreDesign();
            this.add(storeDesign);
        }
    }
    
    public void setDesignPartView(DesignPartView designPartView) 
    {
    }

    protected void configureActions()
    {
        // Only actions that need a selected object are changed, and they start disabled; the
        // others keep whatever enabled state they already have.
        Iterator itrActions = this.getActionsIterator();
        while (itrActions.hasNext())
        {
            MDBAction action = (MDBAction)itrActions.next();
            if (action.needSelectedObject())
            {
                action.setEnabled(false);
            }
        }
    }
    
    public RDBMSSite getSelectedSite()
    {
        RDBMSSite site = null;

        // The physical design's selection wins when a physical design exists; the main design is
        // consulted only when there is none.
        if (this.getPhysicalDesign() != null)
        {
            site = this.getPhysicalDesign().getSelectedRDBMSSite();
        }
        else
        {
            site = this.getDesign().getSelectedRDBMSSite();
        }
        return site;
    }

    public StorageDesign getSelectedStorageDesign()
    {
        RDBMSSite site = this.getSelectedSite();
        // The site may be null when neither design has a selected site, and it is passed on
        // unchanged to getStorageDesign.
        StorageDesign design = this.getDesign().getStorageDesign(site);
        return design;
    }

    public SelectableObject getCurrentSelection()
    {
        return null;
    }

    public DesignPartView getDesignPartView()
    {
        return null;
    }

    public class StoreDesign extends MDBAction 
    {
        /**
         * Private, so only the enclosing controller creates it, in initializeActions; it uses the
         * SAVE_ICON image at the controller's preferred icon size.
         */
        private StoreDesign()
        {
            super(MenuUtils.getMnemonicStr(SAVE_STORAGE_DESIGN_CAPTION),
                ControllerStorage.this.getConfiguration().getIcon("SAVE_ICON", ControllerStorage.this.getPreferredIconSize()));
            setMenuPath(FILE_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(SAVE_STORAGE_DESIGN_CAPTION));
            // The char 'S' widens to the key code of S, so the shortcut is Shift+Alt+S, fired on
            // key press because onKeyRelease is false.
            setAccelerator(KeyStroke.getKeyStroke('S', InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK, false));
        }
        
        public boolean addSeparatorBefore()
        {
            return true;
        }
        
        public void doActionPerformed(ActionEvent e) 
        {
            RelationalDesign design = null;
            // A design that has never been saved is refused, and the else branch shows a warning
            // instead.
            if (!ControllerStorage.this.getDesign().isNewDesign())
            {
                // A null result means no relational design was chosen, and then nothing is saved.
                design = ControllerStorage.this.getApplicationView().selectRelationalDesign();
                if (design != null)
                {
                    final StorageDesign[] storageDesigns = 
                        design.getStorageDesignFactory().getOpenStorageDesigns();
                    
                    List rdbmsSites = new ArrayList();
                    RDBMSSite currendSite = null;
                    Object [] sites = null;
                    for (int i = 0; i < storageDesigns.length; i++)
                    {
                        StorageDesign storageDesign = storageDesigns[i];    
                        // A storage design counts when it is dirty itself or when any of its
                        // storable objects is dirty.
                        if (storageDesign.isDirty() || storageDesign.hasDirtyStorableObjects())
                        {
                            rdbmsSites.add(storageDesign.getRDBMSSite());
                        }
                    }

                    // Three cases: more than one site lets the user choose from a list, exactly
                    // one site is saved without asking, and no site logs a message, shows it, and
                    // returns.
                    if(rdbmsSites.toArray().length > 1)
                    {
                        JList jlistNames = new JList(rdbmsSites.toArray());
                        if(design.getSelectedRDBMSSite() != null)
                        {
                            // Preselects the design's current site and scrolls the list to it (the
                            // true argument), so simply confirming the dialog saves that site.
                            jlistNames.setSelectedValue(design.getSelectedRDBMSSite(), true);
                        }
                        JScrollPane scrollPane = new JScrollPane(jlistNames);
                        JOptionPane.showMessageDialog(Ide.getMainWindow(), scrollPane, 
                            Messages.getString("ControllerStorage.SavePhysicalModels"), 
                            JOptionPane.QUESTION_MESSAGE);  //$NON-NLS-1$
                        // The selection is read after the modal dialog closes; if nothing is
                        // selected, sites is empty and the loop below saves nothing.
                        sites = jlistNames.getSelectedValues();
                    }
                    else if(rdbmsSites.toArray().length == 1)
                    {
                        sites = rdbmsSites.toArray();
                    }
                    else
                    {
                        ApplicationView.log(Messages.getString("ControllerStorage.NoPhysicalModelOpened")); //$NON-NLS-1$
                        JOptionPane.showMessageDialog(Ide.getMainWindow(),
                            Messages.getString("ControllerStorage.NoPhysicalModelOpened")); //$NON-NLS-1$
                        return ;
                    }

                    // Each chosen site is mapped back to its storage design through the relational
                    // design; the log line is written even for temporary models, which are then
                    // skipped.
                    for (int i = 0; i < sites.length; i++)
                    {
                        StorageDesign storageDesign 
                            = design.getStorageDesign((RDBMSSite)sites[i]);
                        ApplicationView.log(Messages.getString("ControllerStorage.SavePhysicalModel") + storageDesign.getFileName());  //$NON-NLS-1$
                        if (!storageDesign.isTempModel())
                        {
                            storageDesign.save();
                            // Clears the dirty flag only after save() returns, so a design that is
                            // not saved keeps counting as changed.
                            storageDesign.setDirty(false);
                        }
                    }
                }
            }
            else
            {
                JOptionPane.showMessageDialog(Ide.getMainWindow(),
                        Messages.getString("ControllerStorage.SaveMainDesign"),  //$NON-NLS-1$
                        Messages.getString("ControllerStorage.Warning"),  //$NON-NLS-1$
                        JOptionPane.WARNING_MESSAGE);

            }
        }    
    }
}
