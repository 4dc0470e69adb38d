package me.id.sdk.credential;

import me.id.sdk.CardTypes;

/**
 * A credential that is an American state issued drivers license or state issued identity card.
 * You can access state and zip code through this class.
 */

public class IDmeStateLicense extends IDmeCredential {

    /**
     * City, state and zip are kept apart from the street address held in this class.
     */
    private String city;
    private String state;
    private String zip;
    /**
     * This field hides the private address in IDmeCredential. Because getAddress and setAddress
     * are overridden, calls through an IDmeCredential reference also use this field, and the base
     * field stays null for state licenses.
     */
    private String address;
    private String identificationNumber;
    private String eyeColor;
    /**
     * Each code field is stored separately from its readable value; setting one never fills in the
     * other.
     */
    private String eyeColorCode;
    private String sex;
    private String sexCode;
    private String height;
    private String heightCode;
    private String weight;
    /**
     * Dates are kept as unparsed strings. Unlike MilitaryCard, this class has no expired flag, so
     * callers must compare the expiration date themselves.
     */
    private String cardIssuedDate;
    private String expirationDate;

    /**
     * Constructs a state issued driver license credential from a barcode String and a CardType
     * @param barcodeValue the barcode String on the drivers license credential
     * @param type the state issued driver license credential value
     */
    public IDmeStateLicense(String barcodeValue, CardTypes.CardType type) {

        // Only barcode and type reach the base class; all license fields start null.
        super(barcodeValue, type);
    }

    /**
     * Gets the current city of the card holder.
     * @return the city of the cardholder
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets the city of the cardholder
     * @param value the city the cardholder
     */
    public void setCity(String value) {
        city = value;
    }

    /**
     * Gets the state issuing the drivers license.
     * @return the state issuing the drivers license
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the state of the cardholder
     * @param value the state of the cardholder
     */
    public void setState(String value) {
        state = value;
    }

    /**
     * Gets the current zip code of the cardholder
     * @return the zip code of the cardholder
     */
    public String getZip() {
        return zip;
    }

    /**
     * Sets the current zip code of the cardholder
     * @param value the zip code of the cardholder
     */
    public void setZip(String value) {
        zip = value;
    }

    /**
     * Gets the street address of the cardholder (eg: 123 Main Street)
     * @return the street address of the cardholder
     */
    @Override
    public String getAddress() {
        // Returns this class's own address field, never the base-class one.
        return address;
    }

    /**
     * Sets the street address of the cardholder (eg: 123 Main Street)
     * @param value the street address of the cardholder
     */
    @Override
    public void setAddress(String value) {
        // Writes only this class's field; IDmeCredential's address is left untouched.
        address = value;
    }

    /**
     * Gets the identification number for the state issued drivers licence or state issued ID card
     * @return the identification number
     */
    public String getIdentificationNumber() {
        return identificationNumber;
    }

    /**
     * Sets the identification number for the state issued drivers licence or state issued ID card
     * @param value the identification number
     */
    public void setIdentificationNumber(String value) {
        identificationNumber = value;
    }

    /**
     * Gets the eye color for the state issued drivers licence or state issued ID card
     * @return the eye color
     */
    public String getEyeColor() {
        return eyeColor;
    }

    /**
     * Sets the eye color for the state issued drivers licence or state issued ID card
     * @param value the eye color
     */
    public void setEyeColor(String value) {
        eyeColor = value;
    }

    /**
     * Gets the eye color code for the state issued drivers licence or state issued ID card
     * @return the eye color code
     */
    public String getEyeColorCode() {
        return eyeColorCode;
    }

    /**
     * Sets the eye color code for the state issued drivers licence or state issued ID card
     * @param value the eye color code
     */
    public void setEyeColorCode(String value) {
        eyeColorCode = value;
    }

    /**
     * Gets the cardholder sex
     * @return the cardholder sex
     */
    public String getSex() {
        return sex;
    }

    /**
     * Sets the cardholder sex
     * @param value the cardholder sex
     */
    public void setSex(String value) {
        sex = value;
    }

    /**
     * Gets the cardholder sex code
     * @return the cardholder sex code
     */
    public String getSexCode() {
        return sexCode;
    }

    /**
     * Sets the cardholder sex code
     * @param value the cardholder sex code
     */
    public void setSexCode(String value) {
        sexCode = value;
    }

    /**
     * Gets the cardholder height
     * @return the cardholder height
     */
    public String getHeight() {
        return height;
    }

    /**
     * Sets the cardholder height
     * @param value the cardholder height
     */
    public void setHeight(String value) {
        height = value;
    }

    /**
     * Gets the cardholder height code
     * @return the cardholder height code
     */
    public String getHeightCode() {
        return heightCode;
    }

    /**
     * Sets the cardholder height code
     * @param value the cardholder height code
     */
    public void setHeightCode(String value) {
        heightCode = value;
    }

    /**
     * Gets the cardholder weight
     * @return the cardholder weight
     */
    public String getWeight() {
        return weight;
    }

    /**
     * Sets the cardholder weight
     * @param value the cardholder weight
     */
    public void setWeight(String value) {
        weight = value;
    }

    /**
     * Gets the drivers licence issue date.
     * @return the drivers licence issue date
     */
    public String getCardIssuedDate() {
        return cardIssuedDate;
    }

    /**
     * Sets the drivers licence issue date.
     * @param value the drivers licence issue date
     */
    public void setCardIssuedDate(String value) {
        cardIssuedDate = value;
    }

    /**
     * Gets the drivers licence expiration date.
     * @return the drivers licence expiration date
     */
    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the drivers licence expiration date.
     * @param value the drivers licence expiration date
     */
    public void setExpirationDate(String value) {
        expirationDate = value;
    }


}
