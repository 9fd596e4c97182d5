/*
 * Persists a design model as XML files by routing each object through two chains of
 * responsibility, one of writers and one of readers, each built lazily the first time it is needed
 * and entered at its head. Writing starts at the head writer, which finds the writer that accepts
 * the object. Reading starts at the head reader, or goes straight to a reader registered under an
 * id prefix. Fields keep handles to the design-part writers and readers inside the chains, and
 * several standalone readers and writers are created on demand, so callers can reach one node
 * directly. All file access goes through a single file manager whose design path is reset from the
 * current application view before each operation.
 */
package oracle.dbtools.crest.model.persistence;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.MDUser;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.model.persistence.xml.RXMLArc;
import oracle.dbtools.crest.model.persistence.xml.RXMLChangeRequest;
import oracle.dbtools.crest.model.persistence.xml.RXMLDesign;
import oracle.dbtools.crest.model.persistence.xml.RXMLDomain;
import oracle.dbtools.crest.model.persistence.xml.RXMLDomainFile;
import oracle.dbtools.crest.model.persistence.xml.RXMLEntity;
import oracle.dbtools.crest.model.persistence.xml.RXMLEntityView;
import oracle.dbtools.crest.model.persistence.xml.RXMLFKArc;
import oracle.dbtools.crest.model.persistence.xml.RXMLForeignKey;
import oracle.dbtools.crest.model.persistence.xml.RXMLInheritanceRelation;
import oracle.dbtools.crest.model.persistence.xml.RXMLLogicalDesign;
import oracle.dbtools.crest.model.persistence.xml.RXMLLogicalNote;
import oracle.dbtools.crest.model.persistence.xml.RXMLLogicalType;
import oracle.dbtools.crest.model.persistence.xml.RXMLRDBMSSiteSet;
import oracle.dbtools.crest.model.persistence.xml.RXMLRelation;
import oracle.dbtools.crest.model.persistence.xml.RXMLRelationalDesign;
import oracle.dbtools.crest.model.persistence.xml.RXMLRelationalNote;
import oracle.dbtools.crest.model.persistence.xml.RXMLSubview;
import oracle.dbtools.crest.model.persistence.xml.RXMLTable;
import oracle.dbtools.crest.model.persistence.xml.RXMLTableView;
import oracle.dbtools.crest.model.persistence.xml.WXMLArc;
import oracle.dbtools.crest.model.persistence.xml.WXMLChangeRequest;
import oracle.dbtools.crest.model.persistence.xml.WXMLDesign;
import oracle.dbtools.crest.model.persistence.xml.WXMLDomain;
import oracle.dbtools.crest.model.persistence.xml.WXMLDomainFile;
import oracle.dbtools.crest.model.persistence.xml.WXMLEntity;
import oracle.dbtools.crest.model.persistence.xml.WXMLEntityView;
import oracle.dbtools.crest.model.persistence.xml.WXMLFKArc;
import oracle.dbtools.crest.model.persistence.xml.WXMLForeignKey;
import oracle.dbtools.crest.model.persistence.xml.WXMLInheritanceRelation;
import oracle.dbtools.crest.model.persistence.xml.WXMLLogicalDesign;
import oracle.dbtools.crest.model.persistence.xml.WXMLNote;
import oracle.dbtools.crest.model.persistence.xml.WXMLRDBMSSiteSet;
import oracle.dbtools.crest.model.persistence.xml.WXMLRelation;
import oracle.dbtools.crest.model.persistence.xml.WXMLRelationalDesign;
import oracle.dbtools.crest.model.persistence.xml.WXMLSubview;
import oracle.dbtools.crest.model.persistence.xml.WXMLTable;
import oracle.dbtools.crest.model.persistence.xml.WXMLTableView;
import oracle.dbtools.crest.model.persistence.xml.WXMLTypesFile;
import oracle.dbtools.crest.model.persistence.xml.WordMapperWriter;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.RXMLBusinessInfoDesign;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.RXMLContact;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.RXMLDocument;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.RXMLEmail;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.RXMLLocation;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.RXMLParty;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.RXMLPhone;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.RXMLUrl;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.WXMLBusinessInfoDesign;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.WXMLContact;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.WXMLDocument;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.WXMLEmail;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.WXMLLocation;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.WXMLParty;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.WXMLPhone;
import oracle.dbtools.crest.model.persistence.xml.businessinfo.WXMLUrl;
import oracle.dbtools.crest.model.persistence.xml.datatypes.RXMLCollectionType;
import oracle.dbtools.crest.model.persistence.xml.datatypes.RXMLDTNote;
import oracle.dbtools.crest.model.persistence.xml.datatypes.RXMLDataTypesDesign;
import oracle.dbtools.crest.model.persistence.xml.datatypes.RXMLDistinctType;
import oracle.dbtools.crest.model.persistence.xml.datatypes.RXMLStructuredType;
import oracle.dbtools.crest.model.persistence.xml.datatypes.WXMLCollectionType;
import oracle.dbtools.crest.model.persistence.xml.datatypes.WXMLDataTypesDesign;
import oracle.dbtools.crest.model.persistence.xml.datatypes.WXMLDistinctType;
import oracle.dbtools.crest.model.persistence.xml.datatypes.WXMLStructuredType;
import oracle.dbtools.crest.model.persistence.xml.mapping.RXMLExtendedMap;
import oracle.dbtools.crest.model.persistence.xml.mapping.WXMLExtendedMap;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLCube;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLDimension;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLFactEntitiesJoin;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLHierarchy;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLLevel;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLLink;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLMDNote;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLMeasure;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLMeasureFolder;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLMultidimensionalDesign;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLRaggedHLink;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLRollupLink;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLSQLAccessToAW;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLSelectionCriteria;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.RXMLSlice;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLCube;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLDimension;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLFactEntitiesJoin;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLHierarchy;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLLevel;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLLink;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLMeasure;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLMeasureFolder;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLMultidimensionalDesign;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLRaggedHLink;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLRollupLink;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLSQLAccessToAW;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLSelectionCriteria;
import oracle.dbtools.crest.model.persistence.xml.multidimensional.WXMLSlice;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLAgent;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLDataFlowDesign;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLDataFlowNote;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLEvent;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLExternalData;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLFlow;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLInfoStructure;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLProcess;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLProcessModel;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLRecordStructure;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLRole;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLStore;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLTrTaskNote;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLTransformation;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLTransformationFlow;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLTransformationPackage;
import oracle.dbtools.crest.model.persistence.xml.process.RXMLTransformationTask;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLAgent;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLDataFlowDesign;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLEvent;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLExternalData;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLFlow;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLInfoStructure;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLProcess;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLProcessModel;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLRecordStructure;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLRole;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLStore;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLTransfomationPackage;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLTransformation;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLTransformationFlow;
import oracle.dbtools.crest.model.persistence.xml.process.WXMLTransformationTask;
import oracle.dbtools.crest.model.persistence.xml.storage.db2.v70.RXMLStorageDesignDB2v70;
import oracle.dbtools.crest.model.persistence.xml.storage.db2.v70.WXMLStorageDesignDB2v70;
import oracle.dbtools.crest.model.persistence.xml.storage.db2.v80.RXMLStorageDesignDB2v80;
import oracle.dbtools.crest.model.persistence.xml.storage.db2.v80.WXMLStorageDesignDB2v80;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.v10g.RXMLStorageDesignOraclev10g;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.v10g.WXMLStorageDesignOraclev10g;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.v11g.RXMLStorageDesignOraclev11g;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.v11g.WXMLStorageDesignOraclev11g;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.v9i.RXMLStorageDesignOraclev9i;
import oracle.dbtools.crest.model.persistence.xml.storage.oracle.v9i.WXMLStorageDesignOraclev9i;
import oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.v2k.RXMLStorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.v2k.WXMLStorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.v2k5.RXMLStorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.persistence.xml.storage.sqlserver.v2k5.WXMLStorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.persistence.xml.storage.udb.v71.RXMLStorageDesignUDBv71;
import oracle.dbtools.crest.model.persistence.xml.storage.udb.v71.WXMLStorageDesignUDBv71;
import oracle.dbtools.crest.model.persistence.xml.storage.udb.v81.RXMLStorageDesignUDBv81;
import oracle.dbtools.crest.model.persistence.xml.storage.udb.v81.WXMLStorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.wrapperpool.PMWPoolMap;
import oracle.dbtools.crest.util.runtime.RuntimeMonitor;

import org.w3c.dom.Document;

/**
 * Drives the reading, save-failed and dirty-check flags inherited from PersistenceManager through
 * getIsReading and setIsReadingx, setSaveFailed and isSaveFailed, and isCheckDirty.
 */
public class XMLPersistenceManager extends PersistenceManager {

	// the file manager to handle file access
	protected AbstractFileManager filemanager;

	// Writer and reader handles
	private AbstractXMLWriter firstWriter;
	/**
	 * Each named writer handle is also a node of the writer chain and is assigned only inside
	 * initWriterChain, so it stays null until getFirstWriter or one of the private writer getters
	 * has built the chain.
	 */
	private AbstractXMLWriter relationalDesignWriter;
	private AbstractXMLWriter logicalDesignWriter;
	private AbstractXMLWriter processModelWriter;
	private AbstractXMLWriter dataflowDesignWriter;
	private AbstractXMLWriter transformationTaskWriter;
	private AbstractXMLWriter mdDesignWriter;
	private AbstractXMLWriter biDesignWriter;
	private AbstractXMLWriter dtDesignWriter;

	/**
	 * The reader handles are likewise chain nodes filled only by initReaderChain, and they are
	 * null until the reader chain exists.
	 */
	protected AbstractXMLReader firstReader;
	protected AbstractXMLReader relationalDesignReader;
	protected AbstractXMLReader logicalDesignReader;
	protected AbstractXMLReader extendedMapReader;
	protected AbstractXMLReader processModelReader;
	protected AbstractXMLReader dataflowDesignReader;
	protected AbstractXMLReader transformationTaskReader;
	protected AbstractXMLReader mdDesignReader;
	protected AbstractXMLReader biDesignReader;
	protected AbstractXMLReader dtDesignReader;
	
	/**
	 * Maps each non-empty id prefix reported by a reader's getIdStartSequence to that reader.
	 * Because it is a TreeMap, read visits the prefixes in sorted order, and a later reader with
	 * the same prefix replaces the earlier entry.
	 */
	protected Map bypassReaders = new TreeMap();

	/**
	 * Stays null until the reader chain has been built; getDesignReader() builds it.
	 */
	private RXMLDesign designReader;

	

	/**
	 * Cached result of PMWPoolMap.getInstance; removePMWPoolMap sets it back to null.
	 */
	private PMWPoolMap pmwPoolMap;

	/**
	 * Taken from the last Design passed to write, writeAll, writeDomains or writeTypes, or set
	 * through setAppView. getDesignLocation derives every file path from it.
	 */
	private ApplicationView appView;

	/**
	 * Created by initWriterChain but never appended to the chain, so it is reached only through
	 * getDesignPartViewWriter and is null before the writer chain exists.
	 */
	private WXMLSubview designPartViewWriter;

	/**
	 * Created at the end of initReaderChain but not linked into the reader chain, so it is null
	 * until that chain has been built.
	 */
	private RXMLSubview designPartViewReader;

	/**
	 * The domain, types and site-set handlers below are standalone instances created lazily by
	 * their getters. Only domainFileReader is also appended to the reader chain, through
	 * getDomainFileReader inside initReaderChain.
	 */
	private WXMLDomain domainWriter = null;

	private RXMLDomain domainReader = null;

	private RXMLDomainFile domainFileReader = null;

	/**
	 * Separate from the WXMLTypesFile and RXMLLogicalType nodes that the chains create for
	 * themselves. writeTypes, readSystemInit and getReaderForClass use these instances rather than
	 * the chain's.
	 */
	private WXMLTypesFile ldtWriter = null;

	private RXMLLogicalType ldtReader = null;

	/**
	 * The chains build their own WXMLRDBMSSiteSet and RXMLRDBMSSiteSet nodes. These lazily created
	 * instances are the ones handed out by getRDBMSWriter and getRDBMSReader, and the reader is
	 * also what getReaderForClass returns for RDBMSSiteSet.
	 */
	private WXMLRDBMSSiteSet rdbmsWriter = null;

	private RXMLRDBMSSiteSet rdbmsReader = null;

	private static final Logger LOGGER = new Logger(XMLPersistenceManager.class);

	/**
	 * Instantiates a new XML persistence manager.
	 */
	public XMLPersistenceManager(MDConfiguration configuration) {
		// The base path comes from the configuration key defaultFilePath and the user name from
		// the string form of a fresh MDUser. The design path is not set here; every file operation
		// below sets it just before use.
		this.filemanager = new FileManager();
		this.filemanager.setBasePath(configuration.get("defaultFilePath"));
		this.filemanager.setUserName((new MDUser()).toString());
	}

	/**
	 * Gets the first writer - start writing with this.
	 * 
	 * @return the first writer
	 */
	protected AbstractXMLWriter getFirstWriter() {
		// Builds the whole chain on the first call. The private per-part writer getters test the
		// same field, so whichever getter runs first builds the chain exactly once.
		if (firstWriter == null)
			initWriterChain();
		return firstWriter;
	}

	/**
	 * Inits the writer chain.
	 */
	private void initWriterChain() {

		// writers - note that the order in which they are created is important.
		appendWriter(new WXMLTypesFile(this));
		// Each append links the new node after the one getLast reports, so this sequence is the
		// order in which the chain holds the writers. The types-file writer above is the head.
		appendWriter(new WXMLDesign(this));
		appendWriter(new WXMLExtendedMap(this));
		appendWriter(new WXMLChangeRequest(this));
		// The design-part writers are stored in fields as well as appended, so getDesignPartWriter
		// returns the very node that the chain uses.
		dtDesignWriter = new WXMLDataTypesDesign(this);
		appendWriter(dtDesignWriter);
		logicalDesignWriter = new WXMLLogicalDesign(this);
		appendWriter(logicalDesignWriter);
		relationalDesignWriter = new WXMLRelationalDesign(this);
		appendWriter(relationalDesignWriter);
		processModelWriter = new WXMLProcessModel(this);
		appendWriter(processModelWriter);
		dataflowDesignWriter = new WXMLDataFlowDesign(this);
		appendWriter(dataflowDesignWriter);
		mdDesignWriter = new WXMLMultidimensionalDesign(this);
		appendWriter(mdDesignWriter);
		biDesignWriter = new WXMLBusinessInfoDesign(this);
		appendWriter(biDesignWriter);
		appendWriter(new WXMLDistinctType(this));
		appendWriter(new WXMLStructuredType(this));
		appendWriter(new WXMLCollectionType(this));

		appendWriter(new WXMLEntity(this));
		appendWriter(new WXMLEntityView(this));
		appendWriter(new WXMLRelation(this));
		appendWriter(new WXMLInheritanceRelation(this));
		appendWriter(new WXMLArc(this));

		appendWriter(new WXMLTable(this));
		appendWriter(new WXMLForeignKey(this));
		appendWriter(new WXMLFKArc(this));
		appendWriter(new WXMLTableView(this));
		appendWriter(new WXMLNote(this));

		appendWriter(new WXMLDomainFile(this));
		appendWriter(new WXMLRDBMSSiteSet(this));

		appendWriter(new WXMLSelectionCriteria(this));
		appendWriter(new WXMLLevel(this));
		appendWriter(new WXMLHierarchy(this));
		appendWriter(new WXMLDimension(this));
		appendWriter(new WXMLSlice(this));
		appendWriter(new WXMLMeasure(this));
		appendWriter(new WXMLCube(this));
		appendWriter(new WXMLLink(this));
		appendWriter(new WXMLRollupLink(this));
		appendWriter(new WXMLRaggedHLink(this));
		appendWriter(new WXMLFactEntitiesJoin(this));
		appendWriter(new WXMLMeasureFolder(this));
		appendWriter(new WXMLSQLAccessToAW(this));

		appendWriter(new WXMLProcess(this));
		appendWriter(new WXMLAgent(this));
		appendWriter(new WXMLStore(this));
		appendWriter(new WXMLFlow(this));
		appendWriter(new WXMLInfoStructure(this));
		appendWriter(new WXMLEvent(this));
		appendWriter(new WXMLRole(this));
		appendWriter(new WXMLExternalData(this));
		appendWriter(new WXMLRecordStructure(this));
		appendWriter(new WXMLTransfomationPackage(this));
		transformationTaskWriter = new WXMLTransformationTask(this);
		appendWriter(transformationTaskWriter);
		appendWriter(new WXMLTransformation(this));
		appendWriter(new WXMLTransformationFlow(this));

		appendWriter(new WXMLStorageDesignOraclev9i(this));
		appendWriter(new WXMLStorageDesignOraclev10g(this));
		appendWriter(new WXMLStorageDesignOraclev11g(this));
		appendWriter(new WXMLStorageDesignSqlServerv2k(this));
		appendWriter(new WXMLStorageDesignSqlServerv2k5(this));
		appendWriter(new WXMLStorageDesignUDBv71(this));
		appendWriter(new WXMLStorageDesignUDBv81(this));
		appendWriter(new WXMLStorageDesignDB2v70(this));
		appendWriter(new WXMLStorageDesignDB2v80(this));

		appendWriter(new WordMapperWriter(this));
		appendWriter(new WXMLDocument(this));
		appendWriter(new WXMLParty(this));
		appendWriter(new WXMLContact(this));
		appendWriter(new WXMLEmail(this));
		appendWriter(new WXMLLocation(this));
		appendWriter(new WXMLPhone(this));
		appendWriter(new WXMLUrl(this));
		// for views of parts or layers
		designPartViewWriter = new WXMLSubview(this);
	}

	/**
	 * Gets the location and name for.
	 * 
	 * @param object
	 *            the object
	 * 
	 * @return the location and name for
	 */
	public String[] getLocationAndNameFor(Object object) {
		// Asks the chain for the writer that accepts the object. It returns a two-element array of
		// that writer's relative path and file name for the object, or an empty array when no
		// writer claims it.
		AbstractXMLWriter w = getFirstWriter().getWriterFor(object);
		if (w != null) {
			return new String[] { w.getRelativePath(object), w.getFilenameFor(object) };
		} else
			return new String[0];
	}

	/**
	 * Append writer.
	 * 
	 * @param w
	 *            the writer
	 */
	public void appendWriter(AbstractXMLWriter w) {
		// The first writer appended becomes the head. Every later one is set as the successor of
		// whatever getLast returns on the head.
		if (firstWriter == null) {
			firstWriter = w;
		} else {
			firstWriter.getLast().setSuccessor(w);
		}
	}

	/**
	 * Gets the first reader - start reading with this.
	 * 
	 * @return the first reader
	 */
	protected AbstractXMLReader getFirstReader() {
		// Same lazy build as getFirstWriter; firstReader is the only field tested, so the per-part
		// reader getters below share this single build.
		if (firstReader == null)
			initReaderChain();
		return firstReader;
	}

	/**
	 * Inits the reader chain.
	 */
	private void initReaderChain() {

		// order of readers is important
		designReader = new RXMLDesign(this);
		// RXMLDesign is appended first and also kept in designReader, which getDesignReader
		// exposes after forcing the chain to exist.
		appendReader(designReader);
		// This RXMLLogicalType node is a different object from the ldtReader instance returned by
		// getLogicalTypesReader.
		appendReader(new RXMLLogicalType(this));
		// The domain file reader is the shared lazily created instance, so the same object serves
		// chain lookups, readDomainFile and readSystemInit.
		appendReader(getDomainFileReader()); 
		dtDesignReader = new RXMLDataTypesDesign(this);
		appendReader(dtDesignReader);

		biDesignReader = new RXMLBusinessInfoDesign(this);
		appendReader(biDesignReader);
		appendReader(new RXMLChangeRequest(this));

		logicalDesignReader = new RXMLLogicalDesign(this);
		appendReader(logicalDesignReader);
		relationalDesignReader = new RXMLRelationalDesign(this);
		appendReader(relationalDesignReader);
		processModelReader = new RXMLProcessModel(this);
		appendReader(processModelReader);
		dataflowDesignReader = new RXMLDataFlowDesign(this);
		appendReader(dataflowDesignReader);
		mdDesignReader = new RXMLMultidimensionalDesign(this);
		appendReader(mdDesignReader);

		appendReader(new RXMLDistinctType(this));
		appendReader(new RXMLStructuredType(this));
		appendReader(new RXMLDTNote(this));
		appendReader(new RXMLCollectionType(this));

		appendReader(new RXMLEmail(this));
		appendReader(new RXMLPhone(this));
		appendReader(new RXMLLocation(this));
		appendReader(new RXMLUrl(this));
		appendReader(new RXMLContact(this));
		appendReader(new RXMLDocument(this));
		appendReader(new RXMLParty(this));

		appendReader(new RXMLEntity(this));
		appendReader(new RXMLEntityView(this));
		appendReader(new RXMLRelation(this));
		appendReader(new RXMLInheritanceRelation(this));
		appendReader(new RXMLArc(this));

		appendReader(new RXMLTable(this));
		appendReader(new RXMLForeignKey(this));
		appendReader(new RXMLFKArc(this));
		appendReader(new RXMLTableView(this));
		appendReader(new RXMLLogicalNote(this));
		appendReader(new RXMLRelationalNote(this));

		// Keeping a handle to this node lets getExtendedMapReader return it directly without a
		// chain lookup.
		extendedMapReader = new RXMLExtendedMap(this);
		appendReader(extendedMapReader);
		appendReader(new RXMLRDBMSSiteSet(this));

		appendReader(new RXMLSelectionCriteria(this));
		appendReader(new RXMLLevel(this));
		appendReader(new RXMLHierarchy(this));
		appendReader(new RXMLDimension(this));
		appendReader(new RXMLSlice(this));
		appendReader(new RXMLMeasure(this));
		appendReader(new RXMLCube(this));
		appendReader(new RXMLRollupLink(this));
		appendReader(new RXMLRaggedHLink(this));
		appendReader(new RXMLLink(this));
		appendReader(new RXMLMDNote(this));
		appendReader(new RXMLFactEntitiesJoin(this));
		appendReader(new RXMLMeasureFolder(this));
		appendReader(new RXMLSQLAccessToAW(this));

		appendReader(new RXMLInfoStructure(this));
		appendReader(new RXMLEvent(this));
		appendReader(new RXMLProcess(this));
		appendReader(new RXMLExternalData(this));
		appendReader(new RXMLAgent(this));
		appendReader(new RXMLStore(this));
		appendReader(new RXMLFlow(this));
		appendReader(new RXMLRole(this));
		appendReader(new RXMLDataFlowNote(this));
		appendReader(new RXMLRecordStructure(this));
		appendReader(new RXMLTransformationPackage(this));
		transformationTaskReader = new RXMLTransformationTask(this);
		appendReader(transformationTaskReader);
		appendReader(new RXMLTransformation(this));
		appendReader(new RXMLTransformationFlow(this));
		appendReader(new RXMLTrTaskNote(this));

		appendReader(new RXMLStorageDesignOraclev9i(this));
		appendReader(new RXMLStorageDesignOraclev10g(this));
		appendReader(new RXMLStorageDesignOraclev11g(this));
		appendReader(new RXMLStorageDesignSqlServerv2k(this));
		appendReader(new RXMLStorageDesignSqlServerv2k5(this));
		appendReader(new RXMLStorageDesignDB2v70(this));
		appendReader(new RXMLStorageDesignDB2v80(this));
		appendReader(new RXMLStorageDesignUDBv71(this));
		appendReader(new RXMLStorageDesignUDBv81(this));

		// views
		designPartViewReader = new RXMLSubview(this);
	}

	/**
	 * Append reader.
	 * 
	 * @param newReader
	 *            the reader
	 */
	private void appendReader(AbstractXMLReader newReader) {
		// Besides linking the reader after the node getLast reports, this registers the reader
		// under its id prefix in bypassReaders. That registration is what lets read(Object,
		// Design, boolean) skip the chain walk for prefixed ids.
		if (firstReader == null) {
			firstReader = newReader;
		} else {
			firstReader.getLast().setSuccessor(newReader);
		}
		String prefix = newReader.getIdStartSequence();
		// Readers whose prefix is null or empty stay reachable only through the chain.
		if (prefix != null && prefix.length() > 0) {
			// A second reader with an equal prefix overwrites the first in the map, while both
			// remain in the chain.
			bypassReaders.put(prefix, newReader);
		}
	}

	/**
	 * Reads through the head of the chain with a progress dialog. Unlike the boolean overload, it
	 * neither tries the prefix map nor clears the dirty flag of the result.
	 */
	public Object read(Object persisterId, Design design, ProgressDialog monitorDialog) {

		// The previous reading flag is saved and restored afterwards, so a read nested inside
		// another read leaves the outer read still marked as reading.
		boolean oldState = getIsReading();

		setIsReadingx(true);
		if(persisterId instanceof String) {
			String id = (String)persisterId;
		}
		Object o = getFirstReader().handleRecreateObject(persisterId, design, monitorDialog);
		setIsReadingx(oldState);

			
		return o;
	}

	/**
	 * Recreates the object for an id by trying the prefix map first and then the full chain. Any
	 * resulting ModelIDObject is marked not dirty because it was just loaded.
	 */
	public Object read(Object persisterId, Design design, boolean fullRecreate) {

		boolean oldState = getIsReading();

		setIsReadingx(true);
		
		// Check for bypass prefix of persisterID
		if(persisterId instanceof String) {
			String id = (String)persisterId;
			// See if id starts with a recognized prefix...
			String[] prefixSets = (String[])bypassReaders.keySet().toArray(new String[0]);
			for(int ix=0 ; ix<prefixSets.length ; ix++) {
				String vprefix = prefixSets[ix];
				// If it does, get the reader by prefix...
				if(id.startsWith(vprefix) && bypassReaders.containsKey(vprefix)) {
                    AbstractXMLReader vreader = (AbstractXMLReader) bypassReaders.get(vprefix);
					// A matching prefix alone is not enough: the reader must also accept the id
					// through canRead. Otherwise the loop continues and may fall through to the
					// chain.
					if(vreader != null && vreader.canRead(persisterId)) {
                        Object o = vreader.handleRecreateObject(persisterId, design, fullRecreate);
            			if (o != null && o instanceof ModelIDObject) {
            				((ModelIDObject) o).setDirty(false);
            			}
            			// This early return restores the reading flag itself, since it skips the
            			// restore at the end of the method.
            			setIsReadingx(oldState);
            			return o;				
					}
				}
			}			
		}
		
		// Reached when the id is not a String, matches no prefix, or no prefix reader accepts it.
		Object o = getFirstReader().handleRecreateObject(persisterId, design, fullRecreate);

		if (o != null && o instanceof ModelIDObject) {
			((ModelIDObject) o).setDirty(false);
		}
		setIsReadingx(oldState);
		return o;

	}

	/**
	 * Goes straight to the shared domain file reader, bypassing both the prefix map and the chain,
	 * and keeps the same save-and-restore of the reading flag.
	 */
	public Object readDomainFile(Object persisterId, Design design, boolean fullRecreate) {

		boolean oldState = getIsReading();

		setIsReadingx(true);
		Object o = getDomainFileReader().handleRecreateObject(persisterId, design, fullRecreate);
		setIsReadingx(oldState);
		return o;
	}


	/**
	 * Loads the built-in logical types and the default domains into the design under the fixed ids
	 * types and defaultdomains. Only after both loads does it ask the design to build its
	 * native-to-logical mappings. It returns the same design it was given and does not touch the
	 * reading flag.
	 */
	public Object readSystemInit(Design design) {
		
		// init infrastructures
        appView = design.getAppView();
        ((RXMLLogicalType)getLogicalTypesReader()).recreateObject("types", design, false);

		((RXMLDomainFile)getDomainFileReader()).recreateObject("defaultdomains", design, false);
		
		design.buildNativeToLogicalMappings();	

		return design;

	}


	/**
	 * Writes whatever is passed through the full writer chain after logging. A Design argument
	 * also refreshes appView, so later file paths resolve against its current design.
	 */
	public boolean writeDomains(Object o) {
		if (o instanceof Design) {
			appView = ((Design) o).getAppView();
		}
		ApplicationView.log(Messages.getString("XMLPersistenceManager.WritingDomains"));
		int index=0;
		boolean b = getFirstWriter().handleWrite(o);
		
		return b;
	}


	/**
	 * A Design argument is replaced by a list of every element of its logical datatype set. That
	 * list, or any other object given, goes to the standalone types-file writer rather than
	 * through the chain.
	 */
	public boolean writeTypes(Object o) {
		if (o instanceof Design) {
			appView = ((Design) o).getAppView();
			ArrayList list = new ArrayList();
			((Design) o).getLogicalDatatypeSet().addAllElementsTo(list);
			o = list;
		}
		ApplicationView.log(Messages.getString("XMLPersistenceManager.WritingTypes"));
		int index=0;
		boolean b = getLogicalTypesWriter().handleWrite(o);
		
		return b;
	}

	/**
	 * Unlike writeDomains, this leaves appView unchanged, so file paths come from whatever view
	 * was set earlier.
	 */
	public boolean writeRDBMSSites(Object o) {
		ApplicationView.log(Messages.getString("XMLPersistenceManager.WritingRDBMSSites"));
		int index=0;
		boolean b = getFirstWriter().handleWrite(o);
		
		return b;
	}


	/**
	 * Saves the object through the chain. For a Design it also saves the extended map, each change
	 * request, and each loaded design part that the design marks for full or partial export. The
	 * returned value reflects only the first handleWrite call.
	 */
	public boolean write(Object o) {
		
		if (o instanceof Design) {
			appView = ((Design) o).getAppView();
		}
		int index=0;
		boolean b = getFirstWriter().handleWrite(o);

		if (o instanceof Design) {
			// The failure flag is cleared after the design object itself has been written, so the
			// error dialog at the end reflects only failures that storeDocument records from this
			// point on.
			setSaveFailed(false);
			Design design = (Design) o;

			getFirstWriter().handleWrite(design.getExtendedMap());

			for (Iterator it = design.getChangeRequestSet().iterator(); it.hasNext();) {
				ChangeRequest vmdo = (ChangeRequest) it.next();
				getFirstWriter().handleWrite(vmdo);
			}

			if (design.getLogicalDesign().isLoaded() && (design.shouldExportFull(design.getLogicalDesign()) || design.shouldExportPartial(design.getLogicalDesign()))) {
				design.getLogicalDesign().save();
			}

			if (design.getDataTypesDesign().isLoaded() && (design.shouldExportFull(design.getDataTypesDesign()) || design.shouldExportPartial(design.getDataTypesDesign()))) {
				design.getDataTypesDesign().save();
			}

			// BusinessInfoDesign
			if (isCheckDirty()) {
				if (design.getBusinessInfoDesign().isLoaded() && (design.getBusinessInfoDesign().isDirty() || design.getBusinessInfoDesign().hasDirtyStorableObjects()))
					design.getBusinessInfoDesign().save();
			} else {
				if (design.getBusinessInfoDesign().isLoaded() && (design.shouldExportFull(design.getBusinessInfoDesign())))
					design.getBusinessInfoDesign().save();
			}

			// Every loaded relational design is considered separately; one that is not loaded is
			// skipped even if marked for export.
			for (Iterator it = design.getRelationalDesigns().iterator(); it.hasNext();) {
				RelationalDesign vmdo = (RelationalDesign) it.next();
				if (vmdo.isLoaded() && (design.shouldExportFull(vmdo) || design.shouldExportPartial(vmdo))) {
					vmdo.save();
				}
			}

			// The process model is saved only when it is marked for full export, not partial.
			// Every loaded data flow design under it is then saved, regardless of its own export
			// setting.
			if (design.getProcessModel().isLoaded() && (design.shouldExportFull(design.getProcessModel()))) {
				ProcessModel pmodel = design.getProcessModel();
				pmodel.save();
				for (Iterator it = pmodel.getDataFlowDesigns().iterator(); it.hasNext();) {
					DataFlowDesign dfdes = (DataFlowDesign) it.next();
					if (dfdes.isLoaded()) {
						dfdes.save();
					}

				}
			}

			// Each loaded multidimensional design is saved when marked for full or partial export.
			for (Iterator it = design.getMultidimensionalDesigns().iterator(); it.hasNext();) {
				MultidimensionalDesign mdDesign = (MultidimensionalDesign) it.next();
				if (mdDesign.isLoaded() && (design.shouldExportFull(mdDesign) || design.shouldExportPartial(mdDesign))) {
					mdDesign.save();
				}
			}

			// The flag is set by storeDocument when any file store threw during the saves above.
			if (isSaveFailed()) {
				MessageDialogs.showErrorMessage(Messages.getString("XMLPersistenceManager.SomeObjectsAreNotSavedCorrectly"));
			}

		}
		return b;

	}

	/**
	 * Does what write does, plus logging, design-level settings, storage designs and dirty-flag
	 * handling. With dirty checking on, the process model's data flow designs and the
	 * multidimensional designs are chosen by dirtiness instead of by export marks.
	 */
	public boolean writeAll(Object o) {
		if (o instanceof Design) {
			appView = ((Design) o).getAppView();
		}
		if (o instanceof ModelObject) {
			ApplicationView.log(Messages.getString("XMLPersistenceManager.Writing") + ((ModelObject) o).getName());
		}
		int index=0;
		boolean b = getFirstWriter().handleWrite(o);

		if (o instanceof Design) {
			setSaveFailed(false);
			Design design = (Design) o;

			// The extended map is written before the design-level settings are saved and before
			// any part is saved.
			getFirstWriter().handleWrite(design.getExtendedMap());
			// save settings before saving parts
			design.saveDesignLevelSettings();

			for (Iterator it = design.getChangeRequestSet().iterator(); it.hasNext();) {
				ChangeRequest vmdo = (ChangeRequest) it.next();
				getFirstWriter().handleWrite(vmdo);
			}

			if (design.getLogicalDesign().isLoaded() && (design.shouldExportFull(design.getLogicalDesign()) || design.shouldExportPartial(design.getLogicalDesign())))
				design.getLogicalDesign().save();

			if (design.getDataTypesDesign().isLoaded() && (design.shouldExportFull(design.getDataTypesDesign()) || design.shouldExportPartial(design.getDataTypesDesign())))
				design.getDataTypesDesign().save();

			// BusinessInfoDesign
			if (isCheckDirty()) {
				if (design.getBusinessInfoDesign().isLoaded() && (design.getBusinessInfoDesign().isDirty() || design.getBusinessInfoDesign().hasDirtyStorableObjects()))
					design.getBusinessInfoDesign().save();
			} else {
				if (design.getBusinessInfoDesign().isLoaded() && (design.shouldExportFull(design.getBusinessInfoDesign())))
					design.getBusinessInfoDesign().save();
			}

			for (Iterator it = design.getRelationalDesigns().iterator(); it.hasNext();) {
				RelationalDesign vmdo = (RelationalDesign) it.next();
				if (vmdo.isLoaded() && (design.shouldExportFull(vmdo) || design.shouldExportPartial(vmdo))) {
					vmdo.save();
				}
				// Each open storage design of the relational design is visited even when the
				// relational design itself was not saved. It is saved unconditionally, or, with
				// dirty checking on, only when it or one of its storable objects is dirty.
				StorageDesign[] storageDesigns = vmdo.getStorageDesignFactory().getOpenStorageDesigns();
				for (int sdIx = 0; sdIx < storageDesigns.length; sdIx++) {
					if (storageDesigns[sdIx].isOpen()) {
						if (isCheckDirty()) {
							if (storageDesigns[sdIx].isDirty() || storageDesigns[sdIx].hasDirtyStorableObjects()) {
								storageDesigns[sdIx].save();
							}
						} else {
							storageDesigns[sdIx].save();
						}
					} 
				}
				// The relational design is marked clean after its storage designs are handled,
				// unless the design's current operation code is 5, in which case its dirty flag is
				// left as it was.
				if (design.getCurrentOperation() != 5) {
					vmdo.setDirty(false);
				}
			}

			if (isCheckDirty()) {
				// With dirty checking on, a loaded process model is always saved. Each data flow
				// design under it is saved only if it is loaded and either dirty or holding dirty
				// storable objects.
				if (design.getProcessModel().isLoaded()) {
					ProcessModel pmodel = design.getProcessModel();
					pmodel.save();
					for (Iterator it = pmodel.getDataFlowDesigns().iterator(); it.hasNext();) {
						DataFlowDesign dfdes = (DataFlowDesign) it.next();
						if (isCheckDirty()) {
							if (dfdes.isLoaded() && (dfdes.isDirty() || dfdes.hasDirtyStorableObjects())) {
								dfdes.save();
							}
						} else {
							dfdes.save();
						}

					}
				}
			} else {
				// Without dirty checking, the process model needs the full-export mark. Each
				// loaded data flow design under it is then saved.
				if (design.getProcessModel().isLoaded() && (design.shouldExportFull(design.getProcessModel()))) {
					ProcessModel pmodel = design.getProcessModel();
					pmodel.save();
					for (Iterator it = pmodel.getDataFlowDesigns().iterator(); it.hasNext();) {
						DataFlowDesign dfdes = (DataFlowDesign) it.next();
						if (isCheckDirty()) {
							if (dfdes.isLoaded() && (dfdes.isDirty() || dfdes.hasDirtyStorableObjects())) {
								dfdes.save();
							}
						} else {
							if (dfdes.isLoaded()) {
								dfdes.save();
							}
						}
					}
				}
			}

			for (Iterator it = design.getMultidimensionalDesigns().iterator(); it.hasNext();) {
				MultidimensionalDesign mdDesign = (MultidimensionalDesign) it.next();
				if (isCheckDirty()) {
					if (mdDesign.isLoaded() && (mdDesign.isDirty() || mdDesign.hasDirtyStorableObjects())) {
						mdDesign.save();
					}
				} else {
					if (mdDesign.isLoaded() && (design.shouldExportFull(mdDesign) || design.shouldExportPartial(mdDesign))) {
						mdDesign.save();
					}
				}
			}

			// Reports failures the same way as write, but with the message that points to the
			// error log.
			if (isSaveFailed()) {
				MessageDialogs.showErrorMessage(Messages.getString("XMLPersistenceManager.SomeObjectsAreNotSavedCorrectlySeeErrLog"));
			}

		}
		return b;

	}

	/**
	 * Gets the writer for.
	 * 
	 * @param o
	 *            the o
	 * 
	 * @return the writer for
	 * @see AbstractXMLWriter#getWriterFor(Object)
	 */
	public AbstractXMLWriter getWriterFor(Object o) {

		// Same chain lookup as getLocationAndNameFor; it may return null when no writer accepts
		// the object.
		return getFirstWriter().getWriterFor(o);

	}

	/**
	 * Gets the reader for.
	 * 
	 * @param locationAndName
	 *            the object
	 * 
	 * @return the reader for
	 */
	public AbstractXMLReader getReaderFor(Object locationAndName) {

		// The lookup key is passed to the head reader unchanged, and the chain is built first if
		// needed.
		return getFirstReader().getReaderFor(locationAndName);

	}

	/**
	 * Gets the reader for class.
	 * 
	 * @param clazz the clazz
	 * 
	 * @return the reader for class
	 */
	public AbstractXMLReader getReaderForClass(Class clazz) {
		// Four model classes map to standalone readers outside the chain, and any other class is
		// looked up along the chain. The design part view reader returned here is null until the
		// reader chain has been built.
		if (clazz == DesignPartView.class) {
			return getDesignPartViewReader();
		}
		if (clazz == Domain.class) {
			return getDomainReader();
		}
		if (clazz == LogicalDatatypeSet.class) {
			return getLogicalTypesReader();
		}
		if (clazz == RDBMSSiteSet.class) {
			return getRDBMSReader();
		} else {
			return getFirstReader().getReaderFor(clazz);
		}

	}
	
	/**
	 * Store document.
	 * 
	 * @param d_ the d_
	 * @param dirname_ the dirname_
	 * @param fileName_ the file name_
	 * @param writer_ the writer_
	 * 
	 * @return always false
	 */
	public boolean storeDocument(Document d_, String dirname_, String fileName_, AbstractXMLWriter writer_) {

		// The document is pretty-printed to a string and stored under the current design path. Any
		// exception is logged and sets the save-failed flag; it is not rethrown.
		try {
			// The document is rendered to text by the writer that produced it, so that writer's
			// own formatting is what ends up in the file.
			String out = writer_.prettyPrint(d_, new StringBuffer());
			// The design path is reset on every store because the single file manager follows
			// whatever design is current in the application view.
			this.filemanager.setDesignPath(getDesignLocation());
			this.filemanager.store(this, dirname_, fileName_, out);
		} catch (Exception ex) {
			LOGGER.error("Error in storeDocument: ", ex);
			setSaveFailed(true);
		}

		// The result is false whether the store succeeded or not; callers detect a failure through
		// isSaveFailed().
		return false;
	}

	/**
	 * Gets the file input stream for.
	 * 
	 * @param dir_ the dir_
	 * @param fileName_ the file name_
	 * 
	 * @return the file input stream for
	 */
	public InputStream getInputStreamFor(String dir_, String fileName_) {
		// Refreshes the design path the same way as storeDocument, then delegates to
		// getDataInputStreamWithoutExtension. The method below differs only in calling
		// getDataInputStream.
		this.filemanager.setDesignPath(getDesignLocation());
		return this.filemanager.getDataInputStreamWithoutExtension(this, dir_, fileName_);
	}

	public InputStream getInputStreamWithExtensionFor(String dir_, String fileName_) {
		this.filemanager.setDesignPath(getDesignLocation());
		return this.filemanager.getDataInputStream(this, dir_, fileName_);
	}	
	/**
	 * Exists.
	 * 
	 * @param dir_
	 *            the dir_
	 * @param fileName_
	 *            the file name_
	 * 
	 * @return true, if successful
	 */
	public boolean exists(String dir_, String fileName_) {
		// The design path is refreshed before the existence check, so the answer is relative to
		// the current design.
		this.filemanager.setDesignPath(getDesignLocation());
		return this.filemanager.exists(this, dir_, fileName_);
		
	}

	
	/**
	 * Gets the available designs.
	 * 
	 * @return the available designs
	 */
	public Object[] getAvailableDesigns() {
		// Lists the names under the current design location itself. With no application view, that
		// location is the empty string.
		return getAvailableNames(getDesignLocation());
	}

	/**
	 * Gets the available names.
	 * 
	 * @param dir_
	 *            the dir_
	 * 
	 * @return the available names
	 */
	public Object[] getAvailableNames(String dir_) {
		// dir_ is handed to listNamesNoFileExtension as is, while the design path is still
		// refreshed first.
		this.filemanager.setDesignPath(getDesignLocation());
		return this.filemanager.listNamesNoFileExtension(dir_);
	}

	/**
	 * Gets the file manager.
	 */
	public AbstractFileManager getFileManager() {
		return this.filemanager;
	}

	/**
	 * Gets the PMW pool map, creating it on first use.
	 */
	public final PMWPoolMap getPMWPoolMap() {
		// The shared instance is fetched once and cached. After removePMWPoolMap, the next call
		// fetches again from PMWPoolMap.getInstance.
		if (this.pmwPoolMap == null) {
			this.pmwPoolMap = PMWPoolMap.getInstance();
		}
		return this.pmwPoolMap;
	}

	/**
	 * Removes the PMW pool map and clears the shared instance.
	 */
	public final void removePMWPoolMap() {
		// Both the cached field and the class-wide instance are cleared, so the next getPMWPoolMap
		// does not return the old object from either place.
		this.pmwPoolMap = null;
		PMWPoolMap.clearInstance();
	}

	/**
	 * Streams text to a file through a pipe. The file manager receives the reading end first, and
	 * a new thread then writes the data into the writing end. The method returns false in every
	 * case and does not wait for the thread.
	 */
	public boolean storeText(String data, String dirname, String filename) {
		try {
			PipedOutputStream os = new PipedOutputStream();
			// Constructing the input stream on the output stream connects both ends before either
			// is handed off.
			PipedInputStream is = new PipedInputStream(os);
			this.filemanager.setDesignPath(getDesignLocation());
			this.filemanager.store(this, dirname, filename, is);
			// write the data into the pipe from a separate thread
			Thread t = new Thread(new TextWriterThread(data, os, filename));
			t.start();
		} catch (IOException e) {
			// Only an IOException from building the pipe or from store is caught here. It is
			// logged without setting the save-failed flag.
			LOGGER.error("Error in storeText: ", e);
		}
		return false;
	}

	/**
	 * Gets the app view.
	 * 
	 * @return the app view
	 */
	public ApplicationView getAppView() {
		return appView;
	}

	/**
	 * Sets the app view.
	 * 
	 * @param appView_
	 *            the new app view
	 */
	public void setAppView(ApplicationView appView_) {
		// Changing the view changes where every later file operation points, because
		// getDesignLocation reads the current design from it.
		appView = appView_;
	}

	public boolean isWriteFinished() {
		// The design path is refreshed first, then the file manager's own finished state is
		// returned.
		this.filemanager.setDesignPath(getDesignLocation());
		return this.filemanager.isWriteFinished();
	}

	/**
	 * Deletes a design through the file manager.
	 * 
	 * @param location
	 *            the dir
	 * @param name
	 *            the name
	 * @param extension
	 *            the type
	 * @return true, if successful
	 */
	public boolean deleteDesign(String location, String name, String extension) {
		// The design path is refreshed before deleting, and this manager is passed along with
		// location, name and extension.
		this.filemanager.setDesignPath(getDesignLocation());
		return this.filemanager.deleteDesign(this, location, name, extension);
	}

	/**
	 * Unlocks a design through the file manager.
	 * 
	 * @param location
	 *            the dir
	 * @param name
	 *            the name
	 * @param extension
	 *            the extension
	 * 
	 * @return true, if successful
	 */
	public boolean unlockDesign(String location, String name, String extension) {
		// Unlike deleteDesign, this call to the file manager's unlockDesign does not pass this
		// manager.
		this.filemanager.setDesignPath(getDesignLocation());
		return this.filemanager.unlockDesign(location, name, extension);
	}

	public String getDataPath() {
		this.filemanager.setDesignPath(getDesignLocation());
		// The data path is read only after the design path has been refreshed from the current
		// design.
		return this.filemanager.getDataPath();
	}
	
	/**
	 * Writes text data into a piped output stream.
	 */
	private class TextWriterThread implements Runnable {
		/**
		 * All three fields are nulled at the end of run, so the finished Runnable no longer keeps
		 * the text or the stream reachable.
		 */
		private PipedOutputStream os;
		private String description;
		private String data;

		/**
		 * Instantiates a new text writer thread.
		 * 
		 * @param data_ the data_
		 * @param os_ the os_
		 * @param description_ the description_
		 */
		TextWriterThread(String data_, PipedOutputStream os_, String description_) {
			os = os_;
			description = description_;
			data = data_;
		}

		public void run() {
			// The runtime monitor's thread count is raised at the start of run and lowered after
			// the pipe is closed.
			RuntimeMonitor.getInstance().incrementThreadCount();
			ApplicationView.log(MessageFormat.format(Messages.getString("XMLPersistenceManager.StartWriting"), description));
			// A PrintWriter over a BufferedOutputStream encodes the string with the platform
			// default charset. The flush and then close push the buffered bytes through and close
			// the pipe.
			PrintWriter pw = new PrintWriter(new BufferedOutputStream(os));
			pw.print(data);
			pw.flush();
			pw.close();
			os = null;
			description = null;
			data = null;
			RuntimeMonitor.getInstance().decrementThreadCount();
		}
	}

	/**
	 * Recreates a whole design part through the head reader's handleRecreateDesign. It neither
	 * sets the reading flag nor tries the prefix map.
	 */
	public Object read(Object persisterId, DesignPart designpart,
			boolean fullRecreate) {
		return getFirstReader().handleRecreateDesign(persisterId, designpart,fullRecreate);
	}
	
	/**
	 * Returns the current design's path from the application view, or an empty string when no view
	 * is set. That value then becomes the file manager's design path.
	 */
	public String getDesignLocation() {
		if (getAppView() != null) {
			return getAppView().getCurrentDesign().getDesignPath();
		} else {
			return "";
		}

	}


	/**
	 * Gets the standard logical design reader.
	 * 
	 * @return the reader
	 */
	private AbstractXMLReader getLogicalDesignReader() {
		// Each private reader getter builds the chain on demand because its handle is assigned
		// only inside initReaderChain.
		if (firstReader == null)
			initReaderChain();
		return logicalDesignReader;
	}

	/**
	 * Gets the standard logical design writer.
	 * 
	 * @return the writer
	 */
	private AbstractXMLWriter getLogicalDesignWriter() {
		// Each private writer getter tests firstWriter rather than its own handle, since all the
		// handles are set together when the chain is built.
		if (firstWriter == null)
			initWriterChain();
		return logicalDesignWriter;
	}

	/**
	 * Gets the standard data types design reader.
	 * 
	 * @return the reader
	 */
	private AbstractXMLReader getDataTypesDesignReader() {
		if (firstReader == null)
			initReaderChain();
		return dtDesignReader;
	}

	/**
	 * Gets the standard data types design writer.
	 * 
	 * @return the writer
	 */
	private AbstractXMLWriter getDataTypesDesignWriter() {
		if (firstWriter == null)
			initWriterChain();
		return dtDesignWriter;
	}
	/**
	 * Gets the standard business info design reader.
	 * 
	 * @return the reader
	 */
	public AbstractXMLReader getBusinessInfoDesignReader() {
		// One of the few public per-part getters, so callers outside this class can obtain the
		// business info reader; it builds the chain first when needed.
		if (firstReader == null)
			initReaderChain();
		return biDesignReader;
	}

	/**
	 * Gets the standard business info design writer.
	 * 
	 * @return the writer
	 */
	public AbstractXMLWriter getBusinessInfoDesignWriter() {
		if (firstWriter == null)
			initWriterChain();
		return biDesignWriter;
	}

	/**
	 * Gets the standard relational design reader.
	 * 
	 * @return the reader
	 */
	private AbstractXMLReader getRelationalDesignReader() {
		if (firstReader == null)
			initReaderChain();
		return relationalDesignReader;
	}
	
	/**
	 * Public access to the extended map reader node, building the reader chain first if it does
	 * not exist yet.
	 */
	public AbstractXMLReader getExtendedMapReader() {
		if (firstReader == null)
			initReaderChain();
		return extendedMapReader;
	}

	/**
	 * Gets the standard relational design writer.
	 * 
	 * @return the writer
	 */
	private AbstractXMLWriter getRelationalDesignWriter() {
		if (firstWriter == null)
			initWriterChain();
		return relationalDesignWriter;
	}

	/**
	 * Gets the standard process model reader.
	 * 
	 * @return the reader
	 */
	private AbstractXMLReader getProcessModelReader() {
		if (firstReader == null)
			initReaderChain();
		return processModelReader;
	}

	/**
	 * Gets the standard process model writer.
	 * 
	 * @return the writer
	 */
	private AbstractXMLWriter getProcessModelWriter() {
		if (firstWriter == null)
			initWriterChain();
		return processModelWriter;
	}

	/**
	 * Gets the standard data flow design reader.
	 * 
	 * @return the reader
	 */
	private AbstractXMLReader getDataFlowDesignReader() {
		if (firstReader == null)
			initReaderChain();
		return dataflowDesignReader;
	}

	private AbstractXMLWriter getMDDesignWriter() {
		if (firstWriter == null)
			initWriterChain();
		return mdDesignWriter;
	}
	
	private AbstractXMLReader getMDDesignReader() {
		if (firstReader == null)
			initReaderChain();
		return mdDesignReader;
	}
	
	/**
	 * Gets the standard data flow design writer.
	 * 
	 * @return the writer
	 */
	private AbstractXMLWriter getDataFlowDesignWriter() {
		if (firstWriter == null)
			initWriterChain();
		return dataflowDesignWriter;
	}

	/**
	 * Gets the standard transformation task reader.
	 * 
	 * @return the reader
	 */
	public AbstractXMLReader getTransformationTaskReader() {
		// Public, unlike most per-part reader getters; it returns the transformation task node
		// held by the chain.
		if (firstReader == null)
			initReaderChain();
		return transformationTaskReader;
	}

	/**
	 * Gets the standard transformation task writer.
	 * 
	 * @return the writer
	 */
	private AbstractXMLWriter getTransformationTaskWriter() {
		if (firstWriter == null)
			initWriterChain();
		return transformationTaskWriter;
	}

	/**
	 * Gets the reader for a specific design part.
	 * 
	 * @param part_
	 *            the part_
	 * 
	 * @return the design part reader
	 */
	public AbstractXMLReader getDesignPartReader(DesignPart part_) {
		// The first matching instanceof in this order wins, so a part that is an instance of more
		// than one listed type gets the earliest branch. Parts of any other type yield null.
		if (part_ instanceof LogicalDesign) {
			return getLogicalDesignReader();
		} else if (part_ instanceof DataTypesDesign) {
			return getDataTypesDesignReader();
		} else if (part_ instanceof RelationalDesign) {
			return getRelationalDesignReader();
		} else if (part_ instanceof ProcessModel) {
			return getProcessModelReader();
		} else if (part_ instanceof DataFlowDesign) {
			return getDataFlowDesignReader();
		} else if (part_ instanceof MultidimensionalDesign) {
			return getMDDesignReader();
		} else if (part_ instanceof BusinessInfoDesign) {
			return getBusinessInfoDesignReader();
		} else if (part_ instanceof TransformationTask) {
			return getTransformationTaskReader();
		}

		return null;

	}

	/**
	 * Gets the writer for a specific design part.
	 * 
	 * @param part_
	 *            the part_
	 * 
	 * @return the design part writer
	 */
	public AbstractXMLWriter getDesignPartWriter(DesignPart part_) {
		// Mirrors getDesignPartReader with the same order of tests and the same null result for
		// other parts.
		if (part_ instanceof LogicalDesign) {
			return getLogicalDesignWriter();
		} else if (part_ instanceof DataTypesDesign) {
			return getDataTypesDesignWriter();
		} else if (part_ instanceof RelationalDesign) {
			return getRelationalDesignWriter();
		} else if (part_ instanceof ProcessModel) {
			return getProcessModelWriter();
		} else if (part_ instanceof DataFlowDesign) {
			return getDataFlowDesignWriter();
		} else if (part_ instanceof MultidimensionalDesign) {
			return getMDDesignWriter();
		} else if (part_ instanceof BusinessInfoDesign) {
			return getBusinessInfoDesignWriter();
		} else if (part_ instanceof TransformationTask) {
			return getTransformationTaskWriter();
		}

		return null;
	}

	public boolean deleteFiles(List fileNames) {
		// Unlike the other file-manager calls, this one does not refresh the design path first.
		return filemanager.deleteFiles(fileNames);
	}

	/**
	 * Gets the design part view writer.
	 * 
	 * @return the design part view writer
	 */
	public WXMLSubview getDesignPartViewWriter() {
		// Null until getFirstWriter or another writer getter has built the writer chain.
		return designPartViewWriter;
	}

	/**
	 * Gets the design part view reader.
	 * 
	 * @return the design part view reader
	 */
	public RXMLSubview getDesignPartViewReader() {
		// Null until getFirstReader or another reader getter has built the reader chain.
		return designPartViewReader;
	}

	/**
	 * Gets the domain writer.
	 * 
	 * @return the domain writer
	 */
	public WXMLDomain getDomainWriter() {
		// Created on first request and reused afterwards; it is never linked into the writer
		// chain.
		if (domainWriter == null)
			domainWriter = new WXMLDomain(this);
		return domainWriter;
	}

	/**
	 * This is the types-file writer that writeTypes uses, separate from the WXMLTypesFile at the
	 * head of the writer chain.
	 */
	public WXMLTypesFile getLogicalTypesWriter() {
		if (ldtWriter == null)
			ldtWriter = new WXMLTypesFile(this);
		return ldtWriter;
	}

	/**
	 * Used by readSystemInit and by getReaderForClass for LogicalDatatypeSet; the chain holds a
	 * different RXMLLogicalType.
	 */
	public RXMLLogicalType getLogicalTypesReader() {
		if (ldtReader == null)
			ldtReader = new RXMLLogicalType(this);
		return ldtReader;
	}

	/**
	 * Created once on demand and reused; the writer chain builds its own WXMLRDBMSSiteSet node.
	 */
	public WXMLRDBMSSiteSet getRDBMSWriter() {
		if (rdbmsWriter == null)
			rdbmsWriter = new WXMLRDBMSSiteSet(this);
		return rdbmsWriter;
	}

	public RXMLRDBMSSiteSet getRDBMSReader() {
		// Returned by getReaderForClass for RDBMSSiteSet in place of the chain's own site-set
		// reader.
		if (rdbmsReader == null)
			rdbmsReader = new RXMLRDBMSSiteSet(this);
		return rdbmsReader;
	}
	
	/**
	 * Gets the domain file reader.
	 * 
	 * @return the domain file reader
	 */
	public RXMLDomainFile getDomainFileReader() {
		// The same instance is appended to the reader chain when initReaderChain runs. Whether it
		// is created here first or there first, there is only one domain file reader.
		if (domainFileReader == null)
			domainFileReader = new RXMLDomainFile(this);
		return domainFileReader;
	}

	/**
	 * Gets the domain reader.
	 * 
	 * @return the domain reader
	 */
	public RXMLDomain getDomainReader() {
		// Created on first request and kept outside the reader chain; getReaderForClass returns it
		// for Domain.
		if (domainReader == null)
			domainReader = new RXMLDomain(this);
		return domainReader;
	}

	public RXMLDesign getDesignReader() {
		// Called for its side effect of building the reader chain, which is where designReader
		// gets assigned.
		getFirstReader();
		return designReader;
	}

}
