// Stand-in for AndroidRichEditor's IOssServer (com.sophimp.are.listener), which no registry serves: how Html resolves an image src to a loadable address.
package com.sophimp.are.listener;

public interface IOssServer {
    /** Whether the src already names a server address. */
    boolean isServerPath(String path);

    /** The full address of a server-side image. */
    String getMemoAndDiaryImageUrl(String url);

    /** The address prefix for an image stored under a relative key of the given type. */
    String obtainOssPrefixByType(String type);
}
