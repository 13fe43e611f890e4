// Stand-in for RichText's RichTextConfig (com.zzhoujay.richtext), which no registry serves: the render settings handed to an ImageGetter (the app reads none of them).
package com.zzhoujay.richtext;

/**
 * Empty in this stub, unlike the library's RichTextConfig, which holds the render settings.
 */
public class RichTextConfig {
}
