/*
 * Holds one history entry (SQL text, connection, timestamp, type, execution count, last execution
 * time) and the name of its file in the history directory. It is filled from a DOM node in either
 * the current lower-case element layout (load) or the legacy capitalised layout (loadOldFormat),
 * written back as a small XML document by save, and removed from disk by delete. equals and
 * hashCode use only connection, SQL and type, and HistoryDB depends on that to find the entry it
 * should update.
 */
package oracle.dbtools.worksheet.sqlhistory.db;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;

import oracle.dbtools.raptor.utils.FileUtils;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.dbtools.worksheet.sqlhistory.SqlEditorHistory;

import org.w3c.dom.Node;

/**
 * An data item. This is also an xml file.
 * There is a history item per xml file.
 * @see HistoryDB
 */
public class HistoryItem {

	private String sql;
	private String conn;
	private String time;
	private String type;
	private int exeCount;
	private String fileName;
	/**
	 * -1 marks an unknown execution time; loading keeps it when the element is absent or does not
	 * parse.
	 */
	private float execTime = -1;

	
	
	public HistoryItem() {
		super();
	}


	/**
	 * The name is relative to the history directory, because save and delete both prepend that
	 * directory.
	 */
	public HistoryItem(Node n, String fileName) {
		super();
		load(n,fileName);
	}
	
	public void setExeCount(int exeCount) {
		this.exeCount = exeCount;
	}
	
	public int getExeCount() {
		return exeCount;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setConn(String conn) {
		this.conn = conn;
	}

	public String getConn() {
		return conn;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	
	public float getExecTime() {
		return this.execTime;
	}

	public void setExecTime(float execTime) {
		this.execTime = execTime;
	}
	
	/**
	 * A missing or empty type becomes TYPE_SQL_HISTORY. An "executed" value that is null or not an
	 * integer gives 0, because parseInt throws NumberFormatException in both cases: "3" gives 3
	 * and "abc" gives 0.
	 */
	public void load(Node item, String fileName) {

		String sql = XMLHelper.getNodeValue(item, "sql");
	    String conn = XMLHelper.getNodeValue(item, "connection");
	    String time = XMLHelper.getNodeValue(item, "timestamp");
	    String type = XMLHelper.getNodeValue(item, "type");
	    String execTime = XMLHelper.getNodeValue(item, "execTime");
	    // Any exception from parsing, including a malformed number, leaves f at -1.
	    float f = -1;
	    if (execTime != null) {
	    	try {
	    		f = Float.parseFloat(execTime);
	    	} catch (Exception e2) { } // Keep default
	    }
	    if (type == null || type.equals("")) {
	    	type = SqlEditorHistory.TYPE_SQL_HISTORY;
	    }
	    int exeCount = 0;
	    try {
	    	exeCount = Integer.parseInt(XMLHelper.getNodeValue(item, "executed"));
	    } catch (NumberFormatException e1) {
	    	//fall back to 0.
	    }
	    
	    this.setConn(conn);
	    this.setTime(time);
	    this.setSql(sql);
	    this.setType(type);
	    this.setFileName(fileName);
	    this.setExeCount(exeCount);
	    this.setExecTime(f);

	}
	
	/**
	 * Works like load but reads SQL, Connection, TimeStamp, Type, ExecTime and Executed; fileName
	 * is the new per-entry name chosen by the caller.
	 */
	public void loadOldFormat(Node item, String fileName) {
	    String sql = XMLHelper.getNodeValue(item, "SQL");
	    String conn = XMLHelper.getNodeValue(item, "Connection");
	    String time = XMLHelper.getNodeValue(item, "TimeStamp");
	    String type = XMLHelper.getNodeValue(item, "Type");
	    String execTime = XMLHelper.getNodeValue(item, "ExecTime");
	    float f = -1;
	    if (execTime != null) {
	    	try {
	    		f = Float.parseFloat(execTime);
	    	} catch (Exception e2) { } // Keep default
	    }
	    if (type == null || type.equals("")) {
	    	type = SqlEditorHistory.TYPE_SQL_HISTORY;
	    }
	    int exeCount = 0;
	    try {
	    	exeCount = Integer.parseInt(XMLHelper.getNodeValue(item, "Executed"));
	    } catch (NumberFormatException e1) {
	    	//fall back to 0.
	    }
	    
	    this.setConn(conn);
	    this.setTime(time);
	    this.setSql(sql);
	    this.setType(type);
	    this.setFileName(fileName);
	    this.setExeCount(exeCount);
	    this.setExecTime(f);

	}
	
	/**
	 * Overwrites the entry's file and puts each value inside CDATA. The float is written in Java
	 * text form, so -1 is stored as "-1.0", and load parses that back to -1. Write errors reach
	 * the caller, and HistoryDB.persistItem logs them.
	 */
	public void save() throws FileNotFoundException, IOException{
		String lineTerminator = FileUtils.getLineTerminator();

		Writer w = FileUtils.getEncodedFileWriter(SqlEditorHistory.NEW_HISTORY_DIR_PATH+File.separator+this.getFileName(), "UTF-8");
		w.write("<?xml version='1.0'  encoding='UTF-8' ?>" + lineTerminator);
		w.write("<history>" + lineTerminator);
		w.write("\t<historyItem>" + lineTerminator);
		w.write("\t\t<sql><![CDATA[" + this.getSql() + "]]></sql>" + lineTerminator);
		w.write("\t\t<connection><![CDATA[" + this.getConn() + "]]></connection>" + lineTerminator);
		w.write("\t\t<timestamp><![CDATA[" + this.getTime() + "]]></timestamp>" + lineTerminator);
		w.write("\t\t<type><![CDATA[" + this.getType() + "]]></type>" + lineTerminator);
		w.write("\t\t<executed><![CDATA[" + this.getExeCount() + "]]></executed>" + lineTerminator);
		w.write("\t\t<execTime><![CDATA[" + this.getExecTime() + "]]></execTime>" + lineTerminator);
		w.write("\t</historyItem>" + lineTerminator);
		w.write("</history>" + lineTerminator);

		// The buffered text is flushed before the writer is closed.
		w.flush();
		w.close();
	}
	
	/**
	 * Returns false if the file is already gone or the delete does not succeed.
	 */
	public boolean delete(){
		
		String fileName = this.getFileName();
		File file = new File(SqlEditorHistory.NEW_HISTORY_DIR_PATH+File.separator+fileName);
		if(!file.exists()){
			return false;
		}
		return file.delete();
	}

    @Override
    public String toString() {
        return conn + ":" + sql;
    }

    /**
     * These are the same three fields equals uses, so changing the time, count or execution time
     * does not affect list lookups.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((conn == null) ? 0 : conn.hashCode());
		result = prime * result + ((sql == null) ? 0 : sql.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	/**
	 * Each field is compared null-safely, so two nulls count as equal, and a subclass instance is
	 * never equal to a plain HistoryItem.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HistoryItem other = (HistoryItem) obj;
		if (conn == null) {
			if (other.conn != null)
				return false;
		} else if (!conn.equals(other.conn))
			return false;
		if (sql == null) {
			if (other.sql != null)
				return false;
		} else if (!sql.equals(other.sql))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

}
