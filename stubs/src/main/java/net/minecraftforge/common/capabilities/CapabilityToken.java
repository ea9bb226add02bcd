// Stand-in for Forge's CapabilityToken: an anonymous subclass carries the capability interface as its type argument.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    // Forge fills this with a bytecode transformer; the stand-in reads the generic superclass.
    protected final String getType() {
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (t instanceof ParameterizedType p) t = p.getRawType();
        return t.getTypeName();
    }
}
