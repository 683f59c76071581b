/*
 * Turns message timestamps in seconds into short display labels. Each method compares the message
 * time with cutoffs derived from the current time and takes the first cutoff the message falls
 * after. The cutoffs move one Calendar backwards, first to today's midnight, then one day earlier,
 * and so on. getTimeStr separates today, yesterday, this year and earlier years; getChatTimeStr
 * and getIndexTimeStr also name the weekday for the past week, and the chat version appends hours
 * and minutes. The yesterday text and the year, month and day units come from the application's
 * string resources, while getWeekDay maps Calendar day-of-week numbers to fixed Chinese names.
 */
package com.cyrevel.ui.tim;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 1、今天：显示发表时间的具体时间（几点几分），如：09:42；
 * <p/>
 * 2、昨天：显示“昨天”，如：昨天；
 * <p/>
 * 3、往昨（今年前）：显示月日；
 * <p/>
 * 4、跨年（去年或更早）：显示年月日。
 * <p/>
 * <p/>
 * 带聊天页的时间解析：
 * <p/>
 * 1、今天：时+分；2、 昨天 + 时+ 分；3、以周显示： 星期几 + 时+ 分；4、以月显示： 几月几日 + 时+ 分；5、年： 几年几月几日 + 时+ 分
 */
public class TimeUtil {
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private TimeUtil() {
	}

	/**
	 * 获取时间显示名称
	 *
	 * @param timeS 时间戳 （秒）
	 * @return 1、今天：显示发表时间的具体时间（几点几分），如：09:42；
	 * 2、昨天：显示“昨天”，如：昨天；
	 * 3、往昨（今年前）：显示月日；
	 * 4、跨年（去年或更早）：显示年月日。
	 */
	public static String getTimeStr(long timeS) {

		String timeStr = "";
		// Zero counts as no timestamp and yields an empty string; the other two methods do the
		// same.
		if (timeS == 0) {
			return timeStr;
		}

		Calendar calendar = Calendar.getInstance();
		// Converted to milliseconds, the unit Calendar expects.
		calendar.setTimeInMillis(timeS * 1000);

		Date msgTime = calendar.getTime();

		Calendar nowCalendar = Calendar.getInstance();
		// A message time later than now, for example when the device clock runs behind, is shown
		// as hours and minutes only.
		if (nowCalendar.before(calendar)) {// 如果判断用户的时钟与当前服务器相同，这里就不存在了
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			timeStr = simpleDateFormat.format(msgTime);
			return timeStr;
		}
		// Truncating now to today's midnight gives the first cutoff; before is strict, so a
		// message at exactly midnight does not count as today.
		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		nowCalendar.set(Calendar.MINUTE, 0);
		nowCalendar.set(Calendar.SECOND, 0);
		nowCalendar.set(Calendar.MILLISECOND, 0);
		if (nowCalendar.before(calendar)) {// 今天时间
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			timeStr = simpleDateFormat.format(msgTime);
		} else {
			// Stepping back one day gives the yesterday cutoff: a message at 23:00 yesterday is
			// after yesterday's midnight and gets the yesterday string.
			nowCalendar.add(Calendar.DAY_OF_MONTH, -1);
			if (nowCalendar.before(calendar)) {
				timeStr = DoctorApplication.getInstance().getResources().getString(R.string.time_yesterday);

			} else {
				// Moves the cutoff to 1 January of the current year. Later messages show month and
				// day, and older ones the full date.
				nowCalendar.set(Calendar.DAY_OF_MONTH, 1);
				nowCalendar.set(Calendar.MONTH, Calendar.JANUARY);
				// The year is reset because stepping back can leave the previous year: if today is
				// 1 January, yesterday's midnight lies in the previous year, and without this line
				// the cutoff would be 1 January of that year.
				nowCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
				if (nowCalendar.before(calendar)) {
					// The pattern letters M and d print no leading zeros here, while the
					// older-date pattern below uses MM and dd.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M" + DoctorApplication.getInstance().getResources().getString(R.string.time_month) + "d" + DoctorApplication.getInstance().getResources().getString(R.string.time_day));
					timeStr = simpleDateFormat.format(msgTime);
				} else {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy" + DoctorApplication.getInstance().getResources().getString(R.string.time_year) + "MM" + DoctorApplication.getInstance().getResources().getString(R.string.time_month) + "dd" + DoctorApplication.getInstance().getResources().getString(R.string.time_day));
					timeStr = simpleDateFormat.format(msgTime);
				}
			}
		}
		return timeStr;
	}


	/**
	 * 获取聊天页面时间显示名称
	 *
	 * @param timeS 时间戳 （秒）
	 * @return 1、今天：时+分；2、 昨天 + 时+ 分；3、以周显示： 星期几 + 时+ 分；4、以月显示： 几月几日 + 时+ 分；5、年： 几年几月几日 + 时+ 分
	 */

	public static String getChatTimeStr(long timeS) {

		String timeStr = "";
		if (timeS == 0) {
			return timeStr;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeS * 1000);

		Date msgTime = calendar.getTime();
		Calendar nowCalendar = Calendar.getInstance();
		if (nowCalendar.before(calendar)) {// 如果判断用户的时钟与当前服务器相同，这里就不存在了
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			timeStr = simpleDateFormat.format(msgTime);
			return timeStr;
		}

		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		nowCalendar.set(Calendar.MINUTE, 0);
		nowCalendar.set(Calendar.SECOND, 0);
		nowCalendar.set(Calendar.MILLISECOND, 0);

		if (nowCalendar.before(calendar)) {// 今天
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			timeStr = simpleDateFormat.format(msgTime);
		} else {
			nowCalendar.add(Calendar.DAY_OF_MONTH, -1);
			if (nowCalendar.before(calendar)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
				// The yesterday label is followed by a space and hours and minutes.
				timeStr = DoctorApplication.getInstance().getResources().getString(R.string.time_yesterday) + " " + simpleDateFormat.format(msgTime);

			} else {// 一周之内判断星期几
				// Each fallback first undoes the previous step (+k) and then subtracts k+1 days,
				// so the net effect moves the cutoff one more day back from today's midnight: two
				// days back here, down to seven days back in the last weekday branch.
				nowCalendar.add(Calendar.DAY_OF_MONTH, 1);
				nowCalendar.add(Calendar.DAY_OF_MONTH, -2);
				if (nowCalendar.before(calendar)) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
					// The weekday is read from the cutoff, not from the message, because the
					// message lies after that midnight but not after the next later cutoff, so
					// both fall on the same day.
					int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
					timeStr = getWeekDay(week) + " " + simpleDateFormat.format(msgTime);
				} else {
					nowCalendar.add(Calendar.DAY_OF_MONTH, 2);
					nowCalendar.add(Calendar.DAY_OF_MONTH, -3);
					// Example: today is Wednesday and the message is Sunday 15:00; the Wednesday,
					// Tuesday and Monday cutoffs fail, Sunday's midnight passes here, and
					// getWeekDay(1) gives 星期天 15:00.
					if (nowCalendar.before(calendar)) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
						int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
						timeStr = getWeekDay(week) + " " + simpleDateFormat.format(msgTime);
					} else {
						nowCalendar.add(Calendar.DAY_OF_MONTH, 3);
						nowCalendar.add(Calendar.DAY_OF_MONTH, -4);
						if (nowCalendar.before(calendar)) {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
							int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
							timeStr = getWeekDay(week) + " " + simpleDateFormat.format(msgTime);
						} else {
							nowCalendar.add(Calendar.DAY_OF_MONTH, 4);
							nowCalendar.add(Calendar.DAY_OF_MONTH, -5);
							if (nowCalendar.before(calendar)) {
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
								int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
								timeStr = getWeekDay(week) + " " + simpleDateFormat.format(msgTime);
							} else {
								nowCalendar.add(Calendar.DAY_OF_MONTH, 5);
								nowCalendar.add(Calendar.DAY_OF_MONTH, -6);
								if (nowCalendar.before(calendar)) {
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
									int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
									timeStr = getWeekDay(week) + " " + simpleDateFormat.format(msgTime);
								} else {
									nowCalendar.add(Calendar.DAY_OF_MONTH, 6);
									// Seven days back is the last weekday cutoff; older messages
									// fall through to the date formats.
									nowCalendar.add(Calendar.DAY_OF_MONTH, -7);
									if (nowCalendar.before(calendar)) {
										SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
										int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
										timeStr = getWeekDay(week) + " " + simpleDateFormat.format(msgTime);
									} else {
										// 其他时间
										nowCalendar.set(Calendar.DAY_OF_MONTH, 1);
										// For messages older than seven days before today, the
										// month and day are shown within the current year, and
										// the full date before it.
										nowCalendar.set(Calendar.MONTH, Calendar.JANUARY);
										// Same current-year reset as in getTimeStr, since stepping
										// back seven days can cross into the previous year.
										nowCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
										if (nowCalendar.before(calendar)) {
											// Dates in the chat also carry a space and HH:mm after
											// the month and day.
											SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M" + DoctorApplication.getInstance().getResources().getString(R.string.time_month) + "d" + DoctorApplication.getInstance().getResources().getString(R.string.time_day) + " HH:mm");
											timeStr = simpleDateFormat.format(msgTime);
										} else {
											SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy" + DoctorApplication.getInstance().getResources().getString(R.string.time_year) + "MM" + DoctorApplication.getInstance().getResources().getString(R.string.time_month) + "dd" + DoctorApplication.getInstance().getResources().getString(R.string.time_day) + " HH:mm");
											timeStr = simpleDateFormat.format(msgTime);
										}
									}
								}
							}
						}
					}

				}
			}
		}
		return timeStr;
	}

	/**
	 * 获取首页时间显示名称
	 *
	 * @param timeS 时间戳 （秒）
	 * @return 今天：时+分；昨天；以周显示： 星期几；以月显示： 几月几日；年： 几年几月几日
	 */

	public static String getIndexTimeStr(long timeS) {

		String timeStr = "";
		if (timeS == 0) {
			return timeStr;
		}

		Calendar calendar = Calendar.getInstance();
		// The message calendar uses GMT here; before compares instants, and msgTime is formatted
		// in SimpleDateFormat's default time zone.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));// 设置统一的时区
		calendar.setTimeInMillis(timeS * 1000);

		Date msgTime = calendar.getTime();
		Calendar nowCalendar = Calendar.getInstance();
		if (nowCalendar.before(calendar)) {// 如果判断用户的时钟与当前服务器相同，这里就不存在了
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			timeStr = simpleDateFormat.format(msgTime);
			return timeStr;
		}

		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		nowCalendar.set(Calendar.MINUTE, 0);
		nowCalendar.set(Calendar.SECOND, 0);
		nowCalendar.set(Calendar.MILLISECOND, 0);

		if (nowCalendar.before(calendar)) {// 今天
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			timeStr = simpleDateFormat.format(msgTime);
		} else {
			nowCalendar.add(Calendar.DAY_OF_MONTH, -1);
			if (nowCalendar.before(calendar)) {
				// Unlike the chat label, yesterday shows only the label, without a time.
				timeStr = DoctorApplication.getInstance().getResources().getString(R.string.time_yesterday);

			} else {// 一周之内判断星期几
				nowCalendar.add(Calendar.DAY_OF_MONTH, 1);
				nowCalendar.add(Calendar.DAY_OF_MONTH, -2);
				if (nowCalendar.before(calendar)) {
					int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
					// Only the weekday name is shown, taken from the cutoff day as in
					// getChatTimeStr.
					timeStr = getWeekDay(week);
				} else {
					nowCalendar.add(Calendar.DAY_OF_MONTH, 2);
					nowCalendar.add(Calendar.DAY_OF_MONTH, -3);
					if (nowCalendar.before(calendar)) {
						int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
						timeStr = getWeekDay(week);
					} else {
						nowCalendar.add(Calendar.DAY_OF_MONTH, 3);
						nowCalendar.add(Calendar.DAY_OF_MONTH, -4);
						if (nowCalendar.before(calendar)) {
							int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
							timeStr = getWeekDay(week);
						} else {
							nowCalendar.add(Calendar.DAY_OF_MONTH, 4);
							nowCalendar.add(Calendar.DAY_OF_MONTH, -5);
							if (nowCalendar.before(calendar)) {
								int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
								timeStr = getWeekDay(week);
							} else {
								nowCalendar.add(Calendar.DAY_OF_MONTH, 5);
								nowCalendar.add(Calendar.DAY_OF_MONTH, -6);
								if (nowCalendar.before(calendar)) {
									int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
									timeStr = getWeekDay(week);
								} else {
									nowCalendar.add(Calendar.DAY_OF_MONTH, 6);
									nowCalendar.add(Calendar.DAY_OF_MONTH, -7);
									if (nowCalendar.before(calendar)) {
										int week = nowCalendar.get(Calendar.DAY_OF_WEEK);
										timeStr = getWeekDay(week);
									} else {
										// 其他时间
										nowCalendar.set(Calendar.DAY_OF_MONTH, 1);
										nowCalendar.set(Calendar.MONTH, Calendar.JANUARY);
										if (nowCalendar.before(calendar)) {
											SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M" + DoctorApplication.getInstance().getResources().getString(R.string.time_month) + "d" + DoctorApplication.getInstance().getResources().getString(R.string.time_day));
											timeStr = simpleDateFormat.format(msgTime);
										} else {
											SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy" + DoctorApplication.getInstance().getResources().getString(R.string.time_year) + "MM" + DoctorApplication.getInstance().getResources().getString(R.string.time_month) + "dd" +DoctorApplication.getInstance().getResources().getString(R.string.time_day));
											timeStr = simpleDateFormat.format(msgTime);
										}
									}
								}
							}
						}
					}

				}
			}
		}
		return timeStr;
	}

	/**
	 * 根据Calendar.DAY_OF_WEEK的值获取星期名称
	 */
	public static String getWeekDay(int week) {
		// Values outside 1 to 7 match no case and return an empty string.
		String time = "";
		switch (week) {
			// Calendar numbers the week from Sunday as 1 to Saturday as 7.
			case 1:
				time = "星期天";
				break;
			case 2:
				time = "星期一";
				break;
			case 3:
				time = "星期二";
				break;
			case 4:
				time = "星期三";
				break;
			case 5:
				time = "星期四";
				break;
			case 6:
				time = "星期五";
				break;
			case 7:
				time = "星期六";
				break;
		}
		return time;
	}

}
