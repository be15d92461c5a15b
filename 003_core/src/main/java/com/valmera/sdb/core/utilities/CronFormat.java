package com.valmera.sdb.core.utilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class that can validate cron expressions.
 * 
 */
public class CronFormat {

	// Define the maximum possible number of days in any month
	private static int maxNoOfDays;

	/**
	 * Parses and validates a cron expression. Determines if a cron expression is
	 * valid, and correctly formatted.
	 * 
	 * @param cronExpression
	 *          the cron expression
	 * 
	 * @return true - correctly formatted
	 * 
	 * @return false - incorrectly formatted
	 */
	public static boolean validate(String cronExpression) {
		Matcher cronExpressionMatcher;
		// Requires exactly five fields separated by single spaces: minute, hour, day of month,
		// month, day of week. Tabs or double spaces fail the match.
		Pattern pattern = Pattern
				.compile("\\A([^ ]+) ([^ ]+) ([^ ]+) ([^ ]+) ([^ ]+)\\z");
		// A null expression throws here. Only the exact empty string is accepted as empty; blank
		// text such as "  " trims to empty, fails the five-field match and returns false.
		cronExpressionMatcher = pattern.matcher(cronExpression.trim());

		// A cron expression of "" is valid as well. No further checks need to be
		// carried out.
		if (cronExpression.equals("")) {
			return true;
		}

		// Splits cron expression in its respective components. If the cron
		// expression doesn't have 5 components then the cron expression is not a
		// valid format.
		if (!cronExpressionMatcher.find()) {
			return false;
		}

		// Validate the minutes and hours (in that order)
		// Minutes
		if (validNumberFormat(cronExpressionMatcher.group(1), 0, 59)) {
			// Hours
			if (validNumberFormat(cronExpressionMatcher.group(2), 0, 23)) {
			} else {
				return false;
			}
		} else {
			return false;
		}

		// Validate the months
		maxNoOfDays = 0;
		// Months are checked before days because this call sets the shared maxNoOfDays, which
		// becomes the day limit. For example, "0 0 30 2 *" fails because February has at most 29
		// days.
		if (validNumberFormat(cronExpressionMatcher.group(4), 1, 12, true)) {
		} else {
			return false;
		}

		// Validate the days of the month
		if (validNumberFormat(cronExpressionMatcher.group(3), 1, maxNoOfDays)) {
		} else {
			return false;
		}

		// Validate the days of the week
		if (validNumberFormat(cronExpressionMatcher.group(5), 0, 6)) {
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Determines if a string sub-expression is correctly formatted and conforms
	 * to any specified time constraints.
	 * 
	 * @param s the string sent
	 * 
	 * @param min the minimum numeric value possible
	 * 
	 * @param max the maximum numeric value possible
	 * 
	 * @param isDayOfMonth true if the string sub-expression represents the
	 * months, in which case the maximum number of days in the given months is
	 * recorded.
	 * 
	 * @return true - the string sub-expression is correctly formatted
	 * 
	 * @return false - the string sub-expression is not correctly formatted or
	 * the cron expression is not valid
	 */
	private static boolean validNumberFormat(String s, int min, int max,
			boolean isDayOfMonth) {
		Matcher sMatcher;
		int numberValue;

		/* Accept "*" character, valid for all cron format fields */
		if (s.equals("*")) {
			if (isDayOfMonth) {
				maxNoOfDays = 31;
			}

			return true;
		} else {
			// Valid formats for the string sub-expression
			Pattern pattern = Pattern
					.compile("\\A((\\d+(\\-\\d+)?)|((\\d+\\-\\d+)|\\*)\\/\\d+)(,\\d+\\-\\d+|,\\d+|,((\\d+\\-\\d+)|\\*)\\/\\d+)*\\z");
			sMatcher = pattern.matcher(s);

			if (!sMatcher.find()) {
				return false;
			}
		}

		/*
		 * The sub-expression is in the correct format. Next check if it conforms
		 * to any specified time constraints. Get all the numeric values in the
		 * sub-expression.
		 */
		Pattern pattern = Pattern.compile("\\d+");
		sMatcher = pattern.matcher(s);

		while (sMatcher.find()) {
			numberValue = convertToInt(sMatcher.group());

			if (!(numberValue >= min && numberValue <= max)) {
				return false;
			}

			// /////////////////////////////////
			// Range Operator : (-) \\
			// /////////////////////////////////
			pattern = Pattern.compile("\\d+\\-\\d+");
			Matcher rangeMatcher = pattern.matcher(s);

			while (rangeMatcher.find()) {
				String[] range = new String[2];

				// Separate range bounds
				range = rangeMatcher.group().split("-");

				int rangeBound1 = convertToInt(range[0]);
				int rangeBound2 = convertToInt(range[1]);

				// Ranges must strictly ascend, so "5-5" and "9-3" are rejected.
				if (!(rangeBound1 < rangeBound2) || !(rangeBound1 >= min)
						|| !(rangeBound2 <= max)) {
					return false;
				}
			}

			/*
			 * Step Operator : (/), (-) combined (Not as a 'normal' operator)
			 * 
			 * It's either ((Number-Number)/Number) or (*|/Number)
			 */
			pattern = Pattern.compile("((\\d+\\-\\d+)|\\*)\\/\\d+");
			Matcher stepMatcher = pattern.matcher(s);

			while (stepMatcher.find()) {
				String[] range = new String[2];

				if (stepMatcher.group().split("/")[0].equals("*")) {
				} else {
					// Separate range bounds
					range = stepMatcher.group().split("/")[0].split("-");

					int rangeBound1 = convertToInt(range[0]);
					int rangeBound2 = convertToInt(range[1]);
					int divisor = convertToInt(stepMatcher.group().split("/")[1]);

					if (!(rangeBound1 < rangeBound2) || !(rangeBound1 >= min)
							|| !(rangeBound2 <= max)) {
						return false;
					}

					// A step may not exceed its range's upper bound, so "1-10/12" fails.
					if ((divisor > rangeBound2) || (divisor < 0)) {
						return false;
					}
				}
			}
		}

		/*
		 * For the 'Months' cron format field (4th Field), record the maximum
		 * number of days in the given months.
		 */
		if (isDayOfMonth) {
			// Keeps the longest month named, since any of the named months may be the one that
			// runs.
			maxNoOfDays = getMaxNoOfDaysInMonths(s, min, max);
		}

		return true;
	}

	/**
	 * A similar method to validNumberFormat(String s, int min, int max, boolean
	 * isDayOfMonth) however does not require the last parameter. This method is
	 * intended to be called for the minutes, hours, days of the month and days
	 * of the week. Effectively is a redirection.
	 */
	private static boolean validNumberFormat(String s, int min, int max) {
		return validNumberFormat(s, min, max, false);
	}

	private static int getMaxNoOfDaysInMonths(String s, int min, int max) {
		int days = 0;
		for (String part : s.split(",")) {
			String[] step = part.split("/");
			int from = min;
			int to = max;
			if (!step[0].equals("*")) {
				String[] range = step[0].split("-");
				from = convertToInt(range[0]);
				to = range.length > 1 ? convertToInt(range[1]) : from;
			}
			int inc = step.length > 1 ? Math.max(convertToInt(step[1]), 1) : 1;
			for (int month = from; month <= to; month += inc) {
				days = Math.max(days, getMaxNoOfDaysInMonth(month));
			}
		}
		return days;
	}

	/**
	 * Determines the maximum number of days possible in a given month of a
	 * leap year.
	 * 
	 * @param month An integer representing the month
	 * 
	 * @return the maximum number of days possible in that month.
	 */
	private static int getMaxNoOfDaysInMonth(int month) {
		GregorianCalendar calendar = new GregorianCalendar();
		int year = calendar.get(Calendar.YEAR);
		while (!calendar.isLeapYear(year)) {
			year++;
		}

		// Retrieve the maximum number of days we can have in this month
		GregorianCalendar cal = new GregorianCalendar(year, month - 1, 1);

		return cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}

	/**
	 * Converts a string to an integer.
	 * 
	 * @param value the string to be converted.
	 * 
	 * @return the integer value if the string can be converted into an integer
	 * else returns 0.
	 */
	private static int convertToInt(String value) {
		int ret = 0;

		if (value == null) {

		} else {
			try {
				// Text too long for an int is read as 0 rather than throwing.
				ret = Integer.parseInt(value);
			} catch (NumberFormatException ignoredInt) {
				ret = 0;
			}
		}

		return ret;
	}

	public static boolean runsAtLeastEveryHour(String cronExpression) {
		// Use a regex to obtain the minute/hour values
		Matcher cronExpressionMatcher;
		// Only the first two fields are read. The hour group is optional, but the space after the
		// minute is required.
		Pattern pattern = Pattern.compile("\\A([^ ]+) ([^ ]+)?");
		cronExpressionMatcher = pattern.matcher(cronExpression.trim());

		if (cronExpressionMatcher.find()) {
			String minute = cronExpressionMatcher.group(1);

			// Minute wildcard, so runs every minute
			if (minute.equals("*")) {
				return true;
			}

			// Hour wildcard, so runs every hour
			String hour = cronExpressionMatcher.group(2);
			if (hour != null && hour.equals("*")) {
				return true;
			}
		}

		// Not known to run at least every hour
		return false;
	}

}
