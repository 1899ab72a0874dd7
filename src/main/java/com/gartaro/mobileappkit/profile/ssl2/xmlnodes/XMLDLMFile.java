/*
 * Plain holder tying a type string and a version string to one XMLSSLLibrary; @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLDLMFile {
    public String TYPE;
    public String VERSION;
    public XMLSSLLibrary SSLLIBRARY;
}
