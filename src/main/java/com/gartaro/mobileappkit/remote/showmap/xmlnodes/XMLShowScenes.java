/*
 * Pairs a scene count with a list of indexed scene entries.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLShowScenes {


    public int count;
    public List<XMLShowScenesItem> scenesItems;

}
