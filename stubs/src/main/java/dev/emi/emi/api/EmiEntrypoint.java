// Stand-in for EMI's EmiEntrypoint: marks plugin classes; CLASS retention like the real one, found by EmiPluginFinder's class-file scan.
package dev.emi.emi.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EmiEntrypoint {
}
