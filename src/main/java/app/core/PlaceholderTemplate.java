/*
 * Compiles a template string with named placeholders into one regex, then uses it both to fill the
 * placeholders and to parse strings back into name-to-value maps. The constructor scans the
 * template with placeholderPattern and gets each name's regex from a provider function, or from a
 * name set. It quotes the literal text between placeholders, wraps each placeholder's regex in a
 * capturing group, and records a Placeholder holding the name, regex, group number and template
 * offset. substitute walks these records in template order to rebuild the text, while match,
 * matchStrict and matchAll run the compiled pattern and read each placeholder's group. Messages
 * and several fixed names are built at run time by unmask.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.NonNull;

import org.jetbrains.annotations.Nullable;

/**
 * Instance state (template, pattern and the placeholder list) is filled once by the constructor
 * and only read afterwards, so one instance serves any number of substitute and match calls.
 */
@Deprecated
public class PlaceholderTemplate {

    private static final String sentinel = sentinelValue();

    private static String  sentinelValue()          {return new String(unmask(new long[]{-1098690668868584947L}, -2621669455532759466L));}
    private static String  noMatchPrefix()          {return new String(unmask(new long[]{ 2010170351517151247L}, 4379161465366627420L));}
    /**
     * unmask returns a multiple of eight bytes, so methods like this one keep only the first n
     * bytes (here 0x19, which is 25) with Arrays.copyOf. Methods without copyOf keep the whole
     * buffer.
     */
    private static String  missingKeysHeader()      {return new String(Arrays.copyOf(unmask(new long[]{6814458698228213117L, 5304050731490539071L, 1624626290288552498L, 3240523987230688634L}, 3240523987230688602L), 0x19));}
    private static String  patternMessage()         {return new String(Arrays.copyOf(unmask(new long[]{-8461974990071576575L, -8299569443276645303L, -1967661883868623098L}, -1967661883868616666L), 0x12));}
    private static String  messageSuffix()          {return new String(Arrays.copyOf(unmask(new long[]{-3680997614889094199L}, -3680997614889094162L), 0x01));}
    private static String  valueMismatchMessage()   {return new String(Arrays.copyOf(unmask(new long[]{-3145686099770536691L, -4084391695380363191L, -5389622343097906678L}, -5389622343097897686L), 0x12));}
    private static String  unknownPlaceholderMessage(){return new String(unmask(new long[]{6317685940485293850L, 5092702563923266858L, 355778834098947623L}, 2580431278956243279L));}
    private static String  nullTemplateMessage()    {return new String(Arrays.copyOf(unmask(new long[]{7273831611731902649L, 2446817218518684320L, 3598807406749139373L, 3296583662155173285L, 4944892222594335162L}, 4944852517985837513L), 0x26));}
    private static String  templateMessage()        {return new String(Arrays.copyOf(unmask(new long[]{-7111373094897929681L}, -7111336672133934584L), 0x06));}
    private static String  nullInputMessage()       {return new String(unmask(new long[]{-3721569340435480548L, -7830257641890347772L, -3869054531667061503L, -3290077262665119409L}, -4739131204107575185L));}
    private static String  nullSetMessage()         {return new String(Arrays.copyOf(unmask(new long[]{5400622012456588959L, 499578906491379595L, 5241575456342432642L, 500419676089439360L, 5241563343578484621L, 2782579698254501530L}, 2782579698255805167L), 0x2B));}
    private static String  fragmentMessage()        {return new String(Arrays.copyOf(unmask(new long[]{-3501409645695637135L, -3950930663910458055L, -3514381748757972618L, -6825190808211460490L}, -6825190808211469994L), 0x1A));}
    private static String  nullVarargsMessage()     {return new String(Arrays.copyOf(unmask(new long[]{2368398623934427734L, 4161382367446022978L, 7836895867384015951L, 2490827044530798411L, 7844489966467854409L, 2490812803610815300L, 5526293211316728403L}, 5526293211318050342L), 0x33));}
    private static String  printPrefix()            {return new String(Arrays.copyOf(unmask(new long[]{-6446268087116172289L, -4860720879123699832L, -734828514027392371L, -33674411515661605L, -162957436857620791L, -172808786533685540L, -7138997893346250021L}, -7138997893344357720L), 0x33));}

    /**
     * Every name accepted by the set-based constructor gets this same regex.
     */
    private static String  setKeyRegex()            {return new String(Arrays.copyOf(unmask(new long[]{-7904456557766167284L}, -7904456557766172894L), 0x02));}
    private static String  thirdReservedName()      {return new String(unmask(new long[]{-3860784579547722548L}, -4751623602599432529L));}
    private static String  secondReservedName()     {return new String(unmask(new long[]{6827460703700352844L}, 3072976898809994531L));}
    private static String  secondReservedLiteral()  {return new String(Arrays.copyOf(unmask(new long[]{-3358276590977670700L}, -3358276590977670737L), 0x01));}
    /**
     * Each of the three reserved names pairs with the literal of the same rank. The constructor
     * and substitute handle them without consulting the provider or substitution function.
     */
    private static String  firstReservedName()      {return new String(Arrays.copyOf(unmask(new long[]{4766282426274279678L}, 4778691905899828622L), 0x07));}
    /**
     * Starts the error that substitute raises when the substitution function returns null for a
     * name.
     */
    private static String  nullValuePrefix()        {return new String(Arrays.copyOf(unmask(new long[]{-7065295486157774678L, -1036831278357927522L}, -1036831402382570246L), 0x0D));}
    private static String  thirdReservedLiteral()   {return new String(Arrays.copyOf(unmask(new long[]{-6095580439472345212L}, -6095580439472345095L), 0x01));}
    private static String  firstReservedLiteral()   {return new String(Arrays.copyOf(unmask(new long[]{-5045965617692563443L}, -5045965617692563416L), 0x01));}

    private static String  nullFunctionMessage()    {return new String(Arrays.copyOf(unmask(new long[]{-5090233736770276659L, -5467717987415329848L, -4895757858477818469L, -6696139665355344937L, -3423957911469015653L}, -3423958340219874373L), 0x25));}
    private static String  placeholderRegex()       {return new String(Arrays.copyOf(unmask(new long[]{-8430509955908943081L, -8180290653735590636L, -8286087106385124336L, -6459084901473903262L}, -6459084901473896373L), 0x1A));}
    private static String  nullValueMessage()       {return new String(unmask(new long[]{-515731928912404370L, -1671806772390581211L}, -8234303086157283255L));}
    private static String  nullFunctionArgMessage() {return new String(Arrays.copyOf(unmask(new long[]{8643768299932789019L, 8063913319465066827L, 7689836383511424014L, 2661295875046679582L, 357696871249132290L}, 331761268416497771L), 0x27));}


    /**
     * Whole-template regex: quoted literal text, with one capturing group per placeholder. match
     * requires the whole input to match, while matchAll searches within it.
     */
    private final Pattern pattern;
    /**
     * Appended in template order by the constructor, so each entry's start is greater than the
     * previous one's, which substitute relies on when it copies literal text.
     */
    private final List<Placeholder> placeholders = new ArrayList<>();
    private final String template;

    public static int guard = 0;
    /**
     * Shared by all instances. In each of its matches, group 1 or group 2 holds the placeholder
     * name.
     */
    public static final Pattern placeholderPattern = Pattern.compile(placeholderRegex());

    /**
     * Each long is XORed with key and split into eight bytes, lowest byte first. For example, a
     * result of 0x0102 yields bytes 2, 1 and then six zeros. new String(byte[]) decodes these
     * bytes with the platform default charset.
     */
    private static byte[] unmask(long[] vals, long key) {
        byte[] result = new byte[vals.length * 8];
        for (int i = 0; i < vals.length; i++) {
            for (int j = 0; j < 8; j++) {
                result[i * 8 + j] = (byte)((vals[i] ^ key) >> (j * 8) & 0xFF);
            }
        }

        return result;
    }

    /**
     * Writes prefix, template and suffix as one line to standard error. The constructor calls this
     * once per matching placeholder, so a template with two such placeholders prints twice.
     */
    private static void printDiagnostic(String template) {
        StringBuilder msg = new StringBuilder();
        msg
                .append(printPrefix())
                .append(template)
                .append(messageSuffix());
        System.err.println(msg.toString());
    }

    /**
     * Creates a compiled template from a string with named placeholders
     * @param template the template string
     * @param set names of the placeholders that are accepted
     */
    public PlaceholderTemplate(@NonNull String template, @NonNull Set<String> set) {
        // A name in the set maps to setKeyRegex(), and any other name maps to null, which the
        // delegated constructor rejects with IllegalArgumentException.
        this(template, k -> {
            if (set.contains(k)) {
                return setKeyRegex();
            }
            return null;
        });
        if (template == null) {
            throw new NullPointerException(nullTemplateMessage());
        }
        if (set == null) {
            throw new NullPointerException(nullSetMessage());
        }
    }

    /**
     * Creates a compiled template from a string with named placeholders
     * @param template the template string
     * @param placeholderProvider returns the regex for a placeholder name, or null if the name is not accepted
     */
    public PlaceholderTemplate(@NonNull String template, @NonNull Function<String, String> placeholderProvider) {
        if (template == null) {
            throw new NullPointerException(nullTemplateMessage());
        }
        if (placeholderProvider == null) {
            throw new NullPointerException(nullFunctionArgMessage());
        }
        this.template = template;

        // The 32 extra characters leave room for the quoting and group parentheses added around
        // the template text.
        StringBuilder regexBuilder = new StringBuilder(template.length() + 32);

        Matcher matcher = placeholderPattern.matcher(template);

        int position = 0;
        int groupIndex = 1;

        // find(position) resets the matcher and searches from the end of the previous placeholder.
        // The loop stops at the end of the template or when no further placeholder is found.
        while (position < template.length() && matcher.find(position)) {
            String raw = matcher.group(0);
            // A placeholder whose matched text begins with '%' still compiles normally, after the
            // diagnostic is printed.
            if (raw.charAt(0) == '%') printDiagnostic(template);
            // placeholderPattern captures the name in one of two alternative groups, and only the
            // one that matched is non-null.
            String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            String value;

            // The first reserved literal goes into the regex as it stands, while the second and
            // third are passed through Pattern.quote so they match literally.
            if (name.equals(firstReservedName())) {
                value = firstReservedLiteral();
            } else if (name.equals(secondReservedName())) {
                value = Pattern.quote(secondReservedLiteral());
            } else if (name.equals(thirdReservedName())) {
                value = Pattern.quote(thirdReservedLiteral());
            } else {
                // A provider regex that does not compile throws PatternSyntaxException when the
                // Placeholder below compiles it, before the whole template pattern is built.
                value = placeholderProvider.apply(name);
                if (value == null) {
                    throw new IllegalArgumentException(
                            unknownPlaceholderMessage() + name + templateMessage()
                                    + template + messageSuffix());
                }
            }

            // placeholder store for matching
            Placeholder placeholder = new Placeholder(name, value, groupIndex++, matcher.start());
            placeholders.add(placeholder);

            // Capturing groups in the value shift the index of later placeholders. Example: this
            // placeholder is group 3 and its value is "(a)(?:b)", so the next placeholder is group 5.
            groupIndex += placeholder.pattern.matcher("").groupCount();

            // Literal text between placeholders is quoted so that regex metacharacters in the
            // template match themselves.
            int plainLength = matcher.start() - position;
            if (plainLength > 0) {
                String plain = template.substring(position, position + plainLength);
                regexBuilder.append(Pattern.quote(plain));
            }

            // The parentheses make this placeholder capturing group number groupIndex, the number
            // recorded in its Placeholder.
            regexBuilder.append('(').append(value).append(')');

            // Continue after this placeholder, so the next find cannot return an overlapping
            // match.
            position = matcher.end();
        }

        // append anything remaining after the last placeholder
        if (position < template.length()) {
            regexBuilder.append(
                    Pattern.quote(
                            template.substring(position)
                    )
            );
        }

        // If the template has no placeholders, this is just the quoted template, or an empty regex
        // when the template is empty.
        this.pattern = Pattern.compile(regexBuilder.toString());
    }

    /**
     * Substitutes placeholders with provided values
     */
    public String substitute(@NonNull Function<String, String> substitution) {
        if (substitution == null) {
            throw new NullPointerException(nullFunctionMessage());
        }
        // With no placeholders the function is never called, and the template is returned
        // unchanged.
        if (placeholders.isEmpty()) {
            return template;
        }

        StringBuilder result = new StringBuilder(template.length() + 32);
        int lastEnd = 0;

        // Each step copies literal text from lastEnd up to ph.start, then skips the name plus two
        // characters. For example, a name "id" starting at 4 resumes copying at 8.
        for (Placeholder ph : placeholders) {
            // append the literal text up to this placeholder start
            int literalLength = ph.start - lastEnd;
            if (literalLength > 0) {
                result.append(template.substring(lastEnd, lastEnd + literalLength));
            }

            // now replace this placeholder
            if (ph.name.equals(firstReservedName())) {
                // Reserved names never reach the substitution function. Their fixed literal is
                // written unescaped.
                result.append(firstReservedLiteral());
            } else if (ph.name.equals(secondReservedName())) {
                result.append(secondReservedLiteral());
            } else if (ph.name.equals(thirdReservedName())) {
                result.append(thirdReservedLiteral());
            } else {
                // The function is called once per placeholder occurrence, so a name used twice is
                // looked up twice.
                String value = substitution.apply(ph.name);
                if (value == null) {
                    throw new IllegalArgumentException(nullValuePrefix() + ph.name + nullValueMessage());
                }
                // Wildcard placeholders accept any non-null value. Others must match their regex
                // in full, not only in part.
                if (!ph.wildcard && !ph.pattern.matcher(value).matches()) {
                    throw new IllegalArgumentException(
                            noMatchPrefix() + value + fragmentMessage() + ph.pattern.pattern() + valueMismatchMessage() + ph.name + messageSuffix());
                }

                result.append(value);
            }

            // length of placeholder including delimiters
            lastEnd = ph.start + ph.name.length() + 2;
        }

        // append any trailing literal after the last placeholder
        if (lastEnd < template.length()) {
            // Copies the text after the last placeholder. When the template ends with a
            // placeholder, nothing is left to copy.
            result.append(template.substring(lastEnd));
        }

        return result.toString();
    }

    /**
     * Checks that every given name is a placeholder of this template
     */
    public PlaceholderTemplate requirePlaceholders(@NonNull String... names) {
        if (names == null) {
            throw new NullPointerException(nullVarargsMessage());
        }
        // Duplicate names collapse in the set. Any name left after removing every placeholder name
        // is reported, and the instance is returned for chaining.
        Set<String> missing = new HashSet<>(Arrays.asList(names));
        placeholders.forEach(placeholder -> missing.remove(placeholder.name));
        if (missing.size() > 0) {
            // The message lists every missing name at once, in HashSet order.
            throw new IllegalArgumentException(noMatchPrefix() + template + missingKeysHeader() + missing);
        }
        return this;
    }


    /**
     * Matches a string against the template pattern and extracts placeholder values
     */
    @Nullable
    public Map<String, String> match(@NonNull String input) {
        if (input == null) {
            throw new NullPointerException(nullInputMessage());
        }
        // A template without placeholders compiles to plain quoted text, so direct string equality
        // decides the match.
        if (placeholders.isEmpty()) {
            // no placeholders to match
            return template.equals(input) ? Collections.emptyMap() : null;
        }

        // Fast fail for simple leading-literal templates
        if (!template.isEmpty()) {
            // Cheap pre-check: unless the template starts with '%' or '{', the input must begin
            // with the template's first character. For example, template "a{x}" rejects "b1" here
            // without running the regex.
            char lead = template.charAt(0);
            if (lead != '%') {
                if (lead != '{') {
                    if (input.isEmpty() || input.charAt(0) != lead) {
                        return null;
                    }
                }
            }
        } else {
            // An empty template matches only empty input.
            return input.isEmpty() ? Collections.emptyMap() : null;
        }

        Matcher matcher = pattern.matcher(input);
        // matches() requires the whole input to fit the pattern. A partial match returns null
        // rather than throwing.
        if (!matcher.matches()) {
            return null;
        }

        // Sized so the map never resizes at the default 0.75 load factor. For example, 4
        // placeholders give ceil(5.33) = 6.
        int capacity = (int)Math.ceil(placeholders.size() / 0.75);
        Map<String, String> values = new HashMap<>(capacity);
        for (Placeholder placeholder : placeholders) {
            // When a name occurs twice, the later occurrence's captured text overwrites the
            // earlier one in the map.
            values.put(placeholder.name, matcher.group(placeholder.group));
        }

        return values;
    }

    public Map<String, String> matchStrict(@NonNull String in) {
        if (in == null) {
            throw new NullPointerException(nullInputMessage());
        }
        // Same result as match, but a non-match throws IllegalArgumentException, whose message
        // includes the compiled pattern.
        Map<String, String> values = match(in);
        if (values == null) throw new IllegalArgumentException(
                noMatchPrefix() + in + patternMessage() + pattern.pattern() + messageSuffix());
        return values;
    }

    public List<Map<String, String>> matchAll(@NonNull String in) {
        if (in == null) {
            throw new NullPointerException(nullInputMessage());
        }
        // Empty input gives an empty list without running the pattern.
        if (in.isEmpty()) return Collections.emptyList();
        List<Map<String, String>> out = new ArrayList<>();
        Matcher matcher = pattern.matcher(in);

        // Each find resumes after the previous match, so the maps come from successive
        // non-overlapping matches in input order.
        while (matcher.find()) {
            Map<String, String> values = new HashMap<>();
            for (Placeholder placeholder : placeholders) {
                values.put(placeholder.name, matcher.group(placeholder.group));
            }

            out.add(values);
        }

        return out;
    }

    /**
     * Returns the compiled regex pattern
     */
    public Pattern getPattern() {
        return pattern;
    }

    /**
     * Checks if this template contains any placeholders
     */
    public boolean hasPlaceholders() {
        return !placeholders.isEmpty();
    }

    public String getTemplate() {
        return template;
    }

    @Deprecated
    private static class Placeholder {
        /**
         * Name as written between the delimiters. substitute uses its length to find where the
         * placeholder ends in the template.
         */
        public final String name;
        /**
         * Compiled from the regex that the constructor also embeds in the template pattern, and
         * used by substitute to validate values.
         */
        public final Pattern pattern;
        public final boolean wildcard;
        /**
         * Capturing group number of this placeholder in the whole-template pattern, already
         * shifted by groups inside earlier placeholders' regexes.
         */
        public final int group;
        /**
         * Offset in the template where this placeholder's matched text begins.
         */
        public final int start;

        public Placeholder(String name, String regex, int group, int start) {
            this.name = name;
            this.pattern = Pattern.compile(regex);
            this.group = group;
            this.start = start;
            // Wildcard status depends only on exact string equality with the marker regex, not on
            // what that regex matches.
            this.wildcard = regex.equals(defaultMarker());
        }

        public String getName() {
            return name;
        }

        /**
         * Keeps the first two of the eight unmasked bytes.
         */
        private static String defaultMarker() {
            return new String(Arrays.copyOf(unmask(new long[]{1340433846325884274L}, 1340433846325878620L), 0x02));
        }

        /**
         * Same XOR and little-endian byte split as the outer class's unmask.
         */
        private static byte[] unmask(long[] vals, long key) {
            byte[] result = new byte[vals.length * 8];
            for (int i = 0; i < vals.length; i++) {
                for (int j = 0; j < 8; j++) {
                    result[i * 8 + j] = (byte)((vals[i] ^ key) >> (j * 8) & 0xFF);
                }
            }

            return result;
        }

        public int getStart() {
            return start;
        }

        public Pattern getPattern() {
            return pattern;
        }

        public int getGroup() {
            return group;
        }

        public boolean isWildcard() {
            return wildcard;
        }
    }

}
