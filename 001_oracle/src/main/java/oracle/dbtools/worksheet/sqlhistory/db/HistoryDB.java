/*
 * Keeps the SQL history as one shared in-memory list in which each entry is backed by its own XML
 * file in the history directory. The first getInstance call builds the singleton, whose
 * constructor scans that directory, parses every file named as a long number followed by
 * "history.xml", and appends a HistoryItem for each to the list. addItemFor either updates an
 * entry that matches on connection, SQL and type, or puts a new one at the front under a fresh
 * random file name, saving the entry to disk in both cases. When the list has reached
 * MAXHISTORYROWS, making a new file name first drops the last entry and deletes its file.
 * migrateOldHistory copies the rows of a single legacy XML file into per-entry files.
 */
package oracle.dbtools.worksheet.sqlhistory.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import oracle.dbtools.parser.plsql.SqlHistory;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.sqlhistory.SqlEditorHistory;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The DB. 
 * Each history entry is an xml file. At startup they are loaded from disk.
 * @see HistoryItem
 */
public class HistoryDB {

	/**
	 * List index is the table row number used by getRowAt and deleteItem(int); new entries go to
	 * index 0, so the last element is the one evicted.
	 */
	private static List<HistoryItem> _data = new ArrayList<HistoryItem>();
	private static HistoryDB INSTANCE = null;
	private static Logger LOGGER = Logger.getLogger(HistoryDB.class.getName());

	/**
	 * The instance is created lazily, so the first caller pays for reading the whole history
	 * directory.
	 */
	public static HistoryDB getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new HistoryDB();
		}
		return INSTANCE;
	}

	private HistoryDB() {
		readHistory();
	}

	/**
	 * Each call appends what it reads to _data without clearing it first; if the directory is
	 * missing it is created and nothing is loaded.
	 */
	public void readHistory() {
		File historyDir = new File(SqlEditorHistory.NEW_HISTORY_DIR_PATH);
		if(historyDir.exists() && historyDir.isDirectory()){
			String[] historyFiles = historyDir.list(new FilenameFilter() {
								 //only xml files.
								 public boolean accept(File dir,String name) {
									 if(name.endsWith(".xml")){
										 // For example "-42history.xml" is accepted, because the
										 // prefix "-42" parses as a long, while "abchistory.xml"
										 // is rejected by the NumberFormatException.
										 int idx = name.indexOf("history.");
										 if (idx < 0) {
											 return false;
										 }
										 try {
											 //we expect that the file starts with the big random number we use for ids.
											 Long.parseLong(name.substring(0,idx));
											 return true;
										} catch (NumberFormatException e) {
											return false;
										}
									 }
									 return false;
								 }
						});
			
		    XMLDocument doc = null; 
		    // One parser serves every file; doc is reset to null on each pass so a file that fails
		    // to parse is logged and skipped rather than reusing the previous document.
		    DOMParser parser = new DOMParser();
		    parser.setPreserveWhitespace(false);
		    int i = 0;
		    for (String historyFile : historyFiles) {
		    	doc = null;
		    	try {
		    		parser.parse(new BufferedReader(
		    				new BufferedReader(
		    						new InputStreamReader(
		    								new FileInputStream(SqlEditorHistory.NEW_HISTORY_DIR_PATH+File.separator+historyFile),"UTF-8"))));
		    		doc = parser.getDocument();
		    	}catch (SAXException e) {
		    		LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} catch (IOException e) {
					LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				}
		    	if(doc != null){
		    		Document d = (Document) doc;
		    		// With whitespace dropped, this steps from the root element to its first
		    		// child, which in the layout written by HistoryItem.save is the historyItem
		    		// element.
		    		Node n = d.getFirstChild().getFirstChild();
		    		HistoryItem histItem = new HistoryItem(n, historyFile);
		    		_data.add(histItem);
		    		String sql = histItem.getSql();
		    		// templates only for the first 1000 entries with reasonably short sql
		    		if(i++<1000 && sql.length()<10000){
		    			SqlHistory.generateTemplate(sql, histItem.getTime());
		    		}
		    	}
		    }
		}else{
			historyDir.mkdir();
			return;
		}
	}

	/**
	 * Matching uses HistoryItem.equals on connection, SQL and type. A match is updated in place
	 * and keeps its list position and file. Save failures are only logged, so the method returns
	 * true in every case.
	 */
	public boolean addItemFor(String conn, String sql, String type, String time, float execTime) {
		HistoryItem newItem = new HistoryItem();
		newItem.setConn(conn);
		newItem.setSql(sql);
		newItem.setType(type);
		
		HistoryItem item = getItemFor(conn, sql, type);
		if (item == null) {
			newItem.setTime(time);
			newItem.setExeCount(1);
			// Any eviction happens before the insert, so a full list stays at its limit: with a
			// maximum of 500 and 500 entries, one is removed and one is added.
			newItem.setFileName(getNewXmlFileName());
			newItem.setExecTime(execTime);
			persistItem(newItem);
			_data.add(0, newItem);
		} else {
			item.setTime(time);
			item.setExeCount(item.getExeCount() + 1);
			item.setExecTime(execTime);
			persistItem(item);
		}
		return true;
	}
    /**
     * The file name is a random long followed by "history.xml", which is the form the readHistory
     * filter accepts.
     */
    private static Random random = new Random();
	private static String getNewXmlFileName(){
		int maxRows = DBConfig.getInstance().getInt("MAXHISTORYROWS");
		if(_data.size()>=maxRows){
			HistoryItem item = _data.remove(_data.size()-1);
			item.delete();
		}
		return  random.nextLong()+"history.xml";
	}

	/**
	 * Removes by equality, then deletes the file; the result is false if the file no longer exists
	 * or cannot be deleted.
	 */
	public boolean deleteItem(HistoryItem item) {
		_data.remove(item);
		return item.delete();
	}

	
	/**
	 * Items are collected before any removal because each removal shifts later indexes: with rows
	 * {1,2}, deleting row 1 first would move old row 2 to index 1.
	 */
	public void deleteItems(int[] rows) {
		List<HistoryItem> list = new ArrayList<HistoryItem>();
		for (int i : rows) {
			list.add(_data.get(i));
		}
		for (HistoryItem item : list) {
			deleteItem(item);
		}
	}

	public boolean deleteItem(int row) {
		return deleteItem(_data.get(row));
	}

	public HistoryItem getRowAt(int row) {
		return _data.get(row);
	}

	public int historySize() {
		return _data.size();
	}

	/**
	 * The probe carries only the three fields that equals compares; the first equal element is
	 * returned, or null if there is none.
	 */
	public HistoryItem getItemFor(String conn, String sql, String type) {
		HistoryItem item = null;
		HistoryItem dummy = new HistoryItem();
		dummy.setConn(conn);
		dummy.setSql(sql);
		dummy.setType(type);
		int idx = _data.indexOf(dummy);
		if (idx > -1) {
			item = _data.get(idx);
		}
		return item;
	}

	/**
	 * A failed save is logged at SEVERE and the item stays in the in-memory list.
	 */
	private static void persistItem(HistoryItem item){
		try {
			item.save();
		} catch (FileNotFoundException e) {
			LOGGER.severe(e.getLocalizedMessage());
		} catch (IOException e) {
			LOGGER.severe(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Returns false when the legacy file is absent or any step throws. External entities are
	 * switched off where the factory supports it; an unsupported feature is logged at FINE and the
	 * migration goes on.
	 */
	public static boolean migrateOldHistory(RaptorTask<Void> task) {
		File file = new File(SqlEditorHistory.OLD_HISTORY_FILE_PATH);
		if (!file.exists()) {
			return false;
		}

		try {
			DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
			try {
				docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				LOGGER.log(Level.FINE, e.getLocalizedMessage(), e);
			}
			docBF.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = null;
			Document oldHistoryDoc;

			docBuilder = docBF.newDocumentBuilder();

			// if the encoding is not understood, read the file as UTF-8
			try {
				oldHistoryDoc = docBuilder.parse(file);
			} catch (UnsupportedEncodingException e) {
				LOGGER.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
				oldHistoryDoc = docBuilder.parse(new InputSource(new InputStreamReader(new FileInputStream(file), "UTF8")));
			}

			XPath xPath = XPathFactory.newInstance().newXPath();
			// Each ROW element under RESULTS becomes one history entry.
			final NodeList nodes = (NodeList) xPath.evaluate("//RESULTS/ROW", oldHistoryDoc, XPathConstants.NODESET);
			final int numNodes = nodes.getLength();
			// The warning runs on the Swing event thread and blocks this task until the dialog
			// closes; confirming it opens the settings dialog on the Database and Worksheet pages.
			if (numNodes >= DBConfig.getInstance().getInt("MAXHISTORYROWS")) {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						String msg = MessageFormat.format(Messages.getString("HistoryDB.MigrateWarning"),
								numNodes, DBConfig.getInstance().getInt("MAXHISTORYROWS"));
						if (MessageDialog.confirm(Ide.getMainWindow(), msg,
								Messages.getString("HistoryDB.MigrateWarningHeader"), null)) {
							Ide.getSettings().showDialog(Ide.getMainWindow(), new String[] {
									"Database", "Worksheet" });
						}
					}
				});
			}
			Thread.sleep(1000);
			// Only the first rows up to the limit are migrated, for example 1000 out of 1200. They
			// are appended at the end, and getNewXmlFileName still evicts once the list is full.
			final int maxRows = Math.min(numNodes, DBConfig.getInstance().getInt(
					"MAXHISTORYROWS"));
			for (int i = 0; i < maxRows; i++) {
				HistoryItem item = new HistoryItem();
				item.loadOldFormat(nodes.item(i), getNewXmlFileName());
				_data.add(item);
				persistItem(item);
			}
			return true;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
			return false;
		}
	}
}
