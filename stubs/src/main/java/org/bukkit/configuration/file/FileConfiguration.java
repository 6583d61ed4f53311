// Stand-in for the Bukkit API's FileConfiguration: top-level keys of a YAML file, read and
// written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * The keys and values of one YAML file.
 */
public abstract class FileConfiguration
{
    private Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * The key's value, false when it is absent or no boolean.
     */
    public boolean getBoolean( String path )
    {
        return Boolean.TRUE.equals( values.get( path ) );
    }


    /**
     * The key's value as text, null when it is absent.
     */
    public String getString( String path )
    {
        Object value = values.get( path );
        return value == null ? null : value.toString();
    }


    /**
     * A new list of the key's entries as text, empty when the key holds no list.
     */
    public List<String> getStringList( String path )
    {
        List<String> list = new ArrayList<String>();
        if ( values.get( path ) instanceof List<?> entries )
        {
            for ( Object entry : entries )
            {
                list.add( String.valueOf( entry ) );
            }
        }
        return list;
    }


    /**
     * Sets the key to the value.
     */
    public void set( String path, Object value )
    {
        values.put( path, value );
    }


    /**
     * Writes every key to the file as YAML.
     */
    public void save( File file )
        throws IOException
    {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle( DumperOptions.FlowStyle.BLOCK );
        try ( Writer writer = Files.newBufferedWriter( file.toPath(), StandardCharsets.UTF_8 ) )
        {
            new Yaml( options ).dump( values, writer );
        }
    }


    /**
     * Replaces every key with those of the YAML file.
     */
    public void load( File file )
        throws IOException
    {
        try ( Reader reader = Files.newBufferedReader( file.toPath(), StandardCharsets.UTF_8 ) )
        {
            Map<String, Object> loaded = new Yaml().load( reader );
            values = loaded == null ? new LinkedHashMap<String, Object>() : loaded;
        }
    }
}
