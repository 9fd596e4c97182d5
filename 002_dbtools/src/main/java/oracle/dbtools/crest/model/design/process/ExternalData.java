package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.swingui.editor.process.ExternalDataPropertiesDialog;

/**
 * One data item carried by an ExternalAgent, with its position, type and optional record
 * structure.
 */
public class ExternalData extends AbstractProcessObject {
	private LogicalDatatype type;
	private int startingPos = 0;
	private String description = ""; //$NON-NLS-1$
	private DesignObject mappedDesignObject;
	private boolean structured = false;
	private RecordStructure recStructure;
	public static final String TYPE_NAME = "ExternalData"; //$NON-NLS-1$
	private RecordStructure owner;

	public ExternalData(DesignPart designPart) {
		super(designPart);
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public String getIDPrefix() {
		return "ED"; //$NON-NLS-1$
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			ExternalDataPropertiesDialog dlg = new ExternalDataPropertiesDialog(getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.show();
		}
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		// A null description is ignored, so the field is never null.
		if (description != null) {
			this.description = description;
		}
	}

	/**
	 * @return Returns the startingPos.
	 */
	public int getStartingPos() {
		return startingPos;
	}

	/**
	 * @param startingPos
	 *            The startingPos to set.
	 */
	public void setStartingPos(int startingPos) {
		this.startingPos = startingPos;
	}

	/**
	 * @return Returns the type.
	 */
	public LogicalDatatype getType() {
		return type;
	}

	/**
	 * @param type
	 *            The type to set.
	 */
	public void setType(LogicalDatatype type) {
		this.type = type;
	}

	/**
	 * @return Returns the mappedDesignObject.
	 */
	public DesignObject getMappedDesignObject() {
		return mappedDesignObject;
	}

	/**
	 * @param mappedDesignObject
	 *            The mappedDesignObject to set.
	 */
	public void setMappedDesignObject(DesignObject mappedDesignObject) {
		// The object is marked dirty only on a real change, comparing references rather than
		// equals.
		if (this.mappedDesignObject != mappedDesignObject) {
			this.mappedDesignObject = mappedDesignObject;
			setDirty(true);
		}
	}

	/**
	 * @return Returns the recStructure.
	 */
	public RecordStructure getRecordStructure() {
		return recStructure;
	}

	/**
	 * @param recStructure
	 *            The recStructure to set.
	 */
	public void setRecordStructure(RecordStructure recStructure) {
		this.recStructure = recStructure;
	}

	/**
	 * @return Returns the structured.
	 */
	public boolean isStructured() {
		return structured;
	}

	/**
	 * @param structured
	 *            The structured to set.
	 */
	public void setStructured(boolean structured) {
		this.structured = structured;
	}

	/**
	 * @return Returns the owner.
	 */
	public RecordStructure getOwner() {
		return owner;
	}

	/**
	 * @param owner
	 *            The owner to set.
	 */
	public void setOwner(RecordStructure owner) {
		this.owner = owner;
	}

	/**
	 * The file is stored as extdata/<objectID>.xml under the part's storage path. If the canonical
	 * path fails, the result is null.
	 */
	public String getStorageName() {
		String xmlFileName = null;
		try {
			xmlFileName = new File(getDesignPart().getStoragePath(), "extdata/" + getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
		}
		return xmlFileName;
	}
}
