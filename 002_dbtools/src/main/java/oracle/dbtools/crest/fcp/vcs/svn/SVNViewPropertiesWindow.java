/*
 * Single shared window showing Subversion properties for whatever the current view selects.
 * refresh(Context) chooses the source: for history and merge windows it fetches properties for
 * each selected status URL and revision and caches them in properties, while for other views it
 * clears that cache and lists properties of the selected nodes' files. readOnly is set at the same
 * time and gates remove. The plain refresh reuses the cached array when present. The table model
 * puts name, value and path into columns 0 to 2, and getSelectionResources reads column 2 back.
 */
package oracle.dbtools.crest.fcp.vcs.svn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dbtools.crest.fcp.DisplayableLocatableNode;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNMergeWindow;
import oracle.dbtools.crest.model.design.Design;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.view.View;
import oracle.jdevimpl.vcs.svn.properties.AbstractPropertiesTableModel;
import oracle.jdevimpl.vcs.svn.properties.DockPropertiesTableModel;
import oracle.jdevimpl.vcs.svn.properties.SVNPropertiesWindow;

import org.tigris.subversion.svnclientadapter.ISVNProperty;

public class SVNViewPropertiesWindow extends SVNPropertiesWindow {

    /**
     * Created eagerly; with the constructor private, getInstance is the only way to reach the
     * window.
     */
    private final static SVNViewPropertiesWindow INSTANCE = new SVNViewPropertiesWindow();

    private Design design;
    private ISVNProperty[] properties;
    private SVNViewPropertiesWindowTableModel svnViewPropertiesWindowTableModel;
    /**
     * Starts true, so remove does nothing until refresh(Context) marks an ordinary selection as
     * editable.
     */
    private boolean readOnly = true;
    private Controller controller;
    
    private SVNViewPropertiesWindow() {
        super(null);
    }
    
    public static SVNViewPropertiesWindow getInstance() {
        return INSTANCE;
    }

    public Design getDesign() {
        return design;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Get the array of file objects corresponding to the currently selected
     * properties.
     *
     * @return array of file objects corresponding to the currently selected
     *         properties
     */
    public File[] getSelectionResources() {
        List<File> resources = new ArrayList<>();
        int[] rows = getTable().getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // column 2 contains the path of the properties resource
            resources.add(new File((String) getTableModel().getValueAt(rows[i], 2)));
        }
        return resources.toArray(new File[0]);
    }

    public void refresh(Context ctx) {
        if (ctx != null) {
            View v = ctx.getView();
            DisplayableLocatableNode[] selectNodes = VCSClientHelper.getSelection(v);
            design = VCSClientHelper.getSelectionDesign(v);
            setViewContext(ctx);
            if (v instanceof SVNHistoryWindow) {
                // In history, properties are editable only when the working-copy revision is
                // selected.
                readOnly = !((SVNHistoryWindow) v).isSelectedWorkingCopyRevision();
                updatePropertiesTable(v);
            } else if (v instanceof SVNMergeWindow) {
                readOnly = true;
                updatePropertiesTable(v);
            } else {
                readOnly = false;
                // Dropping the cache sends later plain refresh calls to the superclass instead of
                // showing stale history properties.
                properties = null;
                File[] files = DisplayableLocatableNode.convertToFileArray(selectNodes, false);
                updatePropertieTable(files);
            }
        } else {
            // default refresh
            super.refresh();
        }
    }

    @Override
    public void refresh() {
        // Cached history or merge properties are redrawn with the current scope; otherwise the
        // superclass refreshes from the selected files.
        if (properties != null) {
            setTableData(properties, getScope());
        } else {
            super.refresh();
        }
    }

    public AbstractPropertiesTableModel getTableModel() {
        if (svnViewPropertiesWindowTableModel == null) {
            svnViewPropertiesWindowTableModel = new SVNViewPropertiesWindowTableModel();
        }
        return svnViewPropertiesWindowTableModel;
    }

    @Override
    protected void remove() {
        if (!readOnly) {
            super.remove();
        }
    }

    public void clearForDesign(Design design) {
        // The argument must be non-null; while no design has been selected this.design is null and
        // nothing is cleared.
        if(design.equals(this.design))
            clear();
    }
    
    public void clear(){
        // The cache is nulled first so a later refresh shows the empty file-based table rather
        // than old properties.
        properties = null;
        updatePropertieTable(new File[]{});        
    }
    protected void updatePropertiesTable(View v) {
        // Concatenates the properties of every selected status, skipping null or empty results. An
        // empty selection still yields a non-null empty array, so plain refresh keeps showing an
        // empty table.
        List<ISVNProperty> list = new ArrayList<>();
        List<StorableObjectStatus> selectedStorableObjectsStatuses = ((SVNHistoryWindow) v).getSelectedStorableObjectsStatuses();
        for (StorableObjectStatus status : selectedStorableObjectsStatuses) {
            ISVNProperty[] props = SVNClientHelper.getInstance().doGetProperties(status.getURL(), status.getRevision());
            if (props != null && props.length > 0) {
                list.addAll(Arrays.asList(props));
            }
        }
        properties = list.toArray(new ISVNProperty[0]);
        setTableData(properties, getScope());
    }

    protected class SVNViewPropertiesWindowTableModel extends DockPropertiesTableModel {

        public void assignTableValues(String[] tValues, ISVNProperty prop) {
            File file = prop.getFile();
            tValues[0] = prop.getName();
            tValues[1] = prop.getValue();
            // Uses the local file path when the property has a file, otherwise the repository URL
            // text.
            tValues[2] = (file != null) ? file.getAbsolutePath() : prop.getUrl().toString();
        }
    }
}
