package me.id.sdk.parsers;

/** Barcode texts of the credentials the scanner reads, laid out as the parsers expect them. */
public class Cards {

    public static final String LICENSE = "@\n\u001e\rANSI 636014040002DL00410288ZC03290024DL"
            + "DAQD1234567\nDCSDOE\nDACJOHN\nDADQUINCY\nDBD01152020\nDBB03211985\nDBA03212030\nDBC1\n"
            + "DAYBRO\nDAU070 in\nDAG123 MAIN ST\nDAISACRAMENTO\nDAJCA\nDAK958220000  \nDCFNONE\n";

    public static final String OHIO =
            "OHCOLUMBUS^DOE$JOHN$Q^123 MAIN ST^?;6360230807123456=25091985032100432151234 2510165ABCBRO";

    /** Virginia gives the name in DAA as LAST,FIRST. */
    public static final String VIRGINIA = "@\n\u001e\rANSI 636000030002DL00410200DL"
            + "DAAPUBLIC,JANE,Q\nDAQT12345678\nDAG1 ELM ST\nDAIRICHMOND\nDAJVA\nDBB19900704\nDBCF\n";

    /** SSN 123456789 and EDIPI 1234567890 in base 32; born 03/21/1985, issued 01/15/2020, expires 01/15/2030. */
    public static final String COMMON_ACCESS_CARD = "N3LNJ8L1" + "14PC0MI" + String.format("%-20s%-26s", "JOHN", "DOE")
            + "AVD3" + "AAAA" + String.format("%-6s", "CPT") + "BBBB" + "BBQH" + "BFCM" + "Z";

    public static final String UNIFORMED_SERVICES_CARD = "IDUSABCDE" + record('1', "DOE, JOHN", "123456789", "1985MAR21",
            "2030JAN15", String.format("%-6s%-5s%-6s%-4s%6s", "ACTIVE", "ARMY", "CPT", "O3", ""));

    public static String dependentCard(String birthDate, String relationshipCode) {
        return "IDUSABCDE" + record('0', "DOE, JANE", "987654321", birthDate, "INDEF",
                String.format("%-6s%-5s%-6s%-4s%-27s%9s%-6s", "ACTIVE", "ARMY", "CPT", "O3", "DOE, JOHN", "123456789",
                        relationshipCode));
    }

    private static String record(char start, String name, String ssn, String birthDate, String expiry, String tail) {
        return start + String.format("%-27s%9s%21s%9s%29s%9s%-9s%5s", name, ssn, "", birthDate, "", "2020JAN15", expiry, "")
                + tail;
    }
}
