/*
 * Holds a nullable index, minimum and maximum for one range entry.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLSSLChannelDMXRange {
    public Integer SSLCHANNELRANGEINDEX;
    public Integer SSLCHANNELRANGEMIN;
    public Integer SSLCHANNELRANGEMAX;
}
