package me.id.sdk;

/**
 * Error codes of an IDmeCredentialScannerResult.
 */
public class IDmeErrorTypes {
    public static final int NONE = 0;
    public static final int COULD_NOT_PARSE_CREDENTIAL = 1;
    public static final int CREDENTIAL_OWNER_IS_UNDER_LEGAL_AGE = 2;
}
