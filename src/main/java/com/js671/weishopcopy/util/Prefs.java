package com.js671.weishopcopy.util;

/** The other version's name for SharedPreferencesUtil (getString, putString). */
public class Prefs extends SharedPreferencesUtil {
}
