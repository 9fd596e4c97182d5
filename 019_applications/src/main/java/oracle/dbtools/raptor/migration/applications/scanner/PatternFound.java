package oracle.dbtools.raptor.migration.applications.scanner;

import java.net.URL;

/**
 * A pattern match found in a file
 */
public class PatternFound {

   /**
    * The line number is not set by the constructor and stays 0 until setLine is called.
    */
   private URL filename = null;
   private int line = 0;
   private String regex = "";
   private String stringFound = "";
   private String stringReplaced = "";
   /**
    * This field has no initialiser, so getRegexReplacement returns null until setReplacement is
    * called. By contrast, stringReplaced starts as an empty string.
    */
   private String regexReplacement;
   private int colStart = 0;
   private int colFinish = 0;
   
   /**
    * Constructor
    * @param filename - name of the file
    * @param stringFound - name of the found string
    * @param colStart - column start
    * @param colFinish - column finish
    * @param regex - the pattern matched
    */
   public PatternFound(URL filename, String stringFound, int colStart, int colFinish, String regex) {
      super();

      this.filename = filename;
      this.stringFound = stringFound;
      this.colStart = colStart;
      this.colFinish = colFinish;
      this.regex = regex;
   }

   /**
    * stringFound
    * @return the stringFound
    */
   public final String getStringFound() {
      return this.stringFound;
   }

   /**
    * @param stringFound the stringFound to set
    */
   public final void setStringFound(String stringFound) {
      this.stringFound = stringFound;
   }

   /**
    * @return the filename
    */
   public URL getFilename() {
      return this.filename;
   }

   /**
    * @param f the filename to set
    */
   public void setFilename(URL f) {
      this.filename = f;
   }

   /**
    * @return the line
    */
   public int getLine() {
      return this.line;
   }

   /**
    * @param i the line to set
    */
   public void setLine(int i) {
      this.line = i;
   }

   /**
    * @return the colStart
    */
   public int getColStart() {
      return this.colStart;
   }

   /**
    * @param i the colStart to set
    */
   public void setColStart(int i) {
      this.colStart = i;
   }

   /**
    * @return the colFinish
    */
   public int getColFinish() {
      return this.colFinish;
   }

   /**
    * @param i the colFinish to set
    */
   public void setColFinish(int i) {
      this.colFinish = i;
   }

   /**
    * 
    * @param string the stringReplaced to set
    */
   public void setStringReplaced(String string) {
      this.stringReplaced = string;
   }
   
   /**
    * 
    * @param string the regexReplacement to set
    */
   public void setReplacement(String string) {
      this.regexReplacement = string;
   }
   
   /**
    * @return regex
    */
   public final String getRegex() {
      return regex;
   }

   /**
    * @return stringReplaced
    */
   public final String getStringReplaced() {
      return stringReplaced;
   }
   
   /**
    * @return regexReplacement
    */
   public final String getRegexReplacement() {
      return regexReplacement;
   }

}
