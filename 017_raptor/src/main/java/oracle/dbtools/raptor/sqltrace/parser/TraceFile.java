/*
 * Reads a SQL trace file line by line and groups its lines into SqlCursor objects. shred gives
 * each PARSING line a new cursor and uses a stack ordered by depth level to link recursive cursors
 * under their parent. It sends each later line to a cursor by the "#n" number the line carries,
 * trying first the active cursor, then the cursor with that number and the greatest time, and then
 * a new cursor. Once reading ends, it drops cursors that have no SQL hash, merges cursors that are
 * equal and sorts the rest by time. Construct the object and call shred once before print or the
 * getters, which read the resulting list.
 */
package oracle.dbtools.raptor.sqltrace.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.ide.util.IdeUtil;

public class TraceFile {

	private final static Logger LOGGER = Logger.getLogger(SqlCursor.class.getName());

	private File _file = null;
	private Reader _reader = null;

	/**
	 * Holds every cursor in file order while shred reads the file, then is replaced by the merged,
	 * time-sorted list.
	 */
	private ArrayList<SqlCursor> _cursors = new ArrayList<SqlCursor>();

	public TraceFile(File f) {
		setFile(f);
	}

	/**
	 * If the file cannot be opened or the IDE encoding is unsupported, _reader stays null and
	 * shred returns without doing anything.
	 */
	private void setFile(File f) {
		_file = f;
		try {
			_reader = new InputStreamReader(new FileInputStream(_file), IdeUtil.getIdeEncoding());
		} catch (FileNotFoundException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

	public String getFileName() {
		return _file.getAbsolutePath();
	}

	/**
	 * Among cursors with this number, keeps the one with the greatest getTime, and the first one
	 * seen when times tie. Returns null if none has the number.
	 */
	public SqlCursor getLatest(int cursorNumber) {
		SqlCursor cursor = null;
		for (SqlCursor c : _cursors) {
			if (cursor == null && c.getCursorNumber() == cursorNumber) {
				cursor = c;
			} else if (cursor != null && c.getCursorNumber() == cursorNumber && c.getTime() > cursor.getTime()) {
				cursor = c;
			}
		}
		return cursor;
	}

	/**
	 * Returns the first cursor whose number, address and SQL hash all match. Cursors with a null
	 * address or hash never match. A non-numeric cursorNumber throws NumberFormatException once
	 * the list is not empty.
	 */
	public SqlCursor getCursor(String cursorNumber, String hash, String addr) {
		SqlCursor sqlc = null;

		for (SqlCursor c : _cursors) {
			if (sqlc == null && c.getCursorNumber() == Integer.parseInt(cursorNumber) && c.getAddr() != null && c.getAddr().equals(addr) && c.getSqlHash() != null && c.getSqlHash().equals(hash)) {
				sqlc = c;
			}
		}

		return sqlc;
	}

	/**
	 * Takes the cursor number from the first "#digits" followed by a colon or space, so "EXEC
	 * #3:c=0" gives 3.
	 */
	private static final Pattern PATTERN = Pattern.compile("#([0-9]++)[: ]");

	public void shred() {
		if (_reader == null) {
			return;
		}
		try {
			String line = null;
			BufferedReader br = new BufferedReader(_reader);
			String tracefile = null;
			Stack<SqlCursor> recursedCursors = new Stack<SqlCursor>();
			SqlCursor latestChild = null;
			SqlCursor cursor = null;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("PARSING")) {
					cursor = new SqlCursor(line);
					// The stack holds the chain of open cursors from depth 0 downward. A cursor
					// deeper than 0 that arrives while the stack is empty is recorded but gets no
					// parent.
					if (recursedCursors.size() > 0 && cursor.getDepLevel() > 0) {
						int dl = recursedCursors.peek().getDepLevel();
						int ndl = cursor.getDepLevel();
						// With stack depths [0,1], a new depth-1 cursor is a sibling, so the old
						// depth-1 entry is popped and the cursor attaches to the depth-0 entry.
						if (dl == ndl) {
							recursedCursors.pop();
						} else if (!(dl == ndl - 1 || dl == ndl)) {
							while (recursedCursors.peek().getDepLevel() > ndl - 1) {
								recursedCursors.pop();
							}
						}
						recursedCursors.peek().addRecursiveCursor(cursor);
						recursedCursors.push(cursor);

					} else if (cursor.getDepLevel() == 0) {
						recursedCursors.clear();
						recursedCursors.push(cursor);
					}

					latestChild = cursor;
					_cursors.add(latestChild);
				} else if (latestChild != null && line.startsWith("=====================")) {
					latestChild = null;
				} else { // some event or stat we care about
					if (line != null) {
						Matcher matcher = PATTERN.matcher(line);
						if (matcher.find()) {
							int cursorNumber = Integer.parseInt(matcher.group(1));

							boolean hasChild = false;
							// The active cursor is checked first. Otherwise the cursor with this
							// number and the latest time receives the line and becomes the active
							// cursor.
							if (latestChild != null && latestChild.getCursorNumber() == cursorNumber) {
								latestChild.addEvent(line);
								hasChild = true;
							} else {
								SqlCursor latest = getLatest(cursorNumber);
								if (latest != null) {
									latest.addEvent(line);
									latestChild = latest;
									hasChild = true;
								}
							}
							// No cursor has this number yet, so a cursor made from the number
							// alone receives the line and becomes active.
							if (!hasChild) {
								LOGGER.info("LOSTCHILD:" + line);
								cursor = new SqlCursor(cursorNumber);
								cursor.addEvent(line);
								_cursors.add(cursor);

								latestChild = cursor;

							}
						} else {
							// A line with no "#n" goes to the active cursor, or is dropped when no
							// cursor is active.
							if (latestChild != null) {
								latestChild.addEvent(line);
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} catch (IOException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}

		// Cursors whose SQL hash is null are discarded. Each remaining cursor is folded by add
		// into every kept cursor it equals, and is kept only when it equals none of them.
		ArrayList<SqlCursor> tmpHost = new ArrayList<SqlCursor>(_cursors.size() + 1);
		int i = 0;
		for (SqlCursor c : _cursors) {
			if (c.getSqlHash() != null) {
				if (tmpHost.size() == 0) {
					tmpHost.add(c);
				} else {
					boolean bConcated = false;
					for (SqlCursor search : tmpHost) {
						if (c.equals(search)) {
							search.add(c);
							bConcated = true;
						}
					}
					if (!bConcated) {
						tmpHost.add(c);
					}
				}
			}
		}
		_cursors = tmpHost;

		// now sort by time (lowest to highest)
		Collections.sort(_cursors, new Comparator<Object>() {
			@Override
			public int compare(Object c1, Object c2) {
				return (new Long(((SqlCursor) c1).getTime())).compareTo(((SqlCursor) c2).getTime());
			}
		});

		// The reader is closed at this point, so the file is consumed by a single shred call.
		try {
			_reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats depth-0 cursors as roots and prints each root's recursive cursors beneath it.
	 */
	public void print(PrintStream ps) {
		ArrayList<SqlCursor> root = new ArrayList<SqlCursor>();
		root.clear();
		for (SqlCursor c : _cursors) {
			if (c.getDepLevel() == 0) {
				root.add(c);
			}
		}
		printDep(root, 0);

	}

	/**
	 * Each line is prefixed with depLevel*2 dashes taken from the fixed string, so depth 3 gets
	 * six. A cursor whose SQL is null prints only its prefix, and its recursive cursors are
	 * skipped.
	 */
	public void printDep(ArrayList<SqlCursor> list, int depLevel) {
		String macroSpace = "-----------------------------------------";

		for (SqlCursor c : list) {
			System.out.print(macroSpace.substring(0, depLevel * 2));
			if (c.getSQL() != null) {
				System.out.println(c.getAddr() + ":" + c.getSQL().trim());
				if (c.getRecursiveCursors() != null) {
					printDep(c.getRecursiveCursors(), depLevel + 1);
				}
			}
		}
	}

	public ArrayList<SqlCursor> getCursors() {
		return _cursors;
	}

	/**
	 * Keeps recursive cursors, those deeper than 0, whose SQL is not null and not blank.
	 */
	public ArrayList<SqlCursor> getRecursiveCursors() {
		ArrayList<SqlCursor> cursors = new ArrayList<SqlCursor>();
		for (SqlCursor c : _cursors) {
			if (c.getDepLevel() > 0 && c.getSQL() != null && c.getSQL().trim().length() > 0) {
				cursors.add(c);
			}
		}
		return cursors;
	}

	/**
	 * Same filter as getRecursiveCursors, but it keeps depth-0 cursors.
	 */
	public ArrayList<SqlCursor> getNonRecursiveCursors() {
		ArrayList<SqlCursor> cursors = new ArrayList<SqlCursor>();
		for (SqlCursor c : _cursors) {
			if (c.getDepLevel() == 0 && c.getSQL() != null && c.getSQL().trim().length() > 0) {
				cursors.add(c);
			}
		}
		return cursors;
	}

	/**
	 * Expects the trace file path as the first argument.
	 */
	public static void main(String args[]) {
		TraceFile tf = new TraceFile(new File(args[0]));
		tf.shred();
		tf.print(System.out);
	}

}
