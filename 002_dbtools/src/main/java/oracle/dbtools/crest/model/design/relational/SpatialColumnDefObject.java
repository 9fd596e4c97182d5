/*
 * Holds one spatial column definition of a table: a column or function expression, a system ID, an
 * optional linked index and a list of dimension entries, each with a name, bounds and a tolerance.
 * The definition and its index point at each other, and setSpatialIndex keeps both links in step.
 * Setting the column or the expression also pushes it into the linked index. Dimensions are inner
 * objects that add themselves to the owning definition's list as they are built. copyTo finds the
 * column and index again inside the destination table and then copies the plain fields and
 * dimensions, while ID translation is passed on to the parent table.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.util.GUID;

public class SpatialColumnDefObject implements ID_ObjectPropertyTranslator
{
    private String name = ""; //$NON-NLS-1$
	private Column spatialColumn = null;
	private boolean isFunction = false;
	private String funcExpression = ""; //$NON-NLS-1$
	private String systemID = ""; //$NON-NLS-1$
	private List tableDimensions;
	
	private Index spatialIndex;
	
	private Table parent;

	private String objectID;

	private int id;
	
	public SpatialColumnDefObject(Table parent)
	{
		this.parent = parent;
        // Must run after parent is assigned, because createName reads the parent's spatial
        // definitions and would fail on a null parent.
        this.name = createName();
        objectID = new GUID().toString();
	}
	
    public String getObjectTypeName()
    {
        return "ColumnDefinition";
    }

    public String createName(int count) 
    {
        return getObjectTypeName().concat("_").concat(String.valueOf(count));
    }

    private String createName() 
    {
        // The number is the current count plus one, so with two definitions already on the table
        // the name becomes "ColumnDefinition_3".
        int count = parent.getSpatialDefinitions().size()+1;
        return createName(count);
    }

    public String getFuncExpression()
	{
		return funcExpression;
	}

	public void setFuncExpression(String funcExpression)
	{
		this.funcExpression = funcExpression;
		// Keeps the linked index's expression equal to this definition's; with no index only the
		// field changes.
		if (getSpatialIndex() != null)
		{
			getSpatialIndex().setIndexExpression(funcExpression);
		}
	}

	public boolean isFunction()
	{
		return isFunction;
	}

	public void setFunction(boolean isFunction) 
	{
		this.isFunction = isFunction;
	}

	public Column getSpatialColumn()
	{
		return spatialColumn;
	}

	public void setSpatialColumn(Column column)
	{
		this.spatialColumn = column;
		// Only adds the column to the index, and only when both are present; a null column leaves
		// the index as it is.
		if (this.spatialColumn != null && getSpatialIndex() != null)
		{
			getSpatialIndex().add(this.spatialColumn);
		}
	}

	public String getSystemID()
	{
		return systemID;
	}

	public void setSystemID(String systemID)
	{
		this.systemID = systemID;
	}

	public Index getSpatialIndex()
	{
		return spatialIndex;
	}

	public void setSpatialIndex(Index spatialIndex)
	{
		// The old index's back reference is cleared only when it is being replaced by a different
		// index; setting the same index again keeps its link.
		if (this.spatialIndex != null && this.spatialIndex != spatialIndex)
		{
			this.spatialIndex.setSpatialColumnDefiniton(null);
		}
		// The new index then points back to this definition.
		if (spatialIndex != null) 
		{
			spatialIndex.setSpatialColumnDefiniton(this);				
		}
		this.spatialIndex = spatialIndex;
	}

	public List getTableDimensions()
	{
		// Created lazily, so callers always get a live list, never null.
		if (tableDimensions == null)
			tableDimensions = new ArrayList();
		return tableDimensions;
	}

	public void setTableDimensions(List tableDimensions)
	{
		// Clears first and then re-adds, so passing this object's own list back in leaves it
		// empty; only entries whose isEmpty is false are kept.
		getTableDimensions().clear();
		for (Iterator iter = tableDimensions.iterator(); iter.hasNext();)
		{
			// Every element must be a TableDimension, otherwise a ClassCastException is thrown.
			TableDimension element = (TableDimension) iter.next();
			if (!element.isEmpty())
			{
				addTableDimension(element);	
			}
		}
	}

	private void addTableDimension(TableDimension tableDimension) 
	{
		getTableDimensions().add(tableDimension);
	}

	public boolean isDesignLevelAccessibleObject() 
	{
		return false;
	}

	public String getIDPrefix() 
	{
		return "SPDC"; //$NON-NLS-1$
	}

	public String getName() 
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void removeSpatialIndex()
	{
		setSpatialIndex(null);
	}

	public Table getParent()
	{
		return this.parent;
	}
	
    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void copyTo(SpatialColumnDefObject dest, Map cloneMap)
	{
		// The destination's parent table is the scope for finding the matching column and index.
		Table destTable = dest.getParent();
		Column spatialColumn2 = getSpatialColumn();
		if (spatialColumn2 != null) 
		{
			String columnID = spatialColumn2.getObjectID();
			// The lookup order is object ID in the destination table, then the clone map, then the
			// column name; if all three fail, the destination's column is set to null.
			Column col = (Column)destTable.getElementByID(columnID);
			if (col == null) {
				if (cloneMap != null) {
					col = (Column)cloneMap.get(columnID);
				}
				if (col == null) {
					col = (Column)destTable.getElementByName(spatialColumn2.getName());	
				}
			}
			dest.setSpatialColumn(col);
		}
		Index spatialIndex2 = getSpatialIndex();
		if (spatialIndex2 != null)
		{
			String indexID = spatialIndex2.getObjectID();
			Index index = (Index)destTable.getKeySet().getObjectByID(indexID);
			if (index == null) {
				if (cloneMap != null) {
					index = (Index)cloneMap.get(indexID);
				}
				if (index == null) {
					index = (Index)destTable.getKeySet().getByName(spatialIndex2.getName());
				}						
			}
			// The index is assigned only when one is found, so otherwise the destination keeps the
			// index it had.
			if (index != null)
				dest.setSpatialIndex(index);
		}
		dest.setSystemID(getSystemID());
		// Runs after setSpatialIndex, so the copied expression is also pushed into the newly
		// resolved index.
		dest.setFuncExpression(getFuncExpression());
		dest.setFunction(isFunction());
		dest.setName(getName());
		
		copyDimensionsTo(dest);
	}

	public void copyTo(SpatialColumnDefObject dest)
	{
		copyTo(dest, null);
	}
	
	private void copyDimensionsTo(SpatialColumnDefObject dest)
	{
		for (Iterator iter = getTableDimensions().iterator(); iter.hasNext();)
		{
			TableDimension dim = (TableDimension) iter.next();
			// The inner constructor already adds the new dimension to dest's list, so copyTo only
			// fills its fields. Dimensions are appended to dest's existing ones and get fresh
			// dimension IDs.
			dim.copyTo(dest.new TableDimension());
		}		
	}

    public String getObjectID()
    {
        return objectID;
    }
    public void setObjectID(String id)
    {
    	objectID = id;
    }

	public Object translateIdToObject(String referer, String id) 
	{
		return  parent.translateIdToObject(referer, id);
	}

	public String translateObjectToID(String referer, Object obj) 
	{
		return  parent.translateObjectToID(referer, obj);
	}
	
	public TableDimension createTableDimension()
	{
		// The returned dimension is already in this definition's list because the constructor
		// registers it.
		return new TableDimension();
	}
	
	public void removeTableDimension(TableDimension dimension)
	{
		getTableDimensions().remove(dimension);
	}
	
	public TableDimension getTableDimensionByID(String id)
	{
		TableDimension result = null;
		for (Iterator iter = getTableDimensions().iterator(); iter.hasNext();)
		{
			TableDimension dimension = (TableDimension) iter.next();
			// Linear search that returns the first match or null; a null id never matches, since
			// String.equals(null) is false.
			if (dimension.getDimensionID().equals(id))
			{
				result = dimension;
				break;
			}
		}
		return result;
	}
	
	public class TableDimension
	{
		private String name = ""; //$NON-NLS-1$		
		private String lowBoundary = ""; //$NON-NLS-1$
		private String upperBoundary = ""; //$NON-NLS-1$
		private String tolerance = ""; //$NON-NLS-1$
		private String dimensionID = new GUID().toString();
		public TableDimension()
		{
			// Every dimension built this way joins the outer list at once, even while it is still
			// empty; only setTableDimensions filters out empty entries.
			addTableDimension(this);
		}
		public String getLowBoundary()
		{
			return lowBoundary;
		}
		public void setLowBoundary(String lowBoundary)
		{
			this.lowBoundary = lowBoundary;
		}
		public String getName()
		{
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
		public String getTolerance()
		{
			return tolerance;
		}
		public void setTolerance(String tolerance)
		{
			this.tolerance = tolerance;
		}
		public String getUpperBoundary()
		{
			return upperBoundary;
		}
		public void setUpperBoundary(String upperBoundary)
		{
			this.upperBoundary = upperBoundary;
		}
		public boolean isEmpty()
		{
			// True when any field is blank after trimming; for example name "X", bounds "0" and
			// "100", and tolerance " " count as empty.
			return name.trim().equals("") || lowBoundary.trim().equals("") || upperBoundary.trim().equals("") || tolerance.trim().equals(""); //$NON-NLS-1$
		}
		public void copyTo(TableDimension dim)
		{
			// The dimension ID is not copied, so the target keeps its own.
			dim.setName(getName());			
			dim.setLowBoundary(getLowBoundary());
			dim.setUpperBoundary(getUpperBoundary());
			dim.setTolerance(getTolerance());
		}
		public String getDimensionID()
		{
			return dimensionID;
		}
		public void setDimensionID(String dimensionID)
		{
			this.dimensionID = dimensionID;
		}
	}
    
}
