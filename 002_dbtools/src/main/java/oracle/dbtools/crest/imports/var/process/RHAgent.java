/*
 * Turns EXTERNAL_AGENT lines into external agents of data flow designs. read marks matching lines
 * as selected, and handle later calls createAgent for them. createAgent looks up the parent
 * DataFlowDesign in the created-objects map by the agent's PMID field, so that design must already
 * be registered there. The agent then gets its name, a comment from an ANLTEXT line, a
 * comma-joined synonym list built from lines held by RHPOSynonyms, notes and a type code. Finally
 * it is registered under its general_id and its line is removed from the selected lines. Lines of
 * any other type go to the next handler.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles EXTERNAL_AGENT objects.
 */
public class RHAgent extends RowHandler {
    /**
     * EXTERNAL_AGENT object type
     */
    public static final String OBJECT_TYPE = "EXTERNAL_AGENT";

    /**
     * These are the codes stored in the EXTERNAL_AGENT_TYPE field. createAgent maps them to model
     * type numbers in a different order: "3" becomes 0, "1" becomes 1, "2" becomes 2 and "4"
     * becomes 3.
     */
    private static final String TYPE_SYSTEM = "1";
    private static final String TYPE_ROLE = "2";
    private static final String TYPE_ORGANIZATIONAL_UNIT = "3";
    private static final String TYPE_OTHER = "4";

    private static final Logger LOGGER = new Logger(RHAgent.class);

    /**
     * Constructor
     *
     * @param design
     * @param fields
     * @param lines
     * @param createdObjects
     * @param commentFileLines
     * @param synonymsFileLines
     * @param objectLinks
     * @param flowLines
     * @param processorLines
     */
    public RHAgent(Design design, Fields fields, List lines, Map createdObjects, List commentFileLines, List synonymsFileLines, Map objectLinks, List flowLines, List processorLines) {
        super(design, fields, lines, createdObjects, commentFileLines, synonymsFileLines, objectLinks, flowLines, processorLines);
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
     */
    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            // The line is only marked as selected here; the agent itself is built later, in
            // handle.
            addSelectedLine(line);
        } else {
            nextRead(line);
        }
    }

    public List getAllTypes() {
        List allTypes = new ArrayList();
        allTypes.add(OBJECT_TYPE);
        return allTypes;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
     */
    public void handle(VarFileLine line, boolean createObject) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            createAgent(line);
        } else {
            nextHandler(line, createObject);
        }
    }

    /**
     * Creates an agent.
     *
     * @param line var file line to read agent from
     */
    private void createAgent(VarFileLine line) {
        try {
            String id = getField(line, "general_id");
            String name = getField(line, "EXTERNAL_AGENT_NAME");
            String pmid = getField(line, "EXTERNAL_AGENT_PMID");
            ExternalAgent agent = null;
            // An empty PMID leaves agent null, so nothing is created and the line stays selected.
            if (!"".equalsIgnoreCase(pmid)) {
                // The cast expects the object stored under the PMID to be a DataFlowDesign. Any
                // exception raised while building the agent is logged by the catch below, and the
                // line is then left unregistered.
                DataFlowDesign dfDesign = (DataFlowDesign) getAllCreatedObjects().get(pmid);
                if (dfDesign != null) {
                    // The agent is created inside the design, and a view entry for it is added to
                    // the design's main view, which is cast to DPVProcess.
                    agent = dfDesign.createExternalAgent();
                    ((DPVProcess) dfDesign.getMainView()).createViewSynonim(agent);
                }
            }
            // If no design was found for the PMID, nothing is set or registered and the line
            // remains selected.
            if (agent != null) {
                agent.setName(name);
                agent.setComment(getComment(line));
                agent.setSynonym(getSynonym(line));
                agent.setNotes(getNotes(line, "NOTE_AGENT_ID"));

                String externalAgentType = getField(line, "EXTERNAL_AGENT_TYPE");
                // Matching ignores case. An empty or unknown code calls no setType, so the agent
                // keeps whatever type it was created with.
                if (TYPE_ORGANIZATIONAL_UNIT.equalsIgnoreCase(externalAgentType)) {
                    agent.setType(0);
                } else if (TYPE_SYSTEM.equalsIgnoreCase(externalAgentType)) {
                    agent.setType(1);
                } else if (TYPE_ROLE.equalsIgnoreCase(externalAgentType)) {
                    agent.setType(2);
                } else if (TYPE_OTHER.equalsIgnoreCase(externalAgentType)) {
                    agent.setType(3);
                }
                // Registering the agent under general_id puts it in the same map these handlers
                // use to find objects by id. Removing the line from the selected set happens only
                // after the agent is complete.
                addCreatedObject(id, agent);
                removeSelectedLine(line);
            }
        } catch (Exception ex) {
            LOGGER.error("Error in RHAgent.createAgent()", ex);
        }
    }

    /**
     * Gets agent's comment.
     *
     * @param line var file line to read comment from
     * @return agent's comment
     */
    private String getComment(VarFileLine line) {
        String comment = null;
        String textId = getField(line, "EXTERNAL_AGENT_TEXT_ID");
        // A text id of "0" yields an empty comment. A non-zero id with no matching ANLTEXT line
        // yields null.
        if (!"0".equalsIgnoreCase(textId)) {
            // get comment
            VarFileLine commentFileLine = getCommentLine(textId, "ANLTEXT");
            if (commentFileLine != null) {
                comment = getField(commentFileLine, "TEXT_COMMENT_2");
                // The ANLTEXT line that was read is also removed from the selected lines.
                removeSelectedLine(commentFileLine);
            }
        } else {
            comment = "";
        }
        return comment;
    }

    /**
     * Gets agent's synonyms.
     *
     * @param line var file line to read synonyms from
     * @return synonyms
     */
    private String getSynonym(VarFileLine line) {
        StringBuffer buff = new StringBuffer("");
        String agentId = getField(line, "general_id");
        // Synonym link lines come from the RHPOSynonyms handler's own list, so that handler must
        // already hold its lines when this method runs.
        List synonymFileLines = getSpecificRowHandler(RHPOSynonyms.class).getOwnLines();
        Iterator it = synonymFileLines.iterator();
        while (it.hasNext()) {
            VarFileLine fileLine = (VarFileLine) it.next();
            // Only EXTERNAL_AGENTSYNO link lines whose general_id equals this agent's id are used.
            // Each one points to a SYNONYM_OBJECT line through its SYNONYM_ID, and an id of "0" is
            // skipped.
            if (fileLine.getType().equalsIgnoreCase("EXTERNAL_AGENTSYNO") && agentId.equalsIgnoreCase(getField(fileLine, "general_id"))) {
                String synonimId = getField(fileLine, "SYNONYM_ID");
                if (!"0".equalsIgnoreCase(synonimId)) {
                    // get synonim line
                    VarFileLine commentFileLine = getCommentLine(synonimId, "SYNONYM_OBJECT");
                    if (commentFileLine != null) {
                        // Names are joined with commas: synonyms A and B give "A,B". No matches
                        // give an empty string, never null.
                        if (buff.length() > 0) {
                            buff.append(',');
                        }
                        buff.append(getField(commentFileLine, "SYNONYM_OBJ_NAME"));
                    }
                }
            }
        }
        return buff.toString();
    }
}
