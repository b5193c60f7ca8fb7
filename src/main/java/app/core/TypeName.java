/*
 * Represents a type tag as a single name string and ties some of the static kind constants to the
 * Java value classes they accept. At class load, each kind constant gets its name from a private
 * decoder that rebuilds a string from packed longs. The YAML map and sequence tags come from
 * SnakeYAML. A static block then registers most kinds in knownKinds and fills kindMembers for the
 * decimal, integer and date kinds, which matchesClass reads. Instances built from a String record
 * whether the raw name lacks the shared prefix, and that inverted flag controls toReadableName and
 * isCustom. Equality and hashing use only the name, so any instance with a matching name acts as
 * the constant in those sets and maps.
 */
package app.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.nodes.Tag;

/**
 * Final, so no subclass can change the name-only equality that the static sets and maps rely on.
 */
public final class TypeName {

    /**
     * Each constant is built during static initialization in declaration order through the String
     * constructor, so a decoded name that is empty or has edge whitespace would throw while the
     * class loads.
     */
    public static final TypeName kindDelta = new TypeName(decodeDeltaName());
    public static final TypeName kindInteger = new TypeName(decodeIntegerName());
    public static final TypeName kindKappa = new TypeName(decodeKappaName());
    /**
     * Keys are kinds and values are the exact classes each kind accepts. Only the static block
     * below fills it, so matchesClass is false for every kind without an entry.
     */
    private static final Map<TypeName, Set<Class<?>>> kindMembers = new HashMap<>();
    public static final TypeName kindIota = new TypeName(decodeIotaName());
    public static final TypeName kindDate = new TypeName(decodeDateName());
    public static final TypeName kindDecimal = new TypeName(decodeDecimalName());
    public static final TypeName kindEpsilon = new TypeName(decodeEpsilonName());
    public static final TypeName kindAlpha = new TypeName(decodeAlphaName());
    public static final TypeName kindTheta = new TypeName(decodeThetaName());
    public static final TypeName kindEta = new TypeName(decodeEtaName());
    public static final TypeName kindBeta = new TypeName(decodeBetaName());
    public static final TypeName kindZeta = new TypeName(decodeZetaName());
    public static final TypeName kindGamma = new TypeName(decodeGammaName());
    /**
     * Decoded once here, while constructors and other methods call decodePrefix() again; the
     * decoder works on fixed input, so every call yields the same text.
     */
    public static final String prefix = decodePrefix();
    /**
     * The capacity of 15 only sizes the table; membership comes from the static block, and
     * isCustom treats every name in this set as built in.
     */
    public static final Set<TypeName> knownKinds = new HashSet<>(15);
    /**
     * The static block does not add this kind to knownKinds, so isCustom reports it as custom
     * unless its raw name lacked the prefix.
     */
    public static final TypeName kindUnlisted = new TypeName(decodeUnlistedName());
    public static final TypeName kindLambda = new TypeName(decodeLambdaName());
    /**
     * The YAML mapping and sequence tags.
     */
    public static final TypeName MAP = new TypeName(Tag.MAP.getValue());
    /**
     * Both tags go through the String constructor, so their inverted flag depends on whether the
     * SnakeYAML tag value starts with the decoded prefix.
     */
    public static final TypeName SEQUENCE = new TypeName(Tag.SEQ.getValue());
    /**
     * Only the String constructor changes this, to true when the raw name does not start with the
     * prefix; the Class constructor leaves it false, and it plays no part in equals or hashCode.
     */
    private boolean inverted = false;

    static {
        // Runs after every constant above is built, so each add hashes a finished name; a kind
        // left out here counts as custom in isCustom.
        knownKinds.add(kindDelta);
        knownKinds.add(kindInteger);
        knownKinds.add(kindKappa);
        knownKinds.add(kindIota);
        knownKinds.add(kindDate);
        knownKinds.add(kindDecimal);
        knownKinds.add(kindEpsilon);
        knownKinds.add(kindAlpha);
        knownKinds.add(kindTheta);
        knownKinds.add(kindEta);
        knownKinds.add(kindBeta);
        knownKinds.add(kindZeta);
        knownKinds.add(kindGamma);
        knownKinds.add(kindLambda);

        {
            // Membership is tested with Set.contains on Class objects, so only these exact classes
            // match kindDecimal; a subclass or a primitive such as double.class gives false.
            Set<Class<?>> clsFloat = new HashSet<>();
            clsFloat.add(Double.class);
            clsFloat.add(Float.class);
            clsFloat.add(BigDecimal.class);

            kindMembers.put(kindDecimal, clsFloat);
        }

        {
            // The same exact-class rule holds for kindInteger: a Short or Byte value, for example,
            // does not match.
            Set<Class<?>> clsInt = new HashSet<>();
            clsInt.add(Integer.class);
            clsInt.add(Long.class);
            clsInt.add(BigInteger.class);
            kindMembers.put(kindInteger, clsInt);
        }

        {
            Set<Class<?>> clsDate = new HashSet<>();
            clsDate.add(Date.class);
            // further date classes are only added when they can be loaded
            try {
                // Class.forName loads each class by its binary name. Both loads share one try, so
                // if the first fails the second is never attempted, while a failure on the second
                // keeps the first class already added.
                clsDate.add(Class.forName(decodeExtraDateClassName()));
                clsDate.add(Class.forName(decodeLastDateClassName()));
            } catch (ClassNotFoundException e) {
            }

            // The date kind always contains at least Date.class, whichever optional loads
            // succeeded.
            kindMembers.put(kindDate, clsDate);
        }
    }

    /**
     * Set once by either constructor; it is the only input to equals, hashCode and toString.
     */
    private final String name;

    /**
     * The map lookup matches by name, so a separately built instance whose name equals
     * kindInteger's finds the same class set. A kind with no entry returns false rather than
     * throwing.
     */
    public boolean matchesClass(Class<?> cls) {
        Set<Class<?>> classSet = kindMembers.get(this);

        return (classSet != null) &&
                classSet.contains(cls);
    }

    /**
     * Reports the flag fixed at construction; it is always false for instances built from a Class.
     */
    public boolean getInverted() {

        return inverted;
    }

    /**
     * Compares against the prefix plus the raw cls.getName(), with no text decoding. For example,
     * a name equal to the prefix followed by "java.lang.String" matches String.class. A null cls
     * throws NullPointerException from getName.
     */
    public boolean matchesClassName(Class<? extends Object> cls) {
        return name.equals(decodePrefix() + cls.getName());
    }

    /**
     * Rejects only null; any other class becomes the prefix followed by its name after
     * StringDecoding.decodeText, and inverted stays false.
     */
    public TypeName(Class<? extends Object> cls) {

        if (cls == null) {
            throw new NullPointerException(decodeNullClassMessage());
        }

        StringBuilder nameBuilder = new StringBuilder();

        nameBuilder.append(decodePrefix());
        nameBuilder.append(StringDecoding.decodeText(cls.getName()));

        this.name = nameBuilder.toString();

    }

    /**
     * A plain startsWith test against caller text, independent of the class prefix; an empty
     * argument always returns true.
     */
    public boolean hasPrefix(String prefix) {
        return name.startsWith(prefix);
    }

    /**
     * Checks run in order before any decoding: null throws NullPointerException, then empty and
     * padded names throw IllegalArgumentException.
     */
    public TypeName(String name) {

        if (name == null) {
            throw new NullPointerException(decodeNullNameMessage());
        }

        if (name.isEmpty()) {
            throw new IllegalArgumentException(decodeEmptyNameMessage());
        }

        // Any leading or trailing character that trim strips (code point at or below a space)
        // makes the lengths differ; for example " a" has length 2 but trims to length 1.
        if (name.trim().length() != name.length()) {
            throw new IllegalArgumentException(decodePaddedNameMessage());
        }   

        // The prefix test below reads the raw argument, not this decoded value.
        this.name = StringDecoding.decodeText(name);

        if (name.startsWith(decodePrefix())) {
            inverted = false;
        } else {
            inverted = true;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Throws AppRuntimeException with the message followed by the name when inverted. Otherwise it
     * drops as many leading characters as the prefix has and URL-decodes the rest, so a name of
     * prefix + "a%20b" passes "a%20b" to urlDecode.
     */
    public String toReadableName() {
        if (inverted) {
            throw new AppRuntimeException(decodeNoClassMessage() + name);
        }

        return StringDecoding.urlDecode(name.substring(decodePrefix().length()));
    }

    /**
     * True only for prefixed names not registered in knownKinds. The lookup compares names, so a
     * fresh instance carrying a registered name is not custom.
     */
    public boolean isCustom() {
        return (!inverted && !knownKinds.contains(this));
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Derived from the name alone, matching equals, so instances work as keys in kindMembers and
     * knownKinds.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object o) {

        // instanceof is false for null and for any other type, so those inputs return false
        // without touching the name.
        if (o instanceof TypeName) {
            TypeName typeName = (TypeName) o;
            return (name.equals(typeName.getName()));
        }

        return false;
    }



    /**
     * Rebuilds text from three packed longs. Each long is XORed with the key, its eight bytes are
     * written low byte first into a 24-byte buffer, and only the first len bytes are kept. The
     * String constructor decodes them with the platform default charset.
     */
    private static String decodePrefix(){
        long[] chunks = new long[3];

        chunks[0]=-8346452675181711200L;
        chunks[1]=-3425512163174088966L;
        chunks[2]=-2286121093518840858L;

        long xorKey=-2286121093518847532L;
        
        // Keeps 18 of the 24 unpacked bytes.
        int len = 18;

        byte[] buf = new byte[chunks.length * 8];

        // each chunk is XORed with the key and unpacked low byte first
        for (int i = 0; i < chunks.length; i++) {
            // Shifting right by j*8 and masking with 0xFF isolates byte j, so j = 2 takes bits 16
            // to 23. The mask discards the sign bits that an arithmetic shift copies in from
            // negative longs.
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        // Trims the array to len; the next line also reads only len bytes.
        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Uses the same XOR-and-unpack scheme with its own chunks and key, keeping 22 of 24 bytes.
     */
    private static String decodeAlphaName(){
        long[] chunks = new long[3];

        chunks[0]=1125729390117707254L;
        chunks[1]=6035447744749622188L;
        chunks[2]=7201935294301505200L;

        long xorKey=7201824884132527234L;
        
        int len = 22;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Two chunks give 16 bytes, trimmed to 13; toReadableName puts this text in front of the name
     * in its exception.
     */
    private static String decodeNoClassMessage(){
        long[] chunks = new long[2];

        chunks[0]=-3040638739846805145L;
        chunks[1]=-745044054220028326L;

        long xorKey=-745044191019161810L;
        
        int len = 13;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Three chunks give 24 bytes, cut to 21, which name the integer kind.
     */
    private static String decodeIntegerName(){
        long[] chunks = new long[3];

        chunks[0]=8458869797740817812L;
        chunks[1]=2971991022882137038L;
        chunks[2]=1805539168585086674L;

        long xorKey=1805539082323381472L;
        
        int len = 21;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Same scheme as the others; keeps 23 of 24 bytes.
     */
    private static String decodeBetaName(){
        long[] chunks = new long[3];

        chunks[0]=2263584924974550964L;
        chunks[1]=4842650712219091438L;
        chunks[2]=8314164381223212274L;

        long xorKey=8287959247672504000L;
        
        int len = 23;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Same scheme; keeps 21 of 24 bytes.
     */
    private static String decodeGammaName(){
        long[] chunks = new long[3];

        chunks[0]=-3456715162088906971L;
        chunks[1]=-8333325574387871361L;
        chunks[2]=-4870037360459414429L;

        long xorKey=-4870037548956860847L;
        
        int len = 21;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Same scheme; keeps 22 of 24 bytes.
     */
    private static String decodeEtaName(){
        long[] chunks = new long[3];

        chunks[0]=8293552490273757719L;
        chunks[1]=3406354475878175821L;
        chunks[2]=2266879728031334737L;

        long xorKey=2266998866613484387L;
        
        int len = 22;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Unpacks the same way, but with no length cut: all 24 bytes, trailing ones included, become
     * the string.
     */
    private static String decodeZetaName(){
        long[] chunks = new long[3];

        chunks[0]=2677409591529830378L;
        chunks[1]=8751974584901630384L;
        chunks[2]=3474265161762516140L;

        long xorKey=5279750038291781278L;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        return new String(buf);
    }

    /**
     * Six chunks give 48 bytes, and all of them form the message because no length is applied; the
     * String constructor throws it for padded names.
     */
    private static String decodePaddedNameMessage(){
        long[] chunks = new long[6];

        chunks[0]=1124451969299519189L;
        chunks[1]=1551152893361265057L;
        chunks[2]=1913117618682205941L;
        chunks[3]=6601082256136019685L;
        chunks[4]=2055830671750858229L;
        chunks[5]=6168465932906726561L;

        long xorKey=8928859561917511553L;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        return new String(buf);
    }

    /**
     * Same scheme; keeps 21 of 24 bytes.
     */
    private static String decodeKappaName(){
        long[] chunks = new long[3];

        chunks[0]=8726852105050564935L;
        chunks[1]=2684517656785954589L;
        chunks[2]=1545122563300848129L;

        long xorKey=1545122497174685747L;
        
        int len = 21;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Same scheme; keeps 21 of 24 bytes.
     */
    private static String decodeIotaName(){
        long[] chunks = new long[3];

        chunks[0]=-6845260821046609685L;
        chunks[1]=-189735195420969295L;
        chunks[2]=-3644011855283067987L;

        long xorKey=-3644011383030720097L;
        
        int len = 21;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Same scheme; keeps 22 of 24 bytes.
     */
    private static String decodeEpsilonName(){
        long[] chunks = new long[3];

        chunks[0]=-8775207345469257410L;
        chunks[1]=-2709653786422605980L;
        chunks[2]=-1561303823432002952L;

        long xorKey=-1561251464111757238L;
        
        int len = 22;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Two chunks give 16 bytes, trimmed to 13; the static block passes the result to
     * Class.forName.
     */
    private static String decodeExtraDateClassName(){
        long[] chunks = new long[2];

        chunks[0]=-5303945574160615694L;
        chunks[1]=-2732019415474138186L;

        long xorKey=-2732019538214201448L;
        
        int len = 13;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Same scheme; keeps 22 of 24 bytes.
     */
    private static String decodeThetaName(){
        long[] chunks = new long[3];

        chunks[0]=8292930350348003487L;
        chunks[1]=3407882836782966469L;
        chunks[2]=2268518035902247897L;

        long xorKey=2268417068022565355L;
        
        int len = 22;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Same scheme; keeps 23 of 24 bytes.
     */
    private static String decodeDeltaName(){
        long[] chunks = new long[3];

        chunks[0]=-4995858576401462860L;
        chunks[1]=-1804124526278768658L;
        chunks[2]=-2975412569367915790L;

        long xorKey=-2970611719863801664L;
        
        int len = 23;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Three chunks trimmed to 18 bytes; the second optional class name loaded for the date kind.
     */
    private static String decodeLastDateClassName(){
        long[] chunks = new long[3];

        chunks[0]=1885615617020610926L;
        chunks[1]=1670286954826988586L;
        chunks[2]=8528267690639841385L;

        long xorKey=8528267690639828996L;
        
        int len = 18;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Same scheme; keeps 23 of 24 bytes, naming the kind that kindMembers links to the
     * floating-point and BigDecimal classes.
     */
    private static String decodeDecimalName(){
        long[] chunks = new long[3];

        chunks[0]=6180124576074028480L;
        chunks[1]=691696012097018778L;
        chunks[2]=4169548859674758790L;

        long xorKey=4154948853133128884L;
        
        int len = 23;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Four chunks give 32 bytes, trimmed to 27, for the kind linked to Date and any optional date
     * classes.
     */
    private static String decodeDateName(){
        long[] chunks = new long[4];

        chunks[0]=4353349452076471296L;
        chunks[1]=6933123502647925338L;
        chunks[2]=2626777631428415302L;
        chunks[3]=5766671562988050453L;

        long xorKey=5766671562989090164L;
        
        int len = 27;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Four chunks give 32 bytes, trimmed to 31; the Class constructor throws this message for a
     * null argument.
     */
    private static String decodeNullClassMessage(){
        long[] chunks = new long[4];

        chunks[0]=-4498369757050242050L;
        chunks[1]=-2622901901628426289L;
        chunks[2]=-2556755290638130226L;
        chunks[3]=-5847131797659262510L;

        long xorKey=-5839843833612232771L;
        
        int len = 31;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Same scheme; keeps 21 of 24 bytes.
     */
    private static String decodeLambdaName(){
        long[] chunks = new long[3];

        chunks[0]=-197988127642715490L;
        chunks[1]=-6837087049384102716L;
        chunks[2]=-7985449686690029096L;

        long xorKey=-7985449891248006166L;
        
        int len = 21;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Three chunks trimmed to 21 bytes; the message for a null name in the String constructor.
     */
    private static String decodeNullNameMessage(){
        long[] chunks = new long[3];

        chunks[0]=-4513883800786890881L;
        chunks[1]=-4375403699997570037L;
        chunks[2]=-5393056318725092798L;

        long xorKey=-5393056205510644181L;
        
        int len = 21;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Three chunks trimmed to 22 bytes; the message for an empty name.
     */
    private static String decodeEmptyNameMessage(){
        long[] chunks = new long[3];

        chunks[0]=3492578660023151603L;
        chunks[1]=7236781592746796167L;
        chunks[2]=4903147709883295682L;

        long xorKey=4903105683960711847L;
        
        int len = 22;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }

    /**
     * Four chunks give 32 bytes, trimmed to 25, naming the one kind constant left out of
     * knownKinds.
     */
    private static String decodeUnlistedName(){
        long[] chunks = new long[4];

        chunks[0]=8277541833752817657L;
        chunks[1]=3351504012146942371L;
        chunks[2]=8131161601475736767L;
        chunks[3]=2212073394430725881L;

        long xorKey=2212073394430725773L;
        
        int len = 25;

        byte[] buf = new byte[chunks.length * 8];

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < 8; j++) {
                buf[i * 8 + j] =
                        (byte) (((chunks[i] ^ xorKey) >> (j * 8)) & 0xFF);
            }
        }

        buf = Arrays.copyOf(buf, len);

        return new String(buf, 0, len);
    }
}
