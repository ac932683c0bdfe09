/*
 * Runs two sample strings through two codecs, compressing and then decompressing each, and prints
 * the byte counts and the recovered text. It then writes three Jce structs to a byte stream and
 * reads each back into a fresh instance through roundTrip, printing the fields that came back.
 * Last, it installs a GlobalContext, sets the "RMIllegalReport_Client" rate in the "atta" sample
 * config to 1.0, and sends one illegal-use report and one proxy report.
 */
package com.alvitia.qc.example;

import com.tencent.bugly.proguard.AttaReportProxy;
import com.tencent.bugly.proguard.Codec;
import com.tencent.bugly.proguard.CodecFactory;
import com.tencent.bugly.proguard.ConfigManager;
import com.tencent.bugly.proguard.GlobalContext;
import com.tencent.bugly.proguard.IllegalReportHelper;
import com.tencent.bugly.proguard.JceInputStream;
import com.tencent.bugly.proguard.JceOutputStream;
import com.tencent.bugly.proguard.JceStruct;
import com.tencent.bugly.proguard.ReportParams;
import com.tencent.bugly.proguard.SampleRateConfig;
import com.tencent.bugly.proguard.StringListRecord;
import com.tencent.bugly.proguard.TaggedData;
import com.tencent.bugly.proguard.ZipCodec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** The bugly part as a library: codecs, Jce structs, a sampled illegal-use report and a proxy report. */
public class BuglyExample {
    public static void main(String[] args) throws Exception {
        // A short phrase and a 48-letter run of one character, so the printed sizes show each
        // codec on short input and on highly repetitive input.
        for (String text : new String[]{"hello bugly", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa"}) {
            // Each codec decompresses its own output, and the recovered text printed last is the
            // check that the pair round-trips.
            for (Codec codec : new Codec[]{CodecFactory.createCodec(), new ZipCodec()}) {
                byte[] packed = codec.compress(text.getBytes(StandardCharsets.UTF_8));
                String back = new String(codec.decompress(packed), StandardCharsets.UTF_8);
                System.out.println(codec.getClass().getSimpleName() + " " + text.length() + " -> " + packed.length
                        + " bytes -> " + back);
            }
        }

        ReportParams params = new ReportParams();
        params.name = "crash";
        params.extra1 = "main";
        ReportParams params2 = roundTrip(params, new ReportParams());
        System.out.println("ReportParams " + params2.name + " " + params2.extra1);
        StringListRecord list = new StringListRecord();
        list.title = "threads";
        list.items = new ArrayList<>(Arrays.asList("main", "io"));
        StringListRecord list2 = roundTrip(list, new StringListRecord());
        System.out.println("StringListRecord " + list2.title + " " + list2.items);
        TaggedData data = roundTrip(new TaggedData((byte) 7, "key", new byte[]{1, 2, 3}), new TaggedData());
        System.out.println("TaggedData " + data.type + " " + data.key + " " + Arrays.toString(data.data));

        // Reports are sampled once the monitor has its context, at the "atta" config's rate.
        GlobalContext.context = new GlobalContext();
        ((SampleRateConfig) ConfigManager.getInstance().getConfigItem("atta")).sampleRates.put("RMIllegalReport_Client", 1.0);
        IllegalReportHelper.reportIllegal("app", "clipboard", "read", "main", "stack");
        AttaReportProxy.ProxyHolder.getInstance().report("launch", 1, 2, 3L);
    }

    /**
     * Writes in to a fresh output stream, reads those bytes into out and returns out itself; out
     * should be the same struct type as in so that readFrom meets the layout writeTo produced.
     */
    private static <T extends JceStruct> T roundTrip(JceStruct in, T out) {
        JceOutputStream stream = new JceOutputStream();
        in.writeTo(stream);
        out.readFrom(new JceInputStream(stream.toByteArray()));
        return out;
    }
}
