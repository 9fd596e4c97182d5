/*
 * Defines the link contract: property keys that GeneralLink's getProperty and setProperty switch
 * on, the idle status value, and access to JAXB data, endpoints and metadata IDs.
 */
package oracle.dmt.dataminer.workflow.model;

import ilog.views.sdm.model.IlvSDMNode;

import oracle.dmt.dataminer.workflow.xmlschema.LinkType;

public interface Link {
    
     String STATUS = "status";
     String LABEL = "label";
     String TOOLTIP = "tooltip";
     String METADATA = "metadata";
     
     String IDLE = "Idle";
     
    LinkType getData();
    
    IlvSDMNode getTo();
    
    IlvSDMNode getFrom();
    
    String getID();
    
    String getMetadataId();
    
    void setMetadataId(String id);
    
    
}
