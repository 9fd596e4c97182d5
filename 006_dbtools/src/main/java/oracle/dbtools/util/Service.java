/*
 * Static helpers for a SQL tool: reading whole streams or files into a String, copying a file or
 * jar entry into a directory, padding and indenting text, packing two numbers into one int or
 * long, normalising identifier case and quoting, a reversible two-character encoding of each char,
 * and a timed stack sampler. The methods share no state, so any of them can be called on its own
 * in any order. The encoding pairs and the pair/unpair pairs are each other's inverses.
 */
package oracle.dbtools.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;

/**
 * Service class.
 *
 */

public class Service
{


  /**
   * Prints the handleMixedCase result for an unquoted name, a quoted name with a dot and a quoted
   * two-part name.
   */
  public static void main(String[] args) throws Exception
  {
    System.out.println(Service.handleMixedCase("emp"));
    System.out.println(Service.handleMixedCase("\"DOT.DOt\""));
    System.out.println(Service.handleMixedCase("\"HR\".\"DOT.DOT\""));
  };
  
  /**
   * The name is resolved against aClass through getResource, so a name without a leading slash is
   * looked up in that class's package.
   */
  public static String readFile(Class aClass, final String aFileName) throws Exception
  {
    URL tempU = aClass.getResource(aFileName);
    return readFile(tempU.openStream());
  }

  public static String readFile(final String aFileName) throws Exception
  {
    return readFile(new FileInputStream(aFileName));
  }
  
  /**
   * Reads in 4096-byte chunks until read returns -1, then decodes the gathered bytes with the
   * platform default charset; the finally block closes the stream even when a read fails.
   */
  public static String readFile(InputStream fis ) throws Exception
  {
    byte[] b = new byte[4096];
    int n = 0;
    BufferedInputStream bfis = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try
    {
      bfis = new BufferedInputStream(fis);
      n = bfis.read(b, 0, b.length);
      while (n!=-1)
      {
        bos.write(b, 0, n);
        n = bfis.read(b, 0, b.length);
      }
    }
    finally
    {
      if(bfis!=null)
        bfis.close();
    }
    return new String(bos.toByteArray());   
  }

  public static void copy(URL url, String directory)
  {
    try
    {
    InputStream in ;
    String fileName;
    // A jar URL has the form jar:file:<jar path>!/<entry>, so the jar path ends just before '!'
    // and the entry name starts two characters later, skipping "!/".
    if(url.toString().startsWith("jar:file:"))
    {
      int i = url.toString().indexOf('!');
      String jarName = url.toString().substring("jar:file:".length(), i);
      JarFile jar = new JarFile(jarName);
      JarEntry possibleEntry = jar.getJarEntry(url.toString().substring(i+2));
      in = jar.getInputStream(possibleEntry);
      String entryName = possibleEntry.getName();
      File temp = new File(entryName);
      // Only the last path segment of the entry is kept, so the file lands directly in the target
      // directory.
      fileName = temp.getName();
    }
    else
    {
      String U = url.getPath();
      File temp = new File(U);
      fileName = temp.getName();
      in = new FileInputStream(U);
    }

    OutputStream out = new FileOutputStream(new File(directory + File.separator + fileName));
    byte b[] = new byte[1024];
    int n = in.read(b);
    // The loop ends on any read result of zero or less, not only on -1.
    while (n>0)
    {
          out.write(b, 0, n);
      n = in.read(b);
    }
        in.close();
    out.close();
    } catch (Exception e)  {}
  }

  public static String toNull(String aVal)
  {
    // Maps only the empty string to null; null and every other value come back unchanged.
    return  ("".equals(aVal)?null:aVal);
  }

  /**
   * Prefixes aLevel spaces; zero or a negative level adds none.
   */
  public static String identln(final int aLevel, final String aMsg)
  {
    StringBuffer sb = new StringBuffer();
    for(int i=0;i<aLevel;i++)
    {
      sb.append(" ");
    }
    sb.append(aMsg);
    return  sb.toString();
  }

  /**
   * Pads on the right up to aPad characters; a message already that long or longer is returned
   * unchanged.
   */
  public static String padln(final String aMsg, final int aPad)
  {
    StringBuffer sb = new StringBuffer(aMsg);
    for(int i=aMsg.length();i<aPad;i++)
    {
      sb.append(" ");
    }
    return  sb.toString();
  }

 /**
  * pack x (low 16 bits) and y (high bits) into one int
  * @param x
  * @param y
  * @return 
  */
 static public int pair(int x, int y)
 {
  // x must lie in 0..0xFFFF, or its bits spill into y: pair(3,2) is 2*65536+3 = 131075, and X/Y
  // recover 3 and 2.
  return (y<<16)|x;
 }

 /**
  * grab y from pair(x,y)
  * @param w
  * @return 
  */
 static public int Y(int w)
 {
  // The shift keeps the sign, so a negative y comes back negative.
  return w>>16;
 }

 /**
  * grab x from pair(x,y)
  * @param w
  * @return 
  */
 static public int X(int w)
 {
  return w&0xFFFF;
 }

 /**
  * pack x (low 32 bits) and y (high 32 bits) into one long
  * @param x
  * @param y
  * @return 
  */
 static public long lPair(int x, int y)
 {
  // x is widened with sign extension before the OR, so a negative x fills the high 32 bits and
  // overwrites y; x should be non-negative.
  return ((long)y<<32)|x;
 }

 /**
  * grab y from lPair(x,y)
  * @param w
  * @return 
  */
 static public int lY(long w)
 {
  return (int)(w>>32);
 }
 
 /**
  * grab x from lPair(x,y)
  * @param w
  * @return 
  */
 static public int lX(long w)
 {
  return (int)w;
 }
 
/**
 * decrement (x,y) by 1,1
 * @param w
 * @return 
 */
 static public int decrPair(int w)
 {
  // Subtracts 65537; with x at 1 or more both parts drop by one, while with x at 0 the borrow
  // leaves x at 0xFFFF and lowers y by 2.
  return w - pair(1,1);
 }

 /**
  * add dx to the x part of lPair(x,y)
  * @param w
  * @param dx
  * @return 
  */
 static public long addlX(long w, int dx)
 {
  // Adds to the whole long, so a result that passes the low 32 bits carries into y.
  return w + dx;
 }

 /**
  * add dy to the y part of lPair(x,y)
  * @param w
  * @param dy
  * @return 
  */
 static public long addlY(long w, int dy)
 {
  return w + ((long)dy<<32);
 }
 
  /**
   * handle the upper/lowercase issue. remove ""'s around names in dq and upper case all non dq names
   * @param aSql
   * @return 
   */
  public static String handleMixedCase(final String aSql)
  {
    // Each token is rebuilt from its content alone, so the output holds only what the lexer
    // returns as tokens, joined with no separator.
    List<LexerToken> lList = LexerToken.parse(aSql,true,true);
    StringBuilder sb = new StringBuilder();
    for(LexerToken tok:lList)
    {
      String content = tok.content;
      if(tok.type==Token.DQUOTED_STRING)
      {
        // A token of length 0 or 1 cannot have both quotes stripped and is kept as is.
        if(1 < content.length())
          content = content.substring(1, content.length()-1);
      }
      else
        content = content.toUpperCase();
      sb.append(content);
    }
    return sb.toString();
  }  
  
  public static String addDoubleQuote(String s)
  {
    boolean fixup=false;
    String specials = "$#_";
    // A name already starting with a double quote is never quoted again; fixup is always false at
    // this check.
    if (s.startsWith("\"") || fixup)
    {
      //do none
    } 
    else
    {
      char xx[]  = new char[s.length()];
      s.getChars(0, xx.length, xx, 0);
      // A leading digit forces quoting; otherwise any character outside A-Z, 0-9 and $#_ does, so
      // "emp" becomes "\"emp\"" while "EMP_1" is kept, and an empty string passes through
      // unquoted.
      if (xx.length>0 && ('0' <= xx[0] && xx[0] <= '9')) 
      {
        fixup=true;
      } 
      else
      {
        for (char c : xx)
        {
          if (!(specials.indexOf(c) >= 0)
             && !( ('0' <= c && c <= '9') || ('A' <= c && c <= 'Z')))
          {
            fixup=true;
            break;
          }
        }
      }
    }
    // A leading underscore is quoted even though underscore is allowed elsewhere in the name.
    if(s.startsWith("_"))
    {
      fixup = true;
    }
    if (fixup)
    {
      s = MessageFormat.format("\"{0}\"", s);
    }
    return s;
  }  
  
  public static String into2chars(String s)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
      sb.append(into2chars(s.charAt(i)));
    return sb.toString();
  }

  /**
   * grab char pair and decode char 
   * @param s 
   * @return null if s is null or has an odd number of chars
   */
  public static String from2chars(String s)
  {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer();
    int i = 0;
    char[] xx;
    while (i < s.length())
    {
      xx = new char[2];
      xx[0] = s.charAt(i++);
      // An odd length leaves the last char without a partner, so the whole decode gives null.
      if (i >= s.length())
        return null;
      xx[1] = s.charAt(i++);
      sb.append(from2chars(xx));
    }

    return sb.toString();
  }

  static char[] into2chars(char zz)
  {
    char[] xy = new char[2];
    // Each char becomes two chars offset by 70: the first from value mod 16, the second from value
    // / 16; char 65 gives 71 and 74.
    xy[0] = (char) (70 + periodicRemainder((int) zz, 16));
    xy[1] = (char) (70 + periodicDivision((int) zz, 16));
    return xy;
  }

  static char from2chars(final char[] aChar)
  {
    // Reverses into2chars: (74-70)*16 + (71-70) = 65.
    return (char) ((int) (((int) aChar[1]) - 70) * 16 + (((int) aChar[0]) - 70));  
  }

  /**
   * Keeps the remainder in 0..b-1 for negative a: -3 with 16 gives 13.
   */
  static int periodicRemainder(int a, int b)
  {
    int res = a % b;
    if (res < 0)
      res += b;
    return res;
  }

  static int periodicDivision(int a, int b)
  {
    int res = a / b;
    if (res < 0)
      res--;
    return res;
  }
  
  public static int[] toArray(Set<Integer> aSet)
  {
    int retVal[] = new int[aSet.size()]; 
    int i=0;
    // Entries fill the array in the set's iteration order; a null element fails on unboxing.
    for(int x:aSet)
    {
      retVal[i++] = x;
    }
    return retVal;
  }

  /**
   * Samples in a new thread so the caller keeps running; the caller's name is captured first
   * because inside run currentThread is the sampler.
   */
  public static void profile(final int aDuration, final int aSample)
  {
    final String lThread = Thread.currentThread().getName(); 
    new Thread()
    {
      @Override
      public void run()
      {
        long start = System.currentTimeMillis();
        while(System.currentTimeMillis() < start + aDuration)
        {
          try
          {
            Thread.sleep(aSample);  
            ThreadInfo[] threads = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
            System.out.println("================="+(System.currentTimeMillis()-start));
            for (ThreadInfo tp:threads)
            {
              String tname = tp.getThreadName();
              // Matching is by thread name, so every thread that shares the caller's name is
              // printed.
              if(lThread.equals(tname))
              {
                StackTraceElement[] sel = tp.getStackTrace();
                int i=0;
                for(StackTraceElement se:sel)
                {
                  // Prints at most five frames per sample, skipping frames whose text starts with
                  // "java.".
                  if(!se.toString().startsWith("java.") && i<5)
                  {
                    System.out.println(se.toString());
                    i++;
                  }
                }
              }
            }
          }
          catch (InterruptedException ex)
          {
          }
        }
      }
    }.start();
  }
}
