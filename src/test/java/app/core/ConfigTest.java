package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConfigTest {

    @Test
    void escapeQuotesBackslashesAndControlCharacters() {
        assertEquals("a\\\"b\\\\c\\n\\t\\u0001<é", Escaper2.escape("a\"b\\c\n\t\u0001<é"));
    }
}
