package app.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds the {@link ReportData} that CrashReporter sends for a throwable.
 */
public final class ThrowableFormatter {
    private ThrowableFormatter() {}

    /**
     * The version comes from {@link SettingsHolder#INSTANCE}, the extras are the items keyed by
     * their position, and the stack frames are those of the thread that makes the report; the
     * throwable's own frames are in its {@link ReportData.ThrowableInfo}.
     */
    public static ReportData createReport(Throwable throwable, Object... items) {
        // Each version part is read from the shared settings every time, so a report carries the
        // values current when it is made.
        SettingsHolder settings = SettingsHolder.INSTANCE;
        // The prerelease flag is sent as its string form, "true" or "false".
        ReportData.Version version = new ReportData.Version(settings.getMajor(),
                                                            settings.getMinor(),
                                                            settings.getPatch(),
                                                            String.valueOf(settings.isPrerelease()));
        // A LinkedHashMap keeps the argument order. For example, items (a, b) give {"0": a, "1":
        // b}, and no items give an empty map.
        Map<String, Object> extras = new LinkedHashMap<>();
        for (int i = 0; i < items.length; i++) {
            extras.put(String.valueOf(i), items[i]);
        }
        List<ReportData.StackFrame> stackFrames = Stream.of(Thread.currentThread().getStackTrace())
                .map(ReportData.StackFrame::fromStackTraceElement)
                .collect(Collectors.toList());
        // The throwable must not be null, because its class name is read here. The tags always
        // start empty.
        return new ReportData(version,
                              throwable.getClass().getName(),
                              new LinkedHashMap<>(),
                              extras,
                              stackFrames,
                              ReportData.ThrowableInfo.fromThrowable(throwable));
    }
}
