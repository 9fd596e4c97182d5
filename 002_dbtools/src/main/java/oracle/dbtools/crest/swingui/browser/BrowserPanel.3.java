package oracle.dbtools.crest.swingui.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesignSet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.swingui.editor.storage.DB2_To_Oracle_CTLFilesDialog;
import oracle.dbtools.crest.swingui.editor.storage.DBMigrationDialog;

@SuppressWarnings("serial")
public class BrowserPanel extends JPanel implements TreeSelectionListener, DefaultMaxNameLength
{
    private Object selectedNode = null;
    private JPopupMenu popupMenu = new JPopupMenu();
    private JPopupMenu popupMenuSW = new JPopupMenu();
    private JPopupMenu popupMenuSO = new JPopupMenu();
    private JPopupMenu popupMenuSOSet = new JPopupMenu();
    private JPopupMenu popupMenuSDSet = new JPopupMenu();
    private JPopupMenu popupMenuSD = new JPopupMenu();

    //storage object items
    private JMenuItem newItemSO = new JMenuItem(Messages.getString("BrowserPanel.New"));
    private JMenuItem delItemSO = new JMenuItem(BrowserPanel.DELETE);
    private JMenuItem propsItemSO = new JMenuItem(BrowserPanel.PROPERTIES_ITEM);

    //storage design items
    private JMenuItem newSD = new JMenuItem(Messages.getString("BrowserPanel.New"));
    private JMenuItem saveAllSD = new JMenuItem(Messages.getString("BrowserPanel.SaveAll"));
    private JMenuItem closeAllSD = new JMenuItem(Messages.getString("BrowserPanel.CloseAll"));

    private JMenuItem saveSD = new JMenuItem(Messages.getString("BrowserPanel.Save"));
    private JMenuItem openSD = new JMenuItem(Messages.getString("BrowserPanel.Open"));
    private JMenuItem closeSD = new JMenuItem(Messages.getString("BrowserPanel.Close"));
    private JPopupMenu.Separator sepDeleteSD = new JPopupMenu.Separator();
    private JMenuItem deleteSD = new JMenuItem(Messages.getString("BrowserPanel.Delete"));
    private JPopupMenu.Separator sepCloneFromSD = new JPopupMenu.Separator();
    private JMenuItem cloneFromSD = new JMenuItem(Messages.getString("BrowserPanel.Clonefrom"));
    private JMenuItem showSCalcSD = new JMenuItem(Messages.getString("BrowserPanel.SpaceCalculation"));

    private JMenuItem miDBMigration = new JMenuItem(Messages.getString("BrowserPanel.DatabaseMigrationOracle9i"));
    private JMenuItem miDB2Oracle_CTLFiles = new JMenuItem(Messages.getString("BrowserPanel.GenerateOracleDB2Data"));
    private JMenuItem miImportStorageObjects = new JMenuItem(Messages.getString("BrowserPanel.ImportStorageObjectsFromDDL"));
    private JMenuItem distinctTypesSD = new JMenuItem(Messages.getString("BrowserPanel.DistinctTypes"));
	private JMenuItem userDefinedTypesSD = new JMenuItem(Messages.getString("BrowserPanel.UserDefinedTypes"));

    private JPopupMenu popupMenuDesPart = new JPopupMenu();

    private boolean expanded = false;
    private JPopupMenu popupSchemaObject = new JPopupMenu();

    private void expandAll()
    {
        // Rows are counted again on each pass, so rows revealed by expanding an earlier row are
        // reached later in the same loop. Nested nodes get expanded in one call, and the loop ends
        // only once every visible row has been visited.
        for (int i = 0; i < getJTree().getRowCount(); i++)
        {
            // Failures on single rows are swallowed, so one bad row does not stop the rest of the
            // tree from expanding.
            try
            {
                getJTree().expandRow(i);
            }
            catch (Exception ex)
            {

            }
        }
        expanded = true;
    }

    private void collapseAll()
    {
        // Walks from the bottom up, so collapsing a row never shifts the indices of rows still
        // waiting to be visited. The loop starts at getRowCount(), one past the last valid row,
        // and stops at 1, so row 0 (the root) stays expanded.
        for (int i = getJTree().getRowCount(); i >= 1; i--)
        {
            try
            {
                getJTree().collapseRow(i);
            }
            catch (Exception ex)
            {

            }
        }
        expanded = false;
    }

    private boolean hasExpanded()
    {
        // Row 0 is never checked, so an expanded root alone does not count. The loop starts one
        // past the last row, same as collapseAll.
        for (int i = getJTree().getRowCount(); i >= 1; i--)
        {
            try
            {
                if (getJTree().isExpanded(i))
                {
                    return true;
                }
            }
            catch (Exception ex)
            {

            }
        }
        return false;
    }

    private boolean hasCollapsed()
    {
        TreeModel model = getJTree().getModel();
        // Same downward range as hasExpanded: the root row 0 is skipped.
        for (int i = getJTree().getRowCount(); i >= 1; i--)
        {
            try
            {
                if (getJTree().isCollapsed(i))
                {
                    final TreePath path = getJTree().getPathForRow(i);
                    // getPathForRow returns null for an out-of-range row. That happens on the
                    // first pass, where i equals the row count.
                    if (path == null)
                    {
                        continue;
                    }
                    // A collapsed leaf has nothing to expand, so only collapsed rows with children
                    // count. Without this check, any visible leaf would make the method return
                    // true.
                    if (model.getChildCount(path.getLastPathComponent()) > 0)
                    {
                        return true;
                    }
                }
            }
            catch (Exception ex)
            {

            }
        }
        return false;
    }

    private void initSDPart()
    {

        newItemSO.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Every action below repeats this null and type check, because the same menu items
                // can fire after the selection has moved to a node of another type.
                if (selectedNode != null && selectedNode instanceof ModelIDObjectSet)
                {
                    ModelIDObjectSet set = (ModelIDObjectSet) selectedNode;
                    // createElement(null) adds the new element to the selected set. The property
                    // dialog then opens so the new element can be filled in at once.
                    set.createElement(null).showPropertyDialogOnNew();
                }
            }
        });

        delItemSO.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageObject)
                {
                    deleteStorageObject((StorageObject) selectedNode);
                }
            }
        });

        propsItemSO.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageObject)
                {
                    ((StorageObject) selectedNode).showPropertyDialog();
                }
            }
        });


        //storage design listeners

        showSCalcSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    ((StorageDesign) selectedNode).showSpaceCalculation();
                }
            }
        });
        miDBMigration.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Migration is offered only for DB2 storage designs. The cast to StorageDesign
                // holds because the DB2 design type is a subtype of it.
                if (selectedNode != null && selectedNode instanceof AbstractStorageDesignDB2)
                {
                    DBMigrationDialog dialog = new DBMigrationDialog(getAppView(), (StorageDesign) selectedNode);
                    dialog.showDialog();
                }
            }
        });
        miDB2Oracle_CTLFiles.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The DB2 check only gates the action. The dialog is not given the selected
                // design.
                if (selectedNode != null && selectedNode instanceof AbstractStorageDesignDB2)
                {
                    DB2_To_Oracle_CTLFilesDialog dialog =
                        new DB2_To_Oracle_CTLFilesDialog(getAppView());
                    dialog.showDialog();
                }
            }
        });
        miImportStorageObjects.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof AbstractStorageDesignDB2)
                {
                    ((AbstractStorageDesignDB2) selectedNode).importStorageObjectsFromDDL();
                }
            }
        });
        distinctTypesSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    ((StorageDesign) selectedNode).showDistinctTypes();
                }
            }
        });

		 userDefinedTypesSD.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent ae) {
				if (selectedNode != null && selectedNode instanceof StorageDesign)
				{
					((StorageDesign)selectedNode).showUserDefinedTypes();
					}
				}
			});

        // Creating and deleting storage objects needs an editable model that is not limited to the
        // logical model. Properties are always added, so read-only users can still view them.
        if (isEditable() && !logicalModelOnly())
        {
            popupMenuSOSet.add(newItemSO);
            popupMenuSO.add(delItemSO);
            // This separator is added only together with Delete, so in read-only mode Properties
            // has no leading separator.
            popupMenuSO.addSeparator();
        }

        popupMenuSO.add(propsItemSO);

        newSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesignSet)
                {
                    newSD((StorageDesignSet) selectedNode);
                }
            }
        });

        closeAllSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesignSet)
                {
                    closeAllSD((StorageDesignSet) selectedNode);
                }
            }
        });

        saveAllSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesignSet)
                {
                    saveAllSD((StorageDesignSet) selectedNode);
                }
            }
        });

        openSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    openSD((StorageDesign) selectedNode);
                }
            }
        });

        closeSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    closeSD((StorageDesign) selectedNode);
                }
            }
        });

        deleteSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    deleteSD((StorageDesign) selectedNode);
                }
            }
        });

        cloneFromSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    cloneSD((StorageDesign) selectedNode);
                }
            }
        });

        saveSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    saveSD((StorageDesign) selectedNode);
                }
            }
        });

        //"New", "Save All" and "Close All" menu items
        if (isEditable() && !logicalModelOnly())
        {
            popupMenuSDSet.add(newSD);
            popupMenuSDSet.addSeparator();
            popupMenuSDSet.add(saveAllSD);
            popupMenuSDSet.addSeparator();
        }
        popupMenuSDSet.add(closeAllSD);
        // Save and Clone From change the design, so they need the same condition. Open and Close
        // below stay available in every mode.
        if (isEditable() && !logicalModelOnly())
        {
            popupMenuSD.add(saveSD);
            popupMenuSD.add(cloneFromSD);
            popupMenuSD.add(sepCloneFromSD);
        }
        popupMenuSD.add(openSD);
        popupMenuSD.add(closeSD);
        // Delete checks only isEditable(), not logicalModelOnly(), so it can appear even when Save
        // and Clone From are hidden.
        if (isEditable())
        {
            popupMenuSD.add(sepDeleteSD);
            popupMenuSD.add(deleteSD);
        }

    }

    private void initVersioningMenu()
    {
        // The general popup gets no leading separator. Every other popup already has items above
        // the versioning menu, so it gets one.
        addVersioningMenu(popupMenu, false);
        addVersioningMenu(popupMenuDesPart, true);//DesignPart
        addVersioningMenu(popupMenuSW, true);//storage work area
        addVersioningMenu(popupMenuSO, true);//storage object
        addVersioningMenu(popupSchemaObject, true);//GenericSchema
    }

    private void addVersioningMenu(JPopupMenu menu, boolean separatorBefore)
    {
        if (separatorBefore == true)
        {
            menu.addSeparator();
        }
        // The versioning menu is looked up or created for this specific popup, so each popup gets
        // its own entry and does not share one.
        menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));
    }
}
