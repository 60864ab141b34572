/*
 * Checks value rules kept by the common utilities. These are member level prices read from the
 * stored account, account values saved one at a time, cent-to-yuan and large-count text, input
 * character checks, and the minimum sizes of QR and Code 128 bitmaps. AccountStore is a singleton
 * whose stored account is shared across tests, so each test that logs in clears the account at its
 * end.
 */
package com.ixdelin.mobile.module.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalvomex.im.MLParrot;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.BarcodeGenerator;
import com.ixdelin.mobile.module.common.util.InputChecks;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.PriceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValueRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void memberLevelPriceAppliesOnlyAKnownLevelAndNeverDropsToZero() throws Exception {
        // Discount percentages by level id: level 2 pays 90%, level 3 has 0.
        Map<String, Float> discounts = new HashMap<>();
        discounts.put("2", 90f);
        discounts.put("3", 0f);
        AccountStore store = AccountStore.getInstance();

        store.clearAccount(context);
        // With no account there is no level, so the price stays 1000.
        assertEquals(1000, PriceUtils.calculateLevelPrice(context, discounts, 1000));
        store.saveAccount(context, new JSONObject().put("id", "1").put("level", new JSONObject().put("id", 2)));
        // Level 2 at 90% of 1000 gives 900.
        assertEquals(900, PriceUtils.calculateLevelPrice(context, discounts, 1000));
        // A null discount map leaves the price unchanged.
        assertEquals(1000, PriceUtils.calculateLevelPrice(context, null, 1000));
        store.saveAccount(context, new JSONObject().put("id", "1").put("level", new JSONObject().put("id", 3)));
        // A 0% entry would give 0, so the full price is kept instead.
        assertEquals(1000, PriceUtils.calculateLevelPrice(context, discounts, 1000));
        // Left logged out for the tests that follow.
        store.clearAccount(context);
    }

    @Test
    public void aSingleValueSavedKeepsTheMemberInMessages() throws Exception {
        AccountStore store = AccountStore.getInstance();
        store.clearAccount(context);
        store.saveAccount(context, new JSONObject().put("id", "1").put("integral", 10L));
        // the chat screen started the messages client
        MLParrot.getInstance().init("http://127.0.0.1:8765/api/");
        // Both single-value saves run after the messages client has started, and the assertion
        // below requires it to still be started.
        store.putAccountValue(context, "integral", 30L);
        store.setDefaultAddressId(context, "5");
        assertTrue(MLParrot.getInstance().isInited());
        // The integral saved as 30L reads back as the string 30, and the account id given to
        // saveAccount is kept.
        assertEquals("30", store.getIntegral(context));
        assertEquals("5", store.getDefaultAddressId(context));
        assertEquals("1", store.getAccountId(context));
        store.clearAccount(context);
        // Clearing the account stops the messages client.
        assertFalse(MLParrot.getInstance().isInited());
    }

    @Test
    public void centsToYuanAndLargeCounts() {
        // 1050 cents is 10.5 yuan; BigDecimal.equals also compares scale, so the value must come
        // back as 10.5, not 10.50.
        assertEquals(new BigDecimal("10.5"), PriceDisplay.toYuan(1050L));
        assertEquals("9999", PriceDisplay.formatCount(9999));
        // From 10000 up, a count is shown in 万 with one decimal, so 12345 gives 1.2万; 300000000
        // gives 3亿 with no trailing .0.
        assertEquals("1.2万", PriceDisplay.formatCount(12345));
        assertEquals("3亿", PriceDisplay.formatCount(300000000));
    }

    @Test
    public void phoneNumbersAndCharacterClasses() {
        assertTrue(InputChecks.isPhoneNumber("13800138000"));
        // A leading +86 country code is accepted as well.
        assertTrue(InputChecks.isPhoneNumber("+8613800138000"));
        assertFalse(InputChecks.isPhoneNumber("call me"));
        assertTrue(InputChecks.isDigitsOnly("0123"));
        assertFalse(InputChecks.isDigitsOnly("12a"));
        assertTrue(InputChecks.isLettersOnly("abcXYZ"));
        assertFalse(InputChecks.isLettersOnly("abc1"));
        assertTrue(InputChecks.isAlphanumeric("abc123"));
        assertFalse(InputChecks.isAlphanumeric("abc-123"));
    }

    @Test
    public void codesAreDrawnAtLeastAtTheirSmallestSize() {
        // Asked for 100 px with a smallest size of 300, the bitmap comes out 300 px square.
        Bitmap qr = BarcodeGenerator.createQrCode("https://shop.hong.example/voucher/1", 100, 300);
        assertEquals(300, qr.getWidth());
        assertEquals(300, qr.getHeight());
        // the finder pattern's corner is dark, the quiet zone light
        assertEquals(Color.WHITE, qr.getPixel(0, 0));
        boolean dark = false;
        // Walks the diagonal through the first 100 px, from the light margin into the dark corner
        // of the finder pattern.
        for (int i = 0; i < 100 && !dark; i++) {
            dark = qr.getPixel(i, i) == Color.BLACK;
        }
        assertTrue(dark);

        Bitmap bar = BarcodeGenerator.createCode128("HONG-0001", 10, 10);
        // Asked for 10 by 10, the barcode comes out 50 high and at least 200 wide.
        assertEquals(50, bar.getHeight());
        assertTrue(bar.getWidth() >= 200);
    }
}
