// Stand-in for Brigadier's dispatcher (com.mojang.brigadier), written from the mod's calls: parses a typed line
// against the command tree, runs the command of the deepest node reached, and suggests for a partial line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node stored in the tree, which is the earlier node when a literal of the
        // same name was merged into it; Brigadier returns the freshly built node instead.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) throw parse.getException();
        CommandContext<S> context = parse.getContext();
        // Only the context's single command runs here; Brigadier's execute itself throws for
        // leftover text or a missing command, and it also walks redirected child contexts.
        return context.getCommand().run(context);
    }

    /**
     * Tokens are separated by one space. Literals match whole words (tried before arguments); after a node with a
     * redirect, parsing goes on among the target's children. A single trailing space is ignored.
     */
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        CommandNode<S> last = null;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            int start = reader.getCursor();
            CommandNode<S> child;
            try {
                child = matchChild(node, reader, args);
            } catch (CommandSyntaxException e) {
                error = e;
                break;
            }
            if (child == null) {
                error = unknown(node, reader);
                break;
            }
            last = child;
            if (!reader.canRead()) break;
            reader.skip();
            if (!reader.canRead()) break;
            node = child.getRedirect() != null ? child.getRedirect() : child;
            if (reader.getCursor() == start) break;
        }
        // Unlike Brigadier, whose parse keeps only the errors of nodes that failed to read and
        // leaves empty or incomplete lines for execute to reject, this stub puts those errors into
        // the parse result.
        if (error == null) {
            if (last == null) {
                error = new CommandSyntaxException("Empty command", input, 0);
            } else if (last.getCommand() == null) {
                CommandNode<S> next = last.getRedirect() != null ? last.getRedirect() : last;
                error = new CommandSyntaxException("Incomplete command, expected " + usages(next), input, input.length());
            }
        }
        Command<S> command = last == null ? null : last.getCommand();
        return new ParseResults<>(new CommandContext<>(source, args, command), reader, error);
    }

    /**
     * Suggests for the text before the cursor: the walk goes down while a token is followed by a space; the last,
     * partial token is then completed from the children of the node reached (literals that start with it, and the
     * suggestion providers of argument children, whose builder's remaining text is that partial token).
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        String text = parse.getReader().getString().substring(0, cursor);
        Map<String, Object> args = new LinkedHashMap<>();
        StringReader reader = new StringReader(text);
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            CommandNode<S> child;
            try {
                child = matchChild(node, reader, args);
            } catch (CommandSyntaxException e) {
                child = null;
            }
            if (child == null || !reader.canRead()) {
                reader.setCursor(start);
                break;
            }
            reader.skip();
            node = child.getRedirect() != null ? child.getRedirect() : child;
        }
        int start = reader.getCursor();
        CommandContext<S> context = new CommandContext<>(parse.getContext().getSource(), args, null);
        SuggestionsBuilder literals = new SuggestionsBuilder(text, start);
        String typed = literals.getRemaining().toLowerCase(Locale.ROOT);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(typed)) literals.suggest(literal.getLiteral());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    futures.add(argument.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(text, start)));
                } catch (CommandSyntaxException ignored) {
                    // a provider that cannot suggest adds nothing
                }
            }
        }
        futures.add(literals.buildFuture());
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).thenApply(done -> {
            List<Suggestion> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> f : futures) all.addAll(f.join().getList());
            return Suggestions.create(text, all);
        });
    }

    /** Reads the next token as one of node's children; literals first. Null when none fits. */
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, Map<String, Object> args)
            throws CommandSyntaxException {
        // The first argument child that reads without error wins here; Brigadier parses every
        // relevant argument child and keeps the best of the results.
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) continue;
            reader.setCursor(start);
            if (child.parse(reader, args)) return child;
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) continue;
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>();
            try {
                if (child.parse(reader, parsed)) {
                    args.putAll(parsed);
                    return child;
                }
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
            }
        }
        reader.setCursor(start);
        if (failure != null) throw failure;
        return null;
    }

    private CommandSyntaxException unknown(CommandNode<S> node, StringReader reader) {
        int at = reader.getCursor();
        String token = reader.readWord();
        reader.setCursor(at);
        String message;
        if (node == root) message = "Unknown command '" + token + "'";
        else if (node.getChildren().isEmpty()) message = "Unexpected text '" + reader.getRemaining() + "'";
        else message = "Unknown argument '" + token + "', expected " + usages(node);
        return new CommandSyntaxException(message, reader.getString(), at);
    }

    private String usages(CommandNode<S> node) {
        return node.getChildren().stream().map(CommandNode::getUsageText).collect(Collectors.joining(" | "));
    }
}
