/*
 * Value holder for one TAF row, the station code and the forecast text, set only in the
 * constructor.
 */
package com.zalretec.metartafapp;

public class TafReport {
    private String icaoCode;
    private String tafReport;

    public TafReport(String icaoCode, String tafReport) {
        this.icaoCode = icaoCode;
        this.tafReport = tafReport;
    }

    public String getIcaoCode() {
        return icaoCode;
    }

    public String getTafReport() {
        return tafReport;
    }
}
