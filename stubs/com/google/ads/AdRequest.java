package com.google.ads;

/**
 * Stand-in for the Google ads SDK's request, which is not rebuilt here: it carries nothing.
 */
public class AdRequest {

    /**
     * Empty here; the real enum lists failure codes such as NO_FILL.
     */
    public enum ErrorCode {
    }
}
