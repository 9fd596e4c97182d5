/*
 * Maps model objects to the string type keys used by the persistence layer. The static fields hold
 * the keys, most of them upper-case, and getObjectType tests its argument against the model
 * classes in a fixed order. It returns the key of the first class that matches, or UNKNOWN when
 * none does. Because the first match wins, the order of the tests decides the key for any object
 * that is an instance of more than one of the listed types.
 */
package oracle.dbtools.crest.model.persistence;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.SelectionCriteria;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.model.design.process.Role;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationFlow;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

import java.util.Locale;

/**
 * The keys are public static fields that are not final, so any code can reassign one, and
 * getObjectType then returns the new value.
 */
public class ObjectTypes {

	public static String DESIGN = "DESIGN";
	/**
	 * Unlike most keys, LOGICAL_MODEL and RELATIONAL_MODEL are mixed-case and not upper-cased, so
	 * a case-sensitive comparison must use them exactly as written.
	 */
	public static String LOGICAL_MODEL = "LogicalDesign";
	public static String RELATIONAL_MODEL = "RelationalModel";
	/**
	 * toUpperCase(Locale.ROOT) is used so that the key is the same whatever the default locale
	 * is.
	 */
	public static String BUSINESS_INFORMATION = "Business Information".toUpperCase(Locale.ROOT);
	/**
	 * Without a locale argument, toUpperCase follows the case rules of the JVM default locale.
	 * Keys built this way depend on that locale, while those built with Locale.ROOT do not.
	 */
	public static String DATA_TYPES = "Data Types".toUpperCase();
	public static String TABLE = "TABLE";
	/**
	 * REL_VIEW, the key for relational views, is just "VIEW", while LOG_VIEW and ENTVIEW are
	 * separate keys.
	 */
	public static String REL_VIEW = "VIEW";
	public static String ENTITY = "ENTITY";
	public static String LOG_VIEW = "LOGICAL VIEW";
	public static String ENTVIEW = "ENTITYVIEW";
	public static String RELATION = "RELATION";
	/**
	 * Upper-casing keeps the space, giving "HIERARCHY RELATION", which stays distinct from the
	 * HIERARCHY key.
	 */
	public static String HRELATION = "Hierarchy relation".toUpperCase(Locale.ROOT);
	public static String ARC = "ARC";
	public static String FKARC = "FKARC";
	public static String FKEY = "FKEY";
	public static String XMAPPING = "XMAPPING";
	public static String FKINDEXASSOCIATION = "FKINDEXASSOCIATION";
	public static String SUBVIEW = "SUBVIEW";
	public static String MAINVIEW = "MAINVIEW";
	public static String UNKNOWN = "UNKNOWN";
	public static String LOGICAL_DATATYPES = "LOGICAL_DATATYPES";
	public static String RDBMS_SITES = "RDBMS_SITES";
	public static String DOMAIN = "DOMAIN";
	/**
	 * The constant names and values differ here: PHYSOBJECT holds "PHYSOBJECT" for storage
	 * objects, while PHYSMODEL holds "STORAGEDESIGN" for the storage design.
	 */
	public static String PHYSOBJECT = "PHYSOBJECT";
	public static String PHYSMODEL = "STORAGEDESIGN";
	public static String STORAGEOBJECT = "STORAGEOBJECT";
	public static String DISTINCTTYPE = "DISTINCTTYPE";
	public static String STRUCTUREDTYPE = "STRUCTUREDTYPE";
	public static String COLLECTIONTYPE = "COLLECTIONTYPE";
	public static String SELECTION_CRITERIA = "SelectionCriteria".toUpperCase(Locale.ROOT);
	public static String LEVEL = "Level".toUpperCase();
	/**
	 * Camel-case names lose their word breaks when upper-cased; for example, "RollupLink" becomes
	 * "ROLLUPLINK".
	 */
	public static String ROLLUP_LINK = "RollupLink".toUpperCase(Locale.ROOT);
	public static String RAGGED_HLINK = "RaggedHLink".toUpperCase(Locale.ROOT);
	public static String DIMENSION = "Dimension".toUpperCase(Locale.ROOT);
	public static String MEASURE = "Measure".toUpperCase();
	public static String SLICE = "Slice".toUpperCase(Locale.ROOT);
	public static String FACT_ENTITIES_JOIN = "FactEntitiesJoin".toUpperCase(Locale.ROOT);
	public static String CUBE = "Cube".toUpperCase();
	public static String LINK = "Link".toUpperCase(Locale.ROOT);
	public static String HIERARCHY = "Hierarchy".toUpperCase(Locale.ROOT);
	public static String MEASURE_FOLDER = "MeasureFolder".toUpperCase();
	public static String SQLACCESSTOAW = "SQLAccessToAW".toUpperCase();
	public static String RECORD_STRUCTURE = "RecordStructure".toUpperCase();
	public static String EXTERNAL_DATA = "ExternalData".toUpperCase();
	public static String EVENT = "Event".toUpperCase();
	public static String INFO_STRUCTURE = "InfoStructure".toUpperCase();
	public static String INFO_STORE = "InfoStore".toUpperCase();
	public static String ROLE = "Role".toUpperCase();
	public static String TRANSFORMATION_PACKAGE = "TransformationPackage".toUpperCase(Locale.ROOT);
	public static String PROCESS = "Process".toUpperCase();
	/**
	 * The key comes from the short form "ExtAgent", giving "EXTAGENT" rather than the class name
	 * ExternalAgent.
	 */
	public static String EXTERNAL_AGENT = "ExtAgent".toUpperCase();
	/**
	 * FLOW and TRANSFORMATION_FLOW take their text from the TYPE_NAME constants of their classes,
	 * upper-cased with Locale.ROOT, so changing those constants changes the stored keys.
	 */
	public static String FLOW = Flow.TYPE_NAME.toUpperCase(Locale.ROOT);
	public static String TRANSFORMATION = "Transformation".toUpperCase(Locale.ROOT);
	public static String TRANSFORMATION_FLOW = TransformationFlow.TYPE_NAME.toUpperCase(Locale.ROOT);
	/**
	 * The business-information keys drop the BI prefix of their classes, so a BIEmail maps to
	 * "EMAIL".
	 */
	public static String BI_EMAIL = "Email".toUpperCase(Locale.ROOT);
	public static String BI_LOCATION = "Location".toUpperCase(Locale.ROOT);
	public static String BI_PHONE = "Phone".toUpperCase();
	public static String BI_RESOURCE_LOCATOR = "ResLocator".toUpperCase();
	public static String BI_CONTACT = "Contact".toUpperCase();
	public static String BI_RESPONSIBLE_PARTY = "ResponsibleParty".toUpperCase(Locale.ROOT);
	public static String BI_DOCUMENT = "Document".toUpperCase();
	public static String NOTE = "Note".toUpperCase();
	public static String CHANGE_REQUEST = "ChangeRequest".toUpperCase();


	/**
	 * Returns the key for obj by testing its runtime type against each model class in turn. The
	 * first test that matches decides the result, and an object that matches none gets UNKNOWN.
	 */
	public static String getObjectType(Object obj) {
			
		// A null obj fails the first five instanceof tests and then throws NullPointerException at
		// the getClass call below.
		if (obj instanceof Table)
			return TABLE;
		if (obj instanceof TableView)
			return REL_VIEW;
		if (obj instanceof Entity)
			return ENTITY;
		if (obj instanceof EntityView)
			return ENTVIEW;
		// FKIndexAssociation instances get the FKEY key, not FKINDEXASSOCIATION.
		if (obj instanceof FKIndexAssociation)
			return FKEY;
		// Relation and InheritanceRelation are matched by exact class, not by instanceof. A
		// subclass of either passes both tests and gets UNKNOWN unless a later test matches it.
		if (obj.getClass().equals(Relation.class))
			return RELATION;
		if (obj.getClass().equals(InheritanceRelation.class))
			return HRELATION;
		if (obj instanceof Arc)
			return ARC;
		if (obj instanceof FKArc)
			return FKARC;
		// RelationalDesign and LogicalDesign are tested before Design, so an object that is both
		// one of them and a Design gets the more specific key.
		if (obj instanceof RelationalDesign)
			return RELATIONAL_MODEL;
		if (obj instanceof LogicalDesign)
			return LOGICAL_MODEL;
		if (obj instanceof Design)
			return DESIGN;
		if (obj instanceof LogicalDatatypeSet)
			return LOGICAL_DATATYPES;
		if (obj instanceof RDBMSSiteSet)
			return RDBMS_SITES;
		if (obj instanceof Domain)
			return DOMAIN;
		if (obj instanceof XtdMapping)
			return XMAPPING;
		if (obj instanceof StorageObject)
			return PHYSOBJECT;
		if (obj instanceof StorageDesign)
			return PHYSMODEL;
		if (obj instanceof StructuredType)
			return STRUCTUREDTYPE;
		if (obj instanceof CollectionType)
			return COLLECTIONTYPE;
		if (obj instanceof DistinctType)
			return DISTINCTTYPE;
		if (obj instanceof SelectionCriteria)
			return SELECTION_CRITERIA;
		if (obj instanceof Level)
			return LEVEL;
		if (obj instanceof RollupLink)
			return ROLLUP_LINK;
		if (obj instanceof RaggedHLink)
			return RAGGED_HLINK;
		if (obj instanceof Dimension)
			return DIMENSION;
		if (obj instanceof Measure)
			return MEASURE;
		if (obj instanceof Slice)
			return SLICE;
		if (obj instanceof FactEntitiesJoin)
			return FACT_ENTITIES_JOIN;
		if (obj instanceof Cube)
			return CUBE;
		if (obj instanceof Link)
			return LINK;
		if (obj instanceof Hierarchy)
			return HIERARCHY;
		if (obj instanceof MeasureFolder)
			return MEASURE_FOLDER;
		if (obj instanceof SQLAccessToAW)
			return SQLACCESSTOAW;
		if (obj instanceof RecordStructure)
			return RECORD_STRUCTURE;
		if (obj instanceof ExternalData)
			return EXTERNAL_DATA;
		if (obj instanceof Event)
			return EVENT;
		if (obj instanceof InfoStructure)
			return INFO_STRUCTURE;
		if (obj instanceof InfoStore)
			return INFO_STORE;
		if (obj instanceof Role)
			return ROLE;
		if (obj instanceof TransformationPackage)
			return TRANSFORMATION_PACKAGE;
		// The class is named in full because, with no import, a bare Process would resolve to
		// java.lang.Process.
		if (obj instanceof oracle.dbtools.crest.model.design.process.Process)
			return PROCESS;
		if (obj instanceof ExternalAgent)
			return EXTERNAL_AGENT;
		// The TransformationFlow exclusion keeps an object that is both a Flow and a
		// TransformationFlow from getting FLOW, so it reaches the TRANSFORMATION_FLOW test below.
		if ((obj instanceof Flow) && !(obj instanceof TransformationFlow))
			return FLOW;
		if (obj instanceof Transformation)
			return TRANSFORMATION;
		if (obj instanceof TransformationFlow)
			return TRANSFORMATION_FLOW;
		if (obj instanceof BIEmail)
			return BI_EMAIL;
		if (obj instanceof BILocation)
			return BI_LOCATION;
		if (obj instanceof BIPhone)
			return BI_PHONE;
		if (obj instanceof BIResourceLocator)
			return BI_RESOURCE_LOCATOR;
		if (obj instanceof BIContact)
			return BI_CONTACT;
		if (obj instanceof BIResponsibleParty)
			return BI_RESPONSIBLE_PARTY;
		if (obj instanceof BIDocument)
			return BI_DOCUMENT;
		if (obj instanceof Note)
			return NOTE;
		if (obj instanceof ChangeRequest)
			return CHANGE_REQUEST;
		
		// Callers get UNKNOWN rather than null, so the result can always be used as a key without
		// a null check.
		return UNKNOWN;
	}
}
