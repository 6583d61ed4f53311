// Stand-in for a Minecraft server and for the Bukkit API's Server: loads the plug-ins in plugins/,
// then reads chat lines and commands from standard input. See the README for the lines it takes.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The stand-in server: its plug-ins, players and console.
 */
public class Server
{
    // "Name: text" is a chat line, or a command when the text starts with '/'.
    private static final Pattern CHAT = Pattern.compile( "(\\S+): (.*)" );

    private final PrintStream out;
    private final PluginManager pluginManager;
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final CommandSender console;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    // The thread that made the server; it reads the lines, runs commands and ticks.
    private final Thread mainThread = Thread.currentThread();

    public Server( PrintStream out )
    {
        this.out = out;
        pluginManager = new PluginManager( out );
        console = message -> out.println( message );
        Bukkit.setServer( this );
    }


    /**
     * Loads every jar in plugins/, then runs each line of standard input until stop or its end.
     */
    public static void main( String[] args )
        throws IOException, ReflectiveOperationException
    {
        Server server = new Server( new PrintStream(
            new FileOutputStream( FileDescriptor.out ), true, StandardCharsets.UTF_8 ) );
        File folder = new File( "plugins" );
        File[] jars = folder.listFiles( ( directory, name ) -> name.endsWith( ".jar" ) );
        for ( File jar : jars == null ? new File[0] : jars )
        {
            server.load( new URLClassLoader( new URL[] { jar.toURI().toURL() },
                Server.class.getClassLoader() ), folder );
        }
        BufferedReader in = new BufferedReader(
            new InputStreamReader( System.in, StandardCharsets.UTF_8 ) );
        String line = in.readLine();
        while ( line != null && server.handle( line ) )
        {
            line = in.readLine();
        }
        server.stop();
    }


    /**
     * Loads the plug-in whose plugin.yml the class loader holds, with its data folder in the given
     * folder, and enables it.
     */
    public JavaPlugin load( ClassLoader loader, File folder )
        throws IOException, ReflectiveOperationException
    {
        PluginDescriptionFile description;
        try ( InputStream pluginYml = loader.getResourceAsStream( "plugin.yml" ) )
        {
            description = new PluginDescriptionFile( pluginYml );
        }
        JavaPlugin plugin = ( JavaPlugin )Class.forName( description.getMain(), true, loader )
            .getDeclaredConstructor().newInstance();
        plugin.init( this, description, new File( folder, description.getName() ), out );
        plugins.add( plugin );
        plugin.onEnable();
        return plugin;
    }


    /**
     * Runs one console line: "Name: text", "op Name", "stop" or a command. False after stop.
     */
    public boolean handle( String line )
    {
        Matcher chat = CHAT.matcher( line );
        if ( chat.matches() )
        {
            Player player = player( chat.group( 1 ) );
            String text = chat.group( 2 );
            if ( text.startsWith( "/" ) )
            {
                dispatchCommand( player, text.substring( 1 ) );
                return true;
            }
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent( player, text );
            // As on a real server, chat events run off the main thread.
            CompletableFuture.runAsync( () -> pluginManager.callEvent( event ) ).join();
            if ( !event.isCancelled() )
            {
                out.println( "<" + player.getName() + "> " + event.getMessage() );
            }
            scheduler.tick();
        }
        else if ( line.startsWith( "op " ) )
        {
            Player player = player( line.substring( 3 ).trim() );
            player.setOp( true );
            out.println( "Made " + player.getName() + " a server operator" );
        }
        else if ( line.trim().equals( "stop" ) )
        {
            return false;
        }
        else
        {
            dispatchCommand( console, line );
        }
        return true;
    }


    // A player joins on first use.
    private Player player( String name )
    {
        return players.computeIfAbsent( name, key -> new Player( key, out ) );
    }


    /**
     * Disables every plug-in.
     */
    public void stop()
    {
        for ( JavaPlugin plugin : plugins )
        {
            plugin.onDisable();
        }
    }


    /**
     * Hands the command to the plug-in that declares it. False when none does. Only the main
     * thread may dispatch.
     */
    public boolean dispatchCommand( CommandSender sender, String commandLine )
    {
        if ( Thread.currentThread() != mainThread )
        {
            throw new IllegalStateException( "Asynchronous command dispatch" );
        }
        String[] words = commandLine.trim().split( "\\s+" );
        for ( JavaPlugin plugin : plugins )
        {
            String name = plugin.getDescription().getCommand( words[0] );
            if ( name != null )
            {
                try
                {
                    plugin.onCommand( sender, new Command( name ), words[0],
                        Arrays.copyOfRange( words, 1, words.length ) );
                }
                catch ( RuntimeException e )
                {
                    out.println( "An internal error occurred while attempting to perform this "
                        + "command: " + e );
                }
                return true;
            }
        }
        out.println( "Unknown command: " + commandLine );
        return false;
    }


    public PluginManager getPluginManager()
    {
        return pluginManager;
    }


    public BukkitScheduler getScheduler()
    {
        return scheduler;
    }


    public CommandSender getConsoleSender()
    {
        return console;
    }
}
