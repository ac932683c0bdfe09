package com.alvitia.qc.example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The start: runs the app on Robolectric with the stand-in server beside it, and commands (see
 * Phone.run) from the file named by the first argument, or from standard input. The app starts at
 * the first command that is not a server setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the file name goes by a property.
        System.setProperty("host.commands", args.length > 0 ? args[0] : "-");
        Result result = new JUnitCore().run(Request.method(HostExample.class, "session"));
        result.getFailures().forEach(f -> System.out.println("[error] " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        String commands = System.getProperty("host.commands", "-");
        Phone phone = new Phone();
        boolean launched = false;
        try (BufferedReader in = new BufferedReader(commands.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(commands))) {
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println("> " + line);
                // server lines before the first other command set the server up before the app starts.
                String command = line.trim().split("\\s+")[0];
                if (!launched && !command.isEmpty() && !command.startsWith("#") && !command.equals("server")) {
                    phone.launch();
                    launched = true;
                }
                try {
                    phone.run(line);
                } catch (Exception e) {
                    System.out.println("[error] " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
        phone.close();
        Phone.server.stop();
    }
}
