/*
 * Takes changes made in the program panels and forwards each to ProgramPropertyPanelModel, one
 * model call per setter. Every method first checks the model and does nothing when it is null.
 * Program name, description, owner, enabled state and adding or removing arguments are public,
 * while the per-argument setters, paths and program type are package-private for panels in this
 * package.
 */
package oracle.dbtools.scheduler.panels.program;

import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelModel.ProgramArgument;

/**
 * This class is the controller interface for ProgramPropertyPanel.
 */

public class ProgramPropertyPanelController
{
    /**
     * The model.
     */
    
    ProgramPropertyPanelModel model;
    
    /***************************/
    /*** Constructor methods ***/
    /***************************/

    /**
     * Creates an instance of ProgramPropertyPanelController.
     * Handles events from the view and passes onto the model.
     */
    public ProgramPropertyPanelController(ProgramPropertyPanelModel model)
    {
        this.model = model;
    }
    
     public void setProgram_name(String program_name){
		if (model != null){
			model.setProgram_name(program_name);
		}
	}

	public void setDescription(String description){
		if (model != null){
			// The description is stored as the model's comments.
			model.setComments(description);
		}
	}
	
     public void setOwner(String owner){
		if (model != null){
			model.setOwner(owner);
		}
	}

	public void setEnabled(boolean value){
		if (model != null){
			model.setEnabled(value);
		}
	}

	public void setDatabase_role(String role){
		if (model != null){
		}
	}
    
   	public void setWindows_domain(String windows_domain){
		if (model != null){
		}
	}
    
        
       	public void createProgramArgument(int position){
		if (model != null){
			// A new argument starts with no name, the first executable argument type, no default
			// and IN direction; with row 1 selected, the argument panel passes position 2.
			model.createProgramArgument(null,position,(String)ProgramPropertyPanelModel.getExecutable_argument_types().get(0),null,false);
		}
	}
    
    	public void removeProgramArgument(int position){
		if (model != null){
			// The position is the row index of the argument to remove.
			model.removeProgramArgument(position);
		}
	}
	
	
	void setExecutablePath(String executablePath){
		if (model != null){
			model.setExecutablePath(executablePath);
		}
	}
	
	void setStoredProcSchema(String storedProcSchema)
	{
		if (model != null)
		{
			model.setStoredProcSchema(storedProcSchema);
		}
	}

	void setStoredProcName(String storedProcName)
	{
		if (model != null)
		{
			model.setStoredProcName(storedProcName);
		}
	}

	void setRemoteStoredProc(String remoteStoredProc)
	{
		if (model != null)
		{
			model.setRemoteStoredProc(remoteStoredProc);
		}
	}

	/**
	 * The position is the argument's target index in the list, from 0 up to the argument count
	 * minus one.
	 */
	void setArgumentPosition(ProgramArgument argument, int position){
		if (model != null){
			model.setArgumentPosition(argument,position);
		}
	}
	void setArgumentName(ProgramArgument argument, String name){
		if (model != null){
			model.setArgumentName(argument,name);
		}
	}
	void setArgumentType(ProgramArgument argument, String argumentType){
		if (model != null){
			model.setArgumentType(argument,argumentType);
		}
	}
	void setArgumentDefault(ProgramArgument argument, String defaultValue){
		if (model != null){
			model.setArgumentDefault(argument,defaultValue);
		}
	}
	/**
	 * True marks the argument as OUT, false as IN.
	 */
	void setArgumentInOut(ProgramArgument argument, boolean outArgument){
		if (model != null){
			model.setArgumentInOut(argument,outArgument);
		}
	}
	void setProgram_type(String program_type){
		if (model != null){
			model.setProgram_type(program_type);
		}
	}

	void setPLSQLBlock(String plsql){
		if (model != null){
			model.setPlsql_block(plsql);
		}	
	}
}
