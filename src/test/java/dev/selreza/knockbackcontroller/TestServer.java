package dev.selreza.knockbackcontroller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInServer;

/**
 * The stand-in server with this plug-in loaded from the test classpath (plugin.yml, main class,
 * config.yml) and its plugins folder in a temporary directory; lines run as typed at its console.
 */
final class TestServer {
    final StandInServer server;
    final Path dataFolder;
    private final Path pluginsFolder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    KnockbackControllerPlugin plugin;

    TestServer(Path folder, String name, String bukkitVersion) {
        server = new StandInServer(name, bukkitVersion, new PrintStream(output, true, StandardCharsets.UTF_8));
        pluginsFolder = folder.resolve("plugins");
        dataFolder = pluginsFolder.resolve("KnockbackController");
    }

    static TestServer paper(Path folder) {
        return new TestServer(folder, "Paper", "1.21.4-R0.1-SNAPSHOT");
    }

    /** Loads and enables the plug-in; returns what the server printed meanwhile. */
    String start() {
        int from = printed().length();
        try {
            plugin = (KnockbackControllerPlugin) server.getPluginManager()
                    .loadPlugin(TestServer.class.getClassLoader(), pluginsFolder.toFile());
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        return printed().substring(from);
    }

    /** Runs console lines; returns what the server printed meanwhile. */
    String run(String... lines) {
        int from = printed().length();
        for (String line : lines) server.line(line);
        return printed().substring(from);
    }

    /** Joins an admin player; the plug-in must be started. */
    String admin(String name) {
        return run("join " + name, "perm " + name + " knockbackcontroller.admin");
    }

    void ticks(int count) {
        for (int tick = 0; tick < count; tick++) server.tick();
    }

    Path config() {
        return dataFolder.resolve("config.yml");
    }

    String readConfig() {
        try {
            return Files.readString(config());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    void writeConfig(String yaml) {
        try {
            Files.createDirectories(dataFolder);
            Files.writeString(config(), yaml);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Edits config.yml on disk, as an admin would between reloads. */
    void replaceInConfig(String from, String to) {
        String yaml = readConfig();
        if (!yaml.contains(from)) throw new IllegalArgumentException("config.yml has no " + from);
        writeConfig(yaml.replace(from, to));
    }

    private String printed() {
        return output.toString(StandardCharsets.UTF_8);
    }
}
