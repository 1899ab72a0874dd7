/*
 * Pairs an int range count with a list of XMLSSLChannelDMXRange entries, unchecked against each
 * other.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLSSLChannelDMXRanges {
    public int SSLCHANNELNBRANGE;
    public List<XMLSSLChannelDMXRange> rangeList;
}
