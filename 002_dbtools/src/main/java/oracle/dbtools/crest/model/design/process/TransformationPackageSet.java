/*
 * Holds the transformation packages of a design part as a sorted set. It creates each package
 * registered with the design and added here. Segment lookups return empty strings and segment
 * entries are ignored, so packages are never grouped into segments.
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class TransformationPackageSet extends DesignObjectSet {

	// Prototype instance that identifies the instance type of this
	// DesignObjectSet.
	private static final Object[] PROTO_TYPE = new TransformationPackage[0];

	public TransformationPackageSet(DesignPart designPart) {
		super(designPart);
		requireSort = true;
	}

	/**
	 * Registers the package with the whole design before adding it here, so it is reachable from
	 * both.
	 */
	public TransformationPackage createTransformationPackage(String serialID) {
		TransformationPackage pkg = new TransformationPackage(getDesignPart());
		pkg.setObjectID(serialID);
		pkg.setDesign(getDesign());
		pkg.setParent(this);
		getDesign().addDesignObject(pkg);
		add(pkg);
		return pkg;
	}

	@Override
	public String getSegmentName(String path) {
		return "";
	}

	@Override
	public String getSegmentName(DesignObject obj) {
		return "";
	}

	@Override
	public void addSegmentEntry(String string, String string2) {
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	@Override
	protected String getDefaultNamePrefix() {
		return TransformationPackage.TYPE_NAME;
	}

}
