// Stand-in for the Bukkit API's JavaPlugin: the base class of a plug-in, set up by the stand-in
// server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plug-in: its description, data folder, config.yml, log and server.
 */
public abstract class JavaPlugin
{
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /**
     * Called by the server before onEnable. Log lines print as "[name] text".
     */
    public final void init( Server running, PluginDescriptionFile pluginYml, File folder,
        PrintStream out )
    {
        server = running;
        description = pluginYml;
        dataFolder = folder;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers( false );
        logger.addHandler( new Handler()
        {
            public void publish( LogRecord record )
            {
                out.println( "[" + pluginYml.getName() + "] " + record.getMessage() );
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        } );
    }


    public void onEnable()
    {
    }


    public void onDisable()
    {
    }


    /**
     * Runs a command that plugin.yml declares.
     */
    public boolean onCommand( CommandSender sender, Command command, String label, String[] args )
    {
        return false;
    }


    public PluginDescriptionFile getDescription()
    {
        return description;
    }


    public File getDataFolder()
    {
        return dataFolder;
    }


    public Logger getLogger()
    {
        return logger;
    }


    public Server getServer()
    {
        return server;
    }


    /**
     * config.yml of the data folder, read on the first call; later calls return the same object.
     */
    public FileConfiguration getConfig()
    {
        if ( config == null )
        {
            reloadConfig();
        }
        return config;
    }


    /**
     * Reads config.yml of the data folder again; getConfig returns the new object from now on.
     */
    public void reloadConfig()
    {
        config = new YamlConfiguration();
        File file = new File( dataFolder, "config.yml" );
        try
        {
            if ( file.exists() )
            {
                config.load( file );
            }
        }
        catch ( IOException e )
        {
            logger.severe( "Could not load " + file + ": " + e );
        }
    }


    /**
     * Copies the jar's config.yml into the data folder when none is there.
     */
    public void saveDefaultConfig()
    {
        saveResource( "config.yml", false );
    }


    /**
     * Copies the named file out of the plug-in's jar into the data folder, replacing one that is
     * there only when replace is true.
     */
    public void saveResource( String name, boolean replace )
    {
        File file = new File( dataFolder, name );
        if ( file.exists() && !replace )
        {
            return;
        }
        try ( InputStream in = getClass().getClassLoader().getResourceAsStream( name ) )
        {
            if ( in == null )
            {
                throw new IllegalArgumentException( name + " is not in the plug-in's jar" );
            }
            dataFolder.mkdirs();
            Files.copy( in, file.toPath(), StandardCopyOption.REPLACE_EXISTING );
        }
        catch ( IOException e )
        {
            logger.severe( "Could not save " + file + ": " + e );
        }
    }
}
