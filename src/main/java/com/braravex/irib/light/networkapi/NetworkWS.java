/*
 * Builds request URLs for the update-structure endpoint by filling a caller's identifier into a
 * template that already carries the app version.
 */
package com.braravex.irib.light.networkapi;

import com.braravex.irib.light.common.Utilities;

public class NetworkWS {

    private static final String BASE_URL = "http://app-server.example/android_init";

    private static final String GET_UPDATE_DATA = BASE_URL + "/getUpdateStructre.aspx?f=%s&ver=" + Utilities.APP_VERSION;

    private static final String GET_UPDATE_DATA_WITH_REGID = BASE_URL + "/getUpdateStructre.aspx?r=%s&ver=" + Utilities.APP_VERSION;

    /**
     * String.format fills the single %s, so a null tokenId becomes the text "null" in the f
     * parameter.
     */
    public static String getJsonStructData(String tokenId) {
        return String.format(GET_UPDATE_DATA, tokenId);
    }

    public static String getJsonStructDataWithRegId(String regId) {
        return String.format(GET_UPDATE_DATA_WITH_REGID, regId);
    }
}
