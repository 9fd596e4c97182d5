/*
 * Builds a CREATE TABLESPACE statement for a tablespace marked for generation that is not a null
 * instance. doAppend stores the storage design in a field used to format the tablespace name. It
 * then calls the clause helpers in a fixed order: data files, minimum extent, block size, logging,
 * force logging, status, contents, default storage, extent management, segment management,
 * flashback. Several helpers read the extent management value: DICTIONARY enables MINIMUM EXTENT
 * and a full DEFAULT STORAGE block, while LOCAL enables segment space management and the
 * AUTOALLOCATE or UNIFORM subtype.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableSpaceOraclev10g extends AbstractSSBOracle
{
	/**
	 * Assigned at the start of each doAppend and read by appendCreate to format the tablespace
	 * name.
	 */
	private StorageDesign storageDesign;
	 @Override
    public boolean canHandle(Object object)
    {    
        return object instanceof TableSpaceOraclev10g && ((TableSpaceOraclev10g)object).isMarkedGenerate();
    }

	@Override
	protected void doAppend(StringBuffer buffer, Object object,
			boolean diffscript)
	{		
		StringBuffer statement = new StringBuffer();
		String header = ""; 
        final TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) object;
        storageDesign = (StorageDesign) tablespace.getStorageDesign();
        
        // A null instance produces no output at all, not even the comment or the DDLFileMaker
        // count.
        if(!tablespace.isNullInstance())
        {
            final List dataFiles = tablespace.getDataFiles();
            appendComment(buffer,tablespace);
            appendCreate(statement,tablespace);
            // The header holds only CREATE [type] TABLESPACE name, captured before any data file
            // or storage clause is added.
            header = statement.toString();
            appendDataFiles(statement,tablespace,dataFiles,diffscript);   
            appendMinimumExtent(statement,tablespace,diffscript);
            appendBlockSize(statement,tablespace,diffscript);                        
            appendLogging(statement,tablespace,diffscript);
            appendForceLogging(statement,tablespace,diffscript);
            appendStatus(statement,tablespace,diffscript);
            appendContents(statement,tablespace,diffscript);            
            appendDefaultStorage(statement,tablespace,diffscript);
            appendExtentManagement(statement,tablespace,diffscript);
            appendSegmentManagement(statement,tablespace,diffscript);
            appendFlashBackMode(statement,tablespace,diffscript);
            appendToBuffer(buffer, statement, header); 
            appendNewLine(statement,diffscript, 0);
            appendLineFinisher(statement,diffscript);
            appendNewLine(statement,diffscript, 0);
            appendToBuffer(buffer, statement, header);
            DDLFileMaker.incrementCreateTablespace();
        }
	}
    
    private void appendFlashBackMode(StringBuffer buffer, TableSpaceOraclev10g tablespace, boolean diffscript)
    {
        // Only null leaves this clause out; any other value, even an empty one, is passed on after
        // FLASHBACK.
        if(tablespace.getFlashBack() != null)	            
        {
            appendNewLine(buffer,diffscript, 1);
            appendStringWithSpace(buffer,"FLASHBACK");
            appendStringWithSpace(buffer,tablespace.getFlashBack());            
        }	        
    }
    
	private void appendCreate(StringBuffer buffer,TableSpaceOraclev10g tablespace)
    {		
		appendStringWithSpace(buffer,"CREATE");
		// A non-empty file type is written between CREATE and TABLESPACE; an empty one is left
		// out.
		if(!"".equals(tablespace.getFileType()))
		{
			appendStringWithSpace(buffer,tablespace.getFileType());			
		}
		appendStringWithSpace(buffer,"TABLESPACE");		
		appendStringWithSpace(buffer,storageDesign.getFormatedName(tablespace.getName()));
	}

	private void appendSegmentManagement(StringBuffer buffer,TableSpaceOraclev10g tablespace, boolean diffscript)
	{			
		String contents = tablespace.getContents();
        String extMgmt = tablespace.getExtentManagement();		
		
        // Segment space management is written only for permanent, locally managed tablespaces that
        // have a mode set; PERMANENT, LOCAL and AUTO give SEGMENT SPACE MANAGEMENT AUTO.
        if (contents.equalsIgnoreCase("PERMANENT") && extMgmt.equalsIgnoreCase("LOCAL"))
        {
            final String sm = tablespace.getSegmentManagement();
			if (!"".equals(sm))
			{
				buffer.append(NEWLINE);				
				buffer.append("    ").append("SEGMENT SPACE MANAGEMENT ").append(sm);				
			}
		}
	}
    
    private void appendBlockSize( StringBuffer buffer, TableSpaceOraclev10g tablespace, boolean diffscript)  
    {
        final int blockSize = tablespace.getBlockSize();
        // A block size of zero or less leaves the clause out.
        if(blockSize>0)
        {
            appendNewLine(buffer,diffscript, 1);
            appendStringWithSpace(buffer,"BLOCKSIZE");           
            appendStringWithSpace(buffer,blockSize);
        } 
    }

	private void appendDataFiles(StringBuffer buffer, TableSpaceOraclev10g tablespace, java.util.List dataFiles, boolean diffscript)
	{        	
        // Only the first file gets the DATAFILE keyword in front; each later file is preceded by a
        // comma.
        boolean firstTaken = false;
        
        for (Iterator i = dataFiles.iterator(); i.hasNext();)
		{
            final DataFileOracle dataFile = ((DataFileOracle) i.next());
            
            if (!firstTaken)
			{	
				buffer.append(NEWLINE);
                buffer.append("    ");
				appendStringWithSpace(buffer,"DATAFILE");
				firstTaken = true;
			}
			else
			{		
                appendStringWithSpace(buffer,',');
			}
            
            final String fileName = dataFile.getFileName().trim();
            // A blank file name writes no name, and REUSE is then suppressed even when requested.
            if(!fileName.equals(""))
            {
                appendNewLine(buffer,diffscript, 2);
                appendStringWithSpace(buffer,addQuotes(fileName,true));
            }
            if (dataFile.getSize() > 0) 
            {
                appendStringWithSpace(buffer,"SIZE");
                appendStringWithSpace(buffer,dataFile.getSize());
                appendStringWithSpace(buffer,dataFile.getMeasureUnit());
            }            
			if(dataFile.getReuse().equalsIgnoreCase("YES") && !fileName.equals(""))
			{	
                appendStringWithSpace(buffer,"REUSE");
			}
            // AUTOEXTEND appears only for ON or OFF, and ON adds NEXT and MAXSIZE in K units. For
            // example, file a.dbf (quoted by addQuotes), size 100 in M, autoextend ON, next 512
            // and max UNLIMITED gives a.dbf SIZE 100 M AUTOEXTEND ON NEXT 512 K MAXSIZE UNLIMITED.
            if("ON".equalsIgnoreCase(dataFile.getAutoextend()) || "OFF".equalsIgnoreCase(dataFile.getAutoextend()))
            {
                appendStringWithSpace(buffer,"AUTOEXTEND");
                appendStringWithSpace(buffer,dataFile.getAutoextend());
                if(dataFile.getAutoextend().equalsIgnoreCase("ON")){                    
		            appendStringWithSpace(buffer,"NEXT");                    
		            appendStringWithSpace(buffer,dataFile.getNextBlockSize());
		            appendStringWithSpace(buffer,"K");	
                    appendStringWithSpace(buffer,"MAXSIZE");                    
                    // Any max size other than UNLIMITED, in any case, is written as its value
                    // followed by K.
                    if(dataFile.getMaxSize().equalsIgnoreCase("UNLIMITED"))
                    {
                        appendStringWithSpace(buffer,"UNLIMITED");
                    }
                    else
                    {
                        appendStringWithSpace(buffer,dataFile.getMaxSize());
                        appendStringWithSpace(buffer,"K");
                    }           
                }
            }
		}		
	}

	private void appendMinimumExtent(StringBuffer buffer,TableSpaceOraclev10g tablespace, boolean diffscript)  
	{
		// MINIMUM EXTENT applies only to dictionary-managed tablespaces, and only when the length
		// is positive.
		if("DICTIONARY".equalsIgnoreCase(tablespace.getExtentManagement()))
		{
			int minExtentLen = tablespace.getMinExtLen();
			if(minExtentLen>0){
                appendNewLine(buffer,diffscript, 1);
				appendStringWithSpace(buffer,"MINIMUM");
				appendStringWithSpace(buffer,"EXTENT");             
				appendStringWithSpace(buffer,minExtentLen);
			}
		}
	}

	private void appendLogging(StringBuffer buffer,TableSpaceOraclev10g tablespace, boolean diffscript)  
	{
        // Logging is written on its own line on every call, with whatever value the tablespace
        // holds.
        appendNewLine(buffer,diffscript, 1);
		appendStringWithSpace(buffer,tablespace.getLogging());
        
	}
    
    private void appendForceLogging(StringBuffer buffer,TableSpaceOraclev10g tablespace, boolean diffscript)  
    {        
    	if("YES".equalsIgnoreCase(tablespace.getForceLogging()))
        {
            appendNewLine(buffer,diffscript, 1);
            appendStringWithSpace(buffer,"FORCE");
	        appendStringWithSpace(buffer,"LOGGING");
        }
    }

	private void appendStatus(StringBuffer buffer, TableSpaceOraclev10g tablespace, boolean diffscript)  
	{       
        // Status, like contents below, is written without any check, exactly as held by the
        // tablespace.
        String status = tablespace.getStatus();
        appendNewLine(buffer,diffscript, 1);
		appendStringWithSpace(buffer,status);        
	}

	private void appendContents(StringBuffer buffer,TableSpaceOraclev10g tablespace, boolean diffscript)  
	{       
        String contents = tablespace.getContents();
        appendNewLine(buffer,diffscript, 1);
		appendStringWithSpace(buffer,contents);
	}

	private void appendDefaultStorage(StringBuffer buffer,TableSpaceOraclev10g tablespace, boolean diffscript)  
	{ 
        String dsCompression = tablespace.getDSCompression();        
		// Locally managed tablespaces get only DEFAULT plus the compression value, and nothing
		// when compression is empty; any other extent management writes a full DEFAULT
		// [compression] STORAGE ( ... ) clause.
		if("LOCAL".equalsIgnoreCase(tablespace.getExtentManagement()))
		{
			if(!dsCompression.equals(""))
			{
                appendNewLine(buffer,diffscript, 1);
                appendStringWithSpace(buffer,"DEFAULT"); 
				appendStringWithSpace(buffer,dsCompression);
			}
 		}
		else
		{
            appendNewLine(buffer,diffscript, 1);
            appendStringWithSpace(buffer,"DEFAULT");
			if(!dsCompression.equals(""))
			{
				appendStringWithSpace(buffer,dsCompression);
			}
            appendStringWithSpace(buffer,"STORAGE");                       
            appendStringWithSpace(buffer,'(');
            long dsInitialExtent = tablespace.getDSInitialExtent();            
            long dsNextExtent = tablespace.getDSNextExtent();
            int dsMinExtents = tablespace.getDSMinExtents();
            String dsMaxExtents = tablespace.getDSMaxExtents();
            int dsPctIncrease = tablespace.getDSPctIncrease();            
            // INITIAL and NEXT appear only when positive and MINEXTENTS only above 1, while
            // MAXEXTENTS and PCTINCREASE are always written; initial 65536, next 0, minextents 1,
            // maxextents UNLIMITED and pctincrease 0 give STORAGE ( INITIAL 65536 MAXEXTENTS
            // UNLIMITED PCTINCREASE 0 ).
            if(dsInitialExtent>0) 
            {
                appendStringWithSpace(buffer,"INITIAL");
                appendStringWithSpace(buffer,dsInitialExtent);
            }
            
            if(dsNextExtent>0) {               
                appendStringWithSpace(buffer,"NEXT"); 
                appendStringWithSpace(buffer,dsNextExtent);                
            }
            
            if(dsMinExtents >1) {                
                appendStringWithSpace(buffer,"MINEXTENTS");                
                appendStringWithSpace(buffer,dsMinExtents);                
            }
            
            appendStringWithSpace(buffer,"MAXEXTENTS");            
            appendStringWithSpace(buffer,dsMaxExtents);            
            
            appendStringWithSpace(buffer,"PCTINCREASE");            
            appendStringWithSpace(buffer,dsPctIncrease);            
            appendStringWithSpace(buffer,')');
		}
	}

	private void appendExtentManagement(StringBuffer buffer,TableSpaceOraclev10g tablespace, boolean diffscript)  
	{
        String extentManagement = tablespace.getExtentManagement();
        appendNewLine(buffer,diffscript, 1);
        appendStringWithSpace(buffer,"EXTENT");
        appendStringWithSpace(buffer,"MANAGEMENT");
        appendStringWithSpace(buffer,extentManagement);        
        // For LOCAL, the subtype AUTOALLOCATE or UNIFORM follows, matched in any case. UNIFORM
        // with size 1024 adds SIZE 1024, a size of zero adds no SIZE, and any other subtype adds
        // nothing.
        if(extentManagement.equalsIgnoreCase("LOCAL"))
		{
			if(tablespace.getEMLocalSubtype().equalsIgnoreCase("AUTOALLOCATE"))
			{
                 appendStringWithSpace(buffer,"AUTOALLOCATE");
			}
			else if(tablespace.getEMLocalSubtype().equalsIgnoreCase("UNIFORM"))
			{                
                appendStringWithSpace(buffer,"UNIFORM");                
                int uniformSize = tablespace.getEMUniformSize();
				if(uniformSize>0){
					appendStringWithSpace(buffer,"SIZE");            
                    appendStringWithSpace(buffer,tablespace.getEMUniformSize());                    
				}
			}
		}
	}
}
