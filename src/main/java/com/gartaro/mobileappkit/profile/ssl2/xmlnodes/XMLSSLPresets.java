/*
 * Pairs an int preset count with the list of XMLSSLPreset entries.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class XMLSSLPresets {
    public int SSLNBPRESET;
    public List<XMLSSLPreset> presetList;
}
