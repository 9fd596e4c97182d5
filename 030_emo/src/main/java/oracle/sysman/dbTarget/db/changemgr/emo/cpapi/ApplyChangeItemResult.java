package oracle.sysman.dbTarget.db.changemgr.emo.cpapi;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.ApplyOneDiffResult;
import oracle.xml.parser.v2.XMLDocument;

/**
 * Result of applying one change item to a target. A new instance reports CI_NOT_PROCESSED, no
 * synch object, and no diff data until the setters are called.
 */
public class ApplyChangeItemResult extends ChangeItemInfo
{
   /**
    * CI_NOT_PROCESSED
    */
   public static final int CI_NOT_PROCESSED = -1;
   /**
    * CI_NO_CONFLICT
    */
   public static final int CI_NO_CONFLICT = 0;
   /**
    * CI_EXISTS_SAME
    */
   public static final int CI_EXISTS_SAME = 1;
   /**
    * CI_EXISTS_DIFFERENT
    */
   public static final int CI_EXISTS_DIFFERENT = 2;
   /**
    * CI_NOT_EXIST
    */
   public static final int CI_NOT_EXIST = 3;
   /**
    * CI_DIFF_CONFLICTS
    */
   public static final int CI_DIFF_CONFLICTS = 4;

   /**
    * The constructor for this class just calls the superclass's (ChangeItemInfo)
    * constructor.
    * @param pAction The action: add, drop, or modify
    * @param pObjectType The database object type
    * @param pObjectName The database object name
    * @param pObjectSchema The database object's schema name
    * @param pDescription The change item description
    * @exception ChangePlanAccessException
    */
   public ApplyChangeItemResult (int pAction, String pObjectType,
                                 String pObjectName, String pObjectSchema,
                                 String pDescription)
      throws ChangePlanAccessException
   {
      super (pAction, pObjectType, pObjectName, pObjectSchema, pDescription);
   }

   /**
    * Sets the result for this ChangeItem:  CI_NOT_PROCESSED means the
    * ChangeItem was not processed, CI_NO_CONFLICT means that no conflict
    * was detected.  CI_EXISTS_SAME means the target object exists and has
    * the same definition.  CI_EXISTS_DIFFERENT means the target object
    * exists and has a different definition.  CI_NOT_EXIST means the target
    * object does not exist.  CI_DIFF_CONFLICTS means that one or more
    * differences conflicted with the target definition.
    * @param n The result for this ChangeItem
    */
   public void setResult( int n )
   {
      // Any int is accepted. A value outside -1..4 is kept as given, and toString(true) prints it
      // as an unknown result code.
      m_resultCode = n;
   }

   /**
    * Retrieves the result for this ChangeItem:  -1 means the ChangeItem was
    * not processed, 0 means that no conflict was detected.  1 means the
    * target object exists and has the same definition.  2 means the target
    * object exists and has a different definition.  3 means the target
    * object does not exist.  4 means that one or more differences
    * conflicted with the target definition.
    * @return The result for this ChangeItem
    */
   public int getResult( )
   {
      return m_resultCode;
   }

   /**
    * Sets the array of ApplyOneDiffResult objects for this ChangeItem.
    * @param pDiffResults The array of ApplyOneDiffResult objects for this ChangeItem
    */
   public void setDiffResults( ApplyOneDiffResult[] pDiffResults )
   {
      // The array is stored by reference, so later changes to it by the caller show up here.
      m_diffResults = pDiffResults;
   }

   /**
    * Gets the array of ApplyOneDiffResult objects for this ChangeItem.
    * @return The array of ApplyOneDiffResult objects for this ChangeItem
    */
   public ApplyOneDiffResult[] getDiffResults( )
   {
      return m_diffResults;
   }

   /**
    * Sets the XMLDocument that represents the diff between a target object
    * and this ChangeItem.
    * @param pDiffDoc The XMLDocument that represents the diff between a target object
    * and this ChangeItem.
    */
   public void setDifferencesDoc( XMLDocument pDiffDoc )
   {
      m_diffDoc = pDiffDoc;
   }

   /**
    * Gets the XMLDocument that represents the diff between a target object
    * and this ChangeItem.
    * @return The XMLDocument that represents the diff between a target object
    * and this ChangeItem.
    */
   public XMLDocument getDifferencesDoc()
   {
      return m_diffDoc;
   }

   /**
    * Sets a flag indicating whether the change item DID create a synch object
    * or not.
    * @param pItemWasAdded A flag indicating whether the change item DID create a synch object
    * or not.
    */
   public void setSynchObjectAdded( boolean pItemWasAdded )
   {
      m_itemWasAdded = pItemWasAdded;
   }

   /**
    * Gets a flag indicating whether the change item DID create a synch object
    * or not.
    * @return A flag indicating whether the change item DID create a synch object
    * or not.
    */
   public boolean getSynchObjectAdded()
   {
      return m_itemWasAdded;
   }

   /**
    * Gets a String representation of this object, consisting of a descriptive
    * string and all the data in it.
    *
    * @return a String representation of the data in this Object
    */
   public String toString()
   {
      return toString(true);
   }

   /**
    * Returns a string representing all the data in this object.  If the
    * fullDetails flag is false, then only a single line consisting of a
    * limited set of information will be reported, to make reporting a
    * large number of objects easier.
    * @param fullDetails A flag indicating whether to include full details or not.
    * @return A string representing all the data in this object
    */
   public String toString( boolean fullDetails )
   {
      // The superclass text always comes first, and each later section starts on its own indented
      // line.
      StringBuffer sb = new StringBuffer( super.toString() ).append( "\n  Result: " );
      if ( fullDetails )
      {
         switch (m_resultCode)
         {
         case CI_NOT_PROCESSED:
            sb.append( "Not processed." );
            break;
         case CI_NO_CONFLICT:
            sb.append( "No conflict detected." );
            break;
         case CI_EXISTS_SAME:
            sb.append( "Target object exists and has the same definition." );
            break;
         case CI_EXISTS_DIFFERENT:
            sb.append( "Target object exists and has a different definition." );
            break;
         case CI_NOT_EXIST:
            sb.append( "Target object does not exist." );
            break;
         case CI_DIFF_CONFLICTS:
            sb.append( "One or more differences conflicted with the target definition." );
            break;
         default:
            sb.append( "Unknown result code: " ).append( m_resultCode );
            break;
         }
      }
      else
      {
         // The one-line form only tells not-processed apart from everything else, so all codes
         // from 0 to 4 print as "Processed.".
         if ( m_resultCode == CI_NOT_PROCESSED )
            sb.append( "Not processed." );
         else
            sb.append( "Processed." );
      }
      // The synch-object line is written in both modes, so even the short form is two lines long.
      if ( m_itemWasAdded )
         sb.append( "\n  The change item DID create a synch object.");
      else
         sb.append( "\n  The change item DID NOT create a synch object.");
      // The differences document is only printed for CI_EXISTS_DIFFERENT. For any other code it is
      // left out even when set.
      if ( m_resultCode == CI_EXISTS_DIFFERENT && m_diffDoc != null
           && fullDetails )
      {
         sb.append( "\n  Differences document:\n" );
         java.io.ByteArrayOutputStream bs =
            new java.io.ByteArrayOutputStream();
         // An IOException is ignored, so the output can hold a partial document or none at all,
         // and no error is reported.
         try { m_diffDoc.print( bs ); }
         catch (java.io.IOException ioe) {}
         // The stream's bytes are turned into text with the platform default charset.
         sb.append(bs);
      }
      // Diff results are only listed for CI_DIFF_CONFLICTS with a non-empty array. A null or empty
      // array adds no header.
      if ( m_resultCode == CI_DIFF_CONFLICTS && m_diffResults != null
           && m_diffResults.length > 0 && fullDetails )
      {
         sb.append("\n  Diff results: ");
         for (int i=0; i<m_diffResults.length;i++)
         {
            ApplyOneDiffResult odr = m_diffResults[i];
            sb.append("\n").append(odr);
            // The separator goes only between entries, so three results give two separator lines.
            if ( i < (m_diffResults.length - 1) )
               sb.append("\n  ----------");
         }
      }
      return sb.toString();
   }

   private int                  m_resultCode = CI_NOT_PROCESSED;
   private ApplyOneDiffResult[] m_diffResults = null;
   private XMLDocument          m_diffDoc = null;
   private boolean              m_itemWasAdded = false;
}
