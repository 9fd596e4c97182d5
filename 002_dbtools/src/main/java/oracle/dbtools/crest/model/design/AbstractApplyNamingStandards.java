/*
 * Declares a naming-standard step that works on one keyed container. It also gives a helper that
 * expands each SUBSTR(start,length,side,text) clause inside a name into the text that clause
 * selects, leaving the rest of the name as it is.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.imports.Token;

public abstract class AbstractApplyNamingStandards<T extends ContainerWithKeyObject> {

	public abstract void apply(T object);
	  private static String SUBSTR = "SUBSTR(";
	  
	  /**
	   * Clauses are handled left to right, and the text argument is expanded recursively first.
	   * Any failure returns the input unchanged, for example a non-numeric start, or an empty text
	   * that makes substring throw.
	   */
	  protected static String process_SUBSTR_Clause(String attributeName)
	  { String result = "";
	    String remaining = attributeName;
	    int idx = remaining.indexOf(SUBSTR);
	    try
	    { while (idx>-1)
	      { result += remaining.substring(0, idx);
	        remaining = remaining.substring(idx);
	        String[] elements = Token.getValBetweenBrackets(remaining, 1)
	           .split(",");
	        int start = Integer.valueOf(elements[0]) - 1; if (start<0) start = 0;
	        int len = Integer.valueOf(elements[1]);
	        String lastArg = elements[3];
	        if (elements.length>4)
	        { for (int i=4; i<elements.length; i++)
	          { lastArg = lastArg + "," + elements[i]; }
	        }
	        String calc = process_SUBSTR_Clause(lastArg);
	        int calcLen = calc.length();
	        if (start>=calcLen) start = calcLen-1;
	        if (len>calcLen) len = calcLen;
	        if ((start + len) > calcLen) len = calcLen-start;
	        String newPart = "";
	        if (elements[2].equalsIgnoreCase("FRONT"))
	        { newPart += calc.substring(start, start+len); }
	        else
	        { int pos = calcLen - start - len;
	          if (pos<0) pos = 0;
	          if ((pos+len)>calcLen)
	            len = calcLen-pos;
	          
	          newPart += calc.substring(pos, pos+len);
	        }
	        result += newPart;
	        remaining = Token.getValAfterBrackets(remaining, 1);
	        idx = remaining.indexOf(SUBSTR);
	      }
	    }
	    catch (Exception e)
	    { return attributeName; }
	    
	    result += remaining;
	    return result;
	  }

	
}
