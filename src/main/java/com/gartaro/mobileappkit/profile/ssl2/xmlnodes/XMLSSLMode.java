/*
 * One mode: a string index, a string channel count and its channels.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLSSLMode {
    public String SSLMODEINDEX;
    public String SSLNBCHANNEL;
    public List<XMLSSLChannel> channelList;
}
