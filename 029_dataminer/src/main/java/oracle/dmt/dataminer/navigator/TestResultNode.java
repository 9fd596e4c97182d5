/*
 * A leaf navigator node describing a test result: its user name, result name and repository id,
 * and whether the test is classification or regression.
 */
package oracle.dmt.dataminer.navigator;

import java.math.BigDecimal;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class TestResultNode extends AbstractHiddenNode {

    private String _userName, _resultName;
    private BigDecimal _id;
    
    /**
     * A single flag backs both test kinds, so they exclude each other: setRegressionTest(true)
     * makes isClassificationTest false. A new node counts as classification.
     */
    private boolean _isClassification = true;
    
    public boolean mayHaveChildren() {
        // Returning false marks the node as a leaf with no children to load.
        return false;
    }
    
    public Icon getIcon() {
        // Loaded once into the inherited _icon from the image named by the PALETTE_TEST_ICON
        // resource, then reused.
        if (_icon == null) {
            _icon = UIResourceHelper.getImageIcon(this.getClass(),
                                                  WorkflowEditorLrb.get("PALETTE_TEST_ICON"));
        }
        return _icon;
    }
    
    public void setClassificationTest(boolean isClassificationTest) {
        _isClassification = isClassificationTest;
    }

    public void setRegressionTest(boolean isRegressionTest) {
        _isClassification = !isRegressionTest;
    }
    
    public boolean isRegressionTest(){
        return !_isClassification;
    }
    
    public boolean isClassificationTest(){
        return _isClassification;
    }
    
    public TestResultNode() {
        super();
    }
    
    public String getUserName() {
        return _userName;
    }
    
    public String getResultName() {
        return _resultName;
    }
    
    public void setUserName(String userName) {
        _userName = userName;
    }
    
    public void setResultName(String resultName) {
        _resultName = resultName;
    }
    
    public void setId(BigDecimal id){
        _id = id;
    }
    
    public BigDecimal getId(){
        return _id;
    }
}
