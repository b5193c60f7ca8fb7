/*
 * Turns throwables into log entries, uploaded JSON reports and error dialogs. UserFacingException
 * is handled differently throughout: it is logged at warn level but never reported, and its dialog
 * shows a fixed message instead of the cause chain. Any other throwable passed to reportThrowable,
 * logThrowable or showErrorDialog goes through ThrowableFormatter.createReport into sendReport.
 * sendReport builds the URL and posts the Gson-serialized ReportData unless an opt-out system
 * property is set. Every fixed log or dialog text, the URL infix, the header and the property key
 * is rebuilt at runtime by toBytes from an array of longs and a key, then trimmed to a set length.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Window;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import lombok.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The class is final and every member is static, so its only shared state is the logger and the
 * Gson instance below.
 */
public final class CrashReporter {
    private static final Logger log = LogManager.getLogger(CrashReporter.class);
    /**
     * Uses the default GsonBuilder configuration; sendReport uses it only to turn ReportData into
     * the JSON request body.
     */
    private static final Gson gson = new GsonBuilder()
            .create();

    /**
     * Sends a report for the given {@link Throwable} unless it is a {@link UserFacingException}.
     */
    public static void reportThrowable(@NonNull Throwable throwable, Object... items) {
        // Unlike logThrowable, this reports without writing a log entry, and it does nothing at
        // all for a UserFacingException.
        if (!(throwable instanceof UserFacingException)) {
            ReportData reportData = ThrowableFormatter.createReport(throwable, items);
            sendReport(reportData);
        }
    }

    /**
     * Shows an error dialog, closing the parent window with it when the {@link Throwable}
     * is a {@link UserFacingException}.
     */
    public static void showErrorDialog(@NonNull Throwable throwable,
                                       @NonNull String title,
                                       @NonNull Window window,
                                       Object... items) {
        // Delegates with exitOnClose set to whether the throwable is a UserFacingException, so
        // only user-facing errors tie the dialog to closing the parent window.
        showErrorDialog(throwable, title, window, throwable instanceof UserFacingException, items);
    }

    /**
     * Logs and reports the {@link Throwable}, then shows an error dialog.
     *
     * @param window      is the parent {@link Window}.
     * @param exitOnClose attaches a listener for the parent window to the dialog.
     */
    public static void showErrorDialog(@NonNull Throwable throwable,
                                       @NonNull String title,
                                       @NonNull Window window,
                                       boolean exitOnClose,
                                       Object... items) {
        // logThrowable also uploads a report for any throwable that is not a UserFacingException,
        // so showing a dialog always reports such errors too.
        logThrowable(throwable, items);

        // The message is built before the lambda so it can be captured as an effectively final
        // local. Non-user errors get the default title, a two-character separator from terminator
        // and the cause chain from formatChain.
        String dialogMessage = throwable instanceof UserFacingException
                             ? CrashReporter.userErrorTitle()
                             : interleave(
                CrashReporter.defaultTitle(),
                formatChain(throwable));
        // Both the dialog and its listener are created inside the runnable handed to
        // EventQueueInvoker.invoke, not on the calling thread.
        EventQueueInvoker.invoke(() -> {
            ErrorDialog errorDialog =
                    new ErrorDialog(window,
                                    title,
                                    dialogMessage);

            if (exitOnClose) {
                // The WindowCloseDispatcher is given the parent window, not the dialog, and is
                // only attached when exitOnClose is true.
                errorDialog.addWindowListener(new WindowCloseDispatcher(window));
            }
        });
    }

    /**
     * Logs the {@link Throwable}; anything but a {@link UserFacingException} is also reported.
     */
    public static void logThrowable(@NonNull Throwable throwable, Object... items) {
        if (throwable instanceof UserFacingException) {
            // The early return skips createReport and sendReport, so user-facing errors never
            // leave the process.
            log.warn(CrashReporter.userErrorWarning(), throwable);
            return;
        }

        log.warn(CrashReporter.warnMessage(), throwable);

        ReportData reportData = ThrowableFormatter.createReport(throwable, items);
        sendReport(reportData);
    }

    /**
     * Concatenates with no separator check: the result is exactly base, then the urlInfix text,
     * then route. When route is empty, the URL ends with the infix.
     */
    private static String joinWith(String base, String route) {
        return new StringBuilder()
                .append(base)
                .append(urlInfix())
                .append(route)
                .toString();
    }

    private static String debugLabel() {
        long[] salt = new long[1];
        salt[0] = -2311154748123844636L;
        byte[] buffer = toBytes(salt, -2311154332781015607L);

        // toBytes yields 8 bytes for the single long; copyOf keeps the first 5 and drops the last
        // 3.
        byte[] expanded = Arrays.copyOf(buffer, 5);

        // No charset is given, so these bytes are decoded with the platform default charset.
        // defaultTitle and userErrorTitle pass UTF-8 explicitly instead.
        return new String(expanded, 0, 5);
    }

    private static String terminator() {
        long[] salt = new long[1];
        salt[0] = -2386509171614888897L;
        byte[] buffer = toBytes(salt, -2386509171614890443L);

        byte[] expanded = Arrays.copyOf(buffer, 2);

        return new String(expanded, 0, 2);
    }

    // Unmasks each long with the key and writes its bytes, lowest byte first.
    private static byte[] toBytes(long[] salt, long obfuscator) {
        // Each long fills 8 consecutive bytes, so a 3-element salt gives a 24-byte buffer, which
        // callers usually trim with Arrays.copyOf.
        byte[] buffer = new byte[salt.length * 8];

        for(int i = 0; i < salt.length; i++) {
            for(int j = 0; j < 8; j++) {
                // Byte j of element i lands at index i*8+j. For example, with i = 1 and j = 2, the
                // value is XORed with the key, shifted right 16 bits, masked to its low 8 bits and
                // stored at index 10. The mask makes the arithmetic shift of a negative value
                // harmless.
                buffer[i * 8 + j] = (byte) ((salt[i] ^ obfuscator) >> j * 8 & 0xFF);
            }
        }

        return buffer;
    }

    private static String interleave(String message, String detail) {
        return new StringBuilder()
                .append(message)
                .append(terminator())
                .append(detail)
                .toString();
    }

    /**
     * Posts the report as JSON, retrying on failure, unless the opt-out system property is set.
     */
    private static void sendReport(@NonNull ReportData reportData) {
        // Any value of the property opts out, including an empty string, because only null allows
        // the upload.
        if (System.getProperty(propertyKey()) != null) {
            log.warn(propertyWarning());
            return;
        }

        try {
            // The route is chosen inside the lambda, so the prerelease setting is read again on
            // every attempt RetryExecutor makes. The 5 and 1000L are passed straight through to
            // it.
            RetryExecutor.retry(() -> {
                String baseUrl = SystemProperty.reportBaseUrl;
                String route = SettingsHolder.INSTANCE.isPrerelease()
                               ? debugLabel()
                               : emptyString();
                String url = joinWith(baseUrl, route);

                HttpRequest.create(url)
                        .connectTimeout(5_000)
                        .readTimeout(60_000)
                        .method(HttpMethod.POST)
                        .header(headerName(), headerValue())
                        .body(gson.toJson(reportData).getBytes(StandardCharsets.UTF_8))
                        .send()
                        .complete();

                // The lambda returns null only because RetryExecutor.retry takes a value-returning
                // task; the result is ignored.
                return null;
            }, 5, 1000L);
        } catch(IOException e) {
            // Only IOException is caught and logged here, so any other exception thrown by the
            // request escapes to the caller of sendReport.
            log.error(uploadFailedMessage(), e);
        }
    }

    private static String defaultTitle() {
        long[] salt = new long[18];
        salt[0] = -1001827655139068245L;
        salt[1] = -1073830270139572565L;
        salt[2] = -7331679459361891925L;
        salt[3] = 7239718251677465027L;
        salt[4] = -7331679399243564687L;
        salt[5] = -65080032174454333L;
        salt[6] = -1073891847186354262L;
        salt[7] = -4532319905231023701L;
        salt[8] = 7673471207967537243L;
        salt[9] = -857720164449982038L;
        salt[10] = -4027912349707605078L;
        salt[11] = 7673189758761810267L;
        salt[12] = -3883851041207889493L;
        salt[13] = -65075634882946645L;
        salt[14] = -713609374554860373L;
        salt[15] = -7316478719723587237L;
        salt[16] = -7244984019787466294L;
        salt[17] = 5388686553605490672L;
        byte[] buffer = toBytes(salt, 5388686553605499259L);

        // 18 longs produce 144 bytes; copyOf keeps 138 of them, cutting off the last 6 before
        // UTF-8 decoding.
        byte[] expanded = Arrays.copyOf(buffer, 138);

        return new String(expanded, 0, 138, StandardCharsets.UTF_8);
    }

    private static String warnMessage() {
        long[] salt = new long[3];
        salt[0] = -4882129388039936537L;
        salt[1] = -6474452087228391214L;
        salt[2] = -3290366326878736420L;
        byte[] buffer = toBytes(salt, -3290366326885711691L);

        byte[] expanded = Arrays.copyOf(buffer, 19);

        return new String(expanded, 0, 19);
    }

    private static String userErrorWarning() {
        long[] salt = new long[5];
        salt[0] = -8785351943406814177L;
        salt[1] = -8645101621481576669L;
        salt[2] = -8788935330286536654L;
        salt[3] = -7997990576926229185L;
        salt[4] = -1654471502701595086L;
        byte[] buffer = toBytes(salt, -1629091925501504687L);

        byte[] expanded = Arrays.copyOf(buffer, 39);

        return new String(expanded, 0, 39);
    }

    private static String urlInfix() {
        long[] salt = new long[6];
        salt[0] = -7457009251407187494L;
        salt[1] = -8606340657075014757L;
        salt[2] = -9038583773195616379L;
        salt[3] = -8610460540196491385L;
        salt[4] = -8607945857884242744L;
        salt[5] = -1305465861642727289L;
        byte[] buffer = toBytes(salt, -1305465861642727179L);

        // 6 longs give 48 bytes, trimmed to 41 characters in the platform charset.
        byte[] expanded = Arrays.copyOf(buffer, 41);

        return new String(expanded, 0, 41);
    }

    private static String suppressedPrefix() {
        long[] salt = new long[2];
        salt[0] = 9037459476030273307L;
        salt[1] = 1015813438041990701L;
        byte[] buffer = toBytes(salt, 1015813438581359176L);

        byte[] expanded = Arrays.copyOf(buffer, 12);

        return new String(expanded, 0, 12);
    }

    private static String userErrorTitle() {
        long[] salt = new long[27];
        salt[0] = -7282668805522460086L;
        salt[1] = -7210328977970053330L;
        salt[2] = -811301322352706021L;
        salt[3] = -4270351711249114294L;
        salt[4] = -4126264006635427765L;
        salt[5] = 7698835729417432651L;
        salt[6] = -811331006806894774L;
        salt[7] = -3910058243434226358L;
        salt[8] = -7282949676564562246L;
        salt[9] = 7272965875662503720L;
        salt[10] = -7290269043883458672L;
        salt[11] = -7214269700658249944L;
        salt[12] = -811301322352050408L;
        salt[13] = -4270351711249114294L;
        salt[14] = -955414313239844789L;
        salt[15] = -3261394668562949558L;
        salt[16] = -3838008346715958710L;
        salt[17] = -3910091224337100214L;
        salt[18] = -3765956249481162826L;
        salt[19] = -883360018592502453L;
        salt[20] = -7215678860761508534L;
        salt[21] = -7288580309969027302L;
        salt[22] = -7214551179930124506L;
        salt[23] = -7328013281692238054L;
        salt[24] = -7289706102517743830L;
        salt[25] = -7210610525960683736L;
        salt[26] = 5362962998772350747L;
        byte[] buffer = toBytes(salt, 5362962998343462810L);

        // 27 longs give 216 bytes; 212 are kept and decoded as UTF-8.
        byte[] expanded = Arrays.copyOf(buffer, 212);

        return new String(expanded, 0, 212, StandardCharsets.UTF_8);
    }

    private static String propertyKey() {
        long[] salt = new long[3];
        salt[0] = 360290948761452272L;
        salt[1] = 6062424020263413485L;
        salt[2] = 3549190376692628731L;
        byte[] buffer = toBytes(salt, 3549190376941079192L);

        byte[] expanded = Arrays.copyOf(buffer, 20);

        return new String(expanded, 0, 20);
    }

    private static String propertyWarning() {
        long[] salt = new long[5];
        salt[0] = -2457600767925188835L;
        salt[1] = -2472491371771356122L;
        salt[2] = -8168470875611752643L;
        salt[3] = -7375822961676280790L;
        salt[4] = -2528821655290478298L;
        byte[] buffer = toBytes(salt, -179097841883811249L);

        // Unlike most helpers here, nothing is trimmed, so all 40 bytes from the 5 longs become
        // the string.
        return new String(buffer);
    }

    private static String emptyString() {
        byte[] buffer = new byte[0];

        // An empty byte array decodes to an empty string, which sendReport uses as the route
        // outside prerelease builds.
        return new String(buffer);
    }

    private static String headerName() {
        long[] salt = new long[2];
        salt[0] = -5442361358060196765L;
        salt[1] = -7418352953156928908L;
        byte[] buffer = toBytes(salt, -7418352951457217760L);

        byte[] expanded = Arrays.copyOf(buffer, 12);

        return new String(expanded, 0, 12);
    }

    private static String headerValue() {
        long[] salt = new long[2];
        salt[0] = -6641527769821249122L;
        salt[1] = -5054554262144049514L;
        byte[] buffer = toBytes(salt, -2903151842318224897L);

        // All 16 bytes are kept with no copyOf step.
        return new String(buffer);
    }

    private static String uploadFailedMessage() {
        long[] salt = new long[3];
        salt[0] = 1730213691562581347L;
        salt[1] = 2162559208661228618L;
        salt[2] = 7791948903030246464L;
        byte[] buffer = toBytes(salt, 7791948953266928677L);

        byte[] expanded = Arrays.copyOf(buffer, 21);

        return new String(expanded, 0, 21);
    }

    // Lists the throwable and each cause, one per line, with their suppressed throwables.
    private static String formatChain(Throwable throwable) {
        // The walk starts at the throwable itself and follows getCause until it reaches null.
        Throwable cause = throwable;
        StringBuilder stringBuilder = new StringBuilder();

        while (cause != null) {
            stringBuilder
                    .append(cause)
                    .append('\n');

            if (cause.getSuppressed() != null) {
                // Each suppressed throwable goes on its own line, after the suppressedPrefix text,
                // directly under the throwable it belongs to. Causes of suppressed throwables are
                // not followed.
                for (Throwable suppressed : cause.getSuppressed()) {
                    stringBuilder
                            .append(CrashReporter.suppressedPrefix())
                            .append(suppressed.toString())
                            .append('\n');
                }
            }

            cause = cause.getCause();
        }

        // Removes the final newline. This relies on the throwable being non-null, which guarantees
        // the loop ran at least once; with an empty builder, setLength(-1) would throw.
        stringBuilder.setLength(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }
}
