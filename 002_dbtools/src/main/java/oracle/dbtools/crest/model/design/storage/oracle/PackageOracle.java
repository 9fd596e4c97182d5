/*
 * Models a PL/SQL package spec that owns at most one PackageBodyOracle as its only tree child.
 * Renames, owner changes and removal are forwarded to the body. The body source can be read and
 * written through the package, and the first non-null write creates the body.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;

import javax.swing.JMenuItem;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLStreamHandlerFactory;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

public class PackageOracle extends PlSqlSourceStorageObjectOracle {

	public static final String TYPE_NAME = "Package";
	protected PackageBodyOracle body;

	public PackageOracle(StorageDesign design, String objectID, String name) {
		super(design, objectID, name);
	}

	/**
	 * Adds a "create body" menu item. Whether it is enabled is fixed when the menu is built, from
	 * whether a body exists. The action assigns the field directly, then initializes the body
	 * source and opens its editor.
	 */
	public List<JMenuItem> getAdditionalActions() {
		List list = super.getAdditionalActions();
		final PackageOracle packageOracle = this;
		JMenuItem myMenuItem = new JMenuItem(
				Messages.getString("PackageOracle.CreateBody"));
		myMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				body = new PackageBodyOracle(packageOracle);
				body.initSource();
				body.openEditor();
			}
		});
		myMenuItem.setEnabled(body == null);
		list.add(myMenuItem);

		return list;
	}

	protected DefaultPropertyDialogOracle createPropertyDialog() {
		return new DefaultPropertyDialogOracle(getDesign().getAppView(),
				getStorageDesign(), this);
	}

	protected URL getUrl() {
		return PlSqlSourceURLStreamHandlerFactory.generateUrl(
				"datamodeler.package", this);
	}

	public boolean setName(String name) {
		boolean res = super.setName(name);
		// The body is renamed only if the superclass accepted the new name.
		if (res && body != null) {
			body.setName(name);
		}
		return res;
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getIDPrefix() {
		return TYPE_NAME;
	}

	public void setBody(PackageBodyOracle body) {
		// Accepts null, which body removal uses to detach itself. The storage design is marked
		// dirty in every case.
		this.body = body;
		getStorageDesign().setDirty(true);
	}

	public PackageBodyOracle getBody() {
		return body;
	}

	public PackageBodyOracle createBody() {
		// Replaces any existing body without removing it.
		body = new PackageBodyOracle(this);
		setBody(body);
		return body;
	}

	public void clearBody() {
		// body.remove also calls back into setBody(null) through removeBody.
		if (body != null)
			body.remove();
	}

	public ModelObject getChild(int index) {
		switch (index) {
		case 0:
			return body;
		default:
			return null;
		}
	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}

	public int getIndexForChild(ModelObject child) {
		if (child == body)
			return 0;
		return -1;
	}

	public int getIndexForChild(Object child) {
		if (child == body)
			return 0;
		return -1;
	}

	public boolean isLeaf() {
		return body == null;
	}

	public int getNumberOfChildren() {
		return body == null ? 0 : 1;
	}
	
	public void remove() {
		// The body is removed before the package.
		if (body!=null) {
			body.remove();
		}
		super.remove();
	}
	
	public void remove(boolean block) {
		if (body!=null) {
			body.remove(block);
		}
		super.remove(block);
	}

	public void setBodySource(String source) {
		// A null source with no body does nothing. A null source with an existing body keeps the
		// body and sets its source to null.
		if (source!=null&&body==null) {
			body = createBody();
		}
		if (body!=null) {
			body.setSource(source);
		}
	}

	public String getBodySource() {
		// Null when the package has no body.
		String bodySource = null;
		if (body!=null) {
			bodySource = body.getSource();
		}
		return bodySource;
	}
	
	
	  public void setOwner(UserOracle newOwner) {
		  // Keeps the body's owner the same as the package's owner.
		  super.setOwner(newOwner);
		  if (body!=null) {
			  body.setOwner(newOwner);
		  }
	  }

	/**
	 * The type name of this class.
	 * 
	 * @return The type name.
	 */
	public String getTypeName() {
		return TYPE_NAME;
	}

}
