// Stand-in for Minecraft's IntegratedServer: the server in the client's process.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Avatar;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Avatar player) { super(player); }
}
