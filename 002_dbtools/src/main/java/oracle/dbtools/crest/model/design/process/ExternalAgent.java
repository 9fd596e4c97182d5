/*
 * Models an external source or destination of data in a data flow design, keeping its file and
 * transfer settings and the ExternalData items that describe its fields. File and transfer types
 * are stored as internal strings taken from arrays that pair with localized display arrays by
 * index. ExternalData items are made by the owning DataFlowDesign and then recorded in this
 * agent's list. Attributes are gathered from the info structures carried by the agent's flows.
 * Fonts are per-object copies of the design's "External Agent" defaults, filled at construction
 * and refilled on reset, and copy() rebuilds all of this state on a clone.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.swingui.editor.process.AgentPropertiesDialogEx;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**Represents an external source or destination of information.*/

public class ExternalAgent extends AbstractProcessObject implements EditableFonts {
	/**
	 * Values for the type field; setType does no range check, so any int can be stored.
	 */
	public static final int TYPE_ORGANIZATIONAL_UNIT = 0;
	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_ROLE = 2;
	public static final int TYPE_OTHER = 3;
	/**
	 * Localized labels in the same order as FILE_TYPES_INTERNAL, so index i of one array names the
	 * same choice as index i of the other; fileType stores only the internal string.
	 */
	public static final String[] FILE_TYPES_DISPLAY = { Messages.getString("ExternalAgent.CSV"), //$NON-NLS-1$
			Messages.getString("ExternalAgent.FixedLengthFields"), Messages.getString("ExternalAgent.Excel"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Messages.getString("ExternalAgent.PlainText") }; //$NON-NLS-1$
	public static final String[] FILE_TYPES_INTERNAL = { "CSV", "Fixed Length Fields", "Excel", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$ 
			"Plain Text" }; //$NON-NLS-1$

	/**
	 * Six localized labels matching TRANSFER_TYPES_INTERNAL by index, in the same way as the file
	 * type arrays.
	 */
	public static final String[] TRANSFER_TYPES_DISPLAY = { Messages.getString("ExternalAgent.FullRefresh"), //$NON-NLS-1$
			Messages.getString("ExternalAgent.ChangesCapture"), //$NON-NLS-1$
			Messages.getString("ExternalAgent.TriggeredCapture"), //$NON-NLS-1$
			Messages.getString("ExternalAgent.ApplicationAssistedCapture"), //$NON-NLS-1$
			Messages.getString("ExternalAgent.TimeStampBasedCapture"), //$NON-NLS-1$
			Messages.getString("ExternalAgent.FileComparisonCapture") }; //$NON-NLS-1$

	public static final String[] TRANSFER_TYPES_INTERNAL = { "Full Refresh", "Changes Capture", "Triggered Capture", //$NON-NLS-1$ //$NON-NLS-2$ 
			"Application Assisted Capture", "Time-Stamp based Capture", //$NON-NLS-1$//$NON-NLS-2$ 
			"File Comparison Capture" }; //$NON-NLS-1$

	/**
	 * A new agent starts as TYPE_OTHER (3).
	 */
	private int type = TYPE_OTHER;
	private String owner = ""; //$NON-NLS-1$
	private String source = ""; //$NON-NLS-1$
	private String fileName = ""; //$NON-NLS-1$
	private String location = ""; //$NON-NLS-1$
	/**
	 * Defaults to "CSV", the first internal file type.
	 */
	private String fileType = FILE_TYPES_INTERNAL[0];
	private String fieldSeparator = ","; //$NON-NLS-1$
	private String transferType = TRANSFER_TYPES_INTERNAL[0];
	/**
	 * Holds ExternalData objects; addExternalData keeps it free of entries that are equal by
	 * contains.
	 */
	private List externalDatas = new ArrayList();
	private boolean isSelfDescribing = false;
	/**
	 * No lower bound is enforced here, so a negative count is stored as given.
	 */
	private int skipRecords = 0;
	private String textDelimiter = ""; //$NON-NLS-1$
	/**
	 * Also used by ExternalAgentSet as the prefix for default names.
	 */
	public static final String TYPE_NAME = "ExtAgent"; //$NON-NLS-1$
	// Editable fonts
	private List editableFonts;

	/**
	 * Fonts are loaded during construction, so the design part must already be linked to a design
	 * and app view for the defaults to be copied; otherwise the font list starts empty.
	 */
	public ExternalAgent(DesignPart designPart) {
		super(designPart);
		initEditableFonts();
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	/**
	 * @return "EXA"
	 */
	public String getIDPrefix() {
		return "EXA";
	}

	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void showPropertyDialog() {
		// Prevents a second properties dialog while one is already visible; the dialog is parented
		// on the design's app view.
		if (!isDialogVisible()) {
			AgentPropertiesDialogEx dlg = new AgentPropertiesDialogEx(getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.show();
		}
	}

	/**
	 * @return Returns the fieldSeparator.
	 */
	public String getFieldSeparator() {
		return fieldSeparator;
	}

	/**
	 * @param fieldSeparator
	 *            The fieldSeparator to set.
	 */
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	/**
	 * @return Returns the fileName of this agent, A.k.a. Physical file name.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            The file name of this agent.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return Returns the file type of this agent.
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * @param fileType
	 *            The file type to set.
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return Returns the location of the agent.
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            The location to set.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return Returns the owner.
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @param owner
	 *            The owner to set.
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * @return Returns the source of this agent.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source
	 *            The source to set.
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return Returns the transferType.
	 */
	public String getTransferType() {
		return transferType;
	}

	/**
	 * @param transferType
	 *            The transferType to set.
	 */
	public void setTransferType(String transferType) {
		this.transferType = transferType;
	}

	/**
	 * Adding an item that is already present does nothing.
	 */
	public void addExternalData(ExternalData data) {
		if (!externalDatas.contains(data))
			externalDatas.add(data);
	}

	/**
	 * Unlike removeInfoStructure, this also calls remove() on the data object, so it is meant for
	 * deleting the item, not just unlinking it; a null argument fails at data.remove().
	 */
	public void removeExtData(ExternalData data) {
		externalDatas.remove(data);
		data.remove();
	}

	/**
	 * Requires the design part to be a DataFlowDesign, or the cast throws ClassCastException; the
	 * design creates the object and this agent then records it.
	 */
	public ExternalData createExternalData() {
		DataFlowDesign design = (DataFlowDesign) getDesignPart();
		ExternalData data = design.createExternalData();
		addExternalData(data);
		return data;
	}

	/**
	 * Only unlinks the item from this agent; the ExternalData object itself is not removed.
	 */
	public void removeInfoStructure(ExternalData data) {
		externalDatas.remove(data);
	}

	/**
	 * Returns the live list, so callers that add to it bypass the duplicate check in
	 * addExternalData.
	 */
	public List getExternalDatas() {
		return externalDatas;
	}

	/**
	 * Linear search by object ID; returns null when no item matches, including when id is null.
	 */
	public ExternalData getExternalDataByID(String id) {
		for (Iterator iter = externalDatas.iterator(); iter.hasNext();) {
			ExternalData instance = (ExternalData) iter.next();
			if (instance.getObjectID().equals(id)) {
				return instance;
			}
		}
		return null;
	}

	/**
	 * @return Returns all attributes which are directly attached to the agent.
	 */
	public List getAttributes() {
		// Collects attributes without duplicates, in order of first appearance. For example, an
		// outgoing flow carrying attributes A and B and an incoming flow carrying B and C give [A,
		// B, C].
		List attributes = new ArrayList();
		for (Iterator outgoingFlows = getOutgoingFlows().iterator(); outgoingFlows.hasNext();) {
			Flow flow = (Flow) outgoingFlows.next();
			for (Iterator iter = flow.getInfoStructures().iterator(); iter.hasNext();) {
				InfoStructure infoStructure = (InfoStructure) iter.next();
				for (Iterator iterator = infoStructure.getAttributes().iterator(); iterator.hasNext();) {
					DesignObject attribute = (DesignObject) iterator.next();
					if (!attributes.contains(attribute)) {
						attributes.add(attribute);
					}
				}
			}
		}
		// Incoming flows are scanned after outgoing ones, so attributes reachable only through
		// incoming flows end up last.
		for (Iterator incomingFlows = getIncomingFlows().iterator(); incomingFlows.hasNext();) {
			Flow flow = (Flow) incomingFlows.next();
			for (Iterator iter = flow.getInfoStructures().iterator(); iter.hasNext();) {
				InfoStructure infoStructure = (InfoStructure) iter.next();
				for (Iterator iterator = infoStructure.getAttributes().iterator(); iterator.hasNext();) {
					DesignObject attribute = (DesignObject) iterator.next();
					if (!attributes.contains(attribute)) {
						attributes.add(attribute);
					}
				}
			}
		}
		return attributes;
	}

	/**
	 * @return the isSelfDescribing
	 */
	public boolean isSelfDescribing() {
		return isSelfDescribing;
	}

	/**
	 * @param isSelfDescribing
	 *            the isSelfDescribing to set
	 */
	public void setSelfDescribing(boolean isSelfDescribing) {
		this.isSelfDescribing = isSelfDescribing;
	}

	/**
	 * @return the skipRecords
	 */
	public int getSkipRecords() {
		return skipRecords;
	}

	/**
	 * @param skipRecords
	 *            the skipRecords to set
	 */
	public void setSkipRecords(int skipRecords) {
		this.skipRecords = skipRecords;
	}

	/**
	 * @return the textDelimeter
	 */
	public String getTextDelimiter() {
		return textDelimiter;
	}

	/**
	 * @param textDelimeter
	 *            the textDelimiter to set
	 */
	public void setTextDelimiter(String textDelimeter) {
		this.textDelimiter = textDelimeter;
	}

	/**
	 * Stores the result of copy() for each default FontObject rather than the default objects
	 * themselves.
	 */
	private void initEditableFonts() {
		editableFonts = new ArrayList();
		DesignPart part = getDesignPart();
		// Without a design part and app view, no defaults are read and the list stays empty.
		if (part != null && part.getAppView() != null) {
			Design design = part.getDesign();
			DefaultFontAndColor fc = design.getDLSettings().getDefaultFCObject("External Agent"); //$NON-NLS-1$
			if (fc != null) {
				for (Iterator iter = fc.getEditableFonts().iterator(); iter.hasNext();) {
					FontObject object = (FontObject) iter.next();
					editableFonts.add(object.copy());
				}
			}
		}
	}

	public List getEditableFonts() {
		return editableFonts;
	}

	/**
	 * Case-insensitive match on the font type; the first match wins, null means not found, and a
	 * null fontType throws NullPointerException.
	 */
	public FontObject getFontObject(String fontType) {
		for (Iterator iter = editableFonts.iterator(); iter.hasNext();) {
			FontObject fontObject = (FontObject) iter.next();
			if (fontType.equalsIgnoreCase(fontObject.getType()))
				return fontObject;
		}
		return null;
	}

	/**
	 * With true, reloads the fonts and clears the colors back to defaults. With false, fonts are
	 * kept and colors are changed only when the "External Agent" defaults have been modified.
	 */
	public void resetFontsAndColors(boolean bResetFonts) {
		if (bResetFonts) {
			// Clearing first means the list ends up empty when there is no design part or no
			// default entry.
			editableFonts.clear();
			DesignPart part = getDesignPart();
			if (part != null) {
				Design design = part.getDesign();
				DefaultFontAndColor fc = design.getDLSettings().getDefaultFCObject("External Agent"); //$NON-NLS-1$
				if (fc != null) {
					for (Iterator iter = fc.getEditableFonts().iterator(); iter.hasNext();) {
						FontObject object = (FontObject) iter.next();
						editableFonts.add(object.copy());
					}
				}
			}

			// Null colors together with use-default-color set to true make the element follow the
			// defaults.
			this.setBackgroundColor(null);
			this.setForegroundColor(null);
			this.setUseDefaultColor(true);
		} else {
			// for reset color, we only set color to the default only if there's
			// no
			// orginal color defined for the diagram element
			if (DefaultFontAndColor.isModified("External Agent")) { //$NON-NLS-1$
				DesignPart part = getDesignPart();
				Design design = part.getDesign();
				DefaultFontAndColor fc = design.getDLSettings().getDefaultFCObject("External Agent"); //$NON-NLS-1$
				if (fc != null) {
					// Fills in only colors that are unset, so colors chosen for this element are
					// kept.
					if (getBackgroundColor() == null)
						this.setBackgroundColor(fc.getBackgroundColor());
					if (this.getForegroundColor() == null)
						this.setForegroundColor(fc.getForegroundColor());
				}
				// bResetFonts is always false in this branch, so this turns use-default-color off
				// after the explicit colors are set.
				this.setUseDefaultColor(bResetFonts);
			}
		}
	}

	/**
	 * Builds "<storage path>/agent/<objectID>.xml" as a canonical path; for object ID X it ends in
	 * "agent/X.xml". Returns null if getCanonicalPath throws IOException.
	 */
	public String getStorageName() {
		String xmlFileName = null;
		try {
			xmlFileName = new File(getDesignPart().getStoragePath(), "agent/" + getObjectID() + ".xml") //$NON-NLS-1$ //$NON-NLS-2$
					.getCanonicalPath();
		} catch (IOException e) {
		}
		return xmlFileName;
	}

	/**
	 * The clone must be an ExternalAgent or the cast throws; base state is copied by super.copy
	 * before the agent-specific fields.
	 */
	public void copy(DesignObject clone) {
		ExternalAgent cloneImpl = (ExternalAgent) clone;
		super.copy(clone);

		cloneImpl.setSynonym(this.getSynonym());
		cloneImpl.setType(this.getType());
		cloneImpl.setOwner(this.getOwner());
		cloneImpl.setSource(this.getSource());
		cloneImpl.setFileName(this.getFileName());
		cloneImpl.setLocation(this.getLocation());
		cloneImpl.setFileType(this.getFileType());
		cloneImpl.setFieldSeparator(this.getFieldSeparator());
		cloneImpl.setTransferType(this.getTransferType());
		// Reads the field directly; it holds the same value that isSelfDescribing() returns.
		cloneImpl.setSelfDescribing(this.isSelfDescribing);
		cloneImpl.setSkipRecords(this.getSkipRecords());
		cloneImpl.setTextDelimiter(this.getTextDelimiter());
		// Each source item gets a new ExternalData made through the clone's createExternalData, so
		// it is registered with the design and listed on the clone. Only the fields set below are
		// copied, and the record structure and type are passed as the same object references.
		for (Iterator iter = this.getExternalDatas().iterator(); iter.hasNext();) {
			ExternalData externalData = (ExternalData) iter.next();
			ExternalData data = cloneImpl.createExternalData();
			data.setName(externalData.getName());
			data.setComment(externalData.getComment());
			data.setType(externalData.getType());
			data.setStartingPos(externalData.getStartingPos());
			data.setDescription(externalData.getDescription());
			data.setStructured(externalData.isStructured());
			data.setRecordStructure(externalData.getRecordStructure());
		}
	}

}
