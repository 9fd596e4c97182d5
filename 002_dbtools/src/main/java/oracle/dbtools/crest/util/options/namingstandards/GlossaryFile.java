package oracle.dbtools.crest.util.options.namingstandards;

import java.io.File;

/**
 * A glossary file used by the naming standards, kept by its path.
 */
public class GlossaryFile {
	private String filePath;
	private String description = "";

	public GlossaryFile(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * The last part of the path (of a file path or a URL).
	 */
	public String getFileName() {
		if (filePath == null) {
			return "";
		}
		String path = filePath.replace('\\', '/');
		int i = path.lastIndexOf('/');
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
