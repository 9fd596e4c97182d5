/*
 * A persistent entity for the Berkeley DB Java Edition Direct Persistence Layer. Each getter and
 * setter pair exposes one stored field, and colours are kept as plain strings rather than Color
 * objects. No constructor is declared, so the implicit no-argument constructor the persistence
 * layer needs is present.
 */
package oracle.dbtools.spatial.mapviewer;

import com.sleepycat.persist.model.Entity;
import com.sleepycat.persist.model.PrimaryKey;

/**
 * A map query saved in the map viewer's history store, under the connection it was made for;
 * the key comes from the store's "ID" sequence.
 */
@Entity
public class MapViewerHistoryItem {
    /**
     * There is no setter, so a new item's id stays zero, and the store fills it from the named
     * sequence when the item is first put.
     */
    @PrimaryKey(sequence = "ID")
    private long id;
    private String title;
    private String sql;
    private String lineColor;
    private String fillColor;
    private String annotationColumn;
    private String conn;
    /**
     * Zero until setLayerNumber is called.
     */
    private int layerNumber;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public String getAnnotationColumn() {
        return annotationColumn;
    }

    public void setAnnotationColumn(String annotationColumn) {
        this.annotationColumn = annotationColumn;
    }

    public String getConn() {
        return conn;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public int getLayerNumber() {
        return layerNumber;
    }

    public void setLayerNumber(int layerNumber) {
        this.layerNumber = layerNumber;
    }
}
