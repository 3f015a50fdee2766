/*
 * An empty class with no fields or methods; it holds no data.
 */
package com.js671.weishopcopy.entity;

public class SeckillItemList {
}
