/*
 * Checks that Resources.getResource opens a resource given with a "file:" prefix, as a plain path
 * or with a "classpath:" prefix, and that a missing one throws FileNotFoundException.
 */
package me.ralnonix.pigeon.core.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourcesTest {

    /**
     * Reads the whole stream as UTF-8 and closes it through try-with-resources.
     */
    private static String read(String location) throws Exception {
        try (InputStream inputStream = Resources.getResource(location)) {
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void readsClassPathFileAndPlainPathResources(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("r.txt"), "file text");
        assertEquals("file text", read("file:" + file));
        assertEquals("file text", read(file.toString()));
        // The compiled class file of this test is on the class path while it runs, so the
        // classpath read has something to find.
        String classPathText = read("classpath:" + ResourcesTest.class.getName().replace('.', '/') + ".class");
        assertFalse(classPathText.isEmpty());

        FileNotFoundException missing = assertThrows(FileNotFoundException.class,
                () -> Resources.getResource("classpath:no/such.pem"));
        // The exception message names the missing location.
        assertTrue(missing.getMessage().contains("no/such.pem"));
        assertThrows(FileNotFoundException.class, () -> Resources.getResource("file:" + dir.resolve("none")));
    }
}
