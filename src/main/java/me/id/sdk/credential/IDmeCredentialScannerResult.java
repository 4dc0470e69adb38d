package me.id.sdk.credential;

import java.io.Serializable;

/**
 * Result class containing status information about the scan and either the scanned credential
 * or <code>null</code>.
 */

public class IDmeCredentialScannerResult implements Serializable {

    /**
     * Null when the scan produced no credential; the error code then says why.
     */
    private IDmeCredential credential;
    /**
     * No code values are defined in this class; an unset result holds 0.
     */
    private int errorCode;

    /**
     * Gets the <code>IDmeCredential</code> object associated with a successful scan.
     * @return the scanned credential
     */
    public IDmeCredential getidmeCredential() {
        return credential;
    }

    public void setIdmeCredential(IDmeCredential value) {
        credential = value;
    }

    /**
     * Gets the error code associated with the reason why a scan result was not successful.
     * @return the error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int value) {
        errorCode = value;
    }

    /**
     * Construct an IDmeCredentialScannerResult given the <code>IDmeCredential</code> and error code.
     * @param idmeCredential the credential object or null
     * @param errorCode the error code
     */
    public IDmeCredentialScannerResult(IDmeCredential idmeCredential, int errorCode) {
        // Both values are stored as given; nothing checks that a null credential comes with a
        // nonzero error code.
        this.credential = idmeCredential;
        this.errorCode = errorCode;
    }

}
