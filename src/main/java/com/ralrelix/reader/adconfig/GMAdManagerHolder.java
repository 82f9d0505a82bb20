/*
 * Empty class with no members or behaviour.
 */
package com.ralrelix.reader.adconfig;

public class GMAdManagerHolder {
}
