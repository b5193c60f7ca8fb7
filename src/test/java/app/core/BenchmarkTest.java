package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BenchmarkTest {

    /**
     * The case only sleeps, so the relative timing of cases stays predictable.
     */
    private static Benchmark.BenchCase named(String name, long sleepMillis) {
        return new Benchmark.BenchCase() {
            @Override
            public String name() {
                return name;
            }

            @Override
            public void run() throws Exception {
                Thread.sleep(sleepMillis);
            }
        };
    }

    @Test
    void printsOneLinePerCaseFastestGreenSlowestRed() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // The output is captured for inspection. The finally restores System.out even if the run
        // throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            // The 20 ms sleep keeps slow reliably behind quick, which sleeps 0 ms.
            Benchmark.runBenchmarks(1, 2, named("quick", 0), named("slow", 20));
        } finally {
            System.setOut(old);
        }
        List<String> lines = Arrays.stream(out.toString(StandardCharsets.UTF_8).split("\\R"))
                .filter(l -> l.contains("quick") || l.contains("slow")).collect(Collectors.toList());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).contains("quick" ) && lines.get(0).contains(Color.GRN.toString()));
        assertTrue(lines.get(1).contains("slow") && lines.get(1).contains(Color.RED.toString()));
    }
}
