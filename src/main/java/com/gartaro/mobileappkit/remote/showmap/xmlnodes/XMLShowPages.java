/*
 * Pairs a page count with a list of indexed page entries.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLShowPages {

    public int count;
    public List<XMLShowPagesItems> pagesItems;

}
