/*
 * Builds the text of one SQL script for a storage design: a header, then the statements from each
 * of the design's DDL generators in a fixed sequence of sections, then a summary table of
 * statement counts, errors and warnings. generateDDLContent drives the whole run and reports
 * progress to a dialog, writing into a lazily created StringBuffer that getContent turns into a
 * cached string. The counters are static and so shared by every instance; they change only through
 * the public static increment methods and are zeroed by resetCounters at the start of each run, so
 * the summary shows only what was counted since that reset. A storage design must be set before
 * generating, otherwise only a placeholder message follows the header.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.StatusBarOwner;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.MessageDialogs;

/**
 * Produce a single SQL file describing the database the represents the storage
 * design to be generated from the design
 */
public class DDLFileMaker extends ModelObject {

    /**
     * Site-specific design whose generators and object iterators feed every section of the script;
     * null means generation writes only a placeholder message and no summary.
     */
    private StorageDesign storageDesign;
    /**
     * Backing store for the script text, created on first use by buffer() and later emptied, not
     * replaced, by clearContent.
     */
    private StringBuffer contentBuffer;
    /**
     * Starts as a null-object owner so statusMessage can always call it without a null check;
     * setStatusBarOwner keeps that guarantee.
     */
    private StatusBarOwner statusBarOwner = new StatusBarOwner.NullStatusBarOwner();
    /**
     * Cached string form of the buffer, or text supplied through setContent; null means getContent
     * must rebuild it from the buffer.
     */
    private String content;

    /**
     * Statement counters shared by all instances: each is raised by its static increment method,
     * zeroed by resetCounters and printed by appendCounters.
     */
    private static int createDatabase = 0;
    private static int createTable = 0;
    private static int createIndex = 0;
    private static int createTablespace = 0;
    private static int createView = 0;
    private static int alterTable = 0;
    private static int createTrigger = 0;
    private static int alterTrigger = 0;

    /**
     * Most of these counters appear in the summary only for the database types whose block in
     * appendCounters prints them.
     */
    private static int createPackage = 0;
    private static int createPackageBody = 0;
    private static int createProc = 0;
    private static int createFunction = 0;
    private static int createAlias = 0;
    private static int createAuxTable = 0;
    private static int createDistinctType = 0;
    private static int createStructuredType = 0;
    private static int createStoGroup = 0;
    private static int createSynomym = 0;
    private static int createCluster = 0;
    private static int createContext = 0;
    private static int createDimension = 0;
    private static int createDirectory = 0;
    private static int createRole = 0;
    private static int createRollbackSegment = 0;
    private static int createSequence = 0;
    private static int createSnapshot = 0;
    private static int createDiskgroup = 0;
    private static int createUser = 0;
    private static int createDefault = 0;
    private static int createRule = 0;
    private static int createIndexOnView = 0;
    private static int createInstance = 0;
    private static int createNodeGroup = 0;
    private static int createDbPartitionGroup = 0;
    private static int createBufferPool = 0;
    private static int createSchema = 0;

    /**
     * Counters for DROP statements; appendCounters prints only those that belong to the selected
     * database type.
     */
    private static int dropDatabase = 0;
    private static int dropTablespace = 0;
    private static int dropAlias = 0;
    private static int dropTriggers = 0;
    private static int dropProcedures = 0;
    private static int dropStogroup = 0;
    private static int dropSynonym = 0;
    private static int dropDistinctType = 0;
	private static int dropSequence = 0;

    /**
     * Errors and warnings are printed for every database type, and a non-zero error count also
     * makes checkErrors show a dialog.
     */
    private static int errors = 0;
    private static int warnings = 0;
    private static int createCollectionType = 0;
    private static int createPartitionFunction = 0;
    private static int createPartitionScheme = 0;

	/**
	 * Starts at 10, grows by 10 per incrementAdvancedStep call and returns to 10 on resetCounters,
	 * so after three increments it reads 40.
	 */
	private static int advancedStep = 10;

    /**
     * Padding character used by appendFormattedString to right-align the counts in the summary.
     */
    private final static char INTERVAL = ' ';

    /**
     * Advanced generator of the current run, kept statically so other code can reach it through
     * getddlAdvancedGenenerator; cleared at the start of each run and set only when advanced
     * output is enabled.
     */
    private static  DDLAdvancedGenerator ddlAdvancedGenenerator = null;

    /**
     * Construct an object that can be used to write the DDL for a design to a
     * file
     *
     * @param design
     *                the element to write DDL for
     */
    public DDLFileMaker(Design design) {
        super();
        // Only the design is stored here; the storage design stays null until setStorageDesign is
        // called, and that decides whether generateDDLContent produces real DDL.
        setDesign(design);
    }

    /**
     * Instruct the instance to only produce DDL for the parts which live on the
     * given storage site.
     *
     * @param someObject
     */
    public void setStorageDesign(Object someObject) {
        // Accepts either a storage design directly or a site, which is resolved to its storage
        // design; any other type, including null, leaves the current storage design unchanged.
        if (someObject instanceof StorageDesign) {
            setStorageDesign((StorageDesign) someObject);
        } else if (someObject instanceof RDBMSSite) {
            // The site lookup goes through the application's current design, not through the
            // design passed to the constructor.
            setStorageDesign(getAppView().getCurrentDesign().getStorageDesign(
                    (RDBMSSite) someObject));
        }
    }

    /**
     * Instruct the instance to only produce DDL for the parts which live on the
     * given storage site.
     *
     * @param siteDesign
     *                the site to write DDL for
     */
    public void setStorageDesign(StorageDesign siteDesign) {
        // No null check here, so passing null switches generateDDLContent to the placeholder path.
        storageDesign = siteDesign;
    }

    /**
     * Return the storage design used to generate the DDL.
     *
     * @return the storge design instance used to generate the DDL
     */
    public StorageDesign getStorageDesign() {
        return storageDesign;
    }

    /**
     * Set the object to update with status messages during various stages of
     * the DDL generation.
     *
     * @param owner
     *                the object that will receive status messages
     */
    public void setStatusBarOwner(StatusBarOwner owner) {
        // A null owner is replaced by a fresh null-object owner instead of being stored, so
        // statusMessage never meets null.
        if (owner != null) {
            statusBarOwner = owner;
        } else {
            statusBarOwner = new StatusBarOwner.NullStatusBarOwner();
        }
    }

    /**
     * Return the StringBuffer used to hold the generated DDL file.
     *
     * @return the StringBuffer used to hold the generated DDL file
     */
    public StringBuffer buffer() {
        // Lazy creation means buffer() never returns null, so callers can append to the result
        // directly.
        if (contentBuffer == null) {
            contentBuffer = new StringBuffer();
        }
        return contentBuffer;
    }

    /**
     * Walk through a collection of objects to determine the size of the
     * collection.
     *
     * @param iter
     *                an iterator over the collection to get the size of
     * @return the size of the collection as contained in the Iterator
     */
    private int getIteratorSize(Iterator iter) {
        // Counts by consuming the iterator, which is exhausted afterwards; that is why
        // generateDDLContent asks the storage design for a new iterator before walking the objects
        // themselves.
        int size = 0;
        while (iter.hasNext()) {
            size++;
            iter.next();
        }
        return size;
    }

    /**
     * Get the approximate size of the content as held in the buffer.
     *
     * @return the size of the buffer
     */
    public int getTextSize() {
        // Measures the buffer in characters, not the cached content string, so after setContent
        // the two can differ.
        return buffer().length();
    }

    /**
     * Generate the entire DDL file contents for the current design.
     *
     * @param progress
     *                dialog to display progress towards generation
     */
    public void generateDDLContent(ProgressDialog progress) {
        // With a storage design the maximum is the number of main DDL objects plus 10, so 25
        // objects give 35; without one the maximum is 100 and the bar is set straight to that
        // value further down.
        progress.setMaximum(getStorageDesign() != null
                ? getIteratorSize(getStorageDesign().ddlObjects()) + 10 : 100);
        // The current site selection is saved here and restored at the end; in between, the
        // selected site is switched to the storage design's own site while generators run.
        RDBMSSite cachedRDBMS = getAppView().getCurrentDesign()
                .getSelectedRDBMSSite();
        if (getStorageDesign() != null) {
            getAppView().getCurrentDesign().setSelectedRDBMSSite(
                    getStorageDesign().getRDBMSSite());
        }
        progress.setNote(Messages.getString("DDLFileMaker.ClearContent")); 
        // Progress starts from zero on every run, since the same dialog may be reused.
        progress.setProgress(0);
        // Empties the buffer and drops the cached string so nothing from a previous run ends up in
        // this script.
        clearContent();
        // Header lines: the generated-by line with the extension version, then a timestamp line;
        // both are written whether or not a storage design is set.
        buffer().append(Messages.getString("DDLFileMaker.GeneratedBy")).append(
                Extension.getExtensionVersion()).append(newline());
        buffer().append(Messages.getString("DDLFileMaker.At")).append(
                MDConfiguration.timeToString(System.currentTimeMillis()))
                .append(newline());

        if (getStorageDesign() != null) {
            // Site name and database type follow, and three blank lines then separate the header
            // from the first statement.
            buffer().append(Messages.getString("DDLFileMaker.Site")).append(
                    getStorageDesign().getName()).append(newline());
            buffer().append(Messages.getString("DDLFileMaker.Type")).append(
                    getStorageDesign().getRDBMSType()).append(newline());
            buffer().append(newline());
            buffer().append(newline());
            buffer().append(newline()); 
            int i = 0;
            int order = 0;

            // Counters are zeroed before any generator runs, so the summary at the end counts only
            // this run.
            resetCounters();
            
            // Clears any generator left over from an earlier run before deciding whether this run
            // uses one.
            setddlAdvancedGenenerator(null);
            DDLAdvancedGenerator advancedGenerator = getStorageDesign().createDDLAdvancedGenerator();
            // Advanced output needs both a positive DDL type option and a storage design that can
            // create an advanced generator; the same test guards the finisher near the end, so
            // header and finisher are written together or not at all.
            if (DDLGenerationOptions.getDDLType() > 0 && advancedGenerator != null ) {

            	setddlAdvancedGenenerator(advancedGenerator);

            	// set exception list
                advancedGenerator.setDDLExceptionList(getAppView().getDDLExceptionList());
                // The advanced header goes after the site header and before the first DROP
                // statement.
                advancedGenerator.addAdvanceHeader(buffer());
            }


            // DROP code
            DDLGenerator dropDDLGenerator = getStorageDesign().getDDLDropGenerator();
            dropDDLGenerator.clearTemporaryObjects();
            // Issue DROP statements
            Iterator dropObjects = getStorageDesign().ddlDropObjects();
            // DROP statements are written before every other section, so the script removes
            // objects before it creates them again.
            progress.setNote(Messages.getString("DDLFileMaker.GenerateDropStatements")); 
            // The preparatory sections set fixed progress values by hand; only the main, scope and
            // end-script loops advance progress by object count.
            progress.setProgress(5);
            while (dropObjects.hasNext()) {
            	ModelObject element = (ModelObject) dropObjects.next();
            	// Each generator appends straight into the shared buffer, so the script text grows
            	// in exactly the order these loops run.
            	dropDDLGenerator.appendDDLFor(buffer(), element);
            }
            progress.setProgress(10);

            // User code
            DDLGenerator userDDLGenerator = getStorageDesign().getDDLUserGenerator();
            // Issue CREATE USER statements
            Iterator userObjects = getStorageDesign().ddlUserObjects();
            progress.setNote(Messages.getString("DDLFileMaker.DDLFileMaker.GenerateUserDefinitions")); 
            progress.setProgress(12);
            // User definitions come right after the drops and before any type or table statements.
            while (userObjects.hasNext()) {
                ModelObject element = (ModelObject) userObjects.next();
                userDDLGenerator.appendDDLFor(buffer(), element);
            }


        	progress.setProgress(14);
        	// Incomplete type code
            DDLGenerator ddlIncompleteTypeGenerator = getStorageDesign().getDDLIncompleteTypeGenerator();
            // Issue CREATE TYPE statements for incomplete types
            Iterator typeObjects = getStorageDesign().ddlIncompleteTypeObjects();
            progress.setNote(Messages.getString("DDLFileMaker.GenerateIncompleteTypeDefinitions")); 
            progress.setProgress(16);
            // Incomplete type declarations are written ahead of the collection types, full type
            // definitions and compile step that follow.
            while (typeObjects.hasNext()) {
            	ModelObject element = (ModelObject) typeObjects.next();
            	ddlIncompleteTypeGenerator.appendDDLFor(buffer(), element);
            }

            progress.setProgress(18);
            // Collection Type code
            DDLGenerator ddlCollectionTypeGenerator = getStorageDesign().getDDLCollectionTypeGenerator();

            Iterator collectionTypeObjects = getStorageDesign().ddlCollectionTypeObjects();
            progress.setNote(Messages.getString("DDLFileMaker.GenerateCollectionTypeDefinitions")); 
            progress.setProgress(12);
            // Collection types follow the incomplete type declarations and come before the full
            // type definitions.
            while (collectionTypeObjects.hasNext()) {
            	ModelObject element = (ModelObject) collectionTypeObjects.next();
            	ddlCollectionTypeGenerator.appendDDLFor(buffer(), element);
            }

            progress.setProgress(18);
            // Type code
            DDLGenerator ddlTypeGenerator = getStorageDesign().getDDLTypeGenerator();

            Iterator typeObjects1 = getStorageDesign().ddlTypeObjects();
            progress.setNote(Messages.getString("DDLFileMaker.GenerateTypeDefinitions")); 
            progress.setProgress(20);
            // Full type definitions come after the incomplete and collection types.
            while (typeObjects1.hasNext()) {
            	ModelObject element = (ModelObject) typeObjects1.next();
            	ddlTypeGenerator.appendDDLFor(buffer(), element);
            }

            progress.setProgress(22);
            // Compile Type code
            DDLGenerator ddlCompileTypeGenerator = getStorageDesign().getDDLCompileTypeGenerator();

            Iterator compileTypeObjects = getStorageDesign().ddlCompileTypeObjects();
            progress.setNote(Messages.getString("DDLFileMaker.GenerateCompileTypeDefinitions")); 
            progress.setProgress(25);
            // Compile statements come after all type definitions and before the tables and other
            // main objects.
            while (compileTypeObjects.hasNext()) {
            	ModelObject element = (ModelObject) compileTypeObjects.next();
            	ddlCompileTypeGenerator.appendDDLFor(buffer(), element);
            }            
            
            
            progress.setProgress(30);

            DDLGenerator ddlGenerator = getStorageDesign().getDDLGenerator();
            Iterator ddlObjects = getStorageDesign().ddlObjects();
            // Main pass: order counts processed objects across this loop and the scope and
            // end-script loops, and each value goes to the progress bar with the object's name as
            // the note.
            while (ddlObjects.hasNext()) {
                // With 25 main objects order reaches 25 in this loop, against a maximum of 35 set
                // above; scope and end-script objects then carry it further.
                order++;
                ModelObject element = (ModelObject) ddlObjects.next();
                progress.setNote(MessageFormat.format(Messages.getString("DDLFileMaker.AppendDDLInfoFor"),  
                        element.getName()));
                progress.setProgress(order);
                ddlGenerator.appendDDLFor(buffer(), element);
                i++;
            }
            
            // Scope clause statements
            DDLGenerator ddlScopeGenerator = getStorageDesign().getDDLScopeGenerator();
            Iterator ddlScopeObjects = getStorageDesign().ddlScopeObjects();
           
            // Scope statements are written after the main objects and continue the same progress
            // counter.
            while (ddlScopeObjects.hasNext()) {
                order++;
                ModelObject element = (ModelObject) ddlScopeObjects.next();
                progress.setNote(MessageFormat.format(Messages.getString("DDLFileMaker.AlterTableAddScopeFor"),  element.getName()));
                
                progress.setProgress(order);
                ddlScopeGenerator.appendDDLFor(buffer(), element);
                i++;
            }
      
            // Trigger statements
            DDLGenerator ddlTrigGenerator = getStorageDesign().getDDLTriggerGenerator();
            Iterator ddlTrigObjects = getStorageDesign().ddlTriggersCausingObjects();
            // Trigger and auto-increment passes take plain Objects rather than ModelObjects, and
            // neither of them updates the progress bar or the order counter.
            while (ddlTrigObjects.hasNext()){
                Object element = ddlTrigObjects.next();
                ddlTrigGenerator.appendDDLFor(buffer(), element);
            }
            // Auto increment column statements
            DDLGenerator ddlAutoIncrementGenerator = getStorageDesign().getDDLAutoIncrementColumnGenerator();
            Iterator ddlAutoIncrementObjects = getStorageDesign().ddlAutoIncrementColumnObjects();
            // Auto-increment column statements come after the triggers and before the end-script
            // section.
            while (ddlAutoIncrementObjects.hasNext()){
                Object element = ddlAutoIncrementObjects.next();
                ddlAutoIncrementGenerator.appendDDLFor(buffer(), element);
            }

            // End script statements
            for (DDLGenerator ddlEndGenerator : (List<DDLGenerator>) getStorageDesign().getDDLEndScriptGenerators()) {
                Iterator ddlEndObjects = getStorageDesign().ddlEndScriptObjects();
                while (ddlEndObjects.hasNext()) {
                    order++;
                    ModelObject element = (ModelObject) ddlEndObjects.next();
                    progress.setNote(MessageFormat.format(Messages.getString("DDLFileMaker.EndScriptFor"),  element.getName()));
                    progress.setProgress(order);
                    ddlEndGenerator.appendDDLFor(buffer(), element);
                    i++;
                }
            }
            

            // The finisher is appended after the end-script statements and before the summary.
            if (DDLGenerationOptions.getDDLType() > 0 && advancedGenerator != null) {
        		advancedGenerator.addStatementFinisher(buffer());
            }
            
            progress.setNote(Messages.getString("DDLFileMaker.FinishingGeneration")); 
            progress.setProgress(97);
            // Two blank lines separate the last statement from the summary.
            buffer().append(newline());
            buffer().append(newline());
            // Which type-specific rows the summary carries is decided by the storage design's
            // database type.
            appendCounters(buffer(), getStorageDesign().getRDBMSType());

        } else {
            // Without a storage design only the placeholder message follows the header; no
            // statements, counters or advanced output are written.
            progress.setProgress(100);
            buffer().append(Messages.getString("DDLFileMaker.NoStorageDesignAvailable")); 
        }
        // Restores the site selection saved at the start, on both branches.
        getAppView().getCurrentDesign().setSelectedRDBMSSite(cachedRDBMS);
    }

    /**
     * Writes the summary as comment lines: rows common to every database type, then a block chosen
     * by comparing selType by identity with each storage design class's RDBMS_TYPE constant, then
     * errors and warnings. A type that matches none of the constants gets only the common rows and
     * the error and warning rows.
     */
    private void appendCounters(StringBuffer buffer, RDBMSType selType) {
        buffer.append(Messages.getString("DDLFileMaker.SummaryReport")); 
        buffer.append(newline());
        buffer.append("-- "); 
        buffer.append(newline());
        appendFormattedString(buffer, "-- CREATE TABLE", createTable); 
        buffer.append(newline());
        appendFormattedString(buffer, "-- CREATE INDEX", createIndex); 
        buffer.append(newline());
        appendFormattedString(buffer, "-- ALTER TABLE", alterTable); 
        buffer.append(newline());
        appendFormattedString(buffer, "-- CREATE VIEW", createView); 

        buffer.append(newline());
        appendFormattedString(buffer, "-- CREATE PACKAGE", createPackage);  
        buffer.append(newline());
        appendFormattedString(buffer, "-- CREATE PACKAGE BODY", //$NON-NLS-1$
                createPackageBody);
        buffer.append(newline());
        appendFormattedString(buffer, "-- CREATE PROCEDURE", createProc);  
        buffer.append(newline());
        appendFormattedString(buffer, "-- CREATE FUNCTION", createFunction); 
        buffer.append(newline());
        appendFormattedString(buffer, "-- CREATE TRIGGER", createTrigger); 
        buffer.append(newline());
        // The common rows end without a newline, and each type branch starts by appending one.
        appendFormattedString(buffer, "-- ALTER TRIGGER", alterTrigger); 
        // The DB2 7.0 and 8.0 blocks print the same rows, except that 8.0 also prints DROP
        // SEQUENCE.
        if (selType == StorageDesignDB2v70.RDBMS_TYPE) {
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ALIAS", createAlias); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE AUX TABLE", createAuxTable); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE", createDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DISTINCT TYPE", 
                    createDistinctType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE STOGROUP", createStoGroup); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SYNONYM", createSynomym); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE TABLESPACE", 
                    createTablespace);
            buffer.append(newline());
            buffer.append("-- "); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP TABLESPACE", dropTablespace); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DATABASE", dropDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP ALIAS", dropAlias);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP SYNONYM", dropSynonym);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP STOGROUP", dropStogroup);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DISTINCT TYPE", dropDistinctType);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP PROCEDURES", dropProcedures);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP TRIGGERS", dropTriggers);  
            buffer.append(newline());
        } else if (selType == StorageDesignDB2v80.RDBMS_TYPE) {
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ALIAS", createAlias); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE AUX TABLE", createAuxTable); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE", createDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DISTINCT TYPE", 
                    createDistinctType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE STOGROUP", createStoGroup); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SYNONYM", createSynomym); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE TABLESPACE", 
                    createTablespace);
            buffer.append(newline());
            buffer.append("-- "); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP TABLESPACE", dropTablespace); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DATABASE", dropDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP ALIAS", dropAlias);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP SYNONYM", dropSynonym);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP STOGROUP", dropStogroup);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DISTINCT TYPE", dropDistinctType);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP PROCEDURES", dropProcedures);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP TRIGGERS", dropTriggers);  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP SEQUENCE", dropSequence);  
            buffer.append(newline());
        } else if (selType == StorageDesignUDBv71.RDBMS_TYPE) {
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE STRUCTURED TYPE", 
                    createStructuredType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ALIAS", createAlias); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE BUFFERPOOL", 
                    createBufferPool);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE", createDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DISTINCT TYPE", 
                    createDistinctType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE INSTANCE", createInstance); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE NODE GROUP", 
                    createNodeGroup);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE TABLESPACE", 
                    createTablespace);
            buffer.append(newline());
            buffer.append("-- "); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP TABLESPACE", dropTablespace); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DATABASE", dropDatabase); 
            buffer.append(newline());
        } else if (selType == StorageDesignUDBv81.RDBMS_TYPE) {
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE STRUCTURED TYPE", 
                    createStructuredType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ALIAS", createAlias); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE BUFFERPOOL", 
                    createBufferPool);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE", createDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DISTINCT TYPE", 
                    createDistinctType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE INSTANCE", createInstance); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE PARTITION GROUP", //$NON-NLS-1$
                    createDbPartitionGroup);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SCHEMA", createSchema);         //$NON-NLS-1$
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SEQUENCE", createSequence);         //$NON-NLS-1$
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE TABLESPACE", 
                    createTablespace);
            buffer.append(newline());
            buffer.append("-- "); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP TABLESPACE", dropTablespace); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DATABASE", dropDatabase); 
            buffer.append(newline());
        } else if (selType == StorageDesignOraclev9i.RDBMS_TYPE) {
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE STRUCTURED TYPE", 
                    createStructuredType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE COLLECTION TYPE", 
                    createCollectionType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE CLUSTER", createCluster); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE CONTEXT", createContext); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE", createDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DIMENSION", 
                    createDimension);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DIRECTORY", createDirectory); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLE", createRole); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLLBACK SEGMENT", 
                    createRollbackSegment);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SEQUENCE", createSequence); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE MATERIALIZED VIEW", //$NON-NLS-1$
                    createSnapshot);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SYNONYM", createSynomym); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE TABLESPACE", 
                    createTablespace);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE USER", createUser); 
            buffer.append(newline());
            buffer.append("-- "); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP TABLESPACE", dropTablespace); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DATABASE", dropDatabase); 
            buffer.append(newline());
        } else if (selType == StorageDesignOraclev10g.RDBMS_TYPE) {
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE STRUCTURED TYPE", 
                    createStructuredType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE COLLECTION TYPE", 
                    createCollectionType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE CLUSTER", createCluster); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE CONTEXT", createContext); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE", createDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DIMENSION", 
                    createDimension);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DIRECTORY", createDirectory); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DISK GROUP", createDiskgroup); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLE", createRole); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLLBACK SEGMENT", 
                    createRollbackSegment);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SEQUENCE", createSequence); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE MATERIALIZED VIEW", //$NON-NLS-1$
                    createSnapshot);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SYNONYM", createSynomym); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE TABLESPACE", 
                    createTablespace);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE USER", createUser); 
            buffer.append(newline());
            buffer.append("-- "); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP TABLESPACE", dropTablespace); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DATABASE", dropDatabase); 
            buffer.append(newline());
        } else if (selType == StorageDesignOraclev11g.RDBMS_TYPE) {
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE STRUCTURED TYPE", 
                    createStructuredType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE COLLECTION TYPE", 
                    createCollectionType);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE CLUSTER", createCluster); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE CONTEXT", createContext); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE", createDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DIMENSION", 
                    createDimension);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DIRECTORY", createDirectory); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DISK GROUP", createDiskgroup); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLE", createRole); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLLBACK SEGMENT", 
                    createRollbackSegment);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SEQUENCE", createSequence); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE MATERIALIZED VIEW", //$NON-NLS-1$
                    createSnapshot);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE SYNONYM", createSynomym); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE TABLESPACE", 
                    createTablespace);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE USER", createUser); 
            buffer.append(newline());
            buffer.append("-- "); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP TABLESPACE", dropTablespace); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DATABASE", dropDatabase); 
            buffer.append(newline());
            } else if (selType == StorageDesignSqlServerv2k.RDBMS_TYPE) {
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE", createDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DEFAULT", createDefault); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE INDEX ON VIEW", 
                    createIndexOnView);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLLBACK SEGMENT", 
                    createRollbackSegment);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLE", createRole); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE RULE", createRule); 
            buffer.append(newline());
            buffer.append("-- ");  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DATABASE", dropDatabase); 
            buffer.append(newline());
            } else if (selType == StorageDesignSqlServerv2k5.RDBMS_TYPE) {
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DATABASE", createDatabase); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE DEFAULT", createDefault); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE INDEX ON VIEW", 
                    createIndexOnView);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLLBACK SEGMENT", 
                    createRollbackSegment);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE ROLE", createRole); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE RULE", createRule); 
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE PARTITION FUNCTION", 
                    createPartitionFunction);
            buffer.append(newline());
            appendFormattedString(buffer, "-- CREATE PARTITION SCHEME", 
                    createPartitionScheme);            
            buffer.append(newline());
            buffer.append("-- ");  
            buffer.append(newline());
            appendFormattedString(buffer, "-- DROP DATABASE", dropDatabase); 
            buffer.append(newline());
            }

        // Errors and warnings close the summary for every database type.
        buffer.append("-- ");   
        buffer.append(newline());
        appendFormattedString(buffer, "-- ERRORS", errors); 
        buffer.append(newline());
        appendFormattedString(buffer, "-- WARNINGS", warnings); 
        buffer.append(newline());

    }

    /**
     * Pads valueName with spaces so the number ends at column 45: for "-- CREATE TABLE" (15
     * characters) and 7 (one digit) it adds 45 - 15 - 1 = 29 spaces. When the label and digits
     * already take 45 characters or more, the loop adds nothing and the number follows the label
     * directly.
     */
    private void appendFormattedString(StringBuffer buffer, String valueName,
            int num) {
        // The digit count, including a minus sign for a negative value, is subtracted from the
        // width.
        String s = Integer.valueOf(num).toString();
        int NumLength = s.length();
        buffer.append(valueName);
        for (int i = 0; i < (45 - valueName.length() - NumLength); i++) {
            buffer.append(INTERVAL);
        }
        buffer.append(num);
    }

    /**
     * Increment the number of CREATE DATABASE statements.
     */
    public static void incrementCreateDatabase() {
        // Static, like every counter method here, so calls made for any instance add to the same
        // total that appendCounters prints; printed in every type-specific block.
        createDatabase++;
    }

    /**
     * Increment the number of CREATE TABLE statements.
     */
    public static void incrementCreateTable() {
        createTable++;
    }

    /**
     * Get the number of CREATE TABLE statements.
     */
    public static int getCreateTable() {
        // Reads the count as it stands at that moment, since it is reset only at the start of
        // generateDDLContent.
        return createTable;
    }

    
    /**
     * Increment the number of CREATE INDEX statements.
     */
    public static void incrementCreateIndex() {
        createIndex++;
    }

    /**
     * Get the number of CREATE INDEX statements.
     */
    public static int getCreateIndex() {
        return createIndex;
    }

    /**
     * Increment the number of CREATE TABLESPACE statements.
     */
    public static void incrementCreateTablespace() {
        // Printed only in the DB2, UDB and Oracle summaries.
        createTablespace++;
    }

    
    /**
     * Increment the number of CREATE VIEW statements.
     */
    public static void incrementCreateView() {
        createView++;
    }

    /**
     * Get the number of CREATE VIEW statements.
     */
    public static int getCreateView() {
        return createView;
    }

	/**
     * Increment the number of ALTER TABLE statements.
     */
    public static void incrementAlterTable() {
        alterTable++;
    }

    /**
     * Get the number of ALTER TABLE statements.
     */
    public static int getAlterTable() {
        return alterTable;
    }

    /**
     * Increment the number of CREATE TRIGGER statements.
     */
    public static void incrementCreateTrigger() {
        // Printed in the common part of every summary.
        createTrigger++;

    }

    /**
     * Get the number of CREATE TRIGGER statements.
     */
    public static int getCreateTrigger() {
        return createTrigger;

    }

    /**
     * Increment the number of ALTER TRIGGER statements.
     */
    public static void incrementAlterTrigger() {
        alterTrigger++;
    }

    /**
     * Get the number of ALTER TRIGGER statements.
     */
    public static int getAlterTrigger() {
        return alterTrigger;
    }

    /**
     * Increment the number of CREATE PACKAGE statements.
     */
    public static void incrementCreatePackage() {
        createPackage++;
    }

    /**
     * Increment the number of CREATE PROCEDURE statements.
     */
    public static void incrementCreateProc() {
        createProc++;
    }

    /**
     * Increment the number of CREATE FUNCTION statements.
     */
    public static void incrementCreateFunction() {
        createFunction++;
    }

    /**
     * Increment the number of CREATE PACKAGE BODY statements.
     */
    public static void incrementCreatePackageBody() {
        createPackageBody++;
    }

    /**
     * Increment the number of CREATE ALIAS statements.
     */
    public static void incrementCreateAlias() {
        // Printed only in the DB2 and UDB summaries.
        createAlias++;
    }

    /**
     * Increment the number of CREATE AUX TABLE statements
     */
    public static void incrementCreateAuxTable() {
        // Printed only in the DB2 summaries.
        createAuxTable++;
    }

    /**
     * Increment the number of CREATE DISTINCT TYPE statements
     */
    public static void incrementCreateDistinctType() {
        // Printed only in the DB2 and UDB summaries.
        createDistinctType++;
    }

    /**
     * Increment the number of CREATE STRUCTURED TYPE statements
     */
    public static void incrementCreateStructuredType() {
        // Printed only in the UDB and Oracle summaries.
        createStructuredType++;
    }

    /**
     * Increment the number of CREATE COLLECTION TYPE statements
     */
    public static void incrementCreateCollectionType() {
        // Printed only in the Oracle summaries.
        createCollectionType++;
    }

    /**
     * Increment the number of CREATE STOGROUP statements
     */
    public static void incrementCreateStoGroup() {
        // Printed only in the DB2 summaries.
        createStoGroup++;
    }

    /**
     * Increment the number of CREATE SYNOMYM statements
     */
    public static void incrementCreateSynomym() {
        // Counted in createSynomym and printed as CREATE SYNONYM in the DB2 and Oracle summaries.
        createSynomym++;
    }

    /**
     * Increment the number of CREATE CLUSTER statements
     */
    public static void incrementCreateCluster() {
        // Cluster, context, dimension and directory counts are printed only in the Oracle
        // summaries.
        createCluster++;
    }

    /**
     * Increment the number of CREATE CONTEXT statements
     */
    public static void incrementCreateContext() {
        createContext++;
    }

    /**
     * Increment the number of CREATE DIMENSION statements
     */
    public static void incrementCreateDimension() {
        createDimension++;
    }

    /**
     * Increment the number of CREATE DIRECTORY statements
     */
    public static void incrementCreateDirectory() {
        createDirectory++;
    }

    /**
     * Increment the number of CREATE ROLE statements
     */
    public static void incrementCreateRole() {
        // Printed only in the Oracle and SQL Server summaries.
        createRole++;
    }

    /**
     * Increment the number of CREATE ROLLBACK SEGMENT statements
     */
    public static void incrementCreateRollbackSegment() {
        // Printed only in the Oracle and SQL Server summaries.
        createRollbackSegment++;
    }

    /**
     * Increment the number of CREATE SEQUENCE statements
     */
    public static void incrementCreateSequence() {
        // Printed only in the UDB 8.1 and Oracle summaries.
        createSequence++;
    }

   /**
    * Get the number of CREATE SEQUENCE statements.
    */
   public static int getCreateSequence() {
       return createSequence;
   }

   /**
     * Increment the number of CREATE SNAPSHOT statements
     */
    public static void incrementCreateSnapshot() {
        // Shown in the Oracle summaries under the label CREATE MATERIALIZED VIEW.
        createSnapshot++;
    }

   /**
    * Get the number of CREATE SNAPSHOT statements.
    */
   public static int getCreateSnapshot() {
       return createSnapshot;
   }

    /**
     * Increment the number of CREATE DISKGROUP statements
     */
    public static void incrementCreateDiskgroup() {
        // Printed only in the Oracle 10g and 11g summaries.
        createDiskgroup++;
    }

    /**
     * Increment the number of CREATE USER statements
     */
    public static void incrementCreateUser() {
        // Printed only in the Oracle summaries.
        createUser++;
    }

    /**
     * Increment the number of CREATE DEFAULT statements.
     */
    public static void incrementCreateDefault() {
        // Default, rule and index-on-view counts are printed only in the SQL Server summaries.
        createDefault++;
    }

    /**
     * Increment the number of CREATE RULE statements.
     */
    public static void incrementCreateRule() {
        createRule++;
    }

    /**
     * Increment the number of CREATE INDEX ON VIEW statements.
     */
    public static void incrementCreateIndexOnView() {
        createIndexOnView++;
    }

    /**
     * Increment the number of CREATE INSTANCE statements.
     */
    public static void incrementCreateInstance() {
        // Printed in both UDB summaries.
        createInstance++;
    }

    /**
     * Increment the number of CREATE NODE GROUP statements.
     */
    public static void incrementCreateNodeGroup() {
        // Printed only in the UDB 7.1 summary.
        createNodeGroup++;
    }

    /**
     * Increment the number of CREATE DATABASE PARTITION GROUP statements.
     */
    public static void incrementCreateDbPartitionGroup() {
        // Printed only in the UDB 8.1 summary.
        createDbPartitionGroup++;
    }

    /**
     * Increment the number of CREATE BUFFERPOOL statements.
     */
    public static void incrementCreateBufferPool() {
        // Printed in both UDB summaries.
        createBufferPool++;
    }

    /**
     * Increment the number of CREATE SCHEMA statements
     */
    public static void incrementCreateSchema() {
        // Printed only in the UDB 8.1 summary.
        createSchema++;
    }

    /**
     * Increment the number of DROP ALIAS statements
     */
    public static void incrementDropAlias() {
        // This and the DROP trigger, procedure, synonym, stogroup and distinct type counters are
        // printed only in the DB2 summaries.
        dropAlias++;
    }

    /**
     * Increment the number of DROP TRIGGERS statements.
     */
    public static void incrementDropTriggers() {
        dropTriggers++;
    }

    /**
     * Increment the number of DROP PROCEDURES statements.
     */
    public static void incrementDropProcedures() {
        dropProcedures++;
    }

    /**
     * Increment the number of DROP SYNONYM statements.
     */
    public static void incrementDropSynonym() {
        dropSynonym++;
    }

    /**
     * Increment the number of DROP STOGROUP statements.
     */
    public static void incrementDropStogroup() {
        dropStogroup++;
    }

    /**
     * Increment the number of DROP DISTINCT TYPE statements.
     */
    public static void incrementDropDistinctType() {
        dropDistinctType++;
    }

    /**
     * Increment the number of DROP SEQUENCE statements.
     */
    public static void incrementDropSequence() {
        // Printed only in the DB2 8.0 summary.
        dropSequence++;
    }

    /**
     * Increment the number of DROP DATABASE statements.
     */
    public static void incrementDropDatabase() {
        // Printed in every type-specific block, but not when the type matches none of them.
        dropDatabase++;
    }

    /**
     * Increment the number of DROP TABLESPACE statements.
     */
    public static void incrementDropTablespace() {
        // Printed in the DB2, UDB and Oracle summaries, not in the SQL Server ones.
        dropTablespace++;
    }

    /**
     * Increment the number of errors.
     */
    public static void incrementErrors() {
        // checkErrors reads this count to decide whether to warn the user.
        errors++;
    }

    /**
     * Lets callers check for errors after generation without going through checkErrors.
     */
    public static int getErrors() {
        return errors;
    }
    
    /**
     * Increment the number of warnings.
     */
    public static void incrementWarnings() {
        warnings++;
    }

    public static int getWarnings() {
        return warnings;
    }

    /**
     * Counts CREATE PARTITION FUNCTION statements, which are printed only in the SQL Server 2005
     * summary.
     */
    public static void incrementPartitionFunction() {
        createPartitionFunction++;
    }

    /**
     * Counts CREATE PARTITION SCHEME statements, which are printed only in the SQL Server 2005
     * summary.
     */
    public static void incrementPartitionSheme() {
        createPartitionScheme++;
    }

	/**
	 * Increment the advance step
	 */
	public static void incrementAdvancedStep() {
		// Steps by 10 from a start of 10, so the values run 10, 20, 30 and so on until
		// resetCounters.
		advancedStep += 10;
	}
	
    /**
     * Zeroes every statement, error and warning counter and returns advancedStep to 10;
     * generateDDLContent calls it before any generator runs. A counter added to the class must
     * also be reset here, or its count would carry over from one run into the next.
     */
    public static void resetCounters() {
        createDatabase = 0;
        createTable = 0;
        createIndex = 0;
        createTablespace = 0;
        createView = 0;
        alterTable = 0;
        createTrigger = 0;
        alterTrigger = 0;
        createPackage = 0;
        createPackageBody = 0;
        createProc = 0;
        createFunction = 0;
        createAlias = 0;
        createAuxTable = 0;
        createDistinctType = 0;
        createStructuredType = 0;
        createCollectionType = 0;
        createStoGroup = 0;
        createSynomym = 0;
        createCluster = 0;
        createContext = 0;
        createDimension = 0;
        createDirectory = 0;
        createRole = 0;
        createRollbackSegment = 0;
        createSequence = 0;
        createSnapshot = 0;
        createDiskgroup = 0;
        createUser = 0;
        createDefault = 0;
        createRule = 0;
        createIndexOnView = 0;
        createInstance = 0;
        createNodeGroup = 0;
        createDbPartitionGroup = 0;
        createBufferPool = 0;
        createSchema = 0;
        createPartitionFunction = 0;
        createPartitionScheme = 0;

        dropDatabase = 0;
        dropTablespace = 0;
        dropAlias = 0;
        dropSynonym = 0;
        dropStogroup = 0;
        dropSequence = 0;
        dropDistinctType = 0;
        dropProcedures = 0;
        dropTriggers = 0;

        errors = 0;
        warnings = 0;
        
        // Advance
        advancedStep =10;
    }

    /**
     * Get the characters to use to terminate a line in the content file.
     *
     * @return the character sequence to use to terminate a line
     */
    public String newline() {
        // Header and summary line breaks come from SQLStatementBuilder.NEWLINE rather than the
        // platform line separator.
        return SQLStatementBuilder.NEWLINE;
    }

    /**
     * Clear the contents of the generated DDL file.
     */
    public void clearContent() {
        // setLength(0) keeps the same StringBuffer object, so a reference obtained earlier from
        // buffer() sees the new content.
        buffer().setLength(0);
        // Dropping the cache forces getContent to rebuild the string from the emptied buffer.
        content = null;
    }

    /**
     * Get the content of the generated DDL file.
     *
     * @return the content of the generated DDL file
     */
    public String getContent() {
        // The string is built once and cached; later appends to the buffer are not reflected until
        // clearContent or setContent changes the cache.
        if (content == null) {
            content = buffer().toString();
        }
        return content;
    }

    /**
     * Set the content to be represented by the generated DDL file.
     *
     * @param cont
     *                the content to be represented by the generated DDL file
     */
    public void setContent(String cont) {
        // Replaces the cached string without touching the buffer, so getContent returns this text
        // while getTextSize still measures the buffer; passing null makes getContent rebuild from
        // the buffer.
        content = cont;
    }

    /**
     * Save the DDL file content to external storage
     */
    public void saveContentDDLFile() {
        // Hands the maker itself, not a string, to the persistence manager.
        getAppView().getPersistenceManager().write(this);
    }

    /**
     * Display a message on the status bar prefixed to an object.
     *
     * @param message
     *                the message testing to be given to the prefix object
     * @param someObject
     *                an object to be appended to the end of the message
     */
    public void statusMessage(String message, Object someObject) {
        // Plain string concatenation, so a null object shows up as the text null.
        statusMessage(message + someObject);
    }

    /**
     * Display a message on the status bar.
     *
     * @param message
     *                the message testing to be displayed on the status bar
     */
    public void statusMessage(String message) {
        // The message is shown as a temporary status through the owner, which is a null-object
        // owner when none was set.
        statusBarOwner.setTempStatusMessage(message, 0x1388);
    }

    /**
     * If errors occurred prohibiting the generation of the DDL file, display a
     * user informatio reporting the problem and how to correct it.
     *
     * @param parent
     */
    public void checkErrors(Component parent) {
        // Nothing is shown when the error count is zero. One error uses a singular message, more
        // than one formats the count into a plural message, and either is wrapped in the
        // design-rules message shown in a dialog over parent.
        if (errors > 0) {
            String errorMessage;
            if (errors == 1) {
                errorMessage = Messages.getString("DDLFileMaker.OneError"); 
            } else {
                errorMessage = MessageFormat.format(Messages.getString("DDLFileMaker.MultipleErrors"),  errors);  
            }
            MessageDialogs.showMessage(parent,
                    MessageFormat.format(Messages.getString("DDLFileMaker.CheckDesignRules"),  errorMessage));  
        }
    }

    public static int getAdvancedStep() {
		// Current advancedStep value; incrementAdvancedStep and resetCounters are the only code
		// that changes it.
		return advancedStep;
	}

	public static DDLAdvancedGenerator getddlAdvancedGenenerator() {
		// Null before any run and after any run that did not enable advanced output, since every
		// run clears it first.
		return ddlAdvancedGenenerator;
	}

	public static void setddlAdvancedGenenerator(
			DDLAdvancedGenerator ddlAdvancedGenenerator) {
		// Static setter, so the value is shared by every instance and overwritten by each run.
		DDLFileMaker.ddlAdvancedGenenerator = ddlAdvancedGenenerator;
	}

}
