/*
 * Pairs an int beam count with a list of XMLSSLPropertiesBeam entries.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLSSLPropertiesBeams {
    public int SSLNBBEAMS;
    public List<XMLSSLPropertiesBeam> beamList;
}
