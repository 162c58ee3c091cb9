// Stand-in for Brigadier's FloatArgumentType: a float from min to max.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record FloatArgumentType(float min, float max) implements ArgumentType<Float> {
    public static FloatArgumentType floatArg(float min, float max) { return new FloatArgumentType(min, max); }

    public static float getFloat(CommandContext<?> context, String name) {
        // A missing name throws NullPointerException here on unboxing, where Brigadier throws
        // IllegalArgumentException.
        return (Float) context.arguments().get(name);
    }

    @Override
    public Float parse(String word) throws CommandSyntaxException {
        float f;
        try {
            f = Float.parseFloat(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected float, found '" + word + "'");
        }
        if (f < min || f > max) throw new CommandSyntaxException("Float must be from " + min + " to " + max + ", found " + f);
        return f;
    }
}
