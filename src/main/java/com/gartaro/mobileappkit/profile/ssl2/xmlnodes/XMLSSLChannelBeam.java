/*
 * Holds one int beam index; being primitive, it defaults to 0.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLSSLChannelBeam {
    public int SSLBEAMINDEX;
}
