/*
 * Censors player chat on a Spigot server by replacing listed words with a configurable star
 * string, and lets operators steer that behaviour through one /cCensor command. At enable the
 * plugin writes default config.yml and censored.yml where they are absent, loads their values into
 * static fields, logs them, and registers a chat listener that reads those fields on each chat
 * event. Subcommands flip the same static flags or edit the word list, which is saved to
 * censored.yml at once. The flags reach config.yml only through saveConfig, which is called at
 * disable. The listener and the command share state only through these static fields and the
 * copy-on-write list.
 */
package org.n3s.spigot.cCensor;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

// -------------------------------------------------------------------------
/**
 * cCensor Minecraft Spigot plug-in.
 */
public final class cCensor
    extends JavaPlugin
    implements Listener
{
    //~ Instance/static fields .................................................
    public static Player player;
    /**
     * loadConfig overwrites each of these flags from config.yml in onEnable, so the initialisers
     * only hold until then.
     */
    public static Boolean chatColourOn = false;
    /**
     * Master switch: when false, the listener returns before anything else, so mute is ignored
     * too.
     */
    public static Boolean cCensorOn = true; 
    /**
     * When on, every chat line is cancelled, and this check runs before the exemption permission
     * check.
     */
    public static Boolean muteOn = false; 
    public static Boolean warningOn = false;
    public static Boolean messageOn = false;
    public static Boolean starsOn = false;
    public static Boolean censoredOn = false;
    /**
     * Replaces the whole censored message and outranks censoredOn.
     */
    public static Boolean censoredOnlyOn = true;
    /**
     * Cancels a censored message outright and outranks both censoredOnlyOn and censoredOn.
     */
    public static Boolean muteResponseOn = false;
    /**
     * When on, the original, uncensored text of each censored message is written to the server
     * log.
     */
    public static Boolean logProfanityOn = true;

    /**
     * Both files sit in the plugin's data folder and are set in onEnable before anything loads
     * from them.
     */
    public static File config; 
    public static File censoredFile;
    /**
     * Holds the object returned by getConfig, captured in loadConfig; saveConfig writes into it,
     * so loadConfig must have run first.
     */
    public static FileConfiguration configFileConfig;
    /**
     * A fresh object is built on each loadCensored; saveCensored writes through it.
     */
    public static FileConfiguration censoredFileConfig;

    /**
     * Counts censored messages since enable; it is never saved, so it restarts at zero on each
     * start.
     */
    public static int censoredCount = 0;
    /**
     * Source string for the replacement of each censored word; see cCensorCensor for how it is
     * cut.
     */
    public static String stars;
    /**
     * Sent to the offending player when messageOn is set.
     */
    public static String warnMessage;
    public static String version;

    // Copy-on-write, since chat threads read the list while add and remove change it.
    public static List<String> censored  = new CopyOnWriteArrayList<String>();  

    //~ Methods ................................................................

    public void onEnable()
    {
        PluginDescriptionFile pdfFile = this.getDescription();
        version = pdfFile.getVersion();
        this.getLogger().info( pdfFile.getName() + 
            " version " + version + " loading." );

        // Load config.yml
        config = new File( getDataFolder(), "config.yml" );
        // The bundled default is written only when the file is absent, so an edited config.yml
        // survives restarts.
        if ( !config.exists() )
        {
            this.getLogger().info( "Config.yml not found saving default values.." );
            this.saveDefaultConfig();
        }
        else
        {
            this.getLogger().info( "Config.yml found loading values.." );
        }
        censoredFile = new File( getDataFolder(), "censored.yml" );
        if ( !censoredFile.exists() )
        {
            this.getLogger().info( "Censored.yml not found saving default values.." );
            // The true argument allows overwriting, but this branch only runs when the file is
            // missing.
            this.saveResource( "censored.yml", true );  
        }
        else
        {
            this.getLogger().info( "Censored.yml found loading values.." );
        }

        // logInfo then reports the loaded values.
        this.loadConfig();
        this.loadCensored();
        this.logInfo();

        // The listener is registered with this plugin as owner; AsyncPlayerChatEvent is usually
        // fired off the main thread, so the handler may run on several threads at once.
        getServer().getPluginManager().registerEvents( new Listener()
        {
            // LOWEST priority is called before handlers of higher priority, so those later
            // handlers see the censored or cancelled message.
            @EventHandler( priority = EventPriority.LOWEST )

            public void cCensorChatListener( AsyncPlayerChatEvent e )
            {
                // This chat's own player, since several players' chat events may run at once.
                Player player = e.getPlayer();
                if ( !cCensorOn )
                {
                    return;
                }

                // Cancel all chat while muted
                if ( muteOn )
                {
                    // Because this runs before the exemption check below, holders of
                    // cCensorX.dontCensor are muted as well.
                    e.setCancelled( true );
                    player.sendMessage( "[cCensor] Chat is Muted." );
                    return;
                }

                // Ignore if user has permission to ignore cCensor.
                if ( player.hasPermission( "cCensorX.dontCensor" ) ) 
                {
                    return;
                }

                String message = e.getMessage();
                // message keeps the original text for the log line below, while newmessage holds
                // the starred copy.
                String newmessage = cCensorCensor( message );

                // if the message has changed, then message has been censored.
                if ( newmessage != message )
                {
                    // The test above compares object identity, not text; an empty word list hands
                    // back the very same object, so no change is counted.
                    censoredCount++;

                    if (  messageOn )
                    {
                        player.sendMessage( warnMessage );
                    }

                    if (  logProfanityOn )
                    {
                        // Logs the original text, not the starred one.
                        getLogger().info( "[" + player.getName() + "] : " + message );
                    }

                    // This runs before the muteResponse check, so the warn command is issued even
                    // when the message is then cancelled.
                    if ( warningOn )
                    {
                        // Runs "warn <player> profanity" as the console, on the main thread, as no
                        // command may be dispatched from the chat thread.
                        Bukkit.getScheduler().runTask( cCensor.this, () ->
                        Bukkit.getServer().dispatchCommand( 
                            Bukkit.getServer().getConsoleSender(), "warn " + player.getName() + " profanity" ) );
                    }

                    // Outcomes are tried in the order muteResponse, censoredOnly, censored prefix,
                    // plain stars; the first one that is on takes effect and returns.
                    if (  muteResponseOn )
                    {
                        // The message is dropped for everyone; the sender only hears of it if
                        // messageOn sent warnMessage above.
                        e.setCancelled( true );
                        return;
                    }

                    if (  censoredOnlyOn )
                    {
                        // Always coloured, whatever chatColourOn says, and the whole message is
                        // replaced by the tag.
                        e.setMessage( "\u00A74[CENSORED]\u00A7r" );
                        return;
                    }

                    if (  censoredOn )
                    {
                        if (  chatColourOn )
                        {
                            // The tag is prefixed to the starred text; with colour off the same
                            // tag is sent without colour codes.
                            e.setMessage( "\u00A74[CENSORED]\u00A7r " + newmessage );                                
                        }
                        else
                        {
                            e.setMessage( "[CENSORED] " + newmessage );  
                        }
                        return;
                    }
                    else
                    {
                        // With neither prefix option, only the starred words differ from what the
                        // player typed.
                        e.setMessage( newmessage );
                    }
                }

            }
        }, this );

    }


    public void onDisable()
    {
        // Writes the current flags, including any toggled by commands since enable, through the
        // overriding saveConfig below.
        this.saveConfig();
    }


    /**
     * Handles /cCensor <subcommand> [word]: the first argument picks the action
     * case-insensitively, and every path returns true, so Bukkit never shows its own usage text.
     */
    public boolean onCommand( CommandSender sender, Command cmd, 
        String label, String[] args )
    {
        if ( cmd.getName().equalsIgnoreCase( "cCensor" ) )
        {
            // With no arguments the sender only gets the list of subcommands.
            if ( args.length < 1 )
            {
                sender.sendMessage( "/cCensor" );
                sender.sendMessage( "" );
                sender.sendMessage( "Use /help cCensor [subcommand] for more information: " );
                sender.sendMessage( "    /cCensor on" );
                sender.sendMessage( "    /cCensor off" );
                sender.sendMessage( "    /cCensor reload" );
                sender.sendMessage( "    /cCensor mute" );
                sender.sendMessage( "    /cCensor muteresponse" );
                sender.sendMessage( "    /cCensor message" );
                sender.sendMessage( "    /cCensor censored" );
                sender.sendMessage( "    /cCensor censoredonly" );
                sender.sendMessage( "    /cCensor colour" );
                sender.sendMessage( "    /cCensor warning" );
                sender.sendMessage( "    /cCensor add" );
                sender.sendMessage( "    /cCensor remove" );
                sender.sendMessage( "    /cCensor list" );
                sender.sendMessage( "    /cCensor info" );
                return true;
            }

            // Unknown subcommands are rejected before any permission check.
            if ( !args[0].equalsIgnoreCase( "on" ) 
                && !args[0].equalsIgnoreCase( "off" ) 
                && !args[0].equalsIgnoreCase( "reload" ) 
                && !args[0].equalsIgnoreCase( "mute" ) 
                && !args[0].equalsIgnoreCase( "muteresponse" ) 
                && !args[0].equalsIgnoreCase( "message" )
                && !args[0].equalsIgnoreCase( "censored" )
                && !args[0].equalsIgnoreCase( "censoredonly" )
                && !args[0].equalsIgnoreCase( "warning" )
                && !args[0].equalsIgnoreCase( "colour" )
                && !args[0].equalsIgnoreCase( "add" )
                && !args[0].equalsIgnoreCase( "remove" )
                && !args[0].equalsIgnoreCase( "list" )
                && !args[0].equalsIgnoreCase( "info" ) )
            {
                sender.sendMessage( "[cCensor] Invalid command entered." );
                return true;
            }

            // Each subcommand has its own node, cCensor.<subcommand>; only players are checked, so
            // the console may run every subcommand.
            String permission = "cCensor." + args[0];
            if ( sender instanceof Player )
            {
                // Stores the player in the shared static field; the chat listener uses its own
                // local variable instead.
                player = ( Player )sender;
                if ( !player.hasPermission( permission ) ) 
                {
                    sender.sendMessage( "[cCensor] You dont have the the "
                        + permission + " permission." );
                    return true;
                }
            }


            if ( args[0].equalsIgnoreCase( "on" ) )
            {
                // Changes only the in-memory flag; it reaches config.yml when saveConfig runs at
                // disable, and a reload before then reads the old value back from disk.
                cCensorOn = true;
                sender.sendMessage( "Censoring is on." );
                getLogger().info( "Censoring is on." );
                return true;
            }
            if ( args[0].equalsIgnoreCase( "off" ) )
            {
                cCensorOn = false;
                sender.sendMessage( "Censoring is off." );
                getLogger().info( "Censoring is off." );
                return true;
            }
            if ( args[0].equalsIgnoreCase( "reload" ) )
            {
                // Reads config.yml anew, with any edits made since the start.
                this.reloadConfig();
                this.loadConfig();
                // The word list is read again from censored.yml; add and remove save it at once,
                // so no edit is lost here.
                this.loadCensored();
                this.returnInfo( sender );
                sender.sendMessage( "Configuration reloaded." );
                return true;

            }
            if ( args[0].equalsIgnoreCase( "mute" ) )
            {
                // Each toggle below flips its flag and reports the new state; as with on and off,
                // none is saved here.
                if ( muteOn )
                {
                    muteOn = false;
                    sender.sendMessage( "Chat unmuted." );
                }
                else
                {
                    muteOn = true;
                    sender.sendMessage( "Chat muted." );
                }
                return true;
            }
            if ( args[0].equalsIgnoreCase( "colour" ) )
            {
                if ( chatColourOn )
                {
                    chatColourOn = false;
                    sender.sendMessage( "Colour off." );
                }
                else
                {
                    chatColourOn = true;
                    sender.sendMessage( "Colour on." );
                }
                return true;
            }
            if ( args[0].equalsIgnoreCase( "censored" ) )
            {
                if ( censoredOn )
                {
                    censoredOn = false;
                    sender.sendMessage( "Censored prefix off." );
                }
                else
                {
                    censoredOn = true;
                    sender.sendMessage( "Censored prefix on." );
                }
                return true;
            }
            if ( args[0].equalsIgnoreCase( "censoredonly" ) )
            {
                if ( censoredOnlyOn )
                {
                    censoredOnlyOn = false;
                    sender.sendMessage( "Censored only off." );
                }
                else
                {
                    censoredOnlyOn = true;
                    sender.sendMessage( "Censored only on." );
                }
                return true;
            }
            if ( args[0].equalsIgnoreCase( "warning" ) )
            {
                if ( warningOn )
                {
                    warningOn = false;
                    sender.sendMessage( "Warning off." );
                }
                else
                {
                    warningOn = true;
                    sender.sendMessage( "Warning on." );
                }
                return true;
            }
            if ( args[0].equalsIgnoreCase( "muteResponse" ) )
            {
                if ( muteResponseOn )
                {
                    muteResponseOn = false;
                    sender.sendMessage( "Mute response off." );
                }
                else
                {
                    muteResponseOn = true;
                    sender.sendMessage( "Mute response on." );
                }
                return true;
            }
            if ( args[0].equalsIgnoreCase( "message" ) )
            {
                if ( messageOn )
                {
                    messageOn = false;
                    sender.sendMessage( "Message off." );
                }
                else
                {
                    messageOn = true;
                    sender.sendMessage( "Message on." );
                }
                return true;
            }
            if ( args[0].equalsIgnoreCase( "info" ) )
            {
                this.returnInfo( sender );
                return true;
            }
            // add and remove need a second argument, and only args[1] is used, so a phrase is cut
            // at its first space.
            if ( ( args[0].equalsIgnoreCase( "add" ) || args[0].equalsIgnoreCase( "remove" ) )
                && args.length < 2 )
            {
                sender.sendMessage( "[cCensor] No word entered." );
                return true;
            }
            if ( args[0].equalsIgnoreCase( "add" ) )
            {
                // contains is case-sensitive, so "Darn" can be added beside "darn" even though
                // matching ignores case.
                if ( !censored.contains( args[1] ) )
                {
                    censored.add( args[1] );
                    sender.sendMessage( args[1] + " added to censored list." );
                    // Sorting fixes the replacement order. With "dam" and "damn" listed, "dam"
                    // sorts first, so "damn" in chat becomes "***n" and the "damn" entry then
                    // finds nothing to match.
                    Collections.sort( censored );
                    // The whole list is written to censored.yml right away.
                    saveCensored();
                }
                else
                {
                    sender.sendMessage( args[1] + " already exists on censored list." );
                }
                return true;
            }
            if ( args[0].equalsIgnoreCase( "remove" ) )
            {
                if ( censored.contains( args[1] ) )
                {
                    censored.remove( args[1] );
                    sender.sendMessage( args[1] + " removed from censored list." );
                    Collections.sort( censored );
                    saveCensored();
                }
                else
                {
                    sender.sendMessage( args[1] + " not found on censored list." );
                }
                return true;
            }
            if ( args[0].equalsIgnoreCase( "list" ) )
            {
                // Entries are sent one message each, in their stored, sorted order.
                for ( String str : censored )
                {
                    sender.sendMessage( str );
                }
                return true;

            }
        }
        // Any other command name falls through to here.
        return true;
    }


    // ----------------------------------------------------------
    /**
     * Replaces every censored word (case-insensitive) with stars of the
     * same length.
     */
    public String cCensorCensor( String message )
    {
        int length = 0;
        String replace = null;

        // Iterating a copy-on-write list walks a snapshot, so an add or remove from a command
        // during this loop does not disturb it; with an empty list the message is returned
        // unchanged.
        for ( String str : censored ) 
        {       
            length = str.length();              
            // Skips the first character of stars and takes one per letter of the entry, stars
            // repeated for an entry as long as it or longer. With stars "******" and the entry
            // "darn", substring(1, 5) gives "****".
            replace = stars.repeat( length + 1 ).substring( 1, length + 1 );
            // Each entry is matched as plain text, made case-insensitive by the (?i) prefix, and
            // '$' or '\' in stars are read as replacement syntax. Entries apply in list order, so
            // a later entry sees the stars left by earlier ones.
            message = message.replaceAll( "(?i)" + Pattern.quote( str ), replace );
        }
        return message;
    }


    public void loadConfig()
    {
        // After reloadConfig this is the new object, so saveConfig afterwards writes the reloaded
        // settings.
        configFileConfig = this.getConfig();

        chatColourOn    =  this.getConfig().getBoolean( "chatColourOn" );
        cCensorOn       =  this.getConfig().getBoolean( "cCensorOn" );
        muteOn          =  this.getConfig().getBoolean( "muteOn" );
        warningOn       =  this.getConfig().getBoolean( "warningOn" );
        messageOn       =  this.getConfig().getBoolean( "messageOn" );
        censoredOn      =  this.getConfig().getBoolean( "censoredOn" );
        censoredOnlyOn  =  this.getConfig().getBoolean( "censoredOnlyOn" );
        muteResponseOn  =  this.getConfig().getBoolean( "muteResponseOn" );
        logProfanityOn  =  this.getConfig().getBoolean( "logProfanityOn" );

        // stars and warnMessage are the only string settings and are logged and shown as read.
        stars = this.getConfig().getString( "stars" );
        warnMessage = this.getConfig().getString( "message" );
    }


    /**
     * Overrides the plugin's saveConfig: copies every static setting back into configFileConfig
     * and writes it to config.yml, and a write failure is only printed.
     */
    public void saveConfig()
    {
        configFileConfig.set( "chatColourOn", chatColourOn );
        configFileConfig.set( "cCensorOn", cCensorOn );
        configFileConfig.set( "muteOn", muteOn );
        configFileConfig.set( "warningOn", warningOn );
        configFileConfig.set( "messageOn", messageOn );
        configFileConfig.set( "censoredOn", censoredOn );
        configFileConfig.set( "censoredOnlyOn", censoredOnlyOn );
        configFileConfig.set( "muteResponseOn", muteResponseOn );
        configFileConfig.set( "logProfanityOn", logProfanityOn );
        configFileConfig.set( "stars", stars );
        configFileConfig.set( "message", warnMessage );

        try 
        {
            configFileConfig.save( config );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the word list with the "censored" key of censored.yml; if loading throws, the
     * exception is printed and the list comes from the empty configuration, so it ends up empty.
     */
    public void loadCensored()
    {
        // Its own object, so that censored.yml neither replaces the settings of getConfig's
        // object nor is saved into config.yml.
        censoredFileConfig = new YamlConfiguration();

        try
        {
            censoredFileConfig.load( censoredFile );
        }
        catch ( Exception e ) 
        {
            e.printStackTrace();
        }

        // A new list object is assigned, so a loop in cCensorCensor that is already iterating the
        // old one finishes with the old words.
        censored = new CopyOnWriteArrayList<String>( censoredFileConfig.getStringList( "censored" ) );
    }


    /**
     * Stores the live list under the "censored" key and writes censored.yml; a failed write is
     * only printed.
     */
    public void saveCensored()
    {
        censoredFileConfig.set( "censored", censored );

        try
        {
            censoredFileConfig.save( censoredFile );
        }
        catch ( Exception e ) 
        {
            e.printStackTrace();
        }
    }


    /**
     * Writes the same summary as returnInfo to the server log; it is called at enable, with the
     * section-sign codes colouring each line.
     */
    public void logInfo()
    {
        this.getLogger().info( 
            "\u00A72cCensor version " + version );
        this.getLogger().info( 
            "\u00A72=======================" );
        this.getLogger().info( 
            "\u00A72MuteOn          = " + muteOn );
        this.getLogger().info( 
            "\u00A72MuteResponseOn  = " + muteResponseOn );
        this.getLogger().info( 
            "\u00A72CensoredOnly    = " + censoredOnlyOn );
        this.getLogger().info( 
            "\u00A72CensoredOn      = " + censoredOn );
        this.getLogger().info( 
            "\u00A72WarningOn       = " + warningOn );
        this.getLogger().info( 
            "\u00A72MessageOn       = " + messageOn );
        this.getLogger().info( 
            "\u00A72Coloured chat   = " + chatColourOn );
        this.getLogger().info( 
            "\u00A72Log profanityOn = " + logProfanityOn );
        this.getLogger().info( 
            "\u00A72Stars           = " + stars );
        this.getLogger().info( 
            "\u00A72Warning Message = " + warnMessage );
        this.getLogger().info( 
            "\u00A72Censors loaded  = " + censored.size() );
        this.getLogger().info( 
            "\u00A72Censored        = " + censoredCount );
        if ( cCensorOn )
        {
            this.getLogger().info( "\u00A72Censoring is on." );
        }
        else
        {
            this.getLogger().info( "\u00A72Censoring is off." );
        }
    }


    /**
     * Sends the settings summary to the command sender; it is used by the info and reload
     * subcommands.
     */
    public void returnInfo( CommandSender sender )
    {
        sender.sendMessage( 
            "\u00A72cCensor version " + version );
        sender.sendMessage( 
            "\u00A72=======================" );
        sender.sendMessage( 
            "\u00A72MuteOn          = " + muteOn );
        sender.sendMessage( 
            "\u00A72MuteResponseOn  = " + muteResponseOn );
        sender.sendMessage( 
            "\u00A72CensoredOnly    = " + censoredOnlyOn );
        sender.sendMessage( 
            "\u00A72CensoredOn      = " + censoredOn );
        sender.sendMessage( 
            "\u00A72WarningOn       = " + warningOn );
        sender.sendMessage( 
            "\u00A72MessageOn       = " + messageOn );
        sender.sendMessage( 
            "\u00A72Coloured chat   = " + chatColourOn );
        sender.sendMessage( 
            "\u00A72LogprofanityOn  = " + logProfanityOn );
        sender.sendMessage( 
            "\u00A72Stars           = " + stars );
        sender.sendMessage( 
            "\u00A72WarnMessage     = " + warnMessage );
        sender.sendMessage( 
            "\u00A72Censors loaded  = " + censored.size() );
        sender.sendMessage( 
            "\u00A72Censored        = " + censoredCount );
        if ( cCensorOn )
        {
            sender.sendMessage( "\u00A72Censoring is on." );
        }
        else
        {
            sender.sendMessage( "\u00A72Censoring is off." );
        }
    }
}
