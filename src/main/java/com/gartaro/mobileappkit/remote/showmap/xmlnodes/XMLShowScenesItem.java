/*
 * Wraps one XMLShowScene with the int index it is listed under.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLShowScenesItem {

    public int index;
    public XMLShowScene scene;
}
