package me.id.sdk.credential;

import java.io.Serializable;

import me.id.sdk.CardTypes;

/**
 * This class represents a scanned credential and is the base class of the specific credential
 * types.
 *
 * It is recommended that you cast <code>IDmeCredential</code> into one of the subclasses for a
 * specific credential type if you want to access specific fields such as the state and zip of
 * a state issued drivers license.
 */

public class IDmeCredential implements Serializable {

    /**
     * Has no setter, so the type is fixed at construction and is exposed only through
     * getCredentialTypeName.
     */
    private CardTypes.CardType credentialType;
    private String barcode;
    private String firstName;
    private String lastName;
    private String address;
    /**
     * The separate day, month and year parts and the whole birthdate string are stored
     * independently; no setter keeps them consistent with each other.
     */
    private String birthDay;
    private String birthMonth;
    private String birthYear;
    private String birthdate;
    /**
     * Age is stored as given and is never computed from the birthdate fields.
     */
    private String age;


    /**
     * Gets the value of the raw barcode String stored on the credential.
     * @return the String barcode on the credential
     */
    public String getBarcode() {
        return barcode;
    }

    // Set the barcode value.
    public void setBarcode(String value) {
        barcode = value;
    }

    /**
     * Gets the cardholder first name.
     * @return the firstname of the cardholder
     */
    public String getFirstName() {
        return firstName;
    }

    // Sets the cardholder first name.
    public void setFirstName(String value) {
        firstName = value;
    }

    /**
     * Gets the cardholder last name.
     * @return the last name of the cardholder
     */
    public String getLastName() {
        return lastName;
    }

    // Sets the cardholder last name.
    public void setLastName(String value) {
        lastName = value;
    }

    /**
     * Gets the cardholder address.
     * @return the address of the cardholder
     */
    public String getAddress() {
        return address;
    }

    // Sets the cardholder address.
    public void setAddress(String value) {
        address = value;
    }

    /**
     * Gets the day of month on which the cardholder was born
     * @return the day of the cardholders birthdate
     */
    public String getBirthDay() {
        return birthDay;
    }

    // Sets the day of month on which the cardholder was born
    public void setBirthDay(String value) {
        birthDay = value;
    }

    /**
     * Gets the month during which the cardholder was born
     * @return the month of the cardholders birthdate
     */
    public String getBirthMonth() {
        return birthMonth;
    }

    // Sets the month during which the cardholder was born
    public void setBirthMonth(String value) {
        birthMonth = value;
    }

    /**
     * Gets the year during which the cardholder was born
     * @return the year of the cardholders birthdate
     */
    public String getBirthYear() {
        return birthYear;
    }

    // Sets the year during which the cardholder was born
    public void setBirthYear(String value) {
        birthYear = value;
    }

    /**
     * Gets the cardholder birthdate as a string
     * @return the birthdate of the cardholder
     */
    public String getBirthdate() {
        return birthdate;
    }

    // Sets the cardholder birthdate as a string
    public void setBirthdate(String value) {
        birthdate = value;
    }

    /**
     * Gets the age of the cardholder
     * @return the age of the cardholder
     */
    public String getAge() {
        return age;
    }

    // Sets the age of the cardholder
    public void setAge(String value) {
        age = value;
    }

    /**
     * Subclass constructor requires barcode String and credential CardType
     */
    public IDmeCredential(String barcode, CardTypes.CardType type) {

        // Only barcode and type are set here; every other field stays null until its setter is
        // called.
        this.barcode = barcode;
        credentialType = type;

    }

    /**
     * Get the string representation of CardType the credential represents. Possible return values:
     * Unknown, StateLicense, CommonAccessCard, UniformedServicesCard and
     * UniformedServicesDependentCard.
     * @return The CardType converted to a String
     */

    public String getCredentialTypeName() {

        // This default is what a null type, or any type not matched below, returns.
        String credentialTypeName = "Unknown";

        // Comparing with == works for enum constants and does not throw when credentialType is
        // null. The checks are independent but mutually exclusive, so their order does not change
        // the result.
        if (credentialType == CardTypes.CardType.UNKNOWN) {
            credentialTypeName = "Unknown";
        }

        if (credentialType == CardTypes.CardType.STATE_LICENSE) {
            credentialTypeName = "StateLicense";
        }

        if (credentialType == CardTypes.CardType.COMMON_ACCESS_CARD) {
            credentialTypeName = "CommonAccessCard";
        }

        if (credentialType == CardTypes.CardType.UNIFORMED_SERVICES_CARD) {
            credentialTypeName = "UniformedServicesCard";
        }

        if (credentialType == CardTypes.CardType.UNIFORMED_SERVICES_DEPENDENT_CARD) {
            credentialTypeName = "UniformedServicesDependentCard";
        }

        return credentialTypeName;
    }

}
