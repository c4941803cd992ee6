package com.cyvenia.mintegrate.chipandpin.driver.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtils {

	/**
	 * 24-hour HHmmss, zero-padded: 9:05:03 gives "090503".
	 */
	public static String formatTime(Calendar c) {
		String hours = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String minutes = String.valueOf(c.get(Calendar.MINUTE));
		String seconds = String.valueOf(c.get(Calendar.SECOND));
		
		if (hours.length() < 2){
			hours = String.format("0%s", hours);
		}

		if (minutes.length() < 2){
			minutes = String.format("0%s", minutes);
		}

		if (seconds.length() < 2) {
			seconds = String.format("0%s", seconds);
		}

		return hours + minutes + seconds;
	}
	
	public static String formatDate(Calendar c) {
		// Gives two digits only for years 2000 to 2099. Earlier years give a negative number and
		// later ones three digits.
		String year  = String.valueOf(c.get(Calendar.YEAR) - 2000);
		// Calendar.MONTH is zero-based.
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day   = String.valueOf(c.get(Calendar.DATE));
		
		if (year.length() < 2) {
			year = String.format("0%s", year);
		}
		
		if (month.length() < 2) {
			month = String.format("0%s", month);
		}
		
		if (day.length() < 2) {
			day = String.format("0%s", day);
		}
		
		return year + month + day;
	}
	
	/**
	 * Return the current time String in the default format.
	 * 	- hhmmss
	 * 
	 * @return
	 */
	public static String currentTime() {
		Calendar c = Calendar.getInstance();
		return formatTime(c);
	}
	
	/**
	 * Return the current date String in the default format.
	 * 	- yymmdd 
	 * 
	 * @return
	 */
	public static String currentDate() {
		Calendar c = Calendar.getInstance();
		return formatDate(c);
	}
	
	/**
	 * Return a current Timestamp in the input format
	 * 
	 * @param format - 'dd-MM-yyyy_HHmmss' etc
	 * @return
	 */
	public static String formatCurrentDateTime(String format) {
		Calendar cal = Calendar.getInstance();    
		// Adding zero days leaves the calendar unchanged.
		cal.add(Calendar.DATE, 0);
		// An invalid pattern throws IllegalArgumentException. Default locale and time zone are
		// used.
		SimpleDateFormat ft = new SimpleDateFormat(format);
		return ft.format(cal.getTime());
	}
}
