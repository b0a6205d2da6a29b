/*
 * Round-trips text through an Aztec symbol. The library's AztecWriter draws a module matrix, and
 * image() turns it into an ARGB bitmap binarized by HybridBinarizer. AztecReader must then read
 * back the same text and format, and an all-white matrix must raise NotFoundException.
 */
package aztec;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

public class AztecReaderTest {

    private static BinaryBitmap image(BitMatrix code) {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Set modules become opaque black pixels and clear ones opaque white, row by row,
                // so index y * width + x matches the layout RGBLuminanceSource expects.
                pixels[y * code.getWidth() + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
    }

    @Test
    public void decodesAnAztecImage() throws Exception {
        BitMatrix code = new AztecWriter().encode("ticket 42: Mileria", BarcodeFormat.AZTEC, 120, 120);
        Result result = new AztecReader().decode(image(code));
        assertEquals("ticket 42: Mileria", result.getText());
        assertEquals(BarcodeFormat.AZTEC, result.getBarcodeFormat());
    }

    @Test(expected = NotFoundException.class)
    public void blankImageIsNotFound() throws Exception {
        // A fresh BitMatrix has every module clear, so the image is plain white with no finder
        // pattern.
        new AztecReader().decode(image(new BitMatrix(120, 120)));
    }
}
