/*
 * Exports the current design to CSV files by running a fixed, ordered sequence of export handlers
 * on a background thread. The caller sets the export folder and the dialog's selection list
 * through the setters, then calls execute. The Runner clears the csvDB folder, builds the handler
 * list and numbers the model objects. It then calls each handler's Export in turn while advancing
 * a progress dialog. Handlers receive this exporter and read shared state from it: the design, the
 * selection test, numeric IDs set on model objects, and note and comment lists they can append to.
 * Errors go to an export log shown in a report dialog when the run ends.
 */
package oracle.dbtools.crest.exports.csv;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.ExportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * Exports modeling data in CSV format
 */


public class CSVExporter {
    private ApplicationView appView;
    private ProgressDialog monitor;
    private ExportLogger exportLog;
    private String exportFolder;
    /**
     * Export handlers in run order, rebuilt by initExportHandlers at the start of every run.
     */
    private List ehList;
    /**
     * Entries of SelectCSVExportDialog.ExpObject pairing a design part with its selected flag;
     * while null, isModelSelected reports every part as unselected.
     */
    private List designPartObjects = null;
    /**
     * Accumulators filled through addNote, addComment and addCommentRDBMS and read through the
     * matching getters; each is created once per exporter.
     */
    private List notes = new ArrayList();
    private List comments = new ArrayList();
    private List commentsRDBMS = new ArrayList();
    private Design design;


    private static final Logger LOGGER = new Logger(CSVExporter.class);


    public CSVExporter(ApplicationView appView) {
        this.appView = appView;
        // The design is captured once here, so a later change of the view's current design does
        // not reach this exporter.
        this.design = this.appView.getCurrentDesign();
        // The "CSV" log collects errors during the run and is rendered by generateReport when the
        // Runner finishes.
        exportLog = new ExportLogger("CSV");
    }


    /**
     * Finds the entry whose object is the same instance as m (identity, not equals) and returns
     * its flag. It returns false when no list was set or m has no entry, so unlisted parts are
     * treated as not selected.
     */
    protected boolean isModelSelected(DesignPart m) {
        boolean selected = false;
        if (designPartObjects != null) {
            Iterator iter = designPartObjects.iterator();
            while (iter.hasNext()) {
                SelectCSVExportDialog.ExpObject object = (SelectCSVExportDialog.ExpObject)iter.next();
                if (object.getObject() == m) {
                   selected = object.isSelected();
                   // The first matching entry decides; any later entry for the same part is
                   // ignored.
                   break;
                }
            }
        }
        return selected;
    }

    /**
     * The order here is the order in which handlers run and progress advances. The notes and
     * comments handlers stay last, so entries added through addNote and addComment during earlier
     * handlers are already in the lists when they run.
     */
    private void initExportHandlers() {
        ehList = new ArrayList();

        ehList.add(new EHModel(this));

        ehList.add(new EHDomain(this));
        ehList.add(new EHDomainCheckConstraint(this));
        ehList.add(new EHDomainValueRanges(this));
        ehList.add(new EHDomainAVT(this));
        ehList.add(new EHClassificationType(this));

        ehList.add(new EHEntity(this));
        ehList.add(new EHAttribute(this));

        ehList.add(new EHKey(this));
        ehList.add(new EHKeyAttributes(this));

        ehList.add(new EHRelation(this));

        ehList.add(new EHEntityView(this));

        ehList.add(new EHTable(this));
        ehList.add(new EHColumn(this));
        ehList.add(new EHIndex(this));
        ehList.add(new EHForeignKey(this));
        ehList.add(new EHTableView(this));

        ehList.add(new EHPKOidColumns(this));
        ehList.add(new EHConstrIndexColumns(this));

        ehList.add(new EHSpatialColumnDefinition(this));
        ehList.add(new EHSpatialDimension(this));

        ehList.add(new EHTableIncludeScripts(this));

        ehList.add(new EHTableConstraints(this));
        ehList.add(new EHCheckConstraint(this));

        ehList.add(new EHValueRanges(this));
        ehList.add(new EHAVT(this));
        ehList.add(new EHMappings(this));

        ehList.add(new EHRDBMSSites(this));

        ehList.add(new EHLogicalType(this));
        ehList.add(new EHLogicalToNative(this));
        ehList.add(new EHNativeToLogical(this));

        ehList.add(new EHProcessEntities(this));
        ehList.add(new EHProcessAttributes(this));

        ehList.add(new EHNotes(this));
        ehList.add(new EHComments(this));
        ehList.add(new EHCommentsRDBMS(this));
    }


    /**
     * Gives model objects consecutive numeric IDs starting at 1, which handlers read back through
     * getNumID. Domains and logical data types are always numbered. The logical design, each
     * relational design and the data types design are numbered with their children only when
     * selected. Example: 2 domains and 1 logical type take 1..3, then a selected logical design
     * takes 4 and its first entity 5.
     */
    private void initNumIDs(){
        int idx = 1;
        Iterator ite = this.design.getDomainSet().iterator();
        while(ite.hasNext()) {
            ModelIDObject dom = (ModelIDObject)ite.next();
            dom.setNumID(idx);
            idx++;
        }
        ite = this.design.getLogicalDatatypeSet().iterator();
        while(ite.hasNext()) {
            ModelIDObject ltype = (ModelIDObject)ite.next();
            ltype.setNumID(idx);
            idx++;
        }
        LogicalDesign lm = this.design.getLogicalDesign();
        // Unselected designs are skipped here, so their objects keep whatever numeric IDs they
        // already had.
        if (isModelSelected(lm)) {
            lm.setNumID(idx);
            idx++;
            ite = lm.getEntitySet().iterator();
            while(ite.hasNext()) {
                ModelIDObject ent = (ModelIDObject)ite.next();
                ent.setNumID(idx);
                idx++;
            }
            ite = lm.getAttributeSet().iterator();
            while(ite.hasNext()) {
                ModelIDObject attr = (ModelIDObject)ite.next();
                attr.setNumID(idx);
                idx++;
            }
            ite = lm.getGlobalCandidateKeySet().iterator();
            while(ite.hasNext()) {
                ModelIDObject key = (ModelIDObject)ite.next();
                key.setNumID(idx);
                idx++;
            }
            ite = lm.getRelationSet().iterator();
            while(ite.hasNext()) {
                ModelIDObject ref = (ModelIDObject)ite.next();
                ref.setNumID(idx);
                idx++;
            }
            ite = lm.getEntityViewSet().iterator();
            while(ite.hasNext()) {
                ModelIDObject ent = (ModelIDObject)ite.next();
                ent.setNumID(idx);
                idx++;
            }
            ite = lm.getAttributeViewSet().iterator();
            while(ite.hasNext()) {
                ModelIDObject attr = (ModelIDObject)ite.next();
                attr.setNumID(idx);
                idx++;
            }
        }
        // One running counter spans all relational designs, so IDs stay distinct across several
        // selected relational models.
        ite = this.design.getRelationalDesigns().iterator();
        while(ite.hasNext()) {
            RelationalDesign rm = (RelationalDesign)ite.next();
            if (isModelSelected(rm)) {
                rm.setNumID(idx);
                idx++;
                Iterator ite2 = rm.getTableSet().iterator();
                while(ite2.hasNext()) {
                    ModelIDObject tb = (ModelIDObject)ite2.next();
                    tb.setNumID(idx);
                    idx++;
                }
                ite2 = rm.getColumnSet().iterator();
                while(ite2.hasNext()) {
                    ModelIDObject col = (ModelIDObject)ite2.next();
                    col.setNumID(idx);
                    idx++;
                }
                ite2 = rm.getGlobalIndexSet().iterator();
                while(ite2.hasNext()) {
                    ModelIDObject idx_o = (ModelIDObject)ite2.next();
                    idx_o.setNumID(idx);
                    idx++;
                }
                ite2 = rm.getFKIndexAssociationSet().iterator();
                while(ite2.hasNext()) {
                    ModelIDObject fk = (ModelIDObject)ite2.next();
                    fk.setNumID(idx);
                    idx++;
                }
                ite2 = rm.getTableViewSet().iterator();
                while(ite2.hasNext()) {
                    ModelIDObject vw = (ModelIDObject)ite2.next();
                    vw.setNumID(idx);
                    idx++;
                }
                ite2 = rm.getColumnViewSet().iterator();
                while(ite2.hasNext()) {
                    ModelIDObject vw_col = (ModelIDObject)ite2.next();
                    vw_col.setNumID(idx);
                    idx++;
                }
            }
        }
        DataTypesDesign dt = this.design.getDataTypesDesign();
        if (isModelSelected(dt)) {
            dt.setNumID(idx);
            idx++;
            ite = dt.getStructuredTypeSet().iterator();
            while(ite.hasNext()) {
                ModelIDObject type = (ModelIDObject)ite.next();
                type.setNumID(idx);
                idx++;
            }
            ite = dt.getCollectionTypeSet().iterator();
            while(ite.hasNext()) {
                ModelIDObject type = (ModelIDObject)ite.next();
                type.setNumID(idx);
                idx++;
            }
            ite = dt.getDistinctTypeSet().iterator();
            while(ite.hasNext()) {
                ModelIDObject type = (ModelIDObject)ite.next();
                type.setNumID(idx);
                idx++;
            }
        }
        // Data flow designs, their processes and their flows are numbered without a selection
        // check.
        Iterator ite2 = this.design.getProcessModel().getDataFlowDesigns().iterator();
        while(ite2.hasNext()) {
            idx++;
            DataFlowDesign d_m = (DataFlowDesign)ite2.next();
            d_m.setNumID(idx);
            Iterator ite3 = d_m.getProcessSet().iterator();
            while(ite3.hasNext()) {
                idx++;
                oracle.dbtools.crest.model.design.process.Process process = (oracle.dbtools.crest.model.design.process.Process)ite3.next();
                process.setNumID(idx);
            }
            ite3 = d_m.getFlowSet().iterator();
            while(ite3.hasNext()) {
                idx++;
                Flow flow = (Flow)ite3.next();
                flow.setNumID(idx);
            }
        }
    }


    /**
     * Removes the csvDB folder under the export folder before a new export. A failed removal only
     * shows a warning with the folder's absolute path, and the export carries on.
     */
    private void deleteDB() {
        boolean delOK;
        File csvdb = new File(exportFolder, "csvDB");
        if (csvdb.exists()) {
            delOK = deleteDir(csvdb);
            if (!delOK) {
                String msg = Messages.getString("CSVExporter.InternalDatabaseFolderCanNotBeDeleted");
                msg = MessageFormat.format(msg, csvdb.getAbsoluteFile()); 
                MessageDialogs.showWarningMessage(msg);
            }
        }
    }


    /**
     * Deletes children depth first because File.delete removes only empty directories. It stops at
     * the first entry that cannot be deleted and returns false, leaving the rest in place; for a
     * plain file it is a single delete.
     */
    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Returns at once; the export, its progress dialog and the final report all happen on the new
     * thread.
     */
    public void execute() {
        new Thread(new Runner()).start();
    }


    private class Runner implements Runnable {
        public void run() {
            // The outer finally resets this cursor, so it is restored even when the export throws.
            Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                monitor = new ProgressDialog(appView, "", 0,  100);
                try {
                    // deleteDB builds its path from exportFolder, so setExportFolder must be
                    // called before execute.
                    deleteDB();
                    monitor.setNote(Messages.getString("CSVExporter.Initializing"));
                    monitor.setProgress(1);

                    initExportHandlers();
                    // IDs are assigned before any handler runs because handlers write getNumID
                    // values into their rows.
                    initNumIDs();

                    monitor.setNote(Messages.getString("CSVExporter.Export"));
                    monitor.setProgress(10);
                    double step = 90;
                    // The remaining 90 percent is split evenly across handlers. With the 36
                    // registered handlers, part is 2.5, so progress reads 12, 15, 17 and so on up
                    // to 100, since the int cast truncates 12.5 to 12. Progress is set before each
                    // handler runs.
                    double part  = ( (double)step) / ehList.size();
                    double progress = 10;
                    Iterator ite = ehList.iterator();
                    while (ite.hasNext()){
                        progress += part;
                        monitor.setProgress((int)progress);
                        ExportHandler eh = (ExportHandler)ite.next();
                        // An exception from one handler ends the loop, so the handlers after it do
                        // not run.
                        eh.Export();
                    }
                }
                finally {
                    // Closes the progress dialog on success and failure alike, before the outer
                    // catch logs the error.
                    monitor.close();
                }
            }
            catch (Exception e) {
                // The error is recorded in both the application log and the export log, so it also
                // appears in the report shown below.
                LOGGER.error("Error Exporting to CSV: ", e);
                exportLog.addError(e.toString());
            }
            finally {
                Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                // This report is shown after every run, whether it succeeded or failed.
                LogReport logReport = new LogReport(appView);
                logReport.setLog(exportLog.generateReport(appView));
                logReport.showDialog(new Dimension(750, 550));
            }
        }
    }


    public String getExportFolder() {
        return exportFolder;
    }


    public void setExportFolder(String exportFolder) {
        this.exportFolder = exportFolder;
    }


    public Design getDesign() {
        return design;
    }


    /**
     * Must be set before execute; otherwise no design part counts as selected and the
     * selection-dependent numbering is skipped.
     */
    public void setDesignPartObjects(List designPartObjects) {
        this.designPartObjects = designPartObjects;
    }

    public List getNotes(){
        return notes;
    }
    public List getComments(){
        return comments;
    }
    public List getCommentsRDBMS(){
        return commentsRDBMS;
    }
    public void addNote(String objectID, int numOID, String type, String desc){
        this.notes.add(new ObjDesc(objectID, numOID, type, desc));
    }
    public void addComment(String objectID, int numOID, String type, String desc){
        this.comments.add(new ObjDesc(objectID, numOID, type, desc));
    }
    public void addCommentRDBMS(String objectID, int numOID, String type, String desc){
        this.commentsRDBMS.add(new ObjDesc(objectID, numOID, type, desc));
    }

    /**
     * Holds one note or comment: the source object's ID, its numeric ID, the object type and the
     * text.
     */
    class ObjDesc{
        String objectID;
        int numOID;
        String type;
        String text;

        public ObjDesc(String objectID, int numOID, String type, String text){
            this.objectID = objectID;
            this.numOID = numOID;
            this.type = type;
            this.text = text;
        }
        public String getObjectID(){
            return objectID;
        }
        public int getNumOID(){
            return numOID;
        }
        public String getType(){
            return type;
        }
        public String getText(){
            return text;
        }
    }

    public ApplicationView getAppView(){
        return appView;
    }
}
