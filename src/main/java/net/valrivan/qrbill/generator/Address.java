package net.valrivan.qrbill.generator;

/**
 * Combined address (type K): name, two free address lines and the country code.
 */
public class Address {

    String name;
    String addressLine1;
    String addressLine2;
    String countryCode;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
