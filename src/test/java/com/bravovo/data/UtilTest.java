/*
 * Exercises the small helpers directly: a broadcast manager's register, send and destroy cycle,
 * pinyin conversion, seconds formatting, date to stamp, truncation, QR bitmaps, and the week and
 * seven-day date helpers. Each test checks fixed inputs against known outputs, including empty,
 * null, negative-size and malformed inputs.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravovo.data.common.util.BroadcastManager;
import com.bravovo.data.common.util.PinyinUtil;
import com.bravovo.data.common.util.SecondsUtil;
import com.bravovo.data.common.util.SubLengthUtil;
import com.bravovo.data.common.util.TimeUtil;
import com.bravovo.data.common.util.usertime.DateTransUtils;
import com.bravovo.data.common.util.zxing.QRCodeUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** The broadcast manager and the small utilities; the week rule of the notice list. */
public class UtilTest extends AppTest {

    @Test
    public void broadcastManagerDeliversTheMessageUntilDestroyed() {
        List<String> got = new ArrayList<>();
        BroadcastManager manager = BroadcastManager.getInstance(app());
        manager.addAction("test.action", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringExtra("result"));
            }
        });
        manager.sendBroadcast("test.action", "新通知");
        // The looper is idled before each check so that a posted delivery has run.
        idle();
        assertEquals(List.of("新通知"), got);
        // After destroy, the second send must leave the list as it was, still holding one message.
        manager.destroy("test.action");
        manager.sendBroadcast("test.action", "again");
        idle();
        assertEquals(List.of("新通知"), got);
    }

    @Test
    public void pinyinSecondsTimeAndLength() throws Exception {
        assertEquals("aaahahaha", PinyinUtil.ToPinyin("aaa哈哈哈"));
        assertEquals("aaahhh", PinyinUtil.ToFirstChar("aaa哈哈哈"));
        assertEquals("，", PinyinUtil.ToPinyin("，"));
        // System.out is captured as UTF-8 and restored in finally, so a failing main cannot leave
        // the rest of the run's output redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            PinyinUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("aaahahaha", printed.toString("UTF-8").trim());
        // 90061 seconds is 86400 + 3600 + 60 + 1, one of each unit, while zero gives an empty
        // string.
        assertEquals("1天1小时1分1秒", SecondsUtil.secondToTime(90061));
        assertEquals("", SecondsUtil.secondToTime(0));
        // The expected stamp is parsed with the same pattern in the default time zone, so the
        // check holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-01 08:30:00").getTime(), TimeUtil.dateToStamp("2026-12-01 08:30:00"));
        // At most n characters are kept; a shorter string comes back whole, and null becomes
        // empty.
        assertEquals("abc", SubLengthUtil.subLength("abcdef", 3));
        assertEquals("abc", SubLengthUtil.subLength("abc", 5));
        assertEquals("", SubLengthUtil.subLength(null, 3));
    }

    @Test
    public void qrCodeOfAClassId() {
        Bitmap qr = QRCodeUtil.createQRCodeBitmap("101", 480, 480);
        assertEquals(480, qr.getWidth());
        // A pixel near the top-left corner must be black. Empty content or a negative width gives
        // null instead of a bitmap.
        assertEquals(Color.BLACK, qr.getPixel(40, 40));
        assertNull(QRCodeUtil.createQRCodeBitmap("", 480, 480));
        assertNull(QRCodeUtil.createQRCodeBitmap("101", -1, 480));
    }

    @Test
    public void weeksAndTheLastSevenDays() throws Exception {
        // The 14th and the 16th must fall in the same week and the 9th in another. A date without
        // a time of day must throw ParseException.
        assertEquals(DateTransUtils.getDateweek("2026-12-14 09:00:00"), DateTransUtils.getDateweek("2026-12-16 18:00:00"));
        assertTrue(DateTransUtils.getDateweek("2026-12-16 18:00:00") != DateTransUtils.getDateweek("2026-12-09 18:00:00"));
        try {
            DateTransUtils.getDateweek("2026-12-16");
            throw new AssertionError("a date without time parsed");
        } catch (ParseException expected) {
        }
        List<String> days = DateTransUtils.getSearchDayschild();
        // There are seven search days with today first, and both helpers give the same list.
        assertEquals(7, days.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), days.get(0));
        assertEquals(days, DateTransUtils.getSearchDays());
    }
}
