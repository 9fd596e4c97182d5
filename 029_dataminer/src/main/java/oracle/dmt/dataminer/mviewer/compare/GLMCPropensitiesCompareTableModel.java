/*
 * A GLM classification table model that reuses the SVM classification propensity table unchanged.
 * Both constructors only delegate to it, so all columns, rows and sorting come from that parent.
 */
package oracle.dmt.dataminer.mviewer.compare;

import java.util.Vector;

import oracle.dmt.dataminer.server.model.CoefficientRowData;

/***********************************************************************************
 * The GLMCPropensitiesCompareTableModel is the compare table-model for GLM
 * classification propensities.
 * 
 ***********************************************************************************/
public class GLMCPropensitiesCompareTableModel extends SVMCPropensitiesCompareTableModel 
        
{

	public GLMCPropensitiesCompareTableModel() {
		super();

	}
	
	public GLMCPropensitiesCompareTableModel(Vector<CoefficientRowData> rows) {
		super(rows);
	}
}
