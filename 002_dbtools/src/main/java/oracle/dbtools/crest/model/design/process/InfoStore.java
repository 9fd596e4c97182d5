/*
 * Holds the settings of one information store in a process model: its kind (RDBMS, file, object or
 * temporary), file-format options, transfer type, entity implementations, a list of ExternalData
 * and its own fonts and colours. Each pair of DISPLAY and INTERNAL arrays shares indexes, so a
 * localized label at position i stands for the stored value at the same position. The attribute
 * and process lists are not stored; they are rebuilt on each call from the flows attached to the
 * store. Fonts are copied from the design-level defaults at construction and can be restored later
 * through resetFontsAndColors. copy transfers the scalar settings to another store and rebuilds
 * its ExternalData.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.editor.process.StorePropertiesDialogEx;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**
 * InfoStore models externalities in the subject environment, e.g., customer
 * database, orders database and supplier database.
 */
public class InfoStore extends AbstractProcessObject implements EditableFonts {
	/*
	 * Information store will be of 4 types: RDBMS, File, Object and Temporary
	 */
	public static final String RDBMS = "RDBMS";
	public static final String FILE = "File";
	public static final String OBJECT = "Object";
	public static final String TEMPORARY = "Temporary";

	/**
	 * Localized labels for the store kinds. Index i matches INFOSTORE_TYPES_INTERNAL[i]; for
	 * example, choosing label 1 means storing "File" in the type field.
	 */
	public static final String INFOSTORE_TYPES_DISPLAY[] = new String[] {
			/* 0 */ Messages.getString("InfoStore.RDBMS"),
			/* 1 */ Messages.getString("InfoStore.File"),
			/* 2 */ Messages.getString("InfoStore.Object"),
			/* 3 */ Messages.getString("InfoStore.Temporary") };

	/**
	 * Locale-independent values held in the type field. The constructor starts every store as
	 * RDBMS, at index 0.
	 */
	public static final String INFOSTORE_TYPES_INTERNAL[] = new String[] {
			/* 0 */ RDBMS,/* 1 */ FILE, /* 2 */ OBJECT,
			/* 3 */ TEMPORARY };

	/*
	 * File Types: CSV(comma separated variable), Fixed Length Fields(fixed
	 * length field values), Excel, Plain Text(general text file)
	 */
	public static final String FILE_TYPES_DISPLAY[] = new String[] {
			/* 0 */ Messages.getString("InfoStore.CSV"),
			/* 1 */ Messages.getString("InfoStore.FixedLengthFields"),
			/* 2 */ Messages.getString("InfoStore.Excel"),
			/* 3 */ Messages.getString("InfoStore.PlainText") };

	/**
	 * Stored values for fileType, index-aligned with FILE_TYPES_DISPLAY. New stores start at index
	 * 0, "CSV", which matches the "," default field separator.
	 */
	public static final String FILE_TYPES_INTERNAL[] = new String[] {
			/* 0 */ "CSV", /* 1 */ "Fixed Length Fields", /* 2 */ "Excel",
			/* 3 */ "Plain Text" };

	/*
	 * Transfer Types: Full Refresh, Changes Capture, Triggered Capture,
	 * Application Assisted Capture, Time-Stamp based Capture, File Comparison
	 * Capture
	 */
	public static final String TRANSFER_TYPES_DISPLAY[] = new String[] {
			/* 0 */ Messages.getString("InfoStore.FullRefresh"),
			/* 1 */ Messages.getString("InfoStore.ChangesCapture"),
			/* 2 */ Messages.getString("InfoStore.TriggeredCapture"),
			/* 3 */ Messages.getString("InfoStore.ApplicationAssistedCapture"),
			/* 4 */ Messages.getString("InfoStore.TimeStampBasedCapture"),
			/* 5 */ Messages.getString("InfoStore.FileComparisonCapture") };

	/**
	 * Stored values for transferType, index-aligned with TRANSFER_TYPES_DISPLAY. New stores start
	 * with "Full Refresh", at index 0.
	 */
	public static final String TRANSFER_TYPES_INTERNAL[] = new String[] {
			/* 0 */ "Full Refresh", /* 1 */ "Changes Capture", /* 2 */ "Triggered Capture",
			/* 3 */ "Application Assisted Capture", /* 4 */ "Time-Stamp based Capture",
			/* 5 */ "File Comparison Capture" };

	/**
	 * The setter accepts any string; only the constructor guarantees that the value comes from
	 * INFOSTORE_TYPES_INTERNAL.
	 */
	private String type;

	private String owner;

	private String source;

	private String fileName;

	private String location;

	private String fileType;

	private String fieldSeparator;

	private String transferType;

	private String scope;

	private String objectType;

	private String implementationName;

	private boolean isSelfDescribing;

	private int skipRecords;

	private String textDelimiter;

	/**
	 * Raw map keyed by Entity with an arbitrary implementation object as the value. addEntityImpl
	 * replaces any earlier entry for the same entity.
	 */
	private Map entityImplementations;

	private String rdbmsSite;

	/**
	 * Holds copy() results of the design defaults for "Information Store", not the default
	 * FontObjects themselves. The list stays empty when no app view exists at construction.
	 */
	private List editableFonts;

	private String systemObjective;

	/**
	 * ExternalData items owned by this store, in insertion order. There is no duplicate check.
	 */
	private List datas;

	public static final String TYPE_NAME = "InfoStore";

	/**
	 * Every string field starts as "" rather than null, so getters return empty text until set.
	 * initEditableFonts runs last because it reads the design part passed to super.
	 */
	public InfoStore(DesignPart part) {
		super(part);
		type = RDBMS;
		owner = "";
		source = "";
		fileName = "";
		location = "";
		fileType = FILE_TYPES_INTERNAL[0];
		fieldSeparator = ",";
		transferType = TRANSFER_TYPES_INTERNAL[0];
		scope = "";
		objectType = "";
		implementationName = "";
		isSelfDescribing = false;
		skipRecords = 0;
		textDelimiter = "";
		entityImplementations = new HashMap();
		rdbmsSite = "";
		systemObjective = "";

		datas = new ArrayList();

		initEditableFonts();
	}

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	@Override
	public String getIDPrefix() {
		return "IST";
	}

	/**
	 * Collects the attributes of every InfoStructure on the incoming flows, then on the outgoing
	 * flows, keeping the first occurrence only. For example, an incoming structure with A and B
	 * plus an outgoing one with B and C gives [A, B, C]. A store with no flows gives an empty
	 * list.
	 */
	public List getAttributes() {
		List attributes = new ArrayList();
		Iterator infostructureIter;
		for (Iterator iter = getIncomingFlows().iterator(); iter.hasNext();) {
			Flow flow = (Flow) iter.next();
			for (infostructureIter = flow.getInfoStructures().iterator(); infostructureIter
					.hasNext();) {
				InfoStructure infoStructure = (InfoStructure) infostructureIter.next();
				for (Iterator attrIter = infoStructure.getAttributes().iterator(); attrIter
						.hasNext();) {
					Attribute attr = (Attribute) attrIter.next();
					if (!attributes.contains(attr)) {
						attributes.add(attr);
					}
				}
			}
		}
		for (Iterator iter = getOutgoingFlows().iterator(); iter.hasNext();) {
			Flow flow = (Flow) iter.next();
			for (infostructureIter = flow.getInfoStructures().iterator(); infostructureIter
					.hasNext();) {
				InfoStructure infoStructure = (InfoStructure) infostructureIter.next();
				for (Iterator attrIter = infoStructure.getAttributes().iterator(); attrIter
						.hasNext();) {
					Attribute attr = (Attribute) attrIter.next();
					if (!attributes.contains(attr)) {
						attributes.add(attr);
					}
				}
			}
		}
		return attributes;
	}

	/**
	 * Only incoming flows are examined, so the result holds the processes whose flows end at this
	 * store. There is no de-duplication: two flows from the same Process list it twice.
	 */
	public List getProcesses() {
		List processes = new ArrayList();
		for (Iterator iter = getIncomingFlows().iterator(); iter.hasNext();) {
			Flow flow = (Flow) iter.next();
			if (flow.getSourceProcessObject() instanceof Process) {
				processes.add(flow.getSourceProcessObject());
			}
		}
		return processes;
	}

	public String getSystemObjective() {
		return systemObjective;
	}

	public void setSystemObjective(String objective) {
		systemObjective = objective;
	}

	/**
	 * An already open dialog is not opened a second time. initProperties loads this store's values
	 * before show displays them.
	 */
	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			StorePropertiesDialogEx dlg = new StorePropertiesDialogEx(getDesign().getAppView(),
					this);
			dlg.initProperties(this);
			dlg.show();
		}
	}

	/**
	 * The item joins this store's list first, then data.remove() detaches it from its previous
	 * owner. Adding the same item twice stores it twice.
	 */
	public void addData(ExternalData data) {
		datas.add(data);
		data.remove();/*
						 * Remove the external data from the existing
						 * RecordStructure.
						 */
	}

	public void removeData(ExternalData data) {
		datas.remove(data);
	}

	/**
	 * The design part is cast to ProcessModel, so this works only when the store belongs to a
	 * ProcessModel. The new item also passes through addData, which calls remove() on it.
	 */
	public ExternalData createExternalData() {
		ExternalData externalData = ((ProcessModel) getDesignPart()).createExternalData();
		addData(externalData);
		return externalData;
	}

	/**
	 * Linear search by object ID. Returns null when no item matches.
	 */
	public ExternalData getExternalDataByID(String id) {
		for (Iterator iter = datas.iterator(); iter.hasNext();) {
			ExternalData objStoreReg = (ExternalData) iter.next();
			if (objStoreReg.getObjectID().equals(id)) {
				return objStoreReg;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, so changes made by callers alter this store.
	 */
	public List getDatas() {
		return datas;
	}

	public String getFieldSeparator() {
		return fieldSeparator;
	}

	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTransferType() {
		return transferType;
	}

	public void setTransferType(String transferType) {
		this.transferType = transferType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImplementationName() {
		return implementationName;
	}

	public void setImplementationName(String implementationName) {
		this.implementationName = implementationName;
	}

	public boolean isSelfDescribing() {
		return isSelfDescribing;
	}

	public void setSelfDescribing(boolean isSelfDescribing) {
		this.isSelfDescribing = isSelfDescribing;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int getSkipRecords() {
		return skipRecords;
	}

	public void setSkipRecords(int skipRecords) {
		this.skipRecords = skipRecords;
	}

	public String getTextDelimiter() {
		return textDelimiter;
	}

	public void setTextDelimiter(String textDelimiter) {
		this.textDelimiter = textDelimiter;
	}

	/**
	 * Returns the live map.
	 */
	public Map getEntityImplementations() {
		return entityImplementations;
	}

	/*
	 * Get the implementation registered for the entity.
	 */
	public Object getEntityImpl(Entity entity) {
		return entityImplementations.get(entity);
	}

	public void addEntityImpl(Entity entity, Object implementation) {
		entityImplementations.put(entity, implementation);
	}

	/**
	 * When the entity has a generator, the result holds that generator alone. Otherwise it holds
	 * one object from each relational design whose table set has an object generated by the
	 * entity. For example, with three relational designs where only two have such an object, the
	 * list has two entries. entityImplementations is not consulted.
	 */
	public List getImplementationsForEntity(Entity entity) {
		List implList = new ArrayList();
		// Add the entity's generator if available.
		if (entity.getGenerator() != null) {
			implList.add(entity.getGenerator());
		}// Search for the implementation of the entity in each of the Relational
			// Designs.
		else {
			for (Iterator iter = getDesign().getRelationalDesigns().iterator(); iter.hasNext();) {
				RelationalDesign relationalDesign = (RelationalDesign) iter.next();
				ModelIDObject obj = relationalDesign.getTableSet().getObjectGeneratedBy(entity);
				if (obj != null) {
					implList.add(obj);
				}
			}
		}
		return implList;
	}

	public String getRdbmsSite() {
		return rdbmsSite;
	}

	public void setRdbmsSite(String rdbmsSite) {
		this.rdbmsSite = rdbmsSite;
	}

	/**
	 * Defaults are copied only when both the design part and its app view exist. Without them the
	 * list stays empty, and getFontObject then returns null for every type.
	 */
	private void initEditableFonts() {
		editableFonts = new ArrayList();
		if (getDesignPart() != null && getDesignPart().getAppView() != null) {
			DefaultFontAndColor fcObject = getDesignPart().getDesign().getDLSettings()
					.getDefaultFCObject("Information Store");

			if (fcObject != null) {
				for (Iterator iter = fcObject.getEditableFonts().iterator(); iter.hasNext();) {
					FontObject fontObj = (FontObject) iter.next();
					editableFonts.add(fontObj.copy());
				}
			}
		}
	}

	@Override
	public List getEditableFonts() {
		return editableFonts;
	}

	/**
	 * Returns the first font whose type matches, ignoring case, or null when none does. type must
	 * be non-null, because equalsIgnoreCase is called on it.
	 */
	@Override
	public FontObject getFontObject(String type) {
		for (Iterator iter = editableFonts.iterator(); iter.hasNext();) {
			FontObject fontObj = (FontObject) iter.next();
			if (type.equalsIgnoreCase(fontObj.getType()))
				return fontObj;
		}
		return null;
	}

	/**
	 * With applyToAll set, the fonts are replaced by fresh copies of the defaults, both colours
	 * are cleared and the default colour is used. Otherwise, and only when the "Information Store"
	 * defaults are modified, a colour that is still null takes the default value and
	 * setUseDefaultColor receives false.
	 */
	@Override
	public void resetFontsAndColors(boolean applyToAll) {
		if (applyToAll) {
			editableFonts.clear();
			if (getDesignPart() != null) {
				DefaultFontAndColor fcObject = getDesignPart().getDesign().getDLSettings()
						.getDefaultFCObject("Information Store");

				if (fcObject != null) {
					for (Iterator iter = fcObject.getEditableFonts().iterator(); iter.hasNext();) {
						FontObject fontObj = (FontObject) iter.next();
						editableFonts.add(fontObj.copy());
					}
				}
			}

			setBackgroundColor(null);
			setForegroundColor(null);
			setUseDefaultColor(true);
		} else {
			if (DefaultFontAndColor.isModified("Information Store")) {
				DefaultFontAndColor fcObject = getDesignPart().getDesign().getDLSettings()
						.getDefaultFCObject("Information Store");
				if (fcObject != null) {
					if (getBackgroundColor() == null) {
						setBackgroundColor(fcObject.getBackgroundColor());
					}
					if (getForegroundColor() == null) {
						setForegroundColor(fcObject.getForegroundColor());
					}
				}
				setUseDefaultColor(applyToAll);
			}
		}
	}

	/**
	 * Resolves to <storage path>/store/<object ID>.xml in canonical form; for an ID "x1" that is
	 * .../store/x1.xml. An IOException yields null.
	 */
	@Override
	public String getStorageName() {
		try {
			return new File(getDesignPart().getStoragePath(),
					"store/" + getObjectID() + ".xml").getCanonicalPath();
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * target must be an InfoStore, or the cast fails. super.copy runs before the store-specific
	 * setters. entityImplementations, systemObjective and the fonts are not set here.
	 */
	@Override
	public void copy(DesignObject target) {
		InfoStore objectStoreCopy = (InfoStore) target;
		super.copy(target);
		objectStoreCopy.setSynonym(getSynonym());
		objectStoreCopy.setType(getType());
		objectStoreCopy.setRdbmsSite(getRdbmsSite());
		objectStoreCopy.setObjectType(getObjectType());
		objectStoreCopy.setImplementationName(getImplementationName());
		objectStoreCopy.setScope(getScope());
		objectStoreCopy.setOwner(getOwner());
		objectStoreCopy.setSource(getSource());
		objectStoreCopy.setFileName(getFileName());
		objectStoreCopy.setLocation(getLocation());
		objectStoreCopy.setFileType(getFileType());
		objectStoreCopy.setFieldSeparator(getFieldSeparator());
		objectStoreCopy.setTransferType(getTransferType());
		objectStoreCopy.setSelfDescribing(isSelfDescribing);
		objectStoreCopy.setSkipRecords(getSkipRecords());
		objectStoreCopy.setTextDelimiter(getTextDelimiter());

		// Each ExternalData is recreated through the target's createExternalData, so the target's
		// design part must be a ProcessModel. The copy refers to the same RecordStructure object
		// as the source item.
		Iterator iter = getDatas().iterator();
		while (iter.hasNext()) {
			ExternalData exData = (ExternalData) iter.next();
			ExternalData exCopy = objectStoreCopy.createExternalData();

			exCopy.setName(exData.getName());
			exCopy.setComment(exData.getComment());
			exCopy.setType(exData.getType());
			exCopy.setStartingPos(exData.getStartingPos());
			exCopy.setDescription(exData.getDescription());
			exCopy.setStructured(exData.isStructured());
			exCopy.setRecordStructure(exData.getRecordStructure());
		}
	}
}
