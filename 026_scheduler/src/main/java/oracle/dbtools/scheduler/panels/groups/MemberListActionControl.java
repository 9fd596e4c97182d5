package oracle.dbtools.scheduler.panels.groups;

import java.awt.Component;
import java.sql.Connection;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;

/**
 * Control whose UI is a MemberShuttle. Its value is the shuttle's current member list.
 */
public class MemberListActionControl extends ActionControl {

    /**
     * Creates the control and its member shuttle.
     * @param name
     * @param label
     * @param member
     * @param type
     * @param selectQuery
     * @param runQuery
     * @param connection
     * @param required
     * @param scriptOnlyCtl
     */
    public MemberListActionControl(String name, String label, String member, String type, String selectQuery, String runQuery, Connection connection, boolean required, BooleanCheckBoxActionControl scriptOnlyCtl) {
        super(name, null);
        gui = new MemberShuttle(label, member, type, selectQuery, runQuery, connection, required, scriptOnlyCtl);
    }

    /**
     * Get the value of the control.
     * 
     * @return The value of the control.
     * @see ActionControl
     */
    public Value getValue() {
        Value val = new Value();
        // Each call builds a new Value from the members selected at that moment.
        val.set(((MemberShuttle) gui).getMembers());
        return val;
    }

    /**
     * Get the UI/GUI for the control.
     * 
     * @return The GUI/UI for the control.
     * @see ActionControl
     */
    public Component getUI() {
        return gui;
    }

    /**
     * Set the editable state of the control.
     * 
     * @param editable State of the editable control.
     * @see ActionControl
     */
    public void setEditable(boolean editable) {
    }

    /**
     * Set once in the constructor. getValue casts it back to MemberShuttle.
     */
    protected MemberShuttle gui = null;
}
