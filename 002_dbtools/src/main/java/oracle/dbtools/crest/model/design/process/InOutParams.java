package oracle.dbtools.crest.model.design.process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.swingui.editor.process.InOutParamsPropertiesDialogEx;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**The Input or Output parameters. It does not real fact, it's just a container to contain the real parameter object. 
 */
public class InOutParams extends AbstractProcessObject implements EditableFonts {
	/**
	 * The inOutType is compared to INPUT ignoring case; any other value is treated as output.
	 */
	public static final String INPUT = "Input"; //$NON-NLS-1$
	public static final String OUTPUT = "Output"; //$NON-NLS-1$
	public static final String SINGLE_RECORD = "Single Record"; //$NON-NLS-1$
	public static final String SET_OF_RECORDS = "Set Of Records"; //$NON-NLS-1$
	/**
	 * The display labels are parallel to these internal values by index.
	 */
	public static final String[] MULTIPLICITY_TYPES_INTERNAL = { SINGLE_RECORD, SET_OF_RECORDS };
	public static final String[] MULTIPLICITY_TYPES_DISPLAY = { Messages.getString("InOutParams.SingleRecord"), Messages.getString("InOutParams.SetOfRecords") }; //$NON-NLS-1$ //$NON-NLS-2$
	private String inOutType = INPUT;
	private String parametersMultiplicity = SINGLE_RECORD;
	private String systemObjective = ""; //$NON-NLS-1$
	private TransformationTask task;
	// Editable fonts
	private List editableFonts;

	/**
	 * The design part must be a TransformationTask or the cast fails. The parameters themselves
	 * live in that task.
	 */
	public InOutParams(DesignPart designPart, String inOutType) {
		super(designPart);
		this.inOutType = inOutType;
		task = (TransformationTask) designPart;// means InOutParams only exists within a
		// TransformationTask
	}

	/**
	 * Fonts are loaded once the design is known, because initEditableFonts reads settings from
	 * getDesign().
	 */
	public void setDesign(Design design) {
		super.setDesign(design);
		initEditableFonts(design);
	}

	public String getObjectTypeName() {
		return "InOutParams";
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public String getIDPrefix() {
		if (inOutType.equalsIgnoreCase(INPUT))
			return "INPAR"; //$NON-NLS-1$
		return "OUTPAR"; //$NON-NLS-1$
	}
	
	/**
	 * @return Returns a list of Attribute
	 */
	public List getAttributes() {
		List attributes = new ArrayList();
		for (Iterator incomingFlows = getIncomingFlows().iterator(); incomingFlows.hasNext();) {
			Flow flow = (Flow) incomingFlows.next();
			for (Iterator iter = flow.getInfoStructures().iterator(); iter.hasNext();) {
				InfoStructure infoStructure = (InfoStructure) iter.next();
				for (Iterator iterator = infoStructure.getAttributes().iterator(); iterator.hasNext();) {
					Attribute attribute = (Attribute) iterator.next();
					if (!attributes.contains(attribute)) {
						attributes.add(attribute);
					}
				}
			}
		}
		for (Iterator outgoingFlows = getOutgoingFlows().iterator(); outgoingFlows.hasNext();) {
			Flow flow = (Flow) outgoingFlows.next();
			for (Iterator iter = flow.getInfoStructures().iterator(); iter.hasNext();) {
				InfoStructure infoStructure = (InfoStructure) iter.next();
				for (Iterator iterator = infoStructure.getAttributes().iterator(); iterator.hasNext();) {
					Attribute attribute = (Attribute) iterator.next();
					if (!attributes.contains(attribute)) {
						attributes.add(attribute);
					}
				}
			}
		}
		return attributes;
	}
	
	/**
	 * @return Returns a list of Process
	 */
	public List getProcesses() {
		List processes = new ArrayList();
		for (Iterator incomingFlows = getIncomingFlows().iterator(); incomingFlows.hasNext();) {
			Flow flow = (Flow) incomingFlows.next();
			Object process = flow.getSourceProcessObject();
			if (process instanceof Process) { // Process only
				processes.add(process);
			}
		}
		return processes;
	}

	public String getSystemObjective() {
		return systemObjective;
	}

	public void setSystemObjective(String systemObjective) {
		this.systemObjective = systemObjective;
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			InOutParamsPropertiesDialogEx dlg = new InOutParamsPropertiesDialogEx(getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.show();
		}
	}

	/**
	 * Add a InOut parameter. Remark: Because the InOutParams is stored as InputParameters or OutputParameters, so the
	 * parameter can be just added into these 2s by calling the 'addInputParam' method.
	 * 
	 * @param param
	 *            The ParamterObject instance which is added.
	 */
	public void addParam(ParameterObject param) {
		if (inOutType.equalsIgnoreCase(INPUT))
			task.addInputParam(param);
		else
			task.addOutputParam(param);
	}

	/**
	 * Add a InOut parameter from parameter name, type and value. Remark: Because the InOutParams is stored as
	 * InputParameters or OutputParameters, so the parameter can be just added into these 2s by calling the
	 * 'addInputParam' method.
	 * 
	 * @param name
	 *            The name of the Parameter
	 * @param type
	 *            The type of the Parameter
	 * @param value
	 *            The value of the Parameter
	 */
	public void addParam(String name, String type, String value) {
		if (inOutType.equalsIgnoreCase(INPUT))
			task.addInputParam(name, type, value);
		else
			task.addOutputParam(name, type, value);
	}

	/**
	 * Returns the list of inout params
	 * 
	 * @return a list of InOut parameters
	 */
	public List getParams() {
		List params = null;
		if (inOutType.equalsIgnoreCase(INPUT))
			params = task.getInputParameters();
		else
			params = task.getOutputParameters();
		return params;
	}

	/**
	 * @return Returns the inOutType.
	 */
	public String getInOutType() {
		return inOutType;
	}

	/**
	 * @return Returns the parametersMultiplicity.
	 */
	public String getParametersMultiplicity() {
		return parametersMultiplicity;
	}

	/**
	 * @param parametersMultiplicity
	 *            The parametersMultiplicity to set.
	 */
	public void setParametersMultiplicity(String parametersMultiplicity) {
		this.parametersMultiplicity = parametersMultiplicity;
	}

	/**
	 * Overwrites the method getName
	 */
	public String getName() {
		if (inOutType.equalsIgnoreCase(INPUT))
			return "Input Parameters"; //$NON-NLS-1$
		return "Output Parameters"; //$NON-NLS-1$
	}

	/**
	 * A null ID returns null. Only parameters of this direction are searched.
	 */
	public DesignObject getElementByID(String objectID) {
		if (objectID == null)
			return null;
		Iterator iterator;
		if (inOutType.equalsIgnoreCase(INPUT))
			iterator = task.getInputParameters().iterator();
		else
			iterator = task.getOutputParameters().iterator();
		while (iterator.hasNext()) {
			DesignObject object = (DesignObject) iterator.next();
			if (objectID.equals(object.getObjectID())) {
				return object;
			}
		}
		return null;
	}

	private void initEditableFonts(Design design) {
		editableFonts = new ArrayList();
		DesignPart part = getDesignPart();
		if (part != null) {
			Design design1 = getDesign();
			DefaultFontAndColor fc = design1.getDLSettings().getDefaultFCObject("In-Out Parameters"); //$NON-NLS-1$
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

	public FontObject getFontObject(String fontType) {
		for (Iterator iter = editableFonts.iterator(); iter.hasNext();) {
			FontObject fontObject = (FontObject) iter.next();
			if (fontType.equalsIgnoreCase(fontObject.getType()))
				return fontObject;
		}
		return null;
	}

	/**
	 * This has the same reset rules as ExternalAgent but uses the "In-Out Parameters" defaults.
	 */
	public void resetFontsAndColors(boolean bResetFonts) {
		if (bResetFonts) {
			editableFonts.clear();
			if (getDesignPart() != null) {
				DefaultFontAndColor fc = design.getDLSettings().getDefaultFCObject("In-Out Parameters"); //$NON-NLS-1$
				if (fc != null) {
					for (Iterator iter = fc.getEditableFonts().iterator(); iter.hasNext();) {
						FontObject object = (FontObject) iter.next();
						editableFonts.add(object.copy());
					}
				}
			}

			this.setBackgroundColor(null);
			this.setForegroundColor(null);
			setUseDefaultColor(true);
		} else {
			// for reset color, we only set color to the default only if there's
			// no
			// orginal color defined for the diagram element
			if (DefaultFontAndColor.isModified("In-Out Parameters")) { //$NON-NLS-1$
				DefaultFontAndColor fc = design.getDLSettings().getDefaultFCObject("In-Out Parameters"); //$NON-NLS-1$
				if (fc != null) {
					if (getBackgroundColor() == null)
						this.setBackgroundColor(fc.getBackgroundColor());
					if (this.getForegroundColor() == null)
						this.setForegroundColor(fc.getForegroundColor());
				}

				setUseDefaultColor(bResetFonts);
			}

		}
	}

	/**
	 * Create a parameter
	 * 
	 * @return The parameter which is created
	 */
	public ParameterObject createParameter() {
		ParameterObject parameter = new ParameterObject(getDesignPart());
		addParam(parameter);
		return parameter;
	}

	/**
	 * This is a linear search over this direction's parameters and returns null if nothing
	 * matches.
	 */
	public ParameterObject getParemeterByID(String parameterID) {
		for (Iterator iter = getParams().iterator(); iter.hasNext();) {
			ParameterObject parameter = (ParameterObject) iter.next();
			if (parameter.getObjectID().equals(parameterID))
				return parameter;
		}
		return null;
	}

}
