/*
 * Wraps one XMLShowPage with the int index it is listed under.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLShowPagesItems {

    public int index;
    public XMLShowPage page;
}
