// Stand-in for Forge's FMLEnvironment: the stand-in host is an integrated client (client + its server).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
