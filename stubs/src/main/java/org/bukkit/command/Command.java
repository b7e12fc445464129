// Stand-in for the Bukkit/Spigot server API (org.bukkit.command.Command).
package org.bukkit.command;

public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Runs the command for the sender; the stand-in's command dispatch calls it. */
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
