// Stand-in for Minecraft's GameTestAssertException (host class): a failed game-test assertion.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) { super(message); }
}
