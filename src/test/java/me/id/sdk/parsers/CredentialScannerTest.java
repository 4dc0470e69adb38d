package me.id.sdk.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.Calendar;

import me.id.sdk.CardTypes.CardType;
import me.id.sdk.IDmeDetectCredentialType;
import me.id.sdk.IDmeErrorTypes;
import me.id.sdk.IDmeSDK;
import me.id.sdk.credential.IDmeCommonAccessCard;
import me.id.sdk.credential.IDmeCredentialScannerResult;
import me.id.sdk.credential.IDmeStateLicense;
import me.id.sdk.credential.IDmeUniformedServicesCard;
import me.id.sdk.credential.IDmeUniformedServicesDependentCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialScannerTest {

    private final CredentialScanner scanner = new CredentialScanner();

    private Object parsed(String barcode) {
        scanner.setCredentialTypes(IDmeDetectCredentialType.ALL);
        IDmeCredentialScannerResult result = scanner.parseCredential(barcode, scanner.detectCredentialType(barcode));
        assertEquals(IDmeErrorTypes.NONE, result.getErrorCode());
        return result.getidmeCredential();
    }

    @Test
    public void startScanWithoutScannerCredentialsOrActivationStartsNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IDmeSDK.initialize("client", "secret", "", "");
        scanner.startScan(host, IDmeDetectCredentialType.ALL, true, 7, "title", "Scan your card");
        scanner.startScan(host, IDmeDetectCredentialType.ALL, false, 7, "title", "Scan your card");
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void detectionReportsOnlyTheSelectedTypes() {
        String dependent = Cards.dependentCard("1988JUN02", "SP");
        scanner.setCredentialTypes(IDmeDetectCredentialType.ALL);
        assertEquals(CardType.STATE_LICENSE, scanner.detectCredentialType(Cards.LICENSE));
        assertEquals(CardType.COMMON_ACCESS_CARD, scanner.detectCredentialType(Cards.COMMON_ACCESS_CARD));
        assertEquals(CardType.UNIFORMED_SERVICES_CARD, scanner.detectCredentialType(Cards.UNIFORMED_SERVICES_CARD));
        assertEquals(CardType.UNIFORMED_SERVICES_DEPENDENT_CARD, scanner.detectCredentialType(dependent));
        assertEquals(CardType.UNKNOWN, scanner.detectCredentialType("HELLO WORLD"));

        // Each call replaces the selection before it; masks combine.
        scanner.setCredentialTypes(IDmeDetectCredentialType.COMMON_ACCESS_CARD);
        assertEquals(CardType.UNKNOWN, scanner.detectCredentialType(Cards.LICENSE));
        assertEquals(CardType.COMMON_ACCESS_CARD, scanner.detectCredentialType(Cards.COMMON_ACCESS_CARD));
        scanner.setCredentialTypes(IDmeDetectCredentialType.STATE_LICENSE | IDmeDetectCredentialType.UNIFORMED_SERVICES_CARD);
        assertEquals(CardType.STATE_LICENSE, scanner.detectCredentialType(Cards.LICENSE));
        assertEquals(CardType.UNKNOWN, scanner.detectCredentialType(Cards.COMMON_ACCESS_CARD));
        assertEquals(CardType.UNIFORMED_SERVICES_CARD, scanner.detectCredentialType(dependent));
        assertEquals(CardType.STATE_LICENSE, scanner.detectCredentialType(Cards.OHIO));
    }

    @Test
    public void taggedStateLicenseParses() {
        IDmeStateLicense license = (IDmeStateLicense) parsed(Cards.LICENSE);
        assertEquals("JOHN DOE CA SACRAMENTO 123 MAIN ST 95822-0000", license.getFirstName() + " " + license.getLastName()
                + " " + license.getState() + " " + license.getCity() + " " + license.getAddress() + " " + license.getZip());
        assertEquals("1985-03-21 D1234567 Male Brown 5 ft 10 in 510", license.getBirthdate() + " "
                + license.getIdentificationNumber() + " " + license.getSex() + " " + license.getEyeColor() + " "
                + license.getHeight() + " " + license.getHeightCode());
        assertEquals("2020-01-15 2030-03-21", license.getCardIssuedDate() + " " + license.getExpirationDate());
        assertEquals("Weight could not be determined.", license.getWeight());
        assertEquals("Error not available.", license.getBarcode());

        // The state may be the first field, right after the subfile header.
        String stateFirst = Cards.LICENSE.replace("\nDAJCA", "").replace("DLDAQ", "DLDAJCA\nDAQ");
        assertEquals("CA", ((IDmeStateLicense) parsed(stateFirst)).getState());
    }

    @Test
    public void ohioLicenseParsesItsOwnLayout() {
        IDmeStateLicense license = (IDmeStateLicense) parsed(Cards.OHIO);
        assertEquals("OH COLUMBUS DOE JOHN 123 MAIN ST 43215-1234 1985-03-21", license.getState() + " "
                + license.getCity() + " " + license.getLastName() + " " + license.getFirstName() + " "
                + license.getAddress() + " " + license.getZip() + " " + license.getBirthdate());
        assertEquals("Female 5 ft 10 in 165 Brown HG123456", license.getSex() + " " + license.getHeight() + " "
                + license.getWeight() + " " + license.getEyeColor() + " " + license.getIdentificationNumber());
    }

    @Test
    public void aStateWithADaaRuleTakesItsNamesFromIt() {
        IDmeStateLicense license = (IDmeStateLicense) parsed(Cards.VIRGINIA);
        assertEquals("JANE PUBLIC VA 1990-07-04 Female T12345678", license.getFirstName() + " "
                + license.getLastName() + " " + license.getState() + " " + license.getBirthdate() + " "
                + license.getSex() + " " + license.getIdentificationNumber());
    }

    @Test
    public void commonAccessCardParses() {
        IDmeCommonAccessCard card = (IDmeCommonAccessCard) parsed(Cards.COMMON_ACCESS_CARD);
        assertEquals("JOHN DOE 123456789 1234567890 CPT", card.getFirstName() + " " + card.getLastName() + " "
                + card.getSSN() + " " + card.getEDIPI() + " " + card.getRank());
        assertEquals("03/21/1985 01/15/2020 01/15/2030", card.getBirthdate() + " " + card.getCardIssueDate() + " "
                + card.getCardExpirationDate());
        assertFalse(card.isCardExpired());
    }

    @Test
    public void uniformedServicesCardParses() {
        IDmeUniformedServicesCard card = (IDmeUniformedServicesCard) parsed(Cards.UNIFORMED_SERVICES_CARD);
        assertEquals("JOHN DOE 123-45-6789 03/21/1985 ACTIVE ARMY CPT O3 01/15/2030", card.getFirstName() + " "
                + card.getLastName() + " " + card.getSSN() + " " + card.getBirthdate() + " " + card.getStatus() + " "
                + card.getBranch() + " " + card.getRank() + " " + card.getPayGrade() + " " + card.getCardExpirationDate());
    }

    @Test
    public void dependentCardParsesTheDependentAndTheSponsor() {
        IDmeUniformedServicesDependentCard card =
                (IDmeUniformedServicesDependentCard) parsed(Cards.dependentCard("1988JUN02", "UMW"));
        assertEquals("JANE DOE 987-65-4321 06/02/1988", card.getDependentFirstName() + " "
                + card.getDependentLastName() + " " + card.getDependentSSN() + " " + card.getBirthdate());
        assertEquals("JOHN DOE 123-45-6789 ACTIVE ARMY no expiration date.", card.getFirstName() + " "
                + card.getLastName() + " " + card.getSSN() + " " + card.getStatus() + " " + card.getBranch() + " "
                + card.getCardExpirationDate());
        assertEquals("Unremarried Widow", card.getDependentRelationshipToSponsor());

        card = (IDmeUniformedServicesDependentCard) parsed(Cards.dependentCard("1988JUN02", "URFS"));
        assertEquals("Unremarried former spouse", card.getDependentRelationshipToSponsor());
    }

    @Test
    public void anOwnerUnderThirteenIsRefused() {
        String birthDate = (Calendar.getInstance().get(Calendar.YEAR) - 5) + "JAN01";
        String barcode = Cards.dependentCard(birthDate, "CH");
        scanner.setCredentialTypes(IDmeDetectCredentialType.ALL);
        IDmeCredentialScannerResult result = scanner.parseCredential(barcode, scanner.detectCredentialType(barcode));
        assertEquals(IDmeErrorTypes.CREDENTIAL_OWNER_IS_UNDER_LEGAL_AGE, result.getErrorCode());
        assertNull(result.getidmeCredential());
    }

    @Test
    public void anUnknownTypeCouldNotBeParsed() {
        IDmeCredentialScannerResult result = scanner.parseCredential(Cards.LICENSE, CardType.UNKNOWN);
        assertEquals(IDmeErrorTypes.COULD_NOT_PARSE_CREDENTIAL, result.getErrorCode());
        assertNull(result.getidmeCredential());
    }
}
