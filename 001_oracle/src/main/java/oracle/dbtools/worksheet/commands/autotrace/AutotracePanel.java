/*
 * Result panel that shows a query plan as a tree table and, for autotrace, adds a session
 * statistics table below it in a vertical split. The constructor looks up the tree model's
 * constructor for the connection's driver and builds the model reflectively, passing this panel,
 * and only then lays out the view. Reset, reload, explain and fetch calls all go to that model.
 * Column widths and the split divider position are saved through SerializedData and restored on
 * layout and on open. The tab context menu can open a ComparisonPanel pairing this panel with any
 * AutotracePanel it is given.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetFeatures;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.ide.Ide;
import oracle.ide.controls.JTreeTable;
import oracle.ide.help.HelpSystem;
import oracle.javatools.clipboard.ClipboardStack;
import oracle.javatools.controls.HyperlinkButton;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ghost.GhostPalette;
import oracle.javatools.ui.ghost.UIConstants;

public class AutotracePanel extends AbstractPanel {
    private static final long serialVersionUID = 1L;
    private Logger logger = Logger.getLogger(AutotracePanel.class.getName());
    public JTreeTable tbl;
    /**
     * Stays null when the connection has no stored info or when the reflective construction fails.
     */
    private AutotraceTreeModel mdl = null;
    public JTable mystats;
    public AutotraceTreeModel getATMdl() {
        return mdl;
    }

    /**
     * Backs the statistics table, which exists only in autotrace mode.
     */
    public Property mystatsData = new Property();
    boolean isExplainPlan =false;
    public AutotracePanel(String command, boolean isExplainPlan, final WorksheetContext context) {
        super(command,isExplainPlan?Messages.getString("AutotracePanel.0"):Messages.getString("AutotracePanel.1"));
        this.isExplainPlan = isExplainPlan;
        
        Properties baseProps = Connections.getInstance().getConnectionInfo(context.getConnectionName());
        if(baseProps !=null){
	        String driver = baseProps.getProperty("driver");
	        Constructor c = WorksheetFeatures.getFeatures(driver).getAutotraceModelConstructor();
	        try {
				// The driver-specific model class is expected to take this panel as its only
				// constructor argument.
				mdl = (AutotraceTreeModel)c.newInstance(this);
			} catch (Exception e) {
	            logger.log(Level.SEVERE, Messages.getString("ExplainPlanAction.2"), e);
			}
        }
    	// Must follow model creation, because the tree table is built on whatever the model getter
    	// returns at this point.
    	init();
        // When the column configuration changes, the table structure is rebuilt and the saved
        // widths are reapplied.
        conf.addStructureChangeListener(new StructureChangeListener() {
			public void structureValuesChanged(StructureChangeEvent e) {
				final Runnable doLayout = new Runnable() {
					public void run() {
						((AbstractTableModel)tbl.getModel()).fireTableStructureChanged();
						tbl.revalidate();
						SerializedData.initColumnWidths(tbl);
					}
				};
				// This runs inline on the event dispatch thread; otherwise it is queued there,
				// since Swing components must only be touched from that thread.
				if (SwingUtilities.isEventDispatchThread())
					doLayout.run();
				else
					SwingUtilities.invokeLater(doLayout);
			}
		});
        try {
			// In the IDE this maps F1 on the panel to the autotrace help topic; outside it the
			// failure is only printed.
			HelpSystem.getHelpSystem().registerTopic(this, "f1_autotrace_html");
		} catch (Exception e) {
			System.err.println("Fine if standalone test : "+e.getMessage());
		}
    }
    
    public void mdlReset(){
    	getATMdl().reset();
    }
    public void mdlReload(String sql, String schema,Connection conn){
    	getATMdl().reload(sql,schema, conn);
    }
	public  void explainPlan(String sql, String schema, Connection conn){
		getATMdl().explainPlan(sql,schema, conn);
	}
	/**
	 * After the model fetches the plan, the tree is reloaded so the table shows the new rows.
	 */
	public  void fetchPlan(String schema,String sql,Connection conn) {
		getATMdl().fetchPlan(schema,sql,conn);
		getATMdl().reload(tbl.getTree());
	}
    private void init(){
        tbl = new JTreeTable(getATMdl()){};
        tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tbl.setCellSelectionEnabled(false);
        tbl.setColumnSelectionAllowed(false);
        tbl.setRowSelectionAllowed(false);
        JScrollPane sp = new JScrollPane(tbl);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Starts at 1 because column 0 holds the tree, which gets the NodeRenderer set below.
        for (int i = 1; i<tbl.getColumnModel().getColumnCount(); ++i) {
            tbl.getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
        }
        JTree tree = tbl.getTree();
        NodeRenderer r = new NodeRenderer(tbl);
        tree.setCellRenderer(r);
        tree.setShowsRootHandles(true);
        Color col = tbl.getBackground();
        sp.setBackground(col);
        sp.getViewport().setBackground(col);
        tbl.addMouseListener(new PopupAction(tbl,getATMdl()));
        this.setLayout(new BorderLayout());
        SerializedData.initColumnWidths(tbl);
		// Explain plan mode puts the plan table alone in the center. Autotrace mode splits it
		// above the statistics table.
		if(isExplainPlan){
          	this.add(sp,BorderLayout.CENTER);
		}else{
			mystats = new JTable(mystatsData);
	        JScrollPane mystatspane = new JScrollPane(mystats);
			JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,sp,mystatspane);
			splitpane.setOneTouchExpandable(true);
			splitpane.setDividerLocation(SerializedData.getInstance().dividerLocation);
			splitpane.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent arg0)
				{
					int loc = ((JSplitPane) arg0.getSource())
							.getDividerLocation();
					SerializedData d = SerializedData.getInstance();
					// Small moves are ignored. With a stored location of 200, moving to 205 keeps
					// 200, while moving to 215 stores 215. The settings are written on every
					// property change either way.
					if (Math.abs(loc -d.dividerLocation) > 10){
						d.dividerLocation = loc;
					}
					SerializedData.write();
				}
			});

			this.add(splitpane,BorderLayout.CENTER);
		}
		// Runs last so the toolbar is added after the main content.
		initToolbar();
    }

    @Override
    void addSQLbutton() {
    	HyperlinkButton b = new HyperlinkButton("SQL");
        b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
        		GhostPalette ghost = new GhostPalette();
        		ghost.setHideOnLoseFocus(true);
        		ghost.fadeInOut(true);
        		ghost.setLook(UIConstants.Look.LIGHT);
        		
        		int panelX = AutotracePanel.this.getLocation().x;
        		int panelY = AutotracePanel.this.getLocation().y;
        		Point panelTopLeft = new Point(panelX, panelY);
        		// Converts the panel's location into its root component's coordinate space so the
        		// popup sits on the panel's corner.
        		ghost.setLocation(SwingUtilities.convertPoint(
        		    AutotracePanel.this, panelTopLeft, null)); 
        		ghost.setTitle(AutotracePanel.this.getTabLabel()+" SQL");
        		MultiLineLabel label = new MultiLineLabel();
        		label.setTextWrapper(WordWrapper.getTextWrapper());
        		label.setText(AutotracePanel.this.getATMdl().originalSQL);
        		JScrollPane pane = new JScrollPane(label, 
        				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
        				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        		// The popup is sized to half the panel's current width and height.
        		pane.setPreferredSize(new Dimension(
        		    AutotracePanel.this.getSize().width / 2, 
        		    AutotracePanel.this.getSize().height /2));
        		
                final HyperlinkButton copy = new HyperlinkButton(Messages.getString("StatementRunnerResultsPanel.2"));
                copy.setBorder(BorderFactory.createEmptyBorder());
                copy.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        StringSelection ss = new StringSelection(AutotracePanel.this.getATMdl().originalSQL);
                        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        // The current clipboard content is pushed onto the IDE's clipboard stack
                        // before the SQL replaces it.
                        ClipboardStack.pushCurrentClipboard();
                        clipboard.setContents(ss, ss);
                        copy.setSelected(false);
                    }
                });
        		
        		JPanel jPan = new JPanel(new BorderLayout());
        		jPan.add(pane, BorderLayout.CENTER);
        		jPan.add(copy, BorderLayout.SOUTH);
        		
        		ghost.add(jPan);
        		ghost.setSize(pane.getPreferredSize());
        		ghost.show(
        		    Ide.getMainWindow().getLayeredPane(), false, false);
			}
        });
    	_toolbar.add(b);
    }
	final static TableCellRenderer cellRenderer = new CellRenderer();

	/**
	 * Table model for the statistics. Row i reads key i from both maps, so callers must fill keys
	 * 0 to n-1. A missing key shows as an empty (null) cell.
	 */
	public static final class Property extends AbstractTableModel {
        public Map<Integer,String> names = new HashMap<Integer, String>();
        public Map<Integer,Long> values = new HashMap<Integer, Long>();
        /**
         * Replaces both maps, so the row count drops to zero. It fires no table event, leaving any
         * view refresh to the caller.
         */
        public void reset(){
        	names = new HashMap<Integer, String>();
        	values = new HashMap<Integer, Long>();
        }
		public String getColumnName(int column) {
			if(column == 0) return "V$STATNAME Name";
			return "V$MYSTAT Value";
		}
		public int getRowCount() {
			return names.size();
		}
		public int getColumnCount() {
			return 2;
		}
		public Object getValueAt(int rowIndex, int columnIndex) {
			return  columnIndex == 1?values.get(rowIndex):names.get(rowIndex);
		}

	}
	
	/**
	 * Used for every non-tree column. Text that parses as a long is right-aligned, so "1234" goes
	 * right and "TABLE ACCESS" or "12.5" stay left. The full text is also set as the tooltip, so
	 * truncated cells can still be read.
	 */
	private static class CellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        CellRenderer() {
            this.setHorizontalAlignment(JLabel.LEFT);
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int column) {
            JLabel l = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        try {
	        	Long.valueOf((String)value);
                l.setHorizontalAlignment(JLabel.RIGHT);
            } catch (Exception ex) {
                l.setHorizontalAlignment(JLabel.LEFT);
            }
	        l.setToolTipText((String)value);
            return l;
        }
    }
	/**
	 * Reads the "V$MYSTAT" boolean from the database configuration.
	 */
	public static boolean showMyStat(){
		return DBConfig.getInstance().getBoolean("V$MYSTAT");
	}
	public String getSQL() {
		return getATMdl().getSQL();
	}
    @Override
    public Icon getTabIcon() {
    	Icon i = super.getTabIcon();
    	if(i!=null){
    		return i;
    	}
    	if(isExplainPlan){
    		return OracleIcons.getIcon("explain.png");
    	}
    	return RaptorImage.getIcon(RaptorImagesArb.getString("AUTOTRACE"));
    }
    /**
     * Restores the saved column widths and then resets the model.
     */
    public void open() {
    	SerializedData.initColumnWidths(tbl);
    	mdlReset();
    }

    @Override
    public JMenuItem[] getTabDynamicCtxMenu(WorksheetResultPanel[] panels) {
    	List<JMenuItem> items = new LinkedList<JMenuItem>();
    	for(WorksheetResultPanel p:panels){
    		if(p instanceof AutotracePanel){
    			JMenuItem cmp = new JMenuItem(Messages.getString("Compare_with")+" "+p.getTabLabel());
    			final WorksheetResultPanel other = p;
    			cmp.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
                    	cmp((AutotracePanel)other);
					}
				});
    			items.add(cmp);
    		}
    	}
		return items.toArray(new JMenuItem[0]);
	}
	/**
	 * Opens a new result panel comparing this panel with the chosen one, shown through the
	 * worksheet context's callback.
	 */
	protected void cmp(AutotracePanel autotracePanel) {
		WorksheetContext context = this.getContext();
		final ComparisonPanel cmp = new ComparisonPanel(this,autotracePanel);
		context.getCallback().showResultPanel(cmp );
		
	}
	public boolean isExplainPlanGetter() {
		return isExplainPlan;
	}
}
