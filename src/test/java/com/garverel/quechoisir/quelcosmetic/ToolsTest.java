/*
 * Unit checks on app helpers that need no activity, only Robolectric's runner for Android classes
 * and resources. They cover the login reply parser, the request XML writer and reader together
 * with FolderMng's folder check, the rate-to-drawable and rate-to-string maps, and the barcode and
 * mail validators. The request test writes into a JUnit TemporaryFolder, which the rule deletes
 * after each test.
 */
package com.garverel.quechoisir.quelcosmetic;

import static org.junit.Assert.*;

import com.garverel.quechoisir.quelcosmetic.Parser.LoginParser;
import com.garverel.quechoisir.quelcosmetic.Tools.FolderMng;
import com.garverel.quechoisir.quelcosmetic.Tools.UploaderMng;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;
import com.garverel.quechoisir.quelcosmetic.Tools.XmlWriterReaderRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static boolean login(String reply) throws Exception {
        // The reply is encoded as UTF-8, the encoding its XML declaration states.
        return LoginParser.parseLogin(new ByteArrayInputStream(reply.getBytes("UTF-8")));
    }

    @Test
    public void loginReplyAcceptsSuccessOnly() throws Exception {
        assertTrue(login("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><success>1</success><message>ok</message></result>"));
        // The two replies differ only in success (1 against 0) and in message.
        assertFalse(login("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><success>0</success><message>bad credentials</message></result>"));
    }

    @Test
    public void requestXmlIsReadBackAndMakesTheFolderValid() throws Exception {
        String folder = tmp.newFolder("1").getAbsolutePath() + "/";
        Map<String, String> request = new HashMap<>();
        request.put(UploaderMng.KEY_TYPE, "0");
        request.put(UploaderMng.KEY_EAN, "3401234567890");
        // A null value is written, and it reads back as an empty string; that is why the expected
        // map is set to "" before comparing.
        request.put(UploaderMng.KEY_SERIAL_NUMBER, null);
        // The &, < and > in this value must read back unchanged.
        request.put("version", "ufc & <co>");
        XmlWriterReaderRequest.writeSimpleXmlRequest(folder, UploaderMng.XML_FILENAME, request);

        Map<String, String> read = XmlWriterReaderRequest.readSimpleXmlRequest(folder, UploaderMng.XML_FILENAME);
        request.put(UploaderMng.KEY_SERIAL_NUMBER, "");
        assertEquals(request, read);

        // a flat product (type 0) with its 2 photos is kept by FolderMng
        new File(folder, "img_front.jpg").createNewFile();
        new File(folder, "img_back_center.jpg").createNewFile();
        // Empty files are enough here: the type 0 request plus img_front.jpg and
        // img_back_center.jpg make the folder valid.
        assertTrue(FolderMng.isValidFile(folder));
    }

    @Test
    public void ratesGiveTheirBadges() {
        assertEquals(R.drawable.rate_bebe_a, Utilis.returnImgResFromRateBEBE('A'));
        assertEquals(R.drawable.rate_ado_b, Utilis.returnImgResFromRateADO('B'));
        assertEquals(R.drawable.rate_adulte_c, Utilis.returnImgResFromRateADULTE('C'));
        assertEquals(R.drawable.rate_enceinte_d, Utilis.returnImgResFromRateENCEINTE('D'));
        // '0' has its own enceinte drawable, whereas intStringRisque below gives '0' the same
        // string as 'A'.
        assertEquals(R.drawable.rate_enceinte_0, Utilis.returnImgResFromRateENCEINTE('0'));
        assertEquals(R.drawable.ingredient_rate_c, Utilis.getImageIngredientBasedOnRate('C'));
        // The NUL char maps to the ingredient_rate_0 image.
        assertEquals(R.drawable.ingredient_rate_0, Utilis.getImageIngredientBasedOnRate('\0'));
        assertEquals(R.string.ingredient_rated_D, Utilis.intStringRisque('D'));
        assertEquals(R.string.ingredient_rated_A, Utilis.intStringRisque('0'));
    }

    @Test
    public void barcodeAndMailChecks() {
        // EAN-13 check digit: the first 12 digits weighted 1,3,1,3,... sum to 110, and (10 - 110 %
        // 10) % 10 = 0, the final digit.
        assertTrue(Utilis.isValidBarcode("3401234567890"));
        // EAN-8: the first 7 digits weighted 3,1,3,... sum to 86, and (10 - 6) % 10 = 4, the final
        // digit.
        assertTrue(Utilis.isValidBarcode("96385074"));
        // This differs from the valid code only in its last digit, so the rejection comes from the
        // check digit.
        assertFalse(Utilis.isValidBarcode("3401234567891"));
        assertFalse(Utilis.isValidBarcode("340123456789A"));
        // A valid EAN inside a URL is refused, so the whole string must be the code.
        assertFalse(Utilis.isValidBarcode("https://example.org/3401234567890"));
        assertTrue(Utilis.isMail("jean.dupont@exemple.fr"));
        // A mail with no domain and an empty string are both refused.
        assertFalse(Utilis.isMail("jean.dupont@"));
        assertFalse(Utilis.isMail(""));
    }
}
