/*
 * Parses a uniformed-services dependent barcode into the IDmeUniformedServicesDependentCard it was
 * given, using a 182-character record that begins at the first "0". The first 140 characters
 * follow the member-card layout and describe the dependent. The last 42 carry the sponsor's name,
 * SSN and relationship code, and describeRelationship turns the code into a description. The
 * dependent's names and SSN go to the dependent-specific setters, while the card's plain name and
 * SSN setters receive the sponsor's. applyDefaults then replaces empty fields, and the same object
 * is returned.
 */
package me.id.sdk.parsers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.id.sdk.credential.IDmeUniformedServicesDependentCard;

/**
 * Parse an uniformedServicesDependentCard (U.S. Uniformed Services dependent ID Card)
 *
 */

class UniformedServicesDependentCardParser {

    /**
     * Read for its barcode, then written by parse and applyDefaults.
     */
    private IDmeUniformedServicesDependentCard card;
    /**
     * Starts true and nothing in this class changes it, so both SSNs are stored in dashed form
     * rather than as the "Error not available" text.
     */
    private Boolean ssnVisible = true;

    public UniformedServicesDependentCardParser(IDmeUniformedServicesDependentCard card) {
        this.card = card;
    }

    /**
     * Maps a trimmed relationship code to a description, testing in order. Most codes must match
     * exactly, but URFS and UMFS are found anywhere within the code, so "XURFS" still reads as an
     * unremarried former spouse. Any other code, including an empty one, gives "Relationship
     * Unknown".
     */
    private String describeRelationship(String code) {
        String relationship = "Relationship Unknown";

        if (code.equals("CH")) {
            relationship = "Child";
        } else if (code.equals("SC")) {
            relationship = "Stepchild";
        } else if (code.equals("URW")) {
            relationship = "Unremarried Widower";
        } else if (code.equals("UMW")) {
            relationship = "Unremarried Widow";
        } else if (code.equals("PL")) {
            relationship = "Parent-in-law";
        } else if (code.equals("SPL")) {
            relationship = "Stepparent-in-law";
        } else if (code.equals("PAR")) {
            relationship = "Parent";
        } else if (code.equals("STP")) {
            relationship = "Stepparent";
        } else if (code.equals("SP")) {
            relationship = "Spouse";
        } else if (code.equals("WARD")) {
            relationship = "Legal Ward";
        } else if (code.contains("URFS")) {
            relationship = "Unremarried former spouse";
        } else if (code.contains("UMFS")) {
            relationship = "Unmarried former spouse";
        }
        return relationship;
    }

    public IDmeUniformedServicesDependentCard parse() {
        String barcode = this.card.getBarcode();
        String rest;
        int start;
        int end;
        String name;
        String ssn;
        String rank;
        String dobStr;
        String issueDateStr;
        String expiryDateStr;
        String payGrade;
        String status;
        String branch;
        String sponsorName;
        String sponsorSSN;
        String sponsorRelationshipCode;
        String sponsorRelationship;
        SimpleDateFormat sdf;
        Calendar birthDate;
        Calendar cardExpiryDate;
        Calendar cardIssueDate;
        String formattedBirthDate;
        String formattedCardIssueDate;
        String formattedSSN;
        Calendar today;


        if(barcode == null || barcode.isEmpty()) {
            throw new IllegalArgumentException("Barcode cannot be empty or null.");
        }

        // The record starts at the first "0" in the payload. With no "0", indexOf gives -1 and
        // substring throws StringIndexOutOfBoundsException; it also throws when fewer than 182
        // characters follow the start.
        start = barcode.indexOf("0");
        end = start + 182;
        rest = barcode.substring(start, end);

        name                          = rest.substring(1, 28).trim(); // dependent name
        ssn                           = rest.substring(28, 37).trim(); // dependent SSN
        dobStr                        = rest.substring(58, 67).trim(); // date of birth
        issueDateStr                  = rest.substring(96, 105).trim(); // date issued
        expiryDateStr                 = rest.substring(105, 114).trim(); // date expires
        status                        = rest.substring(119, 125).trim(); // status
        branch                        = rest.substring(125, 130).trim(); // military branch
        rank                          = rest.substring(130, 136).trim(); // rank
        payGrade                      = rest.substring(136, 140).trim(); // pay grade
        // The sponsor fields fill positions 140-181 of rest. Unlike the member parser, every slice
        // here, both SSNs included, is trimmed.
        sponsorName                   = rest.substring(140, 167).trim(); // sponsor name
        sponsorSSN                    = rest.substring(167, 176).trim(); // sponsor SSN
        sponsorRelationshipCode       = rest.substring(176, 182).trim(); // dependent relationship to sponsor
        sponsorRelationship           = describeRelationship(sponsorRelationshipCode);

        // The dependent name reads "LAST, FIRST"; without a comma, nameParams[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] nameParams = name.split(",");

        card.setDependentFirstName(nameParams[1].trim());
        card.setDependentLastName(nameParams[0].trim());

        // Format Dep SSN number.
        String ssnPrefix = ssn.substring(0, 3);
        // Needs at least five characters after trimming, or substring throws.
        String ssnMiddle = ssn.substring(3, 5);
        String ssnSuffix = ssn.substring(5);

        // A nine-digit "123456789" becomes "123-45-6789".
        formattedSSN = ssnPrefix + "-" + ssnMiddle + "-" + ssnSuffix;
        // Stored now, because formattedSSN is reused for the sponsor's SSN further down.
        card.setDependentSSN(ssnVisible ? formattedSSN : "Error not available");
        // The card keeps both the description and the raw code.
        card.setDependentRelationshipToSponsor(sponsorRelationship);
        card.setDependentRelationshipToSponsorCode(sponsorRelationshipCode);
        

        sdf = new SimpleDateFormat("MM/dd/yyyy");

        // Same YYYYMMMDD parsing as the member card, so "1995SEP15" formats as 09/15/1995. Birth
        // day, month, year and age all come from the dependent's birth date.
        birthDate = BarcodeUtils.parseAbbreviatedMonthDate(dobStr);
        cardIssueDate = BarcodeUtils.parseAbbreviatedMonthDate(issueDateStr);
        formattedCardIssueDate = sdf.format(cardIssueDate.getTime());

        card.setCardIssueDate(formattedCardIssueDate);

        formattedBirthDate = sdf.format(birthDate.getTime());

        card.setBirthdate(formattedBirthDate);

        int dayInteger = birthDate.get(Calendar.DAY_OF_MONTH);
        // Plus one because Calendar.MONTH counts January as 0.
        int monthInteger = (birthDate.get(Calendar.MONTH) + 1);
        int yearInteger = birthDate.get(Calendar.YEAR);
        int age = BarcodeUtils.calculateAge(birthDate);

        card.setBirthDay(String.valueOf(dayInteger));
        card.setBirthMonth(String.valueOf(monthInteger));
        card.setBirthYear(String.valueOf(yearInteger));
        card.setAge(String.valueOf(age));

        // INDEF skips date parsing and marks the card not expired; the text here starts in
        // lowercase, unlike the member parser's.
        if (expiryDateStr.equals("INDEF")) {
            card.setCardExpirationDate("no expiration date.");
            card.setCardExpired(false);
        }
        else {
            cardExpiryDate = BarcodeUtils.parseAbbreviatedMonthDate(expiryDateStr);
            today = Calendar.getInstance();
            card.setCardExpirationDate(sdf.format(cardExpiryDate.getTime()));
            card.setCardExpired(cardExpiryDate.before(today));
        }
        card.setPayGrade(payGrade);
        card.setRank(rank);
        card.setStatus(status);

        // The sponsor SSN also needs at least five characters after trimming, or substring throws.
        String ssnPrefixString = sponsorSSN.substring(0, 3);
        String ssnMiddleString = sponsorSSN.substring(3, 5);
        String ssnSuffixString = sponsorSSN.substring(5);

        // Overwrites the dependent's dashed SSN held in this variable; that value was already
        // saved through setDependentSSN.
        formattedSSN = ssnPrefixString + "-" + ssnMiddleString + "-" + ssnSuffixString;
        card.setBranch(branch);
        // Left blank, so applyDefaults replaces it with the address placeholder.
        card.setAddress("");
        // The card's main SSN field holds the sponsor's number, not the dependent's.
        card.setSSN(ssnVisible ? formattedSSN : "Error not available");

        String[] sponsorNameParams = sponsorName.split(",");

        // The card's main first and last names are the sponsor's, split from "LAST, FIRST" in the
        // same way; a sponsor name without a comma also throws.
        card.setFirstName(sponsorNameParams[1].trim());
        card.setLastName(sponsorNameParams[0].trim());

        this.applyDefaults();

        return card;
    }

    /**
     * Covers the member-card fields plus the dependent ones. An empty value becomes its label
     * followed directly by "cannot be determined.", and other values are trimmed.
     * describeRelationship never returns an empty string, so of the relationship fields only the
     * code can fall back here. A null from any getter would throw NullPointerException.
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
        this.card.setDependentFirstName(this.card.getDependentFirstName().isEmpty() ? "Dependant's first name" + errorString : this.card.getDependentFirstName().trim());
        this.card.setDependentLastName(this.card.getDependentLastName().isEmpty() ? "Dependant's last name" + errorString : this.card.getDependentLastName().trim());
        this.card.setDependentRelationshipToSponsor(this.card.getDependentRelationshipToSponsor().isEmpty() ? "Dependant's sponsor" + errorString : this.card.getDependentRelationshipToSponsor().trim());
        this.card.setDependentRelationshipToSponsorCode(this.card.getDependentRelationshipToSponsorCode().isEmpty() ? "Dependant's sponsor code" + errorString : this.card.getDependentRelationshipToSponsorCode().trim());
        this.card.setDependentSSN(this.card.getDependentSSN().isEmpty() ? "Dependant's SSN" + errorString : this.card.getDependentSSN().trim());
    }
}
