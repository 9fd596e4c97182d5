/*
 * Holds the details of one cloud export: the connection name, a job name, a date string, a
 * directory, a uuid, and two lists holding file names and Long file sizes. The constructor just
 * routes each argument through its setter, and every getter hands back the stored value as is.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.util.ArrayList;

public class CloudExport {
	private String _connName;
	private String _jName;
	private String _date;
	private String _dir;
	private String _uuid;
	private ArrayList<String> _fileNames;
	private ArrayList<Long> _fileSize;
	
	/**
	 * Nothing here checks that the two lists have the same length or that any argument is
	 * non-null; values are stored exactly as passed.
	 */
	public CloudExport(String connName, String jName, String date, String dir, String uuid, ArrayList<String> fileNames, ArrayList<Long> fileSize){
		setConnName(connName);
		setJName(jName);
		setDate(date);
		setDir(dir);
		setUUID(uuid);
		setFileNames(fileNames);
		setFileSize(fileSize);
	}

	public String getConnName() {
		return _connName;
	}

	public void setConnName(String _connName) {
		this._connName = _connName;
	}

	public String getJName() {
		return _jName;
	}

	public void setJName(String _jName) {
		this._jName = _jName;
	}

	public String getDate() {
		return _date;
	}

	public void setDate(String _date) {
		this._date = _date;
	}

	public String getDir() {
		return _dir;
	}

	public void setDir(String _dir) {
		this._dir = _dir;
	}

	public String getUUID() {
		return _uuid;
	}

	public void setUUID(String _uuid) {
		this._uuid = _uuid;
	}

	public ArrayList<String> getFileNames() {
		return _fileNames;
	}

	/**
	 * The list is kept by reference, so later changes the caller makes to it show up through
	 * getFileNames, and the reverse.
	 */
	public void setFileNames(ArrayList<String> _fileNames) {
		this._fileNames = _fileNames;
	}

	public ArrayList<Long> getFileSize() {
		return _fileSize;
	}

	public void setFileSize(ArrayList<Long> _fileSize) {
		this._fileSize = _fileSize;
	}
}
