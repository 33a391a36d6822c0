/*
 * Value holder for one METAR row: station code, raw report text and flight-rules category, set
 * only in the constructor and read through getters.
 */
package com.zalretec.metartafapp;

public class MetarReport {
    private String icaoCode;
    private String rawText;
    private String flightRules;

    public MetarReport(String icaoCode, String rawText, String flightRules) {
        this.icaoCode = icaoCode;
        this.rawText = rawText;
        this.flightRules = flightRules;
    }

    public String getIcaoCode() {
        return icaoCode;
    }

    public String getRawText() {
        return rawText;
    }

    public String getFlightRules() {
        return flightRules;
    }
}
