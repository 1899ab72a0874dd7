/*
 * Mutable holder of descriptive properties such as ids, names, sizes, lamp data, pan and tilt
 * settings and file names. All fields but two are raw strings, so any numeric use of them needs
 * parsing from text. Only SSLFIXTTYPE holds a number and only SSLBEAMS is nested.
 */
package com.gartaro.mobileappkit.profile.ssl2.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLSSLProperties {
    public String SSLRDMFIXTUREID;
    public String SSLRDMFIXTURENAME;
    public String SSLRDMMANUFACTURERID;
    public String SSLRDMMANUFACTURERNAME;
    public String SSLCOLOR;
    public String SSLLAMPREF;
    public String SSLSIZEX;
    public String SSLSIZEY;
    public String SSLSIZEZ;
    public String SSLLAMPTYPE;
    public String SSLLAMPLIFE;
    public String SSLLAMPLUX;
    public String SSLLAMPPOWER;
    public String SSLLAMPTEMP;
    public String SSLWEIGHT;
    public String SSLCREATOR;
    public String SSLFIXTFAMILY;
    /**
     * Integer, so it can be null when absent, unlike a primitive int.
     */
    public Integer SSLFIXTTYPE;
    public XMLSSLPropertiesBeams SSLBEAMS;
    public String SSLPANCENTER;
    public String SSLTILTCENTER;
    public String SSLINVPAN;
    public String SSLINVTILT;
    public String SSLAMPLIPAN;
    public String SSLAMPLITILT;
    public String SSLTIMEPAN;
    public String SSLTIMETILT;
    public String SSLBEAMOPENING2;
    public String SSLBEAMOPENING;
    public String SSLBEAMTYPE;
    public String SSL3DOBJECTFILE;
    public String SSL3DOBJECTFILE2;
    public String SSLTYPEDRAW;
    public String SSLICON;
}
