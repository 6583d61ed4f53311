// Stand-in for the Bukkit API's Player: a name, and operator or not, on the stand-in server.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

/**
 * A player on the stand-in server. An operator holds every permission, any other player none.
 */
public class Player
    implements CommandSender
{
    private final String name;
    private final PrintStream out;
    private boolean op;

    public Player( String name, PrintStream out )
    {
        this.name = name;
        this.out = out;
    }


    /**
     * The player's name.
     */
    public String getName()
    {
        return name;
    }


    /**
     * True for an operator, as no permissions are declared.
     */
    public boolean hasPermission( String permission )
    {
        return op;
    }


    /**
     * Makes this player an operator.
     */
    public void setOp( boolean value )
    {
        op = value;
    }


    /**
     * Prints the text as sent to this player.
     */
    public void sendMessage( String message )
    {
        out.println( "[to " + name + "] " + message );
    }
}
