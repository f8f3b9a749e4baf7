/*
 * An empty class with no fields or methods.
 */
package com.elnerix.cfandroid.bean.home_page;

public class HomePageBottomInfo {

}
