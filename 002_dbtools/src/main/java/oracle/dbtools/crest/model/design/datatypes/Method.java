/*
 * Models one method of a structured type as a design object: a back reference to the owning type,
 * an ordered parameter list, an optional return value, a text body, constructor and overriding
 * flags and an overload number. Changes to parameters and the return value point each MethodParam
 * back at this method and then pass the one shared event to fireChange. remove detaches the method
 * from its structured type before the base removal, and copy gives the target new parameter
 * objects instead of sharing them.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.datatypes.MethodPropertiesDialogEx;

/**
 * A method of a StructuredType: its parameters in order, its return value, its body, whether it
 * is a constructor and the method of a super type it overrides.
 */
public class Method extends DesignObject {
    public static final String TYPE_NAME = "Method";

    private StructuredType structuredType;
    /**
     * The list order is the parameter order; addParameter never leaves the same parameter in the
     * list twice.
     */
    private List<MethodParam> parameters = new ArrayList<MethodParam>();
    private MethodParam returnValue;
    private String body = "";
    private boolean constructor = false;
    private boolean overriding = false;
    private Method overridedMethod;
    /**
     * Tells overloaded methods of the same name apart.
     */
    private int number;

    /**
     * One event object is reused, so every change this method announces passes the same instance
     * to fireChange.
     */
    protected ObjectChangeEvent sharedEvent = new ObjectChangeEvent("ChangeEvent");

    public Method(DesignPart part, StructuredType parent) {
        super(part);
        structuredType = parent;
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public StructuredType getStructuredType() {
        return structuredType;
    }

    public void setStructuredType(StructuredType structuredType) {
        this.structuredType = structuredType;
    }

    public List<MethodParam> getParameters() {
        return parameters;
    }

    public void addParameter(MethodParam param) {
        addParameter(parameters.size(), param);
    }

    /**
     * Places the parameter at the index; a parameter already held is moved there.
     */
    public void addParameter(int index, MethodParam param) {
        // The index counts positions after the removal and is capped at the list size: in [b,a,c],
        // addParameter(5, b) first gives [a,c], then min(5,2)=2 places b last, giving [a,c,b]. A
        // negative index is not capped and add throws.
        parameters.remove(param);
        parameters.add(Math.min(index, parameters.size()), param);
        param.setMethod(this);
        fireChange(sharedEvent);
    }

    public void removeParameter(MethodParam param) {
        // Only a parameter the list held is detached and announced; removing an unknown one does
        // nothing.
        if (parameters.remove(param)) {
            param.setMethod(null);
            fireChange(sharedEvent);
        }
    }

    public MethodParam getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(MethodParam returnValue) {
        // Null clears the return value and still fires the change event.
        this.returnValue = returnValue;
        if (returnValue != null) {
            returnValue.setMethod(this);
        }
        fireChange(sharedEvent);
    }

    public String getBody() {
        return body;
    }

    /**
     * This setter, like the flag and number setters below, fires no change event.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public boolean isConstructor() {
        return constructor;
    }

    public void setConstructor(boolean constructor) {
        this.constructor = constructor;
    }

    public boolean isOverriding() {
        return overriding;
    }

    public void setOverriding(boolean overriding) {
        this.overriding = overriding;
    }

    public Method getOverridedMethod() {
        return overridedMethod;
    }

    public void setOverridedMethod(Method overridedMethod) {
        this.overridedMethod = overridedMethod;
        // A non-null overridden method turns overriding on; null leaves the flag as it was.
        if (overridedMethod != null) {
            overriding = true;
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void showPropertyDialog() {
        // A second dialog is not opened while isDialogVisible reports one showing for this object.
        if (!isDialogVisible()) {
            MethodPropertiesDialogEx dialog = new MethodPropertiesDialogEx(getDesign().getAppView(), this);
            dialog.initProperties(this);
            dialog.show();
        }
    }

    public void remove() {
        // The owning type drops this method from its list first, then the base removal runs.
        if (structuredType != null) {
            structuredType.removeMethod(this);
        }
        super.remove();
    }

    /**
     * Copies the body, the flags and copies of the parameters and return value.
     */
    public void copy(DesignObject target) {
        super.copy(target);
        Method m = (Method)target;
        m.setBody(getBody());
        m.setConstructor(isConstructor());
        m.setOverriding(isOverriding());
        // The target points at the same overridden Method object, not a copy.
        m.setOverridedMethod(getOverridedMethod());
        m.setNumber(getNumber());
        // Each parameter is copied into a new MethodParam built in the target's design part and
        // design, then appended in source order, one change event per parameter. The copies are
        // added to any parameters the target already has; they do not replace them.
        for (MethodParam p : parameters) {
            MethodParam np = new MethodParam(m.getDesignPart());
            np.setDesign(m.getDesign());
            p.copy(np);
            m.addParameter(np);
        }
        if (returnValue != null) {
            MethodParam np = new MethodParam(m.getDesignPart());
            np.setDesign(m.getDesign());
            returnValue.copy(np);
            m.setReturnValue(np);
        }
    }
}
