/*
 * Decodes a fixed-layout barcode of 88 or 89 characters into the IDmeCommonAccessCard it was built
 * with. It fills in the names, the base-32 SSN and EDIPI, compact dates, rank, age and the expired
 * flag. parse reads the raw payload from the card and writes every field back onto that same
 * object. It then calls applyDefaults to swap empty fields for placeholder text and returns the
 * card. An empty payload, or one of any other length, throws IllegalArgumentException before any
 * field is set.
 */
package me.id.sdk.parsers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.id.sdk.credential.IDmeCommonAccessCard;

/**
 * Parse a Common Access Card barcode.
 *
 */

class CommonAccessCardParser {

    /**
     * Source of the barcode and target of every setter; parse and applyDefaults both read and
     * overwrite this one object, which is also what parse returns.
     */
    private IDmeCommonAccessCard card;

    public CommonAccessCardParser(IDmeCommonAccessCard card) {
        this.card = card;
    }

    public IDmeCommonAccessCard parse() {
        String barcode = this.card.getBarcode();
        SimpleDateFormat sdf;
        String ssnString;
        String edipiString;
        String firstNameString;
        String lastNameString;
        String dateString;
        String rankString;
        String issueString;
        String expiryString;
        Calendar issueDate;
        Calendar expiryDate;
        Calendar today;
        Calendar birthDate;
        String formattedIssueDate;
        String formattedExpiryDate;

        if(barcode.isEmpty()) {
            throw new IllegalArgumentException("Barcode Cannot be Empty");
        }
        // Matches the length test in CredentialScanner.detectCredentialType, so a payload classed
        // there as a CAC gets past this check.
        if(barcode.length() >= 88 && barcode.length() <= 89) {

            sdf = new SimpleDateFormat("MM/dd/yyyy");

            // SSN is base32-coded. Decode it to base-10
            ssnString = barcode.substring(1, 7);
            // EDIPI is base32-coded. Decode it to base-10
            edipiString = barcode.substring(8, 15);
            // Fixed-width name fields, padded with spaces

            firstNameString = barcode.substring(15, 35);
            lastNameString = barcode.substring(35, 61);
            // Four base-32 characters counting days; characters 0, 7, 65-68, 75-78 and 87 onward
            // are never read.
            dateString = barcode.substring(61, 65);
            rankString = barcode.substring(69, 75);

            issueString = barcode.substring(79, 83);
            // decodeCompactDate counts days from 1 January 1000 and takes off five, so "0000"
            // decodes to 27 December 999 and each unit added moves the date one day later.
            issueDate = BarcodeUtils.decodeCompactDate(issueString);
            formattedIssueDate = sdf.format(issueDate.getTime());

            expiryString = barcode.substring(83, 87);
            expiryDate = BarcodeUtils.decodeCompactDate(expiryString);
            formattedExpiryDate = sdf.format(expiryDate.getTime());

            today = Calendar.getInstance();

            birthDate = BarcodeUtils.decodeCompactDate(dateString);

            card.setFirstName(firstNameString.trim());
            card.setLastName(lastNameString.trim());
            // Common Access Cards don't provide any address information
            card.setAddress("");
            // decodeBase32 reads 0-9 then A-V as values 0 to 31, most significant character first,
            // so "000010" becomes 32 and is stored as the decimal string "32".
            card.setSSN(String.valueOf(BarcodeUtils.decodeBase32(ssnString)));
            card.setEDIPI(String.valueOf(BarcodeUtils.decodeBase32(edipiString)));
            card.setRank(rankString.trim());
            card.setBirthdate(sdf.format(birthDate.getTime()));
            // Calendar.MONTH counts January as 0, hence the +1; a September birth date is stored
            // as "9".
            card.setBirthMonth(String.valueOf(birthDate.get(Calendar.MONTH) + 1));
            card.setBirthDay(String.valueOf(birthDate.get(Calendar.DAY_OF_MONTH)));
            card.setBirthYear(String.valueOf(birthDate.get(Calendar.YEAR)));
            // True only when the decoded expiry instant lies before the moment captured in today.
            card.setCardExpired(expiryDate.before(today));
            card.setAge(String.valueOf(BarcodeUtils.calculateAge(birthDate)));
            card.setCardExpirationDate(formattedExpiryDate);
            card.setCardIssueDate(formattedIssueDate);

            // Must run after all the setters, because it reads each field back; the address was
            // just set blank, so it always ends up as placeholder text.
            applyDefaults();

            return card;
        }
        else {
            throw new IllegalArgumentException("Barcode was not in a valid DoD CAC format");
        }
    }

    /**
     * An empty field becomes its label followed directly by "Cannot be Determined", as in
     * "AddressCannot be Determined", and a non-empty field is only trimmed. A null from any getter
     * would throw NullPointerException.
     */
    private void applyDefaults(){

        String errorString = "Cannot be Determined";

        this.card.setFirstName(this.card.getFirstName().isEmpty() ? "First Name" + errorString : this.card.getFirstName().trim());
        this.card.setLastName(this.card.getLastName().isEmpty() ? "Last Name" + errorString : this.card.getLastName().trim());
        this.card.setAddress(this.card.getAddress().isEmpty() ? "Address" + errorString : this.card.getAddress().trim());
        this.card.setSSN(this.card.getSSN().isEmpty() ? "SSN" + errorString : this.card.getSSN().trim());
        this.card.setEDIPI(this.card.getEDIPI().isEmpty() ? "EDIPI" + errorString : this.card.getEDIPI().trim());
        this.card.setRank(this.card.getRank().isEmpty() ? "Rank" + errorString : this.card.getRank().trim());
        this.card.setBirthdate(this.card.getBirthdate().isEmpty() ? "BirthDate" + errorString : this.card.getBirthdate().trim());
        this.card.setBirthDay(this.card.getBirthDay().isEmpty() ? "Birth Day" + errorString : this.card.getBirthDay().trim());
        this.card.setBirthMonth(this.card.getBirthMonth().isEmpty() ? "Birth Month" + errorString : this.card.getBirthMonth().trim());
        this.card.setBirthYear(this.card.getBirthYear().isEmpty() ? "Birth Year" + errorString : this.card.getBirthYear().trim());
        this.card.setAge(this.card.getAge().isEmpty() ? "Age" + errorString : this.card.getAge().trim());
        this.card.setCardIssueDate(this.card.getCardIssueDate().isEmpty() ? "Card Issue Date" + errorString : this.card.getCardIssueDate().trim());
        this.card.setCardExpirationDate(this.card.getCardExpirationDate().isEmpty() ? "Card Expiration Date" + errorString : this.card.getCardExpirationDate().trim());
    }
}
