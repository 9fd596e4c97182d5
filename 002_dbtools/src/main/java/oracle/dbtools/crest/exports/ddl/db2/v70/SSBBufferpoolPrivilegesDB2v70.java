/*
 * For each buffer pool in a DB2 v7 storage design that has users, emits its own GRANT USE OF
 * statement to those users. The statement covers either that pool or ALL BUFFERPOOLS, with an
 * optional WITH GRANT OPTION. Pools whose all-bufferpools flag is not "NO" each repeat the same
 * ALL BUFFERPOOLS grant for their own users.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

public class SSBBufferpoolPrivilegesDB2v70 extends AbstractSSBDB2 {
	protected void doAppend(StringBuffer sql, Object object, boolean formatSQL) {
		StorageDesignDB2v70 design = (StorageDesignDB2v70) object;
		Iterator iter = design.getBufferPoolSet().iterator();
		while (iter.hasNext()) {
			BufferPoolDB2 bufferPool = (BufferPoolDB2) iter.next();			
			// A pool with an empty users string is skipped entirely, with no blank line and no
			// finisher.
			if (!bufferPool.getUsers().equalsIgnoreCase("")) {				
				appendNewLine(sql, formatSQL, 0);
				appendStringWithSpace(sql, "GRANT");
				appendStringWithSpace(sql, "USE");
				appendStringWithSpace(sql, "OF");				
				// Only "NO", in any case, names the single pool. Any other value, including an
				// empty string, grants on all buffer pools.
				if ("NO".equalsIgnoreCase(bufferPool.getAllBufferpools())) {
					appendStringWithSpace(sql, "BUFFERPOOL");
					appendStringWithSpace(sql, bufferPool);
				} else {
					appendStringWithSpace(sql, "ALL");
					appendStringWithSpace(sql, "BUFFERPOOLS");
				}				
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, "TO");
				if (!bufferPool.getUsers().equalsIgnoreCase("")) {
					 appendStringWithSpace(sql, bufferPool.getUsers());
				}

				 
				// Only "YES", in any case, adds the grant option. Any other value leaves it out.
				if ("YES".equalsIgnoreCase(bufferPool.getGrantOption())) {
					appendNewLine(sql, formatSQL, 1);
					appendStringWithSpace(sql, "WITH GRANT OPTION");
				}
				appendNewLine(sql, formatSQL, 0);
				appendLineFinisher(sql, formatSQL);
				appendNewLine(sql, formatSQL, 0);
			}
		}
	}

	public boolean canHandle(Object object) {
		return object instanceof StorageDesignDB2v70;
	}
}
