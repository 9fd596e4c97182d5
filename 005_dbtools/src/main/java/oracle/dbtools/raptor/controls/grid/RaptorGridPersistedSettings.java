/*
 * Saves, loads and deletes per-grid display settings as an XML file: column widths, column order,
 * search highlight parameters and a history of sort clauses. getPersistedSettingsURL maps a grid's
 * unique name to a file in an IDE extension's system directory, and every load, save and delete
 * goes through it, doing nothing when it returns null. getPersistentSettings captures state from a
 * live RaptorGridTable and merges the current sort string into the stored sort list;
 * savePersistentSettings then writes it with Object2Dom, on a new thread or on the caller's.
 * applyPersistentSettings reads the file back and either restores columns and highlights or falls
 * back to auto-sizing. A static block registers a converter so Color values round-trip as ARGB
 * integers.
 */
package oracle.dbtools.raptor.controls.grid;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.TableColumn;

import oracle.ide.ExtensionRegistry;
import oracle.ide.marshal.xml.Object2Dom;
import oracle.ide.marshal.xml.ObjectWrapper;
import oracle.ide.marshal.xml.ToDomConverter;
import oracle.ide.net.URLFactory;
import oracle.ide.xml.XMLUtil;
import oracle.javatools.util.ModelUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class RaptorGridPersistedSettings {

    /**
     * Chooses what deletePersistentSettings(rgt, rgs, entriesToDelete) acts on; that method only
     * has behaviour for ALL and SORT_CLAUSES.
     */
    public enum GridSettings {
      COL_WIDTHS,
      COL_ORDER,
      SORT_CLAUSES,
      SEARCH_PARAM,
      ALL;
    }
    
    private String m_uniqueName;
    /**
     * Column identifiers in view order, as captured by getPersistentSettings.
     */
    private List<Object> m_columnPositions;
    private List<RaptorGridSearchParameter> m_searchParams;
    /**
     * Indexed by model column, not view column; a column with no view position is stored as 0.
     */
    private int[] m_columnWidths;
    /**
     * Most recent clause first; index 0 is the current sort, and removeLastSort may put a null
     * there.
     */
    private ArrayList<String> sortClauses;

    /**
     * Set on Object2Dom before writing; loading does not set it.
     */
    private static final String NAMESPACE_URI = XMLUtil.toNamespaceURI("Table-attributes");
    private static final String ROOT_TAG = "TableSettings";
    
    
    public String getUniqueName() {
        return m_uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        m_uniqueName = uniqueName;
    }

    public void setColumnPositions(List<Object> columnPositions) {
        m_columnPositions = columnPositions;
    }

    public List<Object> getColumnPositions() {
        return m_columnPositions;
    }

    public void setSearchParams(List<RaptorGridSearchParameter> searchParams) {
        m_searchParams = searchParams;
    }

    public List<RaptorGridSearchParameter> getSearchParams() {
        return m_searchParams;
    }

    public int[] getColumnWidths() {
        return m_columnWidths;
    }

    public void setColumnWidths(int[] columnWidths) {
        m_columnWidths = columnWidths;
    }
    
    public ArrayList<String> getSortClauses() {
      return sortClauses;
    }

    public void setSortClauses(ArrayList<String> sortClauses) {
      this.sortClauses = sortClauses;
    }



    /**
     * Returns null when uniqueId is null or empty or when the extension with the hard-coded id is
     * not registered, and callers treat null as "nothing to persist". The file name is the decimal
     * hash code plus "GridSettings.xml", so a hash of -123 gives "-123GridSettings.xml", and two
     * names with equal hash codes share one file.
     */
    public static URL getPersistedSettingsURL(String uniqueId) {
        URL gridSettingsFileURL = null;
        if (ModelUtil.hasLength(uniqueId)) {
            ExtensionRegistry eMgr = ExtensionRegistry.getExtensionRegistry();
            final String id = "oracle.sqldeveloper";
            if (eMgr.findExtension(id) != null) {
                gridSettingsFileURL = URLFactory.newURL(eMgr.getSystemDirectory(id), ("" + uniqueId.hashCode() + "GridSettings.xml"));
            }
        }
        return gridSettingsFileURL;
    }



    /**
     * Returns null when there is no URL or when reading or parsing fails for any reason, including
     * a missing file; the exception is only logged at info level, so callers fall back to
     * defaults.
     */
    public static RaptorGridPersistedSettings loadPersistedSettings(String gridUniqueName) {
        RaptorGridPersistedSettings rgps = null;
        try {
            URL persistedSettingsURL = getPersistedSettingsURL(gridUniqueName);
            if (persistedSettingsURL != null) {
                Object2Dom o2d = Object2Dom.newInstance();
                rgps = (RaptorGridPersistedSettings)o2d.toObject(persistedSettingsURL);
            }
        } catch (Exception ex) {
            Logger.getLogger(RaptorGridPersistedSettings.class.getClass().getName()).info(Messages.getString("RaptorGridPersistedSettings.0"));
        }
        return rgps;
    }

    /**
     * Defaults to an asynchronous save, so UI callers do not wait on file I/O.
     */
    public static void savePersistentSettings(RaptorGridTable rgt) {
        savePersistentSettings(rgt, true);
    }

    public static void savePersistentSettings(RaptorGridTable rgt, boolean doItAsync) {
        RaptorGridPersistedSettings rgps = getPersistentSettings(rgt);
        savePersistentSettings(rgt, doItAsync, rgps);
    }

    public static void savePersistentSettings(RaptorGridTable rgt, boolean doItAsync,
                                              RaptorGridPersistedSettings rgps) {
        savePersistentSettings(rgt.getGridUniqueName(), doItAsync, rgps);
    }

    /**
     * The URL and Object2Dom are prepared on the calling thread, and only the write runs in the
     * task. With doItAsync false, run() executes on the caller, so the file is written before this
     * returns; the sort helpers below rely on that so a following load sees the change. Write
     * errors are logged, not thrown.
     */
    public static void savePersistentSettings(final String gridUniqueName, boolean doItAsync,
                                              final RaptorGridPersistedSettings rgps) {
        final URL persistedSettingsURL = getPersistedSettingsURL(gridUniqueName);
        final Object2Dom o2d = Object2Dom.newInstance();
        o2d.setNamespaceURI(NAMESPACE_URI);
        Thread task = new Thread("Grid Settings Saver") {
                @Override
                public void run() {
                    try {
                        if (persistedSettingsURL != null) {
                            o2d.toDocument(rgps, ROOT_TAG, persistedSettingsURL);
                        }
                    } catch (Exception ex) {
                        Logger.getLogger(RaptorGridPersistedSettings.class.getClass().getName()).info(Messages.getString("RaptorGridPersistedSettings.1"));
                    }
                }
            };
        if (doItAsync) {
            task.start();
        } else {
            task.run();
        }
    }

    public static boolean deletePersistentSettings(RaptorGridTable rgt) {
        boolean performedOK = deletePersistentSettings(rgt.getGridUniqueName());
        return performedOK;
    }

    /**
     * Returns true when there is nothing to delete (no URL or no file), and false only when
     * File.delete fails.
     */
    public static boolean deletePersistentSettings(String gridUniqueName) {
        boolean success = true;
        URL persistedSettingsURL = getPersistedSettingsURL(gridUniqueName);
        if (persistedSettingsURL != null) {
            File settingsFile = null;
            try {
                // URL.toURI throws for URLs that are not strictly valid URIs, such as an unescaped
                // space, so the raw path is used as a fallback to reach the same file.
                settingsFile = new File(persistedSettingsURL.toURI());
            } catch (URISyntaxException e) {
                settingsFile = new File(persistedSettingsURL.getPath());
            }
            if (settingsFile != null) {
                if (settingsFile.exists()) {
                    success = settingsFile.delete();
                } else {
                    success = true;
                    Logger.getLogger(RaptorGridPersistedSettings.class.getClass().getName()).info(Messages.getString("RaptorGridPersistedSettings.2"));
                }
            }
        }
        return success;
    }
    
    
    /**
     * Empties only the stored sort list and rewrites the file synchronously, keeping widths, order
     * and highlights. Returns true whenever the file exists, even if loading failed or the list
     * was null; returns false when there is no URL or no file.
     */
    public static boolean deletePersistentSorts(String gridUniqueName) {
        boolean success = false;
        URL persistedSettingsURL = getPersistedSettingsURL(gridUniqueName);
        if (persistedSettingsURL != null) {
            File settingsFile = null;
            try {
                settingsFile = new File(persistedSettingsURL.toURI());
            } catch (URISyntaxException e) {
                settingsFile = new File(persistedSettingsURL.getPath());
            }
            if (settingsFile != null) {
                if (settingsFile.exists()) {
                    RaptorGridPersistedSettings settings = RaptorGridPersistedSettings.loadPersistedSettings(gridUniqueName);
                    if (settings != null && settings.getSortClauses() != null) {
                        settings.getSortClauses().clear();
                        savePersistentSettings(gridUniqueName, false, settings);
                    }
                    success = true;
                } else {
                    success = false;
                    Logger.getLogger(RaptorGridPersistedSettings.class.getClass().getName()).info(Messages.getString("RaptorGridPersistedSettings.2"));
                }
            }
        }
        return success;
    }
    
  /**
   * Puts a null at the front of the stored sort list to mark that no sort is current, while
   * keeping earlier clauses. Example: [B, A, null] loses its old null, giving [B, A], then becomes
   * [null, B, A]. An empty list or one already starting with null is saved unchanged. Returns true
   * only when the file exists and loaded.
   */
  public static boolean removeLastSort(String gridUniqueName) {
    boolean success = false;
    URL persistedSettingsURL = getPersistedSettingsURL(gridUniqueName);
    if (persistedSettingsURL != null) {
      File settingsFile = null;
      try {
        settingsFile = new File(persistedSettingsURL.toURI());
      } catch (URISyntaxException e) {
        settingsFile = new File(persistedSettingsURL.getPath());
      }
      if (settingsFile != null) {
        if (settingsFile.exists()) {
          RaptorGridPersistedSettings settings = RaptorGridPersistedSettings.loadPersistedSettings(gridUniqueName);
          if(settings != null) {
            List sortClauses = settings.getSortClauses();
            
            if(sortClauses != null && sortClauses.size() > 0 && sortClauses.get(0) != null) {
              // Removing any earlier null keeps at most one marker in the list.
              int index = sortClauses.indexOf(null);
              if(index > -1) {
                sortClauses.remove(index);
              }
              sortClauses.add(0, null);
            }
            
            savePersistentSettings(gridUniqueName, false, settings);
            success = true;
          }
        } else {
          success = false;
          Logger.getLogger(RaptorGridPersistedSettings.class.getClass().getName()).info(Messages.getString("RaptorGridPersistedSettings.2"));
        }
      }
    }
    return success;
  }

    /**
     * ALL deletes the file and returns the delete result. SORT_CLAUSES rebuilds settings from the
     * live table, which also moves the current sort to the front, removes each entry and saves
     * synchronously, but leaves success false. With no URL or no file the result is true; any
     * other enum value does nothing and returns false.
     */
    public static boolean deletePersistentSettings(RaptorGridTable rgt, GridSettings rgs, List entriesToDelete) {
        boolean success = false;
        URL persistedSettingsURL = getPersistedSettingsURL(rgt.getGridUniqueName());
        if (persistedSettingsURL != null) {
            File settingsFile = null;
            try {
                settingsFile = new File(persistedSettingsURL.toURI());
            } catch (URISyntaxException e) {
                settingsFile = new File(persistedSettingsURL.getPath());
            }
            if (settingsFile != null) {
                if (settingsFile.exists()) {
                    if (rgs == GridSettings.ALL) {
                        success = settingsFile.delete();
                    } else if (rgs == GridSettings.SORT_CLAUSES) {
                        RaptorGridPersistedSettings rgps = RaptorGridPersistedSettings.getPersistentSettings(rgt);
                        List sortClauses = rgps.getSortClauses();
                        if (entriesToDelete != null) {
                            for (Object clause : entriesToDelete) {
                                // Stored clauses are strings, so entries are matched by their
                                // toString value.
                                sortClauses.remove(clause.toString());
                            }
                            savePersistentSettings(rgt, false, rgps);
                        }
                    }
                } else {
                    success = true;
                    Logger.getLogger(RaptorGridPersistedSettings.class.getClass().getName()).info(Messages.getString("RaptorGridPersistedSettings.2"));
                }
            }
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Widths are gathered per model column by converting to a view index; a column with no view
     * position (-1) gets 0. Positions list identifiers in current view order, so such a column has
     * a width entry but no position. The sort history is read from disk, so this is not only a
     * snapshot of the table.
     */
    protected static RaptorGridPersistedSettings getPersistentSettings(RaptorGridTable rgt) {
        RaptorGridPersistedSettings rgps = new RaptorGridPersistedSettings();
        rgps.setUniqueName(rgt.getGridUniqueName());
        int[] columnWidths = new int[rgt.getModel().getColumnCount()];
        List columnPositions = new ArrayList();
                TableColumn column = null;
        for (int i = 0; i < rgt.getModel().getColumnCount(); i++) {
            int viewColumnIndex = rgt.convertColumnIndexToView(i);
            column = null;
            if (viewColumnIndex != -1) {
                column = rgt.getTableHeader().getColumnModel().getColumn(viewColumnIndex);
            }
            columnWidths[i] = (column==null?0:column.getPreferredWidth());
        }
        for (int i = 0; i < rgt.getColumnModel().getColumnCount(); i++) {
            columnPositions.add(rgt.getColumnModel().getColumn(i).getIdentifier());
        }
        rgps.setColumnWidths(columnWidths);
        rgps.setColumnPositions(columnPositions);
        rgps.setSearchParams(rgt.getSearchParams(true));
        
        // Stored clauses are copied and the current sort string is moved to the front without
        // duplicating it. Example: stored [A, B] with current B gives [B, A]; current C gives [C,
        // A, B].
        ArrayList mergedSortClauses = new ArrayList();
        RaptorGridPersistedSettings std = RaptorGridPersistedSettings.loadPersistedSettings(rgt.getGridUniqueName());
        ArrayList stdSortClauses = null;
        
        if(std != null) {
          stdSortClauses = std.getSortClauses();
        }
            
        if(stdSortClauses != null) {
          mergedSortClauses.addAll(stdSortClauses);
        }
                
        String sortClause = rgt.getSortString();
        if(mergedSortClauses.contains(sortClause)) {
          mergedSortClauses.remove(sortClause);
        }
            
        mergedSortClauses.add(0, sortClause);
        rgps.setSortClauses(mergedSortClauses);
        return rgps;
    }

    /**
     * Restores column order first, then widths, then highlight parameters.
     */
    protected static void setPersistentSettings(RaptorGridTable rgt, RaptorGridPersistedSettings rgps) {
        List columnPositions = rgps.getColumnPositions();
        try {
            if (columnPositions != null) {
                Enumeration columns = rgt.getColumnModel().getColumns();
                while (columns.hasMoreElements()) {
                    TableColumn rgdc = ((TableColumn)columns.nextElement());
                    Object identifier = rgdc.getIdentifier();
                }
                // Each pass moves the column with the saved identifier into slot i; earlier slots
                // are already settled, so it only pulls from later ones. Example: saved [c, a, b],
                // view [a, b, c]: c is found at 2 and moved to 0, giving [c, a, b], and the
                // remaining passes find every column in place. Any exception, such as an
                // identifier no longer in the model, ends the reordering, but widths are still
                // applied.
                for (int i = 0; i < columnPositions.size(); i++) {
                    int currentPosition = rgt.getColumnModel().getColumnIndex(columnPositions.get(i));
                    if (currentPosition != i) {
                        rgt.getColumnModel().moveColumn(currentPosition, i);
                    }
                }
            }
        } catch (Exception ex) {

        }
                TableColumn column = null;
        for (int i = 0; i < rgps.getColumnWidths().length; i++) {
            int viewColumnIndex = rgt.convertColumnIndexToView(i);
            column = null;
            if (viewColumnIndex != -1) {
                column = rgt.getTableHeader().getColumnModel().getColumn(viewColumnIndex);
            }
            if (column != null) {
                int width = rgps.getColumnWidths()[i];
                // A saved width of 15 or less, including the 0 stored for columns with no view
                // position, is replaced by the auto-fit width from the header.
                if (width <= 15) {
                    width =
 ColumnAutoSizer.getMaxColumnWidth(rgt, column, ColumnAutoSizer.AUTO_FIT_ON_HEADER,
                                                       1);
 
                }
                column.setPreferredWidth(width);
            }
        }
        // Highlights are added to those the table already has; nothing is cleared first.
        List<RaptorGridSearchParameter> searchParams = rgps.getSearchParams();
        if (searchParams != null) {
            for (RaptorGridSearchParameter rgsp : searchParams) {
                rgt.addHighLightParam(rgsp);
            }
        }
    }

    /**
     * Uses the saved settings when the file loads, and otherwise auto-fits all columns.
     */
    public static void applyPersistentSettings(RaptorGridTable rgt) {
        RaptorGridPersistedSettings rgps =
            loadPersistedSettings(rgt.getGridUniqueName());

        if (rgps != null) {
            setPersistentSettings(rgt, rgps);
        } else {
            applyDefaultSettings(rgt);
        }
    }

    protected static void applyDefaultSettings(RaptorGridTable rgt) {
        ColumnAutoSizer.autoResizeTable(rgt, ColumnAutoSizer.AUTO_FIT_OPTIMUM);
    }

    // Stores colours as their ARGB integer value.
    private static class ColorConverter implements ToDomConverter {

        /**
         * getRGB packs alpha into the high byte, so opaque red is written as -65536.
         */
        public boolean toElement(ObjectWrapper wrapper, Element elem, Class type,
                                 Object2Dom maker) {
            if (Color.class.isAssignableFrom(type)) {
                  String txt =
                      String.valueOf(((Color)wrapper.getObject()).getRGB());
                  Document document = elem.getOwnerDocument();
                  Text textNode = document.createTextNode(txt);
                  elem.appendChild(textNode);
                  return true;
            }
            return false;
        }

        /**
         * Color(int, true) reads alpha back from the same integer that toElement wrote.
         */
        public boolean toObject(ObjectWrapper wrapper, Element elem, Class type,
                                Object2Dom maker) {
            if (Color.class.isAssignableFrom(type)) {
                  Node node = elem.getFirstChild();
                  String data = node.getNodeValue();
                  wrapper.setObject(new Color(Integer.parseInt(data), true));
                  return true;
            }
            return false;
        }
    }

    static {
        // Because registration happens in the static initializer, the converter is in place before
        // any load or save in this class runs.
        Object2Dom.registerConverter(new ColorConverter());
    }

    /**
     * Writes settings with one red highlight parameter to a local file and reads them back;
     * exceptions are ignored.
     */
    public static void main(String[] args) {
        URL url = null;
        try {
            URI uri = new File("c:/gridsettings.xml").toURI();

            url = uri.toURL();

            RaptorGridPersistedSettings rgps = new RaptorGridPersistedSettings();
            RaptorGridSearchParameter rgsp = new RaptorGridSearchParameter();
            rgsp.setColor(Color.RED);
            rgsp.setSearchString("sample");

            rgps.setSearchParams(Arrays.asList(new RaptorGridSearchParameter[] { rgsp }));


            Object2Dom o2d = Object2Dom.newInstance();
            o2d.setNamespaceURI(NAMESPACE_URI);
            try {
                o2d.toDocument(rgps, ROOT_TAG, url);
                RaptorGridPersistedSettings rgps1 = (RaptorGridPersistedSettings)o2d.toObject(url);
            } catch (MalformedURLException e) {
            } catch (IOException ex) {}


        } catch (MalformedURLException e) {
        }


    }
}
