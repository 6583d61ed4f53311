// Stand-in for the Bukkit API's YamlConfiguration: the FileConfiguration that plug-ins create.
package org.bukkit.configuration.file;

/**
 * The keys and values of one YAML file.
 */
public class YamlConfiguration
    extends FileConfiguration
{
}
