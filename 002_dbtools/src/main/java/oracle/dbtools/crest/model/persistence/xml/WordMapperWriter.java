/*
 * Persists a WordMapper as plain text rather than XML. write stores the mapper's content through
 * the persistence manager under a fixed file name and the object's relative path, and always
 * returns true. writeDocument throws, so the XML document route is not available for this writer.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.WordMapper;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;

import org.w3c.dom.Document;

public class WordMapperWriter extends AbstractXMLWriter {

	public WordMapperWriter(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	@Override
	public boolean canWrite(Object o) {
		return o instanceof WordMapper;
	}

	@Override
	public boolean write(Object o) {
		getPersistenceManager().storeText(asWordMapper(o).getContent(), getRelativePath(o), getFilenameFor(o));
		return true;
	}

	protected WordMapper asWordMapper(Object o) {
		return (WordMapper) o;
	}

	@Override
	public String getFilenameFor(Object o) {
		return "logtophys.properties";
	}
	
	@Override
	public String getRelativePath() {
		return "logtophys";
	}

	
	@Override
	public Document writeDocument(Object o) {
		throw new RuntimeException("logical to physical file not ok");
	}
}
