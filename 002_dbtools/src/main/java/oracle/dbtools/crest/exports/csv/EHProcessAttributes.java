/*
 * Writes one CSV row for each attribute that a process handles, covering every process in every
 * data flow diagram of the process model. Each row joins the process, the attribute's container
 * entity, the flow that carries it and the diagram with the Y/N operation flags, a CRUD code and
 * the flow direction. It then adds the attribute's own IDs and name. Processes are filtered only
 * on getType(). No model selection applies and no notes are registered here.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.Process.ProcessedObject;

public class EHProcessAttributes extends ExportHandler 
{
	public EHProcessAttributes(CSVExporter ce) {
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
			sb.append( "Flow_Direction" + ",");
			sb.append( "AttributeID" + ",");
			sb.append( "Num_AttributeID" + ",");
			sb.append( "Attribute_Name" );

			lstData.add(sb.toString());
		
		Iterator i = getDesign().getProcessModel().getDataFlowDesigns().iterator();
		
		while ( i.hasNext() )
		{
			DataFlowDesign df = (DataFlowDesign) i.next();
			
			// The name comes from the top-level diagram, while DFD_ID and Num_DFD_ID below belong
			// to df itself. For a nested diagram, the name and the IDs therefore belong to
			// different diagrams.
			String DFDName = df.getTopLevelDataFlowDesign().getName();
			
			Iterator iProcSet = df.getProcessSet().iterator();
	
			while ( iProcSet.hasNext() )
			{
				
				Process p = (Process) iProcSet.next();
	
				// Only processes whose getType() returns 0 produce rows.
				if ( p.getType() == 0 )
				{
			
					List<ProcessedObject> eol = p.getProcessedAttributesAndFlows(false);
					
					Iterator ioe = eol.iterator();
				
					while ( ioe.hasNext() )
					{
						ProcessedObject po = (ProcessedObject) ioe.next();
					
						// Each processed object is cast to Attribute, so the list must hold only
						// attributes. The attribute's container supplies the Entity_ID,
						// Num_Entity_ID and Entity_Name fields.
						Attribute attr = (Attribute) po.getObject();
					
						sb = new StringBuffer();
						
						sb.append(p.getObjectID()+ ",");
						sb.append(p.getNumID()+ ",");
						sb.append(attr.getContainer().getObjectID()+ ",");
						sb.append(attr.getContainer().getNumID()+ ",");
						sb.append(po.getFlow().getObjectID()+ ",");
						sb.append(po.getFlow().getNumID()+ ",");
						sb.append(df.getObjectID() + ",");
						sb.append(df.getNumID() + ",");
						sb.append(p.getName() + ",") ;
						sb.append(attr.getContainer().getName() + ",") ;
						sb.append(po.getFlow().getName() + ",") ;
						sb.append(DFDName + ",") ;
						sb.append((po.isOpRead()?"Y":"N")+ ",") ;            
						sb.append((po.isOpCreate()?"Y":"N")+ ",") ;
						sb.append((po.isOpUpdate()?"Y":"N")+ ",") ;
						sb.append((po.isOpDelete()?"Y":"N")+ ",") ;
						
						// Read overrides the other flags: a read object gets "R" even when create,
						// update or delete is also set. Otherwise the letters are joined in C, U,
						// D order, so create plus delete gives "CD" and no flags give an empty
						// field.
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
						sb.append(attr.getObjectID()+ ",");
						sb.append(attr.getNumID()+ ",");
						sb.append(attr.getName() + ",");
		
						lstData.add(sb.toString());
					}
				}
			}
		}
		
		saveToFile(lstData);		
				
	}
   
	@Override
	public String getFileName() {
		return "DM_Process_Attributes.csv";
	}
	
}
