/*
 * Image view that replaces each space in an image URL with %20 before any of the three setImageUrl
 * overloads passes it on to SmartImageView. The loader therefore never receives a literal space.
 */
package com.gm.racing.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

/**
 * Se usa para limpiar la url de espacios antes de cargar la imagen.
 */
public class F1SmartImageView extends SmartImageView {
    private static final String TAG = F1SmartImageView.class.getSimpleName();

    public F1SmartImageView(Context context) {
        super(context);
    }

    public F1SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public F1SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource) {
        super.setImageUrl(cleanUrl(url), fallbackResource, loadingResource);
    }

    @Override
    public void setImageUrl(String url, Integer fallbackResource) {
        super.setImageUrl(cleanUrl(url), fallbackResource);
    }

    @Override
    public void setImageUrl(String url) {
        super.setImageUrl(cleanUrl(url));
    }

    /**
     * Only spaces are encoded, and other characters are left alone, so "a b.png" becomes
     * "a%20b.png". Null is returned unchanged, so the parent receives null.
     */
    protected String cleanUrl(String url) {
        if(url != null) {
            url = url.replace(" ", "%20");
        }
        return url;
    }
}
