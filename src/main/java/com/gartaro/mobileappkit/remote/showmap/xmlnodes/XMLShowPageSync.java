/*
 * Holds the enabled setting as a string, not a boolean.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLShowPageSync {

    public String enabled;
}
