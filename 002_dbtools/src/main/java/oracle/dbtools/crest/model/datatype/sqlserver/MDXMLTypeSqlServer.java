/*
 * Describes the XML type by name only, extending AbstractDataType directly, and exposes the same
 * name as the XML_TYPE constant.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.AbstractDataType;

public class MDXMLTypeSqlServer extends AbstractDataType {

	public static final String XML_TYPE = "XML"; //$NON-NLS-1$
	public MDXMLTypeSqlServer() {
	}

	@Override
	public String getName() {
		return "XML"; //$NON-NLS-1$
	}

}
