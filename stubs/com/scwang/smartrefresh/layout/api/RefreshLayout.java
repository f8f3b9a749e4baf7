package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the SmartRefreshLayout 1.0 library: the type handed to the refresh and load-more
 * callbacks. Callers only pass it around, so it declares nothing.
 */
public interface RefreshLayout {
}
