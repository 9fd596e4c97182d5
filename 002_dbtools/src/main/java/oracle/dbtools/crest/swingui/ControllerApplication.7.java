package oracle.dbtools.crest.swingui;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Iterator;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import oracle.dbtools.crest.imports.cubeviews.CubeViewsHandler;
import oracle.dbtools.crest.imports.ddl.DDLFilesCollector;
import oracle.dbtools.crest.imports.ddl.DDLHandler;
import oracle.dbtools.crest.imports.erwin.ERwinHandler;
import oracle.dbtools.crest.imports.var.ImportTypeSelector;
import oracle.dbtools.crest.imports.var.MappedVarsCollector;
import oracle.dbtools.crest.imports.var.VARParser;
import oracle.dbtools.crest.imports.xmla.XMLAHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class ControllerApplication extends AbstractController {
    private static final Logger LOGGER = new Logger(ControllerApplication.class);

	/**
	 * All import actions share this menu path, so they appear together under the import caption of
	 * the file menu.
	 */
	private static final String[] IMPORT_PATH = { ControllerApplication.FILE_PATH[0], ControllerApplication.IMPORT_CAPTION };

    class ImportERwin7 extends MDBAction {

    	private ImportERwin7() {
            super(MenuUtils.getMnemonicStr(IMPORT_ERWIN7_CAPTION), getConfiguration().getIcon("XML_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_ERWIN7_CAPTION));
            // Each import that has a shortcut uses Ctrl+Shift with a different key (R, A, C, D,
            // V). ImportERwin4 has no accelerator.
            this.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_R,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }
    	
        public void doActionPerformed(ActionEvent e) {
            // Unlike the other imports, this action takes the first design rather than asking the
            // user to choose. A null result means nothing runs.
            Design item = getApplicationView().selectFirstDesign();
            if (item != null) {
                getApplicationView().setCurrentDesign(item);
                execute();
            }
        }
        
        public void execute() {
            try {
            	// A design that already has content is left untouched. A new design is added and
            	// made current so the import lands there instead.
            	if (!designIsEmpty()) {            		
					Design item = getApplicationView().addDesign(false);
		            getApplicationView().setCurrentDesign(item);
				}
                URLFilter urlFilter = new URLFilter() {
                    public boolean accept(URL url) {
                        File f = new File(url.getPath());
                        // Directories are accepted so the user can navigate. The extension test
                        // ignores case, so "MODEL.XML" matches too.
                        return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
                    }

                    public String toString() {
                        return Messages.getString("ControllerApplication.ERwin7xFiles");
                    }
                };

                // Create a URLChooser
                URLChooser urlChooser = DialogUtil.newURLChooser();
                // Clear any pre-existing Filters on the URLChooser
                urlChooser.clearChooseableURLFilters();
                urlChooser.setSelectionScope(0);
                urlChooser.setSelectionMode(0);
                // Set URLChooser to not display JARs as directories in
                // file system
                urlChooser.setShowJarsAsDirs(false);
                // Add the custom filter to the URLChooser
                urlChooser.setURLFilter(urlFilter);

                // The configured import path takes precedence. The user's home directory is used
                // only when no path is set, and if both are missing the chooser keeps its own
                // starting location.
                String defPath = getApplicationView().getSettings().getDefaultImportPath();
                if (defPath != null) {
                    urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
                } else {
                	URL homeURL = getApplicationView().getUserHomeDirectory();
                	if (homeURL != null) {
                		urlChooser.setSelectedURL(homeURL);
                	}
                }
                // Pop up a dialog, asking for open URL.
                if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.ImportERwinFileTitle")) == 0) {
                	// The wait cursor stays on for the whole parse. The finally block restores the
                	// default cursor even if parsing throws, and the exception then reaches the
                	// outer catch.
                	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                	try {
						File file = new File(urlChooser.getSelectedURL().getPath());
						if (file != null) {
							ApplicationView.log(Messages.getString("ControllerApplication.ImportERwinFileTitle"));			        	
							ERwinHandler handler = new ERwinHandler(getApplicationView(), false);
							// The version argument is the only difference from ImportERwin4, which
							// passes 4 with the same filter and dialog setup.
							handler.parse(file, 7);
						}
                	} finally {
                		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	}
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing ERwin 7.x File", ex);
            }
        }
    }

    class ImportERwin4 extends MDBAction {

    	private ImportERwin4() {
            super(MenuUtils.getMnemonicStr(IMPORT_ERWIN4_CAPTION), getConfiguration().getIcon("XML_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_ERWIN4_CAPTION));
        }

        public void doActionPerformed(ActionEvent e) {
            // A null selection means the user chose no design, and execute is skipped.
            Design item = getApplicationView().selectDesign();
            if (item != null) {
                getApplicationView().setCurrentDesign(item);
                execute();
            }
        }

        public void execute() {
            try {
            	if (!designIsEmpty()) {
					Design item = getApplicationView().addDesign(false);
		            getApplicationView().setCurrentDesign(item);
				}
                URLFilter urlFilter = new URLFilter() {
                    public boolean accept(URL url) {
                        File f = new File(url.getPath());
                        return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
                    }

                    public String toString() {
                        return Messages.getString("ControllerApplication.ERwin4xFiles");
                    }
                };

                // Create a URLChooser
                URLChooser urlChooser = DialogUtil.newURLChooser();
                // Clear any pre-existing Filters on the URLChooser
                urlChooser.clearChooseableURLFilters();
                urlChooser.setSelectionScope(0);
                urlChooser.setSelectionMode(0);
                // Set URLChooser to not display JARs as directories in
                // file system
                urlChooser.setShowJarsAsDirs(false);
                // Add the custom filter to the URLChooser
                urlChooser.setURLFilter(urlFilter);

                String defPath = getApplicationView().getSettings().getDefaultImportPath();
                if (defPath != null) {
                    urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
                } else {
                	URL homeURL = getApplicationView().getUserHomeDirectory();
                	if (homeURL != null) {
                		urlChooser.setSelectedURL(homeURL);
                	}
                }
                // Pop up a dialog, asking for open URL.
                if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.ImportERwinFileTitle")) == 0) {
                	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                	try {
						File file = new File(urlChooser.getSelectedURL().getPath());
						if (file != null) {
							ApplicationView.log(Messages.getString("ControllerApplication.ImportERwinFileTitle"));			        	
							ERwinHandler handler = new ERwinHandler(getApplicationView(), false);
							handler.parse(file, 4);
						}
                	} finally {
                		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	}
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing ERwin 4.x File", ex);
            }
        }
    }
    
    class ImportXMLA extends MDBAction {

    	private ImportXMLA() {
            super(MenuUtils.getMnemonicStr(IMPORT_XMLA_CAPTION), getConfiguration().getIcon("XMLA_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_XMLA_CAPTION));
            this.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_A,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        public void doActionPerformed(ActionEvent e) {
            Design item = getApplicationView().selectDesign();
            if (item != null) {
                getApplicationView().setCurrentDesign(item);
                execute();
            }
        }

        public void execute() {
            try {
            	if (!designIsEmpty()) {
					Design item = getApplicationView().addDesign(false);
		            getApplicationView().setCurrentDesign(item);
				}
                URLFilter urlFilter = new URLFilter() {
                    public boolean accept(URL url) {
                        File f = new File(url.getPath());
                        // Only .xmla files are listed, unlike the .xml filter used by the ERwin
                        // and Cube Views imports.
                        return f.getName().toLowerCase().endsWith(".xmla") || f.isDirectory();
                    }

                    public String toString() {
                        return Messages.getString("ControllerApplication.XMLAFiles");
                    }
                };

                // Create a URLChooser
                URLChooser urlChooser = DialogUtil.newURLChooser();
                // Clear any pre-existing Filters on the URLChooser
                urlChooser.clearChooseableURLFilters();
                urlChooser.setSelectionScope(0);
                urlChooser.setSelectionMode(0);
                // Set URLChooser to not display JARs as directories in
                // file system
                urlChooser.setShowJarsAsDirs(false);
                // Add the custom filter to the URLChooser
                urlChooser.setURLFilter(urlFilter);

                String defPath = getApplicationView().getSettings().getDefaultImportPath();
                if (defPath != null) {
                    urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
                } else {
                	URL homeURL = getApplicationView().getUserHomeDirectory();
                	if (homeURL != null) {
                		urlChooser.setSelectedURL(homeURL);
                	}
                }
                // Pop up a dialog, asking for open URL.
                if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.ImportXMLAFileTitle")) == 0) {
                	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                	try {
						File file = new File(urlChooser.getSelectedURL().getPath());
						if (file != null) {
							String newName = file.getName();
							int dot = newName.lastIndexOf('.');
				            if (dot > -1) {
				                newName = newName.substring(0, dot);
				            }
							ApplicationView.log(Messages.getString("ControllerApplication.ImportXMLAFileTitle"));
							// Read after the design may have been swapped for a freshly added one,
							// so it reflects whichever design is current at this point.
							boolean importToExisting = !getDesign().isNewDesign();				        	
							XMLAHandler handler = new XMLAHandler(getApplicationView(), importToExisting);
							handler.parse(file);
						}
                	} finally {
                		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	}
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing XMLA File!", ex);
            }
        }
    }

	class ImportCubeViewsXML extends MDBAction {

		private ImportCubeViewsXML() {
			super(MenuUtils.getMnemonicStr(Messages.getString("ControllerApplication.CubeViewsMetadata")), getConfiguration().getIcon("XML_FILE_ICON", getPreferredIconSize()));
			this.setMenuPath(IMPORT_PATH);
			this.setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerApplication.CubeViewsMetadata")));
			this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
		}

		public void doActionPerformed(ActionEvent e) {
			Design item = getApplicationView().selectDesign();
			if (item != null) {
				getApplicationView().setCurrentDesign(item);
				execute();
			}
		}

		public void execute() {
			boolean importToCurrent = false;
			int entCount = getLogicalDesign().getEntitySet().size();
			int tabCount = 0;
			int rmCount = 0;
			// Tables are summed over every relational design, and each design adds one to rmCount.
			// For example, models with 3 and 5 tables give tabCount 8 and rmCount 2.
			for (Iterator it = getDesign().getRelationalDesigns().iterator(); it.hasNext();) {
				RelationalDesign rd = (RelationalDesign) it.next();
				tabCount += rd.getTableSet().size();
				rmCount++;
			}
			// Asks before importing whenever the design is not new or already holds entities or
			// tables. Answering No returns before any file chooser opens. An untouched new design
			// skips the question and imports with importToCurrent left false.
			if (!getDesign().isNewDesign() || (entCount+tabCount)>0) {
				String qEntityCount = String.valueOf(entCount);
				String qTableCount = String.valueOf(tabCount);
				String qRMCount = String.valueOf(rmCount);
				
				String entMsg = MessageFormat.format(Messages.getString("ControllerApplication.LogicalModelEntities"), qEntityCount);				
				// Table count and relational model count are passed in that order as the two
				// format arguments. The three messages are joined with no separator, so any
				// spacing must come from the message text.
				String tabMsg = MessageFormat.format(Messages.getString("ControllerApplication.TablesInrelationalModel"), qTableCount, qRMCount);				
				String msg = Messages.getString("ControllerApplication.ImportToCurrentDesign");
				
				int ret = JOptionPane.showConfirmDialog(
						Ide.getMainWindow(), 
						entMsg+tabMsg+msg,
						Messages.getString("ControllerApplication.CubeViewsImportToExistingDesign"),  JOptionPane.YES_NO_OPTION);
				if (ret == JOptionPane.YES_OPTION) {
					importToCurrent = true;
				} else {
					return;
				}
			}
			try {
				URLFilter urlFilter = new URLFilter() {
					public boolean accept(URL url) {
						File f = new File(url.getPath());
						return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
					}

					public String toString() {
						return Messages.getString("ControllerApplication.CubeViewsMetadataFiles");
					}
				};

				// Create a URLChooser
				URLChooser urlChooser = DialogUtil.newURLChooser();
				// Clear any pre-existing Filters on the URLChooser
				urlChooser.clearChooseableURLFilters();
				urlChooser.setSelectionScope(0);
				urlChooser.setSelectionMode(0);
				// Set URLChooser to not display JARs as directories in
				// file system
				urlChooser.setShowJarsAsDirs(false);
				// Add the custom filter to the URLChooser
				urlChooser.setURLFilter(urlFilter);

				String defPath = getApplicationView().getSettings().getDefaultImportPath();
				if (defPath != null) {
					urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
				} else {
					URL homeURL = getApplicationView().getUserHomeDirectory();
					if (homeURL != null) {
						urlChooser.setSelectedURL(homeURL);
					}
				}
				// Pop up a dialog, asking for open URL.
				if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.ImportCubeViewsMetadata")) == 0) {
					Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						File file = new File(urlChooser.getSelectedURL().getPath());
						if (file != null) {
							String newName = file.getName();
							int dot = newName.lastIndexOf('.');
				            if (dot > -1) {
				                newName = newName.substring(0, dot);
				            }
							ApplicationView.log(Messages.getString("ControllerApplication.ImportCubeViewsMetadata"));
							// The flag is set on the design just before parsing, so the handler
							// reads the user's answer from the confirmation dialog above.
							getDesign().setImportToCurrent(importToCurrent);
							CubeViewsHandler handler = new CubeViewsHandler(getApplicationView());
							handler.parse(file);
						}
					} finally {
						// Cleared in the finally block so the import-to-current flag never
						// outlives this import, even when parsing throws, and later imports start
						// from a new-design state.
						getDesign().setImportToCurrent(false);
						Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			} catch (Exception ex) {
				LOGGER.error("Error Importing Cube Views Meta Data!", ex);
			}
		}
	}
    
    class ImportDDL extends MDBAction {

    	private ImportDDL() {
            super(MenuUtils.getMnemonicStr(IMPORT_DDL_CAPTION), getConfiguration().getIcon("DDL_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_DDL_CAPTION));
            this.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_D,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        }

        public void doActionPerformed(ActionEvent e) {
            Design item = getApplicationView().selectDesign();
            if (item != null) {
                getApplicationView().setCurrentDesign(item);
                execute();
            }
        }

        public void execute() {
            try {
            	DDLFilesCollector collector = new DDLFilesCollector(getApplicationView());
                if (collector.showDialog()) {
                	Object[] dds = collector.getDDLFiles();
                	// dds[0] is read only when the list is non-empty. An empty selection imports
                	// nothing, even after the dialog was confirmed.
                	if(dds.length > 0){
                    	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    	try {
        					// The base name comes from the first file only. "orders.ddl" gives
        					// "orders", "a.b.sql" gives "a.b", and a name with no dot is kept
        					// whole.
        					String newName = ((File) dds[0]).getName();
        					int dot = newName.lastIndexOf('.');
        		            if (dot > -1) {
        		                newName = newName.substring(0, dot);
        		            }
        		            String designPath = getApplicationView().getCurrentDesign().getDesignPath();
        		            ApplicationView.log(Messages.getString("ControllerApplication.ImportingDDLFile"));
        		            DDLHandler handler = new DDLHandler(getApplicationView(), collector.getSelectedModel(), collector.swapTargetModel(), collector.skipMergeDialog());
        		        	// The file list is fetched from the collector again here rather than
        		        	// reusing dds.
        		        	handler.parse(collector.getDDLFiles(), newName, designPath);
                    	} finally {
                    		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    	}
                	}
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing DDL File!", ex);
            }
        }
    }
    
    class ImportVar extends MDBAction {
    	
    	/**
    	 * Left null until getImportTypeSelector first runs.
    	 */
    	ImportTypeSelector typeSelector = null;
    	
    	private ImportVar() {
            super(MenuUtils.getMnemonicStr(IMPORT_VAR_CAPTION), getConfiguration().getIcon("VAR_FILE_ICON", getPreferredIconSize()));
            this.setMenuPath(IMPORT_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(IMPORT_VAR_CAPTION));
            this.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_V,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
   	
        }
        
    	/**
    	 * Created once on first use and then reused, so the same selector instance, and whatever
    	 * it last held, serves every run of this action.
    	 */
    	public ImportTypeSelector getImportTypeSelector() {
    		if (typeSelector == null) {
    			typeSelector = new ImportTypeSelector(getApplicationView());
    		}
    		return typeSelector;
    	}

        /**
         * Shows the dialog first and then reads the result, so the value always comes from the
         * latest showing.
         */
        private int getImportType() {
            getImportTypeSelector().showDialog();
            return getImportTypeSelector().getResult();
        }
        
        public void doActionPerformed(ActionEvent e) {
        	// Runs before the type selector opens, so cancelling that dialog still leaves the
        	// newly added design current.
        	if (!designIsEmpty()) {            		
				Design item = getApplicationView().addDesign(false);
	            getApplicationView().setCurrentDesign(item);
			}
            try {
            	File vars = null;
                int result = getImportType();
                // result 2 means the selector was cancelled
                if (result == 2) {
                	return;
                }
                int dbType = getImportTypeSelector().getdbType();
                boolean importProcessModel = getImportTypeSelector().importProcessModel();
                
                // Only dbType 2 (multiple mapped files) and dbType 1 (a single .var file) do
                // anything. Any other value falls through with no import.
                if (dbType == 2) {                
                	MappedVarsCollector collector = new MappedVarsCollector(getApplicationView());
                	if (collector.showDialog(getApplicationView())){
                        Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                		try {
                	    	VARParser parser = new VARParser();
                           	ApplicationView.log(Messages.getString("ControllerApplication.ImportMultiMappedVARFiles"));
                    		// With no single file and no parser type, the collector supplies the
                    		// input files.
                    		parser.parse(null, getApplicationView(), collector, null, importProcessModel);                                		
                    	} finally {
                    		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    	}
                	}
                } else if ( dbType == 1) {
			        URLFilter urlFilter = new URLFilter() {
			            public boolean accept(URL url) {
			                File f = new File(url.getPath());
			                return f.getName().toLowerCase().endsWith(".var") || f.isDirectory();
			            }
			            public String toString() {
			                return Messages.getString("ControllerApplication.VARFiles");
			            }
			        };
			        // Create a URLChooser
	                URLChooser urlChooser = DialogUtil.newURLChooser();
	                // Clear any pre-existing Filters on the URLChooser
	                urlChooser.clearChooseableURLFilters();
	                urlChooser.setSelectionScope(0);
	                urlChooser.setSelectionMode(0);
	                // Set URLChooser to not display JARs as directories in
	                // file system
	                urlChooser.setShowJarsAsDirs(false);
	                // Add the custom filter to the URLChooser
	                urlChooser.setURLFilter(urlFilter);
	                
	                String defPath = getApplicationView().getSettings().getDefaultImportPath();
	                if (defPath != null) {
	                    urlChooser.setSelectedURL(URLFactory.newDirURL(defPath));
	                } else {
	                	URL homeURL = getApplicationView().getUserHomeDirectory();
	                	if (homeURL != null) {
	                		urlChooser.setSelectedURL(homeURL);
	                	}
	                }
	                // Pop up a dialog, asking for open URL.
	                if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ControllerApplication.SelectAFile")) == 0) {
	                	vars = new File(urlChooser.getSelectedURL().getPath());	        		        	
		            if (vars != null){
			            File selectedFile = vars;
	                	Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	                	try {
	                    	VARParser parser = new VARParser(); 
	                       	// The loading flag is set only around the parse. The inner finally
	                       	// clears it before the outer finally restores the cursor, so it is
	                       	// reset even when parsing fails.
	                       	ApplicationView.loading = true;
	                    	try {
		                    	String parserType;
		                    	switch (getImportTypeSelector().getComboIndex()) {
		                    	case 0:
		                    		parserType = "Sterling COOL:DBA V2.1";
		                    		break;
		                    	case 1:
		                    		parserType = "Sterling Bsnteam V7.2";
		                    		break;
		                    	case 2:
		                    		parserType = "Cayenne Bsnteam V7.2";
		                    		break;
		                    	// Any combo index outside 0 to 2 falls back to the same parser
		                    	// type as index 0.
		                    	default:
		                    		parserType = "Sterling COOL:DBA V2.1";      			
		                    	}		
		                    	ApplicationView.log(Messages.getString("ControllerApplication.ImportVARFile"));
		                		parser.parse(selectedFile, getApplicationView(), null, parserType, importProcessModel);
		                	} finally {
		                		ApplicationView.loading = false;
		                	}
	                	} finally {
	                		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	                	}
                	}
	                }
                }
            } catch (Exception ex) {
            	LOGGER.error("Error Importing VAR File!", ex);
            }
        }
    }
}
