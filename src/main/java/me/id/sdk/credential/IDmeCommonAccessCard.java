package me.id.sdk.credential;

import me.id.sdk.CardTypes;

/**
 * A credential that is a U.S. Department of Defense Common Access Card.
 */

public class IDmeCommonAccessCard extends MilitaryCard {

    /**
     * Stays null until setEDIPI is called; the constructor sets only the barcode and card type.
     */
    private String edipi;

    /**
     * Of the credential classes shown, only this one carries an EDIPI.
     */
    public IDmeCommonAccessCard(String barcodeValue, CardTypes.CardType type) {

        super(barcodeValue, type);
    }


    /**
     * Gets the Electronic Data Interchange Personal Identifier (EDIPI) value as a String.
     * @return the EDIPI value
     */
    public String getEDIPI() {
        return edipi;
    }

    /**
     * Sets the Electronic Data Interchange Personal Identifier (EDIPI) value as a String.
     * @param edipiValue the EDIPI value
     */
    public void setEDIPI(String edipiValue) {
        edipi = edipiValue;
    }


}
