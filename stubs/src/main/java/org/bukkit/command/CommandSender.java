// Stand-in for the Bukkit API's CommandSender: a player or the console.
package org.bukkit.command;

/**
 * Whoever runs a command.
 */
public interface CommandSender
{
    /**
     * Shows the text to this sender.
     */
    void sendMessage( String message );
}
