// Stand-in for Forge's Capability: one interned token per interface name, compared by identity.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    Capability(String name) { this.name = name; }

    @Override public String toString() { return "Capability[" + name + "]"; }
}
