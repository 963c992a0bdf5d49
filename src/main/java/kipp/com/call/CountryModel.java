/*
 * Holds two display strings for one country, its flag-and-name text and its calling code, with no
 * setters; CustomAdapterCountry reads both to fill a row.
 */
package kipp.com.call;

public class CountryModel {

    private String flagAndCountry;
    private String callingCode;

    public CountryModel() {
    }

    public CountryModel(String flagAndCountry, String callingCode) {
        this.flagAndCountry = flagAndCountry;
        this.callingCode = callingCode;
    }

    public String getFlagAndCountry() {
        return flagAndCountry;
    }

    public String getCallingCode() {
        return callingCode;
    }
}
