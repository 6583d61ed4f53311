// Stand-in for the Bukkit API's PluginDescriptionFile: what a plug-in's plugin.yml declares.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * The name, version, main class and commands of a plug-in.
 */
public class PluginDescriptionFile
{
    private final Map<String, Object> values;

    public PluginDescriptionFile( InputStream pluginYml )
    {
        values = new Yaml().load( pluginYml );
    }


    /**
     * The plug-in's name.
     */
    public String getName()
    {
        return String.valueOf( values.get( "name" ) );
    }


    /**
     * The plug-in's version.
     */
    public String getVersion()
    {
        return String.valueOf( values.get( "version" ) );
    }


    /**
     * The class the server creates.
     */
    public String getMain()
    {
        return String.valueOf( values.get( "main" ) );
    }


    /**
     * The declared name of the command typed as label, matched ignoring case; null when none is.
     */
    public String getCommand( String label )
    {
        if ( values.get( "commands" ) instanceof Map<?, ?> commands )
        {
            for ( Object name : commands.keySet() )
            {
                if ( name.toString().equalsIgnoreCase( label ) )
                {
                    return name.toString();
                }
            }
        }
        return null;
    }
}
