/*
 * Rebuilds missing links between logical design objects and their counterparts in every relational
 * design, recording them in the design's ExtendedMap. restore walks entities with their attributes
 * and candidate keys, then FK index associations, then entity views, and finally logical subviews.
 * Object mappings are created only when none exists yet for that relational design, so repeated
 * runs do not duplicate them; subview mappings skip this check. The relational designs and the map
 * are captured once in the constructor.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;

public class RestoreMappings {
  private Design design;
  private RelationalDesign[] rd_array;
  private ExtendedMap      xmap;

  public RestoreMappings(Design design) {
    this.design = design;
    rd_array = (RelationalDesign[]) design.getRelationalDesigns().toArray();
    xmap = design.getExtendedMap();
  }

  public void restore() {
    LogicalDesign ld = design.getLogicalDesign();
    for (Iterator itx = ld.getEntitySet().iterator(); itx.hasNext();) {
      Entity e = (Entity) itx.next();
      // Each entity is matched to its table, each attribute to its column and each candidate key
      // to its index, once per relational design.
      processEntity    (e); // relational table
      ContainedObject[] ca = e.getElements();
      for (int i = 0 ; i< ca.length; i++) {
        processAttribute((Attribute) ca[i]);// relational column
      }
      KeyObject[] ko = e.getKeys();
      for (int i = 0 ; i< ko.length; i++) {
        processCandidateKey((CandidateKey) ko[i]);// relational index
      }
    }
    for (int i = 0 ; i< rd_array.length; i++) {
      for (Iterator itr = rd_array[i].getFKIndexAssociationSet().iterator(); itr.hasNext();) {
        FKIndexAssociation fkia = (FKIndexAssociation) itr.next();
        Relation r = fkia.getEngRelation();
        // A mapping is made only when the association has an engineered relation and has no
        // mapping yet within the logical design.
        if (r != null && xmap.getMappingsForDesignPart(fkia, ld.getObjectID()).size() == 0)
        xmap.createMapping(r, fkia);// relation 2 FKIndexAssociation. By way of
                                      // a mapping
      }
    }
    
    for (Iterator ites = ld.getEntityViewSet().iterator(); ites.hasNext();) {
      EntityView ev = (EntityView) ites.next();
      processEntityView(ev);
    }
    
    restoreSubviews();
  }

  private void restoreSubviews() {
    LogicalDesign logicalDesign = design.getLogicalDesign();
    for(Iterator it = logicalDesign.getLogicalDesignSubviews().iterator(); it.hasNext();) {
      DesignPartViewPlaceHolder pph = (DesignPartViewPlaceHolder)it.next();
      DesignPartView ldsv = pph.getDesignPartView();
      
      // finding the matching Subview 
      for (int i = 0 ; i< rd_array.length; i++) {
        RelationalDesign rd = rd_array[i];
        // A relational subview is matched first by the logical subview's DPV ID, then by a
        // non-empty generator ID. Every relational design with a match gets a mapping.
        DesignPartView dpv = rd.getSubViewGeneratedByDPV(ldsv.getDPVId());
        if(dpv==null && ldsv.getGeneratorId()!=null
            && !"".equalsIgnoreCase(ldsv.getGeneratorId())) {
          dpv = rd.getSubViewByID(ldsv.getGeneratorId());
        }              
        if(dpv != null) {
          xmap.createMapping(ldsv.getPlaceHolder(), dpv.getPlaceHolder());
        }
      }   
    }
  }  

  private void processEntity(final Entity e) {
    for (int i = 0 ; i< rd_array.length; i++) {
      restoreMapping(e,e.getEngTable(rd_array[i]));
    }
  }

  private void processAttribute(Attribute attr) {
    for (int i = 0 ; i< rd_array.length; i++) {
      restoreMapping(attr, attr.getEngColumn(rd_array[i]));   
    }
  }

  private void processCandidateKey(CandidateKey key) {
    for (int i = 0 ; i< rd_array.length; i++) {
      restoreMapping(key, key.getEngIndex(rd_array[i]));
    }
  }

  private void processEntityView(EntityView ev) {
    
    for (int i = 0 ; i< rd_array.length; i++) {
      restoreMapping(ev, ev.getEngTableView(rd_array[i]));
    }
  }

  /**
   * Returns the new mapping. Returns null when either object is missing or when the logical object
   * already has a mapping into the engineered object's relational design.
   */
  private XtdMapping restoreMapping(DesignObject design_obj, DesignObject eng_obj) {
    XtdMapping mapping = null;
    if (design_obj != null && eng_obj != null) {
      RelationalDesign sd = (RelationalDesign)eng_obj.getDesignPart();
      if (xmap.getMappingsForDesignPart(design_obj, sd.getObjectID()).size() == 0) {
        mapping = xmap.createMapping(design_obj, eng_obj);
      }
    }
    return mapping;
  }  
}
