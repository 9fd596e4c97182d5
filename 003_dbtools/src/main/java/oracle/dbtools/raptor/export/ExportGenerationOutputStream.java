/*
 * Routes export text to a sink chosen by the TargetFormat's save-as type and compression flag. The
 * sink is a single file, a file per object, a file per type, a file per object inside a folder per
 * type, zip entries, or an in-memory buffer for editor and clipboard targets. Callers drive it in
 * order: startPreamble opens the archive or the first target, startObject switches files or
 * entries as objects arrive, and println writes through whatever is current. finished then closes
 * the last stream and may write a controlling script that runs each generated .sql file. Every
 * opened file is recorded so finished and getFileNameToOpen can decide what to list or open.
 */
package oracle.dbtools.raptor.export;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.data.writers.GenerationOutputStream;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.export.wizard.ExportWizArb;
import oracle.dbtools.raptor.format.ResultsFormatter;
import oracle.dbtools.util.ZipOutputHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.javatools.dialogs.MessageDialog;

/*
 *   Generic Data Handling Utilities
 *   Write into Writer or OutputSteam export output.
 *   if a writer, or stream it is possible to use this class
 */
public class ExportGenerationOutputStream implements
		GenerationOutputStream {
	// class globals
	// Keeps track of when to flush. (At least one flush per 20 writes)
	protected final int FLUSH_EVERY_N_WRITE = 20;
	/**
	 * Number of writes since the last flush; it is reset to 0 on each flush or close.
	 */
	protected int m_writeTracker = 0; // Counts number of writes.
	
	private TargetFormat m_targetFormat;
	private ResultsFormatter m_formatter;

	// Private variables
	private long m_linesWritten = 0;
	
	private int m_fileIndex = 0;
	
	/**
	 * Writer for the current non-zip target. It is null after a close until the next open.
	 */
	private Writer m_currentWriter;
	private OutputStream m_fout;
	private OutputStream m_bout;
	private ZipOutputHandler m_zipper;
	/**
	 * Starts empty, so the first startObject always sees a type change.
	 */
	private String m_currentObjectType = "";
	/**
	 * Type of the previous object. Close and flush consult it to decide whether the formatter owns
	 * the stream.
	 */
	private String m_lastObjectType = "";
	/**
	 * Paths of every file or zip entry opened through open. The list is created in startPreamble,
	 * so it is null until then.
	 */
	private ArrayList<String> m_createdFiles;
	private String m_currentFileName;
	private String m_controllingScriptName;
    private String m_controllingHeader;
	/**
	 * Set by finished when at least one created file ends in '.sql' and a controlling script is
	 * therefore written.
	 */
	private boolean	m_isControllingFileExecutable = false;
	private String m_encoding;

	/* 
	 *	ExportGenerationOutputStream Objects
	 *	@param targetFormat
	 *			   target settings, including the encoding
	 */
	public ExportGenerationOutputStream(TargetFormat targetFormat) {
		m_targetFormat = targetFormat;
		// The encoding is captured once here; a null value makes open fall back to
		// OutputStreamWriter's platform default.
		m_encoding = targetFormat.getEncoding();
	}
	
	public void setControllingFileHeader(String header)
	{
        this.m_controllingHeader = header;
	}
	
	@Override
	public void startPreamble(String controllingFileName) throws FileNotFoundException, UnsupportedEncodingException {
		// Create list of saved files
		m_createdFiles = new ArrayList<String>();
        // For compressed output, this opens the zip named by saveAs and then replaces saveAs with
        // the zip's parent directory. Entry names are later built without that prefix.
        if (m_targetFormat.isCompressed()) {
            m_zipper = new ZipOutputHandler();
            m_zipper.setEncoding(m_targetFormat.getEncoding());
            String zipFileName = m_targetFormat.getSaveAs();
            String dirName = new File(zipFileName).getParent();
            m_zipper.openZip(zipFileName);
            m_targetFormat.setSaveAs(dirName);
            /* 
             * script file for compressed output file.
             */
            m_controllingScriptName = controllingFileName;
            m_targetFormat.setControllingBaseName(m_controllingScriptName);
        }
        else if(m_targetFormat.getSaveAsType() != 0
                && m_targetFormat.getSaveAsType() < 4 && !m_targetFormat.isCompressed()) {
            // Types 1 to 3 open nothing here, because startObject opens a file for each object,
            // type or folder.
            m_controllingScriptName = controllingFileName;
            m_targetFormat.setControllingBaseName(m_controllingScriptName);
        }
        else {
            // Type 0 opens its single target file now. Types 4 and above get a StringWriter from
            // open, and the name is ignored.
            open(m_targetFormat.getSaveAs());
        }
	}

	@Override
	public void endPreamble() {
	}
	
	@Override
	public void startObject(String objectName, String objectType) {
		// Holds true when objectType differs from the previous object's type. The first call
		// always yields true because the current type starts empty.
		boolean sameType = !m_currentObjectType.equals(objectType);
		// Make note of last object type so we know when to flush the stream
		m_lastObjectType = m_currentObjectType;
		m_currentObjectType = objectType;
		try {
			if(m_targetFormat.isCompressed()){
				if (m_targetFormat.getSaveAsType() != 0) {
					closeCurrentStream();
				} else {
					flushCurrentStream();
				}
				
				// Every object gets a new zip entry, whose name comes from getFileName.
				m_zipper.openEntry(getFileName(objectName, m_currentObjectType));
			} else {
			    
			    // A new file is started for every object with types 1 and 3, and with type 2 on a
			    // type change or for data objects. Type 0 and in-memory targets keep writing to
			    // the same writer.
			    if(!m_targetFormat.isCompressed() && 
                            (  m_targetFormat.getSaveAsType() == 1 
                            || (m_targetFormat.getSaveAsType() == 2 && sameType) 
                            || (m_targetFormat.getSaveAsType() == 2 && isTypeData(m_currentObjectType)) 
                            || (m_targetFormat.getSaveAsType() == 3))) {
				    closeCurrentStream();
		            String fileName = getFileName(objectName, m_currentObjectType);
		            // Type 3 groups files in a folder per type, so the folder is created when the
		            // type changes. mkdir creates only the last level of the path.
		            if (m_targetFormat.getSaveAsType() == 3 && sameType) {
		                // Dir needs to be there to create file OTHERWISE
                        File dirF = new File(fileName).getParentFile();
		                try {
		                    dirF.mkdir();
		                } catch (Exception e) {
		                }
		            }
					open(fileName);
				} else {
				    // In single-target mode, saveAs is reported as the current file and the stream
				    // is only flushed between objects.
				    m_currentFileName = m_targetFormat.getSaveAs(); //$NON-NLS-1$
				    flushCurrentStream();
				}
			}
		} catch (FileNotFoundException e) {
		    // Open failures are logged rather than thrown, so the export run carries on.
		    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} catch (UnsupportedEncodingException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} catch (IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);		    
        }
	}
	
	@Override
	public void endObject() {
	}

	@Override
	public void println(String line) {
		//Cannot fail on getting null lines
		assert m_currentWriter != null || m_zipper != null;
		// The count is taken before the null check; a null line counts as 0 lines and writes
		// nothing.
		int newlinesFound = countLines(line);
		try {
			if (line != null) {
				if (m_targetFormat.isCompressed()) {
					m_zipper.writeEntryText(line);
				} else {
					m_currentWriter.write(line);
				}
				// The tracker runs from 0 to 20. The 21st write after a reset flushes instead of
				// incrementing, and the count restarts at 0.
				if (m_writeTracker < FLUSH_EVERY_N_WRITE) {
					++m_writeTracker;
				} else {
					if (m_targetFormat.isCompressed()) {
						m_zipper.flush();
					} else {
						m_currentWriter.flush();
					}
					m_writeTracker = 0;
				}
				m_linesWritten += newlinesFound;
			} 
		} catch (IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);		    
		}
	}

	/**
	 * Copies the resource at url into the zip. m_zipper exists only for compressed targets, so
	 * this applies only to them.
	 */
	public void writeFileEntry(URL url) {
		try {
			m_zipper.writeFileEntry(url);
		} catch (IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);		    
		}
	}
	
	// Call to actually finish writing.
	@Override
	public void finished() {
		// Records the final object's type as the last one, so closeCurrentStream picks the right
		// close path for it.
		m_lastObjectType = m_currentObjectType;
		// In-memory targets (type 4 and above) keep their buffer open so toString can still read
		// it after finishing.
		if(m_targetFormat.getSaveAsType() < 4)
		{
			closeCurrentStream();
			// The controlling script is added to the zip only when one is generated.
			if (m_targetFormat.isCompressed()) {
				try {
                    // Inside the zip, the controlling script is added only when script generation
                    // is on, and it is added before the archive is closed.
                    if (m_targetFormat.isGenScript()) {
                        m_zipper.addSQLControllingFile(m_targetFormat.getControllingFile(), m_controllingHeader, m_targetFormat.isExcutableControlFile());
                    }
                    m_zipper.closeZip();
                } catch (IOException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                }
			} else if (!m_targetFormat.isCompressed() && m_targetFormat.isGenScript() && m_createdFiles != null
					&& m_createdFiles.size() > 1 && (m_targetFormat.getSaveAsType() == 1
							|| m_targetFormat.getSaveAsType() == 3
							|| m_targetFormat.getSaveAsType() == 2)
					) {
				
				// A disk controlling script is only considered for multi-file exports (types 1 to
				// 3) that created more than one file.
				try {
					// Any created '.sql' file makes the script executable and worth writing.
					for (String file : m_createdFiles) {
						if(file.endsWith(".sql"))
						{
							m_isControllingFileExecutable = true;
						}						
					}
					if(m_isControllingFileExecutable)
					{
                        // Opening the controlling file appends it to m_createdFiles. Removing the
                        // last entry afterwards keeps the script from calling itself.
                        open(m_targetFormat.getControllingFile());
                        println(m_controllingHeader);
	                    m_createdFiles.remove(m_createdFiles.size() -1);
	                    for (String file : m_createdFiles) {					
	                        if(file.endsWith(".sql"))
	                        {
	                            // SQL files are run with '@path'. Other files, such as data files,
	                            // are listed commented out as '--@path'.
	                            println("@"+file+"\n");
	                            m_isControllingFileExecutable = true;
	                        }
	                        else {
	                            println("--@"+file+"\n");
	                        }
	                    }
	                    // A non-data marker makes closeCurrentStream flush and close the writer
	                    // directly rather than through the formatter.
	                    m_lastObjectType = "CONTROL";
	                    closeCurrentStream();
					}
				}
				 catch (FileNotFoundException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);				    
				} catch (UnsupportedEncodingException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);                  
                }
			}
		}
	}
	/**
	 * Check if a an executable controlfile is created.
	 * @return true if a controlling script with runnable entries was written
	 */
	public boolean isControlFileExecutable() {
		return m_isControllingFileExecutable;
	}


	private void closeCurrentStream() {
		try {
			// Zip output is skipped here because the zipper manages its own entries.
			if (!m_targetFormat.isCompressed() && m_currentWriter != null) {
				// For data objects whose formatter handles the stream, the formatter closes it.
				// m_formatter is read only for data types, so it must be set before any data
				// object is written.
				if(((isTypeData(m_lastObjectType)) && m_formatter.isStreamHandler()))
				{
					m_formatter.closeStream();
				}
				else {
					m_currentWriter.flush();
					m_currentWriter.close();
				}
				m_writeTracker = 0;
				// Cleared so that the next open starts fresh and println's assertion sees the
				// missing writer.
				m_currentWriter = null;
			}
		} catch (IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);			
		}
	}

	private void flushCurrentStream() {
		try {
			if (!m_targetFormat.isCompressed() && m_currentWriter != null) {
				if(((isTypeData(m_lastObjectType)) && m_formatter.isStreamHandler()))
				{
					m_formatter.flushStream();
				}
				else {
					m_currentWriter.flush();
				}
				m_writeTracker = 0;
			}
		} catch (IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);            
		}
	}

	/*
	 * Returns the number of lines in a string (0 for null or empty).
	 */
	private static int countLines(String str) {
		// For example, 'a\nb' yields 2, and 'a\n' also yields 2 because a trailing newline starts
		// a new, empty line.
		if(str == null || str.length() == 0) {
			return 0;
		}
		int lines = 1;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '\n') {
				lines++;
			}
		}
		return lines;
	}

	/*
	 * opens or creates a file to write
	 */
	private void open(String name) throws FileNotFoundException, UnsupportedEncodingException {
		if(m_targetFormat.isCompressed()){ 
			try {
				m_zipper.openEntry(name);
				m_createdFiles.add(name.toString());
			} catch (IOException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);				
			}
		} else {
			// Types 4 and above buffer in memory; the name is neither opened nor recorded.
			if(m_targetFormat.getSaveAsType() >= 4) {
				m_currentWriter = new StringWriter();
			} else {
				m_fout = new FileOutputStream(new File(name));
				m_bout = new BufferedOutputStream(
						m_fout);
				if(m_encoding == null) {
					m_currentWriter = new OutputStreamWriter
							(m_bout);
				}
				else {
					m_currentWriter = new OutputStreamWriter
							(m_bout, m_encoding);
				}
				// The name is recorded only after the stream opened successfully, so a failed open
				// is not listed.
				m_createdFiles.add(name.toString());
			}
		}
	}

	protected Writer getWriter() {
		return m_currentWriter;
	}
	
	protected OutputStream getOutputStream() {
		return m_bout;
	}
	
	protected ZipOutputHandler getZipper() {
		return m_zipper;
	}

	@Override
	public String toString() {
		// Only in-memory targets return their text; file and zip targets return null.
		if (m_currentWriter instanceof StringWriter)
			return m_currentWriter.toString();
		else
			return null;
	}
	
	protected TargetFormat getTargetFormat() {
		return m_targetFormat;
	}
	
	protected void setTargetFormat(TargetFormat format) {
		m_targetFormat = format;
	}

	protected void setFormatter(ResultsFormatter formatter) {
		m_formatter = formatter;
	}
	
    /*
     * returnes fileName only if one file generated otherwise null
     */
	public String getFileNameToOpen() {
		// Single-file export: the one target file is returned.
		if (m_targetFormat.getSaveAsType() == 0) {
			return  m_targetFormat.getSaveAs();
		}
		// An executable controlling script takes precedence over the individual files.
		if(isControlFileExecutable())
		{
			return  m_targetFormat.getControllingFile();
		}
		if (m_createdFiles != null && m_createdFiles.size() > 0) {
			String sql = null;
			// Returns the only '.sql' file. A second '.sql' file makes the result null, and so
			// does having none at all.
			for (String f : m_createdFiles) {
				if (f.endsWith(".sql")) {
					if(sql != null)
					{
						return null;
					}
					sql = f;
				}
			}
			return sql;
		}
	return null;
	}
	
	public void openTargetInUI(final String cName)  throws Exception
	{
		if(m_targetFormat.getSaveAsType() == 4 )
		{
			// Type 4 opens the buffered text in a new SQL editor on the event thread; type 5
			// copies it to the clipboard instead.
			final String sql = toString();
			SwingUtilities.invokeLater(new Runnable() {
	            
	            public void run() {
	                RaptorDBAddin.getSqlOpener().openNewEditor(sql, cName);
	            }
	        });
		}
		else if(m_targetFormat.getSaveAsType() == 5 )
		{
			UIUtils.setClipboard(toString());
		}
		else
		{
			// Open in UI all we expect to have is executable file, or single sql file.
			final String fileName = getFileNameToOpen();
			
			// Only targets named longer than 4 characters and ending in 'sql' are opened; anything
			// else returns without opening.
			if(m_targetFormat.isOpenTarget() && fileName != null && fileName.length() > 4) {
				if( ! fileName.endsWith("sql"))
				{
					return;
				}
				final SqlNode node = new SqlNode(m_targetFormat.getURL(fileName));
				final String nodeLabel = node.getShortLabel();
				node.setSaveEncoding(m_targetFormat.getEncoding());
				SwingUtilities.invokeLater(new Runnable() {
			        public void run() {
			        	if(m_targetFormat.getSaveAsType() == 0)
			    		{
				        	// Single-file targets above 500000 bytes are not opened; an
				        	// information message is shown instead.
				        	if ((new File(m_targetFormat.getSaveAs())).length() > 500000) {
				        		String message = ExportWizArb.format("EXCEEDS_AUTO_OPEN_SIZE", m_targetFormat.getSaveAs());
								MessageDialog.information(Ide.getMainWindow(),
										message, ExportWizArb.getString("TASK_SHORT_NAME"), null); //$NON-NLS-1$
						        return;
				        	}
		    		    }
					    Object lastEd = null;
						for(Editor ed : (List<Editor>) (List) EditorManager.getEditorManager().getAllEditors()) {
							String tab = ed.getTabLabel();
							// Tab labels are compared with '*' blanked and trimmed, so a modified
							// tab '*HR.sql' still matches 'HR.sql'.
							if(fileName.equals(tab) || fileName.equals(tab.replace('*', ' ').trim()) ||
									nodeLabel.equals(tab) || nodeLabel.equals(tab.replace('*', ' ').trim())) {
								lastEd = ed;
								// an editor already showing this file is closed so the new content gets opened
								EditorManager.getEditorManager().closeEditors(Arrays.asList((Editor)lastEd));
								break;
							}
						}
			    		Context context = Context.newIdeContext(node);
			    		OpenEditorOptions options = new OpenEditorOptions(context);
			            options.setFlags(1);
			            EditorManager.getEditorManager().openEditor(options);
			        }
				});
			}
		}
	}
	
	/*
	 * return the filename that corresponds to a table...
	 */
	private String getFileName(String objectName, String objectType) {
		// Zip entries are relative to the archive, so their names start empty; disk files start
		// from the saveAs directory.
		String fileName = (m_targetFormat.isCompressed()) ? "" :m_targetFormat.getSaveAs();
		if(m_targetFormat.getSaveAsType() != 0 && m_targetFormat.getSaveAsType() < 4)
		{
			// The suffix for data, constraint and ref-constraint objects keeps their files apart
			// from the object's own DDL file.
			String extension = "";
			if (isTypeData(objectType)) {
				extension = "_" + objectType;
			} else if(objectType.equals("CONSTRAINT")){
				extension = "_" + "CONSTRAINT";
			} else if(objectType.equals("REFCONSTRAINT")){
				extension = "_" + "REFCONSTRAINT";
			}
			String sep = Character.valueOf(File.separatorChar).toString();
	
			// A separator is added only when saveAs lacks a trailing one; zip entry names get
			// none.
			String base = (fileName.endsWith(sep) || m_targetFormat.isCompressed()) ? ""	: sep;
			// With '/' as separator and saveAs '/exp', a TABLE named EMP becomes '/exp/<TABLE
			// folder>/EMP.sql' under type 3 and '/exp/<TABLE folder>.sql' under type 2. A DATA
			// object EMP becomes '/exp/EMP_DATA' plus the data format extension under types 1 and
			// 2.
			if (m_targetFormat.getSaveAsType() == 3) {
				fileName = fileName
						+ base + getFolderNameForType(objectType) + sep + objectName;
			} else if (m_targetFormat.getSaveAsType() == 2) {
				if (isTypeData(objectType)) {
					fileName = fileName + base + objectName + extension;
				} else {
					fileName = fileName
							+ base + getFolderNameForType(objectType);
				}
			} else // save-as-type == 1 ie. one file per schemaobject
			{
				fileName = fileName + base + objectName + extension;
			}
			// The extension is added while making the name unique, checked against existing zip
			// entries or against files on disk.
			fileName = m_targetFormat.isCompressed() ? m_zipper.getUniqueEntryName(fileName,
                    getExtension(objectType)) : getUniqueFileName(fileName, getExtension(objectType));
			m_currentFileName = fileName;
			return fileName;
		}
		// Single-file and in-memory targets use saveAs unchanged.
		m_currentFileName = fileName; 
		return fileName;
	}
	
    private boolean isTypeData(String objectType) {
        // 'DATABASE LINK' also starts with 'DATA', so it is excluded explicitly.
        return objectType.startsWith("DATA") && !objectType.equals("DATABASE LINK"); 
    }
    
    /*
     * Returns unique file name to be used when writing files to disk.
     */
    private String getUniqueFileName(String initialPathPart, String finalPathPart) {
        // For example, if '/exp/EMP.sql' exists, '/exp/EMP_1.sql', then '/exp/EMP_2.sql' and so on
        // are tried until one is free. Only existing regular files count as taken.
        String fileName = initialPathPart + finalPathPart;
        File f = new File(fileName);
        int fileIndex = 0;
        while(f.isFile()) {
            fileIndex++;
            fileName = initialPathPart + "_" + fileIndex +  finalPathPart;
            f = new File(fileName);
        }
        return fileName;
    }
    
    public String getCurrentFileName() {
        return m_currentFileName;
    }

    public void close() {        
    }

    private String getExtension(String objectType) {
       return isTypeData(objectType) ? "."+m_targetFormat.getDataFormatExtension() : ".sql";
    }
    
    private String getFolderNameForType(String type) {
        // Linear search on the exact type, so 'PACKAGE' and 'PACKAGE BODY' never match each other.
        // An unmapped type uses its own name as the folder name.
        for (TypeToFolderNameTuple map : FOLDER_NAME_MAP ) {
            if (map.getType().equals(type)) {
                return map.getFolderName(); 
            }
        }
        return type;
    }
    
    /**
     * Folder names come from the resource bundle. They fix the folder layout of type-3 exports and
     * the DDL file names of type-2 exports.
     */
    private static final TypeToFolderNameTuple[] FOLDER_NAME_MAP = 
        new TypeToFolderNameTuple[]{
        new TypeToFolderNameTuple("DROP", ExportWizArb.getString("DROP_FOLDER")),
        new TypeToFolderNameTuple("VIEW", ExportWizArb.getString("VIEW_FOLDER")),
        new TypeToFolderNameTuple("TYPE", ExportWizArb.getString("TYPE_FOLDER")),
        new TypeToFolderNameTuple("TRIGGER", ExportWizArb.getString("TRIGGER_FOLDER")),
        new TypeToFolderNameTuple("TABLE", ExportWizArb.getString("TABLE_FOLDER")),
        new TypeToFolderNameTuple("SEQUENCE", ExportWizArb.getString("SEQUENCE_FOLDER")),
        new TypeToFolderNameTuple("PROCEDURE", ExportWizArb.getString("PROCEDURE_FOLDER")),
        new TypeToFolderNameTuple("PACKAGE BODY", ExportWizArb.getString("PACKBODY_FOLDER")),
        new TypeToFolderNameTuple("PACKAGE", ExportWizArb.getString("PACKSPEC_FOLDER")),
        new TypeToFolderNameTuple("MATERIALIZED VIEW", ExportWizArb.getString("MATVIEW_FOLDER")),
        new TypeToFolderNameTuple("INDEX", ExportWizArb.getString("INDEX_FOLDER")),
        new TypeToFolderNameTuple("FUNCTION", ExportWizArb.getString("FUNCTION_FOLDER")),
        new TypeToFolderNameTuple("DATABASE LINK", ExportWizArb.getString("DBLINK_FOLDER")),
        new TypeToFolderNameTuple("SYNONYM", ExportWizArb.getString("SYNONYM_FOLDER")),
        new TypeToFolderNameTuple("MATERIALIZED VIEW LOG", ExportWizArb.getString("MATVIEWLOG_FOLDER")),
        new TypeToFolderNameTuple("DIRECTORY", ExportWizArb.getString("DIRECTORY_FOLDER")),
        new TypeToFolderNameTuple("QUEUE", ExportWizArb.getString("QUEUE_FOLDER")),
        new TypeToFolderNameTuple("QUEUE TABLE", ExportWizArb.getString("QUEUETABLE_FOLDER")),
        new TypeToFolderNameTuple("CONSTRAINT", ExportWizArb.getString("CONSTRAINT_FOLDER")),
        new TypeToFolderNameTuple("REFCONSTRAINT", ExportWizArb.getString("REFCONSTRAINT_FOLDER")),        
        };
    
    /**
     * Pairs an object type with its folder name; the setters are only called from the constructor.
     */
    private static class TypeToFolderNameTuple {
        private String m_type;
        private String m_folderName;
        public  TypeToFolderNameTuple(String type, String name) {
            setType(type);
            setFolderName(name);
        }
        public String getFolderName() {
            return m_folderName;
        }
        public String getType() {
            return m_type;
        }
        protected void setFolderName(String folderName) {
            m_folderName = folderName;
        }
        protected void setType(String type) {
            m_type = type;
        }
    }
}
