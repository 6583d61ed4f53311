// Stand-in for the Bukkit API's Command: the command as its plug-in's plugin.yml declares it.
package org.bukkit.command;

/**
 * A command declared by a plug-in.
 */
public class Command
{
    private final String name;

    public Command( String name )
    {
        this.name = name;
    }


    /**
     * The name the plug-in's plugin.yml declares.
     */
    public String getName()
    {
        return name;
    }
}
