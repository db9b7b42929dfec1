/*
 * Models one native ad as public fields marked @Expose, so a Gson instance that skips unexposed
 * fields still reads them.
 */
package com.gm.racing.data;

import com.google.gson.annotations.Expose;

/**
 * Clase que modela la publicidad nativa
 */

public class NativeAd {

    @Expose
    public String landing_url;
    @Expose
    public String cta;
    @Expose
    public com.gm.racing.data.icon_xhdpi icon_xhdpi;
    @Expose
    public String subtitle;
    @Expose
    public String image;
    @Expose
    public String title;

}
