/*
 * Pairs a count with XMLShowTimeTrigger entries, held directly rather than in indexed items.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLShowTimeTriggers {

    public int count;
    public List<XMLShowTimeTrigger> TimeTriggerItems;

}
