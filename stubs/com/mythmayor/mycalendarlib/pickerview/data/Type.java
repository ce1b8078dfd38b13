package com.mythmayor.mycalendarlib.pickerview.data;

/**
 * Stand-in for mycalendarlib's picker types: which fields the picker shows.
 */
public enum Type {
    ALL,
    YEAR_MONTH_DAY,
    HOURS_MINS
}
