// Stand-in of the Bukkit API, to build and run the plugin here.
package org.bukkit.plugin.java;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

import stub.StubServer;

public abstract class JavaPlugin implements Plugin {
    private final Logger logger = Logger.getAnonymousLogger();

    /**
     * Allows plain construction; Bukkit's JavaPlugin throws outside its class loader.
     */
    protected JavaPlugin() {
        // log lines go to the server's record and console
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { ((StubServer) getServer()).act("log", null, r.getLevel(), r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    public Logger getLogger() { return logger; }
    public Server getServer() { return Bukkit.getServer(); }
    public void onEnable() {}
    public void onDisable() {}
}
