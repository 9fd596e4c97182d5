/*
 * Builds logical entities from the ENTITY rows of the VAR file. During read, ENTITY lines are
 * added to the shared selected lines and others go down the chain; during handle, each ENTITY line
 * becomes an Entity in the logical design and other lines go to the next handler. Creation uses
 * state filled by other handlers: created objects for super entities, ANLTEXT and SYNONYM_OBJECT
 * lines through getCommentLine, and the lines collected by RHEntitySynonym. Each new entity is
 * registered under its trimmed general id and its line is removed from the selected lines.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Entity;

/**
 * Read ENTITY definitions in the VAR file
 * 
 */
public class RHEntity extends RowHandler {

    public static final String OBJECT_TYPE = "ENTITY";

    public RHEntity(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3); 
    }
    
    /**
     * Accept the current line if it describes a an ENTITY.
     * Else forward to the next object that can read this line.
     */
    public void read(VarFileLine line) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            addSelectedLine(line);
        }  else {
              nextRead(line); 
        }
    }

    /**
     * @return List containing the string ENTITY
     */
    public List getAllTypes() {
        List ret = new ArrayList(); 
        ret.add(OBJECT_TYPE); 
        return ret; 
    }
    
    public void handle(VarFileLine line, boolean last) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            createEntity(line);
        } else {
            nextHandler(line, last); 
        }
    }        

    /**
     * Creates the entity once its super entity (if any) has been created.
     */
    private void createEntity(VarFileLine line) {
        // The comment is fetched before the early returns below, so a matching ANLTEXT line is
        // removed from the selected lines even on a call that creates no entity.
        String comment = getComment(line);
        String generalId = ((String) getField(line, "general_id")).trim();
        // An entity already registered under this id is not created twice, so repeated handle
        // calls on the same line do nothing.
        Entity entity = (Entity)getAllCreatedObjects().get(generalId) ;
        if(entity != null){
            return; 
        }
        String superEntity = ((String) (String) getField(line, "super_entity")).trim();
        Entity superEnt = null; 
        // "0" means no super entity; otherwise the parent must already be registered under its id,
        // or the method returns and leaves the line selected.
        if(!superEntity.equals("0")){
            superEnt = (Entity)getAllCreatedObjects().get(superEntity);
            if(superEnt == null){
                return; 
            }
        }
        // The entity is created from entity_name, then given its parent, creator data, comment,
        // notes, synonyms and volume data.
        Entity ent = getLogicalDesign().createEntity((String) getField(line, "entity_name"));
        if(superEnt != null){
            ent.setHierarchicalParent(superEnt); 
        }
        setCreatorChanger(ent, line); 

        // A null comment means a text id was given but no ANLTEXT line was found; an id of "0"
        // gives an empty comment.
        if (comment != null){
            ent.setComment(comment);
        }
        ent.setNotes(getNotes(line, "note_ent_id"));
        // Every imported entity gets this fixed forward engineering strategy.
        ent.setFwdEngineeringStrategyName("Table for each entity");
        ent.setSynonym(getSynonym(line)); 
        setVolumeInfo(line, ent);
        // Registering under the trimmed id lets later sub entities find this one as their parent.
        addCreatedObject(generalId, ent);
        removeSelectedLine(line); 
    }

    /*
     * Get the entity comment from its ANLTEXT line; empty when there is no text id. 
     */
    private String getComment(VarFileLine line){
        String str = null; 
        String textId = (String) (String) getField(line, "ENTITY_TEXT_ID");
        if(!"0".equalsIgnoreCase(textId)){
            // look for the text on the ANLTEXT line. 
            VarFileLine l = getCommentLine(textId, "ANLTEXT");
            if(l != null){
                str = (String) getField(l, "TEXT_COMMENT_2");
                removeSelectedLine(l); 
            }
        }
        else{
            str = ""; 
        }
        return str ;
    }
    
    private String getSynonym(VarFileLine line){
        
        // The synonyms for an entity are stored in separate lines. 
        // Each line contains the ENTITY general id and the SYNONYM_ID
        // Get all the synonym lines in the file that have a matching general_id
        // and join the names of their synonym objects with commas
        
        StringBuffer ret = new StringBuffer("");
        // Compared with equalsIgnoreCase against the general_id of every line collected by
        // RHEntitySynonym, so that handler must have read its lines first.
        String id = (String) getField(line, "general_id");
        List linesOwned = getSpecificRowHandler(RHEntitySynonym.class).getOwnLines();
        for(Iterator synit = linesOwned.iterator(); synit.hasNext();){
            VarFileLine l = (VarFileLine)synit.next();
            // id is for our synonym
            if(id.equalsIgnoreCase((String) getField(l, "general_id"))){
               String textId = (String) (String) getField(l, "SYNONYM_ID");
               if(!"0".equalsIgnoreCase(textId)){
                   // look for the text on the SYNONYM_OBJECT line. 
                   VarFileLine l1 = getCommentLine(textId, "SYNONYM_OBJECT");
                   if(l1 != null){
                       // A comma only goes between names: synonyms "A" and "B" give "A,B"; no
                       // match gives "".
                       if(ret.length() > 0){
                           ret.append(','); 
                       }
                       ret.append((String) getField(l1, "SYNONYM_OBJ_NAME"));
                   }
               }
            }
        }
        return ret.toString(); 
    }

    /**
     * True for any value other than the empty string.
     */
    private boolean check(String str){
        return !"".equalsIgnoreCase(str);
    }

    private void setVolumeInfo(final VarFileLine line, final Entity ent){
        String vol_min = (String) (String) getField(line, "ENTITY_VOLUMES_MIN");
        String vol_max = (String) (String) getField(line, "ENTITY_VOLUMES_MAX");
        String exp_vol = (String) (String) getField(line, "ENTITY_VOLUMES_EXPECTED");
        String gr_perc = (String) (String) getField(line, "ENTITY_GR_PERCENT");
        String gr_ymd = (String) (String) getField(line, "ENTITY_GR_YMD");
        String nf = (String) (String) getField(line, "ENTITY_NORMAL_FORM");
        String ability = (String) (String) getField(line, "ENTITY_NORMALIZED");

        if(check(vol_min)){
            ent.setMinVolumes(vol_min);
        }
        if(check(vol_max)){
            ent.setMaxVolumes(vol_max);
        }
        if(check(exp_vol)){
            ent.setExpectedVolumes(exp_vol);
        }
        if(check(gr_perc)){
            ent.setGrowthPercent(gr_perc);
        }
        // D, M and Y select GROWTH_TYPES 0, 1 and 2; any other value leaves the growth type unset.
        if(check(gr_ymd)){
            if("D".equalsIgnoreCase(gr_ymd)){
                ent.setGrowthType(ent.GROWTH_TYPES[0]);
            }
            else if("M".equalsIgnoreCase(gr_ymd)){
                ent.setGrowthType(ent.GROWTH_TYPES[1]);
            }
            else if("Y".equalsIgnoreCase(gr_ymd)){
                ent.setGrowthType(ent.GROWTH_TYPES[2]);
            }
        }

        if(check(nf)){
            // C selects NORMAL_FORMS 0 and "1" to "4" select the index of the same number; other
            // values leave it unset.
            if("C".equalsIgnoreCase(nf)){
                ent.setNormalForm(ent.NORMAL_FORMS[0]);
            }
            else if("1".equalsIgnoreCase(nf)){
                ent.setNormalForm(ent.NORMAL_FORMS[1]);
            }
            else if("2".equalsIgnoreCase(nf)){
                ent.setNormalForm(ent.NORMAL_FORMS[2]);
            }
            else if("3".equalsIgnoreCase(nf)){
                ent.setNormalForm(ent.NORMAL_FORMS[3]);
            }
            else if("4".equalsIgnoreCase(nf)){
                ent.setNormalForm(ent.NORMAL_FORMS[4]);
            }
        }

        if(check(ability)){
            // Y selects YES_NO_STATES 0; any other non-empty value selects 1.
            if("Y".equalsIgnoreCase(ability)){
                ent.setAdequatelyNormalized(ent.YES_NO_STATES[0]);
            }
            else{
                ent.setAdequatelyNormalized(ent.YES_NO_STATES[1]);
            }
        }        
    }
}
