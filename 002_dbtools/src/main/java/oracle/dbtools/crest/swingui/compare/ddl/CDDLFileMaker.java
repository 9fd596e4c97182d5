/*
 * Builds the text of a DDL script from a compare result: a header, drop statements, create and
 * alter statements, then a summary of statement counts. generateDDLContent drives the run,
 * temporarily selecting the storage design's RDBMS site in the design and restoring the earlier
 * site at the end, writing into a lazily created StringBuffer and reporting steps to a progress
 * dialog. The create, alter, error and warning counters live in DDLFileMaker, the drop counters
 * here, and the advanced generator and replace option are static, so all of these are shared by
 * every instance. setStorageDesign and setMerger are expected before generateDDLContent, and
 * getContent caches the text until clearContent.
 */
package oracle.dbtools.crest.swingui.compare.ddl;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.StatusBarOwner;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.compare.CompareModelsDialog;
import oracle.dbtools.crest.swingui.compare.Messages;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.MessageDialogs;

public class CDDLFileMaker extends ModelObject {
    private StorageDesign storageDesign;
    private StringBuffer contentBuffer;
    private StatusBarOwner statusBarOwner = new StatusBarOwner.NullStatusBarOwner();
    private String content;
    private CompareObjectSelection merger;
    /**
     * Static drop counters, zeroed by resetCounters at the start of each run and raised through
     * the incrementDrop methods.
     */
    private static int dropTable = 0;
    private static int dropIndex = 0;
    private static int dropTableView = 0;
    /**
     * Advanced generator of the current run, or null when advanced DDL is not in use; static, so
     * readable without an instance.
     */
    private static DDLAdvancedGenerator ddlAdvancedGenenerator = null;
    private static int replaceOption;

    /**
     * Padding character that aligns the counts in the summary report.
     */
    private static final char INTERVAL = ' ';

	/**
	 * Accepts a StorageDesign directly or an RDBMSSite, which is looked up in the design; any
	 * other type, including null, leaves storageDesign unchanged.
	 */
	public void setStorageDesign(Object s) {
		if(s instanceof StorageDesign)
		{
		setStorageDesign((StorageDesign) s );
		}
		else if(s instanceof RDBMSSite)
		{
		StorageDesign sd = getDesign().getStorageDesign((RDBMSSite)s);
		setStorageDesign(sd);

		}
	}
    public void setStorageDesign(StorageDesign s) {
        storageDesign = s;
    }
    public StorageDesign getStorageDesign() {
        return storageDesign;
    }
    public void setStatusBarOwner(StatusBarOwner o) {
        // Null is replaced by a no-op owner so statusMessage never needs a null check.
        if (o != null) {
            statusBarOwner = o;
        } else {
            statusBarOwner = new StatusBarOwner.NullStatusBarOwner();
        }
    }
    public StringBuffer buffer() {
        if (contentBuffer == null) {
            contentBuffer = new StringBuffer();
        }
        return contentBuffer;
    }
    /**
     * Counts by consuming the iterator, so the caller must pass a fresh one and cannot reuse it
     * afterwards.
     */
    private int getIteratorSize(Iterator i) {
        int size = 0;
        while (i.hasNext()) {
            size++;
            i.next();
        }
        return size;
    }
    public int getTextSize() {
        return buffer().length();
    }
    public void generateDDLContent(ProgressDialog progress) {
        // The maximum is the number of DDL objects plus 10; for example, 40 objects give a maximum
        // of 50. Without a merger it is 10.
        progress.setMaximum((getMerger() != null ? getIteratorSize(getMerger().ddlObjects()) : 0) + 10);
        int count = 0;
        // The current selection is saved so it can be restored at the end of the run.
        RDBMSSite currentRDBMSSite = getDesign().getSelectedRDBMSSite();
        // A storage design must already be set; a null one fails here.
        getDesign().setSelectedRDBMSSite(getStorageDesign().getRDBMSSite());
        progress.setNote(Messages.getString("CDDLFileMaker.ClearContent"));
        progress.setProgress(0);
        clearContent();
        buffer().append(Messages.getString("CDDLFileMaker.GeneratedBy"))
            .append(Extension.getExtensionVersion()).append(newline());
        buffer()
            .append(Messages.getString("CDDLFileMaker.At"))
            .append(
                MDConfiguration.timeToString(System.currentTimeMillis()))
            .append(newline());
        if (getMerger() != null) {
            buffer()
                .append(Messages.getString("CDDLFileMaker.Site"))
                .append(getStorageDesign().getName())
                .append(newline());
            buffer()
                .append(Messages.getString("CDDLFileMaker.Type"))
                .append(getStorageDesign().getRDBMSType())
                .append(newline());
            buffer().append(newline());
            buffer().append(newline());
            buffer().append(newline());
           int index = 0;
           // Counters are zeroed before any statement is generated so the summary covers only this
           // run.
           resetCounters();
           // The static generator is cleared first so one from an earlier run does not remain when
           // advanced DDL is off this time.
           setddlAdvancedGenenerator(null);
           DDLAdvancedGenerator ddlAdvancedGen = getStorageDesign().createDDLAdvancedGenerator();
           // Advanced output requires both a DDL type above zero and a generator from the storage
           // design; the same test later decides whether the finisher is appended.
           if(DDLGenerationOptions.getDDLType() > 0
        		   && ddlAdvancedGen != null) {
        	   setddlAdvancedGenenerator(ddlAdvancedGen);
        	   setReplaceOption(CompareModelsDialog.getReplaceOption());
        	   ddlAdvancedGen.setDDLExceptionList(getDesign().getAppView().getDDLExceptionList());
        	   ddlAdvancedGen.addAdvanceHeader(buffer());
        	   if(CompareModelsDialog.getUnloadStatement())
        	   {
        		   ddlAdvancedGen.unloadStatement(buffer());
        	   }
           }
           // All drop statements are written before any create or alter statement.
           DDLGenerator gen =  getMerger().getDDLDropGenerator();
           Iterator i = getMerger().ddlDropObjects();
           progress.setNote(Messages.getString("CDDLFileMaker.GenerateDropStatements"));
           progress.setProgress(5);
           while (i.hasNext()) {
               ModelObject object = (ModelObject)i.next();
               gen.appendDDLFor(buffer(), object);
			}
           progress.setProgress(10);
           gen = getMerger().getDDLGenerator();
           i = getMerger().ddlCreateObjects();
           while (i.hasNext()) {
           	index++;
               ModelObject object = (ModelObject)i.next();
               progress.setNote(Messages.getString("CDDLFileMaker.AppendDDLInfoFor")
                   + object.getName());
               // Progress for each create object is its 1-based position, so the bar restarts low
               // after the value 10 set for the drop phase.
               progress.setProgress(index);
               gen.appendDDLFor(buffer(), object);
               count++;
           }
           if(DDLGenerationOptions.getDDLType() > 0
        		   && ddlAdvancedGen != null)
           {
        	   ddlAdvancedGen.addStatementFinisher(buffer());
           }
           progress.setNote(Messages.getString("CDDLFileMaker.FinishingGeneration"));
           progress.setProgress(97);
            buffer().append(newline());
            buffer().append(newline());
            // Pending DDL objects are removed from the merger only after their text is in the
            // buffer.
            getMerger().removeDDLObjects();
            appendCounters(buffer(), getStorageDesign().getRDBMSType());
        } else {
            // Without a merger the script holds only the header and a notice, and no counters are
            // reset or appended.
            progress.setProgress(100);
            buffer().append(
                Messages.getString("CDDLFileMaker.NoStorageDesignAvailable"));
        }
        // Restores the site selected before the run.
        getDesign().setSelectedRDBMSSite(currentRDBMSSite);
    }
    /**
     * Writes one aligned line per counter, with a "-- " line separating the statement counts from
     * the errors and warnings.
     */
    private void appendCounters(StringBuffer s, RDBMSType rtype) {
        s.append(Messages.getString("CDDLFileMaker.SummaryReport"));
        s.append(newline());
        s.append("-- ");
        s.append(newline());
        String str = "-- CREATE TABLE";
        appendFormattedString(s, str, getCreateTable());
        s.append(newline());
        str = "-- CREATE INDEX";
        appendFormattedString(s, str, getCreateIndex());
        s.append(newline());
        str = "-- CREATE VIEW";
        appendFormattedString(s, str, getCreateView());
        s.append(newline());
        str = "-- ALTER TABLE";
        appendFormattedString(s, str, getAlterTable());
        s.append(newline());
        str = "-- DROP TABLE";
        // Drop counts come from this class's own static fields; the others come from DDLFileMaker.
        appendFormattedString(s, str, dropTable);
        s.append(newline());
        str = "-- DROP INDEX";
        appendFormattedString(s, str, dropIndex);
        s.append(newline());
        str = "-- CREATE TRIGGER";
        appendFormattedString(s, str, getCreateTrigger());
        s.append(newline());
        str = "-- ALTER TRIGGER";
        appendFormattedString(s, str, getAlterTrigger());
        s.append(newline());
        str = "-- CREATE SEQUENCE";
        appendFormattedString(s, str, getCreateSequence());
        s.append(newline());
        str = "-- CREATE MATERIALIZED VIEW";
        appendFormattedString(s, str, getCreateSnapshot());
        s.append(newline());
        str = "-- DROP VIEW";
        appendFormattedString(s, str, dropTableView);
        s.append(newline());
        s.append(newline());
        s.append("-- ");
        s.append(newline());
        str = "-- ERRORS";
        appendFormattedString(s, str, getErrors());
        s.append(newline());
        str = "-- WARNINGS";
        appendFormattedString(s, str, getWarnings());
        s.append(newline());
    }
    /**
     * Pads with spaces so label, spaces and digits total 45 characters, which puts every count's
     * last digit at the same column. "-- CREATE TABLE" has 15 characters and a count of 12 has 2
     * digits, giving 28 spaces. No padding is added when the label and digits already reach 45.
     */
    private void appendFormattedString(StringBuffer buffer, String str, int int1) {
        String intStr = new Integer(int1).toString();
        int size = intStr.length();
        buffer.append(str);
        for (int i = 0; i < 45 - str.length() - size; i++)
            buffer.append(INTERVAL);
        buffer.append(int1);
    }
    /**
     * These counter methods delegate to DDLFileMaker's static counters, so both classes see the
     * same values.
     */
    public static void incrementCreateTable() {
        DDLFileMaker.incrementCreateTable();
    }
    public static int getCreateTable() {
        return DDLFileMaker.getCreateTable();
    }
    public static void incrementCreateIndex() {
        DDLFileMaker.incrementCreateIndex();
    }
    public static int getCreateIndex() {
        return DDLFileMaker.getCreateIndex();
    }
    public static void incrementCreateView() {
        DDLFileMaker.incrementCreateView();
    }
    public static int getCreateView() {
        return DDLFileMaker.getCreateView();
    }
    public static void incrementAlterTable() {
        DDLFileMaker.incrementAlterTable();
    }
    public static int getAlterTable() {
        return DDLFileMaker.getAlterTable();
    }
    public static int getCreateTrigger() {
        return DDLFileMaker.getCreateTrigger();
    }
    public static int getAlterTrigger() {
        return DDLFileMaker.getAlterTrigger();
    }
    public static void incrementCreateSequence() {
        DDLFileMaker.incrementCreateSequence();
    }
    public static int getCreateSequence() {
        return DDLFileMaker.getCreateSequence();
    }
    public static void incrementCreateSnapshot() {
        DDLFileMaker.incrementCreateSnapshot();
    }
    public static int getCreateSnapshot() {
        return DDLFileMaker.getCreateSnapshot();
    }
    public static void incrementErrors() {
        DDLFileMaker.incrementErrors();
    }
    public static int getErrors() {
        return DDLFileMaker.getErrors();
    }
    public static void incrementWarnings() {
        DDLFileMaker.incrementWarnings();
    }
    public static int getWarnings() {
        return DDLFileMaker.getWarnings();
    }
    /**
     * Resets DDLFileMaker's shared counters along with the local drop counters.
     */
    private void resetCounters() {
        DDLFileMaker.resetCounters();
        dropTable = 0;
        dropIndex = 0;
        dropTableView = 0;
    }
    public String newline() {
        return SQLStatementBuilder.NEWLINE;
    }
    public void clearContent() {
        buffer().setLength(0);
        content = null;
    }
    /**
     * The text is cached on first read; later appends to the buffer are not seen until
     * clearContent or setContent(null).
     */
    public String getContent() {
        if (content == null) {
            content = buffer().toString();
        }
        return content;
    }
    /**
     * Overrides the returned text without touching the buffer.
     */
    public void setContent(String c) {
        content = c;
    }
    public void saveContentDDLFile() {
        // Persists this object through the application view's persistence manager.
        getAppView().getPersistenceManager().write(this);
    }
    public void statusMessage(String msg, Object obj) {
        statusMessage(msg + obj);
    }
    public void statusMessage(String msg) {
        statusBarOwner.setTempStatusMessage(msg, 5000);
    }
    /**
     * A dialog appears only when the shared error counter is positive: one error uses the singular
     * message, and more use a message formatted with the count.
     */
    public void checkErrors(Component component) {
        int ec =getErrors();
        if (ec > 0) {
            String effor = null;
            if (ec == 1) {
                effor = Messages.getString("CDDLFileMaker.OneError");
            } else {
                effor = MessageFormat.format(
                    Messages.getString("CDDLFileMaker.ManyErrors"),
                    Integer.valueOf(ec));
            }
            MessageDialogs.showMessage(component, MessageFormat.format(
                Messages.getString("CDDLFileMaker.CheckDesignRules"),
                effor));
        }
    }
    public CompareObjectSelection getMerger() {
        return merger;
    }
    public void setMerger(CompareObjectSelection merger) {
        this.merger = merger;
    }
    public static void incrementDropTable() {
        dropTable++;
    }
    public static void incrementDropIndex() {
        dropIndex++;
    }
    public static void incrementDropView() {
        dropTableView++;
    }
    public static void incrementAdvancedStep() {
        DDLFileMaker.incrementAdvancedStep();
    }
    public static int getAdvancedStep() {
        return DDLFileMaker.getAdvancedStep();
    }
	public static DDLAdvancedGenerator getddlAdvancedGenenerator() {
		return ddlAdvancedGenenerator;
	}
	public static void setddlAdvancedGenenerator(DDLAdvancedGenerator ddlAdvancedGenenerator) {
		CDDLFileMaker.ddlAdvancedGenenerator = ddlAdvancedGenenerator;
	}
	public static int getReplaceOption() {
		return replaceOption;
	}
	/**
	 * Private setter, set only by generateDDLContent from the compare dialog's option.
	 */
	private static void setReplaceOption(int replaceOption) {
		CDDLFileMaker.replaceOption = replaceOption;
	}
}
