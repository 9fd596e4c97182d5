/*
 * Gathers scan statistics by listening to file-processor events and renders them as report text.
 * raiseEvent sends artifact events to call counting (overall and per file), file events to
 * language-type and line-count records, and application events to the total-files figure. Totals
 * are computed from these lists when asked. The two breakdown methods sort the shared lists in
 * place before formatting, so list order can change after they run.
 */
package oracle.dbtools.raptor.migration.applications.report;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorAppEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorArtifactEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorFileEvent;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessorListener;

public class Summary implements FileProcessorListener
{
	
	public Summary()
	{
		super();
		distinctFileNames = new ArrayList<String>();
		distinctTypes = new HashMap<String, ArrayList<String>>();
	}
	
	/**
	 * Set from the most recent application event with a positive total; a new value replaces the
	 * old one rather than adding to it.
	 */
	private int m_totalFiles = 0;
	/**
	 * Holds one Stat per distinct call string, found by linear search in addCall.
	 */
	private ArrayList<Stat> callSummary = new ArrayList<Stat>();
	/**
	 * Holds one FileStat per distinct file and call pair.
	 */
	private ArrayList<FileStat> fileCallSummary = new ArrayList<FileStat>();
	/**
	 * Files that produced at least one call, in order of first call; this order drives the
	 * per-file breakdown.
	 */
	private ArrayList<String> distinctFileNames;
	/**
	 * Maps each language type to the distinct file names reported with it; its key count is the
	 * number of language types.
	 */
	private HashMap<String,ArrayList<String>> distinctTypes;
	/**
	 * Holds one Loc per file event with no merging, so a file reported twice is counted twice in
	 * getTotalLoc.
	 */
	private ArrayList<Loc> locSummary = new ArrayList<Loc>();

	
	public ArrayList<Stat> getCallSummary() {
		return callSummary;
	}
	
	public ArrayList<FileStat> getfileCallSummary()
	{
		return this.fileCallSummary;
	}


	/**
	 * @param totalFiles the totalFiles to set
	 */
	private void addTotalFiles(int totalFiles) {
		m_totalFiles = totalFiles;
	}
	
	/**
	 * Stores each type and file pair once; a repeated pair leaves the map unchanged.
	 */
	private void addType(String type, String fileName)
	{
		if (this.distinctTypes.keySet().contains(type))
		{
			ArrayList<String> fileNames = this.distinctTypes.get(type);
			if (!fileNames.contains(fileName))
			{
				fileNames.add(fileName);
			}
		} 
		else 
		{
			ArrayList<String> fileNames = new ArrayList<String>();
			fileNames.add(fileName);
			this.distinctTypes.put(type, fileNames);
		}
		
	}
	

	/**
	 * Updates three structures in turn: the overall count for the call, the count for the file and
	 * call pair, and the list of files with calls. Example: addCall("a.c","open") twice, then
	 * addCall("b.c","open"), gives one Stat of 3 and the FileStats a.c/open 2 and b.c/open 1.
	 */
	public void addCall(String file, String call)
	{
		boolean found = false;
		// The loop does not stop at a match, but each call has at most one Stat, because a new one
		// is added only when none matched.
		for (Stat s: callSummary)
		{
			if (s.getCall().equals(call))
			{
				s.add(1);
				found = true;
			}
		}
		if (!found) callSummary.add(new Stat(call, 1));
		// Reset so the per-file search starts without the result of the overall search.
		found = false;
		for (FileStat s: fileCallSummary)
		{
			if (s.getFile().equals(file))
				if (s.getCall().equals(call))
				{
					// add to existing stat
					s.add(1);
					found = true;
				}
		}
		if (!found) fileCallSummary.add(new FileStat(file, call, 1));
		
		if (!distinctFileNames.contains(file.intern()))
		{
			distinctFileNames.add(file.intern());
		}
	}
	
	private void addLoc(String file, int loc)
	{
		this.locSummary.add(new Loc(file, loc));
	}
	
	
	/**
	 * Adds up every call count; Stats of 3 and 2 give 5.
	 */
	public int getTotalCalls()
	{
		int i = 0;
		for (Stat s: callSummary)
			i += s.getNum();
		return i;
	}
	
	public int getDistinctFiles()
	{
		return this.fileCallSummary.size();
	}

	/**
	 * Sorts callSummary in place by descending count, then emits one tab-separated line per call.
	 * Collections.sort is stable, so equal counts keep their insertion order.
	 */
	public String getCallBreakDownCount()
	{
		StringBuilder sb = new StringBuilder();
		// sort  by number descending
		Collections.sort(callSummary, new Comparator(){
			public int compare(Object o1, Object o2) {
				return ((Stat)o2).getNum().compareTo(((Stat)o1).getNum());
			}}
		);
		
		
		for (Stat s: callSummary)
		{
			sb.append("\t" + s.getNum() + ":\t" + s.getCall() + "\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Emits one line per language type, in HashMap iteration order, which is unspecified.
	 */
	public String getTypeBreakDownByNumber ()
	{
		StringBuilder sb = new StringBuilder();
		for (String ext : this.distinctTypes.keySet())
		{
			// one line per language type with its file count
			int cnt = this.distinctTypes.get(ext).size();
			// The plural suffix is added only for counts above one: 1 gives "1 file" and 2 gives
			// "2 files".
			sb.append( MessageFormat.format("\t {0}\t {1} file{2}\n", new Object[]{ext, cnt, cnt > 1?"s":""}));
		}
		
		return sb.toString();
	}
	
	/**
	 * Adds the line counts of all file events, including repeats for the same file.
	 */
	public int getTotalLoc()
	{
		int cnt = 0;
		for (Loc l : this.locSummary)
			cnt += l.getLoc();
		return cnt;
	}
	
	public int getTotalTypes()
	{
		return this.distinctTypes.keySet().size();
	}
	
	public int getTotalFilesInSource()
	{
		return m_totalFiles;
	}
	
	/**
	 * Lists files in first-call order from distinctFileNames, not in the sorted name order. Within
	 * each file, the in-place sort puts calls in descending count order. Every file scans the
	 * whole list, so the cost grows with files times entries.
	 */
	public String getCallBreakDownCountByFile()
	{
		StringBuilder sb = new StringBuilder();
		
		// sort - asc filename, desc number
		Collections.sort(this.fileCallSummary, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				FileStat fs1 = ((FileStat) o1);
				FileStat fs2 = ((FileStat) o2);
				if (fs1.getFile().equals(fs2.getFile()))
				{ 
					return fs2.getNum().compareTo(fs1.getNum());
				} 
				return fs1.getFile().compareTo(fs2.getFile());
			}
		});
		
		for (String file : distinctFileNames)
		{
			sb.append(file + "\n");
			for (FileStat s: fileCallSummary)
			{
				if (s.getFile().equals(file))
				{
					sb.append("\t" + s.getNum() + ":\t" + s.getCall() + "\n");
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Dispatches on the runtime event type; any other event type is ignored.
	 */
	public void raiseEvent(FileProcessorEvent fpe)
	{
		if (fpe instanceof FileProcessorArtifactEvent)
		{
			FileProcessorArtifactEvent fpae = (FileProcessorArtifactEvent) fpe;
			addCall(fpae.getFilename(), fpae.getStringFound());
		}
		else if (fpe instanceof FileProcessorFileEvent)
		{
			this.addType(((FileProcessorFileEvent)fpe).getLanguageType(), ((FileProcessorFileEvent)fpe).getFileName());
			this.addLoc(((FileProcessorFileEvent)fpe).getFileName(), ((FileProcessorFileEvent)fpe).getLineCount());
		} 
		else if (fpe instanceof FileProcessorAppEvent)
		{
			FileProcessorAppEvent fappEvent = (FileProcessorAppEvent) fpe;
			// Totals of zero or below are skipped, so an earlier positive value is kept.
			if (fappEvent.getTotalFiles()>0)
				this.addTotalFiles(fappEvent.getTotalFiles());
		}
	}

	/**
	 * Feeds each artifact event through the single-event handler, in list order.
	 */
	public void raiseEvent(ArrayList<FileProcessorArtifactEvent> fpae)
	{
		for (FileProcessorArtifactEvent fpe : fpae)
		{
			raiseEvent(fpe);
		}
	}

	/**
	 * Running count for one call string, shared by the overall breakdown and the totals.
	 */
	class Stat 
	{
		private int _num;
		private String _call;
		
		Stat (String call, int cnt)
		{
			this._call = call;
			this._num = cnt;
		}
		public void add(int i)
		{
			_num += i;
		}
		public String getCall()
		{
			return this._call;
		}
		public Integer getNum()
		{
			return this._num;
		}
	}
	
	/**
	 * Running count for one call within one file.
	 */
	class FileStat 
	{
		private int _num;
		private String _call;
		private String _file;
		
		FileStat (String file, String call, int cnt)
		{
			this._call = call;
			this._num = cnt;
			this._file = file;
		}
		public void add(int i)
		{
			_num += i;
		}
		public String getCall()
		{
			return this._call;
		}
		public Integer getNum()
		{
			return this._num;
		}
		public String getFile()
		{
			return this._file;
		}
	}
	
	/**
	 * Line count recorded for one file event.
	 */
	class Loc
	{
		private String _file;
		private int _loc;
		
		Loc(String file, int loc)
		{
			_file = file;
			_loc = loc;
		}
		
		public void addLoc(int cnt)
		{
			this._loc = cnt;
		}
		
		public String getFileName()
		{
			return this._file;
		}
		
		public int getLoc()
		{
			return this._loc;
		}
		
	}
	
	/**
	 * Counts only files that produced calls; file events alone do not add to it.
	 */
	public int getTotalFiles()
	{
		return distinctFileNames.size();
	}

	/**
	 * Each Stat stands for a different call string, so the list size is the number of distinct
	 * calls.
	 */
	public int getDistinctCalls()
	{
		return callSummary.size();
	}
	
}
