package oracle.dbtools.scheduler.panels.groups;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.sql.Connection;

import javax.swing.JList;

import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.ide.Ide;

/**
 * Picker for selected members. It puts an optional credential before each added item.
 */
public class SelectedMemberListPicker extends ReorderableListPicker {
	Connection conn;
	boolean external;
	BooleanCheckBoxActionControl credentialRequired;
	public SelectedMemberListPicker(JList list, Connection conn, boolean external, BooleanCheckBoxActionControl credentialRequired) {
		super(list);
		this.conn = conn;
		this.external = external;
		this.credentialRequired = credentialRequired;
	}
	
	/**
	 * At most one credential is taken per call, and it applies to every item in the batch.
	 * Cancelling the prompt adds nothing and returns false.
	 */
	public boolean addSelectedItems( Transferable[] transferables )
	   {
        String credential = "";
        boolean needCredential = true;
        boolean result = true;
        // The dialog is built even when no prompt will be shown.
        CredentialListEditorDialog dialog = new CredentialListEditorDialog(Ide.getMainWindow(), "", null, conn);
	    for( int i = 0; i < transferables.length; ++i )
	    {
	      Transferable transferable = transferables[ i ];

	      // First, try to get the best choice text flavor

	      DataFlavor flavor = DataFlavor.selectBestTextFlavor(
	       transferable.getTransferDataFlavors() );


	      // When there is no text flavor, the picker falls back to its own flavor.
	      if( flavor == null )
	      {
	        // If there is no "best" flavor, try to get our own flavor

	        DataFlavor[] flavours = transferable.getTransferDataFlavors();
	        for( int j = 0; j < flavours.length; ++j )
	        {
	          if( flavours[ j ].equals( AddressedIdentifierSelection.addressedIdentifierFlavor ) )
	          {
	            flavor = flavours[ j ];
	            break;
	          }
	        }
	      }

	      // There is no point in trying to use this flavor if there

	      // is no transfer data to examine

	      Object transferData;

	      try
	      {
	        transferData = transferable.getTransferData( flavor );
	      }
	      catch( Exception e )
	      {
	        // An item whose data cannot be read keeps its original transferable.
	        continue;
	      }
	        
	      // A "LOCAL" entry (in any case) is only rewritten for external groups.
	      if (transferData.toString().equalsIgnoreCase("LOCAL") && !external)
	    	  continue;
	      // needCredential is cleared after the first item, so later items reuse the same
	      // credential.
	      if(needCredential) {
	          // If the local credential option is checked, add no credential prefix
	    	  if (Boolean.toString(true).equals(credentialRequired.getValue().get()))
	    	  {
	    		  credential = "";
	    		  
	    	  }
	    	  // otherwise prompt for a credential
	    	  else {
	    		  result = dialog.runDialog();
		          credential = dialog.getCredential();
	    		  if(!result) break; // if user cancels
	    	  }
	          needCredential = false;
	      }
	      
	      // No separator is added here: credential "C" and member "M" give "CM".
	      transferables[i] = new AddressedIdentifierSelection(new AddressedIdentifier(credential+transferData.toString()));
	    }
	    if(result) return super.addSelectedItems(transferables);
	    return false;
	  }
}
