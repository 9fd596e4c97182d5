/*
 * Models a v9i redo log group with a file name, size, measure unit and reuse flag. It opens its
 * property dialog and copies itself by name into another storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.RedoLogGroupOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.RedoLogGroupPropertyDialogOraclev9i;

public class RedoLogGroupOraclev9i extends RedoLogGroupOracle {


	public void showPropertyDialog() {
		if(!isDialogVisible()){
			new RedoLogGroupPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/**
	 * The design must be a StorageDesignOraclev9i. If no group with this name exists in the
	 * target, a new one is created and then renamed to match. All plain fields are copied, and raw
	 * is cleared last so the target counts as a complete group.
	 */
	public void copy(StorageDesign design){
		RedoLogGroupOraclev9i redoLogGrOracleV9i = null;
		StorageObject tmp = (StorageObject)((StorageDesignOraclev9i)design).getRedoLogGroupSet().getByName(getName());
		if(tmp != null){
			// An existing target group is overwritten only when this source is not raw; a raw
			// source leaves it unchanged.
			if(!isRawObject())
				redoLogGrOracleV9i = (RedoLogGroupOraclev9i)tmp;
		}else{
			redoLogGrOracleV9i = (RedoLogGroupOraclev9i)((StorageDesignOraclev9i)design).getRedoLogGroupSet().createRedoLogGroup();
		}

		if(redoLogGrOracleV9i != null){
			redoLogGrOracleV9i.setName(getName());
			redoLogGrOracleV9i.setFileName(getFileName());
			redoLogGrOracleV9i.setSize(getSize());
			redoLogGrOracleV9i.setMeasureUnit(getMeasureUnit());
			redoLogGrOracleV9i.setReuse(getReuse());
			redoLogGrOracleV9i.setComment(getComment());
			redoLogGrOracleV9i.setRawObject(false);
		}
	}

}
