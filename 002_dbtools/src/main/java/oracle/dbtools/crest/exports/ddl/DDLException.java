package oracle.dbtools.crest.exports.ddl;

/**
 * A database error number that the generated script skips, with its description.
 * Only selected exceptions are written into the script.
 */
public class DDLException {

	private int number;
	private String description;
	/**
	 * A new entry starts selected.
	 */
	private boolean selected = true;

	public DDLException(int number, String description) {
		this.number = number;
		this.description = description;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	// one entry per error number
	@Override
	public boolean equals(Object o) {
		// Only the number counts. Description and selection are ignored, so two entries with the
		// same number are equal.
		return o instanceof DDLException && ((DDLException)o).getNumber() == number;
	}

	@Override
	public int hashCode() {
		// Agrees with equals. Changing the number while the entry sits in a hashed set leaves it
		// under its old hash.
		return number;
	}

}
