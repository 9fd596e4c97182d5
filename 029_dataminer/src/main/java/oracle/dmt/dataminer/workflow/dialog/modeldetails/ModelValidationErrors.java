/*
 * Lists the validation problems that a referenced model can have, each holding its translated
 * message. The enum also maps that message text back to its constant.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import java.util.HashMap;
import java.util.Map;

import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;

public enum ModelValidationErrors {

    DIFFERENT_FROM_EXISTING_MODEL(PropertyLrb.get("PI_MODEL_DETAILS_ERROR_MODEL_CHANGED")),
    MODEL_MISSING(PropertyLrb.get("PI_MODEL_DETAILS_ERROR_MISSING_MODEL")),
    MODEL_INCONSISTENT_WITH_OUTPUT_TYPE(PropertyLrb.get("PI_MODEL_DETAILS_ERROR_MODEL_INCONSISTENT_WITH_OUTPUT_TYPE"));

    private final String translation;

    private static final Map<String, ModelValidationErrors> stringToEnum = new HashMap<String, ModelValidationErrors>();

    static { // Initialize map from translated text to enum constant
        // The keys are the translated texts that toString returns. If two constants ever translate
        // to the same text, the later one in declaration order replaces the earlier one.
        for (ModelValidationErrors op : values())
            stringToEnum.put(op.toString(), op);
    }

    ModelValidationErrors(String translation){
        this.translation = translation;
    }

    /**
     * Returns null for text that matches no constant.
     */
    public static ModelValidationErrors fromString(String translation){
        return stringToEnum.get(translation);
    }
    public String toString() {
        return this.translation;
    }



}
