// Stand-in for Brigadier's CommandDispatcher: walks the tree a space-separated word at a time.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) { roots.add(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S>> nodes = roots;
        ArgumentBuilder<S> at = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.split(" ")) {
            at = null;
            for (ArgumentBuilder<S> n : nodes) {
                // Brigadier prefers a matching literal over argument siblings; here the first
                // fitting child wins, and an argument node fits any word.
                if (n.type == null && !n.name.equals(word)) continue;
                if (n.type != null) arguments.put(n.name, n.type.parse(word));
                at = n;
                break;
            }
            if (at == null) throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
            nodes = at.children;
        }
        if (at.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return at.command.run(new CommandContext<>(source, arguments));
    }
}
