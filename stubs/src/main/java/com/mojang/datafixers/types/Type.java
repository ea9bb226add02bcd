// Stand-in for Mojang DataFixerUpper's Type: only the parameter type of BlockEntityType.Builder#build (the mod passes null; no data fixing happens).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
