/*
 * Holds a name plus one properties object and one modes group.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLSSLLibrary {

    public String SSLNAME;
    public XMLSSLProperties SSLPROPERTIES;
    public XMLSSLModes SSLMODES;
}
