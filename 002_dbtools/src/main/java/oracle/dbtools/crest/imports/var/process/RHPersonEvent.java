/*
 * Creates person events from PERSON_EVENT lines. Handling builds an Event in the process model of
 * the event's diagram and sets its name, comment, synonyms, notes and event text. The diagram is
 * found through a line kept by RHProcessModelEvents and must already be registered as a
 * DataFlowDesign in the shared created-objects map. Each Event is registered under the line's
 * general_id in that map, where other handlers such as RHInfoFlow look up events.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.util.logging.Logger;

public class RHPersonEvent extends RowHandler 
{
	public static final String OBJECT_TYPE = "PERSON_EVENT";

	private static final Logger LOGGER = new Logger(RHPersonEvent.class); 

	public RHPersonEvent(Design design, 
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
			createEvent(line);
		}
		else
		{
			nextHandler(line,isVirtualEntityObject);
		}
	}

	private void createEvent(VarFileLine line)
	{
		try
		{
			String generalId = getField(line, "general_id");
			String name = getField(line, "EVENT_NAME");

			String diagramID = getDiagramID(generalId);
			Event event = null;

			// An empty id means no model line linked this event to a diagram, so no Event is made
			// and the line stays selected.
			if(!"".equalsIgnoreCase(diagramID))
			{
				DataFlowDesign flowDesign = (DataFlowDesign)getAllCreatedObjects().get(diagramID);
				
				if(flowDesign != null)
				{
					// 2: person event type
					event = flowDesign.getProcessModel().createEvent(2);
				}
			}
			
			// Attributes are set only on a new Event; a missing diagram or design leaves the line
			// selected, as does any exception, which is only logged.
			if(event != null)
			{
				event.setName(name);
				event.setComment(getComment(line));
				event.setSynonym(getSynonym(line));
				event.setNotes(getNotes(line, "NOTE_PERSON_EVENT_ID"));
				event.setText(getEventText(line));

				addCreatedObject(generalId,event);
				removeSelectedLine(line);
			}

		}
		catch (Exception e) 
		{
			LOGGER.error("Error in RHPersonEvent.createEvent()", e);
		}
	}

	private String getComment(VarFileLine line)
	{
		String comment = null;

		String commentID = getField(line, "EVENT_TEXT_ID");

		// A text id of "0" gives an empty comment; a non-zero id with no ANLTEXT line found gives
		// null, and a found text line is removed from the selected lines.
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

	/**
	 * Returns the general_id of the first PROCESS_MODELPERSO line whose DESTINATION_OBJECT_ID
	 * equals the given id, e.g. event 8 with such a line of general_id 3 gives 3; other types are
	 * skipped, and with no match the result is empty.
	 */
	private String getDiagramID(String id)
	{
		RowHandler rh = getSpecificRowHandler(RHProcessModelEvents.class);
		List lines = rh.getOwnLines();

		for(int i=0; i<lines.size(); i++)
		{
			VarFileLine line = (VarFileLine) lines.get(i);

			if(line.getType().equalsIgnoreCase("PROCESS_MODELPERSO"))
			{
				if(id.equalsIgnoreCase(getField(line, "DESTINATION_OBJECT_ID")))
				{
					return getField(line, "general_id");
				}
			}
		}

		return "";
	}

	private String getSynonym(VarFileLine line)
	{
		StringBuffer synonym = new StringBuffer("");
		String generalId = getField(line, "general_id");

		RowHandler synonymsRH = getSpecificRowHandler(RHPOSynonyms.class);
		List synonymsRHLines = synonymsRH.getOwnLines();

		// Only PERSON_EVENTSYNONY lines with the event's general_id count; each non-zero
		// SYNONYM_ID whose SYNONYM_OBJECT line exists adds its name, comma-separated, so the
		// result is empty rather than null when none match.
		for(int i=0; i<synonymsRHLines.size(); i++)
		{
			VarFileLine synonymLine = (VarFileLine)synonymsRHLines.get(i);

			if(synonymLine.getType().equalsIgnoreCase("PERSON_EVENTSYNONY"))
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

	private String getEventText(VarFileLine line)
	{
		String text = null;

		String textID = getField(line, "EVENT_EVENT_TEXT_ID");

		// Same rules as getComment but read from EVENT_EVENT_TEXT_ID, so an event can carry two
		// separate ANLTEXT texts, each consumed once it is used.
		if(!"0".equalsIgnoreCase(textID))
		{
			VarFileLine textLine = getCommentLine(textID, "ANLTEXT");

			if(textLine != null)
			{
				text = getField(textLine, "TEXT_COMMENT_2");
				removeSelectedLine(textLine);
			}
		}
		else 
		{
			text = "";
		}

		return text;
	}

}
