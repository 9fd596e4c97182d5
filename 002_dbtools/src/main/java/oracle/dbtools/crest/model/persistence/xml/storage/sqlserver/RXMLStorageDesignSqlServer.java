/*
 * Abstract SQL Server layer between AbstractRXMLStorageDesign and version-specific subclasses; its
 * sole constructor just forwards the persistence manager.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.sqlserver;

import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractRXMLStorageDesign;

public abstract class RXMLStorageDesignSqlServer extends
		AbstractRXMLStorageDesign
{

	public RXMLStorageDesignSqlServer(XMLPersistenceManager manager)
	{
		super(manager);
	}
}
