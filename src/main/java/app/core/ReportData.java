/*
 * Holds one report as immutable data: a version, a type string, tag and extra maps, a list of
 * stack frames and an exception description. Gson maps each field to a short JSON key through
 * @SerializedName. Exception data enters through ThrowableInfo.fromThrowable, which walks a
 * Throwable's frames, cause chain and suppressed list and turns them into StackFrame and nested
 * ThrowableInfo values. Each class's toString alternates fixed text pieces with its field values;
 * the pieces are rebuilt on every call by XOR-unpacking long constants in that class's own
 * decodeBytes. Nested objects print through their own toString, so a report's text embeds the
 * version, frame and exception text in turn.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.NonNull;

/**
 * 数据容器
 */
@Data
public final class ReportData {

    public static int guard;

    /** 版本信息 */
    @SerializedName("v")
    private final Version version;

    /** 类型 */
    @SerializedName("t")
    private final String type;

    /** 标记 */
    @SerializedName("s")
    private final Map<String, String> tags;

    /** 其他信息 */
    @SerializedName("a")
    private final Map<String, Object> extras;

    /** 堆栈 */
    @SerializedName("A")
    private final List<StackFrame> stackFrames;

    /** 异常信息 */
    @SerializedName("e")
    private final ThrowableInfo exception;

    /**
     * Stores each argument exactly as given, with no null check and no copying here, so the maps
     * and lists stay shared with the caller and later changes the caller makes show up in this
     * report's getters, equals and toString.
     */
    public ReportData(final Version version,
                      final String type,
                      final Map<String, String> tags,
                      final Map<String, Object> extras,
                      final List<StackFrame> stackFrames,
                      final ThrowableInfo exception) {
        this.version = version;
        this.type = type;
        this.tags = tags;
        this.extras = extras;
        this.stackFrames = stackFrames;
        this.exception = exception;
    }

    /**
     * Appends seven fixed pieces, decoded fresh on each call, around the six already-stringified
     * fields in one fixed order: piece 1, version, piece 2, type, and so on up to exception and
     * then piece 7. A null type reaches StringBuilder.append as a null String and is written as
     * the four letters null, the same text String.valueOf gives for the other null fields.
     */
    private static String formatReport(String version, String type, String tags, String extras, String stackFrames, String exception) {
        return new StringBuilder().append(decodeText1())
                .append(version).append(decodeText2())
                .append(type).append(decodeText3())
                .append(tags).append(decodeText4())
                .append(extras).append(decodeText5())
                .append(stackFrames).append(decodeText6())
                .append(exception).append(decodeText7())
                .toString();
    }

    @Override
    public String toString() {
        // String.valueOf turns null fields into the text null instead of throwing. For a non-null
        // version or exception it calls their own toString, so the report text nests the Version
        // and ThrowableInfo formats, while lists and maps use their standard toString, printing
        // each StackFrame through its own.
        return formatReport(String.valueOf(this.version), this.type, String.valueOf(this.tags), String.valueOf(this.extras), String.valueOf(this.stackFrames), String.valueOf(this.exception));
    }

    /**
     * Two words unpack to 16 bytes; Arrays.copyOf keeps the first 15, and the String is built from
     * those with the platform default charset. Every decodeText method follows this pattern of
     * word count, key and cut length, so changing any one constant changes the printed text.
     */
    private static String decodeText1() {
        long[] words = new long[2];
        words[0] = 2720147888864448773L;
        words[1] = 6028897179346159154L;
        byte[] bytes = Arrays.copyOf(decodeBytes(words, 6023454986975523927L), 15);
        return new String(bytes, 0, 15);
    }

    private static String decodeText2() {
        long[] words = new long[2];
        words[0] = -69566771131917855L;
        words[1] = -8395910308991429460L;
        byte[] bytes = Arrays.copyOf(decodeBytes(words, -8395910309571266099L), 12);
        return new String(bytes, 0, 12);
    }

    private static String decodeText3() {
        long[] words = new long[2];
        words[0] = 7352818453204207455L;
        words[1] = 823878507594107194L;
        byte[] bytes = Arrays.copyOf(decodeBytes(words, 823878486675400563L), 13);
        return new String(bytes, 0, 13);
    }

    private static String decodeText4() {
        long[] words = new long[3];
        words[0] = 7973105765271320693L;
        words[1] = 7544706257947326006L;
        words[2] = 563583372446439524L;
        // Three words unpack to 24 bytes, so the cut to 17 drops the last seven bytes, all taken
        // from the third word.
        byte[] bytes = Arrays.copyOf(decodeBytes(words, 563583372446439513L), 17);
        return new String(bytes, 0, 17);
    }

    private static String decodeText5() {
        long[] words = new long[3];
        words[0] = 331254710284415708L;
        words[1] = 3213552986590559889L;
        words[2] = 5186890559245852836L;
        byte[] bytes = Arrays.copyOf(decodeBytes(words, 5186937437255652080L), 22);
        return new String(bytes, 0, 22);
    }

    private static String decodeText6() {
        long[] words = new long[2];
        words[0] = -789146353889265572L;
        words[1] = -9116403912580401383L;
        byte[] bytes = Arrays.copyOf(decodeBytes(words, -9116403913467651984L), 12);
        return new String(bytes, 0, 12);
    }

    private static String decodeText7() {
        long[] words = new long[1];
        words[0] = 7167451512499423150L;
        // With a single word, eight bytes are unpacked and only index 0, the lowest byte of
        // words[0] ^ key, is kept.
        byte[] bytes = decodeBytes(words, 7167451512499423111L);
        bytes = Arrays.copyOf(bytes, 1);
        return new String(bytes, 0, 1);
    }

    /**
     * XORs every word with the same key and unpacks it least significant byte first. For example,
     * wi = 1 and bi = 3 fill index 11 with bits 24 to 31 of words[1] ^ key. The shift is
     * arithmetic, but the & 0xFF mask drops sign-extended bits, so negative words unpack like
     * unsigned ones. The output always has 8 bytes per word, so an empty array gives an empty
     * array, and callers trim the extra bytes themselves.
     */
    private static byte[] decodeBytes(long[] words, long key) {
        byte[] bytes = new byte[words.length * 8];
        for (int wi = 0; wi < words.length; wi++) {
            for (int bi = 0; bi < 8; bi++) {
                bytes[wi * 8 + bi] = (byte) ((words[wi] ^ key) >> (bi * 8) & 0xFF);
            }
        }
        return bytes;
    }

    /**
     * 版本信息
     */
    @Data
    public static final class Version {

        public static int guard;

        /** 标签 */
        @SerializedName("t")
        private final String tag;
        /** 主版本号 */
        @SerializedName("M")
        private final int major;
        /** 次版本号 */
        @SerializedName("m")
        private final int minor;
        /** 构建版本号 */
        @SerializedName("b")
        private final int build;

        /**
         * The parameters come in the order major, minor, build, tag, which differs from the field
         * order that starts with tag, so callers must pass the three numbers first.
         */
        public Version(final int major, final int minor, final int build, final String tag) {
            this.major = major;
            this.minor = minor;
            this.build = build;
            this.tag = tag;
        }

        /**
         * 版本号格式化
         * @param major 主版本号
         * @param minor 次版本号
         * @param build 构建版本号
         * @param tag 文本标签
         * @return 格式化后的版本号
         */
        private static String formatVersion(int major, int minor, int build, String tag) {
            // The pieces are used in the order 2, 1, 3, 5, 4, so a method's number does not give
            // its position in the output. The ints print in decimal through append(int), and a
            // null tag prints as null.
            return new StringBuilder().append(decodeText2())
                    .append(major).append(decodeText1())
                    .append(minor).append(decodeText3())
                    .append(build).append(decodeText5())
                    .append(tag).append(decodeText4())
                    .toString();
        }

        @Override
        public String toString() {
            return formatVersion(this.major, this.minor, this.build, this.tag);
        }

        /**
         * Keeps all eight unpacked bytes with no cut, and new String(bytes) without a charset
         * decodes them with the platform default.
         */
        private static String decodeText1() {
            long[] words = new long[1];
            words[0] = -3020581980248174675L;
            byte[] bytes;
            bytes = decodeBytes(words, -1484266071414165631L);
            return new String(bytes);
        }

        private static String decodeText2() {
            long[] words = new long[3];
            words[0] = -5977382020464526421L;
            words[1] = -7635280710111810404L;
            words[2] = -350604606407396200L;
            byte[] bytes = Arrays.copyOf(decodeBytes(words, -350604800526131463L), 21);
            return new String(bytes, 0, 21);
        }

        private static String decodeText3() {
            long[] words = new long[1];
            words[0] = -3491494229661987013L;
            byte[] bytes;
            bytes = decodeBytes(words, -941300604988690665L);
            return new String(bytes);
        }

        /**
         * The key sits in a local variable, but the result matches the one-byte pattern elsewhere:
         * only the lowest byte of words[0] ^ key is kept.
         */
        private static String decodeText4() {
            long[] words = new long[1];
            words[0] = -5093980683497245532L;
            long key;
            key = -5093980683497245555L;
            byte[] bytes;
            bytes = decodeBytes(words, key);
            bytes = Arrays.copyOf(bytes, 1);
            return new String(bytes, 0, 1);
        }

        private static String decodeText5() {
            long[] words = new long[3];
            words[0] = 2891638261087763114L;
            words[1] = 875990468223514607L;
            words[2] = 8954640146480913083L;
            byte[] bytes = Arrays.copyOf(decodeBytes(words, 8954640146480913030L), 17);
            return new String(bytes, 0, 17);
        }

        /**
         * Same unpacking as the outer class's decodeBytes; each nested class has its own private
         * copy, which its decodeText methods call.
         */
        private static byte[] decodeBytes(long[] words, long key) {
            byte[] bytes = new byte[words.length * 8];
            for (int wi = 0; wi < words.length; wi++) {
                for (int bi = 0; bi < 8; bi++) {
                    bytes[wi * 8 + bi] = (byte) ((words[wi] ^ key) >> (bi * 8) & 0xFF);
                }
            }
            return bytes;
        }
    }

    /**
     * 堆栈帧
     */
    @Data
    public static final class StackFrame {

        public static int guard;

        /** 类名 */
        @SerializedName("c")
        private final String className;

        /** 方法名 */
        @SerializedName("m")
        private final String methodName;

        /** 文件名 */
        @SerializedName("f")
        private final String fileName;

        /** 行号 */
        @SerializedName("l")
        private final int lineNumber;

        /**
         * Stores the values with no validation, so null names and any line number, negative
         * included, are accepted.
         */
        public StackFrame(final String className, final String methodName, final String fileName, final int lineNumber) {
            this.className = className;
            this.methodName = methodName;
            this.fileName = fileName;
            this.lineNumber = lineNumber;
        }

        /**
         * 将 JVM 的 {@link StackTraceElement} 转换为 {@link StackFrame}
         * @param element JVM堆栈元素
         * @return {@link StackFrame}
         */
        public static StackFrame fromStackTraceElement(@NonNull StackTraceElement element) {
            // Throws NullPointerException with a decoded message before any getter could be called
            // on a null element.
            if(element == null) {
                throw new NullPointerException(decodeText1());
            }
            // getFileName can return null and getLineNumber a negative value when the JVM lacks
            // that information; both are stored as they come, so toString prints null or the
            // negative number.
            return new StackFrame(element.getClassName(), element.getMethodName(), element.getFileName(), element.getLineNumber());
        }

        /**
         * 堆栈帧格式化
         * @param className 类名
         * @param methodName 方法名
         * @param fileName 文件名
         * @param lineNumber 行号
         * @return 格式化后的数据
         */
        private static String formatFrame(String className, String methodName, String fileName, int lineNumber) {
            // The pieces are used in the order 6, 3, 4, 5, 2 around the class, method, file and
            // line values.
            return new StringBuilder().append(decodeText6())
                    .append(className).append(decodeText3())
                    .append(methodName).append(decodeText4())
                    .append(fileName).append(decodeText5())
                    .append(lineNumber).append(decodeText2())
                    .toString();
        }

        @Override
        public String toString() {
            return formatFrame(this.className, this.methodName, this.fileName, this.lineNumber);
        }

        /**
         * Four words and no cut, so all 32 unpacked bytes form the message used by the null check
         * in fromStackTraceElement.
         */
        private static String decodeText1() {
            long[] words = new long[4];
            words[0] = 1224274975889340524L;
            words[1] = 5760805226978606434L;
            words[2] = 1650974548260941159L;
            words[3] = 1076474475304907049L;
            byte[] bytes = decodeBytes(words, 7105574905749542921L);
            return new String(bytes);
        }

        private static String decodeText2() {
            long[] words = new long[1];
            words[0] = -5504491337462164977L;
            long key;
            key = -5504491337462164954L;
            byte[] bytes;
            bytes = decodeBytes(words, key);
            bytes = Arrays.copyOf(bytes, 1);
            return new String(bytes, 0, 1);
        }

        private static String decodeText3() {
            long[] words = new long[2];
            words[0] = 1078354296785903970L;
            words[1] = 7681027479639744512L;
            byte[] bytes = Arrays.copyOf(decodeBytes(words, 7681027640209015118L), 13);
            return new String(bytes, 0, 13);
        }

        private static String decodeText4() {
            long[] words = new long[2];
            words[0] = -8964153254327810871L;
            words[1] = -2101338830438514296L;
            byte[] bytes = Arrays.copyOf(decodeBytes(words, -2101338830441863963L), 11);
            return new String(bytes, 0, 11);
        }

        private static String decodeText5() {
            long[] words = new long[2];
            words[0] = 8487112807293831445L;
            words[1] = 37767617555172180L;
            byte[] bytes = Arrays.copyOf(decodeBytes(words, 37767467527235897L), 13);
            return new String(bytes, 0, 13);
        }

        /**
         * Five words and no cut, so this opening piece is all 40 unpacked bytes.
         */
        private static String decodeText6() {
            long[] words = new long[5];
            words[0] = 2004417208960347857L;
            words[1] = 3142977021602294519L;
            words[2] = 4364286882274528998L;
            words[3] = 2417601541035257771L;
            words[4] = 8470173345607970029L;
            byte[] bytes = decodeBytes(words, 5260040153248992131L);
            return new String(bytes);
        }

        /**
         * Same unpacking as the other decodeBytes copies: 8 bytes per word, lowest byte first.
         */
        private static byte[] decodeBytes(long[] words, long key) {
            byte[] bytes = new byte[words.length * 8];
            for (int wi = 0; wi < words.length; wi++) {
                for (int bi = 0; bi < 8; bi++) {
                    bytes[wi * 8 + bi] = (byte) ((words[wi] ^ key) >> (bi * 8) & 0xFF);
                }
            }
            return bytes;
        }
    }

    /**
     * 异常信息
     */
    @Data
    public static final class ThrowableInfo {

        public static int guard;

        /** 类名 */
        @SerializedName("c")
        private final String className;

        /** 消息 */
        @SerializedName("m")
        private final String message;

        /** 堆栈帧 */
        @SerializedName("s")
        private final List<StackFrame> stackTrace;

        /** 原因异常 */
        @SerializedName("C")
        private final ThrowableInfo cause;

        /** 已抑制的异常 */
        @SerializedName("S")
        private final List<ThrowableInfo> suppressed;

        /**
         * Takes all five values as given; fromThrowable is the path that fills them from a live
         * Throwable.
         */
        public ThrowableInfo(String className, String message, List<StackFrame> stackTrace, ThrowableInfo cause, List<ThrowableInfo> suppressed) {
            this.className = className;
            this.message = message;
            this.stackTrace = stackTrace;
            this.cause = cause;
            this.suppressed = suppressed;
        }

        /**
         * 将 Throwable 转换为 {@link ThrowableInfo}
         * @param throwable {@link Throwable} 异常
         * @return {@link ThrowableInfo}
         */
        public static ThrowableInfo fromThrowable(@NonNull Throwable throwable) {
            // A null argument fails here with a decoded message, which also covers the recursive
            // calls below because getCause results are filtered through Optional first.
            if(throwable == null) {
                throw new NullPointerException(decodeText2());
            }

            // getClass().getName() gives the runtime class in binary form, so a nested exception
            // type appears as Outer$Inner.
            final String className = throwable.getClass().getName();
            // getMessage may return null, and it is stored as null rather than an empty string.
            final String message = throwable.getMessage();
            // Each StackTraceElement becomes a StackFrame in the same order. An empty trace array
            // gives an empty list, never null.
            final List<StackFrame> stackTrace = Stream.of(throwable.getStackTrace())
                    .map(StackFrame::fromStackTraceElement)
                    .collect(Collectors.toList());
            // A null cause leaves the field null. A non-null cause is converted by calling this
            // method again, so the nesting depth follows the cause chain: A caused by B caused by
            // C gives three levels, and C's cause is null.
            final ThrowableInfo cause = Optional.ofNullable(throwable.getCause())
                    .map(ThrowableInfo::fromThrowable)
                    .orElse(null);
            // Suppressed exceptions are converted the same way, each with its own cause and
            // suppressed lists. An empty array gives an empty list, so of the fields built here
            // only cause and message can be null.
            final List<ThrowableInfo> suppressed = Stream.of(throwable.getSuppressed())
                    .map(ThrowableInfo::fromThrowable)
                    .collect(Collectors.toList());

            return new ThrowableInfo(className, message, stackTrace, cause, suppressed);
        }

        private static String formatThrowable(String className, String message, String stackTrace, String cause, String suppressed) {
            // The pieces are used in the order 7, 6, 5, 4, 3, 1 around the class name, message,
            // trace, cause and suppressed values.
            return new StringBuilder().append(decodeText7())
                    .append(className).append(decodeText6())
                    .append(message).append(decodeText5())
                    .append(stackTrace).append(decodeText4())
                    .append(cause).append(decodeText3())
                    .append(suppressed).append(decodeText1())
                    .toString();
        }

        @Override
        public String toString() {
            // The message is passed without String.valueOf because it is already a String. The
            // cause prints through its own toString, so the text nests once per level of the cause
            // chain.
            return formatThrowable(this.className, this.message, String.valueOf(this.stackTrace), String.valueOf(this.cause), String.valueOf(this.suppressed));
        }

        private static String decodeText1() {
            long[] words = new long[1];
            words[0] = -6288266486933362279L;
            long key;
            key = -6288266486933362256L;
            byte[] bytes;
            bytes = decodeBytes(words, key);
            bytes = Arrays.copyOf(bytes, 1);
            return new String(bytes, 0, 1);
        }

        private static String decodeText2() {
            long[] words = new long[4];
            words[0] = -5694488696670076306L;
            words[1] = -1155702181684476064L;
            words[2] = -5265530728086136987L;
            words[3] = -5840037331404682453L;
            byte[] bytes = decodeBytes(words, -4424661757534281205L);
            return new String(bytes);
        }

        private static String decodeText3() {
            long[] words = new long[2];
            words[0] = 5625554602794855503L;
            words[1] = 3126496867407429392L;
            byte[] bytes = Arrays.copyOf(decodeBytes(words, 3126496959147641955L), 13);
            return new String(bytes, 0, 13);
        }

        private static String decodeText4() {
            long[] words = new long[1];
            words[0] = 1982628549120443538L;
            byte[] bytes;
            bytes = decodeBytes(words, 2803144818467562686L);
            return new String(bytes);
        }

        private static String decodeText5() {
            long[] words = new long[2];
            words[0] = 6082620512939784085L;
            words[1] = 752603635381963L;
            byte[] bytes = Arrays.copyOf(decodeBytes(words, 752342260815801L), 13);
            return new String(bytes, 0, 13);
        }

        private static String decodeText6() {
            long[] words = new long[2];
            words[0] = 346562282059221125L;
            words[1] = 7182766400926995916L;
            byte[] bytes = Arrays.copyOf(decodeBytes(words, 7182766400927000745L), 10);
            return new String(bytes, 0, 10);
        }

        private static String decodeText7() {
            long[] words = new long[4];
            words[0] = -1126569352342185660L;
            words[1] = -2658106595135168658L;
            words[2] = -3153196876777300162L;
            words[3] = -5371691171670107781L;
            // Four words unpack to 32 bytes, and the cut to 27 drops the last five bytes of the
            // fourth word.
            byte[] bytes = Arrays.copyOf(decodeBytes(words, -5371691171666117610L), 27);
            return new String(bytes, 0, 27);
        }

        /**
         * Same unpacking as the other copies: each word is XORed with the key and split into 8
         * bytes, lowest first.
         */
        private static byte[] decodeBytes(long[] words, long key) {
            byte[] bytes = new byte[words.length * 8];
            for (int wi = 0; wi < words.length; wi++) {
                for (int bi = 0; bi < 8; bi++) {
                    bytes[wi * 8 + bi] = (byte) ((words[wi] ^ key) >> (bi * 8) & 0xFF);
                }
            }
            return bytes;
        }
    }
}
