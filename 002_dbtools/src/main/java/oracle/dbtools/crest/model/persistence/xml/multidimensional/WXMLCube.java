/*
 * Writes a Cube into an XML element. canWrite both tests the type and remembers the cube, and
 * getRelativePath then uses that cube to build "designName/multidimensional/<encoded design part
 * ID>/" before the configured cubePath. canWrite must therefore accept a cube before
 * getRelativePath is asked for its path. appendDesignObjectInfo stores scalar settings in an
 * attribute map, then writes five related collections as object lists.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLCube extends AbstractWXMLDesignObject implements MDConstants {

	/**
	 * Shared between canWrite and getRelativePath. A canWrite call that returns false leaves the
	 * previous cube in place.
	 */
	private Cube _cube = null;

	public WXMLCube(XMLPersistenceManager xmlMgr) {
		super(xmlMgr);
	}

	public boolean canWrite(Object value) {
		boolean result = (value instanceof Cube);
		if (result) {
			_cube = (Cube) value;
		}
		return result;
	}

	public String getRelativePath() {
		StringBuffer fs = new StringBuffer();
		if (_cube != null) {
			fs.append(_cube.getDesignPart().getAppView().getDesignName()).append('/').append("multidimensional")
					.append('/')
					.append(StringUtilities.encodeAttributeValue(_cube.getDesignPart().getObjectID()))
					.append('/');
		}
		fs.append(getConfiguration().get("cubePath"));
		return fs.toString();
	}

	protected void appendDesignObjectInfo(Element objectNode, DesignObject value) {
		if (value instanceof Cube) {
			Cube cube = (Cube) value;

			// set Attributes
			Map hm = new TreeMap();
			// The map is a TreeMap, so its keys iterate in sorted order. A null description is
			// stored as the text "null".
			hm.put("description", String.valueOf(cube.getDescription()));
			hm.put("virtual", String.valueOf(cube.isVirtual()));
			hm.put("global_composites", String.valueOf(cube.isUseGlobalComposites()));
			hm.put("compressed_composites", String.valueOf(cube.isCompressedComposites()));
			hm.put("partitioned", String.valueOf(cube.isPartitioned()));
			// The three partition references are left out entirely when unset, whereas fullcubemat
			// is always written.
			if (cube.getPartDimension() != null) {
				hm.put("part_dimension",
						StringUtilities.encodeAttributeValue(String.valueOf(cube.getPartDimension().getObjectID())));
			}
			if (cube.getPartHierarchy() != null) {
				hm.put("part_hierarchy",
						StringUtilities.encodeAttributeValue(String.valueOf(cube.getPartHierarchy().getObjectID())));
			}
			if (cube.getPartLevel() != null) {
				hm.put("part_level",
						StringUtilities.encodeAttributeValue(String.valueOf(cube.getPartLevel().getObjectID())));
			}
			hm.put("partdescription", String.valueOf(cube.getPartitioningDescription()));
			// The literal text "null" marks a cube with no full materialization.
			String cm_id = "null";
			if (cube.getFullCubeMaterialization() != null) {
				cm_id = StringUtilities.encodeAttributeValue(cube.getFullCubeMaterialization().getObjectID());
			}
			hm.put("fullcubemat", String.valueOf(cm_id));

			// The attribute properties are appended before the dimension, measure, slice, fact
			// entity and join lists, which follow in that fixed order.
			appendProperties(objectNode, "attributes", hm);
			// dimensions
			appendObjects(objectNode, cube.getDimensions().toArray(), "dimensions");
			// measures
			appendObjects(objectNode, cube.getMeasures().toArray(), "measures");
			// slices
			appendObjects(objectNode, cube.getPrecalculatedSlices().toArray(), "slices");
			// fact entities
			appendObjects(objectNode, cube.getFactEntities().toArray(), "fact_entities");
			// fact entity joins
			appendObjects(objectNode, cube.getJoins().toArray(), "fact_joins");
		}
	}
}
