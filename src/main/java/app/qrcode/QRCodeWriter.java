/*
 * Encodes a string into a QR code with QRCodeEncoder and scales its module grid into a BitMatrix
 * at least as large as requested. Hints can override the error correction level (default L) and
 * the quiet zone (default 4 modules). Each dark module becomes a square block of set bits, with
 * the grid centred in the output.
 */
package app.qrcode;

import app.qrcode.encoder.QRCode;
import app.qrcode.encoder.ByteMatrix;
import app.qrcode.encoder.QRCodeEncoder;

import java.util.Map;

import app.barcode.BarcodeFormat;
import app.barcode.EncodeHintType;
import app.barcode.Writer;
import app.barcode.WriterException;

import app.barcode.common.BitMatrix;

import app.qrcode.decoder.ErrorCorrectionLevel;

/**
 * This object renders a QR Code as a {@link BitMatrix}.
 */
public final class QRCodeWriter implements Writer {

    /**
     * default quiet zone (margin) size
     */
    private static final int QUIET_ZONE_SIZE = 4;

    /**
     * default error correction level
     */
    private static final ErrorCorrectionLevel ERROR_CORRECTION_LEVEL = ErrorCorrectionLevel.L;

    private static BitMatrix renderMatrix(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }

        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The quiet zone is added on both sides, so a 21-module code with zone 4 needs at least 29
        // units across; smaller requested sizes, including 0, are raised to that.
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);
        // Largest integer scale that fits both axes: for 200x200 and 29, 200 / 29 gives 6, and the
        // leftover space becomes padding.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

        // Padding centres the modules alone: (200 - 21 * 6) / 2 gives 37 on each side, which
        // already contains the quiet zone.
        int leftPadding = (outputWidth - inputWidth * multiple) / 2;
        int topPadding = (outputHeight - inputHeight * multiple) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the bytematrix
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (input.get(inputX, inputY) == 1) {
                    // A dark module fills a multiple-by-multiple block; light modules stay unset
                    // in the new matrix.
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        //prepare for encode
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }

        int quietZone = QUIET_ZONE_SIZE;
        ErrorCorrectionLevel errorCorrectionLevel = ERROR_CORRECTION_LEVEL;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint goes through toString, so an ErrorCorrectionLevel or its name such as
                // "H" both work; an unknown name throws IllegalArgumentException.
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // The margin hint may be an Integer or a numeric string; anything else throws
                // NumberFormatException.
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        //let's encode
        QRCode code = QRCodeEncoder.encode(contents, errorCorrectionLevel, hints);
        return renderMatrix(code, width, height, quietZone);
    }
}
