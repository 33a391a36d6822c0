/*
 * Holds one station's report as readfeed assembles it: distance in whole nautical miles and
 * bearing in whole degrees from the user, altimeter in hectopascals (0 when missing from the
 * feed), elevation as text such as "32 ft" or a single space, and flight rules or "No Data".
 * Values are set only in the constructor and read through getters.
 */
package com.zalretec.metartafapp.Location;

public class LocationMetar {
    private String icaoCode;
    /**
     * Site name from the station lookup; it can be null when the station had no entry there.
     */
    private String state;
    private float altimeter;
    private String flightRule;
    private String rawText;
    private int distance;
    private int bearing;
    private String elevation;

    public LocationMetar(String icaoCode,String state, float altimeter, String flightRule, String rawText, int distance, int bearing , String elevation){
        this.icaoCode = icaoCode;
        this.state = state;
        this.altimeter = altimeter;
        this.flightRule = flightRule;
        this.rawText = rawText;
        this.distance = distance;
        this.bearing = bearing;
        this.elevation = elevation;
    }


    public String getElevation() {
        return elevation;
    }

    public int getBearing() {
        return bearing;
    }

    /**
     * LocationActivity sorts the list by this value.
     */
    public int getDistance() {
        return distance;
    }

    public String getRawText() {
        return rawText;
    }

    public String getIcaoCode() {
        return icaoCode;
    }

    public String getState() {
        return state;
    }

    public float getAltimeter() {
        return altimeter;
    }

    public String getFlightRule() {
        return flightRule;
    }
}
