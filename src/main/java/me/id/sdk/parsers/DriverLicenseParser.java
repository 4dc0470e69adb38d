/*
 * Splits the raw text of a driver's license barcode, held on an IDmeStateLicense, into separate
 * license fields and writes them back onto that same object. A caller builds the parser around a
 * license whose barcode is already set and calls parse. parse first picks the state and fills the
 * fields, then gives each checked field either a trimmed value or a readable placeholder. A
 * barcode that begins with "OH" is read by position and separator characters. Every other barcode
 * is read tag by tag, where a three-letter tag such as DAQ or DBB starts a value that runs to the
 * next newline or the next "\nD". Name layouts differ by state, so name splitting is sent by
 * reflection to a per-state method whose name contains the two-letter state code.
 */
package me.id.sdk.parsers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import me.id.sdk.credential.IDmeStateLicense;

/**
 * Parser/Normalizer for driver's license barcodes. Normalizing field content
 * requires knowledge of the state that the ID was from, so name extraction is
 * dispatched to a per-state method.
 */
class DriverLicenseParser {
    /**
     * License being parsed.
     */
    private IDmeStateLicense license;

    /**
     * Stores the reference it is given, so parse changes this same license in place and returns
     * it.
     */
    public DriverLicenseParser(IDmeStateLicense stateLicense) {
        this.license = stateLicense;
    }

    public IDmeStateLicense parse() {
        // normalizeFields has to come last, because it turns the empty strings left for missing
        // tags into placeholder messages; the parse steps would otherwise overwrite those messages
        // or trip over them.
        parseStateFormat();
        normalizeFields();
        return license;
    }

    private void parseStateFormat() {
        String barcode = license.getBarcode();
        // substring(0, 2) needs a barcode of at least two characters. A leading "OH" selects the
        // Ohio layout, which sets every field itself and skips the tag-based steps below.
        if (barcode.substring(0, 2).equals("OH")) {
            license.setState("OH");
            parseOhioBarcode();
        } else {
            // The state comes from the first tag found, DAJ and then DAO, each matched anywhere in
            // the text rather than only at a line start; extractValue ends the value at the next
            // "\nD" and the result is upper-cased.
            if (barcode.contains("DAJ")) {
                license.setState(extractValue("DAJ", null).toUpperCase());
            } else if (barcode.contains("DAO")) {
                license.setState(extractValue("DAO", null).toUpperCase());
            } else if (barcode.contains("\nDAK")) {
                // Here a DAK ZIP is used only to detect Hawaii. For any other prefix no state is
                // set in this branch, and the license keeps whatever state it already held.
                String zip = extractValue("DAK", null).toUpperCase();
                if (zip.startsWith("967") || zip.startsWith("968")) {
                    // Hawaii ZIP codes start with 967 or 968.
                    license.setState("HI");
                }
            } else if (barcode.contains("\nHMK")) {
                // A line-start HMK tag marks the barcode as Illinois, and a barcode with none of
                // the tags checked above gets MN.
                license.setState("IL");
            } else {
                license.setState("MN");
            }
            // These steps must run after the state is set: parseNames compares the state and
            // builds the extractor name from it, and parseBirthDate reads it for the NC layout.
            // Most steps store an empty string when their tag is missing, which normalizeFields
            // later turns into a message.
            parseNames();
            parseAddress();
            parseCity();
            parseZip();
            parseBirthDate();
            parseEyeColor();
            parseHeight();
            parseWeight();
            parseSex();
            parseIdNumber();
            parseIssuedDate();
            parseExpirationDate();
        }
    }

    /**
     * Invokes the no-argument method of this class with the given name, if it exists.
     */
    private void invokeByName(String methodName) {
        // Called only for name dispatch, with names such as ExtractNameFromAZLicense.
        // getDeclaredMethod finds the private methods of this class, and invoking them from inside
        // the class needs no setAccessible. Every failure is printed and swallowed, and parsing
        // goes on with the names already set. This covers NoSuchMethodException for a state that
        // has no extractor, and any exception thrown inside an extractor, which arrives wrapped in
        // InvocationTargetException. Renaming an extractor therefore disables its state without
        // any error.
        try {
            getClass().getDeclaredMethod(methodName).invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalizes all the fields for an ID.
     */
    private void normalizeFields() {
        // The null-or-empty test runs before the trim, so a value made only of spaces passes the
        // test and is stored as an empty string, not as the message. Every other checked field
        // ends as either a trimmed value or a message, never null.
        if (license.getFirstName() != null && !license.getFirstName().isEmpty()) {
            license.setFirstName(license.getFirstName().trim());
        } else {
            license.setFirstName("First name could not be determined.");
        }
        if (license.getLastName() != null && !license.getLastName().isEmpty()) {
            license.setLastName(license.getLastName().trim());
        } else {
            license.setLastName("Last name could not be determined.");
        }
        if (license.getAddress() != null && !license.getAddress().isEmpty()) {
            license.setAddress(license.getAddress().trim());
        } else {
            license.setAddress("Address could not be determined.");
        }
        if (license.getCity() != null && !license.getCity().isEmpty()) {
            license.setCity(license.getCity().trim());
        } else {
            license.setCity("City could not be determined.");
        }
        if (license.getState() != null && !license.getState().isEmpty()) {
            license.setState(license.getState().trim());
        } else {
            license.setState("State could not be determined.");
        }
        if (license.getZip() != null && !license.getZip().isEmpty()) {
            license.setZip(license.getZip().trim());
        } else {
            license.setZip("Zip code could not be determined.");
        }
        if (license.getBirthdate() != null && !license.getBirthdate().isEmpty()) {
            license.setBirthdate(license.getBirthdate().trim());
        } else {
            license.setBirthdate("Birth date could not be determined.");
        }
        if (license.getBirthDay() != null && !license.getBirthDay().isEmpty()) {
            license.setBirthDay(license.getBirthDay().trim());
        } else {
            license.setBirthDay("Birth day could not be determined.");
        }
        if (license.getBirthMonth() != null && !license.getBirthMonth().isEmpty()) {
            license.setBirthMonth(license.getBirthMonth().trim());
        } else {
            license.setBirthMonth("Birth month could not be determined.");
        }
        if (license.getBirthYear() != null && !license.getBirthYear().isEmpty()) {
            license.setBirthYear(license.getBirthYear().trim());
        } else {
            license.setBirthYear("Birth year could not be determined.");
        }
        if (license.getAge() != null && !license.getAge().isEmpty()) {
            license.setAge(license.getAge().trim());
        } else {
            license.setAge("Age could not be determined.");
        }
        // The eye color code UNK counts as missing here. In the tag path UNK also maps to an empty
        // color name, so both eye fields then end up as messages.
        if (license.getEyeColorCode() != null && !license.getEyeColorCode().isEmpty() && !license.getEyeColorCode().equals("UNK")) {
            license.setEyeColorCode(license.getEyeColorCode().trim());
        } else {
            license.setEyeColorCode("Eye color code could not be determined.");
        }
        if (license.getEyeColor() != null && !license.getEyeColor().isEmpty()) {
            license.setEyeColor(license.getEyeColor().trim());
        } else {
            license.setEyeColor("Eye color could not be determined.");
        }
        if (license.getHeight() != null && !license.getHeight().isEmpty()) {
            license.setHeight(license.getHeight().trim());
        } else {
            license.setHeight("Height could not be determined.");
        }
        if (license.getHeightCode() != null && !license.getHeightCode().isEmpty()) {
            license.setHeightCode(license.getHeightCode().trim());
        } else {
            license.setHeightCode("Height code could not be determined.");
        }
        if (license.getWeight() != null && !license.getWeight().isEmpty()) {
            license.setWeight(license.getWeight().trim());
        } else {
            license.setWeight("Weight could not be determined.");
        }
        if (license.getSexCode() != null && !license.getSexCode().isEmpty()) {
            license.setSexCode(license.getSexCode().trim());
        } else {
            license.setSexCode("Sex code could not be determined.");
        }
        if (license.getSex() != null && !license.getSex().isEmpty()) {
            license.setSex(license.getSex().trim());
        } else {
            license.setSex("Sex could not be determined.");
        }
        if (license.getIdentificationNumber() != null && !license.getIdentificationNumber().isEmpty()) {
            license.setIdentificationNumber(license.getIdentificationNumber().trim());
        } else {
            license.setIdentificationNumber("ID number could not be determined.");
        }
        if (license.getCardIssuedDate() != null && !license.getCardIssuedDate().isEmpty()) {
            license.setCardIssuedDate(license.getCardIssuedDate().trim());
        } else {
            license.setCardIssuedDate("Issued date could not be determined.");
        }
        if (license.getExpirationDate() != null && !license.getExpirationDate().isEmpty()) {
            license.setExpirationDate(license.getExpirationDate().trim());
        } else {
            license.setExpirationDate("Expiration date could not be determined.");
        }

    }

    /**
     * Parses first name and last name depending on states.
     */
    private void parseNames() {
        // Later tags override earlier ones. DAC and then DCT set the first name, DAB and then DCS
        // set the last name, and a DAA full-name field finally sets both through its per-state
        // extractor. Most checks look for the tag right after a newline, so the same three letters
        // inside another value do not match.
        if (license.getBarcode().contains("\nDAC")) {
            String firstname = extractValue("DAC", null);
            license.setFirstName(firstname);
        }
        if (license.getBarcode().contains("\nDCT")) {
            // Both branches keep only the text before the first comma, so FIRST,MIDDLE gives
            // FIRST. The state is compared here, so it must be set and not null before parseNames
            // runs.
            if (license.getState().equals("NY") || license.getState().equals("UT")) {
                String firstname = extractValue("DCT", null);
                if(firstname.contains(",")) {
                    firstname = firstname.substring(0, firstname.indexOf(","));
                }
                license.setFirstName(firstname);
            } else {
                String firstname = extractValue("DCT", null);
                if (firstname.contains(",")) {
                    firstname = firstname.substring(0, firstname.indexOf(","));
                }
                license.setFirstName(firstname);
            }
        }
        if (license.getBarcode().contains("\nDAB")) {
            String lastname = extractValue("DAB", null);
            license.setLastName(lastname);
        } else {
            // Without a line-start DAB, a bare DAB anywhere is read by extractTrimmedField up to
            // the next newline, and that newline must exist.
            if (license.getBarcode().contains("DAB")) {
                String lastname = extractTrimmedField("DAB");
                license.setLastName(lastname);
            }
        }
        if (license.getBarcode().contains("\nDCS")) {
            String lastname = extractValue("DCS", null);
            license.setLastName(lastname);
        }
        // DAA is matched anywhere in the text. The state code picks the extractor, so state OR
        // calls ExtractNameFromORLicense; a state with no such method keeps the names set above.
        if (license.getBarcode().contains("DAA")) {
            String state = license.getState();
            invokeByName("ExtractNameFrom" + state + "License");
        }

    }

    /**
     * Special exclusive format for Ohio's barcode.
     */
    private void parseOhioBarcode() {
        // Ohio fields are found by separator characters, not tags. barcode is cut forward after
        // each field, so each indexOf below searches only the text after the previous field. For a
        // barcode starting OHCITY^LAST$FIRST$, the city is CITY, the last name LAST and the first
        // name FIRST. A missing separator makes indexOf return -1 and substring throw.
        String barcode = license.getBarcode();

        //Parse City.
        String city = barcode.substring(2, barcode.indexOf('^'));
        license.setCity(city);

        //Parse Last Name.
        barcode = barcode.substring(barcode.indexOf('^') + 1);
        String lastname = barcode.substring(0, barcode.indexOf('$'));
        license.setLastName(lastname);

        //Parse First Name.
        barcode = barcode.substring(barcode.indexOf('$') + 1);
        String firstname = barcode.substring(0, barcode.indexOf('$'));
        license.setFirstName(firstname);

        //Parse Address.
        barcode = barcode.substring(barcode.indexOf('^') + 1);
        String address = barcode.substring(0, barcode.indexOf('^'));
        license.setAddress(address);

        //Parse Birthdate.
        //The birth date follows the next '=' after a 4-character prefix, as YYYYMMDD.
        barcode = barcode.substring(barcode.indexOf('=') + 1);
        // barcode now starts just after the first '=' found after the address.
        String birthDate = barcode.substring(4, 12);
        String birthyear = birthDate.substring(0, 4);
        String birthmonth = birthDate.substring(4, 6);
        String birthday = birthDate.substring(6, 8);
        license.setBirthMonth(birthmonth);
        license.setBirthDay(birthday);
        license.setBirthYear(birthyear);
        //Organize string of birthdate
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.MONTH, Integer.parseInt(birthmonth) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(birthyear));
        calendar.set(Calendar.DATE, Integer.parseInt(birthday));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String birthDateTypeStandard = format.format(calendar.getTime());
        //Save values to object about birthdate and age related attributes.
        license.setBirthdate(birthDateTypeStandard);

        license.setAge(String.valueOf(BarcodeUtils.calculateAge(calendar)));

        //Parse Zip.
        barcode = barcode.substring(14);
        String zip = barcode.substring(0, barcode.indexOf(' '));
        if (zip.length() == 9) {
            zip = zip.substring(0, 5) + "-" + zip.substring(5);
        }
        license.setZip(zip);
        // The regex matches one character from the class [1|2], then six digits and six capital
        // letters. replaceAll removes that run, and removing the leftover text from the full
        // barcode leaves the run itself. This isolates the run only when the leftover appears in
        // the barcode as one piece, as when the run ends the barcode. For a run of 1511185ABCBRO,
        // the sex code is 1, the height code is 511, giving 5 ft 11 in, the weight is 185 and the
        // eye code is BRO, read from positions 10 to 12.
        String physicalDescription = license.getBarcode().replaceAll("[1|2][0-9]{6}[A-Z]{6}", "");
        physicalDescription = license.getBarcode().replace(physicalDescription, "").trim();
        String sexCode = physicalDescription.substring(0, 1);
        license.setSexCode(sexCode);
        // mapSex gives code 1 the name Male and code 2 the name Female. The Ohio code is taken
        // from the digit that starts the run, not from a letter.
        mapSex();
        String heightCode = physicalDescription.substring(1, 4);
        license.setHeightCode(heightCode);
        String height = license.getHeightCode().substring(0, 1) + " ft " + license.getHeightCode().substring(1, license.getHeightCode().length()) + " in";
        license.setHeight(height);
        String weight = physicalDescription.substring(4, 7);
        license.setWeight(weight);
        String eyecolorcode = physicalDescription.substring(10, 13);
        license.setEyeColorCode(eyecolorcode);
        // mapEyeColor sets the color name from the three-letter code and leaves the name empty for
        // any code it does not list.
        mapEyeColor();
        //ID number: two 2-digit letter codes (offset by 64) followed by digits.
        barcode = license.getBarcode().substring(0, license.getBarcode().indexOf("="));
        barcode = barcode.substring(barcode.length() - 10, barcode.length());
        int firstLetterCode = Integer.parseInt(barcode.substring(0, 2));
        firstLetterCode = firstLetterCode + 64;
        int secondLetterCode = Integer.parseInt(barcode.substring(2, 4));
        secondLetterCode = secondLetterCode + 64;
        int digits = Integer.parseInt(barcode.substring(4, barcode.length()));
        char first = (char) firstLetterCode;
        char second = (char) secondLetterCode;
        String idNumber = Character.toString(first) + Character.toString(second) + String.valueOf(digits);
        license.setIdentificationNumber(idNumber);
    }

    /**
     * Parses out the street address.
     */
    private void parseAddress() {
        String barcode = license.getBarcode();
        // The address starts as an empty string. DAL is checked after DAG, so when both are
        // present DAL wins.
        license.setAddress("");

        if (barcode.contains("\nDAG")) {
            String address = extractValue("DAG", null);
            license.setAddress(address);
        }
        if (barcode.contains("\nDAL")) {
            String address = extractValue("DAL", null);
            license.setAddress(address);
        }
    }

    private void parseCity() {
        String barcode = license.getBarcode();
        // Works like parseAddress: DAN, checked last, wins over DAI, and a missing city stays
        // empty for normalizeFields to replace.
        license.setCity("");

        if (barcode.contains("\nDAI")) {
            String city = extractValue("DAI", null);
            license.setCity(city);
        }
        if (barcode.contains("\nDAN")) {
            String city = extractValue("DAN", null);
            license.setCity(city);
        }
    }

    private void parseZip() {
        String barcode = license.getBarcode();
        String zip = "";
        // DAK takes priority over DAP. A nine-character value gets a hyphen inserted at index 5:
        // 123456789 becomes 12345-6789. That result has ten characters, so the next check rewrites
        // index 5 with the hyphen it already holds. A ten-character value such as 12345 6789 has
        // its sixth character replaced, giving 12345-6789. Values of any other length are stored
        // as read.
        if (barcode.contains("\nDAK")) {
            zip = extractValue("DAK", null);
        } else {
            if (barcode.contains("\nDAP")) {
                zip = extractValue("DAP", null);
            }
        }
        if (zip.length() == 9) {
            StringBuffer str_buff = new StringBuffer(zip);
            str_buff.insert(5, "-");
            zip = str_buff.toString();
        }
        if (zip.length() == 10) {
            StringBuffer str_buff = new StringBuffer(zip);
            str_buff.replace(5, 6, "-");
            zip = str_buff.toString();
        }
        license.setZip(zip);
    }

    private void parseBirthDate() {
        String barcode = license.getBarcode();
        String birthdate = "";
        String birthmonth;
        String birthyear;
        String birthday;

        if (barcode.contains("\nDBB")) {
            birthdate = extractValue("DBB", null);
        }

        // Only NC, and only when the value contains a hyphen, is read as MM-DD-YYYY from fixed
        // positions.
        if (license.getState().equals("NC") && birthdate.contains("-")) {
            birthmonth = birthdate.substring(0, 2);
            birthday = birthdate.substring(3, 5);
            birthyear = birthdate.substring(6, 10);
        } else {
            // This needs a DBB tag. Without one, birthdate stays empty, substring(0, 2) throws,
            // and parse stops. A value whose first two digits are above 18, such as one starting
            // 19 or 20, is read as YYYYMMDD. A value starting with a month from 01 to 12 is read
            // as MMDDYYYY.
            if (Integer.parseInt(birthdate.substring(0, 2)) > 18) {
                birthyear = birthdate.substring(0, 4);
                birthmonth = birthdate.substring(4, 6);
                birthday = birthdate.substring(6, 8);
            } else {
                birthmonth = birthdate.substring(0, 2);
                birthday = birthdate.substring(2, 4);
                birthyear = birthdate.substring(4, 8);
            }
        }

        license.setBirthYear(birthyear);
        license.setBirthMonth(birthmonth);
        license.setBirthDay(birthday);
        //Organize string of birthdate
        Calendar calendar = new GregorianCalendar();
        calendar.set(GregorianCalendar.MONTH, Integer.parseInt(birthmonth) - 1);
        calendar.set(GregorianCalendar.YEAR, Integer.parseInt(birthyear));
        calendar.set(GregorianCalendar.DATE, Integer.parseInt(birthday));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String birthDateTypeStandard = format.format(calendar.getTime());
        //Save values to object about birthdate and age related attributes.
        license.setBirthdate(birthDateTypeStandard);

        license.setAge(String.valueOf(BarcodeUtils.calculateAge(calendar)));
    }

    /**
     * *** Helper methods used by other parse* methods. ****
     */
    private String extractTrimmedField(String tag) {
        // Finds the first occurrence of the bare tag and removes every occurrence of the tag from
        // the text after it. It returns that text up to the next newline, trimmed. The tag and a
        // newline after it must both exist, or substring throws.
        String barcode = license.getBarcode();
        int hitIndex = barcode.indexOf(tag);
        barcode = barcode.substring(hitIndex);
        barcode = barcode.replace(tag, "");
        barcode = barcode.substring(0, barcode.indexOf("\n"));
        return barcode.trim();
    }

    private String extractValue(String fieldToFind, String parseUntil) {
        // The default end marker is a newline followed by D, which starts the next tag. When that
        // marker is missing, the rest of the barcode is returned without trimming.
        if (parseUntil == null) {
            parseUntil = "\nD";
        }
        String barcode = license.getBarcode();
        String searchTerm = "\n" + fieldToFind;
        // Callers check for the tag first, since an absent tag gives -1 and substring throws. A
        // tag that opens a subfile follows its header with no newline, so it is then found bare.
        int hitIndex = barcode.indexOf(searchTerm);
        if (hitIndex < 0) {
            searchTerm = fieldToFind;
            hitIndex = barcode.indexOf(searchTerm);
        }
        String result = barcode.substring(hitIndex);
        // replace removes every occurrence of the search term from the remaining text, not only
        // the leading one, so the same letters inside the value are removed too.
        result = result.replace(searchTerm, "");
        if (result.contains(parseUntil)) {
            result = result.substring(0, result.indexOf(parseUntil)).trim();
        }
        return result;
    }

    /**
     * Splits LAST,FIRST on commas: element 0 becomes the last name, element 1 the first name, and
     * any further parts are ignored. With no comma, index 1 throws; invokeByName catches that and
     * the earlier names stay. Like the AZ, MN and PA extractors, this one reads DAA with
     * extractValue, which ends at the next "\nD" rather than at the newline.
     */
    private void ExtractNameFromMDLicense() {
        String name = extractValue("DAA", null);
        String firstname = "";
        String lastname = "";
        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    /**
     * Same split as the MD extractor. Spaces around the comma are kept here and removed later by
     * the trim in normalizeFields.
     */
    private void ExtractNameFromAZLicense() {
        String name = extractValue("DAA", null);
        String firstname;
        String lastname;
        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromAKLicense() {
        // Reads DAA to the end of its line, trimmed, then splits LAST,FIRST, so LAST,FIRST,MIDDLE
        // gives the first name FIRST.
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromCOLicense() {
        // Takes the first comma part as the first name and the last part as the last name, so
        // FIRST,MIDDLE,LAST gives FIRST and LAST. With no comma, both names are the whole value.
        String name = extractTrimmedField("DAA");
        String firstname;
        String lastname;

        String[] tempname = name.split(",");

        firstname = tempname[0];
        lastname = tempname[tempname.length - 1];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromCTLicense() {
        // LAST,FIRST comma split over a line-ended DAA; a value with no comma throws at index 1
        // and leaves the earlier names in place.
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromDCLicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromFLLicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromHILicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromILLicense() {
        // Same LAST,FIRST split; this state is also chosen when the barcode has a line-start HMK
        // tag.
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromKSLicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromKYLicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromLALicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromMNLicense() {
        // Splits on single spaces: the first word becomes the first name and the last word the
        // last name, so FIRST MIDDLE LAST drops the middle word. MN is also the state given when
        // no state tag matches, so this extractor handles those barcodes. Double spaces produce
        // empty elements in the middle, and split drops trailing empty ones.
        String name = extractValue("DAA", null);
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(" ");
        firstname = tempname[0];
        lastname = tempname[tempname.length - 1];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromMOLicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromMSLicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromNJLicense() {
        // Last name and first name are on one line, separated by a comma.
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);

    }

    private void ExtractNameFromNYLicense() {
        // Uses a comma as the separator when there is one, otherwise '@'; either way element 0 is
        // the last name and element 1 the first name.
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";
        String tempname[];
        if (name.contains(",")) {
            tempname = name.split(",");
            firstname = tempname[1];
            lastname = tempname[0];
        } else {
            tempname = name.split("@");
            firstname = tempname[1];
            lastname = tempname[0];
        }

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromORLicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromPALicense() {
        // Same word split as the MN extractor, but over DAA read up to the next "\nD".
        String[] name = extractValue("DAA", null).split(" ");
        String firstname;
        String lastname;

        firstname = name[0];
        lastname = name[name.length - 1];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromRILicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);

    }

    private void ExtractNameFromSCLicense() {
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";
        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];

        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromVALicense() {
        // Element 1 of the comma split becomes the first name and element 0 the last name.
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";
        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];
        if (firstname.contains(",")) {
            firstname = firstname.substring(0, firstname.indexOf(","));
        }
        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void ExtractNameFromWALicense() {
        // Same LAST,FIRST comma split as most state extractors; names are left untrimmed until
        // normalizeFields.
        String name = extractTrimmedField("DAA");
        String firstname = "";
        String lastname = "";

        String tempname[] = name.split(",");
        firstname = tempname[1];
        lastname = tempname[0];
        license.setFirstName(firstname);
        license.setLastName(lastname);
    }

    private void parseEyeColor() {
        String barcode = license.getBarcode();
        String eyecolor = "";

        // DAY is matched anywhere, but a line-start DAY is preferred. The value runs to the next
        // newline and is trimmed. The code BN is blanked before mapping, so it gets no color name,
        // and both eye fields later become messages.
        if (barcode.contains("DAY")) {

            if (barcode.contains("\nDAY")) {
                int hitIndex = barcode.indexOf("\nDAY");
                barcode = barcode.substring(hitIndex);
                barcode = barcode.replace("\nDAY", "");
            } else {
                int hitIndex = barcode.indexOf("DAY");
                barcode = barcode.substring(hitIndex);
                barcode = barcode.replace("DAY", "");
            }

            barcode = barcode.substring(0, barcode.indexOf("\n"));
            eyecolor = barcode.trim();

            if (eyecolor == null || eyecolor.equals("BN")) {
                eyecolor = "";
            }

            license.setEyeColorCode(eyecolor);
            mapEyeColor();
        } else {
            license.setEyeColor("");
            license.setEyeColorCode("");
        }
    }

    /**
     * Two-letter and alternate codes are rewritten first, BL to BLU and BR or BRN to BRO, so the
     * stored code is the three-letter form. The name lookup needs exact upper-case codes; a
     * lower-case or unlisted code leaves the name empty, and normalizeFields later turns that into
     * a message.
     */
    private void mapEyeColor() {
        String eyecolor = "";
        if (license.getEyeColorCode().equals("BL")) {
            license.setEyeColorCode("BLU");
        } else if (license.getEyeColorCode().equals("BR") || license.getEyeColorCode().equals("BRN")) {
            license.setEyeColorCode("BRO");
        }
        if (license.getEyeColorCode().equals("BLK")) {
            eyecolor = "Black";
        } else if (license.getEyeColorCode().equals("BLU")) {
            eyecolor = "Blue";
        } else if (license.getEyeColorCode().equals("BRO")) {
            eyecolor = "Brown";
        } else if (license.getEyeColorCode().equals("DIC")) {
            eyecolor = "Dichromatic";
        } else if (license.getEyeColorCode().equals("GRY")) {
            eyecolor = "Gray";
        } else if (license.getEyeColorCode().equals("GRN")) {
            eyecolor = "Green";
        } else if (license.getEyeColorCode().equals("HAZ")) {
            eyecolor = "Hazel";
        } else if (license.getEyeColorCode().equals("MAR")) {
            eyecolor = "Maroon";
        } else if (license.getEyeColorCode().equals("PNK")) {
            eyecolor = "Pink";
        }
        license.setEyeColor(eyecolor);
    }

    private void parseHeight() {
        String barcode = license.getBarcode();
        String digits = "";
        String heightNonFeet;
        Integer feet = 0;
        Integer nonFeet = 0;
        String heightString = "";
        // With no DAU tag, neither height field is set here, and both keep whatever the license
        // already held.
        if (barcode.contains("DAU")) {
            if (barcode.contains("\nDAU")) {
                int hitIndex = barcode.indexOf("\nDAU");
                barcode = barcode.substring(hitIndex);
                barcode = barcode.replace("\nDAU", "");
            } else {
                int hitIndex = barcode.indexOf("DAU");
                barcode = barcode.substring(hitIndex);
                barcode = barcode.replace("DAU", "");
            }
            barcode = barcode.substring(0, barcode.indexOf("\n"));
            barcode = barcode.toLowerCase().trim();

            // A value containing "in" is read as total inches after all non-digits are removed.
            // For 070 in, the number is 70, and 70 / 12 is 5 feet by integer division; Math.round
            // changes nothing on an int. 70 % 12 is 10, so the code is 510 and the height is 5 ft
            // 10 in.
            if (barcode.contains("in")) {
                // Height given in inches: convert to feet and remaining inches.
                digits = barcode.replaceAll("\\D+", "");
                feet = Math.round(Integer.parseInt(digits) / 12);

                nonFeet = Integer.parseInt(digits) % 12;

                // Only the code gets a zero-padded inch part: 65 inches gives the code 505 but the
                // height 5 ft 5 in.
                if (nonFeet < 10) {
                    heightNonFeet = "0" + nonFeet.toString();
                } else {
                    heightNonFeet = nonFeet.toString();
                }
                heightString = feet.toString() + " ft " + nonFeet.toString() + " in";
                barcode = feet.toString() + heightNonFeet;

            } else {
                // Without "in", only a three-character value is decoded, such as 511 giving 5 ft
                // 11 in. Any other value is stored as the lower-cased code with an empty height.
                if (barcode.length() == 3) {
                    // Height given as one digit of feet followed by inches.
                    feet = Integer.parseInt(barcode.substring(0, 1));
                    nonFeet = Integer.parseInt(barcode.substring(1));
                    if (nonFeet < 10) {
                        heightNonFeet = "0" + nonFeet.toString();
                    } else {
                        heightNonFeet = nonFeet.toString();
                    }
                    heightString = feet.toString() + " ft " + nonFeet.toString() + " in";
                    barcode = feet.toString() + heightNonFeet;
                }

            }

            license.setHeightCode(barcode);
            license.setHeight(heightString);
        }
    }


    private void parseWeight() {
        String barcode = license.getBarcode();
        // The weight is the rest of the tag's line, trimmed later by normalizeFields. A missing
        // DAW stores an empty string, and a tag with no newline after it makes substring throw.
        String weight = "";
        if (barcode.contains("DAW")) {
            if (barcode.contains("\nDAW")) {
                int hitIndex = barcode.indexOf("\nDAW");
                barcode = barcode.substring(hitIndex);
                barcode = barcode.replace("\nDAW", "");
            } else {
                int hitIndex = barcode.indexOf("DAW");
                barcode = barcode.substring(hitIndex);
                barcode = barcode.replace("DAW", "");
            }
            barcode = barcode.substring(0, barcode.indexOf("\n"));
            weight = barcode;

        }
        license.setWeight(weight);
    }

    private void parseSex() {
        license.setSexCode("");
        String barcode = license.getBarcode();
        String prefix = "";
        boolean found = false;
        String sexcode = "";

        // A line-start DBC is preferred over one found anywhere. The code is lower-cased so that
        // mapSex can turn m or f into 1 or 2.
        if (barcode.contains("\nDBC")) {
            prefix = "\nDBC";
            found = true;
        } else if (barcode.contains("DBC")) {
            prefix = "DBC";
            found = true;
        }

        if (found) {
            int i = barcode.indexOf(prefix);
            barcode = barcode.substring(i);
            barcode = barcode.replace(prefix, "");
            barcode = barcode.substring(0, barcode.indexOf("\n"));
            barcode = barcode.trim();
            sexcode = barcode.toLowerCase();
        }

        license.setSexCode(sexcode);
        mapSex();
    }

    private void mapSex() {
        // Rewrites letter codes to digits, m to 1 and f to 2, then names 1 Male and 2 Female. Any
        // other code keeps its value and gets an empty name. Both the Ohio and tag paths use this,
        // so an m/f input and a 1/2 input end up stored the same way.
        license.setSex("");
        if (license.getSexCode().equals("m")) {
            license.setSexCode("1");
        } else if (license.getSexCode().equals("f")) {
            license.setSexCode("2");
        }
        if (license.getSexCode().equals("1")) {
            license.setSex("Male");
        } else if (license.getSexCode().equals("2")) {
            license.setSex("Female");
        }
    }

    private void parseIdNumber() {
        String barcode = license.getBarcode();
        String identificationNumber = "";
        // DLDAQ, the DAQ tag directly after a DL subfile header, is checked first, then a
        // line-start DAQ, then DAQ anywhere. Hyphens and spaces are then removed, so 123-456 789
        // becomes 123456789.
        if (barcode.contains("DLDAQ")) {
            identificationNumber = extractField("DLDAQ");
        } else if (barcode.contains("\nDAQ")) {
            identificationNumber = extractField("\nDAQ");
        } else if (barcode.contains("DAQ")) {
            identificationNumber = extractField("DAQ");
        }

        identificationNumber = identificationNumber.replace("-", "").replace(" ", "").trim();
        license.setIdentificationNumber(identificationNumber);
    }

    private String extractField(String fieldToFind) {
        // Like extractTrimmedField but without the trim: returns the text after the first match up
        // to the next newline, with every occurrence of fieldToFind removed. A missing newline
        // makes substring throw.
        String barcode = license.getBarcode();
        int hitIndex = barcode.indexOf(fieldToFind);
        barcode = barcode.substring(hitIndex);
        barcode = barcode.replace(fieldToFind, "");
        return barcode.substring(0, barcode.indexOf("\n"));
    }

    private void parseIssuedDate() {
        String barcode = license.getBarcode();
        String dateIssueDate = "";
        String prefix = "";
        boolean found = false;

        // A line-start DBD is preferred over one found anywhere. Unlike weight and sex, the issued
        // date may end the barcode: with no newline after it, the value runs to the end of the
        // text.
        if (barcode.contains("\nDBD")) {
            prefix = "\nDBD";
            found = true;
        } else if (barcode.contains("DBD")) {
            prefix = "DBD";
            found = true;
        }

        if (found) {
            int i = barcode.indexOf(prefix);
            barcode = barcode.substring(i);
            barcode = barcode.replace(prefix, "");
            int j = barcode.indexOf("\n");
            if (j == -1) {
                j = barcode.length();
            }
            barcode = barcode.substring(0, j);
            barcode = barcode.trim().toLowerCase();

            dateIssueDate = formatDate(barcode);
        }

        license.setCardIssuedDate(dateIssueDate);
    }

    /**
     * Converts MM-DD-YYYY, YYYYMMDD (starting with '2') or MMDDYYYY into YYYY-MM-DD.
     */
    private String formatDate(String date) {
        String month;
        String day;
        String year;

        // Only a hyphen and the first character decide the layout. No digit or range check
        // follows, so the result is whatever the chosen fixed positions hold, and a value shorter
        // than its layout makes substring throw.
        if (date.contains("-")) {
            month = date.substring(0, 2);
            day = date.substring(3, 5);
            year = date.substring(6, 10);
        } else if (date.substring(0, 1).equals("2")) {
            month = date.substring(4, 6);
            day = date.substring(6, 8);
            year = date.substring(0, 4);
        } else {
            month = date.substring(0, 2);
            day = date.substring(2, 4);
            year = date.substring(4, 8);
        }
        return year + "-" + month + "-" + day;
    }

    private void parseExpirationDate() {
        String barcode = license.getBarcode();
        String dateExpiry = "";
        String prefix = "";
        boolean found = false;

        // Mirrors parseIssuedDate for DBA: the line-start tag is preferred, the value may run to
        // the end of the barcode, and formatDate rewrites it as YYYY-MM-DD.
        if (barcode.contains("\nDBA")) {
            prefix = "\nDBA";
            found = true;
        } else if (barcode.contains("DBA")) {
            prefix = "DBA";
            found = true;
        }

        if (found) {
            int i = barcode.indexOf(prefix);
            barcode = barcode.substring(i);
            barcode = barcode.replace(prefix, "");
            int j = barcode.indexOf("\n");
            if (j == -1) {
                j = barcode.length();
            }
            barcode = barcode.substring(0, j);
            barcode = barcode.trim().toLowerCase();

            dateExpiry = formatDate(barcode);
        }

        license.setExpirationDate(dateExpiry);
    }
}
