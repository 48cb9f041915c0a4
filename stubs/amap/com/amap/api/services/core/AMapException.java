/* Stand-in for AMap search's AMapException: the result codes of a search. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The search could not be answered (here: the place list could not be read). */
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;
}
