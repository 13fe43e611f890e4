// Stand-in for RichText's ImageHolder (com.zzhoujay.richtext), which no registry serves: one image of the rendered text and its source address.
package com.zzhoujay.richtext;

public class ImageHolder {
    private final String source;

    public ImageHolder(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
