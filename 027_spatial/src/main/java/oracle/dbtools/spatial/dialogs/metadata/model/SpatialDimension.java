/*
 * Holds one spatial dimension's name, lower and upper bounds and tolerance as text; ProcessSQL
 * fills it from the metadata query, the table model edits it cell by cell, and
 * insertSpatialMetadata turns the bounds and tolerance back into numeric literals.
 */
package oracle.dbtools.spatial.dialogs.metadata.model;

public class SpatialDimension {

	private String name = "";
	private String lowBoundary = "";
	private String upperBoundary = "";
	private String tolerance = "";
	
	public SpatialDimension()
	{
		super();
	}
	
	public String getLowBoundary() {
		return lowBoundary;
	}

	public void setLowBoundary(String lowBoundary) {
		this.lowBoundary = lowBoundary;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTolerance() {
		return tolerance;
	}

	public void setTolerance(String tolerance) {
		this.tolerance = tolerance;
	}

	public String getUpperBoundary() {
		return upperBoundary;
	}

	public void setUpperBoundary(String upperBoundary) {
		this.upperBoundary = upperBoundary;
	}
	
	/**
	 * True when any of the four values is blank after trimming, so a row whose tolerance is " "
	 * counts as empty.
	 */
	public boolean isEmpty()
	{
		return (name.trim().equals("") || 
			    lowBoundary.trim().equals("") || 
			    upperBoundary.trim().equals("") || 
			    tolerance.trim().equals(""));
	}

    public void copyTo(SpatialDimension dim)
    {
        dim.setName(getName());
        dim.setLowBoundary(getLowBoundary());
        dim.setUpperBoundary(getUpperBoundary());
        dim.setTolerance(getTolerance());
                
    }
	
}
