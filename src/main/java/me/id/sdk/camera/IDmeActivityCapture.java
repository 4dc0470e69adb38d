package me.id.sdk.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import me.id.sdk.IDmeErrorTypes;
import me.id.sdk.SdkConstants;
import me.id.sdk.credential.IDmeCredentialScannerResult;
import me.id.sdk.parsers.CredentialScanner;

/**
 * The scanner screen that CredentialScanner.startScan opens: shows the camera preview, decodes
 * each preview frame until one holds a barcode, and returns what the CredentialScanner handed
 * under "manager" makes of it, under SdkConstants.RESULT_KEY.
 */
public class IDmeActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private CredentialScanner manager;
    private Camera camera;
    private SurfaceHolder holder;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = (CredentialScanner) getIntent().getSerializableExtra("manager");
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);

        // The barcodes that ID cards carry: PDF417 on licences and military cards, 1-D on the back.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                EnumSet.of(BarcodeFormat.PDF_417, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128));
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        if (holder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("Scanner error", "Camera preview could not start.", e);
        }
    }

    /**
     * Reads the frame's Y plane, at the preview size, as the luminance the barcode readers want.
     * A frame without a barcode is passed over.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (isFinishing()) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        String text;
        try {
            text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        returnResult(text);
    }

    private void returnResult(String barcode) {
        IDmeCredentialScannerResult result;
        try {
            result = manager.parseCredential(barcode, manager.detectCredentialType(barcode));
        } catch (RuntimeException e) {
            // The host always gets an answer, even when a parser throws.
            result = new IDmeCredentialScannerResult(null, IDmeErrorTypes.COULD_NOT_PARSE_CREDENTIAL);
        }
        setResult(RESULT_OK, new Intent().putExtra(SdkConstants.RESULT_KEY, result));
        finish();
    }
}
