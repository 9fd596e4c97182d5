/*
 * Adapts any java.sql.Blob to ExtendedType by forwarding the Blob methods to the wrapped origBlob.
 * It keeps a NULL flag, an output stream for saveToDisk and an input stream that duplicate fills
 * and subclasses reuse. saveToDb here always returns false. setToDiskStream must be called before
 * saveToDisk, which copies the whole blob into that stream and then closes it.
 */
package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class GenericBlobType implements ExtendedType, Blob {

	protected Blob origBlob = null;
	/**
	 * Filled by duplicate here; BLOBType reuses it for the stream it loads from a URL.
	 */
	protected InputStream in = null;
	protected OutputStream out = null;
	/**
	 * Flag to span NULL setting
	 */
	protected boolean _isNULL = false;	

	public GenericBlobType() {
	}

	public GenericBlobType(Blob origBlob) {
		this.origBlob = origBlob;
	}

	public Blob getOrigBlob() {
		return origBlob;
	}

	/**
	 * Opens a fresh read stream on the wrapped blob; does nothing when there is no blob.
	 */
	public void duplicate() throws SQLException {
		if(origBlob != null)
			in = origBlob.getBinaryStream();
	}

	public InputStream getBinaryStream() throws SQLException {
		if(origBlob != null)
			return origBlob.getBinaryStream();
		else 
			return null;
	}
    
    public InputStream getCharStream() throws SQLException {
        return null;
    }
	public boolean saveToDb(Connection conn, String tabName, String colName,
			String rowId, String rowscn, boolean useOracleROWSCN,
			List<String> sqlbuffer) throws SQLException, IOException {
		return false;
	}

   public boolean saveToDisk(String tabName, String colName, String rowId,
         String rowscn, boolean useOracleROWSCN) throws SQLException,
         IOException {

      // Returns false without touching either stream when no blob or no target stream is set.
      if (origBlob == null || out == null) {
         return false;
      }

      InputStream in = null;
      try {
         in = origBlob.getBinaryStream();

         if (in == null)
            return false;

         byte[] chunk = new byte[10];
         int bytesRead = 0;
         // Copies until end of stream. The finally block closes out even on failure, so each
         // stream set by setToDiskStream serves one save.
         while ((bytesRead = in.read(chunk)) != -1) {
            out.write(chunk, 0, bytesRead);
         }

         return true;
      } finally {
         out.close();
         if (in != null) {
            in.close();
         }
      }

   }

	public void setLoadFromURL(URL filePath) {
	}

	public URL getLoadFromURL() {
		return null;
	}

	public void setToDiskStream(OutputStream out) {
		this.out = out;
	}
	
	 /**
	  * These Blob methods forward to origBlob and throw NullPointerException when it is null.
	  */
	 public byte[] getBytes(long position, int length) throws SQLException {
		 return origBlob.getBytes(position, length);
	 }
	 public long length() throws SQLException {
		 return origBlob.length();
	 }
	 public long position(byte[] pattern, long start) throws SQLException {
		 return origBlob.position(pattern, start);
	 }
     public long position(Blob pattern, long start) throws SQLException {
    	 return origBlob.position(pattern, start);
     }
     public OutputStream setBinaryStream(long pos) throws SQLException {
    	 return origBlob.setBinaryStream(pos);
     } 
     public int setBytes(long pos, byte[] bytes) throws SQLException {
    	 return origBlob.setBytes(pos, bytes);
     }
     public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
    	 return origBlob.setBytes(pos, bytes, offset, len);
     } 
     public void truncate(long len) throws SQLException {
    	 origBlob.truncate(len);
     }
     
     /**
      * Equality is by identity, while hashCode comes from the wrapped blob. Two wrappers of the
      * same blob share a hash but are unequal, which the equals/hashCode contract allows.
      */
     public boolean equals(Object obj){
    	 return obj==this;
      }
     
     public int hashCode(){
    	 return origBlob == null ? 0 : origBlob.hashCode();
     }

	@Override
	public String toString() {
		return "(Blob)";
	}

	@Override
	public void free() throws SQLException {
	}
	
	@Override
	public InputStream getBinaryStream(long arg0, long arg1)
			throws SQLException {
		return null;
	}

	@Override
	public void setNULL(boolean isNULL) {
		this._isNULL = isNULL;
	}

	@Override
	public boolean isSetNULL() {
		return this._isNULL;
	}
}
