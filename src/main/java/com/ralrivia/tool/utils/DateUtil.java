/*
 * Works out an age in whole years from a yyyyMMdd string against today's calendar date, and cuts
 * such a string out of fixed positions in an ID number. Both swallow parse and index errors and
 * return 0 or an empty string.
 */
package com.ralrivia.tool.utils;

import java.util.Calendar;

/**
 * 时间相关
 */
public class DateUtil {

    /**
     * 计算年龄，birthday 格式为 yyyyMMdd
     */
    public static int calculateAge(String birthday) {
        try {
            int age = 0;
            Calendar currentCalendar = Calendar.getInstance();
            int birthYear = Integer.parseInt(birthday.substring(0, 4));
            int birthMonth = Integer.parseInt(birthday.substring(4, 6));
            int birthDay = Integer.parseInt(birthday.substring(6, 8));
            int year = currentCalendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to compare it with the 1–12 month in the
            // string.
            int month = currentCalendar.get(Calendar.MONTH) + 1;
            int day = currentCalendar.get(Calendar.DAY_OF_MONTH);
            // 今年生日还没到，少算一岁
            if (birthMonth >= month && (birthMonth != month || birthDay > day)) {
                // Birth month 6, day 15 against current month 6, day 10: the months are equal and
                // 15 > 10, so one year is taken off.
                age = year - birthYear - 1;
            } else {
                age = year - birthYear;
            }
            return age;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 从身份证号中获取生日
     */
    public static String getBirthday(String idCard) {
        String birthday = "";
        try {
            // Characters 6 to 13 are joined back unchanged into yyyyMMdd; an input shorter than 14
            // characters throws and the empty string is returned.
            birthday = String.format("%s%s%s", idCard.substring(6, 10), idCard.substring(10, 12), idCard.substring(12, 14));
        } catch (Exception e) {

        }
        return birthday;
    }

}
