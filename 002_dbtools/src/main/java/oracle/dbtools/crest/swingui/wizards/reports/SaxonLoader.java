/*
 * Class loader that reads classes from a single jar file, with one shared instance built from the
 * first path passed to getInstance.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import oracle.dbtools.crest.util.logging.Logger;

// Class used to load Saxon library dynamically
public class SaxonLoader extends URLClassLoader {

	private static SaxonLoader instance = null;

	private static final Logger LOGGER = new Logger(SaxonLoader.class);

	public SaxonLoader(URL url) {
		super(new URL[] { url });
	}

	public SaxonLoader(String path) throws MalformedURLException {
		// The path becomes a URL such as jar:file:lib/x.jar!/ that points at the root of the jar.
		this(new URL("jar:file:" + path + "!/"));
	}

	/**
	 * Later calls return the cached loader and ignore their argument; on a malformed URL it logs,
	 * returns null and leaves the cache empty, so the next call tries again.
	 */
	public static SaxonLoader getInstance(String SaxonFolder) {
		try {
			if (instance == null) {
				instance = new SaxonLoader(SaxonFolder);
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Exception on SAXON load " + e);
			return null;
		}
		return instance;
	}
}
