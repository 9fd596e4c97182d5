package oracle.dbtools.raptor.report.ui;

import java.util.HashMap;

import oracle.dbtools.raptor.format.PDFFormatOptions;

//this class handles the objects for create edit detail panel
public class ReportInfo {
    private String _name;
    private HashMap<String, Object> _objects; // hold objects which need to be displayed in the edit panel

    private boolean _isChild = false; //flag to indicate whether report is child of parent report

    PDFFormatOptions _pdfFormat=null; //pdf format option
    public ReportInfo(String name) {
        this._name = name;
        _objects = new HashMap<String, Object>();
    }
    
   
    public void setName(String name) {
        this._name = name;    
    }
    
    public String getName() {
        return this._name;    
    }    
    
    /**
     * Returns null when the key is absent or the map is null.
     */
    public Object getObject(String key) {
        if (_objects == null) {
            return null;
        } else {
            return _objects.get(key);
        }
    }
    
    /**
     * This is the live map, so changes through it affect this object.
     */
    public HashMap<String, Object> getObjects() {
        return this._objects;  
    }    
    
    /**
     * Creates the map lazily if it is null.
     */
    public void addObject(String key,Object v) {
        if (_objects == null) {
            _objects = new HashMap<String, Object>();
        }        
        _objects.put(key,v);
    }
    
    /**
     * The constructor always creates the map and nothing here sets it to null, so no null check is
     * made.
     */
    public boolean isObjectExist(String key) {
        return this._objects.containsKey(key);
    }
    
    public void setPDFOptions(PDFFormatOptions options) {
        _pdfFormat=options;
    }
    
    public PDFFormatOptions getPDFOptions() {
        return _pdfFormat;
    }
    
    /**
     * Swing list and tree renderers show toString, so the name is displayed.
     */
    public String toString() {
        return this.getName();    
    }    
    
    public void setIsChild(boolean isChild) {
        this._isChild = isChild;
    }    
    
    public boolean isChild() {
        return this._isChild;
    }
 
    
    
}
