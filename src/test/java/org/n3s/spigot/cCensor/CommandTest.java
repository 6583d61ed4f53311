/*
 * Changes the word list and checks the permission guard through StandInServer, reading
 * censored.yml back from the temporary plugins folder to see what the plug-in saved. BUNDLED_LIST
 * is that file as first written: five words in sorted order.
 */
package org.n3s.spigot.cCensor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The word list and the command guard, through the stand-in server.
 */
class CommandTest
{
    private static final String BUNDLED_LIST = "censored:\n- bloody\n- bugger\n- crap\n- damn\n- darn\n";

    @TempDir
    File plugins;

    @Test
    void addSortsAndSavesRemoveSavesAndListShowsEachWord()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // dang lands between damn and darn, because the list is kept sorted and saved at once.
        assertEquals( List.of( "dang added to censored list." ), server.type( "cCensor add dang" ) );
        assertEquals( "censored:\n- bloody\n- bugger\n- crap\n- damn\n- dang\n- darn\n",
            server.read( "censored.yml" ) );
        // get(1) skips the log line; the new word is censored without a reload.
        assertEquals( "<Bob> \u00A74[CENSORED]\u00A7r", server.type( "Bob: dang" ).get( 1 ) );

        assertEquals( List.of( "bugger removed from censored list." ),
            server.type( "cCensor remove bugger" ) );
        assertEquals( "censored:\n- bloody\n- crap\n- damn\n- dang\n- darn\n",
            server.read( "censored.yml" ) );
        // list prints one word per line, and bugger is gone.
        assertEquals( List.of( "bloody", "crap", "damn", "dang", "darn" ),
            server.type( "cCensor list" ) );
    }


    @Test
    void anExactDuplicateAndAMissingWordAreRefused()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        assertEquals( List.of( "darn already exists on censored list." ),
            server.type( "cCensor add darn" ) );
        assertEquals( List.of( "nope not found on censored list." ),
            server.type( "cCensor remove nope" ) );
        // Neither refusal changed the file.
        assertEquals( BUNDLED_LIST, server.read( "censored.yml" ) );
    }


    @Test
    void usageInvalidSubcommandsAndPlayersWithoutThePermission()
        throws Exception
    {
        StandInServer server = new StandInServer( plugins );
        // A bare cCensor prints the usage, from a '/cCensor' heading down to the info entry.
        List<String> usage = server.type( "cCensor" );
        assertEquals( "/cCensor", usage.get( 0 ) );
        assertEquals( "    /cCensor info", usage.get( usage.size() - 1 ) );
        assertEquals( List.of( "[cCensor] Invalid command entered." ),
            server.type( "cCensor bogus" ) );

        // Bob is no operator, so only he is told of the refusal; the clean chat after it shows
        // mute was not set.
        assertEquals( List.of( "[to Bob] [cCensor] You dont have the the cCensor.mute permission." ),
            server.type( "Bob: /cCensor mute" ) );
        assertEquals( List.of( "<Bob> hello" ), server.type( "Bob: hello" ) );
        server.type( "op Bob" );
        // As an operator, Bob mutes, and the reply goes to him alone.
        assertEquals( List.of( "[to Bob] Chat muted." ), server.type( "Bob: /cCensor mute" ) );
        // The console unmutes with no permission check.
        assertEquals( List.of( "Chat unmuted." ), server.type( "cCensor mute" ) );
    }
}
