/*
 * Chooses which credential kinds to recognise, launches the capture activity, classifies a decoded
 * barcode string and turns it into a credential result. startScan checks the SDK's scanner user
 * and key and the activation flag. It then stores the requested kinds in four boolean flags and
 * starts IDmeActivityCapture with this object under the "manager" extra. detectCredentialType
 * reads those flags to pick a CardType from the payload's prefix and length. parseCredential
 * passes the payload to the matching parser and filters the result through an age check.
 */
package me.id.sdk.parsers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;

import me.id.sdk.CardTypes;
import me.id.sdk.IDmeDetectCredentialType;
import me.id.sdk.IDmeErrorTypes;
import me.id.sdk.IDmeSDK;
import me.id.sdk.camera.IDmeActivityCapture;
import me.id.sdk.credential.IDmeCommonAccessCard;
import me.id.sdk.credential.IDmeCredential;
import me.id.sdk.credential.IDmeCredentialScannerResult;
import me.id.sdk.credential.IDmeStateLicense;
import me.id.sdk.credential.IDmeUniformedServicesCard;
import me.id.sdk.credential.IDmeUniformedServicesDependentCard;

/**
 * Starts the scanner, detects the credential type of raw barcode data and parses the data into a credential object.
 *
 */

public class CredentialScanner implements Serializable {

    /**
     * Detection flags, all false until setCredentialTypes runs; detectCredentialType is their only
     * reader.
     */
    private boolean detectStateLicense;
    private boolean detectCommonAccessCard;
    private boolean detectUniformedServicesCard;
    private boolean detectDependentCard;

    public void startScan(Context context, int credentialTypes, boolean sdkActivated, int requestCode, String extraTitle, String extraDescription) {

        // A null from getScannerUser or getScannerKey on the SDK singleton would throw
        // NullPointerException here rather than being logged.
        boolean scannerUserIsValid = !IDmeSDK.getInstance().getScannerUser().isEmpty();
        boolean scannerKeyIsValid = !IDmeSDK.getInstance().getScannerKey().isEmpty();

        if (scannerUserIsValid && scannerKeyIsValid && sdkActivated) {

           final Intent intent = new Intent(context, IDmeActivityCapture.class);

            // The caller supplies the key of this extra as well as its value.
            intent.putExtra(extraTitle, extraDescription);
            intent.putExtra("manager", this);

            // The flags are set on this instance before the capture activity is started; the cast
            // below requires context to be an Activity, otherwise ClassCastException.
            setCredentialTypes(credentialTypes);

            ((Activity) context).startActivityForResult(intent, requestCode);

        }
        else {
            // Each failed condition logs its own message, and no activity is started.
            if(!scannerKeyIsValid) Log.e("Scanner error","Scanner key cannot be empty.");
            if(!scannerUserIsValid) Log.e("Scanner error","Scanner user cannot be empty.");
            if(!sdkActivated) Log.e("Scanner error","SDK not activated.");

        }
    }

    /**
     * Treats credentialTypes as a bit mask. resetDetection first clears the previous choice, the
     * ALL bit turns on every flag, and each single-type bit turns on its own flag. For example,
     * STATE_LICENSE | COMMON_ACCESS_CARD enables just those two.
     */
    public void setCredentialTypes(int credentialTypes){

        resetDetection();
        if((credentialTypes & IDmeDetectCredentialType.ALL) > 0) {
            this.detectStateLicense = true;
            this.detectCommonAccessCard = true;
            this.detectUniformedServicesCard = true;
            this.detectDependentCard = true;
        }
        if((credentialTypes & IDmeDetectCredentialType.STATE_LICENSE) > 0){
            this.detectStateLicense = true;
        }
        if((credentialTypes & IDmeDetectCredentialType.COMMON_ACCESS_CARD) > 0){
            this.detectCommonAccessCard = true;
        }
        if((credentialTypes & IDmeDetectCredentialType.UNIFORMED_SERVICES_CARD) > 0){
            this.detectUniformedServicesCard = true;
        }
        if((credentialTypes & IDmeDetectCredentialType.UNIFORMED_SERVICES_DEPENDENT_CARD) > 0){
            this.detectDependentCard = true;
        }
    }

    /**
     * Only the four known types are parsed; UNKNOWN falls through to a COULD_NOT_PARSE_CREDENTIAL
     * result with no credential. Exceptions thrown by a parser, such as IllegalArgumentException
     * or index errors, are not caught here.
     */
    public IDmeCredentialScannerResult parseCredential(String barcodePayload, CardTypes.CardType cardType) {

        if(cardType == CardTypes.CardType.STATE_LICENSE) {
            IDmeStateLicense idMeStateLicense = new IDmeStateLicense(barcodePayload, cardType);
            idMeStateLicense = new DriverLicenseParser(idMeStateLicense).parse();
            return validateCredential(idMeStateLicense);
        }
        else if(cardType == CardTypes.CardType.COMMON_ACCESS_CARD) {
            IDmeCommonAccessCard iDmeCommonAccessCard = new IDmeCommonAccessCard(barcodePayload, cardType);
            iDmeCommonAccessCard = new CommonAccessCardParser(iDmeCommonAccessCard).parse();
            return validateCredential(iDmeCommonAccessCard);
        }
        else if(cardType == CardTypes.CardType.UNIFORMED_SERVICES_CARD) {
            IDmeUniformedServicesCard iDmeUniformedServicesCard = new IDmeUniformedServicesCard(barcodePayload, cardType);
            iDmeUniformedServicesCard = new UniformedServicesCardParser(iDmeUniformedServicesCard).parse();
            return validateCredential(iDmeUniformedServicesCard);
        }
        else if(cardType == CardTypes.CardType.UNIFORMED_SERVICES_DEPENDENT_CARD) {
            IDmeUniformedServicesDependentCard iDmeUniformedServicesDependentCard = new IDmeUniformedServicesDependentCard(barcodePayload, cardType);
            iDmeUniformedServicesDependentCard= new UniformedServicesDependentCardParser(iDmeUniformedServicesDependentCard).parse();
            return validateCredential(iDmeUniformedServicesDependentCard);
        }
        // if scanned data could not be parsed, return an error.
        return new IDmeCredentialScannerResult(null, IDmeErrorTypes.COULD_NOT_PARSE_CREDENTIAL);
    }

    /**
     * An owner younger than 13 yields no credential and CREDENTIAL_OWNER_IS_UNDER_LEGAL_AGE, while
     * an empty age skips the check. A non-numeric age string makes Integer.parseInt throw
     * NumberFormatException.
     */
    private IDmeCredentialScannerResult validateCredential(IDmeCredential credential){

        if(!credential.getAge().isEmpty() && Integer.parseInt(credential.getAge()) < 13){
            return new IDmeCredentialScannerResult(null, IDmeErrorTypes.CREDENTIAL_OWNER_IS_UNDER_LEGAL_AGE);
        }
        else{

            // The raw barcode payload is overwritten with this text before the credential is
            // returned.
            credential.setBarcode("Error not available.");
            return new IDmeCredentialScannerResult(credential, IDmeErrorTypes.NONE);
        }
    }

    /**
     * Tests run in order: state license, then "IDUS" cards, then CAC. The first match wins and
     * anything else is UNKNOWN. An "IDUS" payload under 10 characters throws
     * StringIndexOutOfBoundsException while dependent detection is on.
     */
    public CardTypes.CardType detectCredentialType(String formattedScannedData) {


        CardTypes.CardType cardType;
        cardType = CardTypes.CardType.UNKNOWN;

        // A payload counts as a state license when its flag is on and it has a line beginning
        // "DBB", or, whatever the flags, when it starts with "OH".
        if (!(detectStateLicense && formattedScannedData.contains("\nDBB")) && !formattedScannedData.startsWith("OH")) {
            // An "IDUS" payload takes the else branch only if at least one uniformed-services flag
            // is on; otherwise it falls through to the CAC test.
            if ((!detectUniformedServicesCard && !detectDependentCard) || !formattedScannedData.startsWith("IDUS")) {
                if (detectCommonAccessCard && (formattedScannedData.length() == 88 || formattedScannedData.length() == 89)) {
                    // For example, an 88-character payload starting with "1" becomes
                    // COMMON_ACCESS_CARD when CAC detection is on; any other payload stays
                    // UNKNOWN.
                    if (formattedScannedData.substring(0, 1).equals("N") || formattedScannedData.substring(0, 1).equals("1")) {
                        cardType = CardTypes.CardType.COMMON_ACCESS_CARD;
                    }
                }
            } else {
                // A "0" at index 9 marks a dependent card. Every other "IDUS" payload, including
                // one seen with only dependent detection on, is classed as
                // UNIFORMED_SERVICES_CARD.
                if(detectDependentCard && formattedScannedData.substring(9, 10).equals("0")){
                    cardType = CardTypes.CardType.UNIFORMED_SERVICES_DEPENDENT_CARD;

                }
                else{
                    cardType = CardTypes.CardType.UNIFORMED_SERVICES_CARD;
                }

            }
        } else {
            cardType = CardTypes.CardType.STATE_LICENSE;
        }
        return cardType;
    }

    /**
     * With all four flags cleared, detectCredentialType returns UNKNOWN for every payload except
     * one starting with "OH".
     */
    private void resetDetection(){
        this.detectStateLicense = false;
        this.detectCommonAccessCard = false;
        this.detectUniformedServicesCard = false;
        this.detectDependentCard = false;
    }
}
