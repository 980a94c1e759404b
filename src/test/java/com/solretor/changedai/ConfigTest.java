/*
 * Checks that Config comes back unchanged after a save and load. Also checks that Config.load
 * falls back to its defaults when the file is missing, empty or not valid JSON.
 */
package com.solretor.changedai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigTest {

    /**
     * The tests assume Config reads and writes this path, resolved against the working directory.
     */
    static final Path FILE = Path.of("config", "changedai.json");

    @Test
    void savesAndLoadsBack() {
        Config c = new Config();
        c.provider = "kimi";
        c.apiKey = "sk-9";
        c.endpoint = "http://127.0.0.1:1/v1";
        c.model = "m";
        c.language = "fr";
        c.profanityLevel = "none";
        c.allowProfanity = false;
        c.save();
        Config loaded = Config.load();
        assertEquals("kimi sk-9 http://127.0.0.1:1/v1 m fr none",
            String.join(" ", loaded.provider, loaded.apiKey, loaded.endpoint, loaded.model, loaded.language, loaded.profanityLevel));
        assertFalse(loaded.allowProfanity);
    }

    @Test
    void missingEmptyOrBrokenFileGivesDefaults() throws Exception {
        Files.createDirectories(FILE.getParent());
        // null deletes the file without writing it again; the empty string and the broken JSON are
        // each written in its place.
        for (String content : new String[] {null, "", "{not json"}) {
            Files.deleteIfExists(FILE);
            if (content != null) Files.writeString(FILE, content);
            Config d = Config.load();
            // The default apiKey is empty, so the join puts two spaces between "zhipu" and "en".
            assertEquals("zhipu  en moderate", String.join(" ", d.provider, d.apiKey, d.language, d.profanityLevel));
        }
    }
}
