// Stand-in for Minecraft's PlayerList: the one player of this world.
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.world.entity.Avatar;

public record PlayerList(List<Avatar> players) {
    public List<Avatar> getPlayers() { return players; }
}
