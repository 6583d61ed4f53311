/*
 * Checks start, info, reload and stop against the files in the temporary plugins folder and the
 * lines the server printed. Start output comes from startLog, which the StandInServer constructor
 * fills. Later output comes from type. The reload and restart tests edit or reuse the data
 * folder's files, so what they check is what the plug-in reads back from disk.
 */
package org.n3s.spigot.cCensor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start, info, reload and stop, through the stand-in server.
 */
class LifecycleTest
{
    /**
     * The stars setting in the bundled config.yml, reported as is by the start log and by info.
     */
    private static final String STARS = "*************************";

    @TempDir
    File plugins;

    @Test
    void startWritesTheBundledFilesAndLogsTheirSettings()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // The data folder copies must match the resources on the test class path exactly.
        assertEquals( bundled( "config.yml" ), server.read( "config.yml" ) );
        assertEquals( bundled( "censored.yml" ), server.read( "censored.yml" ) );
        List<String> log = server.startLog;
        assertTrue( log.contains( "[cCensor] cCensor version 1.0 loading." ) );
        assertTrue( log.contains( "[cCensor] \u00A72CensoredOnly    = true" ) );
        assertTrue( log.contains( "[cCensor] \u00A72Log profanityOn = true" ) );
        assertTrue( log.contains( "[cCensor] \u00A72Stars           = " + STARS ) );
        // Five words: those of the bundled censored.yml.
        assertTrue( log.contains( "[cCensor] \u00A72Censors loaded  = 5" ) );
        assertTrue( log.contains( "[cCensor] \u00A72Censoring is on." ) );
    }


    @Test
    void infoShowsEverySettingAndTheLinesCensored()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // One censored and one clean line, so the count shown is 1.
        server.type( "Bob: darn", "Bob: hello" );
        assertEquals( List.of( "\u00A72cCensor version 1.0",
            "\u00A72=======================",
            "\u00A72MuteOn          = false",
            "\u00A72MuteResponseOn  = false",
            "\u00A72CensoredOnly    = true",
            "\u00A72CensoredOn      = false",
            "\u00A72WarningOn       = false",
            "\u00A72MessageOn       = false",
            "\u00A72Coloured chat   = false",
            "\u00A72LogprofanityOn  = true",
            "\u00A72Stars           = " + STARS,
            "\u00A72WarnMessage     = Please keep the chat clean.",
            "\u00A72Censors loaded  = 5",
            "\u00A72Censored        = 1",
            "\u00A72Censoring is on." ), server.type( "cCensor info" ) );
    }


    @Test
    void reloadAppliesBothFilesAsTheyStand()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // The edits rely on the exact texts 'messageOn: false' and 'censoredOnlyOn: true' in the
        // bundled file. If that file differed, replace would change nothing and the checks below
        // would fail.
        Files.writeString( server.file( "config.yml" ).toPath(), server.read( "config.yml" )
            .replace( "messageOn: false", "messageOn: true" )
            .replace( "censoredOnlyOn: true", "censoredOnlyOn: false" )
            .replace( STARS, "**********" ) );
        // Appending a sixth word raises the loaded count from 5 to 6.
        Files.writeString( server.file( "censored.yml" ).toPath(),
            server.read( "censored.yml" ) + "- zonk\n" );

        List<String> reload = server.type( "cCensor reload" );
        assertTrue( reload.contains( "\u00A72MessageOn       = true" ) );
        assertTrue( reload.contains( "\u00A72CensoredOnly    = false" ) );
        assertTrue( reload.contains( "\u00A72Stars           = **********" ) );
        assertTrue( reload.contains( "\u00A72Censors loaded  = 6" ) );
        assertTrue( reload.contains( "\u00A72Censoring is on." ) );
        // The reload prints the settings first and this line last.
        assertEquals( "Configuration reloaded.", reload.get( reload.size() - 1 ) );
        // Message on gives the notice, and censored-only off gives four stars for zonk. No prefix
        // appears, since that switch stays off.
        assertEquals( List.of( "[to Bob] Please keep the chat clean.", "[cCensor] [Bob] : zonk",
            "<Bob> ****" ), server.type( "Bob: zonk" ) );
    }


    @Test
    void stopSavesTheSettingsForTheNextStart()
        throws Exception
    {
        StandInServer first = new StandInServer( plugins );
        first.type( "cCensor message", "cCensor censoredonly" );
        // onDisable writes the settings, but the word list stays in its own file, so config.yml
        // has no 'censored:' key.
        first.stop();
        assertFalse( first.read( "config.yml" ).contains( "censored:" ) );

        // A second server on the same folder reads the saved config, so message on and
        // censored-only off carry over.
        StandInServer second = new StandInServer( plugins );
        assertTrue( second.startLog.contains( "[cCensor] Config.yml found loading values.." ) );
        assertEquals( List.of( "[to Bob] Please keep the chat clean.", "[cCensor] [Bob] : darn",
            "<Bob> ****" ), second.type( "Bob: darn" ) );
    }


    /**
     * Reads a resource from the test class path as UTF-8 text, to compare with the files written
     * at start.
     */
    private String bundled( String name )
        throws Exception
    {
        try ( InputStream in = getClass().getClassLoader().getResourceAsStream( name ) )
        {
            return new String( in.readAllBytes(), StandardCharsets.UTF_8 );
        }
    }
}
