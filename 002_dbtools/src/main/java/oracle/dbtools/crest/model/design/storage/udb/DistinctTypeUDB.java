/*
 * Storage model object for a UDB distinct type. It holds only the name of the domain it is based
 * on and resolves that name through the design's domain set to get the domain's data type.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;

public class DistinctTypeUDB extends AbstractStorageObjectDB2
{


    /* Contants Types */
    public final static String TYPE_NAME = "DistinctType";

    //------------------------------------------------------------------------------
    protected String domain;

    //------------------------------------------------------------------------------
    public void showPropertyDialog() {
       // No property dialog for DistinctTypeUDB
    }

   	public String getObjectTypeName() {
       	return TYPE_NAME ;
   	}
   	
   	public String getIDPrefix() {
       	return "DType";
   	}

    //------------------------------------------------------------------------------
    public String getDomain() {
        return domain;
    }
    public void setDomain(String domain) {
        // Unlike the other setters in these storage objects, this one fires no change event.
        this.domain = domain;
    }


    public MDDataType getDataType() {
        // Looks the domain up by name in the design's domain set, casts the result to Domain and
        // returns its data type. It relies on a domain with this exact name being present.
        return ((Domain)getStorageDesign().getDesign().getDomainSet().getByName(domain)).getDataType();
    }

}
