/*
 * Renders one database object's detail tabs as linked HTML pages, one page per display model that
 * has a query. start() walks the models, opens a file for each, and writes the heading and a tab
 * bar. printGenericQuery then runs the model's SQL under a connection lock and renders the rows in
 * one of several forms: a plain table, a vertical name/value table, a code block, a chart PNG with
 * its data table, or, for "doc" styles, a javadoc-like page built by lexing and structure-parsing
 * PL/SQL source. When a model has children, each result row records its own bind map, and after
 * the lock is released a new formatter renders the child models for every row. _filePath is set by
 * start() before each print, so the chart branch can place its image beside the page being
 * written.
 */
package oracle.dbtools.raptor.oviewer.base;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.display.DisplayConstants;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.navigator.plsql.Member;
import oracle.dbtools.raptor.navigator.plsql.NameComparator;
import oracle.dbtools.raptor.navigator.plsql.PlsqlStructureParser;
import oracle.dbtools.raptor.query.QueryUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.util.Logger;
import oracle.dss.graph.Graph;
import oracle.dss.graph.MarkerText;
import oracle.i18n.util.OraLocaleInfo;

/**
 * Creates HTML files for each object detail and each object detail tab.
 */
public class HTMLTabFormatter {
  public static final String FORMAT_TYPE = "HTML DDL";

  /**
   * One model per tab. Index 0 becomes the object's main page; the rest get the tab title appended
   * to the file name.
   */
  private List<DisplayModel> _models;
  /**
   * Its connection runs and locks every query and formats values; its schema name decides which
   * link rows become hrefs.
   */
  private DBObject _selectedObject;
  /**
   * Substituted into the SQL text and also passed to execution; child reports copy this map and
   * add row values.
   */
  private Map<String, Object> _binds;
  /**
   * Every page and chart image is written here; its path length is also used to make the image src
   * relative.
   */
  private File _baseDir;
  /**
   * Base name of the page files and the h2 heading; for a child report it is the generated report
   * name.
   */
  private String _objectName;
  /**
   * Handed to the style sheet tag writer as the resource prefix, "../" from the short constructor.
   */
  private String _pathPrefix;
  /**
   * When false, no row-number column and no child pages are produced, even for models with
   * children.
   */
  private boolean _includeChildReports;
  /**
   * Path of the page currently being written; the chart branch derives its PNG path from it.
   */
  private String _filePath;

  /**
   * Creates a new HTMLTabFormatter object.
   *
   * @param objName
   *          The selected database object
   * @param models
   *          the group of DisplayModel objects
   * @param binds
   *          The bind variables
   * @param baseDir
   *          The base directory
   */
  public HTMLTabFormatter(DBObject objName, List<DisplayModel> models, Map<String, Object> binds, File baseDir) {
    // Uses the object's own name, a "../" resource prefix, and child reports enabled.
    this(objName, models, binds, baseDir, null, "../", true);
  }

  /**
   * Creates a new HTMLTabFormatter object.
   *
   * @param objName
   *          The selected database object
   * @param models
   *          the group of DisplayModel objects
   * @param binds
   *          The bind variables
   * @param baseDir
   *          The base directory
   * @param name
   *          the file name and tab title; the object's name when null
   * @param pathPrefix
   *          the resourcePath prefix
   * @param includeChildReports
   *          whether child reports are generated
   */
  public HTMLTabFormatter(DBObject objName, List<DisplayModel> models, Map<String, Object> binds, File baseDir,
    String name, String pathPrefix, boolean includeChildReports) {
    _baseDir = baseDir;
    _models = models;
    _selectedObject = objName;
    _binds = binds;
    _objectName = name;
    // A null name falls back to the object's name, so objName must be non-null in that case.
    if(null == _objectName){_objectName=objName.getObjectName();}
    _pathPrefix = pathPrefix;
    _includeChildReports = includeChildReports;
  }

  /**
   * Writes the data to the files.
   *
   *
   * @throws IOException
   *           error
   * @return Solely indicates if print was called
   */
  public boolean start() throws IOException {
    boolean printCalled = false;
    // Models are handled in list order; each one with a query gets its own file, opened and closed
    // within one pass of this loop.
    for (int i = 0; i < _models.size(); i++) {
      DisplayModel model = _models.get(i);

      // A model without a query gets no file, and getDivTag applies the same test, so it also gets
      // no tab.
      if (model.getQuery() != null) {
        // Index 0 gets the plain name, e.g. base/EMP.html; later models get base/EMP_Indexes.html.
        _filePath = getEncodedFilePath(_baseDir, _objectName, (i == 0) ? null : model.getName());
        Writer out = ConnectionExportTask.getFileWriter(_filePath);
        out.write("<html>" + getLineTerminator());

        //render the style sheet link
        ConnectionExportTask.writeStyleSheetTag(out, _pathPrefix);

        out.write("<body class=\"object\">" + getLineTerminator());
        out.write("<div id=\"header\">" + "<h2>" + escape(_objectName) + "</h2>" + getLineTerminator());

        // print tabs...
        out.write(getDivTag(model.getName(), _models));
        // Besides writing this page's table, print may write a chart PNG and whole child-report
        // pages before this page is closed.
        this.print(model, out);
        out.write("</body></html>" + getLineTerminator());

        out.flush();
        out.close();

        printCalled = true;
      }
    }
    // True as soon as one model had a query, even if its query then failed and only an empty
    // header table was written.
    return printCalled;
  }

  /**
   * Only the object name is URL-encoded; the tab title is appended unchanged. Example: base /out,
   * name "A B", title Grants gives /out/A+B_Grants.html.
   */
  private String getEncodedFilePath(File base, String name, String tabTitle) throws UnsupportedEncodingException {
    StringBuffer filePath = new StringBuffer();
    filePath.append(base.getAbsolutePath()).append(File.separator);
    filePath.append(URLEncoder.encode(name, "UTF-8"));
    if (tabTitle != null) {
      filePath.append("_").append(tabTitle);
    }
    filePath.append(".html");
    return filePath.toString();
  }

  private void print(DisplayModel dm, Writer out) throws IOException {
    printGenericQuery(dm, out);
  }

  private void printGenericQuery(DisplayModel dm, Writer out) throws IOException {
    // A model without SQL still gets a header-only table, so the page keeps its div and table
    // layout.
    if (dm.getQuery() == null || dm.getQuery().getSql() == null) {
      printColumn(dm, new String[] {}, out);
      return;
    }

    // Counts data rows from 1 in the default layout; the number names each child report and is
    // shown in its link cell.
    int outputRow = 0;
    // Stays false when the query fails or the result set is null; an empty header table is then
    // written after the lock is released.
    boolean tableWritten = false;
    String sqlText = dm.getQuery().getSql();
    // Binds are substituted into the SQL text and are also passed again to executeQuery below.
    final String sql = QueryUtils.expandQuery(sqlText, _binds);

    // Child reports are only collected here and rendered at the end, after the result set is
    // closed and the lock is released.
    Map<String, Map<String, Object>> childReports = new HashMap<String, Map<String, Object>>();

    ResultSetWrapper wrapper = null;

    try {
      // lock the connection while generating the HTML reports.
      Connections.getInstance().getLock(_selectedObject.getConnection()).lock();

      wrapper = DBUtil.getInstance(_selectedObject.getConnection()).executeQuery(sql, _binds);
      // Returning here still runs the outer finally, but it skips both the trailing empty table
      // and the child reports.
      if (wrapper == null) {
        return;
      }

      try {
        ResultSet rs = wrapper.getResultSet();
        if (rs != null) {
          boolean vertical = false;
          boolean stamp = false;
          // Same condition printColumn uses for the blank header cell, so the row-number cell and
          // the header line up.
          boolean pref_child_reports = dm.hasChildren() && _includeChildReports;

          String style = dm.getStyle();
          // TYPE has two roles: "vertical" selects the name/value layout, and for charts the same
          // key names the chart type.
          String type = (String) dm.getExtValues().get("TYPE");
          if (type != null && type.equalsIgnoreCase("vertical")) {
            vertical = true;
          }
          // Any style ending in "doc", in any case, takes the documentation path.
          if (style != null && style.toLowerCase().endsWith("doc")) {
            stamp = true;
          }

          // Column 1 of every row is joined with no separator into one source text. Returning
          // skips the table close, the empty-table fallback and the child reports.
          if (stamp) {
            StringBuilder lai = new StringBuilder();
            while (rs.next()) {
              String s = rs.getString(1);
              lai.append(s);
            }
            generateDoc(lai, out);
            return;
          } else {
            // For charts the header row is held back until after the image. For other styles
            // printTabColumns writes it now and returns the visible column names, or Name/Value
            // when vertical.
            boolean chart = "Chart".equals(dm.getStyle());
            String columns[] = null;
            if (chart) {
              columns = getColumnsFromResultSet(rs.getMetaData());
            } else {
              columns = printTabColumns(rs, dm, vertical, out);
            }

            boolean hasLinks = false;
            // Scans all columns, including the filtered link columns; matching any of the listed
            // names turns on row links.
            for (int index = 0; index < rs.getMetaData().getColumnCount(); index++) {
              String colName = rs.getMetaData().getColumnName(index + 1).toUpperCase();

              if (colName.equals("SDEV_LINK_NAME") || colName.equals("SDEV_LINK_TYPE")
                || colName.equals(Messages.getString("HTMLTabFormatter.14"))) {
                hasLinks = true;
              }
            }

            // Column 1 of every row is escaped and written into one pre cell, with rows joined
            // with no separator.
            if (style != null && style.toLowerCase().equals("code")) {
              out.write("\t<tr><td><pre>" + getLineTerminator());
              while (rs.next())
                out.write(escape(rs.getString(1)));
              out.write("</pre>\t</td></tr>" + getLineTerminator());
            } else if (vertical && rs.next()) {
              String cols[] = getColumnsFromResultSet(rs.getMetaData());
              for (int i = 0; i < cols.length; i++) {
                out.write("\t<tr>" + getLineTerminator());
                printRow(null, cols[i], out);
                printRow(null, rs.getObject(cols[i]), out);
                out.write("\t</tr>" + getLineTerminator());
              }
            } else if (chart) {
              // The graph is built hidden and configured from the LEGEND, GRID, THREED, STYLE and
              // TYPE ext values.
              Graph graph = new Graph();
              graph.setVisible(false);
              try {
                if (getChartStyle(dm) != null)
                  graph.setStylePath(getChartStyle(dm));
              } catch (Exception e2) {
                Logger.warn(getClass(), e2);
              }
              graph.getLegendArea().setVisible(getBoolean(dm, "LEGEND"));
              int lineStyle = (getBoolean(dm, "GRID") ? 0 : 6);
              graph.getX1MajorTick().setTickStyle(lineStyle);
              graph.getY1MajorTick().setTickStyle(lineStyle);
              graph.getY2MajorTick().setTickStyle(lineStyle);
              graph.set3DEffect(getBoolean(dm, "THREED"));
              // Each recognised TYPE picks a graph type code; any other value leaves the graph's
              // default type.
              String strChartType = (String) dm.getExtValues().get("TYPE");
              if (strChartType.equals("PIE_MULTI")) {
                graph.setGraphType(57);
              } else if (strChartType.equals("BAR_HORIZ_CLUST")) {
                graph.setGraphType(24);
              } else if (strChartType.equals("BAR_VERT_CLUST")) {
                graph.setGraphType(17);
              } else if (strChartType.equals("BAR_VERT_STACK")) {
                graph.setGraphType(18);
              } else if (strChartType.equals("BAR_HORIZ_STACK")) {
                graph.setGraphType(25);
              }
              // Builds the graph locale from the configured NLS_LANG and NLS_TERR values.
              Locale locale =
                OraLocaleInfo.getInstance(DBConfig.getInstance().getString("NLS_LANG"),
                  DBConfig.getInstance().getString("NLS_TERR")).getLocale();
              graph.setLocale(locale);

              MarkerText markerText = graph.getMarkerText();
              // Marker text view formats 0 through 4 all get two decimal digits.
              markerText.getViewFormat(0).setDecimalDigit(2);
              markerText.getViewFormat(1).setDecimalDigit(2);
              markerText.getViewFormat(2).setDecimalDigit(2);
              markerText.getViewFormat(3).setDecimalDigit(2);
              markerText.getViewFormat(4).setDecimalDigit(2);

              String strGift = null;
              Object[] egArray = null;
              ArrayList<Object[]> rowcollection = new ArrayList<Object[]>();
              // tab-separated text of the chart data, used as image alt text or as fallback output
              String rowstring = "Graph:" + getLineTerminator();
              // Header line of the text form, tab-joined. Example: columns NAME and TOTAL give
              // "Graph:" then "NAME\tTOTAL" on the next line.
              for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                  rowstring += '\t';
                }
                rowstring += columns[i];
              }
              strGift = rowstring + getLineTerminator();
              // Each row is stored as an array of every result column, link columns included.
              // Columns 1 and 2 are read as strings and column 3 onward as BigDecimal: LABEL,
              // SERIES, VALUE give String, String, BigDecimal.
              while (rs.next()) {
                egArray = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
                  int col = (i + 1);
                  if (i > 0) {
                    strGift += '\t';
                  }
                  if (col > 2) {
                    egArray[i] = rs.getBigDecimal(col);
                  } else {
                    egArray[i] = rs.getString(col);
                  }
                  strGift += String.valueOf(egArray[i]);
                }
                rowcollection.add(egArray);
                strGift += getLineTerminator();
              }

              // Rows are shown as series only when at least one row was read.
              if (rowcollection.size() > 0) {
                graph.setDataRowShownAsASeries(true);
              }

              // The return value decides between exporting a PNG and writing the escaped
              // tab-separated text in its place.
              boolean autoLoad = graph.setTabularData(rowcollection);
              out.write(getLineTerminator() + "<div id=\"" + dm.getName() + " Graph" + "\"> "
                + "<table cellpadding=\"0\" cellspacing=\"0\" cellspacing=\"0\" summary=\"\">" + getLineTerminator());
              out.write("\t<tr><td>" + getLineTerminator());
              if (autoLoad) {
                graph.getO1TickLabel().setHorizontalAlignment(0);
                graph.setImageSize(new Dimension(800, 300));

                // The image sits beside the page with ".png" appended, e.g.
                // /out/EMP_Chart.html.png.
                String exportFilePath = _filePath + ".png";
                FileOutputStream fileOutputStream = null;
                OutputStream outputStream = null;
                fileOutputStream = new FileOutputStream(exportFilePath);
                outputStream = new BufferedOutputStream(fileOutputStream);
                graph.setScaleFontSizeForGIF(-1);
                // Closing in finally releases the buffered stream, and the file stream beneath it,
                // even when the export throws.
                try {
                  graph.exportToPNG(outputStream);
                } finally {
                  outputStream.close();
                }
                //get the path of the png relative to baseDir
                String relativePath = exportFilePath.substring(_baseDir.getPath().length() + 1);
                out.write("\t\t<img src=\"" + escape(relativePath) + "\" alt=\"" + escape(strGift) + "\" />" + getLineTerminator());

              } else {
                out.write(escape(strGift));
              }
              out.write("\t</td></tr>" + getLineTerminator());
              out.write("</table></div>" + getLineTerminator());
              //And just export the data to the table....again.
              printTabColumns(rs, dm, vertical, out);
              for (Object[] objects : rowcollection) {
                out.write("\t<tr>" + getLineTerminator());
                for (int i = 0; i < columns.length; i++) {
                  printRow(null, objects[i], out);
                }
                out.write("\t</tr>" + getLineTerminator());
              }
            } else {
              // Default layout: values are fetched by column name in header order before anything
              // is written for the row.
              while (rs.next()) {
                outputRow++;
                Object[] counters = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                  try {
                    counters[i] = rs.getObject(columns[i]);
                  } catch (SQLException sql1) {
                    // The fetch error is logged with its column and rethrown to the catch below,
                    // so tableWritten stays false and an empty header table follows.
                    Logger.severe(getClass(), "Error fetching: " + columns[i], sql1);
                    throw sql1;
                  }
                }

                String columnHref = null;
                // With link columns present, every cell in the row links to the named object's
                // page, e.g. type VIEW and name EMP_V give ../view/ plus the encoded name plus
                // .html. This happens only for objects in the selected object's schema and never
                // for package bodies.
                if (hasLinks) {
                  String columnName = rs.getString("SDEV_LINK_NAME");
                  String columnType = rs.getString("SDEV_LINK_TYPE").toLowerCase();
                  String columnOwner = rs.getString("SDEV_LINK_OWNER");

                  if (!"package body".equalsIgnoreCase(columnType)
                    && _selectedObject.getSchemaName().equals(columnOwner)) {
                    columnHref = "../" + escape(columnType) + "/" + ConnectionExportTask.getEncodedURLName(columnName) + ".html";
                  }
                }

                out.write("\t<tr>" + getLineTerminator());
                // The report name joins object, model and row, e.g. EMP_Indexes_Row3. The first
                // cell shows the row number and links to that report; the href string closes its
                // own quote to add a target attribute.
                if (pref_child_reports) {
                  String reportName = _objectName + "_" + dm.getName() + "_Row" + outputRow;
                  String htmlName = ConnectionExportTask.getEncodedURLName(reportName);
                  printRow(htmlName + ".html" + "\" target=\"ObjectDetailsChildrenFrame", outputRow, out);

                  // Child binds start as a copy of the parent's and add each visible column under
                  // its upper-cased name, replacing a parent bind with the same name.
                  Map<String, Object> myBinds = new HashMap<String, Object>(_binds);
                  for (int i = 0; i < columns.length; i++) {
                    myBinds.put(columns[i].toUpperCase(), counters[i]);
                  }
                  childReports.put(reportName, myBinds);
                }

                for (int i = 0; i < columns.length; i++) {
                  printRow(columnHref, counters[i], out);
                }
                out.write("\t</tr>" + getLineTerminator());
              } // end while
            }
            // Closes the table and the div opened by printColumn or the chart branch's
            // printTabColumns.
            out.write("</table></div>");
            tableWritten = true;
          }
        }
      } catch (Exception IGNORE) {
        // Any rendering failure is logged and swallowed so the page can still be finished; the
        // wrapper is closed in finally.
        Logger.warn(getClass(), IGNORE);
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }
      }
    } finally {
      Connections.getInstance().getLock(_selectedObject.getConnection()).unlock();
    }

    if (!tableWritten) {
      printColumn(dm, new String[] {}, out);
    }

    // Each report becomes its own page set, using the child models, the row's binds and the report
    // name as file base. A failing child is logged and does not stop the others, and recursion
    // continues while child models have children.
    for (Map.Entry<String, Map<String, Object>> entry : childReports.entrySet()) {
      try {
        new HTMLTabFormatter(_selectedObject, dm.getChildren(), entry.getValue(), _baseDir, entry.getKey(),
          _pathPrefix, _includeChildReports).start();
      } catch (Exception childException) {
        Logger.warn(getClass(), "Problem creating child reports for " + entry.getKey(), childException);
      }
    }
  }

  /**
   * Only a string equal to "true", in any case, yields true. A missing key gives false through
   * parseBoolean(null), and a non-string value's cast failure is swallowed as false.
   */
  private Boolean getBoolean(DisplayModel dm, String key) {
    boolean return_bool = false;
    try {
      boolean xml_bool = Boolean.parseBoolean((String) dm.getExtValues().get(key));
      if (xml_bool)
        return_bool = true;
    } catch (Exception e) {
    }
    return (return_bool);
  }

  private String getChartStyle(DisplayModel dm) {
    String to_return = null;
    String xml_style_name = (String) dm.getExtValues().get("STYLE");
    if (xml_style_name == null)
      return (null);

    // Upper-cased with spaces turned to underscores, e.g. "a b" becomes "A_B", then looked up as a
    // CHART_STYLES constant; no match yields null and the graph keeps its default style.
    String to_find_name = xml_style_name.toUpperCase().replace(" ", "_");
    try {
      DisplayConstants.CHART_STYLES edit = DisplayConstants.CHART_STYLES.valueOf(to_find_name);
      to_return = edit.getPath();
    } catch (Exception IGNORE) {
    }

    return to_return;
  }

  @SuppressWarnings("unchecked")
  private void generateDoc(StringBuilder toScan, Writer out) throws IOException {
    // drop whitespace and comments before parsing the structure
    List<LexerToken> toks = LexerToken.parse(toScan.toString(), true);
    // The full token list, comments included, is kept for header and comment matching; only this
    // cleaned copy goes to the structure parser.
    List<LexerToken> toks_cleaned = new LinkedList<LexerToken>();
    for (LexerToken t : toks) {
      if (t.type != Token.WS && t.type != Token.COMMENT && t.type != Token.LINE_COMMENT) {
        toks_cleaned.add(t);
      }
    }
    PlsqlStructureParser p = new PlsqlStructureParser();
    // The parser's children set holds the members that every section below iterates.
    p.parse(toks_cleaned, new NameComparator());

    links(out);
    out.write("<HR><P>");

    // Searches the full token list because the header is itself a comment token.
    LexerToken header = projectHeader(out, toks);
    if (null != header) {
      String h_body = header.content.substring(2);
      if (header.type == Token.COMMENT)
        h_body = h_body.substring(0, h_body.length() - 2);
      h_body = h_body.replace("\n", "<BR>");
      h_body = h_body.replace('*', ' ');
      out.write(h_body);
    }
    out.write("</P><HR>");

    // Every section loops over all members, and each generate method keeps only its own kind, so a
    // table gets only types or only methods.
    if (hasTypes(p)) {
      summaryHeader(out, "Type Summary");
      for (Member m : (Set<Member>) p.children) {
        generateTypeSummary(out, m, priorComment(toks, m, p.children, header));
      }
      // Summary tables are left open by summaryHeader for their rows and closed here.
      out.write("</TABLE>");
    }

    if (hasMethods(p)) {
      summaryHeader(out, "Method Summary");
      for (Member m : (Set<Member>) p.children) {
        generateMethodSummary(out, m, priorComment(toks, m, p.children, header));
      }
      out.write("</TABLE>\n");
    }

    if (hasTypes(p)) {
      detailHeader(out, "Type Detail");
      for (Member m : (Set<Member>) p.children) {
        generateTypeDetail(out, m, priorComment(toks, m, p.children, header));
      }
    }

    if (hasMethods(p)) {
      detailHeader(out, "Method Detail");
      for (Member m : (Set<Member>) p.children) {
        generateMethodDetail(out, m, priorComment(toks, m, p.children, header));
      }
    }
    links(out);
  }

  /**
   * Closes the heading table at once, so the detail blocks that follow sit outside any table.
   */
  private void detailHeader(Writer out, String title) throws IOException {
    summaryHeader(out, title);
    out.write("</TABLE>");
  }

  /**
   * Navigation bar whose links point at the anchors summaryHeader derives from its titles, e.g.
   * #type_summary.
   */
  public void links(Writer out) throws IOException {
    out.write("<TABLE CELLSPACING=\"0\" CELLPADDING=\"1\" WIDTH=\"100%\" BORDER=\"0\">\n"
      + "<TR><TD CLASS=\"NavBarRow3\" VALIGN=\"top\">"
      + "<FONT SIZE=\"-2\">      SUMMARY:  <A HREF=\"#field_summary\">FIELD</A>" + " | <A HREF=\"#type_summary\">TYPE</A>"
      + " | <A HREF=\"#method_summary\">METHOD</A></FONT></TD><TD CLASS=\"NavBarRow3\" VALIGN=\"top\"><FONT SIZE=\"-2\">"
      + "</TR></TABLE>");
  }

  public void summaryHeader(Writer out, String title) throws IOException {
    // The anchor name is the lower-cased title with spaces as underscores: "Method Summary" gives
    // method_summary. The table is left open for the caller's rows.
    out.write("<P></P><A NAME=\"" + title.toLowerCase().replace(' ', '_') + "\"></A>"
      + "<TABLE WIDTH=\"100%\" CELLSPACING=\"0\" CELLPADDING=\"3\" BORDER=\"1\">"
      + "<TR CLASS=\"TableHeadingColor\">" + "<TD COLSPAN=\"2\"><FONT SIZE=\"+2\"><B>" + title + "</B></FONT></TD>");
  }

  private boolean hasTypes(PlsqlStructureParser p) {
    for (@SuppressWarnings("unchecked")
    Iterator<Member> it = p.children.iterator(); it.hasNext();) {
      Member q = it.next();
      // True when at least one top-level member has type TYPE; this gates both the type summary
      // and the type detail sections.
      if ("TYPE".equals(q.type)) {
        return true;
      }
    }
    return false;
  }

  private boolean hasMethods(PlsqlStructureParser p) {
    for (@SuppressWarnings("unchecked")
    Iterator<Member> it = p.children.iterator(); it.hasNext();) {
      Member q = it.next();
      // Either PROCEDURE or FUNCTION counts, matching the filter in generateMethodSummary and
      // generateMethodDetail.
      if ("PROCEDURE".equals(q.type) || "FUNCTION".equals(q.type)) {
        return true;
      }
    }
    return false;
  }

  private LexerToken projectHeader(Writer out, List<LexerToken> toks) throws IOException {
    LexerToken prev = null;
    LexerToken comment = null;
    for (LexerToken t : toks) {
      if (t.type == Token.COMMENT || t.type == Token.LINE_COMMENT) {
        comment = t;
      } else if (t.type == Token.WS) {
        // whitespace is OK
        continue;
      }
      // A procedure, function or trigger keyword means a standalone unit with no package header.
      // After "is" or "as", the latest comment so far is the header; with neither, the last
      // comment in the text is returned.
      if (null != prev) {
        if ("procedure".equalsIgnoreCase(prev.content) || "function".equalsIgnoreCase(prev.content)
          || "trigger".equalsIgnoreCase(prev.content)) {
          // no header
          return null;
        } else if ("as".equalsIgnoreCase(prev.content) || "is".equalsIgnoreCase(prev.content)) {
          return comment;
        }
      }
      prev = t;
    }
    return comment;
  }

  private LexerToken priorComment(List<LexerToken> toks, Member m, Set<Member> skip, LexerToken header) {
    LexerToken comment = null;
    // Tracks the latest comment before each code token. A member's own comment is the one right
    // before the token at its code offset, or, failing that, one appearing before the first ";",
    // "is" or "as" after it.
    for (LexerToken t : toks) {
      if (t.type == Token.COMMENT || t.type == Token.LINE_COMMENT) {
        comment = t;
        continue;
      }
      if (m.codeOffset == t.begin) {
        // exact
        for (Member other : skip) {
          if (other == m)
            continue;
          // A comment that begins before an earlier member's start belongs to that earlier member.
          // Example: members at 10 and 40 with a comment at 5 give member 40 no comment.
          if (other.codeOffset < m.codeOffset) {
            if (null != comment && comment.begin < other.codeOffset) {
              return null;
            }
          }
        }
        // got it
        if (null != comment) {
          // The package header comment is never reused as a member's comment.
          if (comment == header) {
            return null;
          }
          return comment;
        }
      } else if (m.codeOffset < t.begin) {
        if (";".equals(t.content) || "is".equalsIgnoreCase(t.content) || "as".equalsIgnoreCase(t.content)) {
          return comment;
        }
      }
    }
    return null;
  }

  private void generateMethodSummary(Writer out, Member m, LexerToken headerComment) throws IOException {
    // Non-method members are skipped here so the method summary holds only procedures and
    // functions.
    if (!"FUNCTION".equals(m.type) && !"PROCEDURE".equals(m.type))
      return;
    generateSummary(out, m, headerComment);
  }

  private void generateTypeSummary(Writer out, Member m, LexerToken headerComment) throws IOException {
    if (!"TYPE".equals(m.type))
      return;
    generateSummary(out, m, headerComment);
  }

  /**
   * Ten non-breaking spaces indent comment text under a signature; extractComment also adds them
   * after each line break.
   */
  private final String tabPad = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

  /**
   * One summary row: the name links to the #name anchor that generateDetail writes, followed by
   * the tooltip's parameter list and the comment text up to its first tag.
   */
  public void generateSummary(Writer out, Member m, LexerToken headerComment) throws IOException {
    String commentSummary = extractComment(headerComment);
    String params = extractParams(m);
    out.write("<TR CLASS=\"TableRowColor\">" + "<TD WIDTH=\"1%\" VALIGN=\"top\" ALIGN=\"right\"><FONT SIZE=\"-1\"><CODE>&nbsp;</CODE></FONT></TD>"
      + "<TD><CODE><B><A HREF=\"#" + escape(m.name) + "\">" + escape(m.name) + "</A></B>" + escape(params) + "</CODE><BR>" + tabPad
      + commentSummary + "</TD>" + "</TR>\n");
  }

  private void generateTypeDetail(Writer out, Member m, LexerToken headerComment) throws IOException {
    // Non-type members are skipped, so type details hold only TYPE members.
    if (!"TYPE".equals(m.type))
      return;
    generateDetail(out, m, headerComment);
  }

  private void generateMethodDetail(Writer out, Member m, LexerToken headerComment) throws IOException {
    if (!"FUNCTION".equals(m.type) && !"PROCEDURE".equals(m.type))
      return;
    generateDetail(out, m, headerComment);
  }

  public void generateDetail(Writer out, Member m, LexerToken headerComment) throws IOException {
    String commentSummary = extractComment(headerComment);
    String params = extractParams(m);
    List<String> named = extractParams(headerComment);
    List<String> excepts = extractExc(headerComment);
    List<String> returns = extractRet(headerComment);

    out.write("<A NAME=\"" + escape(m.name) + "\"></A>\n" + "<H3>" + escape(m.name) + "</H3>" + "<PRE>          " + "<B>" + escape(m.name)
      + "</B>" + escape(params) + "</PRE>" + "<DL>" + tabPad + commentSummary + "<DD>" + "<DL>");
    if (0 < named.size()) {
      out.write("<DT><B>Parameters:</B>");
      for (String p : (List<String>) named) {
        out.write(p);
      }
      out.write("</DT>");
    }
    if (0 < returns.size()) {
      out.write("<DT><B>Returns:</B>");
      for (String r : (List<String>) returns) {
        out.write(r);
      }
      out.write("</DT>");
    }
    if (0 < excepts.size()) {
      out.write("<DT><B>Throws:</B>");
      for (String e : (List<String>) excepts) {
        out.write(e);
      }
      out.write("</DT>");
    }
    out.write("</DL></DD></DL><HR>");
  }

  // Where the comment's text ends: before the closing "*/" of a block comment, else at its end.
  private static int commentEnd(LexerToken c) {
    return c.type == Token.COMMENT ? c.content.length() - 2 : c.content.length();
  }

  private List<String> extractParams(LexerToken headerComment) {
    List<String> out = new LinkedList<String>();
    if (null != headerComment) {
      int i = 0;
      while (true) {
        int j = headerComment.content.indexOf("@param", i);
        if (j < 0)
          break;
        i = j + 1;
        int k = headerComment.content.indexOf("@param", i);
        if (k < 0) {
          k = headerComment.content.indexOf("@throws", j);
        }
        if (k < 0) {
          k = headerComment.content.indexOf("@return", j);
        }
        if (k < 0) {
          k = headerComment.content.indexOf('\n', j);
        }
        if (k < 0) {
          k = commentEnd(headerComment);
        }
        String p = headerComment.content.substring(j + "@param".length(), k);
        int l = p.lastIndexOf('\n');
        if (l > 0) {
          p = p.substring(0, l);
        }
        List<LexerToken> ts = LexerToken.parse(p);
        String q = "<DD><CODE>" + ts.get(0).content + "</CODE> - " + p.substring(ts.get(0).end + 1) + "</DD>";
        out.add(q);
        // Continuing from the entry's end means the next search starts at the following tag.
        i = k;
      }
    }
    return out;
  }

  private List<String> extractRet(LexerToken headerComment) {
    List<String> out = new LinkedList<String>();
    if (null != headerComment) {
      int i = 0;
      while (true) {
        int j = headerComment.content.indexOf("@return", i);
        if (j < 0)
          break;
        i = j + 1;
        int k = headerComment.content.indexOf("@return", i);
        if (k < 0) {
          k = headerComment.content.indexOf("@throws", j);
        }
        if (k < 0) {
          k = headerComment.content.indexOf('\n', j);
        }
        if (k < 0) {
          k = commentEnd(headerComment);
        }
        String p = headerComment.content.substring(j + "@return".length() + 1, k);
        int l = p.lastIndexOf('\n');
        if (l > 0) {
          p = p.substring(0, l);
        }
        LexerToken.parse(p);
        String q = "<DD>" + p + "</DD>";
        out.add(q);
        i = k;
      }
    }
    return out;
  }

  private List<String> extractExc(LexerToken headerComment) {
    List<String> out = new LinkedList<String>();
    if (null != headerComment) {
      int i = 0;
      while (true) {
        int j = headerComment.content.indexOf("@throws", i);
        if (j < 0)
          break;
        i = j + 1;
        int k = headerComment.content.indexOf("@throws", i);
        if (k < 0) {
          k = headerComment.content.indexOf("@return", j);
        }
        if (k < 0) {
          k = headerComment.content.indexOf('\n', j);
        }
        if (k < 0) {
          k = commentEnd(headerComment);
        }
        String p = headerComment.content.substring(j + "@throws".length(), k);
        int l = p.lastIndexOf('\n');
        if (l > 0) {
          p = p.substring(0, l);
        }
        List<LexerToken> ts = LexerToken.parse(p);
        String q = "<DD><CODE>" + ts.get(0).content + "</CODE> - " + p.substring(ts.get(0).end + 1) + "</DD>";
        out.add(q);
        i = k;
      }
    }
    return out;
  }

  private String extractComment(LexerToken headerComment) {
    String commentSummary = "";
    if (null != headerComment) {
      int i = headerComment.content.indexOf("@param");
      if (i < 0)
        i = headerComment.content.indexOf("@return");
      if (i < 0 && headerComment.type == Token.LINE_COMMENT)
        i = headerComment.content.length();
      if (i < 0 && headerComment.type == Token.COMMENT)
        i = headerComment.content.length() - 2;
      commentSummary = headerComment.content.substring(2, i).replace('*', ' ');
    }
    commentSummary = commentSummary.replace("\n", "<BR>" + tabPad);
    return commentSummary;
  }

  /**
   * Takes the tooltip from its first "(" on: "GET_X(p NUMBER) RETURN NUMBER" gives "(p NUMBER)
   * RETURN NUMBER". A missing "(" or one at index 0 gives "".
   */
  private String extractParams(Member m) {
    String params = "";
    int i = m.tooltip.indexOf("(");
    if (0 < i) {
      params = m.tooltip.substring(i);
    }
    return params;
  }

  /**
   * "&" is replaced first so the entities added afterwards are not escaped again; null is returned
   * unchanged.
   */
  private static String escape(String v) {
    if (v != null) {
      v = v.replace("&", "&amp;");
      v = v.replace("<", "&lt;");
      v = v.replace(">", "&gt;");
      v = v.replace("\"", "&quot;");
      v = v.replace("'", "&#39;");
    }
    return v;
  }

  /**
   * A null result set writes nothing and returns the shared empty array; otherwise it writes the
   * header row and returns the names it used.
   */
  private String[] printTabColumns(ResultSet rs, DisplayModel dm, boolean vertical, Writer out) throws SQLException,
    IOException {
    String cols[] = EMPTY_COLS;
    if (rs != null) {
      if (vertical) {
        cols = new String[] { "Name", "Value" };
      } else {
        cols = getColumnsFromResultSet(rs.getMetaData());
      }
      printColumn(dm, cols, out);
    }
    return cols;
  }

  private static String[] EMPTY_COLS = new String[] {};

  /**
   * Link helper columns are hidden from headers and cells but are still read by name to build
   * hrefs.
   */
  private static Set<String> FILTER_COLS = new HashSet<String>(Arrays.asList("SDEV_LINK_NAME", "SDEV_LINK_TYPE",
    "SDEV_LINK_OWNER"));

  /**
   * Visible names are packed in order and copied into a shorter array when any are dropped. Five
   * columns including SDEV_LINK_NAME and SDEV_LINK_TYPE give three names; null metadata gives the
   * empty array.
   */
  private String[] getColumnsFromResultSet(ResultSetMetaData m) throws SQLException {
    String names[] = EMPTY_COLS;

    if (m != null) {
      int count = m.getColumnCount();
      names = new String[count];
      int filterCount = 0;

      for (int i = 1; i <= count; i++) {
        String name = m.getColumnName(i);
        if (!FILTER_COLS.contains(name.toUpperCase())) {
          names[filterCount++] = name;
        }
      }
      if (filterCount < count) {
        String newnames[] = names;
        names = new String[filterCount];
        System.arraycopy(newnames, 0, names, 0, filterCount);
      }
    }

    return names;
  }

  /**
   * Null cell values are shown as this literal text.
   */
  private final static String NULL_DISPLAY_STRING = "null";

  /**
   * The href is written as given, without escaping, which lets the child-report caller add a
   * target attribute inside it. The cell text is always escaped by getDisplayValue.
   */
  private void printRow(String bind_name, Object object_value, Writer out) throws IOException {
    out.write("<td>");
    if (bind_name != null) {
      out.write("<a href=\"" + bind_name + "\">");
      out.write(getDisplayValue(object_value));
      out.write("</a>");
    } else {
      out.write(getDisplayValue(object_value));
    }
    out.write("</td>" + getLineTerminator());
  }

  private String getDisplayValue(Object o) {
    if (null == o) {
      return (NULL_DISPLAY_STRING);
    }
    // Values are formatted through the object's connection. A value starting with SQLDEV:LINK is a
    // link encoding, and only one field of it is shown.
    String s = DataTypesUtil.stringValue(o, _selectedObject.getConnection());
    String delimit = ":";
    if (s.startsWith("SQLDEV:LINK")) {
      // get the linking data...
      if (s.startsWith("SQLDEV:LINK{")) {
        // "{d}" after LINK sets the delimiter, which split then treats as a regular expression;
        // without it the delimiter is ":". The second-to-last field is shown:
        // "SQLDEV:LINK{,}A,B,C" shows B, and "SQLDEV:LINK:S:T:EMP:x" shows EMP.
        delimit = s.substring(s.indexOf("{") + 1, s.indexOf("}"));
        s = s.substring(s.indexOf("}") + 1);

      } else if (s.startsWith("SQLDEV:LINK:")) {
        s = s.substring(s.indexOf("LINK:") + 5);
      }
      String[] sarr = s.split(delimit);
      s = sarr[sarr.length - 2];
    }
    return escape(s);
  }

  private void printColumn(DisplayModel dm, String[] cols, Writer out) throws IOException {
    // Opens a div named after the model, a table, and its header row. The row is closed here, but
    // the table and div are left open for the caller's rows and closed at the end of rendering.
    out.write(getLineTerminator() + "<div id=\"" + dm.getName() + "\"> "
      + "<table cellpadding=\"0\" cellspacing=\"0\" cellspacing=\"0\" summary=\"\"><tr>" + getLineTerminator());

    if (dm.hasChildren() && _includeChildReports) {
      out.write("\t<th> </th>" + getLineTerminator());
    }
    for (int i = 0; i < cols.length; i++) {
      out.write("\t<th>" + escape(cols[i]) + "</th>" + getLineTerminator());
    }
    out.write("</tr>" + getLineTerminator());
  }

  private String getLineTerminator() {
    // Output line endings follow the platform's line separator.
    return System.getProperty("line.separator");
  }

  /**
   * The tab links mirror start()'s naming: the model at index 0 links to name.html and later ones
   * to name_title.html. The tab whose title matches dmName is marked current, and only models with
   * a query get a tab.
   */
  private String getDivTag(String dmName, List<DisplayModel> models) {
    StringBuffer buf = new StringBuffer("<div class=\"tabs clearfix\">" + getLineTerminator());

    for (int i = 0; i < models.size(); i++) {
      if (models.get(i).getQuery() != null) {
        buf.append(getLineTerminator());

        String title = models.get(i).getName();
        buf.append("<div class=\"tab\"");
        if (title.equals(dmName)) {
          buf.append(" id=\"current\"");
        }

        String objName = _objectName;
        try {
          // If encoding fails, the raw object name is used in the hrefs and the error is logged.
          objName = ConnectionExportTask.getEncodedURLName(_objectName);
        } catch (UnsupportedEncodingException e) {
          Logger.warn(getClass(), e);
        }

        if (i == 0) {
          buf.append("><div><a href=\"" + objName + ".html\">" + title + "</a></div></div>");
        } else {
          buf.append("><div><a href=\"" + objName + "_" + title + ".html\">" + title + "</a></div></div>");
        }
      }
    }
    // Closes the tab bar and the header div opened in start(), then opens the tab-panes container
    // for the table.
    buf.append(getLineTerminator() + "</div></div><br/>" + getLineTerminator() + "<div class=\"tab-panes\">");
    return buf.toString();
  }

}
