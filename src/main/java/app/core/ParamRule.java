/*
 * Runtime-retained annotation holding flags for null, empty and whitespace checks, plus a default
 * value and a flag to use it.
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ParamRule
{
    boolean nonNull() default false;

    boolean nonEmpty() default false;

    boolean nonWhitespace() default false;

    boolean useDefault() default false;

    String defaultValue() default "";
}
