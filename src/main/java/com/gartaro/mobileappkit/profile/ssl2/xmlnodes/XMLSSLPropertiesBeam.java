/*
 * Nullable Integer x and y position for one beam.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLSSLPropertiesBeam {
    public Integer SSLBEAMPOSX;
    public Integer SSLBEAMPOSY;
}
