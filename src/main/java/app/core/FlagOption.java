/*
 * Runtime-retained annotation with two boolean elements, defaultValue and useDefault, both false
 * unless set.
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FlagOption
{
     boolean defaultValue() default false;    boolean useDefault() default false;
}
