/* Stand-in for javax.media.jai.Histogram (Java Advanced Imaging, not served by any registry): only the members
 * this project calls. Callers fill the bins themselves through getBins(). */
package javax.media.jai;

/**
 * Pixel counts per bin for each band of an image.
 */
public class Histogram {

	private final int[] numBins;
	private final int[][] bins;

	/**
	 * Empty bins: numBins[b] of them for band b. The value ranges are not needed, as callers fill the bins.
	 */
	public Histogram(int[] numBins, double[] lowValue, double[] highValue) {
		this.numBins = numBins.clone();
		bins = new int[numBins.length][];
		for (int band = 0; band < numBins.length; band++) {
			bins[band] = new int[numBins[band]];
		}
	}

	/**
	 * The bins themselves, not a copy: changes to them change the histogram.
	 */
	public int[][] getBins() {
		return bins;
	}

	public int[] getNumBins() {
		return numBins.clone();
	}

	/**
	 * The sum of the bins of each band, computed now.
	 */
	public int[] getTotals() {
		int[] totals = new int[bins.length];
		for (int band = 0; band < bins.length; band++) {
			for (int count : bins[band]) {
				totals[band] += count;
			}
		}
		return totals;
	}
}
