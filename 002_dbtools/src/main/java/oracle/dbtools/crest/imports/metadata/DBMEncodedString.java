/*
 * Holds a string in encrypted form through one shared Crypt: the char-array constructor encrypts
 * its input, decode returns plaintext, toString the stored form.
 */
package oracle.dbtools.crest.imports.metadata;

import oracle.dbtools.crest.util.string.Crypt;

public class DBMEncodedString 
{
    private static Crypt crypt = new Crypt();
    private String encString;

    /**
     * Stores s exactly as given, without encrypting it.
     */
    public DBMEncodedString(String s)
    {
        this.encString = s;
    }

    public DBMEncodedString(char [] chars)
    {
        encode(new String(chars));
    }

    public String decode()
    {
        return crypt.decrypt(encString);
    }
    
    public void encode(String s)
    {
        encString = crypt.encrypt(s);
    }
    
    public String toString()
    {
        return encString;
    }
}
