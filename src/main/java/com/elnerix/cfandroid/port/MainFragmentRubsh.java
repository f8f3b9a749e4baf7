/*
 * Callback contract for anything that can be told to reload its content.
 */
package com.elnerix.cfandroid.port;

public interface MainFragmentRubsh {
    void refresh();
}
