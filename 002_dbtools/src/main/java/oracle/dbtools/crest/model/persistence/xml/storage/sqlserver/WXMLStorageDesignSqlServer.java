/*
 * Abstract SQL Server layer between AbstractWXMLStorageDesign and version-specific subclasses; its
 * sole constructor just forwards the persistence manager.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.sqlserver;

import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractWXMLStorageDesign;

public abstract class WXMLStorageDesignSqlServer extends
		AbstractWXMLStorageDesign
{

	public WXMLStorageDesignSqlServer(XMLPersistenceManager manager)
	{
		super(manager);
	}
}
