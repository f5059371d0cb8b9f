// Stands in for GrowingIO's Instrumented annotation (com.growingio.android.sdk), a vendor SDK not
// rebuilt here: the marker its build plugin puts on instrumented methods. It has no effect.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Instrumented {
}
