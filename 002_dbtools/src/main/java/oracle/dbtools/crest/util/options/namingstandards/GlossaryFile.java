package oracle.dbtools.crest.util.options.namingstandards;

import java.io.File;

/**
 * A glossary file used by the naming standards, kept by its path.
 */
public class GlossaryFile {
	private String filePath;
	/**
	 * Starts empty rather than null, so the one-argument constructor still gives a description.
	 */
	private String description = "";
	private String name;

	public GlossaryFile(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * A glossary read from its file: the glossary's own name and description go with the path.
	 */
	public GlossaryFile(String name, String description, String filePath) {
		this(filePath);
		this.name = name;
		this.description = description;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * The glossary's name when known, else the last part of the path (of a file path or a URL).
	 */
	public String getFileName() {
		if (name != null) {
			return name;
		}
		if (filePath == null) {
			return "";
		}
		// Backslashes become slashes so that Windows paths and URLs split the same way; e.g.
		// "C:\g\terms.xml" gives "terms.xml".
		String path = filePath.replace('\\', '/');
		int i = path.lastIndexOf('/');
		// With no separator, the whole path is the name.
		return i < 0 ? path : new File(path.substring(i + 1)).getName();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toString() {
		return filePath;
	}
}
