package oracle.dmt.dataminer.property;

public abstract class PropertyPageProvider {
	
	public abstract PropertyPage getPropertyPage();
	
	public abstract String getPropertyType();
}
