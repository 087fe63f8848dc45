/*
 * A chat location: latitude, longitude and an address string, all defaulting to zero or empty.
 */
package com.ca.dao;

public class CSChatLocation {

    private Double lat =0.0;
    private Double lng = 0.0;
    private String address = "";

    /**
     * The coordinates are boxed Doubles, so null can be stored, and a caller that unboxes a null
     * value gets a NullPointerException.
     */
    public CSChatLocation(Double lat, Double lng, String address) {
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
