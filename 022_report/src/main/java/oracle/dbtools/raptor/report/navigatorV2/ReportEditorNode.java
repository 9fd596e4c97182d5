/*
 * Each instance gets a distinct URL from a static counter and is marked closeable. Setting a
 * ReportNode opens this node, whose openImpl opens the wrapped node; setting null closes it, and
 * closeImpl closes the wrapped node and drops the reference. Observers receive either a modified
 * message relayed from content changes or, through setViewedObject, a changed, renamed and
 * reloaded sequence.
 */
package oracle.dbtools.raptor.report.navigatorV2;

import java.io.IOException;

import javax.swing.Icon;

import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.ide.model.Attributes;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;

/**
 * Closeable node standing for the editor of a ReportNode. It takes its labels
 * and tooltip from the wrapped ReportNode and relays content changes to its
 * own observers.
 */
public class ReportEditorNode extends DefaultContainer implements
	Observer {
    /**
     * Allocated once when the class loads, keyed by the class name plus a suffix.
     */
    public static final int RELATION_NODE_CHANGED_MESSAGE_ID = UpdateMessage
	    .newMessageID(
		    ReportEditorNode.class.getName()
			    + ".relationNodeChanged");
    public static final int RELATION_NODE_MODIFIED_MESSAGE_ID = UpdateMessage
	    .newMessageID(
		    ReportEditorNode.class.getName()
			    + ".relationNodeModified");

    private Attributes m_attributes = new ElementAttributes();
    
    /**
     * Shared across instances and incremented on each construction; the first node gets
     * reportEditorNode/0 and the next reportEditorNode/1.
     */
    private static int _nodeId = 0;
    ReportNode _node;

    public ReportEditorNode() {
	setURL(URLFactory.newURL("sqldev.reports", "reportEditorNode/"
		+ _nodeId++));
    	getAttributes().set(ElementAttributes.CLOSEABLE);
    }

    public ReportNode getReportNode() {
	return _node;
    }

    public void setReportNode(ReportNode rn) {
	_node = rn;
	if (rn != null) {
	    ensureOpen();
	} else {
	    try {
		close();
	    } catch (IOException ioe) {
	    	// noop
	    }
	}
    }

    @Override
    public String getLongLabel() {
	return _node == null ? "" : _node.getLongLabel();
    }

    @Override
    public String getShortLabel() {
	return _node == null ? "" : _node.getShortLabel();
    }

    @Override
    public String getToolTipText() {
	return _node == null ? null : _node.getToolTipText();
    }

    public void update(Object source, UpdateMessage message) {
	// Only CONTENT_MODIFIED is relayed; the original source is passed on, but the message now
	// names this node.
	if (message.getMessageID() == UpdateMessage.CONTENT_MODIFIED) {
	    notifyObservers(source, new UpdateMessage(
		    RELATION_NODE_MODIFIED_MESSAGE_ID, this));
	}
    }

    public void setViewedObject() {
	notifyObservers(this, new UpdateMessage(
		RELATION_NODE_CHANGED_MESSAGE_ID, this));
	notifyObservers(this, new UpdateMessage(
		UpdateMessage.OBJECT_RENAMED, this));
	notifyObservers(this, new UpdateMessage(
		UpdateMessage.OBJECT_RELOADED, this));
    }
    
    @Override
    public oracle.ide.model.Attributes getAttributes() {
    	return m_attributes;
    }

    @Override
    protected void closeImpl() throws IOException {
		if(_node != null) {
		    _node.close();
		    // Clearing _node after closing means a second close leaves the wrapped node alone.
		    _node = null;
		}
	}

    @Override
    public Icon getIcon() {
		return ReportAddin.editorIcon;
	}

    @Override
    protected void openImpl() throws IOException {
		if (_node!=null) {
		    _node.open();
		}
	}
    
}
