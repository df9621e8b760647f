/*
 * Checks StreamUtil.copy with a listener that gets the running byte count and returns whether to
 * go on. A full copy returns true and reports every byte. A listener that says stop after the
 * first buffer leaves exactly BUFFER_SIZE bytes written and makes copy return false.
 */
package com.stream.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class StreamUtilTest {

    @Test
    public void copiesWholeStreamsAndStopsEarlyWhenAsked() throws Exception {
        byte[] data = new byte[100000];
        for (int i = 0; i < data.length; i++) {
            // Byte values wrap every 256, so misplaced or repeated chunks would fail the
            // comparison.
            data[i] = (byte) i;
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        // A one-element array lets the lambda record the last count.
        final int[] lastCount = {-1};
        assertTrue(StreamUtil.copy(new ByteArrayInputStream(data), whole, (count, total) -> {
            lastCount[0] = count;
            return true;
        }));
        assertArrayEquals(data, whole.toByteArray());
        assertEquals(data.length, lastCount[0]);

        ByteArrayOutputStream stopped = new ByteArrayOutputStream();
        // Assumes BUFFER_SIZE is below 100000, so the first read fills a whole buffer. The count
        // then equals BUFFER_SIZE, the listener returns false and copying stops.
        assertFalse(StreamUtil.copy(new ByteArrayInputStream(data), stopped, (count, total) -> count < StreamUtil.BUFFER_SIZE));
        assertEquals(StreamUtil.BUFFER_SIZE, stopped.size());
    }
}
