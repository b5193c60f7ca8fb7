/*
 * Turns an input stream into a root tree node and writes such a node back out, through three
 * shared codecs: one backed by a lazily built SnakeYAML engine and two that go through Escaper2
 * with block or flow layout. Parsing wraps a top-level mapping as a ConfigNode and a top-level
 * sequence as a ListWrapper, and any other top-level value raises an exception. Error texts come
 * from private helpers that rebuild each message from packed long values. The only mutable state
 * is the SnakeYAML engine, which is created on the first parse or write and kept for later calls.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.resolver.Resolver;

@Deprecated
public class DataFormats {
    public static final FormatCodec jsonCodec = new JsonFormat();
    public static final FormatCodec blockYamlCodec = new YamlFormat(false);
    public static final FormatCodec flowYamlCodec = new YamlFormat(true);

    @Deprecated
    private static class YamlFormat  implements FormatCodec {
        /**
         * Set once in the constructor and read only by write, so parsing behaves the same for the
         * block and flow instances.
         */
        private final boolean flow;

        private YamlFormat(boolean flow){
            this.flow = flow;
        }

        @Override
        public KeySource<?> parseTree(InputStream in) {
            // The type of Escaper2's result picks the node: a DataNode becomes a ConfigNode over
            // its value, a StringList becomes a ListWrapper over its list. Anything else, null
            // included, fails with a plain RuntimeException; the reader decodes with the platform
            // default charset.
            Object structure = Escaper2.load(new InputStreamReader(in));
            if(structure instanceof DataNode) {
                return new ConfigNode(emptyString(), ((DataNode) structure).getValue());
            } else if(structure instanceof StringList) {
                return new ListWrapper(emptyString(), ((StringList) structure).getList());
            } else {
                throw new RuntimeException(unsupportedStructureMessage());
            }
        }

        @Override
        public void write(KeySource<?> data, OutputStream os) throws IOException {
            // the writer gets 0 as indent when flow is set, -1 otherwise
            int indent = this.flow ? 0 : -1;
            OutputStreamWriter writer = new OutputStreamWriter(os);
            Escaper2.dump(data.getData(), writer, indent);
            // Flushing pushes buffered characters into os; the stream itself is left open for the
            // caller.
            writer.flush();
        }
    }

    @Deprecated
    private static class JsonFormat implements FormatCodec {
        /**
         * Stays null until initEngine runs; after that, the same engine serves every parse and
         * write on the shared jsonCodec instance.
         */
        private Yaml engine;

        @Override
        public ListWrapper readList(@NonNull InputStream is) {
            if (is == null) {
                throw new NullPointerException(nullStreamMessage());
            }
            // parseTree returns only a ConfigNode or a ListWrapper, so the error branch is reached
            // for a top-level mapping, and the message gets the simple class name of that node's
            // data appended.
            KeySource<?> root = parseTree(is);
            if(root instanceof ListWrapper) {
                return (ListWrapper) root;
            }else{
                throw new AppRuntimeException(new StringBuilder().append(notListMessage()).append(root.getData().getClass().getSimpleName()).toString());
            }
        }

        @Override
        public ConfigNode readMap(@NonNull InputStream is) {
            if (is == null) {
                throw new NullPointerException(nullStreamMessage());
            }
            // The mirror of readList: a top-level sequence reaches the error branch, with its
            // data's class name appended.
            KeySource<?> root = parseTree(is);
            if(root instanceof ConfigNode) {
                return (ConfigNode) root;
            }else{
                throw new AppRuntimeException(new StringBuilder().append(notMapMessage()).append(root.getData().getClass().getSimpleName()).toString());
            }
        }

        @Override
        public KeySource<?> parseTree(InputStream is) {
            initEngine();
            // load reads one document, so an empty stream gives null and a lone scalar gives a
            // string or number; all of these fall through to the final branch.
            Object structure = engine.load(is);
            if(structure instanceof Map<?, ?>) {
                return new ConfigNode(emptyString(), (Map<String, Object>) structure);
            } else if(structure instanceof List<?>) {
                return new ListWrapper(emptyString(), (List<Object>) structure);
            } else {
                throw new AppRuntimeException(unsupportedTypeMessage());
            }
        }

        private void initEngine() {
            // The early return keeps the engine built only once per codec instance.
            if(engine != null) {
                return;
            }

            DumperOptions options = new DumperOptions();
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            options.setPrettyFlow(true);
            options.setIndent(2);
            Representer representer = new Representer() {
                {
                    // Each entry tells the representer how to emit an app type. ConfigNode and
                    // Settings3 (through toMap(false)) become block mappings, ListWrapper becomes
                    // a block sequence, and each is tagged by tagFor with the node's class.
                    representers.put(ConfigNode.class, node -> {
                        Map<?, ?> data = ((ConfigNode)node).getData();
                        return representMapping(tagFor(node.getClass(), TypeName.MAP), data, DumperOptions.FlowStyle.BLOCK);
                    });
                    representers.put(Settings3.class, node -> {
                        Map<?, ?> data = ((Settings3)node).toMap(false);
                        return representMapping(tagFor(node.getClass(), TypeName.MAP), data, DumperOptions.FlowStyle.BLOCK);
                    });
                    representers.put(ListWrapper.class, node -> {
                        List<?> data = ((ListWrapper)node).getData();
                        return representSequence(tagFor(node.getClass(), TypeName.SEQUENCE), data, DumperOptions.FlowStyle.BLOCK);
                    });
                }
            };
            representer.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            // The loader options, custom representer, dump options and a default Resolver are
            // combined into one Yaml instance used for both load and dump.
            engine = new Yaml(new Constructor(new LoaderOptions()), representer, options, new Resolver());
        }

        @Override
        public void write(KeySource<?> data, OutputStream os) {
            initEngine();
            // Dumps data.getData() rather than the KeySource itself, through a writer on the
            // platform default charset.
            engine.dump(data.getData(), new OutputStreamWriter(os));
        }

        private JsonFormat() {
        }
    }

    /**
     * Each message helper XORs its long array with its own key, unpacks the result to bytes, keeps
     * only a leading count and decodes them with the platform default charset. Here five longs
     * give 40 bytes, of which 34 are kept.
     */
    private static String notMapMessage() {
        long[] numArray = new long[5];
        numArray[0] = -3728286559941339314L;
        numArray[1] = -8623159206737583573L;
        numArray[2] = -3653714094796947335L;
        numArray[3] = -4089229499507717530L;
        numArray[4] = -6330087161179336833L;
        return new String(Arrays.copyOf(xorLongsToBytes(numArray, -6330087161179328757L), 34), 0, 34);
    }

    /**
     * Five longs give 40 bytes, of which 33 are kept.
     */
    private static String nullStreamMessage() {
        long[] numArray = new long[5];
        numArray[0] = -6671354233695823134L;
        numArray[1] = -6023325938915860487L;
        numArray[2] = -5231609689118729562L;
        numArray[3] = -5876396001357835009L;
        numArray[4] = -4465399463180798745L;
        return new String(Arrays.copyOf(xorLongsToBytes(numArray, -4465399463180798837L), 33), 0, 33);
    }

    /**
     * Five longs give 40 bytes, of which 33 are kept.
     */
    private static String unsupportedTypeMessage() {
        long[] numArray = new long[5];
        numArray[0] = -6892306964762155286L;
        numArray[1] = -1925685398749074219L;
        numArray[2] = -6595277474815433002L;
        numArray[3] = -5306170182196598328L;
        numArray[4] = -4236200094563972660L;
        return new String(Arrays.copyOf(xorLongsToBytes(numArray, -4236200094563972680L), 33), 0, 33);
    }

    /**
     * Five longs give 40 bytes, of which 35 are kept.
     */
    private static String notListMessage() {
        long[] numArray = new long[5];
        numArray[0] = 6414421720710662256L;
        numArray[1] = 5620719413916040213L;
        numArray[2] = 5838018095869674005L;
        numArray[3] = 6503693221667233104L;
        numArray[4] = 4423079034415629402L;
        return new String(Arrays.copyOf(xorLongsToBytes(numArray, 4423079034417721397L), 35), 0, 35);
    }

    /**
     * Four longs give 32 bytes, of which 30 are kept.
     */
    private static String unsupportedStructureMessage() {
        long[] numArray = new long[4];
        numArray[0] = 7759860994180038100L;
        numArray[1] = 7687792404942075361L;
        numArray[2] = 7709833141834594022L;
        numArray[3] = 400961533462248694L;
        return new String(Arrays.copyOf(xorLongsToBytes(numArray, 401088718606228612L), 30), 0, 30);
    }

    /**
     * Supplies the name given to every root node built by both parseTree methods.
     */
    private static String emptyString() {
        return new String();
    }

    // XORs each value with the key and unpacks it into bytes, lowest byte first
    private static byte[] xorLongsToBytes(long[] data, long key) {
        // Holds eight bytes per input long, so index i*8+offset carries byte number offset of
        // data[i]^key.
        byte[] toReturn = new byte[data.length * Long.BYTES];
        for(int i = 0; i < data.length; i++) {
            for(int offset = 0; offset < Long.BYTES; offset++) {
                // The shift and mask isolate one byte. For example, if data[i]^key is 0x0201,
                // offset 0 gives 0x01 and offset 1 gives 0x02.
                toReturn[i * Long.BYTES + offset] = (byte) ((data[i] ^ key) >> (offset * Byte.SIZE) & 0xff);
            }
        }
        return toReturn;
    }
}
