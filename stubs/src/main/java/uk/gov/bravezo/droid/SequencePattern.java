/* Stand-in for uk.gov.bravezo.droid (not served by any registry): only the members this project calls. */
package uk.gov.bravezo.droid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongPredicate;

/**
 * The byte pattern of a Sequence element. Syntax (white space ignored):
 * <ul>
 * <li>{@code 4D5A} bytes in hex;</li>
 * <li>{@code ??} any byte;</li>
 * <li>{@code {n}}, {@code {n-m}}, {@code {n-*}} a gap of n, n to m, or at least n bytes ({@code *} = {@code {0-*}});</li>
 * <li>{@code [a:b]} one byte from a to b, {@code [!a:b]} one byte outside that range, {@code [!aa]} any byte but aa;</li>
 * <li>{@code (aa|bbcc)} one of the alternatives (hex bytes and {@code ??}).</li>
 * </ul>
 * A pattern is matched forwards from a start position or backwards from an end position; every way
 * it can match is offered to a continuation, so gaps backtrack.
 */
class SequencePattern {

	private static final int BYTE = 0;

	private static final int CHOICE = 1;

	private static final int GAP = 2;

	private static final class Token {
		final int kind;

		/** BYTE: the allowed byte values. */
		boolean[] allowed;

		/** CHOICE: each alternative as a row of allowed-byte sets. */
		List<boolean[][]> alternatives;

		/** GAP: length bounds; max -1 means unbounded. */
		long min;

		long max;

		Token(int kind) {
			this.kind = kind;
		}
	}

	private final Token[] tokens;

	SequencePattern(String text) {
		final List<Token> list = new ArrayList<Token>();
		final String s = text.replaceAll("\\s", "");
		int i = 0;
		while (i < s.length()) {
			final char c = s.charAt(i);
			if (c == '{') {
				final int close = closing(s, i, '}');
				list.add(gap(s.substring(i + 1, close)));
				i = close + 1;
			}
			else if (c == '*') {
				list.add(gap("0-*"));
				i++;
			}
			else if (c == '[') {
				final int close = closing(s, i, ']');
				list.add(byteToken(range(s.substring(i + 1, close))));
				i = close + 1;
			}
			else if (c == '(') {
				final int close = closing(s, i, ')');
				final Token choice = new Token(CHOICE);
				choice.alternatives = new ArrayList<boolean[][]>();
				for (String alternative : s.substring(i + 1, close).split("\\|", -1)) {
					final List<boolean[]> row = new ArrayList<boolean[]>();
					for (int j = 0; j < alternative.length(); j += 2) {
						row.add(single(alternative, j));
					}
					if (row.isEmpty()) {
						throw new IllegalArgumentException("Empty alternative in sequence " + text);
					}
					choice.alternatives.add(row.toArray(new boolean[row.size()][]));
				}
				list.add(choice);
				i = close + 1;
			}
			else {
				list.add(byteToken(single(s, i)));
				i += 2;
			}
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException("Empty sequence");
		}
		tokens = list.toArray(new Token[list.size()]);
	}

	/** Tries every match starting at start; next receives the end position (exclusive) of each. */
	boolean matchForward(ByteReader in, long start, LongPredicate next) {
		return forward(in, 0, start, next);
	}

	/** Tries every match ending at end (exclusive); next receives the start position of each. */
	boolean matchBackward(ByteReader in, long end, LongPredicate next) {
		return backward(in, tokens.length - 1, end, next);
	}

	private boolean forward(ByteReader in, int index, long position, LongPredicate next) {
		for (int ti = index; ti < tokens.length; ti++) {
			final Token token = tokens[ti];
			if (token.kind == BYTE) {
				if (!matches(in.get(position), token.allowed)) {
					return false;
				}
				position++;
			}
			else if (token.kind == CHOICE) {
				for (boolean[][] alternative : token.alternatives) {
					if (matchesAt(in, position, alternative) && forward(in, ti + 1, position + alternative.length, next)) {
						return true;
					}
				}
				return false;
			}
			else {
				final long room = in.size() - position;
				final long max = token.max < 0 ? room : Math.min(token.max, room);
				for (long length = token.min; length <= max; length++) {
					if (forward(in, ti + 1, position + length, next)) {
						return true;
					}
				}
				return false;
			}
		}
		return next.test(position);
	}

	private boolean backward(ByteReader in, int index, long position, LongPredicate next) {
		for (int ti = index; ti >= 0; ti--) {
			final Token token = tokens[ti];
			if (token.kind == BYTE) {
				if (!matches(in.get(position - 1), token.allowed)) {
					return false;
				}
				position--;
			}
			else if (token.kind == CHOICE) {
				for (boolean[][] alternative : token.alternatives) {
					final long start = position - alternative.length;
					if (matchesAt(in, start, alternative) && backward(in, ti - 1, start, next)) {
						return true;
					}
				}
				return false;
			}
			else {
				final long max = token.max < 0 ? position : Math.min(token.max, position);
				for (long length = token.min; length <= max; length++) {
					if (backward(in, ti - 1, position - length, next)) {
						return true;
					}
				}
				return false;
			}
		}
		return next.test(position);
	}

	private static boolean matchesAt(ByteReader in, long position, boolean[][] row) {
		for (int k = 0; k < row.length; k++) {
			if (!matches(in.get(position + k), row[k])) {
				return false;
			}
		}
		return true;
	}

	private static boolean matches(int value, boolean[] allowed) {
		return value >= 0 && allowed[value];
	}

	private static int closing(String s, int open, char close) {
		final int index = s.indexOf(close, open);
		if (index < 0) {
			throw new IllegalArgumentException("No '" + close + "' in sequence " + s);
		}
		return index;
	}

	private static Token byteToken(boolean[] allowed) {
		final Token token = new Token(BYTE);
		token.allowed = allowed;
		return token;
	}

	private static Token gap(String bounds) {
		final Token token = new Token(GAP);
		final int dash = bounds.indexOf('-');
		token.min = Long.parseLong(dash < 0 ? bounds : bounds.substring(0, dash));
		token.max = dash < 0 ? token.min : "*".equals(bounds.substring(dash + 1)) ? -1 : Long.parseLong(bounds.substring(dash + 1));
		return token;
	}

	/** "aa:bb", "!aa:bb", "aa" or "!aa". */
	private static boolean[] range(String text) {
		final boolean negate = text.startsWith("!");
		final String body = negate ? text.substring(1) : text;
		final int colon = body.indexOf(':');
		final int low = hex(colon < 0 ? body : body.substring(0, colon));
		final int high = colon < 0 ? low : hex(body.substring(colon + 1));
		final boolean[] allowed = new boolean[256];
		for (int b = 0; b < 256; b++) {
			allowed[b] = (b >= low && b <= high) != negate;
		}
		return allowed;
	}

	/** Two characters at offset: "??" or a hex byte. */
	private static boolean[] single(String s, int offset) {
		if (offset + 2 > s.length()) {
			throw new IllegalArgumentException("Odd hex digits in sequence " + s);
		}
		final String pair = s.substring(offset, offset + 2);
		final boolean[] allowed = new boolean[256];
		if ("??".equals(pair)) {
			Arrays.fill(allowed, true);
		}
		else {
			allowed[hex(pair)] = true;
		}
		return allowed;
	}

	private static int hex(String pair) {
		if (pair.length() != 2) {
			throw new IllegalArgumentException("Not a hex byte: " + pair);
		}
		return Integer.parseInt(pair, 16);
	}
}
