/*
 * Holds the type tags for report tree nodes, plus four enums that list fixed sets of child nodes
 * by type tag, display label and sometimes an icon name. Labels and icon names are looked up
 * through ReportArb.getString when each enum class initializes. After that they stay fixed for the
 * life of the class loader.
 */
package oracle.dbtools.raptor.report.ui;

public class ReportConstants {
	public final static String MASTER_REPORT = "MasterReport"; 
	public final static String SQL = "Sql"; 
	public final static String CHILD = "Child"; 
	public final static String CHILD_REPORT = "ChildReport"; 
	public final static String BIND = "Bind"; 
	public final static String DRILL_DOWN = "DrillDown"; 
	public final static String PDF = "Pdf"; 
	public final static String PDF_BLOB = "PdfBlob"; 
	public final static String PDF_CELL = "PdfCell"; 
	public final static String PDF_TABLE = "PdfTable"; 
	public final static String PDF_COLUMN = "PdfColumn"; 
	public final static String PDF_COLUMN_SIZE = "PdfColumnSize"; 
	public final static String PDF_COLUMN_ALIAS = "PdfColumnAlias"; 
	public final static String PDF_HEADER_FOOTER = "PdfHeaderFooter"; 
	public final static String PDF_PAGE_SETUP = "PdfPageSetup"; 
	public final static String PDF_SECURITY = "PdfSecurity"; 
	public final static String PROPERTY = "Property"; 
	public final static String REPORT_TYPE = "ReportType";
	public final static String REPORT_TYPE_TABLE = "Table";
	public final static String REPORT_TYPE_CHART = "Chart";
	public final static String REPORT_TYPE_GAUGE = "Gauge";
	public final static int CHILD_REPORTNAME_LEVEL = 2;
	/**
	 * Resolved once during class initialization through ReportArb, so a later change to the bundle
	 * does not reach this field.
	 */
	public final static String ROOT_NODE_NAME = ReportArb.getString(ReportArb.REPORT_NODE);
	
	/**
	 * Only SQL_NODE and PDF_NODE carry an icon name; the other four pass null, so getIconName
	 * callers must handle null. PDF_NODE takes its icon from the REPORT_TYPE_ICON key.
	 */
	public static enum ROOT_CHILD_NODES {
		SQL_NODE (SQL, ReportArb.getString(ReportArb.SQL_NODE), ReportArb.getString(ReportArb.SQL_ICON)),
		CHILD_NODE (ReportConstants.CHILD, ReportArb.getString(ReportArb.CHILD_NODE), null),
		BINDS_NODE (ReportConstants.BIND, ReportArb.getString(ReportArb.BINDS_NODE), null),
		DRILL_DOWN_NODE (ReportConstants.DRILL_DOWN, ReportArb.getString(ReportArb.DRILL_DOWN_NODE), null),
		PROPERTY_NODE (ReportConstants.PROPERTY, ReportArb.getString(ReportArb.PROPERTY_NODE), null),
		PDF_NODE (ReportConstants.PDF, ReportArb.getString(ReportArb.PDF_NODE), ReportArb.getString(ReportArb.REPORT_TYPE_ICON));
	
		private String nodeName;
		private String iconName;
		private String type;
					
		/**
		 * Arguments come as type tag, label, icon. This differs from the order in which the fields
		 * are declared.
		 */
		private ROOT_CHILD_NODES(String type, String name, String icon) {
			nodeName = name;
			iconName = icon;
			this.type = type;
		}
		
		public String getName() {
			return nodeName;
		}
		
		public String getType() {
			return type;
		}
		
		public String getIconName() {
			return iconName;
		}
	
	}
	
	/**
	 * Reuses three of the root entries with the same type tags and labels, but without icon names.
	 */
	public static enum CHILD_CHILD_NODES {
		SQL_NODE (SQL, ReportArb.getString(ReportArb.SQL_NODE)),
		PROPERTY_NODE (ReportConstants.PROPERTY, ReportArb.getString(ReportArb.PROPERTY_NODE)),
		PDF_NODE (ReportConstants.PDF, ReportArb.getString(ReportArb.PDF_NODE));

		private String nodeName;
		private String type;
					
		private CHILD_CHILD_NODES(String type, String name) {
			this.type = type;
			nodeName = name;
		}
		
		public String getName() {
			return nodeName;
		}
		
		public String getType() {
			return type;
		}
	}
	
	/**
	 * The type tags here are the plain strings "Table", "Chart" and "Gauge", which differ from
	 * their display labels.
	 */
	public static enum REPORT_TYPE_CHILD_NODES {
		TABLE_NODE(REPORT_TYPE_TABLE, ReportArb.getString(ReportArb.TABLE_NODE), ReportArb.getString(ReportArb.REPORT_TABLE_ICON)),
		CHART_NODE(REPORT_TYPE_CHART, ReportArb.getString(ReportArb.CHART_NODE), ReportArb.getString(ReportArb.REPORT_CHART_ICON)),
		GAUGE_NODE(REPORT_TYPE_GAUGE, ReportArb.getString(ReportArb.GAUGE_NODE), ReportArb.getString(ReportArb.REPORT_GAUGE_ICON));
		
		private String nodeName;
		private String iconName;
		private String type;
					
		REPORT_TYPE_CHILD_NODES(String type, String name, String icon) {
			nodeName = name;
			iconName = icon;
			this.type = type;
		}
		
		public String getName() {
			return nodeName;
		}
		
		public String getIconName() {
			return iconName;
		}
		
		public String getType() {
			return type;
		}
	}
	
	/**
	 * values() returns these seven constants in declaration order, so reordering them changes the
	 * ordinals and the iteration order.
	 */
	public static enum PDF_CHILD_NODES {
		BLOB_NODE (PDF_BLOB, ReportArb.getString(ReportArb.BLOB_NODE)),
		CELL_LAYOUT_NODE (PDF_CELL, ReportArb.getString(ReportArb.CELL_LAYOUT_NODE)),
		COLUMN_LAYOUT_NODE (PDF_COLUMN, ReportArb.getString(ReportArb.COLUMN_LAYOUT_NODE)),
		HEADER_FOOTER_NODE (PDF_HEADER_FOOTER, ReportArb.getString(ReportArb.HEADER_FOOTER_NODE)),
		PAGE_LAYOUT_NODE (PDF_PAGE_SETUP, ReportArb.getString(ReportArb.PAGE_LAYOUT_NODE)),
		SECURITY_NODE (PDF_SECURITY, ReportArb.getString(ReportArb.SECURITY_NODE)),
		TABLE_LAYOUT_NODE (PDF_TABLE, ReportArb.getString(ReportArb.TABLE_LAYOUT_NODE));

		private String nodeName;
		private String type;
					
		/**
		 * The type tag comes first, followed by the label looked up from ReportArb.
		 */
		private PDF_CHILD_NODES(String type, String name) {
			this.type = type;
			nodeName = name;
		}
		
		public String getName() {
			return nodeName;
		}
		
		public String getType() {
			return type;
		}
	}
	
}
