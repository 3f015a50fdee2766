/*
 * Declares an empty public class with no fields or methods.
 */
package com.js671.weishopcopy.entity;

public class Titles {
	
}
