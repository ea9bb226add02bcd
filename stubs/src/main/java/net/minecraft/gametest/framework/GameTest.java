// Stand-in for Minecraft's @GameTest (host annotation): marks a game-test method with its template and timeout.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    int m_177042_() default 100;        // timeoutTicks

    String m_177046_() default "";      // template

}
