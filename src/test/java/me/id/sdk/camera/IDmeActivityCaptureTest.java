package me.id.sdk.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import java.lang.reflect.Field;
import java.util.Arrays;

import me.id.sdk.IDmeDetectCredentialType;
import me.id.sdk.IDmeErrorTypes;
import me.id.sdk.SdkConstants;
import me.id.sdk.credential.IDmeCredentialScannerResult;
import me.id.sdk.credential.IDmeStateLicense;
import me.id.sdk.credential.IDmeUniformedServicesCard;
import me.id.sdk.parsers.Cards;
import me.id.sdk.parsers.CredentialScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IDmeActivityCaptureTest {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private IDmeActivityCapture capture;

    /** Starts the screen with the intent that CredentialScanner.startScan builds, past its licence gate. */
    private void start() {
        CredentialScanner manager = new CredentialScanner();
        manager.setCredentialTypes(IDmeDetectCredentialType.ALL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDmeActivityCapture.class)
                .putExtra("title", "Scan your card").putExtra("manager", manager);
        capture = Robolectric.buildActivity(IDmeActivityCapture.class, intent).setup().get();
    }

    /** An NV21 preview frame whose Y plane shows the text as a PDF417 (or nothing). */
    private void showFrame(String text) throws Exception {
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        if (text != null) {
            BitMatrix code = new PDF417Writer().encode(text, BarcodeFormat.PDF_417, WIDTH - 40, HEIGHT - 80);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        frame[(y + 40) * WIDTH + x + 20] = 0;
                    }
                }
            }
        }
        Field camera = IDmeActivityCapture.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(capture)).invokePreviewCallback(frame);
    }

    private IDmeCredentialScannerResult result() {
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        return (IDmeCredentialScannerResult) shadowOf(capture).getResultIntent()
                .getSerializableExtra(SdkConstants.RESULT_KEY);
    }

    @Test
    public void aLicenceBarcodeGivesTheStateLicense() throws Exception {
        start();
        showFrame(null);
        assertFalse(capture.isFinishing());

        showFrame(Cards.LICENSE);
        IDmeStateLicense license = (IDmeStateLicense) result().getidmeCredential();
        assertEquals("JOHN DOE CA D1234567", license.getFirstName() + " " + license.getLastName() + " "
                + license.getState() + " " + license.getIdentificationNumber());
    }

    @Test
    public void aMilitaryCardBarcodeGivesTheCard() throws Exception {
        start();
        showFrame(Cards.UNIFORMED_SERVICES_CARD);
        IDmeUniformedServicesCard card = (IDmeUniformedServicesCard) result().getidmeCredential();
        assertEquals("JOHN DOE ARMY", card.getFirstName() + " " + card.getLastName() + " " + card.getBranch());
    }

    @Test
    public void aBarcodeThatIsNoCredentialCouldNotBeParsed() throws Exception {
        start();
        showFrame("OH, HELLO");
        IDmeCredentialScannerResult result = result();
        assertEquals(IDmeErrorTypes.COULD_NOT_PARSE_CREDENTIAL, result.getErrorCode());
        assertNull(result.getidmeCredential());
    }
}
