/*
 * Runs client.Main as a separate process, with the test's own Java binary and class path, so that
 * its exit codes and console output can be checked. The help flags must print a banner and five
 * options numbered "    1. " to "    5. ". Wrong argument lists must print a warning first. Both
 * cases must exit with 1.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainTest {

    /** Runs client.Main in its own JVM, as the jar does; returns exit code and output. */
    static Object[] run(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "client.Main"));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout lets one read capture all output, and reading to the end
        // before waitFor keeps a full pipe from stalling the child.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Object[] { process.waitFor(), out };
    }

    @Test
    public void helpPrintsTheFiveOptions() throws Exception {
        for (String flag : new String[] { "-h", "--help", "help" }) {
            Object[] result = run(flag);
            String out = (String) result[1];
            // Help exits with 1 here, the same code as wrong arguments, not 0.
            assertEquals(1, result[0]);
            assertTrue(out, out.startsWith("Firma08"));
            for (int i = 1; i <= 5; i++)
                assertTrue(out, out.contains("    " + i + ". "));
        }
    }

    @Test
    public void badArgumentsWarnFirstAndExitWithOne() throws Exception {
        // A two-argument and a five-argument call must both be refused.
        for (String[] args : new String[][] { { "a", "b" }, { "h", "1", "g", "w", "x" } }) {
            Object[] result = run(args);
            assertEquals(1, result[0]);
            assertTrue((String) result[1], ((String) result[1]).startsWith("Illegal call params!"));
        }
    }
}
