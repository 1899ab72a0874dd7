/*
 * One scene: a name, a hasPicture string, and int page and zone numbers.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLShowScene {

    public String name;
    public String hasPicture;
    public int affectedPage;
    public int affectedZone;
}
