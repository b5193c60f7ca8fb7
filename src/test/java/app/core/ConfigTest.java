package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final List<FormatCodec> CODECS =
            List.of(DataFormats.jsonCodec, DataFormats.blockYamlCodec, DataFormats.flowYamlCodec);

    private static InputStream in(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String write(FormatCodec codec, KeySource<?> tree) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(tree, out);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void eachCodecReadsAndWritesBackMapsAndLists() throws IOException {
        for (FormatCodec codec : CODECS) {
            ConfigNode map = codec.readMap(in("{\"name\": \"a b\", \"port\": 80, \"tags\": [\"x\", true]}"));
            assertEquals("a b", map.strings().get("name"));
            assertEquals(List.of("x", true), map.strings().get("tags"));
            assertEquals(map.getData(), codec.readMap(in(write(codec, map))).getData());

            ListWrapper list = codec.readList(in("[1, \"two\", {\"k\": null}]"));
            assertEquals(3, list.getData().size());
            assertEquals(list.getData(), codec.readList(in(write(codec, list))).getData());
        }
        assertTrue(write(DataFormats.jsonCodec, new ConfigNode("", Map.of("a", 1))).startsWith("a: 1"));
        String block = "name: demo\nwindow:\n  width: 800\n  tags:\n    - a\n    - b\n";
        for (FormatCodec codec : List.of(DataFormats.blockYamlCodec, DataFormats.flowYamlCodec)) {
            ConfigNode map = codec.readMap(in(block));
            assertEquals(Map.of("width", 800, "tags", List.of("a", "b")), map.strings().get("window"));
            assertEquals(Map.of("name", "demo", "tags", List.of("a", "b")),
                    codec.readMap(in("{name: demo, tags: [a, b]}")).getData());
            assertEquals(map.getData(), codec.readMap(in(write(codec, map))).getData());
        }
        ConfigNode demo = DataFormats.blockYamlCodec.readMap(in(block));
        assertTrue(write(DataFormats.blockYamlCodec, demo).lines().anyMatch("name: demo"::equals));
        assertTrue(write(DataFormats.flowYamlCodec, demo).startsWith("{name: demo"));
    }

    @Test
    void readingTheWrongRootFails() {
        for (FormatCodec codec : CODECS) {
            assertThrows(AppRuntimeException.class, () -> codec.readMap(in("[1, 2]")));
            assertThrows(AppRuntimeException.class, () -> codec.readList(in("{\"a\": 1}")));
        }
    }

    @Test
    void nestedConfigNodeIsWrittenAsPlainMapping() throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inner", new ConfigNode("inner", Map.of("a", "b")));
        for (FormatCodec codec : CODECS) {
            String text = write(codec, new ConfigNode("", data));
            assertFalse(text.contains("!"), text);
            assertEquals(Map.of("inner", Map.of("a", "b")), codec.readMap(in(text)).getData());
        }
    }

    static class Audio extends AbstractProcessor {
        Settings3 handled;

        @Override
        protected void handle(Settings3 settings) {
            handled = settings;
        }
    }

    private static Settings3 section(String name) {
        return (Settings3) Proxy.newProxyInstance(Settings3.class.getClassLoader(), new Class<?>[] {Settings3.class},
                (proxy, method, args) -> method.getName().equals("getName") ? name
                        : method.getName().equals("getSubsection") ? section(name + "." + args[0]) : null);
    }

    @Test
    void visitHandsTheNamedSubsectionToHandle() throws MessageException {
        Audio audio = new Audio();
        audio.visit(section("root"));
        assertEquals("root.Audio", audio.handled.getName());
        MessageException e = assertThrows(MessageException.class, () -> audio.visit(null));
        assertNotNull(e.getMessage());
    }

    @Test
    void messageNamesSectionKeyAndMessage() {
        String message = new MessageException(section("net"), "port", "must be a number").getMessage();
        assertTrue(message.contains("net") && message.indexOf("net") < message.indexOf("port"), message);
        assertTrue(message.endsWith("must be a number"), message);
    }

    @Test
    void escapeQuotesBackslashesAndControlCharacters() {
        assertEquals("a\\\"b\\\\c\\n\\t\\u0001<é", Escaper2.escape("a\"b\\c\n\t\u0001<é"));
    }
}
