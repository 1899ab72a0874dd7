/*
 * Pairs a zone count with a list of indexed zone entries.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLShowZones {

    public int count;
    public List<XMLShowZonesItem> zonesItems;

}
