/*
 * Design rule for a UDB tablespace name. doCheck warns when the name begins with IBM, SYS or DBM
 * after upper-casing, or when it contains a space, and otherwise returns OK. The tests run in that
 * order and the first hit returns, so a name like "sys data" gets only the SYS warning.
 */
package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * This class checks that Tablespace name is valid.
 */
public class DRTableSpaceName extends AbstractDRStorageDesign {

	private final String RULE_ID = "81F49358-9D97-FD6F-ABAC-6A82D288DAA8";

	public DRTableSpaceName(StorageDesign stoDesign) {
		super(stoDesign);
		this.setName(Messages.getString("DRTableSpaceName.CheckIifTablespaceNameIsValid"));
		this.setDescription(Messages.getString("DRTableSpaceName.TablespaceNameShouldBeValid"));
	}

	@Override
	public CheckResult doCheck(Object object) {
		TableSpaceUDB tablespace = (TableSpaceUDB) object;
		// Upper-casing makes the prefix test ignore case, so ibmspace and IbmSpace both warn.
		if (tablespace.getName().toUpperCase().startsWith("IBM")) {
			return CheckResult.createWarning(tablespace, this, Messages.getString("DRTableSpaceName.TablespaceNameStartswithIBM"));
		}
		if (tablespace.getName().toUpperCase().startsWith("SYS")) {
			return CheckResult.createWarning(tablespace, this, Messages.getString("DRTableSpaceName.TablespaceNameStartswithSYS"));
		}
		if (tablespace.getName().toUpperCase().startsWith("DBM")) {
			return CheckResult.createWarning(tablespace, this, Messages.getString("DRTableSpaceName.TablespaceNameStartswithDBM"));
		}
		// Only the space character is searched for, not tabs or other whitespace; indexOf returns
		// -1 when it is absent.
		if (tablespace.getName().indexOf(' ') > -1) {
			return CheckResult.createWarning(tablespace, this, Messages.getString("DRTableSpaceName.TablespaceNameContainsBlank"));
		}
		return CheckResult.createOk(tablespace, this,
				Messages.getString("DRTableSpaceName.TablespaceNameIsValid"));
	}

	@Override
	public String getRuleId() {
		return this.RULE_ID;
	}

	@Override
	public int getType() {
		// 1 matches the warnings returned above.
		return 1;
	}
}
