/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.alvenix.rainbow.bean;

public class RBBrandsMapBean {
}
