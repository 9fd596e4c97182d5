/*
 * Holds the transformation tasks of one package and creates them with unique IDs and numbered
 * names. Each task is built with the owning process model and the package given through
 * setTransformationPackage, so that setter must run before createElement. Otherwise tasks are
 * built with a null package. The design reference and element descriptor are kept in fields of
 * this set.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.GUID;

/**
 * This class specifies the owned objects of an DesignPart.
 */

public class TransformationTaskSet extends ModelIDObjectSet {

	// Prototype instance that identifies the instance type of this
	// DesignObjectSet.
	private static final ModelIDObject[] PROTO_ARRAY = new TransformationTask[0];
	
	private Object elDescriptor;
	private ProcessModel processModel;
	private TransformationPackage transformationPackage;
	private Design dsn;

	public TransformationTaskSet(ProcessModel model) {
		processModel = model;
		setDesign(model.getDesign());
		setElementDescriptor(TransformationTask.class);
	}

	public ModelIDObject createElement(String id) {
		TransformationTask tr = new TransformationTask(getProcessModel(), transformationPackage);
		tr.setDesign(getDesign());
		// A null or empty ID is replaced by a new GUID string.
		if (id == null || "".equalsIgnoreCase(id)) {
			id = new GUID().toString();
		}
		tr.setObjectID(id);
		// The name is computed before add, so size() in createName does not yet count this task.
		tr.setName(createName());
		tr.setParent(this);
		add(tr);
		return tr;
	}

	protected String createName() {
		StringBuffer name = new StringBuffer();
		name.append(getDefaultNamePrefix());
		name.append(getSeparator());
		// Numbering starts at size + 1 and moves past taken names. With two tasks and prefix,
		// separator and "3" already in use, the new name ends in 4.
		int num = size() + 1;
		while (getByName(name.toString() + String.valueOf(num)) != null) {
			num++;
		}
		name.append(num);
		return name.toString();
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	/**
	 * Returns the default prefix for created elements
	 */
	public String getDefaultNamePrefix() {
		return "Transformation Task";
	}

	public boolean canCreateElement() {
		return true;
	}

	/**
	 * @return the ProcessModel instance that owns the TransactionTask element.
	 */
	public ProcessModel getProcessModel() {
		return processModel;
	}
	
	public Object getElementDescriptor() {
		return elDescriptor;
	}
	
	public void setElementDescriptor(Object _descriptor) {
		elDescriptor = _descriptor;
	}
	
	public Design getDesign() {
		return dsn;
	}
	
	public void setDesign(Design _dsn) {
		dsn = _dsn;
	}

	public TransformationPackage getTransformationPackage() {
		return transformationPackage;
	}

	public void setTransformationPackage(TransformationPackage transformationPackage) {
		this.transformationPackage = transformationPackage;
		// Also makes the package the parent of this set.
		setParent(transformationPackage);
	}

}
