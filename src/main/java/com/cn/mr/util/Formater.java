/*
 * Static helpers that turn dates into strings and back with fixed SimpleDateFormat patterns, and
 * numbers into strings with DecimalFormat patterns of a fixed number of decimals. Each call builds
 * its own formatter, so no formatter instance is shared between calls. All use the default locale
 * and time zone except formatAsEnDate, which uses English.
 */
package com.cn.mr.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化各种类型的  Object
 * 
 */
public class Formater {

	/**
	 * Unlike formatAsDate, a null date is not replaced by a placeholder here.
	 */
	public static String formatAsDateTime(Date dtm) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf.format(dtm);

	}

	/**
	 * The formatter is lenient by default, so an out-of-range month such as 13 rolls into the next
	 * year instead of failing; text after a matched date is ignored.
	 */
	public static Date parseAsDateTime(String str)
			throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf.parse(str);

	}
	public static Date parseAsDate(String str)
		throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.parse(str);

	}
	
	public static Date parseAsCnDate(String str)
		throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		return sdf.parse(str);

	}

	public static String formatAsNumb(Date dtm) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

		return sdf.format(dtm);

	}

	
	
	public static String formatAsCnDate(Date dtm) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		return sdf.format(dtm);

	}

	/**
	 *类型："May 27,2005"、"Dec 21,2005"
	 */

	public static String formatAsEnDate(Date dtm) {
		// A null date gives a fixed placeholder string instead of an exception.
		if(dtm == null){
			return "01 01,1971";
		}else{
			// Locale.ENGLISH keeps month abbreviations English whatever the device locale.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy",Locale.ENGLISH);
			return sdf.format(dtm);
		}
	}

	public static String formatAsDate(Date dtm) {
		if(dtm == null){
			return "1971-01-01";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(dtm);
		}
	}
	
	public static String formatAsDateyy_MM_dd(Date dtm) {
		if(dtm == null){
			return "71-01-01";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			return sdf.format(dtm);
		}
	}
	public static String formatAsTime(Date dtm) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

		return sdf.format(dtm);

	}

	public static String formatCurrency(double dbl) {
		// Groups the integer part by threes and always shows three decimals, rounding half-even;
		// 1234.5 gives "1,234.500".
		DecimalFormat df = new DecimalFormat(",##0.000");

		return df.format(dbl);

	}
	
	/**
	 * Two decimals with grouping; 1234.567 gives "1,234.57".
	 */
	public static String formatCurrency2(double dbl) {
		DecimalFormat df = new DecimalFormat(",##0.00");

		return df.format(dbl);

	}
	
	public static String formatCurrency3(double dbl) {
		DecimalFormat df = new DecimalFormat(",##0.000");

		return df.format(dbl);

	}
	public static String formatCurrency3(BigDecimal dbl) {
		DecimalFormat df = new DecimalFormat(",##0.000");

		return df.format(dbl);

	}
	public static String formatCurrency4(double dbl) {
		DecimalFormat df = new DecimalFormat(",##0.0000");

		return df.format(dbl);

	}
	
	public static String formatCurrency4(BigDecimal dbl) {
		DecimalFormat df = new DecimalFormat(",##0.0000");

		return df.format(dbl);

	}
	
	public static String formatCurrency(BigDecimal dbl) {
		// Unlike the double overload, this pattern has no grouping; 1234.5 gives "1234.500".
		DecimalFormat df = new DecimalFormat("0.000");

		return df.format(dbl);

	}
		public static String formatCurrency4L(BigDecimal dbl) {
			DecimalFormat df = new DecimalFormat("0.0000");

			return df.format(dbl);

		}
		
		public static String formatCurrency4L(double dbl) {
			DecimalFormat df = new DecimalFormat("0.0000");

			return df.format(dbl);

		}
	
	public static String formatCurrency2(BigDecimal dbl) {
			DecimalFormat df = new DecimalFormat("0.00");

			return df.format(dbl);

		}
	
	public static String formatCurrency1(BigDecimal dbl) {
		DecimalFormat df = new DecimalFormat("0.0");

		return df.format(dbl);

	}
	
	public static String formatAsKg(BigDecimal dbl) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(dbl);
	}
	
	public static String formatAsKg(double dbl) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(dbl);
	}

	public static String formatAsInt(BigDecimal dbl) {
		// Rounds half-even to a whole number, so 2.5 gives "2" and 3.5 gives "4".
		DecimalFormat df = new DecimalFormat("0");
		return df.format(dbl);
	}
	
	public static String formatAsInt(double dbl) {
		DecimalFormat df = new DecimalFormat("0");
		return df.format(dbl);
	}
}
