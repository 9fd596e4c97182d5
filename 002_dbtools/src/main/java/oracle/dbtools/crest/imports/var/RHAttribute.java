/*
 * Builds logical attributes from ATTRIBUTE lines. read puts each line both in the shared selected
 * lines and in this handler's own list. handle creates the attribute on the Entity already stored
 * under attribute_entity_id, fills in its nullability, domain, comment, notes, synonyms, source
 * and source type, stores it under the trimmed general_id, and drops the line. Domains, dimension
 * lines, ANLTEXT lines and synonym lines must already be available, so synonyms appear only if
 * RHAttributeSynonym has read its lines first.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;

public class RHAttribute extends RowHandler {
    public static final String OBJECT_TYPE = "ATTRIBUTE";
    List lines = new ArrayList();

    public RHAttribute(Design design, Fields fields, List selectedLines, Map createdObjects, List relationalLines, List ownLines, Map fieldConstants, List comments, List rowHandlers) {
        super(design, fields, selectedLines, createdObjects, relationalLines,
                ownLines, fieldConstants, comments, rowHandlers);
    }

    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            addSelectedLine(line);
            lines.add(line);
        } else {
            nextRead(line);
        }
    }

    public List getAllTypes() {
        List l = new ArrayList();
        l.add(OBJECT_TYPE);
        return l;
    }

    public void handle(VarFileLine line, boolean last) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            createAttribute(line);
        } else {
            nextHandler(line,last);
        }
    }

    private void createAttribute(VarFileLine line) {
        String entity = getField(line, "attribute_entity_id").trim();
        // An entity id of "0" drops the line without creating anything; an id whose entity has not
        // been created leaves the line selected and unregistered.
        if (entity.equalsIgnoreCase("0")){
            removeSelectedLine(line);
        } else {
            Entity e = (Entity)getCreatedObject(entity);
            if (e != null){
                Attribute att = e.createAttribute(getField(line, "attribute_name"));
                setCreatorChanger(att, line);
                String nulls = getField(line, "attribute_nulls_allowed");
                // Only "Y", in any case, allows nulls; any other value, including an empty one,
                // disallows them.
                if (nulls.equalsIgnoreCase("Y")){
                    att.setNullsAllowed(true);
                } else {
                    att.setNullsAllowed(false);
                }
                String domKey = getField(line, "attribute_domain").trim();
                // A domain id of "0" falls back to the DIMENSION_DOMAIN_ID of the attribute's
                // dimension line; if that line is missing, the key stays "0" and is looked up as
                // it is.
                if ("0".equalsIgnoreCase(domKey)){
                    domKey = getDomainKeyFromDimension(line);
                }
                Domain dom = getDomain(domKey);
                if (dom != null){
                    att.setDomain(dom);
                }
                String comment = getComment(line);
                att.setComment(comment);

                String notes = getNotes(line, "note_attr_id");
                att.setNotes(notes);

                String synonym = getSynonym(line);
                att.setSynonym(synonym);

                String source = getField(line, "ATTRIBUTE_SOURCE");
                att.setSource(source);

                String type = getField(line, "ATTRIBUTE_TYPE");
                // The one-letter codes S, M, D and A map to the four source type names; any other
                // code leaves the source type unset.
                if ("S".equalsIgnoreCase(type)){
                    att.setSourceType("System");
                } else if ("M".equalsIgnoreCase(type)){
                    att.setSourceType("Manual");
                } else if ("D".equalsIgnoreCase(type)){
                    att.setSourceType("Derived");
                } else if ("A".equalsIgnoreCase(type)){
                    att.setSourceType("Aggregate");
                }

                addCreatedObject(getField(line, "general_id").trim(), att);
                removeSelectedLine(line);
            }
        }
    }

    private Domain getDomain(String domKey) {
        return (Domain)getAllCreatedObjects().get(domKey);
    }

    /**
     * An ATTRIBUTE_TEXT_ID of "0" gives an empty comment. Otherwise the matching ANLTEXT line
     * supplies TEXT_COMMENT_2 and is removed from the selected lines; if no such line is found,
     * the result is null.
     */
    private String getComment(VarFileLine line) {
        String result = null;
        String key = getField(line, "ATTRIBUTE_TEXT_ID");
        if (!"0".equalsIgnoreCase(key)){
            VarFileLine vfl = getCommentLine(key, "ANLTEXT");
            if (vfl != null){
              result = getField(vfl, "TEXT_COMMENT_2");
                removeSelectedLine(vfl);
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Joins the SYNONYM_OBJ_NAME of every synonym line that shares this attribute's general_id and
     * has a non-zero SYNONYM_ID, separated by commas, for example "CUST,CLIENT"; the result is
     * empty when none match.
     */
    private String getSynonym(VarFileLine line) {
        StringBuffer result = new StringBuffer("");
        String key = getField(line, "general_id");
        RowHandler rh = getSpecificRowHandler(RHAttributeSynonym.class);
        List lines = rh.getOwnLines();
        for (Object o : lines) {
            VarFileLine vfl = (VarFileLine)o;
            String relValue = getField(vfl, "general_id");
            if (key.equalsIgnoreCase(relValue)){
                String synKey = getField(vfl, "SYNONYM_ID");
                if (!"0".equalsIgnoreCase(synKey)){
                    VarFileLine vvfl =
                        getCommentLine(synKey, "SYNONYM_OBJECT");
                    if (vvfl != null){
                        if (result.length() > 0){
                            result.append(',');
                        }
                        String syn = getField(vvfl, "SYNONYM_OBJ_NAME");
                        result.append(syn);
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * Starts from "0", so a missing dimension line sends the caller down the same path as an
     * attribute that has no domain.
     */
    private String getDomainKeyFromDimension(VarFileLine line) {
        String result = "0";
        String key = getField(line, "ATTRIBUTE_DIMENSION");
        VarFileLine vfl = getCommentLine(key, "DIMENSION");
        if (vfl != null){
            result = getField(vfl, "DIMENSION_DOMAIN_ID");
        }
        return result;
    }

    public List getOwnLines() {
        return lines;
    }
}
