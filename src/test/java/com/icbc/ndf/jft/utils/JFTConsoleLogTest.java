/*
 * Checks that JFTConsoleLog writes nothing while its static IsTest flag is false. Once the flag is
 * set, each Log call appends a CRLF-ended line to an hourly file named by yyyy_MM_DD_HH_format
 * under the external storage folder "jftinject".
 */
package com.icbc.ndf.jft.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class JFTConsoleLogTest {
    @After
    public void tearDown() {
        // IsTest is static, so it is reset here or test mode would leak into later tests in the
        // same JVM.
        JFTConsoleLog.IsTest = false;
    }

    @Test
    public void logsToTheHourlyFileOnlyInTestMode() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "jftinject");
        JFTConsoleLog.Log("quiet");
        // Outside test mode Log must not even create the folder.
        assertFalse(dir.exists());

        JFTConsoleLog.IsTest = true;
        JFTConsoleLog.Log("order O1");
        HashMap<String, String> map = new HashMap<>();
        map.put("tranCode", "4");
        JFTConsoleLog.Log(map);
        File file = new File(dir, JFTConsoleLog.yyyy_MM_DD_HH_format(System.currentTimeMillis()) + ".txt");
        String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r\n");
        Calendar now = Calendar.getInstance();
        // The month is expected without zero padding: in March the prefix ends in "-3-", not
        // "-03-".
        assertTrue(lines[0], lines[0].startsWith(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"));
        assertTrue(lines[0].endsWith(":order O1"));
        // A map entry is written with the JFTInject tag, then the key, " : " and the value.
        assertTrue(lines[1].endsWith(":JFTInject:tranCode : 4"));
        assertEquals(2, lines.length);
    }
}
