/*
 * Pairs an int beam count with a list of XMLSSLChannelBeam entries; nothing here keeps the two
 * equal.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLSSLChannelBeams {
    public int SSLNBBEAMS;
    public List<XMLSSLChannelBeam> beamList;
}
