package prefs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// A system property read through the reader is returned, and stays set for later readers.
public class SystemConfigReaderTest {

    @Test
    public void readingAPropertyReturnsAndKeepsIt() {
        String key = "prefs.SystemConfigReaderTest.mode";
        System.setProperty(key, "debug");

        assertEquals("debug", SystemConfigReader.getSystemProperty(key));
        assertEquals("debug", System.getProperty(key));
    }
}
