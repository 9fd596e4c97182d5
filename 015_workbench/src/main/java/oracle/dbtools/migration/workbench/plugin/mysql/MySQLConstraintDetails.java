/*
 * Holds one constraint's details: its name, the referenced table, a rule string, and two ordered
 * lists of column names, one for the constraint's own keys and one for the referenced keys.
 * Callers fill it through the setters and add methods, then read the lists back as arrays or print
 * everything with toString.
 */
package oracle.dbtools.migration.workbench.plugin.mysql;

import java.util.ArrayList;

public class MySQLConstraintDetails {
	private String m_name;
	private String m_referencedTableName;
	/**
	 * Both lists stay null until their first add, and toString then reports no keys instead of an
	 * empty bracket pair.
	 */
	private ArrayList<String> m_referencedKeys;
	private ArrayList<String> m_keys;
	private String m_rule;

	public MySQLConstraintDetails() {
	}

	public MySQLConstraintDetails(String n) {
		setName(n);
	}

	public String getName() {
		return m_name;
	}

	public void setName(String m_name) {
		this.m_name = m_name;
	}

	public String getReferencedTableName() {
		return m_referencedTableName;
	}

	public void setReferencedTableName(String m_referencedTableName) {
		this.m_referencedTableName = m_referencedTableName;
	}

	public String getRule() {
		return m_rule;
	}

	public void setRule(String m_rule) {
		this.m_rule = m_rule;
	}

	public void addReferencedKey(String key) {
		if (m_referencedKeys == null)
			m_referencedKeys = new ArrayList<>();
		m_referencedKeys.add(key);
	}

	public void addFKey(String key) {
		if (this.m_keys == null)
			this.m_keys = new ArrayList<>();
		this.m_keys.add(key);
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("MySQLConstraintDetails:");
		buffer.append("Name = " + getName());
		buffer.append(" Referenced Table = " + getReferencedTableName());
		buffer.append(" Rule = " + getRule());

		if (this.m_keys != null) {
			buffer.append(" Keys: [");
			for (String key : this.m_keys) {
				buffer.append(key);
				buffer.append(" ");
			}
			buffer.append("]");
		} else {
			buffer.append("No keys specified");
		}

		if (this.m_referencedKeys != null) {
			buffer.append(" Referenced keys: [");
			for (String key : this.m_referencedKeys) {
				buffer.append(key);
				buffer.append(" ");
			}

			buffer.append("]");
		} else {
			buffer.append("No referenced keys specified");
		}

		return buffer.toString();
	}

	public String[] getReferencedColumnNames() {
		// Throws NullPointerException if addReferencedKey was never called, because the list is
		// only created there; otherwise it returns the keys in insertion order, with duplicates
		// kept.
		return m_referencedKeys.toArray(new String[m_referencedKeys.size()]);
	}

	public String[] getColumnNames() {
		return m_keys.toArray(new String[m_keys.size()]);
	}
}
