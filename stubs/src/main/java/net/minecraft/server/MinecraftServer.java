// Stand-in for Minecraft's MinecraftServer: each tick runs the queued tasks, then END_SERVER_TICK.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Avatar;

public class MinecraftServer {
    final PlayerList playerList;
    final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Avatar player) { playerList = new PlayerList(List.of(player)); }

    public PlayerList getPlayerList() { return playerList; }

    public ServerTickRateManager tickRateManager() { return tickRateManager; }

    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        for (var l : ServerTickEvents.END_SERVER_TICK.listeners) l.accept(this);
    }
}
