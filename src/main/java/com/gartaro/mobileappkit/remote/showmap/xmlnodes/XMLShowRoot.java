/*
 * Top node holding identifying strings, a channel count, a nullable Long timestamp, and the page,
 * zone, scene and time-trigger groups.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLShowRoot {

    public String software;
    public String xhlVersion;
    public String uUID;
    public int channelCount;
    public Long timeStamp;
    public XMLShowPages pages;
    public XMLShowZones zones;
    public XMLShowScenes scenes;
    public XMLShowTimeTriggers timeTriggers;


}
