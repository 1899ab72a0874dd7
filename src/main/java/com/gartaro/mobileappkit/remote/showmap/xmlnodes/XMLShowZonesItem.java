/*
 * Wraps one XMLShowZone with the int index it is listed under.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLShowZonesItem {

    public int index;
    public XMLShowZone zone;
}
