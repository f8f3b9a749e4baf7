/*
 * A generic response envelope that pairs an int status and a message with a payload of type T.
 */
package com.elnerix.cfandroid.base;

public class BaseResult<T> {

    public int status;
    public String msg;
    public T data;
}
