/*
 * Writes one CSV row for each entity that a process handles, covering every process in every data
 * flow diagram of the process model. The columns match the process attribute export, without the
 * attribute fields. After a process's rows are built, its notes and comment are registered with
 * the shared CSVExporter under type "Process" for later handlers.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.Process.ProcessedObject;

public class EHProcessEntities extends ExportHandler 
{
	public EHProcessEntities(CSVExporter ce) {
		super(ce);	
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void Export()
	{
		
		List<String> lstData = new ArrayList<String>();	
				
			StringBuffer sb = new StringBuffer();
			
			sb.append( "Process_ID" + ",");
			sb.append( "Num_Process_ID" + ",");
			sb.append( "Entity_ID" + ",");
			sb.append( "Num_Entity_ID" + ",");
			sb.append( "Flow_ID" + ",");
			sb.append( "Num_Flow_ID" + ",");
			sb.append( "DFD_ID" + ",");
			sb.append( "Num_DFD_ID" + ",");
			sb.append( "Process_Name" + ",");
			sb.append( "Entity_Name" + ",");
			sb.append( "Flow_Name" + ",");
			sb.append( "DFD_Name" + ",");
			sb.append( "OP_Read" + ",");
			sb.append( "OP_Create" + ",");
			sb.append( "OP_Update" + ",");
			sb.append( "OP_Delete" + ",");
			sb.append( "CRUD_Code" + ",");
			sb.append( "Flow_Direction");
			
			lstData.add(sb.toString());
		
		Iterator i = getDesign().getProcessModel().getDataFlowDesigns().iterator();
		
		while ( i.hasNext() )
		{
			DataFlowDesign df = (DataFlowDesign) i.next();
			
			// As in the attribute export, the name is the top-level diagram's while the IDs below
			// are df's own.
			String DFDName = df.getTopLevelDataFlowDesign().getName();
			
			Iterator iProcSet = df.getProcessSet().iterator();
	
			while ( iProcSet.hasNext() )
			{
				
				Process p = (Process) iProcSet.next();
	
				// Only processes whose getType() returns 0 produce rows or register notes.
				if ( p.getType() == 0 )
				{
			
					List<ProcessedObject> eol = p.getProcessedEntitiesAndFlows(false);
					
					Iterator ioe = eol.iterator();
				
					while ( ioe.hasNext() )
					{
						ProcessedObject po = (ProcessedObject) ioe.next();
					
						sb = new StringBuffer();
						
						sb.append(p.getObjectID()+ ",");
						sb.append(p.getNumID()+ ",");
						// getObject() is used directly, without a cast, for the entity's IDs and
						// name.
						sb.append(po.getObject().getObjectID()+ ",");
						sb.append(po.getObject().getNumID()+ ",");
						sb.append(po.getFlow().getObjectID()+ ",");
						sb.append(po.getFlow().getNumID()+ ",");
						sb.append(df.getObjectID() + ",");
						sb.append(df.getNumID() + ",");
						sb.append(p.getName() + ",") ;
						sb.append(po.getObject().getName() + ",") ;
						sb.append(po.getFlow().getName() + ",") ;
						sb.append(DFDName + ",") ;
						sb.append((po.isOpRead()?"Y":"N")+ ",") ;            
						sb.append((po.isOpCreate()?"Y":"N")+ ",") ;
						sb.append((po.isOpUpdate()?"Y":"N")+ ",") ;
						sb.append((po.isOpDelete()?"Y":"N")+ ",") ;
						
						// Read takes precedence and gives "R". Otherwise C, U and D are appended
						// in that order, so update plus delete yields "UD" and no flags give an
						// empty field.
						if ( po.isOpRead() )
							sb.append("R" + ",") ;
						else
						{
							String op = "" ;
							
							if ( po.isOpCreate() )
								op = "C" ;

							if ( po.isOpUpdate() )
								op = op  + "U";

							if ( po.isOpDelete() )
								op = op  + "D";	
							
							sb.append(op + ",") ;
						}
						
						sb.append((po.isInbound()?"In":"Out") +",") ;
		
						lstData.add(sb.toString());
					}
					
					// These calls sit outside the row loop, so a type 0 process with no processed
					// entities still has its notes and comment registered, once per process.
					getCsvExporter().addNote(p.getObjectID(), p.getNumID(), "Process", p.getNotes() ) ;
					getCsvExporter().addComment(p.getObjectID(), p.getNumID(), "Process", p.getComment() ) ;
				}
			}
		}
		
		saveToFile(lstData);		
				
	}
   
	@Override
	public String getFileName() {
		return "DM_Process_Entities.csv";
	}
	
}
