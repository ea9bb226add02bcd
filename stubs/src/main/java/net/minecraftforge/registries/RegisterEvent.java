// Stand-in for Forge's RegisterEvent: posted once per registry so deferred registers fill it.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }

    public IForgeRegistry<?> getForgeRegistry() { return registry; }
}
