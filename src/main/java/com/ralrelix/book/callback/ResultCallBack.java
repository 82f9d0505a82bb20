/*
 * A callback with one method, next, taking no arguments and returning nothing.
 */
package com.ralrelix.book.callback;

public interface ResultCallBack {
    void next();
}
