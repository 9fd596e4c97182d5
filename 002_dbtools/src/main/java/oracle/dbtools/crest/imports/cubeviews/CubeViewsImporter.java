/*
 * Holds the target design for a version-specific Cube Views importer; a subclass fills that design
 * from a parsed DOM document in parseXMLDocument.
 */
package oracle.dbtools.crest.imports.cubeviews;

import oracle.dbtools.crest.model.design.Design;

import org.w3c.dom.Document;

/**
 * Base abstract class for Cube Views importer.
 */
public abstract class CubeViewsImporter {
	private Design design;

	public CubeViewsImporter(Design design) {
		this.design = design;
	}

	public abstract void parseXMLDocument(Document doc);

	public Design getDesign() {
		return design;
	}
}
