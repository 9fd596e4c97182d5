/*
 * Gathers synonym record lines of nine types into a private list during reading, instead of the
 * selected lines. It exposes that list through getOwnLines so that other handlers, such as
 * RHInfoFlow and RHPersonEvent, can search it by type and general_id. Handling these lines does
 * nothing, so no objects are created from them here.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;

public class RHPOSynonyms extends RowHandler 
{
	public static final String OBJECT_TYPE_1 = "PROCESSSYNONYM_OBJ";
	public static final String OBJECT_TYPE_2 = "EXTERNAL_AGENTSYNO";
	public static final String OBJECT_TYPE_3 = "INFO_STORESYNONYM_";
	public static final String OBJECT_TYPE_4 = "INFO_FLOWSYNONYM_O";
	public static final String OBJECT_TYPE_5 = "STORAGE_EVENTSYNON";
	public static final String OBJECT_TYPE_6 = "FLOW_EVENTSYNONYM_";
	public static final String OBJECT_TYPE_7 = "PERSON_EVENTSYNONY";
	public static final String OBJECT_TYPE_8 = "CLOCK_EVENTSYNONYM";
	public static final String OBJECT_TYPE_9 = "STRUCTURESYNONYM_O";


	/**
	 * Filled only by read and returned as is by getOwnLines, so callers see the live list; it
	 * holds lines of all nine types mixed together, in reading order.
	 */
	private List	lines;


	public RHPOSynonyms(Design design, 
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

		// Created in the constructor so that getOwnLines returns an empty list, not null, if it is
		// called before any line is read.
		lines = new ArrayList();
	}

	public void read(VarFileLine line)
	{
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_2) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_3) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_4) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_5) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_6) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_7) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_8) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_9))
		{
			// These lines bypass addSelectedLine, so this handler never adds them to the selected
			// lines.
			lines.add(line);
		}
		else
		{
			nextRead(line);
		}
	}

	public List getAllTypes()
	{
		List types = new ArrayList();
		
		types.add(OBJECT_TYPE_1);
		types.add(OBJECT_TYPE_2);
		types.add(OBJECT_TYPE_3);
		types.add(OBJECT_TYPE_4);
		types.add(OBJECT_TYPE_5);
		types.add(OBJECT_TYPE_6);
		types.add(OBJECT_TYPE_7);
		types.add(OBJECT_TYPE_8);
		types.add(OBJECT_TYPE_9);

		return types;
	}

	public void handle(VarFileLine line, boolean isVirtualEntityObject)
	{
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_2) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_3) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_4) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_5) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_6) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_7) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_8) || 
			line.getType().equalsIgnoreCase(OBJECT_TYPE_9))
		{
			// synonym lines are only read here and used by the other handlers
		}
		else
		{
			nextHandler(line,isVirtualEntityObject);
		}
	}

	/**
	 * Replaces the inherited own lines with the private list; handlers that read synonyms depend
	 * on read having run for all lines first, otherwise they find none.
	 */
	public List getOwnLines()
	{
		return lines;
	}
}
