/*
 * Robolectric tests for the reporting helpers in this package. Both codecs must shrink a
 * repetitive buffer and restore it exactly. JCE structs must read back the fields they wrote,
 * including null, unset and long values. Illegal-use reports must reach AttaReportService only
 * when the sampler has a rate for their event code. The proxy's report must show up in qy.reports.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BuglyTest {

    @Test
    public void codecsCompressAndExpand() throws Exception {
        // Builds 500 'a' bytes: the char array starts as '\0' and each one is replaced, so the
        // input is highly repetitive and any real compression must come out shorter than 500.
        byte[] input = new String(new char[500]).replace('\0', 'a').getBytes(StandardCharsets.UTF_8);
        // Runs the same checks on the factory's codec and on ZipCodec.
        for (Codec codec : new Codec[]{CodecFactory.createCodec(), new ZipCodec()}) {
            byte[] packed = codec.compress(input);
            assertTrue(packed.length < input.length);
            assertArrayEquals(input, codec.decompress(packed));
        }
    }

    /**
     * Writes in to a fresh stream, then reads those bytes into out and returns it, so a test can
     * write one type and read into another JceStruct.
     */
    private static <T extends JceStruct> T roundTrip(JceStruct in, T out) {
        JceOutputStream stream = new JceOutputStream();
        in.writeTo(stream);
        out.readFrom(new JceInputStream(stream.toByteArray()));
        return out;
    }

    @Test
    public void structsReadBackWhatTheyWrite() {
        ReportParams params = new ReportParams();
        params.name = "crash";
        params.extra1 = "e1";
        // extra2 is written as null and must come back null, while extra3 is never assigned and is
        // expected to read back as the empty string.
        params.extra2 = null;
        // A 300-character value checks that long strings survive the round trip.
        params.extra4 = new String(new char[300]).replace('\0', 'x');
        ReportParams params2 = roundTrip(params, new ReportParams());
        assertEquals("crash", params2.name);
        assertEquals("e1", params2.extra1);
        assertNull(params2.extra2);
        assertEquals("", params2.extra3);
        assertEquals(params.extra4, params2.extra4);

        StringListRecord list = new StringListRecord();
        list.title = "threads";
        list.items = new ArrayList<>(Arrays.asList("main", "io"));
        assertEquals(list.items, roundTrip(list, new StringListRecord()).items);
        // A null list must read back as null, not as an empty list.
        list.items = null;
        assertNull(roundTrip(list, new StringListRecord()).items);

        TaggedData data = roundTrip(new TaggedData((byte) 7, "k", new byte[]{1, 2, 3}), new TaggedData());
        assertEquals(7, data.type);
        assertEquals("k", data.key);
        assertArrayEquals(new byte[]{1, 2, 3}, data.data);
        // Reads a default TaggedData into one that already holds values, so it checks that
        // readFrom replaces them (type 0, data null).
        TaggedData empty = roundTrip(new TaggedData(), new TaggedData((byte) 1, "x", new byte[1]));
        assertEquals(0, empty.type);
        assertNull(empty.data);

        // An empty buffer must make readFrom throw rather than leave the fields at their defaults.
        assertThrows(IllegalStateException.class, () -> new ReportParams().readFrom(new JceInputStream(new byte[0])));
    }

    @Test
    public void illegalUseIsReportedOnlyWhenSampled() {
        AttaReportService service = AttaReportService.getInstance();
        // The service is a shared singleton, so records from earlier tests are cleared first.
        service.records.clear();
        // A config with no rate for the event code is expected to report nothing.
        SampleRateConfig never = new SampleRateConfig();
        AttaSampler.getInstance().setConfig(never);
        IllegalReportHelper.reportIllegal("a", "b", "c", "d", "e");
        assertTrue(service.records.isEmpty());

        SampleRateConfig always = new SampleRateConfig();
        // A rate of 1.0 for this event code means every call is expected to be reported.
        always.sampleRates.put("RMIllegalReport_Client", 1.0);
        AttaSampler.getInstance().setConfig(always);
        IllegalReportHelper.reportIllegal("a", "b", "c", "d", "e");
        IllegalReportRecord record = service.records.get(0);
        assertEquals("RMIllegalReport_Client", record.eventCode);
        // The fifth argument is expected in param8, not param5.
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"),
                Arrays.asList(record.param1, record.param2, record.param3, record.param4, record.param8));
    }

    @Test
    public void proxyReportsReachTheUploader() {
        // The arguments are expected to be joined by single spaces.
        AttaReportProxy.ProxyHolder.getInstance().report("launch", 1, 2, 3L);
        assertTrue(qy.reports.contains("launch 1 2 3"));
    }
}
