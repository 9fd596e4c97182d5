/*
 * Copies a default's constant and comments into the same-named default of a target storage design,
 * reusing or creating it, and links its owner to a user there.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;

public class DefaultSqlServerv2k extends DefaultSqlServer {

	@Override
	public void copy(StorageDesign design) {
		DefaultSqlServerv2k c = null;
		StorageObject s = (StorageObject) ((StorageDesignSqlServerv2k) design).getDefaultSet().getByName(this.getName());
		if (s != null) {
			if (!isRawObject()) {
				c = (DefaultSqlServerv2k) s;
			}
		} else {
			c = (DefaultSqlServerv2k) ((StorageDesignSqlServerv2k) design).getDefaultSet().createDefault();
		}
		if (c != null) {
			c.setName(this.getName());
			// A null owner leaves the target's owner as it was. Otherwise the owner is matched by
			// name in the target user set; a missing user is created as a raw, name-only
			// placeholder with no database set.
			if (this.getOwner() != null) {
				UserSqlServerv2k s1 = (UserSqlServerv2k) ((StorageDesignSqlServerv2k) design).getUserSet().getByName(this.getOwner().getName());
				if (s1 == null) {
					UserSqlServerv2k p1 = (UserSqlServerv2k) ((StorageDesignSqlServerv2k) design).getUserSet().createUser();
					p1.setName(this.getOwner().getName());
					p1.setRawObject(true);
					c.setOwner(p1);
				} else {
					c.setOwner(s1);
				}
			}
			c.setConstant(this.getConstant());
			c.setComment(this.getComment());
			c.setCommentInRDBMS(this.getCommentInRDBMS());
			c.setRawObject(false);
		}
	}

}
