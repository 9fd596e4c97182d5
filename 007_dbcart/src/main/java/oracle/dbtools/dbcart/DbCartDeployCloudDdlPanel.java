/*
 * Supplies the dbcart deploy wording to CopyDdlOptionPanel. The protected getters return the
 * localized DDL option and replace/no-replace strings, and the two setters configure a given radio
 * button from them.
 */
package oracle.dbtools.dbcart;

import javax.swing.JRadioButton;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.databasecopy.wizard.CopyDdlOptionPanel;
import oracle.ide.util.ResourceUtils;

public class DbCartDeployCloudDdlPanel extends CopyDdlOptionPanel
{
    private static final long serialVersionUID = 1L;

    protected String getStringDDLOption()
    {
        return DbCartAddinArb.getString("DEPLOY_DDL_OPTION");
    }

    protected String getStringDDLOptionPref()
    {
        return DbCartAddinArb.getString("DEPLOY_DDL_OPTION_PREF");
    }

    protected String getStringDoNotReplace()
    {
        return DbCartAddinArb.getString("DO_NOT_REPLACE_DEST");
    }

    protected String getStringDoReplace()
    {
        return DbCartAddinArb.getString("DO_REPLACE_DEST");
    }

    /*-----------------------------------------------------------------------
    |  Set the "Do not replace destination" radio button
    -----------------------------------------------------------------------*/
   protected void setDoNotReplace(JRadioButton rb)
   {
   
      // resButton runs first, and the explicit setText and setMnemonic then set the stripped text
      // and mnemonic from the same DO_NOT_REPLACE_DEST string, so both come from one resource
      // entry; the tooltip comes from its own key.
      ResourceUtils.resButton(rb, DbCartAddinArb.getString("DO_NOT_REPLACE_DEST"));
      rb.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("DO_NOT_REPLACE_DEST")));
      rb.setMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("DO_NOT_REPLACE_DEST")));
      rb.setToolTipText(DbCartAddinArb.getString("DO_NOT_REPLACE_DEST_TIP"));
   
   }

    /*-----------------------------------------------------------------------
    |  Set the "Do replace destination" radio button
    -----------------------------------------------------------------------*/
   protected void setDoReplace(JRadioButton rb)
   {
   
      // Follows the same sequence as setDoNotReplace, except that the tooltip key is
      // DO_REPLACE_TIP rather than a name built from DO_REPLACE_DEST.
      ResourceUtils.resButton(rb, DbCartAddinArb.getString("DO_REPLACE_DEST"));
      rb.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("DO_REPLACE_DEST")));
      rb.setMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("DO_REPLACE_DEST")));
      rb.setToolTipText(DbCartAddinArb.getString("DO_REPLACE_TIP"));
   
   }
}
