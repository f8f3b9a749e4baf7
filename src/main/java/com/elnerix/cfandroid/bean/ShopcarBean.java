/*
 * An empty class with no fields or methods, so any JSON mapped to it keeps nothing.
 */
package com.elnerix.cfandroid.bean;

public class ShopcarBean {

}
