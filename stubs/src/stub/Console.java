// Stand-in of a Minecraft server's console, for running the plugin here: it loads the plugin through plugin.yml,
// enables it and takes typed lines until "stop".
package stub;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        StubServer server = new StubServer();
        JavaPlugin plugin = load(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && run(server, plugin, line.trim()); line = in.readLine()) {}
    }

    /** Creates the class that plugin.yml names as main, and enables it. */
    public static JavaPlugin load(StubServer server) throws Exception {
        Bukkit.setServer(server);
        String main = null;
        try (BufferedReader yml = new BufferedReader(new InputStreamReader(Console.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8))) {
            for (String line = yml.readLine(); line != null; line = yml.readLine()) {
                // Takes the raw text after main: with no YAML parsing, unlike a server's plugin
                // loader, so a quoted class name would keep its quotes.
                if (line.startsWith("main:")) main = line.substring(5).trim();
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    /** Runs one typed line; false once the server stops. */
    public static boolean run(StubServer server, JavaPlugin plugin, String line) {
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "join": server.join(w[1], new Location(server.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]))); break;
                case "quit": server.quit(player(server, w[1])); break;
                case "die": server.callEvent(new PlayerDeathEvent(player(server, w[1]))); break;
                case "set": server.world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).setType(Material.valueOf(w[4].toUpperCase())); break;
                case "tick": server.tick(Long.parseLong(w[1])); break;
                case "stop": plugin.onDisable(); return false;
                default: System.out.println("commands: join NAME X Y Z, quit NAME, die NAME, set X Y Z MATERIAL, tick N, stop");
            }
        } catch (IndexOutOfBoundsException e) {
            System.out.println("missing a value: " + line);
        } catch (IllegalArgumentException e) {
            System.out.println("can't use '" + line + "': " + e.getMessage());
        }
        return true;
    }

    private static StubPlayer player(StubServer server, String name) {
        StubPlayer p = server.players.get(name);
        if (p == null) throw new IllegalArgumentException("no player online named " + name);
        return p;
    }
}
