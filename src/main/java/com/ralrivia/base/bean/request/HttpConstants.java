/*
 * Builds server URLs from a system property read on every call, so a later change to the property
 * takes effect at once. getBUS_API returns a format string whose %s takes the API path.
 */
package com.ralrivia.base.bean.request;

/**
 * Server addresses, all built from the system property "workshop.server", read at call time.
 */
public class HttpConstants {
    public static String APPType = "Release";

    private static String getServer() {
        return System.getProperty("workshop.server", "http://127.0.0.1:18765");
    }

    public static String getBUS_API() {
        return getServer() + "/api/%s";
    }

    public static String getCampaignUrl() {
        return getServer() + "/h5/campaign.html";
    }

    public static String getUploadUrl() {
        return getServer() + "/upload";
    }
}
