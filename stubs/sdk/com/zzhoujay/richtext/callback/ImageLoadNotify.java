// Stand-in for RichText's ImageLoadNotify callback (com.zzhoujay.richtext.callback), which no registry serves: told each time an image getter finishes one image.
package com.zzhoujay.richtext.callback;

public interface ImageLoadNotify {
    void done(Object from);
}
