// Stand-in for Cling's UDN: a device's unique device name.
package org.fourthline.cling.model.types;

public class UDN {
    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    public String getIdentifierString() {
        return identifierString;
    }
}
