/*
 * Maps a month number to its day count and checks the leap-year rule only for February; any month
 * outside 1 to 12 falls to the default of 100.
 */
package com.example.administrator.takebus.utils.popwindows;

public class DateUtil {
	/**
	 * 返回月份的天数 
	 */
	public static int getNumberOfDays(int year, int month) {
		int retDay;
		switch (month) {
		case 1:
			retDay = 31;
			break;
		case 2:
			// For example, 1900 is divisible by 100 but not by 400, so it gets 28 days.
			retDay = isRunYear(year) ? 29 : 28;
			break;
		case 3:
			retDay = 31;
			break;
		case 4:
			retDay = 30;
			break;
		case 5:
			retDay = 31;
			break;
		case 6:
			retDay = 30;
			break;
		case 7:
			retDay = 31;
			break;
		case 8:
			retDay = 31;
			break;
		case 9:
			retDay = 30;
			break;
		case 10:
			retDay = 31;
			break;
		case 11:
			retDay = 30;
			break;
		case 12:
			retDay = 31;
			break;
		default:
			// 月份无效时无法预测天数，在default下设置一个比较大的天数
			retDay = 100;
		}

		return retDay;
	}
 	
 	/** 
 	 * 对于公历中的年： 
 	 * 能被4整除的年份为普通闰年，能被100整除而不能被400整除的年份不是闰年 
 	 * 能被4整除并且能被400整除的年份是世纪闰年 
 	 * 例如，2000年、1600年、400年、2008年都是闰年，1700年、2300年不是公历闰年。 
 	 */ 
 	private static boolean isRunYear(int year) { 
 		// This is true only when the year is divisible by 4 and not a century year that is
 		// indivisible by 400.
 		return year % 4 != 0 || (year % 100 == 0 && year % 400 != 0) ? false : true; 
 	} 
}
