package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * CronFormat.validate checks the five fields against their ranges (days against the longest
 * month named); runsAtLeastEveryHour looks at the minute and hour fields.
 */
public class CronFormatTest {

	@Test
	public void validatesFieldsAndRanges() {
		assertTrue(CronFormat.validate(""));
		assertTrue(CronFormat.validate("0 * * * *"));
		assertTrue(CronFormat.validate("*/15 0-22/2 1,15 1-12 0-6"));
		assertTrue(CronFormat.validate("0 0 31 1,2 *"));
		// every month of a range counts, and February may have 29 days in any year
		assertTrue(CronFormat.validate("0 0 31 2-4 *"));
		assertTrue(CronFormat.validate("0 0 29 2 *"));
		assertFalse(CronFormat.validate("0 0 30 2 *"));
		assertFalse(CronFormat.validate("60 * * * *"));
		assertFalse(CronFormat.validate("0 24 * * *"));
		assertFalse(CronFormat.validate("0 9-3 * * *"));
		assertFalse(CronFormat.validate("0 * * 13 *"));
		assertFalse(CronFormat.validate("0 * * * 7"));
		assertFalse(CronFormat.validate("0 * * *"));
		assertFalse(CronFormat.validate("0 x * * *"));
	}

	@Test
	public void runsAtLeastEveryHourOnlyWithAWildcardMinuteOrHour() {
		assertTrue(CronFormat.runsAtLeastEveryHour("* 3 * * *"));
		assertTrue(CronFormat.runsAtLeastEveryHour("0 * * * *"));
		assertFalse(CronFormat.runsAtLeastEveryHour("0 3 * * *"));
	}
}
