/*
 * Pairs an int mode count with the list of XMLSSLMode entries.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLSSLModes {
    public int SSLNBMODE;
    public List<XMLSSLMode> modeList;
}
