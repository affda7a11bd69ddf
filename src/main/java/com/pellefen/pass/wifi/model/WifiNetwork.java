package com.pellefen.pass.wifi.model;

/**
 * One network of a scan, as MainActivity's receiver tags it. The level is the dBm value as a string.
 */
public class WifiNetwork {

    private String ssid;
    private String level;
    private String bssid;
    private String security;

    /**
     * Values are kept as given and never checked or changed later, so any may be null.
     */
    public WifiNetwork(String ssid, String level, String bssid, String security) {
        this.ssid = ssid;
        this.level = level;
        this.bssid = bssid;
        this.security = security;
    }

    public String getSsid() {
        return ssid;
    }

    public String getLevel() {
        return level;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSecurity() {
        return security;
    }
}
