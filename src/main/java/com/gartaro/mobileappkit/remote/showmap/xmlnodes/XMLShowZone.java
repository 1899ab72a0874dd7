/*
 * Holds a single string name for one zone.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLShowZone {

    public String name;
}
