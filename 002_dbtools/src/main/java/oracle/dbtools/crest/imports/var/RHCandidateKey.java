/*
 * Turns ENT_KEY rows of the import file into candidate keys on entities that earlier rows already
 * created. During reading, matching rows are kept in the selected lines and all others go down the
 * handler chain. During handling, each row is resolved to its entity and filled with a name, the
 * primary-key flag, a comment, notes and synonyms. The key is then registered under its general_id
 * and dropped from the selected lines. Comments come from ANLTEXT rows, and synonyms come from the
 * lines the RHKeySynonym handler holds, joined to SYNONYM_OBJECT rows.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;

/**
 * Handles the file rows ENT_KEY 
 *
 */
public class RHCandidateKey extends RowHandler {
	
	public final static String OBJECT_TYPE = "ENT_KEY";  

    public RHCandidateKey(Design design, Fields p, List own, Map co,
            List selectedLines, List all, Map handlers,List badFormat,List msgs) {
        super(design, p, own, co, selectedLines, all, handlers,badFormat,msgs);
    }
    
    /**
     * Adds the line if the type is a CANDIDATE KEY otherwise it looks to a
     * next handler to handle the input line
     * @see oracle.dbtools.crest.imports.var.RowHandler#read
     * (oracle.dbtools.crest.imports.var.VarFileLine)
     */
    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            addSelectedLine(line);
        } else {
            nextRead(line);
        }

    }
    
    /**
     * Reports the one row type this handler claims.
     */
    public List getAllTypes(){
        List types=new ArrayList();
        types.add(OBJECT_TYPE);
        return types;
    }

    /**
     * Creating the Candidate Key if the type is a CANDIDATE KEY otherwise
     * it looks for a next handler to handle the row. 
     * @see oracle.dbtools.crest.imports.var.RowHandler#handle(
     * oracle.dbtools.crest.imports.var.VarFileLine, boolean)
     */
    public void handle(VarFileLine line, boolean handleAll) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            createCandidateKey(line);
        } else {
            nextHandler(line,handleAll);
        }
    }

    private void createCandidateKey(VarFileLine line) {
        // The entity is looked up by its trimmed id among objects created by earlier rows; if it
        // is missing, nothing is built and the line stays in the selected lines.
        Entity e = (Entity) getCreatedObject(getField(line,
                "candidatekey_entity_id").trim());
        if (e!=null) {
            CandidateKey k = e.createCandidateKey();
            k.setName(getField(line, "candidatekey_name"));
            // A flag of Y in any case makes the key the primary key, with makeValidPKIfNotEmpty
            // running before makePK.
            if (getField(line,"Candidatekey_pk").equalsIgnoreCase("Y")) {
                k.makeValidPKIfNotEmpty();
                k.makePK();
            } 
            setCreatorChanger(k,line);
            k.setComment(getComment(line));
            k.setNotes(getNotes(line,"note_key_id"));
            k.setSynonym(getSynonym(line));
            // Registering the key under general_id lets later rows find it through
            // getCreatedObject.
            addCreatedObject(getField(line,"general_id"),k);
            removeSelectedLine(line);
        }
    }

    /**
     * Returns an empty string when the text id is 0. A non-zero id gives the TEXT_COMMENT_2 field
     * of the matching ANLTEXT row, which then leaves the selected lines, or null when no such row
     * exists.
     */
    private String getComment(VarFileLine line) {
        String r=null;
        String id = getField(line,"CANDIDATEKEY_TEXT_ID");
        if (!"0".equalsIgnoreCase(id)) {
            VarFileLine hl = getCommentLine(id,"ANLTEXT");
            if (hl!=null) {
                r = getField(hl,"TEXT_COMMENT_2");
                removeSelectedLine(hl);
            }
        } else {
            r="";
        }
        return r;
    }

    /**
     * Joins the names of every synonym whose RHKeySynonym line shares this key's general_id; for
     * example, two matches named A and B give A,B. Lines with SYNONYM_ID 0 or with no
     * SYNONYM_OBJECT row add nothing, and no match gives an empty string.
     */
    private String getSynonym(VarFileLine line) {
        StringBuffer r = new StringBuffer("");
        String id = getField(line,"general_id");
        RowHandler krh = getSpecificRowHandler(RHKeySynonym.class);
        List al=krh.getOwnLines();
        Iterator i=al.iterator();
        while (i.hasNext()) {
            VarFileLine l = (VarFileLine)i.next();
            if (id.equalsIgnoreCase(getField(l,"general_id"))) {
                String idSY = getField(l,"SYNONYM_ID");
                if (!"0".equalsIgnoreCase(idSY)) {
                    VarFileLine hl = getCommentLine(idSY,
                            "SYNONYM_OBJECT");
                    if (hl!=null) {
                        if (r.length()>0) {
                            r.append(',');
                        }
                        r.append(getField(hl,"SYNONYM_OBJ_NAME"));
                    }
                }
            }
        }
        return r.toString();
    }
}
