/*
 * Models a distinct type in a design part: a logical datatype plus an optional size, or a
 * precision and scale, shown as one type string. It also works out the type's XML storage file,
 * maps IDs back to objects when the type is loaded, and opens its properties dialog.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.io.File;
import java.io.IOException;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.swingui.editor.datatypes.DistinctTypePropertiesDialogEx;

public class DistinctType extends AbstractDTObject implements Datatype{

    private LogicalDatatype logicalDataType;
    private String size;    
    private int scale;
    private int precision;
    public final static String TYPE_NAME="DistinctType";
    
	public DistinctType(DesignPart designPart) {
		super(designPart);
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	public boolean isDesignLevelAccessibleObject( ) {
		return true;
	}
	public String getIDPrefix() {
		return TYPE_NAME;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public LogicalDatatype getLogicalDataType() {
		// When no logical datatype was set, the design's default type is fetched once and cached
		// in the field, so it stays until setLogicalDataType replaces it.
		if (logicalDataType == null) {
			logicalDataType = getDesign().getLogicalDatatypeSet().getDefaultType();
		} 
		return logicalDataType;
	}

	public void setLogicalDataType(LogicalDatatype logicalDataType) {
		this.logicalDataType = logicalDataType;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	@Override
	public int getByteSize() {
		return 0;
	}
	@Override
	public void showPropertyDialog() {
		// A dialog opens only when none is already showing.
		if(!isDialogVisible()){
			DistinctTypePropertiesDialogEx dlg = new DistinctTypePropertiesDialogEx(
					getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.show();
		}
	}
	
	public String getDataTypeString() {
		StringBuffer sb = new StringBuffer();
        sb.append(getLogicalDataType().getName());
        // A non-empty size wins over precision. With size "20" the result is the logical type name
        // plus " (20)". With no size, precision 10 and scale 2 give " (10, 2)", and precision 10
        // with scale 0 gives " (10)". Precision 0 gives the bare name.
        if (  size!=null && !"".equalsIgnoreCase(size)){
        	sb.append(" (");//$NON-NLS-1$
        	sb.append(size);
        	sb.append(")");//$NON-NLS-1$
        } else if (precision>0){
        	sb.append(" (");//$NON-NLS-1$
        	sb.append(precision);
        	if (scale>0){
	        	sb.append(", ");//$NON-NLS-1$
	        	sb.append(scale);
        	}	
        	sb.append(")");//$NON-NLS-1$
        }
    
		return sb.toString();
	}

	@Override
    public String getStorageName() {
		
		try {
			// The file is named after the object ID, in a "distincttype" folder under the design
			// part's storage path; if the canonical path cannot be resolved, null is returned.
			File storeFile = new File(getDesignPart().getStoragePath(),
					"distincttype/"+getObjectID()+".xml");//$NON-NLS-1$ //$NON-NLS-2$
			return storeFile.getCanonicalPath();
		} catch (IOException e) {
			// canonical path could not be resolved
		}
		return null;
    }
	@Override
    public Object translateIdToObject(String _children, String _id)
	{
        Object ret = null; 
        // IDs are looked up first among all design objects, then in the logical datatype set for
        // "logicalDataType" children, and last by the superclass.
        DesignObject obj0 = getDesign().getDesignObject( _id);    
        if (obj0 != null)
        	return obj0;

        if ("logicalDataType".equalsIgnoreCase(_children)){
        	obj0 = getDesign().getLogicalDatatypeSet().getObjectByID(_id);
        }
        if (obj0 != null)
        	ret = obj0;
        if (ret == null)
        	ret = super.translateIdToObject(_children, _id);
        return ret;
    }
	public boolean hasProxyToDelete() {
		 return true;
	 }
}
