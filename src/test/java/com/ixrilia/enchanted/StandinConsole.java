package com.ixrilia.enchanted;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.StandinServer;

/**
 * Starts the stand-in server with the plug-in in a folder, runs console lines as the README's start
 * command does, stops it and returns everything it printed.
 */
final class StandinConsole {
    private StandinConsole() {
    }

    static String run(Path folder, String... lines) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        StandinServer server = new StandinServer(folder.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.start();
        for (String line : lines) {
            server.handle(line);
        }
        server.stop();
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Runs the set-up lines, then the others. */
    static String run(Path folder, String[] setUp, String... lines) throws Exception {
        return run(folder, Stream.concat(Stream.of(setUp), Stream.of(lines)).toArray(String[]::new));
    }

    /** Writes curses.json before a start: each "player=curse name,..." pair gives that player those curses. */
    static void curses(Path folder, String... playerCurses) throws Exception {
        Path data = Files.createDirectories(folder.resolve("plugins/Enchanted"));
        Files.writeString(data.resolve("curses.json"), Stream.of(playerCurses).map(pair -> pair.split("="))
                .map(pair -> "{\"uuid\": \"" + UUID.nameUUIDFromBytes(("OfflinePlayer:" + pair[0]).getBytes(StandardCharsets.UTF_8))
                        + "\", \"enchantNames\": [\"" + pair[1].replace(",", "\", \"") + "\"]}")
                .collect(Collectors.joining(", ", "[", "]")));
    }

    /** What was printed from the last line starting with the marker on. */
    static String after(String printed, String marker) {
        return printed.substring(printed.lastIndexOf(marker));
    }
}
