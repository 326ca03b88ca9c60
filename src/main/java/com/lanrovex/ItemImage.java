/*
 * Couples an image URL with an ImageView so both travel as one Item.
 */
package com.lanrovex;

import android.widget.ImageView;

public class ItemImage implements Item {
    public String strUrl;
    public ImageView vwImage;
    public ItemImage(String url, ImageView iv) {
        strUrl = url;
        vwImage = iv;
    }
}
