package me.id.sdk.credential;

import me.id.sdk.CardTypes;

/**
 * A credential that is a U.S. Department of Defense Uniformed Services Card.
 * This credential does not contain EDIPI data.
 */

public class IDmeUniformedServicesCard extends MilitaryCard {

    /**
     * Status, branch and pay grade stay null until set; the constructor passes on only the barcode
     * and card type.
     */
    private String status;
    private String branch;
    private String payGrade;

    public IDmeUniformedServicesCard(String barcodeValue, CardTypes.CardType cardType) {

        super(barcodeValue, cardType);
    }


    /**
     * Gets the status of the cardholder as a String.
     * @return the status of the cardholder
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String statusValue) {
        status = statusValue;
    }

    /**
     * Gets the branch of the military as a String.
     * @return the military branch for the Uniformed Services Card credential
     */
    public String getBranch() {
        return branch;
    }

    /**
     * The parameter is named statusValue, but the value is stored as the branch, not the status.
     */
    public void setBranch(String statusValue) {
        branch = statusValue;
    }

    /**
     * Gets the payGrade value of the cardholder as a String.
     * @return the cardholder payGrade code.
     */
    public String getPayGrade() {
        return payGrade;
    }

    public void setPayGrade(String payGradeValue) {
        payGrade = payGradeValue;
    }

}
