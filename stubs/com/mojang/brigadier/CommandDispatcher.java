// Stand-in for Brigadier's CommandDispatcher: follows space-separated literals and runs the
// command of the node reached.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // A second root with the same literal replaces the first here, while Brigadier merges it
        // into the node already registered.
        roots.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split(" +");
        LiteralArgumentBuilder<S> node = roots.get(words[0]);
        int cursor = 0;
        if (node == null) throw new CommandSyntaxException("Unknown command: " + input, cursor);
        for (int i = 1; i < words.length; i++) {
            cursor += words[i - 1].length() + 1;
            node = node.getChild(words[i]);
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input, cursor);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input, input.length());
        return node.getCommand().run(new CommandContext<>(source));
    }
}
