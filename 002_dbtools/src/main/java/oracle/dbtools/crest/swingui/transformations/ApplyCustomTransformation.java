/*
 * Runs a list of custom design-rule scripts against one design part and reports whether any of
 * them failed to evaluate. The constructor stores the scripts and target part, and
 * runTransformation drives each script through init and doCheck in list order.
 */
package oracle.dbtools.crest.swingui.transformations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.DRCustomScript;

public class ApplyCustomTransformation {

    private RelationalDesign rd;
    private String type;
    private DesignPart dp;
    private ArrayList<DRCustomScript> customTransformationScripts;

    public ApplyCustomTransformation(String type, DesignPart dp, ArrayList<DRCustomScript> customTransformationScripts) {
        this.type = type;
        this.dp = dp;
        this.customTransformationScripts = customTransformationScripts;

    }

    /**
     * Returns true as soon as one script reports an evaluation error, and later scripts are then
     * not run. Returns false when every script ran cleanly or the list is empty; a null list
     * throws.
     */
    public boolean runTransformation() {
        boolean eval = false;
        Iterator i = customTransformationScripts.iterator();
        while (i.hasNext()) {
            DRCustomScript script = (DRCustomScript)i.next();
            script.init();
            script.doCheck(dp);
            if(script.hasEvalError()){
                eval = true;
                break;
            }
        }
        return eval;
    }


    /**
     * Gathers the check constraints of every table in rd into one flat list, or returns null when
     * rd is null.
     */
    private List getConstraintSet() {

        if (rd != null) {
            List listObjects = new ArrayList();
            Iterator iterTables = rd.getTableSet().iterator();
            while (iterTables.hasNext()) {
                Table table = (Table)iterTables.next();
                listObjects.addAll(table.getCheckConstraints());
            }

            return listObjects;
        } else {
            return null;
        }
    }
}
