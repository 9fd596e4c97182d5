/*
 * Links imported flow endpoints. Lines of three source-side record types are collected into the
 * selected lines during reading. During handling, each one is paired through its flow id with a
 * line held by RHFlowDestination, and a Flow is built between two already created process objects.
 * The new Flow is stored in the shared created-objects map under the flow id.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.swingui.process.AbstractDataFlowTV;
import oracle.dbtools.crest.util.logging.Logger;

public class RHFlowSource extends RowHandler 
{
	public static final String OBJECT_TYPE_1 = "PROCESSINFO_FLOW"; 
	public static final String OBJECT_TYPE_2 = "EXTERNAL_AGENTINFO";
	public static final String OBJECT_TYPE_3 = "INFO_STOREINFO_FLO";

	private static final Logger LOGGER = new Logger(RHFlowSource.class); 

	
	public RHFlowSource(Design design, 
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
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || 
		   line.getType().equalsIgnoreCase(OBJECT_TYPE_2) || 
		   line.getType().equalsIgnoreCase(OBJECT_TYPE_3))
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
		
		types.add(OBJECT_TYPE_1);
		types.add(OBJECT_TYPE_2);
		types.add(OBJECT_TYPE_3);
		
		return types;
	}

	public void handle(VarFileLine line, boolean isVirtualEntityObject)
	{
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || 
		   line.getType().equalsIgnoreCase(OBJECT_TYPE_2) || 
		   line.getType().equalsIgnoreCase(OBJECT_TYPE_3))
		{
			setSource(line);
		}
		else
		{
			nextHandler(line,isVirtualEntityObject);
		}
	}

	private void setSource(VarFileLine line)
	{
		try
		{
			// Needs the destination handler's own lines to be read already, because the
			// destination object id appears only on those lines.
			RowHandler flowDestinationRH = getSpecificRowHandler(RHFlowDestination.class);
			List flowDestinationRHLines = flowDestinationRH.getOwnLines();

			String src_foreign_id = getField(line, "SOURCE_OBJECT_ID");
			String flow_foreign_id = getField(line, "SOURCE_FLOW_ID");
			
			// Keeps this initial value when no destination line shares the flow id; if several do,
			// the first match wins, e.g. SOURCE_FLOW_ID 17 and a line with DESTINATION_FLOW_ID 17
			// and DESTINATION_OBJECT_ID 42 give 42.
			String dest_foreign_id = "";

			// find the destination object of the same flow
			for(int i=0; i<flowDestinationRHLines.size(); i++)
			{
				VarFileLine flowDestinationLine = (VarFileLine) flowDestinationRHLines.get(i);

				if(flow_foreign_id.equalsIgnoreCase(getField(flowDestinationLine, "DESTINATION_FLOW_ID")))
				{
					dest_foreign_id = getField(flowDestinationLine, "DESTINATION_OBJECT_ID");
					break;
				}
			}

			// Both endpoints must already be in the created-objects map, so the handlers that
			// create them have to run first; a missing endpoint means no Flow is made.
			AbstractProcessObject src = (AbstractProcessObject)getAllCreatedObjects().get(src_foreign_id);
			AbstractProcessObject dest = (AbstractProcessObject)getAllCreatedObjects().get(dest_foreign_id);

			if(src != null && dest != null)
			{
				DataFlowDesign dfd = null;
				
				// The diagram comes from whichever endpoint is a Process, checking the source
				// first; if neither is one, no Flow is created but the line is still consumed
				// below.
				if(src instanceof oracle.dbtools.crest.model.design.process.Process)
				{
					dfd = (DataFlowDesign) src.getDesignPart();
				}
				else if(dest instanceof oracle.dbtools.crest.model.design.process.Process)
				{
					dfd = (DataFlowDesign) dest.getDesignPart();
				}
				
				if(dfd != null)
				{
					Flow f = dfd.createFlowsBetween((AbstractDataFlowTV)src.getTopView(), (AbstractDataFlowTV)dest.getTopView());

					if(f != null)
						addCreatedObject(flow_foreign_id,f);
				}
			}
						
			// Reached only when nothing above threw; after an exception the line stays selected
			// and the error is just logged.
			removeSelectedLine(line);
		}
		catch (Exception e) 
		{
			LOGGER.error("Error in RHFlowSource.setSource()", e);
		}
	}
}
