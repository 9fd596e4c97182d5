/*
 * Fills in details of Flow objects that are already registered in the shared created-objects map.
 * For each selected flow line it looks up the Flow by the line's general_id and sets its name,
 * comment, synonyms, system objective, notes and optional event. Comment and objective texts come
 * from separate text lines that are removed from the selected lines once used. Synonyms come from
 * the lines kept by RHPOSynonyms.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.util.logging.Logger;

public class RHInfoFlow extends RowHandler 
{
	public static final String OBJECT_TYPE = "INFO_FLOW";

	private static final Logger LOGGER = new Logger(RHInfoFlow.class); 

	public RHInfoFlow(Design design, 
					 	 Fields fields, 
					 	 List allLines, 
					 	 Map linesByType,
					 	 List ownLines,
					 	 List selectedLines,
					 	 Map createdObjects,
					 	 List allTypes,
					 	 List nextRowHandlers) 
	{
		super(design,
			  fields,
			  allLines,
			  linesByType,
			  ownLines,
			  selectedLines,
			  createdObjects,
			  allTypes,
			  nextRowHandlers);
	}

	public void read(VarFileLine line)
	{
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE))
		{
			addSelectedLine(line);
		}
		else
		{
			nextRead(line);
		}
	}

	public List getAllTypes()
	{
		List types = new ArrayList();
		
		types.add(OBJECT_TYPE);
		
		return types;
	}

	public void handle(VarFileLine line, boolean isVirtualEntityObject)
	{
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE))
		{
			createFlow(line);
		}
		else
		{
			nextHandler(line,isVirtualEntityObject);
		}
	}

	private void createFlow(VarFileLine line)
	{
		try
		{
			String generalId = getField(line, "general_id");
			String name = getField(line, "INFO_FLOW_NAME");

			// The Flow is never created here; it must have been registered earlier under this id,
			// otherwise the whole line is skipped and stays selected.
			Flow flow = (Flow)getAllCreatedObjects().get(generalId);
			
			if(flow != null)
			{
				flow.setName(name);
				flow.setComment(getComment(line));
				flow.setSynonym(getSynonym(line));
				flow.setSystemObjective(getSystemObjective(line));
				flow.setNotes(getNotes(line, "NOTE_FLOW_ID"));
				
				String eventID = getField(line, "INFO_FLOW_EVENT_ID");

				// An id of "0" means no event; a non-zero id whose Event is not in the map is
				// skipped too, so setEvent is not called.
				if(!"0".equalsIgnoreCase(eventID))
				{
					Event e = (Event)getAllCreatedObjects().get(eventID);
					
					if(e != null)
					{
						flow.setEvent(e);
					}
				}

				addCreatedObject(generalId,flow);
				removeSelectedLine(line);
			}
		}
		catch (Exception e) 
		{
			LOGGER.error("Error in RHInfoFlow.createFlow()", e);
		}
	}
	
	private String getComment(VarFileLine line)
	{
		String comment = null;

		String commentID = getField(line, "INFO_FLOW_TEXT_ID");

		// A text id of "0" yields an empty comment, while a non-zero id whose ANLTEXT line cannot
		// be found yields null; a found text line is removed from the selected lines along with
		// its use here.
		if(!"0".equalsIgnoreCase(commentID))
		{
			VarFileLine commentLine = getCommentLine(commentID, "ANLTEXT");

			if(commentLine != null)
			{
				comment = getField(commentLine, "TEXT_COMMENT_2");
				removeSelectedLine(commentLine);
			}
		}
		else 
		{
			comment = "";
		}

		return comment;
	}

	private String getSynonym(VarFileLine line)
	{
		StringBuffer synonym = new StringBuffer("");
		String generalId = getField(line, "general_id");

		// Scans every line RHPOSynonyms kept, of all synonym types, so the type test below picks
		// out flow synonyms before the ids are compared.
		RowHandler synonymsRH = getSpecificRowHandler(RHPOSynonyms.class);
		List synonymsRHLines = synonymsRH.getOwnLines();

		for(int i=0; i<synonymsRHLines.size(); i++)
		{
			VarFileLine synonymLine = (VarFileLine)synonymsRHLines.get(i);

			if(synonymLine.getType().equalsIgnoreCase("INFO_FLOWSYNONYM_O"))
			{
				if(generalId.equalsIgnoreCase(getField(synonymLine, "general_id")))
				{
					String synonymID = getField(synonymLine, "SYNONYM_ID");

					if(!"0".equalsIgnoreCase(synonymID))
					{
						VarFileLine synonymTextLine = 
							getCommentLine(synonymID, "SYNONYM_OBJECT");

						if(synonymTextLine != null)
						{
							// Names are joined with commas and no spaces, e.g. two matching
							// synonym lines naming A and B give "A,B"; with no match the result is
							// empty, not null.
							if(synonym.length() > 0)
								synonym.append(',');
						
							synonym.append(
								getField(synonymTextLine, "SYNONYM_OBJ_NAME"));
						}
					}
				}
			}
		}

		return synonym.toString();
	}

	private String getSystemObjective(VarFileLine line)
	{
		String systemObjective = null;

		String systemObjectiveID = getField(line, "INFO_FLOW_SYSTEM_OBJECTIVE");

		// Same rules as getComment, read from a different id field: "0" gives an empty string and
		// a text line that is not found gives null.
		if(!"0".equalsIgnoreCase(systemObjectiveID))
		{
			VarFileLine systemObjectiveLine = getCommentLine(systemObjectiveID, "ANLTEXT");

			if(systemObjectiveLine != null)
			{
				systemObjective = getField(systemObjectiveLine, "TEXT_COMMENT_2");
				removeSelectedLine(systemObjectiveLine);
			}
		}
		else 
		{
			systemObjective = "";
		}

		return systemObjective;
	}
}
