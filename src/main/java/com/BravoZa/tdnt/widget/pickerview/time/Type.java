package com.BravoZa.tdnt.widget.pickerview.time;

/**
 * Which fields the time picker shows.
 */
public enum Type {
    // 年月日
    YEAR_MONTH_DAY,
    // 年月
    YEAR_MONTH
}
