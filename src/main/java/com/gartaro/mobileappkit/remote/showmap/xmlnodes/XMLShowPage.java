/*
 * One page: a name, a userActionAllowed string, a sync object and an int affected page.
 */
package com.gartaro.mobileappkit.remote.showmap.xmlnodes;

import androidx.annotation.Keep;

@Keep
public class XMLShowPage {

    public String name;
    public String userActionAllowed;
    public XMLShowPageSync synchronisation;
    public int affectedPage;
}
