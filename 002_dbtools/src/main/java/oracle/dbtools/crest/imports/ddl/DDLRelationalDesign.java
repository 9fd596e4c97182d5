/*
 * Handles objects of type PHYSICAL DESIGN during a DDL import in two passes. extract prepares each
 * selected relational design. An unloaded one is marked open, cleared while the design's closing
 * flag is set, loaded and made its own import target; a loaded one is marked not to open. generate
 * then adds a new relational design to the old design for any selection without a target. It
 * copies the selection's notes into the target, counting one imported statement per object.
 */
package oracle.dbtools.crest.imports.ddl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

public class DDLRelationalDesign extends AbstractDDLObjectHandler
{
	/**
	 * Compared, ignoring case, against each object's type in both extract and generate.
	 */
	public final static String OBJECT_TYPE = "PHYSICAL DESIGN";

	public DDLRelationalDesign(DDLExtractionHandler handler, ApplicationView view) {
		super(handler, view);
	}

	@Override
	public String getType()
	{
		return OBJECT_TYPE;
	}

	@Override
	public List extract(List objs) throws Exception
	{
		// Nothing is ever added, so extract always returns an empty list; its work is the side
		// effect on the selected designs.
		List stgrefist = new ArrayList();
		Iterator it = objs.iterator();
		while ( it.hasNext() )
		{
			DDLDesignObject dobj = (DDLDesignObject) it.next();
			if ( dobj.getType().equalsIgnoreCase( OBJECT_TYPE) )
			{
				RelationalDesign rd = (RelationalDesign) dobj.getSelectedRelDesign();
				if (!rd.isLoaded())
				{
				    //Open and clear
	                rd.setShouldBeOpen(true);
	                
					// clearDesignPart runs with the design's closing flag set, and the flag is
					// reset right after it returns.
					getDesign().setClosing(true);
					rd.clearDesignPart();
		            getDesign().setClosing(false);
		            
		            rd.load();

		            if (dobj.getSelectedRelDesign() instanceof RelationalDesign)
		            {
		                RelationalDesign toImport = (RelationalDesign)dobj.getSelectedRelDesign();
		                rd.setImportTo(toImport);
		            }
		            else
		            {
		                rd.setImportTo(null);
		            }
				}
				else
				{
				    RelationalDesign existingRD = (RelationalDesign) dobj.getSelectedRelDesign();
		            existingRD.setShouldBeOpen(false);
				}
			}
		}
		return stgrefist;
	}

	@Override
	public void generate(List objs, final ImportLogger il) throws Exception
	{
		Iterator it = objs.iterator();
		while ( it.hasNext() )
		{
			DDLDesignObject dobj = (DDLDesignObject) it.next();
			if ( dobj.getType().equalsIgnoreCase( OBJECT_TYPE) )
			{
				RelationalDesign rd = (RelationalDesign) dobj.getSelectedRelDesign();
				// no target model: create a new one in the current design
				if(rd.getImportTo()==null) {
					//selected rd name is relational design name+model name
					rd.setName(rd.getName()+"_"+rd.getDesign().getName());
					// Example: a model named Model in design Proj is renamed Model_Proj, and a new
					// relational design of that name becomes its target, with its engineer flag
					// and comment copied over.
					RelationalDesign pd = getOldDesign().addRelationalDesign(rd.getName());			
					pd.setShouldEngineer(rd.getShouldEngineer());
					pd.setComment(rd.getComment());
					rd.setImportTo(pd);
				}
				// Runs for both new and existing targets, after any new target has been created
				// above.
				importNotes(rd, rd.getImportTo());
				il.incrementImportedStatements(); 
			}
		}
	}

    /**
     * Copies each note into the target and records the source design and note id. A note whose
     * name already exists there is added as getPrefix() plus the name, only when canImport()
     * allows, and is skipped otherwise; other notes keep their name.
     */
    private void importNotes(RelationalDesign fromDesign, RelationalDesign toDesign)
    {
        for (int i = 0; i < fromDesign.getNoteSet().size(); i++) {
        	Note fromNote = (Note)fromDesign.getNoteSet().getElement(i);
        	Note toNote = null;
        	Note existingNote = (Note) toDesign.getNoteSet().getByName(fromNote.getName());
        	if(existingNote != null) {
        		if(canImport()) {
    	    		String name = getPrefix()+fromNote.getName();
					toNote = toDesign.getNoteSet().createNote(null);
    	    		fromNote.copy(toNote);
    	    		toNote.setText(fromNote.getText());
    	    		toNote.setName(name);
    	    		toNote.setImportedDesign(fromDesign.getDesign());
    	    		toNote.setImportedId(fromNote.getObjectID());
        		} 
        	}
        	else {
				toNote = toDesign.getNoteSet().createNote(null);
        		fromNote.copy(toNote);
        		toNote.setText(fromNote.getText());
        		toNote.setImportedDesign(fromDesign.getDesign());
        		toNote.setImportedId(fromNote.getObjectID());
        	}
        }
    }
}
