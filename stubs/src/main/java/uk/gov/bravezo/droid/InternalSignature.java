/* Stand-in for uk.gov.bravezo.droid (not served by any registry): only the members this project calls. */
package uk.gov.bravezo.droid;

import java.util.ArrayList;
import java.util.List;

/**
 * An InternalSignature of the signature file: it matches a file when all its byte sequences do.
 */
class InternalSignature {

	/** Where a byte sequence is anchored. */
	enum Reference {
		/** SubSequence 1 starts SubSeqMinOffset..SubSeqMaxOffset bytes after the beginning of the file. */
		BOF,
		/**
		 * SubSequence 1 ends SubSeqMinOffset..SubSeqMaxOffset bytes before the end of the file; each
		 * further SubSequence ends that far before the start of the one before it.
		 */
		EOF,
		/** SubSequence 1 may start anywhere. */
		VARIABLE
	}

	/**
	 * A SubSequence: a pattern and its offset range. For BOF and variable sequences SubSequence n+1
	 * starts SubSeqMinOffset..SubSeqMaxOffset bytes after the end of SubSequence n.
	 */
	static class SubSequence {
		final SequencePattern pattern;

		final long minOffset;

		/** -1 for no limit. */
		final long maxOffset;

		SubSequence(SequencePattern pattern, long minOffset, long maxOffset) {
			this.pattern = pattern;
			this.minOffset = minOffset;
			this.maxOffset = maxOffset;
		}
	}

	/** A ByteSequence: SubSequences in Position order from its anchor. */
	static class ByteSequence {
		final Reference reference;

		final List<SubSequence> subSequences = new ArrayList<SubSequence>();

		ByteSequence(Reference reference) {
			this.reference = reference;
		}

		boolean matches(ByteReader in) {
			return reference == Reference.EOF ? fromEnd(in, 0, in.size()) : fromStart(in, 0, 0);
		}

		private boolean fromStart(ByteReader in, int index, long anchor) {
			if (index == subSequences.size()) {
				return true;
			}
			final SubSequence sub = subSequences.get(index);
			final boolean anywhere = index == 0 && reference == Reference.VARIABLE;
			final long first = anywhere ? 0 : anchor + sub.minOffset;
			final long last = anywhere || sub.maxOffset < 0 ? in.size() : Math.min(anchor + sub.maxOffset, in.size());
			for (long start = first; start <= last; start++) {
				if (sub.pattern.matchForward(in, start, end -> fromStart(in, index + 1, end))) {
					return true;
				}
			}
			return false;
		}

		private boolean fromEnd(ByteReader in, int index, long anchor) {
			if (index == subSequences.size()) {
				return true;
			}
			final SubSequence sub = subSequences.get(index);
			final long first = anchor - sub.minOffset;
			final long last = sub.maxOffset < 0 ? 0 : Math.max(anchor - sub.maxOffset, 0);
			for (long end = first; end >= last; end--) {
				if (sub.pattern.matchBackward(in, end, start -> fromEnd(in, index + 1, start))) {
					return true;
				}
			}
			return false;
		}
	}

	private final String id;

	private final boolean specific;

	final List<ByteSequence> byteSequences = new ArrayList<ByteSequence>();

	InternalSignature(String id, boolean specific) {
		this.id = id;
		this.specific = specific;
	}

	String getId() {
		return id;
	}

	/** @return true for Specificity="Specific", false for "Generic" */
	boolean isSpecific() {
		return specific;
	}

	boolean matches(ByteReader in) {
		for (ByteSequence sequence : byteSequences) {
			if (!sequence.matches(in)) {
				return false;
			}
		}
		return !byteSequences.isEmpty();
	}
}
