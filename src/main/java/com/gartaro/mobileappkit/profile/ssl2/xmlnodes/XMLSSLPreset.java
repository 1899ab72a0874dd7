/*
 * Mutable holder for one preset: a name, Float parameter bounds, an int type, an id string,
 * nullable Integer start, end, default and color values, and two more strings.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLSSLPreset {
    public String SSLPRESETNAME;
    /**
     * Float, not float, so an absent bound stays null instead of reading 0.0.
     */
    public Float SSLPRESETPARAMMIN;
    public Float SSLPRESETPARAMMAX;
    public int SSLPRESETTYPE;
    public String SSLPRESETID;
    public Integer SSLPRESETDMXSTART;
    public Integer SSLPRESETDMXEND;
    public Integer SSLPRESETDMXDEFAULT;
    public Integer SSLPRESETDEFAULTPRESET;
    public Integer SSLPRESETROTARY;
    public Integer SSLPRESETSHAKE;
    public Integer SSLPRESETCOLOR;
    public Integer SSLPRESETCOLOR2;
    public Integer SSLPRESETCOLOR3;
    public Integer SSLPRESETCOLOR4;
    public String SSLPRESETICON;
    public String SSLPRESETSHOWDIMMER;
}
