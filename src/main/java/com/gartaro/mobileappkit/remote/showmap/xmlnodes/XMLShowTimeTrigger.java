/*
 * A type string with int scene, hour and minute, all unchecked.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLShowTimeTrigger {

    public String type;
    public int scene;
    public int hour;
    public int minute;
}
