package oracle.dbtools.crest.imports;

import java.util.StringTokenizer;

import oracle.dbtools.crest.util.logging.Logger;

public class Token {

	public static final String ENCODED_STR = "`~`";
	public static final String TOKEN_SEPARATORS = " ()";
	public static final String SPACE_SEPARATOR = " ";
	private static final Logger LOGGER = new Logger(Token.class);

	public static boolean hasToken(String s, String token) {
		StringTokenizer st;
		token = token.trim();
		try {
			st = new StringTokenizer(s, TOKEN_SEPARATORS, true);
			while (st.hasMoreTokens()) {
				if (st.nextToken().equalsIgnoreCase(token))
					return true;
			}
		} catch (Exception ex) {
			LOGGER.error("Error in hasToken:", ex);
		}
		return false;
	}

	// true if token occurs and is not directly preceded by excludedPrevToken
	public static boolean hasToken(String s, String token, String excludedPrevToken) {
		StringTokenizer st;
		try {
			st = new StringTokenizer(s, TOKEN_SEPARATORS, true); // returns
																	// delimeter

			String token1 = "";
			String token2 = "";

			while (st.hasMoreTokens()) {
				String next = st.nextToken();
				if (!next.equals(" ")) {
					token1 = token2;
					token2 = next;
					if (token2.equalsIgnoreCase(token) && !token1.equalsIgnoreCase(excludedPrevToken))
						return true;
				}
			}
		} catch (Exception ex) {
			LOGGER.error("Error in hasToken:", ex);
		}
		return false;
	}

	public static int tokenNumber(String s, String token) {
		int i = 0;
		int pos = 0;
		while ((pos = s.indexOf(token)) > -1) {
			i++;
			s = s.substring(pos + token.length());
		}
		return i;
	}

	public static boolean hasString(String s, String token) {
		try {
			if (s.indexOf(token) > -1)
				return true;
		} catch (Exception ex) {
			LOGGER.error("Error in hasString:", ex);
		}
		return false;
	}

	public static String getLastToken(String s) {
		String token = "";
		StringTokenizer st;
		try {
			String last = "";
			st = new StringTokenizer(s, TOKEN_SEPARATORS, true);
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if (!token.equals(" "))
					last = token;
			}
			return last.trim();
		} catch (Exception ex) {
			LOGGER.error("Error in getLastToken:", ex);
		}
		return "";

	}

	public static String getFirstToken(String s) {
		StringTokenizer st;
		try {
			st = new StringTokenizer(s, TOKEN_SEPARATORS, true);
			while (st.hasMoreTokens()) {
				String tok = st.nextToken();
				if (tok.equals(" "))
					continue;
				return tok;
			}
		} catch (Exception ex) {
			LOGGER.error("Error in getFirstToken:", ex);
		}
		return "";
	}

	public static boolean isBetweenQuotes(String s, String token) {
		int pos1 = s.indexOf(token);
		int pos2 = s.indexOf('\'');
		if (pos2 > -1 && pos2 < pos1) {
			int pos3 = s.indexOf('\'', pos1);
			if (pos3 > -1)
				return true;
		}
		pos2 = s.indexOf('\"');
		if (pos2 > -1 && pos2 < pos1) {
			int pos3 = s.indexOf('\"', pos1);
			if (pos3 > -1)
				return true;
		}
		return false;
	}

	public static String getTokenBefore(String src, String token) {
		StringTokenizer st;
		try {
			String token1, token2 = "";
			String ltoken = token.trim();
			if (ltoken.indexOf(" ") <= 0) {
				st = new StringTokenizer(src, TOKEN_SEPARATORS, true);
				while (st.hasMoreTokens()) {
					token1 = st.nextToken();
					if (token1.equals(" "))
						continue;
					if (token1.equalsIgnoreCase(ltoken)) {
						return token2.trim();
					}
					token2 = token1;
				}
			} else {
				int pos = src.toUpperCase().indexOf(token.toUpperCase());
				if (pos > -1) {
					return getLastToken(src.substring(0, pos)).trim();
				}
			}
			return "";
		} catch (Exception ex) {
			LOGGER.error("Error in getTokenBefore:", ex);
		}
		return "";
	}

	public static String getStringBefore(String src, String token) {
		try {
			int pos = src.toUpperCase().indexOf(token.toUpperCase());
			if (pos > -1) {
				return src.substring(0, pos).trim();
			}
		} catch (Exception ex) {
			LOGGER.error("Error in getStringBefore:", ex);
		}
		return "";
	}

	// only works with one token
	public static String getStringBeforeToken(String src, String token) {
		try {
			String upper = src.toUpperCase();
			token = token.trim().toUpperCase();
			int len = token.length();
			int frompos = 0;
			int pos = 0;
			while (pos > -1) {
				pos = upper.indexOf(token, frompos);
				if (pos > -1 && (pos == 0 || upper.charAt(pos - 1) == ' ') // token
																			// must
																			// have
																			// space
																			// before
						&& (pos + len == upper.length() || upper.charAt(pos + len) == ' ')) {
					return src.substring(0, pos).trim();
				}
				frompos = pos + 1;
			}
			return "";
		} catch (Exception ex) {
			LOGGER.error("Error in getStringBeforeToken:", ex);
		}
		return "";
	}

	public static String getStringAfter(String src, String token) {
		// if token is empty string, return empty string
		if ("".equalsIgnoreCase(token)) {
			return "";
		}
		try {

			int pos = 0;
			int len = token.length();
			pos = src.toUpperCase().indexOf(token.toUpperCase());
			while (pos > -1) {
				if ((pos == 0 || isSeparator(src.charAt(pos - 1))) // token must
																	// have
																	// separator
																	// before
						&& (src.length() == pos + len || isSeparator(src.charAt(pos + len)))) {
					return src.substring(pos + len).trim();
				}
				pos = src.toUpperCase().indexOf(token.toUpperCase(), pos + len);
			}
			return "";
		} catch (Exception ex) {
			LOGGER.error("Error in getStringAfter:", ex);
		}
		return "";
	}

	public static boolean isSeparator(char s) {
		return (Character.isWhitespace(s) || s == '(' || s == ')' || s == ',' || s == '"' || s == '[' || s == ']'
				|| s == '\'');
	}

	public static String getStringAfter(String src, String token, String stopString) {
		try {

			int pos = src.toUpperCase().indexOf(token.toUpperCase() + " ");
			if (pos > -1) {

				if (Token.getLastToken(src.substring(pos)).equalsIgnoreCase(stopString))
					getStringAfter(src.substring(pos + token.length()).trim(), token, stopString);
				return src.substring(pos + token.length()).trim();
			}
			return "";
		} catch (Exception ex) {
			LOGGER.error("Error in getStringAfter:", ex);
		}
		return "";

	}

	public static String getStringAfterToken(String src, String ltoken) {
		try {
			StringBuffer sb = new StringBuffer();
			StringTokenizer st;
			ltoken = ltoken.trim();
			st = new StringTokenizer(src, TOKEN_SEPARATORS, true);
			boolean equal = false;
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (equal) {
					sb.append(token);
					continue;
				}
				if (token.equalsIgnoreCase(ltoken)) {
					equal = true;
					continue;
				}
			}
			return sb.toString().trim();
		} catch (Exception ex) {
			LOGGER.error("Error in getStringAfterToken:", ex);
		}
		return "";
	}

	public static String getToken(String src, int num) {
		StringTokenizer st;
		try {
			src = src.replaceAll("[\n]", " ");
			st = new StringTokenizer(src, TOKEN_SEPARATORS, true);
			String last = "";
			int i = 1;
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.equals(" "))
					continue;

				if (i > num) {
					break;
				}
				last = token;
				i++;
			}
			if (i <= num) {
				last = "";
			}
			return last.trim();
		} catch (Exception ex) {
			LOGGER.error("Error in getToken:", ex);
		}
		return "";
	}

	public static String getTokenAfter(String s, String token, String delimiter) {
		StringTokenizer st;

		try {
			s = s.replaceAll("[\n]", " ");
			String string = "";
			st = new StringTokenizer(s, delimiter);
			while (st.hasMoreTokens()) {
				if (st.nextToken().equalsIgnoreCase(token)) {
					while (st.hasMoreTokens()) {
						string = st.nextToken();
						if (string.equals(" "))
							continue;
						break;
					}
					break;
				}
			}
			return string.trim();
		} catch (Exception ex) {
			LOGGER.error("Error in getTokenAfter:", ex);
		}
		return "";
	}

	public static String getTokens(String src, int from, int to) {
		StringTokenizer st;
		try {
			st = new StringTokenizer(src, TOKEN_SEPARATORS, true);
			StringBuffer sb = new StringBuffer("");
			int i = 1;
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.equals(" "))
					continue;
				if (i >= from) {
					if (i <= to) {
						sb.append(token).append(" ");
					}
				}
				i++;
			}
			return sb.toString().trim();
		} catch (Exception ex) {
			LOGGER.error("Error in getTokens:", ex);
		}
		return "";
	}

	public static boolean endsWithOpenBracket(String str) {
		boolean res = false;
		try {
			if (str == null)
				return false;
			int openBr = str.lastIndexOf("(");
			int closeBr = str.lastIndexOf(")");
			res = openBr > closeBr;
		} catch (Exception ex) {
			LOGGER.error("Error in endsWithOpenBracket:", ex);
		}
		return res;

	}

	public static boolean hasOpenBracketNoClose(String str) {
		boolean res = false;
		try {
			if (str == null)
				return false;
			int openBr = str.lastIndexOf("(");
			int closeBr = str.lastIndexOf(")");
			res = (openBr >= 0 && closeBr == -1) || (closeBr < openBr);
		} catch (Exception ex) {
			LOGGER.error("Error in hasOpenBracketNoClose:", ex);
		}
		return res;
	}

	public static boolean hasOpenBracket(String str) {
		boolean res = false;
		try {

			int openBr = 0;
			int closeBr = 0;
			if (str != null) {
				int pos = str.indexOf("(");
				if (pos >= 0) {
					String st = str;
					while (pos >= 0) {
						openBr++;
						st = st.substring(pos + 1);
						pos = st.indexOf("(");
					}
				}
				pos = str.indexOf(")");
				if (pos >= 0) {
					String st = str;
					while (pos >= 0) {
						closeBr++;
						st = st.substring(pos + 1);
						pos = st.indexOf(")");
					}
				}
			}
			return openBr > closeBr;
		} catch (Exception ex) {
			LOGGER.error("Error in hasOpenBracket:", ex);
		}
		return res;
	}

	public static int getCloseBracketIndex(String str) {
		int res = -1;
		try {

			int openBr = 0;
			int closeBr = 0;
			if (str != null) {
				int pos_op = str.indexOf("(");
				int pos_cl = str.indexOf(")");
				if (pos_op >= 0 && pos_cl > 0) {
					for (int i = pos_op; i < str.length(); i++) {
						if (str.charAt(i) == '(')
							openBr++;
						else if (str.charAt(i) == ')')
							closeBr++;
						if (openBr == closeBr) {
							res = i;
							break;
						}
					}
				}
			}
			return res;
		} catch (Exception ex) {
			LOGGER.error("Error in getCloseBracketIndex:", ex);
		}
		return res;
	}

	public static boolean hasCloseAndOpenBrackets(String str) {
		boolean res = false;
		try {
			if (str == null)
				return false;
			int openBr = str.lastIndexOf("(");
			int closeBr = str.lastIndexOf(")");
			res = (openBr >= 0 && closeBr > 0);
		} catch (Exception ex) {
			LOGGER.error("Error in hasCloseAndOpenBrackets:", ex);
		}
		return res;
	}

	public static boolean hasCloseBracket(String str) {
		boolean res = false;
		try {
			if (str == null)
				return false;
			int closeBr = str.lastIndexOf(")");
			res = closeBr >= 0;
		} catch (Exception ex) {
			LOGGER.error("Error in hasCloseBracket:", ex);
		}
		return res;
	}

	public static String getValBetweenBrackets(String str) {
		String res = "";
		try {
			if (str == null)
				return "";
			int openBr = str.indexOf("(");
			int closeBr = str.lastIndexOf(")");
			if (openBr > -1 && closeBr > -1) {
				if (openBr < str.length())
					res = str.substring(openBr + 1, closeBr).trim();
				else
					res = str.substring(openBr, closeBr).trim();
			} else
				res = "";
		} catch (Exception ex) {
			LOGGER.error("Error in getValBetweenBrackets:", ex);
		}
		return res;
	}

	public static String getValBetweenQuotes(String str) {
		String result = "";
		try {
			if (str == null || "".equalsIgnoreCase(str))
				return "";
			int first = str.indexOf('\'');
			int last = str.indexOf('\'', first + 1);
			if (first > -1 && last > -1) {
				if (first < str.length())
					result = str.substring(first + 1, last).trim();
				else
					result = str.substring(first, last).trim();
			} else
				result = str;
		} catch (Exception ex) {
			LOGGER.error("Error in getValBetweenQuotes:", ex);
		}
		return result;
	}

	public static String getValBetweenDoubleQuotes(String str) {
		String result = "";
		try {
			if (str == null || "".equalsIgnoreCase(str))
				return "";
			int first = str.indexOf('\"');
			int last = str.indexOf('\"', first + 1);
			if (first > -1 && last > -1) {
				if (first < str.length())
					result = str.substring(first + 1, last).trim();
				else
					result = str.substring(first, last).trim();
			} else
				result = str;
		} catch (Exception ex) {
			LOGGER.error("Error in getValBetweenDoubleQuotes:", ex);
		}

		return result;
	}

	public static String getValBetweenBrackets(String str, int level) {
		String res = "";
		try {
			if (str == null || str.equalsIgnoreCase(""))
				return "";
			int pos_op = 0;
			int pos_cl = 0;
			int pos_op_next = 0;
			// each level is the next bracket group after the previous closing bracket
			for (int i = 1; i <= level; i++) {
				pos_op = str.indexOf('(', pos_cl);
				pos_op_next = str.indexOf('(', pos_op + 1);
				pos_cl = str.indexOf(')', pos_op);
				while (pos_op_next < pos_cl && pos_op_next != -1) {
					pos_op_next = str.indexOf('(', pos_op_next + 1);
					pos_cl = str.indexOf(')', pos_cl + 1);
				}
			}
			if (pos_op == pos_cl)
				return "";
			res = str.substring(pos_op + 1, pos_cl);
		} catch (Exception ex) {
			LOGGER.error("Error in getValBetweenBrackets:", ex);
		}
		return res;
	}

	public static String getValBetweenQuotationMarks(String s) {
		if (s == null)
			return s;
		if (s.indexOf('\'') == 0 && s.indexOf('\'', 1) == s.length() - 1)
			return s.substring(1, s.length() - 1);
		return s;
	}

	public static String getValBetweenQuotationMarks2(String s) {
		String res = "";
		try {
			if (s == null || s.indexOf('\'') != 0 && s.indexOf(8217) != 0)// '\'\'s
																			// column
				return "";
			int end = s.indexOf('\'', 1);
			if (end <= 0)
				end = s.indexOf(8217, 1);
			return s.substring(1, end).trim();
		} catch (Exception ex) {
			LOGGER.error("Error in getValBetweenQuotationMarks:", ex);
		}
		return res;
	}

	public static String getValBetweenSquareBrackets(String s) {
		if (s == null)
			return s;
		if (s.indexOf('[') == 0 && s.indexOf(']', 1) == s.length() - 1)
			return s.substring(1, s.length() - 1);
		return s;
	}

	public static String getValBetweenFirstQuotationMarks(String s) {
		String res = "";
		try {
			if (s == null)
				return "";
			if (s.indexOf('\'') > -1) {
				int start = s.indexOf('\'');
				int end = s.substring(start + 1).indexOf('\'');
				return s.substring(start + 1, end + start + 1).trim();
			} else
				return "";
		} catch (Exception ex) {
			LOGGER.error("Error in getValBetweenQuotationMarks:", ex);
		}
		return res;
	}

	public static String getValAfterBrackets(String str, int level) {
		try {
			if (str == null)
				return "";
			int pos_op = 0;
			int pos_op_next = 0;
			int pos_cl = 0;
			for (int i = 1; i <= level; i++) {
				pos_op = str.indexOf('(', pos_cl);
				pos_op_next = str.indexOf('(', pos_op + 1);
				pos_cl = str.indexOf(')', pos_op);
				while (pos_op_next < pos_cl && pos_op_next != -1) {
					pos_op_next = str.indexOf('(', pos_op_next + 1);
					pos_cl = str.indexOf(')', pos_cl + 1);
				}
			}
			return str.substring(pos_cl + 1).trim();
		} catch (Exception ex) {
			LOGGER.error("Error in getValAfterBrackets:", ex);
		}
		return "";
	}

	public static String getValOutsideBrackets(String s) {
		try {
			if (s == null)
				return "";
			StringBuffer sb = new StringBuffer();
			int open = s.indexOf('(');
			int close = s.lastIndexOf(')');
			if (open != -1 && close != -1) {
				sb.append(s.substring(0, open));
				sb.append(' ');
				sb.append(s.substring(close + 1, s.length()));
			}
			return sb.toString();
		} catch (Exception ex) {
			LOGGER.error("Error in getValOutsideBrackets:", ex);
		}
		return "";
	}

	public static String getValBeforeBrackets(String s) {
		try {
			if (s == null)
				return "";
			StringBuffer sb = new StringBuffer();
			int open = s.indexOf('(');
			int close = s.lastIndexOf(')');
			if (open != -1 && close != -1) {
				sb.append(s.substring(0, open));
			}
			return sb.toString().trim();
		} catch (Exception ex) {
			LOGGER.error("Error in getValBeforeBrackets:", ex);
		}
		return "";
	}

	public static boolean isTokenEqualTo(String src, int num, String s) {
		try {
			String tok = getToken(src, num);
			if (!tok.equalsIgnoreCase(s))
				return false;
			return true;
		} catch (Exception ex) {
			LOGGER.error("Error in isTokenEqualTo:", ex);
		}
		return false;
	}

	public static String getTokenAfter(String src, String s) {
		StringTokenizer st;
		String last = "";
		try {
			if (s.indexOf(" ") <= 0) {
				st = new StringTokenizer(src, TOKEN_SEPARATORS, true);
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					if (token.equalsIgnoreCase(s)) {
						while (st.hasMoreTokens()) {
							String next = st.nextToken();
							if (next.equals(" "))
								continue;
							last = next;
							break;
						}
						break;
					}
				}
			} else {
				String[] tokens = s.split(" ");
				int i = 1;
				int k = i;
				last = getToken(src, i);
				boolean found = false;
				while (!found && !"".equals(last)) {
					for (int j = 0; j < tokens.length; j++) {
						last = getToken(src, k++);
						if (!last.equalsIgnoreCase(tokens[j])) {

							found = false;
							break;
						}
						found = true;
					}
					if (found) {
						last = getToken(src, k);
					} else {
						k = ++i;
					}
				}
			}
			// removes ; from the end
			if (last.endsWith(";"))
				last = last.substring(0, last.length() - 1);
			return last;
		} catch (Exception ex) {
			LOGGER.error("Error in getTokenAfter:", ex);
		}
		return "";
	}

	public static String removeChar(String s, char a) {
		String res = "";
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != a)
				res += s.charAt(i);
		}
		return res;
	}

	private static boolean bracketsEquals(String s, char a, char b) {
		int lbra = 0, rbra = 0;
		int pos = 0;
		pos = s.indexOf(a);
		while (pos > -1) {
			lbra++;
			pos = s.indexOf(a, pos + 1);

		}
		if (a != b) {
			pos = s.indexOf(b);
			while (pos > -1) {
				rbra++;
				pos = s.indexOf(b, pos + 1);
			}
			if (lbra == rbra)
				return true;
			else
				return false;
		} else if (lbra % 2 == 0)
			return true;
		else
			return false;

	}

	public static String getFirstTextLiteral(String s) {
		char ch1 = ' ', ch = ' ';
		int first;
		if (s.length() > 1) {
			first = 0;
			ch1 = Character.toUpperCase(s.charAt(0));
			if (ch1 == 'N') {
				ch1 = Character.toUpperCase(s.charAt(1));
				first = 1;
			}
			if (ch1 == '\'') {
				int second = s.indexOf('\'', first + 1);
				if (second > -1) {
					boolean found = true; // ''
					while (found) {
						found = false;
						if (s.length() > (second + 1) && s.charAt(second + 1) == '\'') {
							int second_new = s.indexOf('\'', second + 2);
							if (second_new > -1) {
								second = second_new;
								found = true;
							}
						}
					}
					return s.substring(0, second + 1);
				}
			} else if (s.substring(first).toUpperCase().startsWith("Q'")) {
				if (s.length() > (first + 2)) {
					ch1 = s.charAt(first + 2);

					if (ch1 == '[')
						ch = ']';
					else if (ch1 == '{')
						ch = '}';
					else if (ch1 == '<')
						ch = '>';
					else if (ch1 == '(')
						ch = ')';
					else
						ch = ch1;
					int second = s.indexOf(ch + "'", first);
					if (second > -1)
						return s.substring(0, second + 2);
				}
			}
		}
		return "";
	}

	public static String getQuotedNameAfterToken(String s, String ltoken) {
		char startChar = '"', endChar = '"';
		return getNameAfterToken(s, ltoken, startChar, endChar);
	}

	public static String getNameAfterToken(String s, String ltoken, char startChar, char endChar) {
		return getFirstName(getStringAfter(s, ltoken), startChar, endChar);
	}

	public static String getFirstName(String name, char startChar, char endChar) {
		try {
			String name1 = "";
			StringTokenizer st = new StringTokenizer(name.trim(), TOKEN_SEPARATORS, true);

			if (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.indexOf(startChar) > -1 && !bracketsEquals(token, startChar, endChar)) {
					while (st.hasMoreTokens()) {
						String temp = st.nextToken();
						token += temp;
						if (temp.indexOf(endChar) > -1)
							break;
					}
				}
				if (!bracketsEquals(token, startChar, endChar)) {
					if (token.indexOf("." + startChar) > -1) { // double
																// scheme like
																// "a". "b"
						while (st.hasMoreTokens()) {
							String temp = st.nextToken();
							token += temp;
							if (temp.indexOf(endChar) > -1)
								break;
						}
					}
				}

				name1 = token;
				if (name1.endsWith(";"))
					name1 = name1.substring(0, name1.length() - 1);
				name1 = removeChar(name1, startChar);
				if (endChar != startChar)
					name1 = removeChar(name1, endChar);
			}
			return name1;
		} catch (Exception ex) {
			LOGGER.error("Error in getFirstName:", ex);
		}
		return "";
	}

	public static String getValBeforeCharacter(String s, char c) {
		try {
			if (s == null)
				return "";
			int pos = s.indexOf(c);
			if (pos == -1)
				return "";
			else
				return s.substring(0, pos);
		} catch (Exception ex) {
			LOGGER.error("Error in getValBeforeCharacter:", ex);
		}
		return "";
	}

	public static String getValAfterCharacter(String s, char c) {
		try {
			if (s == null)
				return "";
			int pos = s.lastIndexOf(c);
			if (pos == -1)
				return "";
			else
				return s.substring(pos + 1, s.length());
		} catch (Exception ex) {
			LOGGER.error("Error in getValAfterCharacter:", ex);
		}
		return "";
	}

	public static String cutTokenFromFront(String s, String tk) {
		try {
			int len = tk.length();
			return s.trim().substring(len).trim();
		} catch (Exception ex) {
			LOGGER.error("Error in cutTokenFromFront:", ex);
		}
		return "";
	}

	public static String cutFirstToken(String s) {
		boolean found = true;
		try {
			StringTokenizer st = new StringTokenizer(s, TOKEN_SEPARATORS, true);
			StringBuffer sb = new StringBuffer();
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (found) {
					if (!token.equals(" "))
						found = false;
					continue;
				} else
					sb.append(token);
			}
			return sb.toString().trim();
		} catch (Exception ex) {
			LOGGER.error("Error in cutFirstToken:", ex);
		}
		return "";
	}

	public static String cutFirstToken2(String s) {
		try {
			String token = getFirstToken(s);
			int start = s.indexOf(token);
			if (start > -1) {
				s = s.substring(start + token.length());
				return trimLeft(s);
			}
			return s;
		} catch (Exception ex) {
			LOGGER.error("Error in cutFirstToken2:", ex);
		}
		return "";
	}

	// replaces the first occurrence (ignoring case), trimming the text around it
	public static String replaceFirst(String src, String token, String newToken) {
		try {
			int start = src.toUpperCase().indexOf(token.toUpperCase());
			if (start > -1) {
				String s1 = src.substring(0, start).trim();
				String s2 = src.substring(start + token.length()).trim();
				return s1 + " " + newToken + " " + s2;
			}
			return src;
		} catch (Exception ex) {
			LOGGER.error("Error in replaceFirst:", ex);
		}
		return src;
	}

	public static String replaceAll(String src, String token, String newToken) {
		try {
			String[] arr = src.split(token);

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < arr.length; i++) {
				String a = arr[i];
				if (i == 0) {
					sb.append(a);
				} else {
					sb.append(newToken).append(a);
				}
			}
			return sb.toString().trim();

		} catch (Exception ex) {
			LOGGER.error("Error in replaceAll:", ex);
		}
		return src;
	}

	public static String getStringToFirstMatch(String src, String[] tokens) {
		try {
			String padded = " " + src + " ";
			String token = "";
			int pos_min = 999999;
			for (int i = 0; i < tokens.length; i++) {
				int pos = padded.indexOf(" " + tokens[i] + " ");
				if (pos > -1 && pos < pos_min) {
					pos_min = pos;
					token = tokens[i];
				}
			}
			if ("".equalsIgnoreCase(token))
				return src;
			return getStringBefore(src, token).trim();
		} catch (Exception ex) {
			LOGGER.error("Error in getStringToFirstMatch:", ex);
		}
		return "";
	}

	public static String getName(String s) {
		s = s.trim();
		if (s.startsWith("\"")) {
			int end = s.indexOf("\"", 1);
			if (end > -1)
				return s.substring(1, end);
		}
		return s;
	}

	// names separated with comma and without alias
	public static String getNamesOnly(String s) {
		String res = "";
		StringTokenizer st = new StringTokenizer(s, ",");
		while (st.hasMoreTokens()) {
			String nextName = st.nextToken().trim();
			// check if del().a and .a, .b
			if (Token.hasOpenBracketNoClose(nextName)) {
				StringBuffer sb = new StringBuffer(nextName);
				while (Token.hasOpenBracketNoClose(nextName) && st.hasMoreTokens()) {
					sb.append(", ").append(st.nextToken().trim());
					nextName = sb.toString().trim();
				}
			}
			String name = "";
			String alias = "";
			if (nextName.startsWith("\"")) {
				int end = nextName.indexOf("\"", 1);
				if (end > -1) {
					name = nextName.substring(1, end);
					alias = nextName.substring(end + 1).trim();
				} else {
					name = getFirstToken(nextName);
					alias = getStringAfter(nextName, getFirstToken(nextName));
				}
			} else {
				name = getFirstToken(nextName);
				alias = getStringAfter(nextName, getFirstToken(nextName));
			}

			String toAdd;
			if (alias.equalsIgnoreCase(""))
				toAdd = name;
			else
				toAdd = name.concat(" ").concat(alias);
			if (res.equalsIgnoreCase(""))
				res = toAdd;
			else
				res = res.concat(",").concat(toAdd);
		}
		if (res.trim().equalsIgnoreCase(""))
			res = s;
		return res;
	}

	public static String cutN(String s) {
		if (s.toUpperCase().startsWith("N'"))
			return s.substring(1);
		return s;
	}

	public static boolean startsWithString(String s1, String s2) {
		if (s1.toUpperCase().trim().startsWith(s2.toUpperCase().trim() + " "))
			return true;
		else
			return replaceAll(s1, " +", " ").toUpperCase().trim().startsWith(s2.toUpperCase().trim() + " ");
	}

	// no replaceAll(" "," ")
	public static boolean startsWithString2(String s1, String s2) {
		if (s1.toUpperCase().trim().startsWith(s2.toUpperCase().trim() + " "))
			return true;
		else {
			// multiple spaces to 1 space
			s1 = s1.replaceAll("[ \t\n\f\r\u000B]+", " ");
			return s1.toUpperCase().trim().startsWith(s2.toUpperCase().trim() + " ");
		}
	}

	public static String encodeQuotedString(String s) {

		int start = s.indexOf('\"');
		if (start == -1)
			return s;
		int end = s.indexOf('\"', start + 1);
		if (end == -1)
			return s;
		String quotedString1 = s.substring(start, end + 1);
		StringBuffer res = new StringBuffer();
		if (start > 0)
			res.append(s.substring(0, start));
		res.append(quotedString1.replaceAll(" ", ENCODED_STR));
		int pos = end + 1;
		while (start > -1 && end > -1) {
			start = s.indexOf('\"', end + 1);
			if (start > -1)
				end = s.indexOf('\"', start + 1);
			if (start > -1 && end > -1) {
				if (start > pos)
					res.append(s.substring(pos, start));
				pos = end + 1;
				String quotedString2 = s.substring(start, end + 1);
				res.append(quotedString2.replaceAll(" ", ENCODED_STR));
			}

		}
		res.append(s.substring(pos));
		return res.toString();
	}

	public static String encodeSquareBracketsString(String s) {
		int start = s.indexOf('[');
		if (start == -1)
			return s;
		int end = s.indexOf(']', start + 1);
		if (end == -1)
			return s;
		String quotedString1 = s.substring(start, end + 1);
		StringBuffer res = new StringBuffer();
		if (start > 0)
			res.append(s.substring(0, start));
		res.append(quotedString1.replaceAll(" ", ENCODED_STR));
		int pos = end + 1;
		while (start > -1 && end > -1) {
			start = s.indexOf('[', end + 1);
			if (start > -1)
				end = s.indexOf(']', start + 1);
			if (start > -1 && end > -1) {
				if (start > pos)
					res.append(s.substring(pos, start));
				pos = end + 1;
				String quotedString2 = s.substring(start, end + 1);
				res.append(quotedString2.replaceAll(" ", ENCODED_STR));
			}

		}
		res.append(s.substring(pos));
		return res.toString();
	}

	public static String decodeQuotedString(String s) {
		return s.replaceAll(ENCODED_STR, " ");
	}

	public static String removeQuotes(String s) {
		return s.replaceAll("\"", "").trim();
	}

	/**
	 * Returns a copy of the string, with leading whitespace omitted.
	 * 
	 * @param s
	 * @return the string without leading whitespace
	 */
	public static String trimLeft(String s) {
		return s.replaceAll("^[ \t\n\f\r\u000B]+", "");
	}

	/**
	 * Returns a copy of the string, with trailing whitespace omitted.
	 * 
	 * @param s
	 * @return the string without trailing whitespace
	 */
	public static String trimRight(String s) {
		return s.replaceAll("[ \t\n\f\r\u000B]+$", "");
	}

	public static void main(String[] args) {
		String str = "aaa$%@*$bbbb$%@*$ccc$%@*$ddd";
		String[] arr = str.split("\\$\\%\\@\\*\\$");
		for (int i = 0; i < arr.length; i++) {
			System.out.println(i + ": " + arr[i]);
		}

	}
}
