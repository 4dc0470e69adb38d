/*
 * Cuts a 146-character record out of a uniformed-services barcode, starting at the first "1", and
 * copies its fixed-position fields onto the IDmeUniformedServicesCard it was given. Dates in
 * YYYYMMMDD form are parsed by BarcodeUtils and re-formatted as MM/dd/yyyy, and the birth date
 * also yields day, month, year and age. The name is split at its comma and the SSN gets dashes.
 * applyDefaults then fills empty fields with placeholders, and the same card object is returned.
 */
package me.id.sdk.parsers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.id.sdk.credential.IDmeUniformedServicesCard;

/**
 * Parse a Military ID (aka the U.S. Uniformed Services ID Card)
 *
 */

class UniformedServicesCardParser {

    /**
     * Source of the barcode and target of every setter; parse and applyDefaults both work on this
     * one object.
     */
    private IDmeUniformedServicesCard card;

    public UniformedServicesCardParser(IDmeUniformedServicesCard card){
        this.card = card;
    }

    public IDmeUniformedServicesCard parse() {
        String barcode = this.card.getBarcode();
        String rest;
        SimpleDateFormat sdf;
        int start;
        int end;
        String name;
        String ssn;
        String rank;
        String cardIssueDateStr;
        String cardExpiryDateStr;
        Calendar today;
        Calendar cardIssueDate;
        Calendar birthDate;
        Calendar cardExpiryDate;
        String payGrade;
        String status;
        String dobStr;

        String branch;
        int dayInteger;
        int monthInteger;
        int yearInteger;
        int age;
        String formattedCardIssueDate;
        String formattedBirthDate;
        String formattedSSN;



        if (barcode == null || barcode.isEmpty()) {
            throw new IllegalArgumentException("Barcode cannot be empty or null");
        }

        sdf = new SimpleDateFormat("MM/dd/yyyy");

        // The record starts at the first "1" anywhere in the payload. With no "1", indexOf gives
        // -1 and substring throws StringIndexOutOfBoundsException; it also throws when fewer than
        // 146 characters follow the start.
        start = barcode.indexOf("1");
        end = start + 146;
        rest = barcode.substring(start, end);

        // The name is formatted <last name>, <first name>
        name                = rest.substring(1, 28).trim();
        // Offsets count from that "1" at index 0 of rest: name 1-27, SSN 28-36, birth date 58-66,
        // issue 96-104, expiry 105-113, status 119-124, branch 125-129, rank 130-135, pay grade
        // 136-139. Characters 140-145 are not read.
        ssn                 = rest.substring(28, 37);
        dobStr              = rest.substring(58, 67);
        cardIssueDateStr    = rest.substring(96, 105);
        cardExpiryDateStr   = rest.substring(105, 114).trim();

        status              = rest.substring(119, 125).trim();

        branch              = rest.substring(125, 130).trim();
        rank                = rest.substring(130, 136).trim();
        payGrade            = rest.substring(136, 140).trim();

        dobStr              = dobStr.trim();
        cardIssueDateStr    = cardIssueDateStr.trim();
        // parseAbbreviatedMonthDate takes year, three-letter month and day by position, so
        // "1995SEP15" comes out below as 09/15/1995.
        birthDate           = BarcodeUtils.parseAbbreviatedMonthDate(dobStr);
        cardIssueDate       = BarcodeUtils.parseAbbreviatedMonthDate(cardIssueDateStr);
        formattedCardIssueDate = sdf.format(cardIssueDate.getTime());

        card.setCardIssueDate(formattedCardIssueDate);

        formattedBirthDate = sdf.format(birthDate.getTime());

        card.setBirthdate(formattedBirthDate);

        dayInteger      = birthDate.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts January as 0, hence the +1.
        monthInteger    = (birthDate.get(Calendar.MONTH) + 1);
        yearInteger     = birthDate.get(Calendar.YEAR);
        // calculateAge subtracts the birth year from the current year and takes off one while this
        // year's birthday is still ahead.
        age             = BarcodeUtils.calculateAge(birthDate);

        card.setBirthDay(String.valueOf(dayInteger));
        card.setBirthMonth(String.valueOf(monthInteger));
        card.setBirthYear(String.valueOf(yearInteger));
        card.setAge(String.valueOf(age));


        // The field reads "LAST, FIRST", which splits into "LAST" and " FIRST" before trimming. A
        // name without a comma leaves one element, and nameParams[1] then throws
        // ArrayIndexOutOfBoundsException.
        String[] nameParams = name.split(",");

        card.setFirstName(nameParams[1].trim());
        card.setLastName(nameParams[0].trim());

        // Format the SSN as XXX-XX-XXXX.
        formattedSSN = ssn.substring(0, 3) + "-" + ssn.substring(3, 5) + "-" + ssn.substring(5);
        // The SSN slice is not trimmed and keeps all nine characters, so "123456789" is stored as
        // "123-45-6789".
        card.setSSN(formattedSSN);
        card.setBranch(branch);

        // INDEF means no expiry date, so nothing is parsed and the card is marked not expired.
        if (cardExpiryDateStr.equals("INDEF")) {
            card.setCardExpirationDate("No expiration date.");
            card.setCardExpired(false);
        }
        else {
            cardExpiryDate = BarcodeUtils.parseAbbreviatedMonthDate(cardExpiryDateStr);
            today = Calendar.getInstance();
            card.setCardExpirationDate(sdf.format(cardExpiryDate.getTime()));
            // True only when the parsed expiry instant is earlier than the current moment.
            card.setCardExpired(cardExpiryDate.before(today));
        }
        card.setPayGrade(payGrade);
        card.setRank(rank);
        card.setStatus(status);
        // Uniformed services cards don't provide any address information
        card.setAddress("");

        // Runs last. The address set just above is empty, so it always becomes placeholder text.
        applyDefaults();

        return card;
    }

    /**
     * An empty field becomes its label followed directly by "cannot be determined.", as in
     * "Addresscannot be determined.", and a filled field is only trimmed. Branch, pay grade and
     * status are not covered.
     */
    private void applyDefaults(){
        String errorString = "cannot be determined.";

        this.card.setFirstName(this.card.getFirstName().isEmpty() ? "First name" + errorString : this.card.getFirstName().trim());
        this.card.setLastName(this.card.getLastName().isEmpty() ? "Last name" + errorString : this.card.getLastName().trim());
        this.card.setAddress(this.card.getAddress().isEmpty() ? "Address" + errorString : this.card.getAddress().trim());
        this.card.setSSN(this.card.getSSN().isEmpty() ? "SSN" + errorString : this.card.getSSN().trim());
        this.card.setRank(this.card.getRank().isEmpty() ? "Rank" + errorString : this.card.getRank().trim());
        this.card.setBirthdate(this.card.getBirthdate().isEmpty() ? "Birth date" + errorString : this.card.getBirthdate().trim());
        this.card.setBirthDay(this.card.getBirthDay().isEmpty() ? "Birth day" + errorString : this.card.getBirthDay().trim());
        this.card.setBirthMonth(this.card.getBirthMonth().isEmpty() ? "Birth month" + errorString : this.card.getBirthMonth().trim());
        this.card.setBirthYear(this.card.getBirthYear().isEmpty() ? "Birth year" + errorString : this.card.getBirthYear().trim());
        this.card.setAge(this.card.getAge().isEmpty() ? "Age" + errorString : this.card.getAge().trim());
        this.card.setCardIssueDate(this.card.getCardIssueDate().isEmpty() ? "Card issue date" + errorString : this.card.getCardIssueDate().trim());
        this.card.setCardExpirationDate(this.card.getCardExpirationDate().isEmpty() ? "Card expiration date" + errorString : this.card.getCardExpirationDate().trim());
    }
}
