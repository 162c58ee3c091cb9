// Stand-in for Brigadier's CommandContext: the source and the parsed arguments by name.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(S source, Map<String, Object> arguments) {
    public S getSource() { return source; }
}
