/*
 * Mutable holder for one channel: a name, an int type, nullable Integer settings, beam and range
 * groups, and a list of preset groups.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLSSLChannel {
    public String SSLCHANNELNAME;
    /**
     * Primitive int, so an unset value reads 0, while the Integer fields here can stay null.
     */
    public int SSLCHANNELTYPE;
    public Integer SSLCHANNELMSB;
    public Integer SSLCHANNELLSB;
    public String SSLCHANNELTYPEINDEX;
    public Integer SSLCHANNEL16BITSINDEX;
    public String SSLCHANNEL2PRESETS;
    public XMLSSLChannelBeams SSLBEAMS;
    public XMLSSLChannelDMXRanges SSLCHANNELDMXRANGES;
    public Integer SSLCHANNELCOLORMIN;
    public Integer SSLCHANNELCOLORMAX;
    public String SSLCHANNELICON;
    public List<XMLSSLPresets> presetsList;
}
