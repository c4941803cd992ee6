package com.dormevo.restpos;

/**
 * The working hours of the Op screens: the punch records, hours and pay per user of
 * WorkingHourActivity.
 */
public class OpWorkingHourActivity extends WorkingHourActivity {
}
