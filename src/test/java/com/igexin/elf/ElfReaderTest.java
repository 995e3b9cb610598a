/*
 * Reads the dynamic dependencies of a real shared library from the running JDK, and checks that a
 * file without an ELF header is refused.
 */
package com.igexin.elf;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ElfReaderTest {
    @Test
    public void listsTheNeededLibrariesOfTheJavaRuntimeLibrary() throws Exception {
        // Assumes a JDK laid out with lib/libjava.so, as on Linux. On other layouts the file is
        // missing.
        File lib = new File(System.getProperty("java.home"), "lib/libjava.so");
        try (ElfReader reader = new ElfReader(lib)) {
            assertTrue(reader.getNeededLibs().contains("libjvm.so"));
        }
    }

    @Test
    public void refusesAFileThatIsNotElf() throws Exception {
        File file = File.createTempFile("notelf", ".so");
        // Eight bytes without the ELF header. The error comes from getNeededLibs, not from the
        // constructor.
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        try (ElfReader reader = new ElfReader(file)) {
            assertThrows(IllegalArgumentException.class, reader::getNeededLibs);
        }
    }
}
