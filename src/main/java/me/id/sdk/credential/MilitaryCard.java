package me.id.sdk.credential;

import me.id.sdk.CardTypes;

/**
 * This parent class for military issued credentials references commonly accessed
 * fields that are common to all military issued card types (eg: Uniformed Services,
 * Dependent Uniformed Services, Common Access Card).
 */

public class MilitaryCard extends IDmeCredential {

    private String ssn;
    private String rank;
    /**
     * These names differ from IDmeStateLicense's cardIssuedDate and expirationDate. The two
     * classes share no date accessors, so code handling both must call different getters.
     */
    private String cardIssueDate;
    private String cardExpirationDate;
    /**
     * A stored flag, not computed from cardExpirationDate. It defaults to false, so a card whose
     * flag was never set reads as not expired whatever its date.
     */
    private boolean expired;

    /**
     * Passes only barcode and type to the base class; SSN, rank, dates and the expired flag are
     * left unset.
     */
    public MilitaryCard(String barcodeValue, CardTypes.CardType cardType) {
        super(barcodeValue, cardType);
    }

    /**
     * Gets the Social Security Number of the cardholder.
     * @return the social security number of the cardholder
     */
    public String getSSN() {
        return ssn;
    }

    /**
     * Sets the social security number of the cardholder.
     * @param value the social security number of the cardholder
     */
    public void setSSN(String value) {
        ssn = value;
    }

    /**
     * Gets the military rank of the cardholder.
     * @return the rank of the cardholder
     */
    public String getRank() {
        return rank;
    }

    /**
     * Sets the military rank of the cardholder.
     * @param value the rank of the cardholder
     */
    public void setRank(String value) {
        rank = value;
    }

    /**
     * Gets the date the military card was issued.
     * @return the date the military card was issued
     */
    public String getCardIssueDate() {
        return cardIssueDate;
    }

    /**
     * Sets the date the military card was issued.
     * @param value the military card issued date
     */
    public void setCardIssueDate(String value) {
        cardIssueDate = value;
    }

    /**
     * Gets the date the military card expires.
     * @return the card expiration date
     */
    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    /**
     * Sets the date the military card expires.
     * @param value the card expiration date
     */
    public void setCardExpirationDate(String value) {
        cardExpirationDate = value;
    }

    /**
     * <code>true</code> if the military card is expired, else <code>false</code>
     * @return boolean indicating expired status
     */
    public boolean isCardExpired() {
        // Reports only what setCardExpired last stored; the current date is never checked.
        return expired;
    }

    /**
     * Sets boolean to indicating expired status
     * @param value expired status
     */
    public void setCardExpired(boolean value) {
        expired = value;
    }

}
