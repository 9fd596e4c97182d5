/*
 * Exports a connection's database objects as a set of linked HTML pages in an output directory,
 * run as a background database task. doWork first copies the bundled static resources, then
 * createNodeTypes writes nodeTypes.html listing object types. For each filtered folder it calls
 * createNodeValues, which writes a per-type index.html and calls createNodeDetails to render each
 * object through HTMLTabFormatter. setFilter must run before doWork, because copyResourceFile and
 * createNodeTypes both read the filter. The static encoding set in the constructor is shared by
 * getFileWriter and the charset meta tag, so written bytes and the declared charset agree.
 */
package oracle.dbtools.raptor.oviewer.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseContainer;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.oviewer.OBResourcesArb;
import oracle.dbtools.raptor.plsql.PLSQLDependencies;
import oracle.dbtools.raptor.plsql.PLSQLDetails;
import oracle.dbtools.raptor.plsql.PLSQLGrants;
import oracle.dbtools.raptor.plsql.PLSQLReferences;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.FileUtils;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class ConnectionExportTask extends DatabaseQueryTask<File> {

	/**
	 * Appended to the output directory's absolute path to name the top-level page that lists
	 * object types.
	 */
	protected static final String NODE_TYPES_HTML = "/nodeTypes.html"; //$NON-NLS-1$
	
	private File _outputDir;
	protected DBObject _selectedObject;
	private ObjectFactory _factory;
    /**
     * Folders chosen for export, in the order they were passed to setFilter; it is null until
     * setFilter is called.
     */
    private List < DBFolderInstance > m_nodeTypeFilter;
	/**
	 * When true, a type with no children still gets a link in nodeTypes.html.
	 */
	private boolean m_generateEmptyTypes;
	/**
	 * Static, so the value from the most recently constructed task applies to every instance's
	 * file writers and meta tags.
	 */
	private static String m_ideEncoding;

	public ConnectionExportTask(String title, File editorName,
			DBObject selectedObject) {
        super(title, IRaptorTaskRunMode.MODAL_OPTIONAL, true, true, false);
		_outputDir = editorName;
		_selectedObject = selectedObject;
		// Falls back to UTF-8 when the IDE reports no encoding.
		m_ideEncoding = IdeUtil.getIdeEncoding ();
		if ( null == m_ideEncoding ) {
			m_ideEncoding = "UTF-8";
		}
	}

	public String getConnectionName() {
		return _selectedObject.getConnectionName();
	}

	@Override
	public File doWork() {
		if (_outputDir != null) {
			_outputDir.mkdirs();
			String fileName;

			try {
                boolean err = false;
				// Every non-directory entry of the resource package is copied under its last path
				// segment; a failed copy sets err but the loop continues, so the remaining files
				// are still copied.
				for (URL url : FileUtils.getFilesInPackage(
						"oracle.dbtools.raptor.oviewer.base.htmlExportResources", "")) { //$NON-NLS-1$ //$NON-NLS-2$
					if (!url.getFile().endsWith("/")) { //$NON-NLS-1$
						fileName = url.getFile().substring(
								url.getFile().lastIndexOf("/") + 1); //$NON-NLS-1$
                        if ( !copyResourceFile(_outputDir, url, fileName)) {
                            err = true;
                            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, this.getDescriptor().getMessage());
                        }
                    }
				}

		        // Pages are still generated after a failed copy; only afterwards does the task log
		        // and return null to signal failure.
		        createNodeTypes(_outputDir);
                if ( err) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, this.getDescriptor().getMessage());
                    return null;
                }
			} catch (IOException ie) {
				// For I/O errors and non-cancellation execution errors, the task shows and logs
				// the message, then still returns the output directory.
				setProgressbarMsg(ie.getMessage());
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ie.getStackTrace()[0].toString(), ie);
			} catch (ExecutionException ec) {
			    // A cancellation only shows a localized message and is not logged.
			    if (ec.getCause() instanceof CancellationException) { 
			        setProgressbarMsg(Messages.getString("ConnectionExportTask.4")); //$NON-NLS-1$
			    }
			    else {
	                setProgressbarMsg(ec.getMessage());
	                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ec.getStackTrace()[0].toString(), ec);
			    }
			}
		}
		if (_outputDir == null) {
			MessageDialog.information(
					Ide.getMainWindow(),
					Messages.getString("ConnectionExportTask.5"),  //$NON-NLS-1$
					Messages.getString("ConnectionExportTask.6"),  //$NON-NLS-1$
					"f1_dbdoc_html"); //$NON-NLS-1$
		}
		return _outputDir;
	}
	protected void setProgressbarMsg(String msg) {
		getDescriptor().setMessage(msg);
	}

    /**
     * Writes the header and schema heading at once, but buffers type links in sbTypes until the
     * finally block. A cancel or error midway therefore still leaves a closed page containing the
     * links gathered so far.
     */
    protected void createNodeTypes(File outputDir) throws IOException, ExecutionException {
        String conName = _selectedObject.getConnectionName();
        Connection con = _selectedObject.getConnection();
        setProgressbarMsg(OBResourcesArb.getString("DBDOC_GENERATE_OBJ_TYPE")); //$NON-NLS-1$

        // Kept in a field because createNodeDetails reads its schema when building object URLs.
        _factory =  ObjectFactory.getFactory(conName, con);
        checkCanProceed();     
		if (_factory != null) {
			Writer writer = null;
			StringBuilder sbTypes = new StringBuilder();
			
			try {
				writer = getFileWriter(outputDir.getAbsolutePath() + NODE_TYPES_HTML);
				if (writer == null) {
					return;
				}
				// write html header
				writer.write("<html>" + getLineTerminator()); //$NON-NLS-1$

				writeStyleSheetTag(writer, "./");
				writer.write("<body id=\"top_left\">" + getLineTerminator()); //$NON-NLS-1$

				writer.write("<h2>" + escapeHtml(_factory.getSchema()) + "</h2>" + getLineTerminator()); //$NON-NLS-1$
				
				// Stays false until the first link is emitted; only that link gets class current,
				// so the first non-empty type shows as selected.
				boolean firstNodeType = false;
				for (DBFolderInstance folderNode: m_nodeTypeFilter) {
					String folderTypeName = this.getFolderTypeName(folderNode);
					String locator;
					locator = ""; //$NON-NLS-1$
					// The lower-cased type names both the subdirectory and the $n argument in the
					// link, so the two must stay in step.
					File nodeDir = new File(outputDir.getAbsolutePath() + "/" + folderNode.getType().toLowerCase()); //$NON-NLS-1$
					nodeDir.mkdir();
					// Only types for which createNodeValues returns true get a link, but their
					// directory and index.html are created either way.
					if (createNodeValues(folderNode, nodeDir)) {
					    String href;
					    if (!firstNodeType) { 
					        href =  "<a href=\"javascript:$n" + "('" + folderNode.getType().toLowerCase() + "')\" id=\""+folderNode.getType().toLowerCase()+"\" class=\"current\">" + folderTypeName + "</a>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					        firstNodeType = true;
					        
					    } else {
                            href =  "<a href=\"javascript:$n" + "('" + folderNode.getType().toLowerCase() + "')\" id=\""+folderNode.getType().toLowerCase()+"\">" + folderTypeName + "</a>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					                    
					    }
						sbTypes.append(href + getLineTerminator());
					}
                    // Integer division: with 3 types each step adds 33, totalling 99, and with
                    // more than 100 types each step adds 0. That is why progress is set to 100
                    // after the loop.
                    getDescriptor().makeProgress(100/m_nodeTypeFilter.size());
					checkCanProceed();
				}
				getDescriptor().setProgress(100);
				setProgressbarMsg(OBResourcesArb.getString("DBDOC_GENERATE_COMPLETED")); //$NON-NLS-1$
			} finally {
				if (writer != null) {
					writer.write( sbTypes.toString() + getLineTerminator() + "</body> </html>"); //$NON-NLS-1$
					writer.close();
				}
			}
		}
	}

	/**
	 * fileLocator is the relative path to the copied dbdoc.js and dbdoc.css: "./" from the
	 * top-level page, "../" from a type subdirectory.
	 */
	protected static void writeStyleSheetTag(Writer writer, String fileLocator) throws IOException {
		writer.write("<head>" + getLineTerminator()); //$NON-NLS-1$
		writer.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=" + m_ideEncoding+"\" />" +  //$NON-NLS-1$ //$NON-NLS-2$
			getLineTerminator());
		writer.write("<script src=\"" + fileLocator + "dbdoc.js" + "\" type=\"text/javascript\"></script>" + getLineTerminator()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		writer.write("<link href=\"" + fileLocator + "dbdoc.css" + "\" type=\"text/css\" rel=\"stylesheet\">" + getLineTerminator()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		writer.write("</head>" + getLineTerminator()); //$NON-NLS-1$
	}

	/**
	 * Any failure opening the file shows an exception dialog and returns null instead of throwing;
	 * callers treat null as "skip this page".
	 */
	public static Writer getFileWriter(String fileName) throws IOException {
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			Writer writer = new OutputStreamWriter(bos,  m_ideEncoding);
			return writer;
		} catch (Exception E) {
			ExceptionDialog.showExceptionDialog(
					Ide.getMainWindow(), E);
		}
		return null;
	}

	/**
	 * Returns whether the type should be listed: true if at least one child was written or
	 * m_generateEmptyTypes is set. The page footer is written in finally even when listing fails.
	 */
	private boolean createNodeValues(DBFolderInstance folderInstance, File dir)
			throws IOException, ExecutionException {
		Writer writer = null;
	    boolean nonEmpty = false;
		try {
			writer = getFileWriter(dir.getAbsolutePath() + "/index.html"); //$NON-NLS-1$
			if (writer == null) {
				return false;
			}
			// write html header
			writer.write("<html>" + getLineTerminator()); //$NON-NLS-1$
			writeStyleSheetTag(writer, "../"); //$NON-NLS-1$
			writer.write("<body id=\"bottom_left\">" + getLineTerminator()); //$NON-NLS-1$

			// write table of contents
			String folderTypeName = getFolderTypeName(folderInstance);
			writer.write("<h2>" + folderTypeName + ""  //$NON-NLS-1$ //$NON-NLS-2$
					+ getLineTerminator());
			// The search box calls $d_Find to filter the links inside the narrow div as the user
			// types. The h2 opened above is closed after this div.
			writer.write("<div id=\"search\">" + //$NON-NLS-1$
					"<input type=\"text\" onkeyup=\"$d_Find('narrow',this.value,'a')\"/>" +  //$NON-NLS-1$
			"</div></h2>" + "<div id=\"narrow\">"); //$NON-NLS-1$ //$NON-NLS-2$

			try {
				List<DBChildInstance> children = folderInstance.listChildren();
				// Sorts by the NAME property through a raw Comparable cast, so every child's NAME
				// must be non-null and mutually comparable.
				Collections.sort(children, new Comparator<DBChildInstance>() {
					@Override
					public int compare(DBChildInstance o1, DBChildInstance o2) {
						return ((Comparable)o1.getProperty("NAME")).compareTo((Comparable)o2.getProperty("NAME")) ; //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
				for (DBChildInstance child : children) {
				    // Set before detail generation, so the type counts as non-empty even if that
				    // child's detail page later fails.
				    nonEmpty = true;
					String name = (String)child.getProperty("NAME"); //$NON-NLS-1$
					// The link opens in the frame named ObjectDetailsFrame. Its file name comes
					// from getEncodedURLName, while its text is HTML-escaped.
					String href = "<a href =\"" + getEncodedURLName(name)  + ".html\" "  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ "target=\"ObjectDetailsFrame\">" + escapeHtml(name) +  //$NON-NLS-1$
					"</a>"; //$NON-NLS-1$

					writer.write(href + getLineTerminator());
					createNodeDetails(folderInstance, child, dir);
					checkCanProceed();
				}
			} catch (SQLException sq) {
				setProgressbarMsg(sq.getMessage());
			} catch (AbortException a) {
				setProgressbarMsg(a.getMessage());
			}
		} finally {
			if (writer != null) {
				writer.write(getLineTerminator() + "</div></body> </html>"); //$NON-NLS-1$
				writer.close();
			}
		}
		if( m_generateEmptyTypes ) {
			return true;
		}
		return nonEmpty;
	}

	/**
	 * Replaces the five HTML-special characters, e.g. Tom's <A&B> becomes Tom&#39;s
	 * &lt;A&amp;B&gt;. A null input is returned as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break; //$NON-NLS-1$
			case '<': sb.append("&lt;"); break; //$NON-NLS-1$
			case '>': sb.append("&gt;"); break; //$NON-NLS-1$
			case '"': sb.append("&quot;"); break; //$NON-NLS-1$
			case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Encodes twice in effect: URLEncoder first turns "A B/C" into "A+B%2FC", then each % becomes
	 * %25, giving "A+B%252FC".
	 */
	public static String getEncodedURLName(String name) throws UnsupportedEncodingException {
		String encodedName = URLEncoder.encode(name, "UTF-8"); 
		encodedName  = encodedName.replaceAll("%", "%25");
		return encodedName;  
	}
	/**
	 * Prefers the label of a DatabaseContainer descriptor; otherwise uses the lower-cased folder
	 * type.
	 */
	private String getFolderTypeName(DBFolderInstance folderInstance) {
		String folderTypeName = folderInstance.getType().toLowerCase(); 
		if( folderInstance.getDescriptor() instanceof DatabaseContainer ) {
			folderTypeName = ((DatabaseContainer)folderInstance.getDescriptor()).getLabel();
		}
		return folderTypeName;
	}

	/**
	 * Builds a sqldev.nav URL from the connection, the factory's schema, the folder type and the
	 * child's NAME. It asks ViewerAddin for display models and falls back to buildPlSqlModels when
	 * it gets none. Any resulting models are rendered into dir.
	 */
	private void createNodeDetails(DBFolderInstance folderInstance, DBChildInstance child, File dir)
			throws IOException, ExecutionException {
	      String conName = _selectedObject.getConnectionName();
	         
	        ObjectFactory fact = ObjectFactory.getFactory(conName, _selectedObject.getConnection());
	        if( fact != null ) {
		        ViewerAddin addin = (ViewerAddin) AddinManager.getAddinManager().getAddin(
		        ViewerAddin.class);
				URL url = DBURLFormatHelper.getURL("sqldev.nav",
						conName, null, _factory.getSchema(), folderInstance.getType());
	            String value = (String) child.getProperty("NAME"); //$NON-NLS-1$
				url = DBURLFormatHelper.getURL(url, value);
				DBObject details = new DBObject(url);
				List<DisplayModel> models = addin.getModels(details);
				if ((models == null) || (models.size() == 0)) {
					models = buildPlSqlModels(details);
				}

				if ((models != null) && (models.size() > 0)) {
					for (DisplayModel m : models) {
						// Each model is given the connection resolved from the object's URL before
						// rendering.
						m.setConnection(details.getConnection());
					}
					setProgressbarMsg(Messages.getString("ConnectionExportTask.3") +  //$NON-NLS-1$
                            folderInstance.getType() + " " + value); //$NON-NLS-1$
					// Copies all of the child's properties so the formatter receives them as a
					// plain map.
					HashMap<String, Object> vmap = new HashMap();
					Object val = null;
					for (String propName : child.getPropertyKeys()){
						val = child.getProperty(propName);
						vmap.put(propName, val);
					}
					HTMLTabFormatter tabFmt = new HTMLTabFormatter(details, models, vmap, dir);
					tabFmt.start();
				}
                checkCanProceed();
	        }
	}

	/**
	 * Parses the major version from the text before the first dot, e.g. "19.3.0" gives 19. A
	 * missing, non-numeric or dot-first version keeps 9. Only types starting with PACKAGE, plus
	 * PROCEDURE and FUNCTION, get six models; any other type gets an empty list.
	 */
	protected List<DisplayModel> buildPlSqlModels(DBObject details)
	  {
	    LinkedList ret = new LinkedList();
	    int version = 9;
	    String dbVer = details.getDBVersion();
	    if ((dbVer != null) && (dbVer.indexOf('.') > 0)) {
	      String verStr = dbVer.substring(0, dbVer.indexOf('.'));
	      try
	      {
	        version = Integer.parseInt(verStr);
	      }
	      catch (Exception exception) {
	        version = 9;
	      }
	    }

	    if ((details.getObjectType().startsWith("PACKAGE")) || //$NON-NLS-1$
	        (details.getObjectType().equals("PROCEDURE")) || (details.getObjectType().equals("FUNCTION"))) 
	    {
	      // Doc and Code run the same all_source query and differ only in style. The name is a
	      // bind variable, while owner and type are inlined after quote doubling.
	      addDetail(ret, details, "Doc", //$NON-NLS-1$
	    		  "select text from all_source where name = :OBJECT_NAME\n" + //$NON-NLS-1$
	    				  "and owner = '" + escapeSqlLiteral(details.getSchemaName()) + //$NON-NLS-1$
	    				  "' and type = '" + escapeSqlLiteral(details.getObjectType()) + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	      addDetail(ret, details, "Details", PLSQLDetails.query(version)); //$NON-NLS-1$
	      addDetail(ret, details, "Grants", PLSQLGrants.query(version)); //$NON-NLS-1$
	      addDetail(ret, details, "References", PLSQLReferences.query(version)); //$NON-NLS-1$
	      addDetail(ret, details, "Dependencies", PLSQLDependencies.query(version)); //$NON-NLS-1$
	      addDetail(ret, details, "Code", //$NON-NLS-1$
	    		      "select text from all_source where name = :OBJECT_NAME\n" + //$NON-NLS-1$
	    				  "and owner = '" + escapeSqlLiteral(details.getSchemaName()) + //$NON-NLS-1$
	    				  "' and type = '" + escapeSqlLiteral(details.getObjectType()) + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	    }
	    return ret;
	  }

	  // doubles single quotes so the value can sit inside a SQL string literal
	  private static String escapeSqlLiteral(String value) {
	    return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	  }

	  /**
	   * Style is chosen from desc in this order: exactly "Code" gets code, anything containing
	   * "doc" ignoring case gets doc, and "Details" gets a vertical TYPE ext value. Putting "Code"
	   * first keeps it from matching the doc rule.
	   */
	  private void addDetail(List<DisplayModel> model, DBObject details, String desc, String sql) {
	    DisplayModel dm = new DisplayModel();
	    dm.setName(desc);
	    if(desc.equalsIgnoreCase("Code")) { //$NON-NLS-1$
		    dm.setStyle("code"); //$NON-NLS-1$	    	
	    } else if( desc.toLowerCase().contains("doc") ) { //$NON-NLS-1$
		    dm.setStyle("doc"); //$NON-NLS-1$	    	
	    } else if( desc.equalsIgnoreCase("Details") ) { //$NON-NLS-1$
	    	dm.getExtValues().put( "TYPE", "vertical" ); //$NON-NLS-1$ //$NON-NLS-2$
	    }

	    Query query = new Query();
	    query.setSql(sql);
	    dm.addQuery(query);

	    model.add(dm);
	  }

	/**
	 * Uses the platform separator, so generated files differ in line endings between systems.
	 */
	private static String getLineTerminator() {
		return System.getProperty("line.separator"); //$NON-NLS-1$
	}

	/**
	 * With params, each line goes through MessageFormat.format, so {0} is replaced and single
	 * quotes act as quoting, and is rewritten with the platform terminator in the default charset.
	 * Without params, bytes are copied unchanged in 4096-byte chunks. Failures surface as
	 * IOException; otherwise the method returns true.
	 */
	private boolean copyFileFromJar(URL resFile, File destFile, Object[] params)
			throws IOException {
	    destFile.createNewFile();
	    InputStream source = resFile.openStream(); 
	    FileOutputStream dest = new FileOutputStream(destFile);
	    BufferedInputStream bis = new BufferedInputStream(source);
	    if (params != null) {
	        //process parameters
	        BufferedReader in = new BufferedReader(new InputStreamReader(source));
	        String inputLine;
	        byte[] term = getLineTerminator().getBytes();
	        while ((inputLine = in.readLine()) != null) {
	          inputLine = MessageFormat.format(inputLine, params);
	           dest.write(inputLine.getBytes());
	           dest.write(term);
	        }        
	    } else {
		    int length;
		    byte[] buffer = new byte[4096];
			while ((length = bis.read(buffer)) != -1) {
				dest.write(buffer, 0, length);
			}
	    }
	    dest.close();
	    source.close();
		return true;
	}
	/**
	 * Only index.html is templated, with the first filtered type lower-cased, or an empty string
	 * when the filter is empty. An IOException is shown as a progress message and yields false.
	 */
	protected boolean copyResourceFile(File outputDir, URL url,
			String fileName) {
		Object[] params= null;
		try {
			if("index.html".equals(fileName))  { //$NON-NLS-1$
                if(m_nodeTypeFilter.size() > 0) {
                    params = new Object[] {m_nodeTypeFilter.get(0).getType().toLowerCase() };    
                } else {
                    params = new Object[] {"" };    
                }
		    }
			return copyFileFromJar(url, new File(outputDir.getAbsolutePath()
					+ "/" + fileName), params);			 //$NON-NLS-1$
		} catch (IOException ie) {
			setProgressbarMsg(ie.getMessage());
		}
		return false;
	}

	public String getQuery() {
		return Messages.getString("ConnectionExportTask.2");
	}

    /**
     * Keeps only DBFolderInstance elements, in their given order. That order sets the link order
     * in nodeTypes.html and which type index.html receives.
     */
    public void setFilter(Object[] nodeTypeFilter) {
        List < DBFolderInstance > filter = new ArrayList < DBFolderInstance > ();
        for (Object v: nodeTypeFilter) {
            if (v instanceof DBFolderInstance)  { 
                filter.add((DBFolderInstance)v);
            }
        }
        this.m_nodeTypeFilter = filter; 
        
    }


	/**
	 * Read by createNodeValues when deciding whether an empty type still gets a link.
	 */
	public void setGenerateEmptyTypes(boolean generateEmptyTypes) {
		this.m_generateEmptyTypes = generateEmptyTypes;
		
	}

}
