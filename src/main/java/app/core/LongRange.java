package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Annotation to define a range and default for numeric values. */
@Retention(RetentionPolicy.RUNTIME)
public @interface LongRange {
    /**
     * Kept at runtime so the bounds can be read by reflection; the defaults cover the whole long
     * range.
     */
    long minValue(    )      default Long.MIN_VALUE;
    long maxValue(    )          default Long.MAX_VALUE;
    long defaultValue()      default 0;
    boolean useDefault() default false;

}
