/*
 * Receives one loaded feed ad as an AdData on success.
 */
package com.ralrelix.reader.util;

public interface ADDataCallBack {
    void requestSuccess(AdData adData);
}
