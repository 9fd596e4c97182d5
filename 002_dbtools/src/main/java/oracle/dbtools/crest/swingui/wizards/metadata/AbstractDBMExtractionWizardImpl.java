/*
 * Builds and drives the shared Swing parts of a database metadata extraction wizard: a schema tab
 * backed by lsSchemas, and a third tab whose inner tabbed pane holds one object table per kind,
 * built by subclasses through addTabs and addTab. getSchemas fills lsSchemas from the wizard's
 * controller. getDBObjects then asks the controller for objects of those schemas, passes them to
 * initSpecificObjects, and marks the ones already present in the relational or storage design
 * unless the handler's all-selected flag is on. The table models read DBObject lists directly, so
 * checkbox edits, select/deselect buttons and regex filter fields all act on the objects
 * themselves. getSecondTab must run before getSchemas, because it creates lsSchemas and tbSchemas.
 */
package oracle.dbtools.crest.swingui.wizards.metadata;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.oracle.MOHSynonymOracle;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.exceptions.CancelException;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Subclasses supply the per-database tabs and lists through the abstract hooks. The string
 * constants are object type names, matched case-insensitively against DBObject.getType().
 */
public abstract class AbstractDBMExtractionWizardImpl {
    public final static String DATABASE = "DATABASE";
    public final static String TABLE = "TABLE";
    public final static String VIEW = "VIEW";
    public final static String LOGIN = "LOGIN";
    public final static String USER = "USER";
    public final static String ROLE = "ROLE";
    public final static String RULE = "RULE";
    public final static String DEFAULT = "DEFAULT";
    public final static String PROCEDURE = "PROCEDURE";
    public final static String TRIGGER = "TRIGGER";
    public final static String DATATYPE = "DATATYPE";
    public final static String ALIAS = "ALIAS";
    public final static String BUFFERPOOL = "BUFFERPOOL";
    public final static String NODEGROUP = "NODEGROUP";
    public final static String OWNER = "OWNER";
    public final static String SEQUENCE = "SEQUENCE";
    public final static String USERGROUP = "USERGROUP";
    public final static String TABLESPACE = "TABLESPACE";
    public final static String AUX_TABLE = "AUX TABLE";
    public final static String STORAGE_GROUP = "STORAGE GROUP";
    public final static String VCAT = "VCAT";
    public final static String VOLUME = "VOLUME";
	/**
	 * Created lazily by getTabbedPane with its tabs at the bottom; getThirdTab, getCurrentTable
	 * and getTables all share this one instance.
	 */
	protected JTabbedPane tpane;
    protected JTable tbSchemas;
    /**
     * Null until getSecondTab creates it; SchemasModel reads this field on every call rather than
     * keeping its own reference.
     */
    protected List lsSchemas;
    /**
     * Both fields exist from construction; the second-tab field filters tbSchemas, and the
     * third-tab field filters whichever inner table is visible when the text changes.
     */
    protected JTextField secondTabFilterText = new JTextField();
    protected JTextField thirdTabFilterText = new JTextField();
	protected JTable tbTables;
	protected JTable tbViews;
	/**
	 * ObjectModel keeps the list it is given by reference, so rows appear only if the list is
	 * filled in place and the table is then told of the change.
	 */
	protected List lsTables = new ArrayList();
	protected List lsViews = new ArrayList();
	protected DBMExtractionWizard wizard;
    /**
     * chSecondaryTables and chSpatial stay null unless getSecondTab ran with connection type 1.
     */
    public JCheckBox chSecondaryTables;
    public JCheckBox chAllSelected;
    public JCheckBox chSpatial;
    /**
     * Used only by getDBObjects to pre-mark objects that already exist; if either is null, the
     * storage-design lookup or all marking is skipped.
     */
    private RelationalDesign relationalDesign;
    private RDBMSSite rdbmsSite;

    protected final static Logger LOGGER = new Logger(AbstractDBMExtractionWizardImpl.class);
    
	

    /**
	 * @param wizard2 the wizard this implementation belongs to
	 */
	public AbstractDBMExtractionWizardImpl( DBMExtractionWizard wizard2) {
		super();
		this.wizard = wizard2;
	}
	/**
	 * getCurrentList must return the list behind the visible inner tab, because the third-tab
	 * buttons pair it with getCurrentTable. addTabs is called from getThirdTab, clearAll at the
	 * start of each object reload, and initSpecificObjects receives the fetched objects before
	 * updateTables.
	 */
	abstract protected  List getCurrentList();
    abstract protected void addTabs();
    abstract protected void updateTables();
    abstract public List getSelectedObjects();
    abstract protected void clearAll();
    abstract protected void initSpecificObjects(List objects);

    /**
     * Tells each table that its list changed; the models are backed by lists changed directly and
     * fire no events themselves. Tables not built yet (null) are skipped.
     */
    protected static void fireDataChanged(JTable... tables) {
        for (JTable t : tables) {
            if (t != null && t.getModel() instanceof AbstractTableModel)
                ((AbstractTableModel) t.getModel()).fireTableDataChanged();
        }
    }
    
    /**
     * The models and the select/deselect helpers go through here, so a null object is ignored;
     * checkAll's selected-rows branch calls DBObject.setSelected directly instead.
     */
    public void setSelected(DBObject dbo, boolean selected) {
        if (dbo != null) {
            dbo.setSelected(selected);
        }
    }
    
    /**
     * Returns a new list that keeps source order; the type test ignores case, so a type of "table"
     * matches TABLE.
     */
    protected List getObjectsByType(List objectsSource, String type) {
	    List objects = new ArrayList();
	    for (Iterator iter = objectsSource.iterator() ; iter.hasNext() ; ){
	        DBObject dbo = (DBObject) iter.next();
	        if (dbo.getType().equalsIgnoreCase(type)) {
	            objects.add(dbo);
	        }
	    }
        return objects;
	}
	
    protected JTabbedPane getTabbedPane(){
        if (tpane == null) {
            tpane = new JTabbedPane(JTabbedPane.BOTTOM);
        }
        return tpane;
    }
	
	/**
	 * Handles a tab that is a JScrollPane directly, as addTab makes, and also a tab wrapped in a
	 * JPanel, where the first JScrollPane child is used. Returns null when no tab is selected or
	 * when no JTable sits in a viewport.
	 */
	protected JTable getCurrentTable(){
		Component c = getTabbedPane().getSelectedComponent();
		if (c != null && c instanceof JPanel) {
			JPanel panel = (JPanel) c;
			for (int i = 0 ; i < panel.getComponentCount() ; i ++) {
				if (panel.getComponent(i) instanceof JScrollPane) {
					c = panel.getComponent(i);
					break;
				}
			}
		}
		if (c != null && c instanceof JScrollPane) {
			JScrollPane sp = (JScrollPane)c;
			int cnum = sp.getComponentCount();
			for (int i = 0 ; i < cnum ; i ++){
				Component comp=sp.getComponent(i);
				if (comp instanceof JViewport) {
					JViewport viewport = (JViewport) comp;
					Component view=viewport.getComponent(0);
					if (view instanceof JTable) {
						JTable table = (JTable) view;
						return table;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects tables only from tabs that are JScrollPanes themselves; unlike getCurrentTable, it
	 * does not look inside tabs wrapped in a JPanel.
	 */
	public List getTables(){
	    List list = new ArrayList();
	    int count = getTabbedPane().getComponentCount();
	    for (int i = 0 ; i < count ; i++) {
	        Component c = getTabbedPane().getComponent(i);
	        if (c != null && c instanceof JScrollPane) {
	            JScrollPane sp = (JScrollPane)c;
	            int cnum = sp.getComponentCount();
	            for (int j = 0 ; j < cnum ; j++) {
	                Component comp=sp.getComponent(j);
	                if (comp instanceof JViewport) {
	                    Component view = ((JViewport)comp).getComponent(0);
	                    if (view instanceof JTable) {
	                        list.add(view);
	                    }
	                }
	            }
	        }
	    }
	    
	    return list;
	}
	
	/**
	 * Columns are selected flag, schema and name. Row indexes are list indexes, so view rows from
	 * a sorted or filtered table must go through convertRowIndexToModel.
	 */
	class ObjectModel extends AbstractTableModel{
		List list;
		
		public ObjectModel(List list) {
			this.list=list;
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getRowCount() {
			return list.size();
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("AbstractDBMExtractionWizardImpl.Selected") ; //$NON-NLS-1$
			} else if (column == 1) {
				return Messages.getString("AbstractDBMExtractionWizardImpl.Schema") ; //$NON-NLS-1$
			} else if (column == 2) {
				return Messages.getString("AbstractDBMExtractionWizardImpl.ObjectName") ; //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}
		
		/**
		 * Column 2 (object name) is what the filter text matches against, via
		 * getFilterColumn(JTable).
		 */
		public int getFilterColumn() {
			return 2;
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {// only first column is editable
			if (columnIndex==0)
				return true;
			return false;
		}
		
		@Override
		public Class getColumnClass(int column) {
			if (column == 0)
				return Boolean.class;
	
			return String.class;
		}
	
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A row index past the end of the list yields null instead of an exception.
			if (rowIndex < list.size()) {
				DBObject obj = (DBObject) list.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return obj.isSelected()?Boolean.TRUE:Boolean.FALSE ;
				case 1:
					// A synonym shows its own schema and the target owner joined by " / "; for
					// example, schema A with target owner B shows "A / B".
					if ("SYNONYM".equalsIgnoreCase(obj.getType())) { //$NON-NLS-1$
						String owner = MOHSynonymOracle.getSynonymObjectOwner(obj);
						return obj.getSchema()+" / "+owner; //$NON-NLS-1$
					}
					return obj.getSchema();
				case 2:
	                // The name column is joined the same way, and the filter is anchored at the
	                // start, so a synonym matches by its own name, not by its target's name.
	                if ("SYNONYM".equalsIgnoreCase(obj.getType())) { //$NON-NLS-1$
	                    String name = MOHSynonymOracle.getSynonymObjectName(obj);
	                    return obj.getName()+" / "+name; //$NON-NLS-1$
	                }
					return obj.getName();
				default:
					return new Integer(rowIndex * columnIndex);
				}
			}
			return null;
		}
	
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Only the checkbox column writes back. The cast to Boolean holds because
			// getColumnClass(0) makes JTable use a Boolean editor.
			if (columnIndex==0){
				DBObject obj = (DBObject) list.get(rowIndex);
				setSelected(obj, ((Boolean)value).booleanValue());
			}
		}
	}

	/**
	 * Reads the outer lsSchemas on every call, so it always reflects the current list field. The
	 * filter column 1 is the schema name.
	 */
	class SchemasModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return lsSchemas.size();
		}

		public String getColumnName(int column) {
			if (column == 0)
				return Messages.getString("AbstractDBMExtractionWizardImpl.Selected"); //$NON-NLS-1$
			else if (column == 1)
				return Messages.getString("AbstractDBMExtractionWizardImpl.Schema"); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		
		public int getFilterColumn() {
			return 1;
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {// only first column is editable
			if (columnIndex==0)
				return true;
			return false;
		}
		
		@Override
		public Class getColumnClass(int column) {
			if (column == 0)
				return Boolean.class;

			return String.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (rowIndex < lsSchemas.size()) {
				DBObject obj = (DBObject) lsSchemas.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return obj.isSelected()?Boolean.TRUE:Boolean.FALSE;
				case 1:
					return obj.getName();
				default:
					return null;
				}
			}
			return null;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (columnIndex==0){
				DBObject obj = (DBObject) lsSchemas.get(rowIndex);
				setSelected(obj, ((Boolean)value).booleanValue());
			}
		}
	}
	
	/**
	 * The table argument is overwritten, so callers must keep the returned table. The auto row
	 * sorter is required because newFilter and clearFilter cast getRowSorter() to
	 * DefaultRowSorter.
	 */
	protected JTable addTab(JTable table, List list, String tabName) {
		table = new JTable(new ObjectModel(list));
		table.setAutoCreateRowSorter(true);
		WindowsTableHeader.setSortedHeader(table);
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(60);
	    JScrollPane sp = new JScrollPane(table);
	    getTabbedPane().addTab(tabName, sp);
	    return table;
	}

    /**
     * Gets schemas.
     *
     * @param reload true to refresh list, otherwise collected information will be used.
     * @return result of schemas extraction
     */
    protected boolean getSchemas(boolean reload) {
        // With reload false, returns true and leaves the list untouched. Otherwise it returns true
        // only when the fetch succeeds. A missing driver or another exception shows a message and
        // returns false; a cancel returns false silently.
        if (reload) {
            wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
				// Cleared before fetching, so a failed or cancelled fetch leaves an empty list
				// rather than stale schemas.
				lsSchemas.clear();
				try {
					
					List schemasResult = wizard.getController().getSchemas(wizard.getSelectedConnectionType(), wizard.getSelectedConnection());
                    // An empty result still counts as success, with an empty table.
                    if (schemasResult.size() > 0) {
                        lsSchemas.addAll(schemasResult);                        
                    }
                    // The schema model is backed directly by lsSchemas and fires no change events,
                    // so the change is fired and the table is refreshed by hand.
                    fireDataChanged(tbSchemas);
                    tbSchemas.updateUI();
					return true;
				} catch (ClassNotFoundException ex) {
					MessageDialogs.showErrorMessage(wizard, Messages.getString("AbstractDBMExtractionWizardImpl.UnableFindRequiredDriver")); //$NON-NLS-1$
					LOGGER.error(ex);
				} catch (CancelException ex) {
                    // Do nothing
                } catch (Exception ex){
					MessageDialogs.showErrorMessage(wizard, ex.getMessage());
					LOGGER.error(ex);
				}
                // Failure paths also refresh, so the cleared list is what the user sees.
                fireDataChanged(tbSchemas);
                tbSchemas.updateUI();
            } finally{
            	// Runs on every path, including the early return true, so the wait cursor never
            	// stays.
            	wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } else {
			return true;
		}
		return false;
    }

    /**
     * Extracts database objects. 
     * 
     * @param reload true to refresh list, otherwise collected information will be used.
     * @return result of extraction.
     */
    protected boolean getDBObjects(boolean reload) {
        // Follows the same pattern as getSchemas: with no reload it returns true, a successful
        // fetch returns true, and a cancel or error returns false. The whole lsSchemas list is
        // passed to the controller.
        if (reload) {
	        wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        try{
	        clearAll();
	        
	        try {
                List objResult = wizard.getController().getDBObjects(wizard.getSelectedConnectionType(), lsSchemas,
	                        wizard.getSelectedConnection());
                if (objResult.size() > 0) {                	
                	// The subclass distributes the objects first; marking then changes those same
                	// DBObject instances, so updateTables shows the marks.
                	initSpecificObjects(objResult);
                	
                    // Skipped when the static all-selected setting is on; otherwise existing
                    // tables and views are pre-checked.
                    if (!AbstractDBMExtractionHandler.isAllSelected()) {
                        applySelectionForExisting(getRelationalDesign(), getRdbmsSite(), objResult);
                    }
                }
                updateTables();
                return true;
            } catch (CancelException e) {
	            // Do nothing
	        } catch (Exception ex){
	        	MessageDialogs.showErrorMessage(wizard, ex.getMessage());
				LOGGER.error(ex);
	        }
	        // Reached after a cancel or error, so the tables still reflect whatever clearAll left.
	        updateTables();
	        } finally{
	            wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        }
        } else {
            return true;
        }

        return false;
    }

    public RelationalDesign getRelationalDesign() {
        return relationalDesign;
    }

    public void setRelationalDesign(RelationalDesign relationalDesign) {
        this.relationalDesign = relationalDesign;
    }

    public RDBMSSite getRdbmsSite() {
        return rdbmsSite;
    }

    public void setRdbmsSite(RDBMSSite rdbmsSite) {
        this.rdbmsSite = rdbmsSite;
    }

    /**
     * Only TABLE and VIEW objects with a non-empty schema can be marked. Tables try the
     * user-schema lookup first and then the schema-relation lookup. This only sets selection to
     * true and never clears it.
     */
    public void applySelectionForExisting(StorageDesign sd, List dbObjectList) {
        Iterator iter = dbObjectList.iterator();
        DBObject dbo = null;
        RelationalObjectProxy rop = null;
        while (iter.hasNext()) {
            dbo = (DBObject) iter.next();
            String type = dbo.getType();
            rop = null;
            String schema = dbo.getSchema();
            String name = dbo.getName();
            boolean condition = (schema != null && !"".equals(schema)); //$NON-NLS-1$
            if (condition) {
                if (type.equalsIgnoreCase(TABLE)) {
                    rop = sd.getTableProxySet().getByUserSchemaAndName(schema, name);
                    if (rop == null) {//try other method
                        rop = sd.getTableProxySet().getBySchemaRelAndName(schema, name);
                    }
                } else if (type.equalsIgnoreCase(VIEW)) {
                    rop = sd.getTableViewProxySet().getBySchemaAndName(schema, name);
                }
            }
            if (rop != null) {
                dbo.setSelected(true);
            }
        }
    }

    /**
     * A null design does nothing. An open storage design for the given site takes priority;
     * otherwise the relational design's sets are searched.
     */
    public void applySelectionForExisting(RelationalDesign rd, RDBMSSite rdbmsSite, List dbObjectList) {
        Iterator iter = dbObjectList.iterator();
        DBObject dbo = null;
        if (rd != null) {
            StorageDesign sd = null;
            if (rdbmsSite != null) {
                sd = rd.getStorageDesign(rdbmsSite);
            }
            if (sd != null && sd.isOpen()) {
                applySelectionForExisting(sd, dbObjectList);
            } else {
                while (iter.hasNext()) {
                    dbo = (DBObject) iter.next();
                    String type = dbo.getType();
                    boolean condition = (dbo.getSchema() != null && !"".equals(dbo.getSchema())); //$NON-NLS-1$
                    if (condition) {
                        if (type.equalsIgnoreCase(TABLE)) {
                            Table so = null;
                            // If schema plus name finds no table, a lookup by name alone is tried.
                            // For SCOTT.EMP with no match, getByName("EMP") is tried next. Views
                            // get no such fallback.
                            so = (Table) rd.getTableSet().getBySchemaAndName(dbo.getSchema(),
                                    dbo.getName());
                            if (so == null) {
                                so = (Table) rd.getTableSet().getByName(dbo.getName());
                            }
                            if (so != null) {
                                dbo.setSelected(true);
                            }
                        } else if (type.equalsIgnoreCase(VIEW)) {
                            TableView to = null;
                            to = (TableView) rd.getTableViewSet().getBySchemaAndName(dbo.getSchema(),
                                    dbo.getName());
                            if (to != null) {
                                dbo.setSelected(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 
     * @return components for the second tab.
     */
    public JPanel getSecondTab() {
        // Each call creates a fresh lsSchemas and tbSchemas, discarding any earlier list, so
        // getSchemas(true) is needed afterwards.
        JPanel panel = new JPanel(new BorderLayout());
        lsSchemas = new ArrayList();
        tbSchemas = new JTable(new SchemasModel());
        tbSchemas.setAutoCreateRowSorter(true);        
        WindowsTableHeader.setSortedHeader(tbSchemas);
        tbSchemas.getColumnModel().getColumn(1).setPreferredWidth(300);
        panel.add(new JScrollPane(tbSchemas), BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        // Acts on the rows selected in tbSchemas, or on all visible rows when none are selected;
        // see checkAll.
        final JButton chk = createSelectAllButton();
        chk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                checkAll(tbSchemas, lsSchemas, true);
            }
        });

        final JButton chd = createDeselectAllButton();
        chd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                checkAll(tbSchemas, lsSchemas, false);
            }
        });
        
        south.add(createFilterPanel(secondTabFilterText, tbSchemas, chk, chd));
        
        chAllSelected = new JCheckBox(Messages.getString("AbstractDBMExtractionWizardImpl.AllSelected")); //$NON-NLS-1$
        // Mirrors a static setting of AbstractDBMExtractionHandler, which getDBObjects reads again
        // to decide on pre-marking.
        chAllSelected.setSelected(AbstractDBMExtractionHandler.isAllSelected());
        chAllSelected.setToolTipText(Messages.getString("AbstractDBMExtractionWizardImpl.DefaultSelectionStatusOfListedObjects")); //$NON-NLS-1$
        chAllSelected.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
            	AbstractDBMExtractionHandler.setAllSelected(chAllSelected.isSelected());
            }
        });
        
        south.add(chAllSelected);
        // These two options exist only when the selected connection type equals 1. Both start
        // unchecked and push each toggle straight to the controller.
        if (wizard.getSelectedConnectionType() == 1) {
        	chSecondaryTables = new JCheckBox(Messages.getString("AbstractDBMExtractionWizardImpl.SecondaryTables")); //$NON-NLS-1$
        	chSecondaryTables.setToolTipText(Messages.getString("AbstractDBMExtractionWizardImpl.SecondaryTablesIncluded")); //$NON-NLS-1$
        	chSecondaryTables.setSelected(false);
        	chSecondaryTables.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
            	wizard.getController().setSecondaryTables(wizard.getSelectedConnectionType(), chSecondaryTables.isSelected());
            }
        	});
        	south.add(chSecondaryTables);
        
			chSpatial = new JCheckBox(Messages.getString("AbstractDBMExtractionWizardImpl.SpatialProperties")); //$NON-NLS-1$
			chSpatial.setToolTipText(Messages.getString("AbstractDBMExtractionWizardImpl.SpatialPropertiesWillBeExtracted")); //$NON-NLS-1$
			chSpatial.setSelected(false);
			chSpatial.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					wizard.getController().setSpatialProperties(wizard.getSelectedConnectionType(), chSpatial.isSelected());
				}
			});
			south.add(chSpatial);
        }
        panel.add(south, BorderLayout.SOUTH);
        return panel;
    }
    
    private JButton createSelectAllButton() {
        JButton chk = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL")); //$NON-NLS-1$
        chk.setMnemonic(KeyEvent.VK_S);
        chk.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        chk.setToolTipText(Messages.getString("AbstractDBMExtractionWizardImpl.SelectAll")); //$NON-NLS-1$
        return chk;
    }

    private JButton createDeselectAllButton() {
        JButton chd = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL")); //$NON-NLS-1$
        chd.setMnemonic(KeyEvent.VK_D);
        chd.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        chd.setToolTipText(Messages.getString("AbstractDBMExtractionWizardImpl.DeselectAll")); //$NON-NLS-1$
        return chd;
    }

    /**
     * 
     * @return components for the third tab.
     */
    public JPanel getThirdTab() {
        JPanel panel = new JPanel(new BorderLayout());
        // The shared tabbed pane is added before addTabs, so the tabs the subclass creates through
        // addTab appear in this panel.
        panel.add(getTabbedPane(), BorderLayout.CENTER);
        addTabs();
        
        // The table and list are resolved when the button is clicked, so the buttons always act on
        // the visible inner tab.
        final JButton chk = createSelectAllButton();
        chk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                checkAll(getCurrentTable(), getCurrentList(), true);
            }
        });

        final JButton chd = createDeselectAllButton();
        chd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                checkAll(getCurrentTable(), getCurrentList(), false);
            }
        });
        
        // A null table makes newFilter use the visible tab's table on each text change. Switching
        // tabs does not reapply the filter; it stays on the table where it was set.
        panel.add(createFilterPanel(thirdTabFilterText, null, chk, chd), BorderLayout.SOUTH);
        return panel;
    }
    
    /**
     * When the table shows fewer rows than its model, only the visible rows are marked, mapped to
     * model indexes. Otherwise the whole list is marked, since sorting without filtering keeps the
     * counts equal. Objects whose status equals "Type name exist" are never marked.
     */
    private void selectAll(JTable table, List list) {
        if (table != null && table.getRowCount() != table.getModel().getRowCount()) {
            int rc = table.getRowCount();
            for (int i = 0 ; i < rc ; i ++) {
                int index =  table.convertRowIndexToModel(i);
                if (index > -1 && index < list.size()) {
                    DBObject dbo = (DBObject) list.get(index);
                    if (!dbo.getStatus().equals("Type name exist")) { //$NON-NLS-1$
                        setSelected(dbo, true);
                    }
                }
            }
        } else {
            for (Iterator iter = list.iterator() ; iter.hasNext() ; ) {
                DBObject dbo = (DBObject) iter.next();
                if (!dbo.getStatus().equals("Type name exist")) { //$NON-NLS-1$
                    setSelected(dbo, true);
                }
            }
        }
    }
    
    /**
     * Same visible-row rule as selectAll, but with no status check, so any object can be cleared.
     */
    private void deselectAll(JTable table, List list) {
        if (table != null && table.getRowCount() != table.getModel().getRowCount()) {
            int rc = table.getRowCount();
            for (int i = 0 ; i < rc ; i ++) {
                int index = table.convertRowIndexToModel(i);
                if (index > -1 && index < list.size()) {
                    setSelected((DBObject)list.get(index), false);
                }
            }
        } else {
            Iterator iter = list.iterator();
            while (iter.hasNext()){
                DBObject dbo = (DBObject) iter.next();
                setSelected(dbo, false);
            }            
        }
    }
    
    /**
     * Every insert, remove or attribute change in the text reruns newFilter. The empty JPanel only
     * spaces the buttons from the label.
     */
    private JPanel createFilterPanel(final JTextField filterText, final JTable tableForFiltering, final JButton chk, final JButton chd) {
        final JLabel lb = new JLabel(Messages.getString("AbstractDBMExtractionWizardImpl.Filter")); //$NON-NLS-1$
        filterText.setPreferredSize(new Dimension(150, (int)MessageDialogs.BUTTON_SIZE_EX.getHeight()));
        filterText.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                newFilter(filterText, tableForFiltering);
            }
            public void insertUpdate(DocumentEvent e) {
                newFilter(filterText, tableForFiltering);
            }
            public void removeUpdate(DocumentEvent e) {
                newFilter(filterText, tableForFiltering);
            }
        });
        lb.setLabelFor(filterText);
        JPanel rez = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rez.add(chk);
        rez.add(chd);
        rez.add(new JPanel());
        rez.add(lb);
        rez.add(filterText);
        return rez;
    }

    private void newFilter(JTextField filterText, JTable tableForFiltering) {
        RowFilter<TableModel, Object> rf = null;
        JTable table = tableForFiltering;
        if (table == null) {
            table = getCurrentTable();
        }
        if (table != null) {
            if (!"".equals(filterText.getText())) {
                //If current expression doesn't parse, don't update.
                try {
                    // The "^(?i)" prefix makes the match case-insensitive and anchored at the
                    // start. For example, "emp" matches EMPLOYEES but not OLD_EMP. A pattern that
                    // does not parse, such as "[", returns early and keeps the previous filter.
                    rf = RowFilter.regexFilter("^(?i)" + filterText.getText(), getFilterColumn(table));
                } catch (PatternSyntaxException e) {
                    return;
                }
                ((DefaultRowSorter)table.getRowSorter()).setRowFilter(rf);
            } else {
                ((DefaultRowSorter)table.getRowSorter()).setRowFilter(null);
                // Clearing the selection makes the select/deselect buttons act on the whole list
                // again, since checkAll then finds no selected rows.
                table.clearSelection();
            }
        }
    }

    /**
     * Returns the name column for the two known models, and -1 for any other model.
     */
    protected int getFilterColumn(JTable table) {
        TableModel model = table.getModel();
        if (model instanceof ObjectModel) {
            return ((ObjectModel)model).getFilterColumn();
        }
        if (model instanceof SchemasModel) {
            return ((SchemasModel)model).getFilterColumn();
        }
        return -1;
    }

    public void clearSecondTabFilter() {
        clearFilter(secondTabFilterText);
    }

    public void clearThirdTabFilter() {
        clearFilter(thirdTabFilterText);
    }

    /**
     * Works only over the tables from getTables; if there are none, the text is left as it is.
     * Setting the text to empty fires the document listener, which clears that field's own filter.
     * Filtered tables also have their filter and selection reset directly.
     */
    public void clearFilter(JTextField filterText) {
        if (filterText != null) {
            List list = getTables();
            for (Iterator iter = list.iterator() ; iter.hasNext() ; ) {
                JTable table = (JTable) iter.next();
                if (table.getRowCount() != table.getModel().getRowCount()) {
                    if (!"".equals(filterText.getText())) {
                        filterText.setText("");
                    }
                    table.clearSelection();
                    ((DefaultRowSorter)table.getRowSorter()).setRowFilter(null);
                } else {
                    if (!"".equals(filterText.getText())) {
                        filterText.setText("");                    
                    }
                }
            }
        }
    }
    
    /**
     * With no rows selected, it delegates to selectAll(table, list, select). Otherwise only the
     * selected view rows change: in a sorted table where view row 0 is model row 3, list.get(3) is
     * set. This branch skips neither the status check nor null handling, and updateUI repaints the
     * checkboxes.
     */
    protected void checkAll(JTable table, List<DBObject> list, boolean select) {
        ListSelectionModel lsm = table.getSelectionModel();
        if (lsm.isSelectionEmpty()) {
            selectAll(table, list, select);
        } else {
            // selection indices refer to view rows, which may be sorted or filtered
            for (int i = 0 ; i < table.getRowCount() ; i ++) {
                if (lsm.isSelectedIndex(i)) {
                    int index = table.convertRowIndexToModel(i);
                    if (index > -1 && index < list.size()) {
                        ((DBObject)list.get(index)).setSelected(select);
                    }
                }
            }
        }
        table.updateUI();
    }

    /**
     * Routes to the marking or clearing helper; only marking skips objects with the "Type name
     * exist" status.
     */
    protected void selectAll(JTable table, List<DBObject> list, boolean select) {
        if (select) {
            selectAll(table, list);
        } else {
            deselectAll(table, list);
        }
    }
}
