/*
 * Wraps a property model and a message as an issue of error severity that has no HTML form and no
 * transforms. The offset is always zero and the length is the length of the message, so the issue
 * spans the whole message. When the message is null, the length is zero.
 */
package oracle.dmt.dataminer.controls;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import oracle.bali.inspector.PropertyModel;
import oracle.javatools.status.Issue;
import oracle.javatools.status.Severity;

/**
 * A basic implementation of an Issue
 */
public class ODMrValidationIssue implements Issue {

    private PropertyModel model;
    private String message;

    public ODMrValidationIssue( final PropertyModel model, final String message ) {
        this.model = model;
        this.message = message;
    }

    public Object getConstruct() {
        return model;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getHtmlMessage() {
        return null;
    }

    public Severity getSeverity() {
        return Severity.ERROR;
    }

    public int getOffset() {
        return 0;
    }

    public int getLength() {
        return (message != null) ? message.length() : 0;
    }

    public boolean hasTransforms() {
        return false;
    }

    public List<? extends Action> getTransforms() {
        return Collections.emptyList();
    }
}
