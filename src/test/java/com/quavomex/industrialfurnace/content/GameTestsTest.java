/*
 * Runs every game test through Main.runAll with AE2, Mekanism and EMI loaded, collecting each
 * output line, then expects no failures, 12 PASS lines and a final summary line. The joined log is
 * the failure message, so a failing run shows the whole output.
 */
package com.quavomex.industrialfurnace.content;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Main;

class GameTestsTest {
    @Test
    void furnaceGameTestsAllPassInTheStart() {
        List<String> lines = new ArrayList<>();
        // runAll returns the failure count and hands each output line to lines::add.
        int failed = Main.runAll(new String[] {"ae2", "mekanism", "emi"}, lines::add);
        assertEquals(0, failed, String.join("\n", lines));
        assertEquals(12, lines.stream().filter(l -> l.startsWith("PASS ")).count(), String.join("\n", lines));
        assertEquals("12 passed, 0 failed", lines.get(lines.size() - 1));
    }
}
